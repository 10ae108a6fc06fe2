package kr.co.solvotia.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * targetMinutes is the focus time that credits the habit for a day; null falls back to the
 * session's planned minutes (PlannerRepository.completeFocus).
 */
@Entity(tableName = "habits")
data class HabitEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val type: HabitType = HabitType.DAILY,
    val targetPerWeek: Int = 7,
    val targetMinutes: Int? = null,
    val isArchived: Boolean = false,
)
