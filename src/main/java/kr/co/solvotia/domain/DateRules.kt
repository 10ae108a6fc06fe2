package kr.co.solvotia.domain

import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kr.co.solvotia.data.CalendarEventEntity
import kr.co.solvotia.data.RepeatType
import kr.co.solvotia.data.TaskEntity

/**
 * 날짜 계산 규칙: D-Day / 반복 이벤트 전개.
 */
object DateRules {

    /** D-n / D-Day / D+n 문자열로 변환. today 기준 diff = target - today. */
    fun dDay(target: LocalDate, today: LocalDate = LocalDate.now()): String {
        // Example: today the 10th and target the 13th give diff 3, so "D-3"; target the 7th gives
        // -3, so "D+3".
        val diff = ChronoUnit.DAYS.between(today, target)
        return when {
            diff > 0 -> "D-$diff"
            diff < 0 -> "D+${-diff}"
            else -> "D-Day"
        }
    }

    /**
     * 반복 일정 전개 규칙.
     *  - NONE: startEpochDay와 같은 날만
     *  - DAILY: startEpochDay 이후 모든 날
     *  - WEEKLY: startEpochDay 이후 & weekdays(ISO 1=월..7=일)에 포함되는 요일
     */
    fun applies(
        startEpochDay: Long,
        repeat: RepeatType,
        weekdays: String,
        date: LocalDate,
    ): Boolean {
        val start = LocalDate.ofEpochDay(startEpochDay)
        // No date before the start ever applies, whatever the repeat type.
        if (date.isBefore(start)) return false
        return when (repeat) {
            RepeatType.NONE -> date == start
            RepeatType.DAILY -> true
            // Blank or non-numeric entries are dropped, so an empty weekdays string never matches;
            // dayOfWeek.value runs Monday 1 to Sunday 7.
            RepeatType.WEEKLY -> weekdays.split(',').mapNotNull { it.toIntOrNull() }
                .contains(date.dayOfWeek.value)
        }
    }

    fun taskApplies(task: TaskEntity, date: LocalDate) =
        applies(task.date, task.repeatType, task.repeatWeekdays, date)

    fun eventApplies(event: CalendarEventEntity, date: LocalDate) =
        applies(event.date, event.repeatType, event.repeatWeekdays, date)
}
