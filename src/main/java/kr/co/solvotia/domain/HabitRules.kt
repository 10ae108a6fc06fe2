package kr.co.solvotia.domain

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import kr.co.solvotia.data.HabitCompletionEntity
import kr.co.solvotia.data.HabitEntity
import kr.co.solvotia.data.HabitType
import kotlin.ranges.LongRange

/**
 * 습관 완료 규칙.
 *
 * DAILY 타입은 매일 수행하는 것으로 간주하여 주 7회 완료 시 달성으로 처리한다.
 * 그 외 타입은 주간 완료 횟수가 targetPerWeek 이상일 때 달성.
 */
object HabitRules {

    /** date가 포함된 주(월~일)의 epochDay 범위를 반환. */
    fun weekBounds(date: LocalDate): LongRange {
        // previousOrSame keeps a Monday as it is; Wednesday the 10th gives Monday the 8th to
        // Sunday the 14th.
        val monday = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val sunday = monday.plusDays(6)
        return monday.toEpochDay()..sunday.toEpochDay()
    }

    /** date가 속한 주의 완료 횟수. */
    fun weeklyCount(
        habit: HabitEntity,
        completions: List<HabitCompletionEntity>,
        date: LocalDate,
    ): Int {
        val range = weekBounds(date)
        // Completions match by habitId and by the inclusive range of epoch days.
        return completions.count { it.habitId == habit.id && it.date in range }
    }

    /** date가 속한 주의 완료 횟수가 달성 조건을 만족하는지. */
    fun weeklyAchieved(
        habit: HabitEntity,
        completions: List<HabitCompletionEntity>,
        date: LocalDate,
    ): Boolean {
        val count = weeklyCount(habit, completions, date)
        // DAILY ignores targetPerWeek and needs 7 matches within the week.
        return if (habit.type == HabitType.DAILY) count >= 7 else count >= habit.targetPerWeek
    }
}
