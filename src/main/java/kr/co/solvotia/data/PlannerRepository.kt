/*
 * Wraps a Room AppDatabase so the UI can observe each table as a Flow, save and delete single
 * rows, and run multi-table operations inside transactions. The save methods insert when the id is
 * 0 and update otherwise. createIntegratedPlan builds a goal, a task and, depending on the input,
 * a habit, an event and a note, all from one input. The focus methods record timed or manual
 * sessions. When a session closes and the day's focus total reaches its target, they also write
 * completions for the linked task or habit.
 */
package kr.co.solvotia.data

import androidx.room.withTransaction
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kr.co.solvotia.domain.DateRules
import kr.co.solvotia.domain.ReplanRules
import kr.co.solvotia.domain.ReplanSuggestion
import kr.co.solvotia.domain.TimerRules

class PlannerRepository(private val db: AppDatabase) {
    val goals: Flow<List<GoalEntity>> = db.goals().observeAll()
    val habits: Flow<List<HabitEntity>> = db.habits().observeAll()
    val tasks: Flow<List<TaskEntity>> = db.tasks().observeAll()
    val taskCompletions: Flow<List<TaskOccurrenceCompletionEntity>> = db.tasks().observeCompletions()
    val habitCompletions: Flow<List<HabitCompletionEntity>> = db.habits().observeCompletions()
    val events: Flow<List<CalendarEventEntity>> = db.events().observeAll()
    val sessions: Flow<List<FocusSessionEntity>> = db.focus().observeAll()
    val activeSession: Flow<FocusSessionEntity?> = db.focus().observeActive()
    val dailyFocusTotals: Flow<List<DailyFocusTotal>> = db.focus().observeDailyTotals()
    val goalProgress: Flow<List<GoalProgress>> = db.goals().observeFocusProgress()
    /**
     * Recomputed whenever either tasks or task completions emit. Completions are reduced to a set
     * of (taskId, epochDay) pairs, and the reference date is read from LocalDate.now() at each
     * emission.
     */
    val replanSuggestions: Flow<List<ReplanSuggestion>> = combine(tasks, taskCompletions) { all, done ->
        ReplanRules.suggestions(all, done.map { it.taskId to it.date }.toSet(), LocalDate.now())
    }

    /**
     * A blank query returns every note. Otherwise the trimmed query goes to search.
     */
    fun notes(query: String): Flow<List<NoteEntity>> =
        if (query.isBlank()) db.notes().observeAll() else db.notes().search(query.trim())

    /**
     * Filters an already loaded list in memory without querying the database; the same holds for
     * eventsForDate.
     */
    fun tasksForDate(all: List<TaskEntity>, date: LocalDate): List<TaskEntity> =
        all.filter { DateRules.taskApplies(it, date) }

    fun eventsForDate(all: List<CalendarEventEntity>, date: LocalDate): List<CalendarEventEntity> =
        all.filter { DateRules.eventApplies(it, date) }

    /**
     * An id of 0 marks a row that is not yet stored, and the new row id comes back from insert. On
     * update the existing id is returned, and only goals and notes get updatedAt stamped.
     */
    suspend fun saveGoal(value: GoalEntity): Long =
        if (value.id == 0L) db.goals().insert(value) else { db.goals().update(value.copy(updatedAt = now())); value.id }

    suspend fun deleteGoal(value: GoalEntity) { db.goals().delete(value) }

    suspend fun saveHabit(value: HabitEntity): Long =
        if (value.id == 0L) db.habits().insert(value) else { db.habits().update(value); value.id }

    suspend fun deleteHabit(value: HabitEntity) { db.habits().delete(value) }

    suspend fun saveTask(value: TaskEntity): Long =
        if (value.id == 0L) db.tasks().insert(value) else { db.tasks().update(value); value.id }

    suspend fun deleteTask(value: TaskEntity) { db.tasks().delete(value) }

    suspend fun saveEvent(value: CalendarEventEntity): Long =
        if (value.id == 0L) db.events().insert(value) else { db.events().update(value); value.id }

    suspend fun deleteEvent(value: CalendarEventEntity) { db.events().delete(value) }

    suspend fun saveNote(value: NoteEntity): Long =
        if (value.id == 0L) db.notes().insert(value) else { db.notes().update(value.copy(updatedAt = now())); value.id }

