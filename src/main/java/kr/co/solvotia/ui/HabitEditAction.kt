/*
 * Stores the captured habit into the shared editHabit state when invoked, typically as a click
 * handler.
 */
package kr.co.solvotia.ui

import kr.co.solvotia.data.HabitEntity

// 편집할 습관을 지정하는 콜백.
class HabitEditAction(
    private val habit: HabitEntity,
    private val editHabit: androidx.compose.runtime.MutableState<HabitEntity?>
) : () -> Unit {
    override fun invoke() {
        editHabit.value = habit
    }
}
