/*
 * Room type converters that store each enum as its constant name string and read it back with
 * valueOf.
 */
package kr.co.solvotia.data

import androidx.room.TypeConverter

class DbConverters {
    @TypeConverter fun goalType(value: GoalType): String = value.name
    /**
     * valueOf throws IllegalArgumentException when a stored name matches no constant, so renaming
     * a constant makes older rows unreadable.
     */
    @TypeConverter fun goalType(value: String): GoalType = GoalType.valueOf(value)
    @TypeConverter fun repeatType(value: RepeatType): String = value.name
    @TypeConverter fun repeatType(value: String): RepeatType = RepeatType.valueOf(value)
    @TypeConverter fun habitType(value: HabitType): String = value.name
    @TypeConverter fun habitType(value: String): HabitType = HabitType.valueOf(value)
    @TypeConverter fun focusStatus(value: FocusStatus): String = value.name
    @TypeConverter fun focusStatus(value: String): FocusStatus = FocusStatus.valueOf(value)
}
