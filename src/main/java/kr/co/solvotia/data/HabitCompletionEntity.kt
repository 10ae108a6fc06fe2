/*
 * Marks a habit done on one date; the composite key allows one row per habit per date.
 */
package kr.co.solvotia.data

import androidx.room.Entity

@Entity(tableName = "habit_completions", primaryKeys = ["habitId","date"]) data class HabitCompletionEntity(val habitId:Long,val date:Long,val completedAt:Long=System.currentTimeMillis(),val sourceSessionId:String?=null)
