/*
 * Unit tests that pin the date, calendar, habit, timer and replan rules to fixed inputs around one
 * Wednesday. Each test builds plain entities, calls a rules object directly and compares the
 * result with hand-counted values, with no shared state between tests.
 */
package kr.co.solvotia.domain

import java.time.LocalDate
import kr.co.solvotia.data.CalendarEventEntity
import kr.co.solvotia.data.HabitCompletionEntity
import kr.co.solvotia.data.HabitEntity
import kr.co.solvotia.data.HabitType
import kr.co.solvotia.data.RepeatType
import kr.co.solvotia.data.TaskEntity
import org.junit.Assert.assertEquals
import org.junit.Test

class DomainRulesTest {
    /**
     * 2026-12-16 falls on a Wednesday, so the weekday codes and the Monday-based week below line
     * up with it.
     */
    private val wed = LocalDate.of(2026, 12, 16)

    @Test
    fun repeatsApplyFromTheirStartOnTheirDays() {
        val start = wed.toEpochDay()
        // A non-repeating item applies only on its start day, so seven days later is false.
        assertEquals(listOf(false, true, false), listOf(-1L, 0L, 7L).map { DateRules.applies(start, RepeatType.NONE, "", wed.plusDays(it)) })
        assertEquals(listOf(false, true, true), listOf(-1L, 0L, 9L).map { DateRules.applies(start, RepeatType.DAILY, "", wed.plusDays(it)) })
        // 3 = Wednesday, 5 = Friday; Thursday and a blank list never apply.
        assertEquals(listOf(true, false, true), listOf(0L, 1L, 2L).map { DateRules.applies(start, RepeatType.WEEKLY, "3,5", wed.plusDays(it)) })
        assertEquals(false, DateRules.applies(start, RepeatType.WEEKLY, "", wed))
        // Future dates count down as D-n, today is D-Day and past dates count up as D+n.
        assertEquals(listOf("D-3", "D-Day", "D+2"), listOf(3L, 0L, -2L).map { DateRules.dDay(wed.plusDays(it), wed) })
    }

    @Test
    fun eventsConflictOnlyWhenTimedHalfOpenRangesOverlap() {
        fun event(id: Long, start: Int?, end: Int?, allDay: Boolean = false) =
            CalendarEventEntity(id = id, title = "e$id", date = wed.toEpochDay(), startMinute = start, endMinute = end, allDay = allDay)
        val candidate = event(1, 600, 660)
        // The candidate itself appears in the list but is not reported.
        val others = listOf(candidate, event(2, 540, 600), event(3, 650, 700), event(4, null, null, allDay = true), event(5, 630, 640))
        // 540–600 only touches 600, so it does not overlap under half-open ranges. 650–700 and
        // 630–640 overlap 600–660, and the all-day event is skipped.
        assertEquals(listOf(3L, 5L), CalendarRules.conflicts(candidate, others).map { it.id })
        // An all-day candidate conflicts with nothing.
        assertEquals(emptyList<CalendarEventEntity>(), CalendarRules.conflicts(event(6, null, null, allDay = true), others))
    }

    @Test
    fun weeklyHabitGoalsCountOnlyThisWeek() {
        val monday = wed.minusDays(2)
        fun done(id: Long, vararg offsets: Long) = offsets.map { HabitCompletionEntity(id, monday.plusDays(it).toEpochDay()) }
        val weekly = HabitEntity(id = 1, name = "w", type = HabitType.WEEKLY, targetPerWeek = 3)
        val daily = HabitEntity(id = 2, name = "d", type = HabitType.DAILY, targetPerWeek = 1)
        // Only offset 0 falls in the Monday–Sunday week of the given date, so 1 < 3.
        assertEquals(false, HabitRules.weeklyAchieved(weekly, done(1, -1, 0, 7), wed))
        assertEquals(true, HabitRules.weeklyAchieved(weekly, done(1, 0, 2, 6), wed))
        // A daily habit needs all seven days of the week: six completions fail despite
        // targetPerWeek = 1.
        assertEquals(false, HabitRules.weeklyAchieved(daily, done(2, 0, 1, 2, 3, 4, 5), wed))
        assertEquals(true, HabitRules.weeklyAchieved(daily, done(2, 0, 1, 2, 3, 4, 5, 6), wed))
    }

    @Test
    fun timerAndReplanRules() {
        assertEquals(7_000L, TimerRules.elapsedMillis(0, 10_000, 2_000, 9_000))
        // When the first argument exceeds the second, the result is clamped to 0 rather than
        // −4_000.
        assertEquals(0L, TimerRules.elapsedMillis(5_000, 1_000, 0, null))
        val tasks = listOf(
            TaskEntity(id = 1, title = "old", date = wed.minusDays(1).toEpochDay()),
            TaskEntity(id = 2, title = "done", date = wed.minusDays(1).toEpochDay()),
            TaskEntity(id = 3, title = "daily", date = wed.minusDays(5).toEpochDay(), repeatType = RepeatType.DAILY),
            TaskEntity(id = 4, title = "today", date = wed.toEpochDay()),
        )
        // Task 2 is marked done on its date, task 3 repeats and task 4 is already today, so only
        // task 1 is moved.
        val suggestions = ReplanRules.suggestions(tasks, setOf(2L to wed.minusDays(1).toEpochDay()), wed)
        assertEquals(listOf(1L), suggestions.map { it.task.id })
        assertEquals(wed, suggestions.single().toDate)
    }
}