    suspend fun deleteNote(value: NoteEntity) { db.notes().delete(value) }

    /**
     * validate runs before the transaction starts, so invalid input fails without touching the
     * database. Inside the transaction, either every row is written or none is.
     */
    suspend fun createIntegratedPlan(input: IntegratedPlanInput): IntegratedPlanResult {
        input.validate()
        return db.withTransaction {
            val title = input.title.trim()
            // Weekdays are sorted and comma-joined, so [5, 1, 3] becomes "1,3,5". The same string
            // is stored on the task and the event.
            val repeatDays = input.repeatDays.sorted().joinToString(",")
            // The goal target is kept in minutes, so 10 total hours gives a targetAmount of 600.
            val goalId = db.goals().insert(GoalEntity(
                name = title,
                type = GoalType.TIME,
                targetDate = input.targetDate.toEpochDay(),
                targetAmount = input.totalHours.toLong() * 60L,
            ))
            // A habit is created only for repeating plans. DAILY targets 7 per week. Any other
            // repeat type becomes WEEKLY with one target per chosen weekday, so three days gives
            // 3.
            val habitId = if (input.repeatType == RepeatType.NONE) null else db.habits().insert(HabitEntity(
                name = title,
                type = if (input.repeatType == RepeatType.DAILY) HabitType.DAILY else HabitType.WEEKLY,
                targetPerWeek = if (input.repeatType == RepeatType.DAILY) 7 else input.repeatDays.size,
                targetMinutes = input.sessionMinutes,
            ))
            val taskId = db.tasks().insert(TaskEntity(
                title = title,
                date = input.startDate.toEpochDay(),
                estimatedMinutes = input.sessionMinutes,
                goalId = goalId,
                habitId = habitId,
                repeatType = input.repeatType,
                repeatWeekdays = repeatDays,
            ))
            // An event is created only when a clock time is given. Its end is start plus the
            // session length, so a start of 540 with a 90-minute session ends at 630.
            val eventId = input.clockTimeMinute?.let { startMinute ->
                db.events().insert(CalendarEventEntity(
                    title = title,
                    date = input.startDate.toEpochDay(),
                    startMinute = startMinute,
                    endMinute = startMinute + input.sessionMinutes,
                    goalId = goalId,
                    repeatType = input.repeatType,
                    repeatWeekdays = repeatDays,
                ))
            }
            // A note is created only when the trimmed memo is non-empty, and it is linked to both
            // the goal and the task.
            val noteId = input.memo.trim().takeIf(String::isNotEmpty)?.let { body ->
                db.notes().insert(NoteEntity(title = title, body = body, goalId = goalId, taskId = taskId))
            }
            IntegratedPlanResult(goalId, taskId, habitId, eventId, noteId)
        }
    }

    suspend fun setTaskCompleted(task: TaskEntity, date: LocalDate, complete: Boolean): Unit = db.withTransaction {
        if (complete) {
            // A habit completion is written only when this insert does not return -1 and the task
            // has a habit. Un-completing removes only the task's completion, not the habit's.
            val inserted = db.tasks().complete(TaskOccurrenceCompletionEntity(task.id, date.toEpochDay()))
            if (inserted != -1L && task.habitId != null) {
                db.habits().complete(HabitCompletionEntity(task.habitId, date.toEpochDay()))
            }
        } else {
            db.tasks().uncomplete(task.id, date.toEpochDay())
        }
    }

    suspend fun setHabitCompleted(habitId: Long, date: LocalDate, complete: Boolean) {
        if (complete) db.habits().complete(HabitCompletionEntity(habitId, date.toEpochDay()))
        else db.habits().uncomplete(habitId, date.toEpochDay())
    }

    suspend fun startFocus(
        task: TaskEntity?,
        goalId: Long?,
        habitId: Long?,
        minutes: Int,
        now: Long = now(),
        date: LocalDate = LocalDate.now(),
    ): String = db.withTransaction {
        // If a session is already active, its id is returned and no new session is created.
        db.focus().getActive()?.sessionId?.let { return@withTransaction it }
        val id = UUID.randomUUID().toString()
        db.focus().insert(FocusSessionEntity(
            sessionId = id,
            taskId = task?.id,
            goalId = task?.goalId ?: goalId,
            habitId = task?.habitId ?: habitId,
            localDate = date.toEpochDay(),
            startedAt = now,
            plannedMinutes = minutes.coerceIn(1, 240),
        ))
        id
    }

