/*
 * Room row for a calendar event on a date, with optional start and end minutes, all-day flag,
 * optional goal link and repeat settings.
 */
package kr.co.solvotia.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "calendar_events")
data class CalendarEventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val date: Long,
    val startMinute: Int? = null,
    val endMinute: Int? = null,
    val allDay: Boolean = false,
    val memo: String = "",
    val goalId: Long? = null,
    val repeatType: RepeatType = RepeatType.NONE,
    val repeatWeekdays: String = "",
    val createdAt: Long = System.currentTimeMillis(),
)
