/*
 * Marks one task occurrence done; the taskId-and-date key allows one row per task per date.
 */
package kr.co.solvotia.data

import androidx.room.Entity

@Entity(tableName = "task_occurrence_completions", primaryKeys = ["taskId", "date"])
data class TaskOccurrenceCompletionEntity(val taskId: Long, val date: Long, val completedAt: Long = System.currentTimeMillis())
