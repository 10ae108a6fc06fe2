package kr.co.solvotia.ui

import java.time.LocalDate
import kr.co.solvotia.data.HabitEntity

// 오늘 날짜의 습관 완료 여부를 바꾸는 콜백.
class HabitCompleteToggle(
    private val vm: PlannerViewModel,
    private val habit: HabitEntity,
    private val today: LocalDate
) : (Boolean) -> Unit {
    /**
     * Records the new state against the date captured at construction, not the current date.
     */
    override fun invoke(it: Boolean) {
        vm.setHabitComplete(habit.id, today, it)
    }
}
