/*
 * Exercises the repository through the app's real database under Robolectric, without any UI. Each
 * test writes its own rows, mostly on one fixed day, then reads them back through repository flows
 * or the DAOs on app.database. Focus calls take explicit now and date values, so elapsed time is
 * plain millisecond arithmetic.
 */
package kr.co.solvotia.data

import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kr.co.solvotia.SolvoTiaApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The repository jobs the screens rest on, through the app's own database. */
@RunWith(RobolectricTestRunner::class)
class PlannerRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<SolvoTiaApplication>()
    private val repo = app.repository
    private val db = app.database
    private val day = LocalDate.of(2030, 3, 4)

    /**
     * Builds an integrated plan input whose defaults pass validation. By default it repeats weekly
     * on days 3 and 1, needs 10 hours in total at 50 minutes per session, ends 30 days after day,
     * and starts at minute 1200.
     */
    private fun plan(title: String = "토익", repeat: RepeatType = RepeatType.WEEKLY, days: Set<Int> = setOf(3, 1), hours: Int = 10,
        minutes: Int = 50, target: LocalDate = day.plusDays(30), clock: Int? = 1200, memo: String = "") =
        IntegratedPlanInput(title, day, target, hours, minutes, repeat, days, clock, memo)

    @Test
    fun integratedPlanCreatesEveryRowInOneGo() = runBlocking {
        // Surrounding spaces in the title and memo are expected to be trimmed.
        val r = repo.createIntegratedPlan(plan(title = " 토익 공부 ", memo = " 단어장 "))
        val goal = db.goals().get(r.goalId)!!
        // 10 total hours become a TIME goal of 600 minutes.
        assertEquals(listOf("토익 공부", GoalType.TIME, 600L, day.plusDays(30).toEpochDay()), listOf(goal.name, goal.type, goal.targetAmount, goal.targetDate))
        val task = db.tasks().get(r.taskId)!!
        // Weekdays given as {3, 1} are stored sorted as "1,3".
        assertEquals(listOf<Any?>(day.toEpochDay(), 50, r.goalId, r.habitId, RepeatType.WEEKLY, "1,3"),
            listOf(task.date, task.estimatedMinutes, task.goalId, task.habitId, task.repeatType, task.repeatWeekdays))
        val habit = db.habits().get(r.habitId!!)!!
        // The habit's weekly target equals the number of chosen weekdays, 2, with 50 minutes each.
        assertEquals(listOf<Any?>(HabitType.WEEKLY, 2, 50), listOf(habit.type, habit.targetPerWeek, habit.targetMinutes))
        val event = repo.events.first().single { it.id == r.eventId }
        // The event ends one session after it starts: 1200 + 50 = 1250.
        assertEquals(listOf<Any?>(1200, 1250, "1,3", r.goalId), listOf(event.startMinute, event.endMinute, event.repeatWeekdays, event.goalId))
        // Events come newest date first, and inserting an existing id replaces that row.
        val later = repo.saveEvent(CalendarEventEntity(title = "다음 날", date = day.plusDays(1).toEpochDay()))
        assertEquals(event.id, db.events().insert(event.copy(title = "바뀐 일정")))
        assertEquals(listOf(later to "다음 날", event.id to "바뀐 일정"), repo.events.first().filter { it.id in setOf(later, event.id) }.map { it.id to it.title })
        // An empty query lists every note.
        val note = repo.notes("").first().single { it.id == r.noteId }
        assertEquals(listOf<Any?>("단어장", r.taskId), listOf(note.body, note.taskId))
        // A goal counts only the tasks that have a completed focus session.
        val completedTasks = { runBlocking { repo.goalProgress.first().single { it.goalId == r.goalId }.completedTasks } }
        assertEquals(0L, completedTasks())
        // One minute of completed focus on the linked task counts that task once.
        repo.completeFocus(repo.startFocus(task, null, null, 50, now = 0L, date = day), now = 60_000L)
        assertEquals(1L, completedTasks())

        // A one-off plan has no habit, and without a clock time or memo no event or note.
        val once = repo.createIntegratedPlan(plan(title = "한 번", repeat = RepeatType.NONE, days = emptySet(), clock = null))
        assertEquals(listOf(null, null, null), listOf(once.habitId, once.eventId, once.noteId))
    }

    @Test
    fun refusedPlansKeepTheirMessageAndWriteNothing() = runBlocking {
        // Each input breaks one rule: a blank title, zero hours, 241 minutes per session, a target
        // before the start, no weekdays, and a start of 1410 plus 60 minutes running past 1440,
        // the end of the day.
        val refused = mapOf(
            plan(title = " ") to "제목을 입력하세요.",
            plan(hours = 0) to "총 필요 시간은 1~10000시간이어야 합니다.",
            plan(minutes = 241) to "회당 시간은 1~240분이어야 합니다.",
            plan(target = day.minusDays(1)) to "목표 날짜가 시작 날짜보다 빠릅니다.",
            plan(days = emptySet()) to "반복할 요일을 선택하세요.",
            plan(clock = 1410, minutes = 60) to "올바른 시작 시간을 입력하세요.",
        )
        val goals = repo.goals.first().size
        for ((input, message) in refused) {
            assertEquals(message, runCatching { repo.createIntegratedPlan(input) }.exceptionOrNull()?.message)
        }
        // The goal count is unchanged, so a refused plan writes nothing.
        assertEquals(goals, repo.goals.first().size)
        // 1380 + 60 ends exactly at 1440 and is accepted.
        plan(clock = 1380, minutes = 60).validate()
    }

    @Test
    fun completingALinkedTaskCreditsItsHabit() = runBlocking {
        val habitId = repo.saveHabit(HabitEntity(name = "독서 습관"))
        val task = TaskEntity(id = repo.saveTask(TaskEntity(title = "책 읽기", date = day.toEpochDay(), habitId = habitId)), title = "책 읽기", date = day.toEpochDay(), habitId = habitId)
        // Completing the task also records a habit completion on that day.
        repo.setTaskCompleted(task, day, true)
        assertTrue(repo.habitCompletions.first().any { it.habitId == habitId && it.date == day.toEpochDay() })
        repo.setTaskCompleted(task, day, false)
        assertTrue(repo.taskCompletions.first().none { it.taskId == task.id })
        // Unchecking removes the task completion, but the habit completion stays.
        assertTrue(repo.habitCompletions.first().any { it.habitId == habitId && it.date == day.toEpochDay() })
    }

    @Test
    fun focusCreditsTheTaskOnceTheDaysTotalReachesItsEstimate() = runBlocking {
        val id = repo.saveTask(TaskEntity(title = "보고서", date = day.toEpochDay(), estimatedMinutes = 30))
        val task = db.tasks().get(id)!!
        val done = { runBlocking { repo.taskCompletions.first().any { it.taskId == id && it.date == day.toEpochDay() } } }
        val first = repo.startFocus(task, null, null, 30, now = 0L, date = day)
        // Starting while a session is active returns that session's id instead of a new one.
        assertEquals(first, repo.startFocus(null, null, null, 10, now = 5L, date = day))
        repo.pauseFocus(first, now = 10 * 60_000L)
        repo.resumeFocus(first, now = 15 * 60_000L)
        // The session runs from 0 to 10 and from 15 to 25 minutes. The 5-minute pause is excluded,
        // giving 1200 seconds.
        assertEquals(20 * 60L, repo.completeFocus(first, now = 25 * 60_000L))
        // 20 of the 30 estimated minutes is not enough to credit the task.
        assertTrue(!done())
        val second = repo.startFocus(task, null, null, 30, now = 0L, date = day)
        assertEquals(10 * 60L, repo.completeFocus(second, now = 10 * 60_000L))
        // The second 10 minutes brings the day's total to 30 and credits the task.
        assertTrue(done())
        // Completing again returns the stored 600 seconds rather than counting up to the new time.
        assertEquals(10 * 60L, repo.completeFocus(second, now = 99 * 60_000L))
        val cancelled = repo.startFocus(task, null, null, 30, now = 0L, date = day)
        assertEquals(1, repo.cancelFocus(cancelled))
        // A cancelled session stays at zero seconds even when completion is called afterwards.
        assertEquals(0L, repo.completeFocus(cancelled, now = 60_000L).let { db.focus().get(cancelled)!!.actualSeconds })
    }

    @Test
    fun manualFocusIsACompletedSessionThatCreditsItsHabit() = runBlocking {
        val habitId = repo.saveHabit(HabitEntity(name = "명상 습관", targetMinutes = 30))
        val date = LocalDate.of(2031, 5, 6)
        repo.addManualFocus(null, habitId, 20, date)
        // 20 of the habit's 30 minutes is not enough to credit it.
        assertTrue(repo.habitCompletions.first().none { it.habitId == habitId })
        repo.addManualFocus(null, habitId, 10, date)
        val completion = repo.habitCompletions.first().single { it.habitId == habitId }
        assertEquals(date.toEpochDay(), completion.date)
        // The completion points back to the manual session that earned it, and that session is
        // stored as completed.
        assertTrue(repo.sessions.first().single { it.sessionId == completion.sourceSessionId }.let { it.isManual && it.status == FocusStatus.COMPLETED })
        // Both manual records add up in the day total: 30 minutes is 1800 seconds.
        assertEquals(1800L, repo.dailyFocusTotals.first().single { it.localDate == date.toEpochDay() }.seconds)
    }

    @Test
    fun replanMovesOnlyOneOffTasks() = runBlocking {
        val oneOff = repo.saveTask(TaskEntity(title = "지난 일", date = day.toEpochDay()))
        val daily = repo.saveTask(TaskEntity(title = "매일 일", date = day.toEpochDay(), repeatType = RepeatType.DAILY))
        assertEquals(1, repo.approveReplan(oneOff, day.plusDays(3)))
        // A daily repeating task is refused: 0 rows change and its date stays.
        assertEquals(0, repo.approveReplan(daily, day.plusDays(3)))
        assertEquals(day.plusDays(3).toEpochDay(), db.tasks().get(oneOff)!!.date)
        assertEquals(day.toEpochDay(), db.tasks().get(daily)!!.date)
    }

    @Test
    fun notesAreFoundByTitleOrBody() = runBlocking {
        repo.saveNote(NoteEntity(title = "장보기 목록", body = "사과"))
        repo.saveNote(NoteEntity(title = "여행", body = "제주 장보기 예약"))
        // Surrounding spaces are trimmed, and a match in either title or body counts.
        assertEquals(setOf("장보기 목록", "여행"), repo.notes(" 장보기 ").first().map { it.title }.toSet())
        assertEquals(listOf("장보기 목록"), repo.notes("사과").first().map { it.title })
        assertNull(repo.notes("없는말").first().firstOrNull())
        // A blank query filters nothing out.
        assertNotNull(repo.notes(" ").first().firstOrNull { it.title == "여행" })
    }
}
