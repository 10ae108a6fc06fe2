/*
 * Room row for a goal; id 0 lets Room generate the key, and both timestamps default to when the
 * object is built.
 */
package kr.co.solvotia.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "goals") data class GoalEntity(@PrimaryKey(autoGenerate = true) val id:Long=0,val name:String,val description:String="",val type:GoalType,val targetDate:Long,val targetAmount:Long?=null,val createdAt:Long=System.currentTimeMillis(),val updatedAt:Long=System.currentTimeMillis())