    /**
     * Pause, resume and cancel go straight to the DAO, with the wall clock as the default time.
     */
    suspend fun pauseFocus(id: String, now: Long = now()) = db.focus().pause(id, now)
    suspend fun resumeFocus(id: String, now: Long = now()) = db.focus().resume(id, now)
    suspend fun cancelFocus(id: String, now: Long = now()) = db.focus().cancel(id, now)

    suspend fun completeFocus(id: String, now: Long = now()): Long = db.withTransaction {
        // An unknown id yields 0. An already completed session returns its stored seconds, so
        // repeat calls change nothing.
        val session = db.focus().get(id) ?: return@withTransaction 0L
        if (session.status == FocusStatus.COMPLETED) return@withTransaction session.actualSeconds
        // Elapsed milliseconds are divided by 1000 with integer division, which drops partial
        // seconds.
        val seconds = TimerRules.elapsedMillis(
            session.startedAt, now, session.totalPausedMillis, session.pauseStartedAt
        ) / 1_000
        // Follow-up completions run only when exactly one row was updated.
        val changed = db.focus().complete(id, seconds, now)
        // Once the day's focus time reaches the target, the linked task/habit is marked done too.
        if (changed == 1 && session.taskId != null) {
            val task = db.tasks().get(session.taskId)
            val total = db.focus().taskSeconds(session.taskId, session.localDate)
            // The target is in seconds, so 25 estimated minutes needs 1500. The total covers the
            // session's own day, not today.
            if (task != null && total >= task.estimatedMinutes * 60L) {
                db.tasks().complete(TaskOccurrenceCompletionEntity(session.taskId, session.localDate))
            }
        }
        if (changed == 1 && session.habitId != null) {
            val habit = db.habits().get(session.habitId)
            val total = db.focus().habitSeconds(session.habitId, session.localDate)
            // If the habit row is missing, the session's planned minutes serve as the target.
            val target = (habit?.targetMinutes ?: session.plannedMinutes) * 60L
            if (total >= target) db.habits().complete(HabitCompletionEntity(session.habitId, session.localDate, sourceSessionId = id))
        }
        seconds
    }

    /**
     * Unlike timed sessions, this writes an already completed session with no task link, so only a
     * habit can be completed by it.
     */
    suspend fun addManualFocus(goalId: Long?, habitId: Long?, minutes: Int, date: LocalDate = LocalDate.now()) {
        val now = now()
        // The id and timestamp are fixed before the transaction. The "manual-" prefix separates
        // these ids from plain UUIDs.
        val id = "manual-" + UUID.randomUUID()
        db.withTransaction {
            // actualSeconds is clamped to 1..1440 minutes, so 2000 minutes records 86400 seconds.
            // plannedMinutes keeps the raw value.
            db.focus().insert(FocusSessionEntity(
                sessionId = id,
                goalId = goalId,
                habitId = habitId,
                localDate = date.toEpochDay(),
                startedAt = now,
                actualSeconds = minutes.coerceIn(1, 1440) * 60L,
                plannedMinutes = minutes,
                status = FocusStatus.COMPLETED,
                isManual = true,
                completedAt = now,
            ))
            if (habitId != null) {
                val habit = db.habits().get(habitId)
                val total = db.focus().habitSeconds(habitId, date.toEpochDay())
                // The fallback target is the minutes just entered, so a missing habit is completed
                // by this entry alone.
                if (total >= (habit?.targetMinutes ?: minutes) * 60L) {
                    db.habits().complete(HabitCompletionEntity(habitId, date.toEpochDay(), sourceSessionId = id))
                }
            }
        }
    }

    /**
     * Passes the task id and the chosen date's epoch day, defaulting to today, to moveOneOff.
     */
    suspend fun approveReplan(taskId: Long, date: LocalDate = LocalDate.now()) =
        db.tasks().moveOneOff(taskId, date.toEpochDay())

    suspend fun goalSeconds(goalId: Long): Long = db.focus().goalSeconds(goalId)

    /**
     * Wall-clock milliseconds, used as the default for timestamps. Callers can pass explicit
     * values instead.
     */
    private fun now() = System.currentTimeMillis()
}
