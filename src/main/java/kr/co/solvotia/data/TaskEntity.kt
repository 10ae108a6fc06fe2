/*
 * Room row for a task. An id of 0 lets Room generate the key, and RepeatType.NONE marks the
 * one-off tasks that moveOneOff filters on.
 */
package kr.co.solvotia.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tasks")
data class TaskEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val date: Long,
    val estimatedMinutes: Int = 25,
    val importance: Int = 1,
    val goalId: Long? = null,
    val habitId: Long? = null,
    val repeatType: RepeatType = RepeatType.NONE,
    val repeatWeekdays: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
