/*
 * Exposes the planner's stored data to the UI as StateFlows and forwards each user action to
 * PlannerRepository or the settings store in a coroutine on viewModelScope. Ten repository flows
 * are merged in two groups of five into one PlannerUiState. The note list follows a query held in
 * a MutableStateFlow. Toggling a task reads the current ui value to decide which way to flip.
 */
package kr.co.solvotia.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kr.co.solvotia.SolvoTiaApplication
import kr.co.solvotia.data.CalendarEventEntity
import kr.co.solvotia.data.FocusSessionEntity
import kr.co.solvotia.data.GoalEntity
import kr.co.solvotia.data.GoalProgress
import kr.co.solvotia.data.HabitCompletionEntity
import kr.co.solvotia.data.HabitEntity
import kr.co.solvotia.data.IntegratedPlanInput
import kr.co.solvotia.data.NoteEntity
import kr.co.solvotia.data.PlannerRepository
import kr.co.solvotia.data.TaskEntity
import kr.co.solvotia.data.TaskOccurrenceCompletionEntity
import kr.co.solvotia.data.UserSettings
import kr.co.solvotia.domain.ReplanSuggestion

class PlannerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The cast throws ClassCastException if the app's Application class is not
     * SolvoTiaApplication.
     */
    private val app = application as SolvoTiaApplication
    val repository: PlannerRepository = app.repository
    /**
     * The value is null until the settings store first emits, so readers must treat null as not
     * yet loaded. WhileSubscribed(5_000) keeps the upstream alive for five seconds after the last
     * collector leaves.
     */
    val settings: StateFlow<UserSettings?> = app.settingsStore.settings.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    private val noteQuery = MutableStateFlow("")
    /**
     * flatMapLatest cancels the repository query for the previous text whenever noteQuery changes,
     * so only results for the latest query reach notes. The list is empty until the first results
     * arrive.
     */
    val notes: StateFlow<List<NoteEntity>> = noteQuery.flatMapLatest { repository.notes(it) }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * The typed combine overloads in kotlinx.coroutines take at most five flows, so the ten
     * sources are paired into CoreA and CoreB first. Nothing is emitted until every source has
     * emitted once; until then ui holds the default PlannerUiState.
     */
    val ui: StateFlow<PlannerUiState> = combine(
        combine(repository.goals, repository.tasks, repository.taskCompletions, repository.habits, repository.habitCompletions) { goals, tasks, taskDone, habits, habitDone ->
            CoreA(goals, tasks, taskDone, habits, habitDone)
        },
        combine(repository.events, repository.sessions, repository.goalProgress, repository.activeSession, repository.replanSuggestions) { events, sessions, progress, active, suggestions ->
            CoreB(events, sessions, progress, active, suggestions)
        }
    ) { a, b ->
        PlannerUiState(a.goals, a.tasks, a.taskDone, a.habits, a.habitDone, b.events, b.sessions, b.progress, b.active, b.suggestions)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), PlannerUiState())

    /**
     * MutableStateFlow ignores a value equal to the current one, so setting the same text again
     * does not restart the notes query.
     */
    fun setNoteQuery(value: String) { noteQuery.value = value }
    /**
     * Each write below returns the launched Job. The caller is not told when the write finishes,
     * and the flows above reflect the change only after the repository emits it.
     */
    fun saveSettings(value: UserSettings) = viewModelScope.launch { app.settingsStore.save(value) }
    fun saveGoal(value: GoalEntity) = viewModelScope.launch { repository.saveGoal(value) }
    /**
     * Saves the plan and calls onSuccess; any exception from saving or from onSuccess
     * is reported through onError with its message or a default one.
     */
    fun createIntegratedPlan(
        value: IntegratedPlanInput,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) = viewModelScope.launch {
        try {
            repository.createIntegratedPlan(value)
            onSuccess()
        } catch (error: Exception) {
            onError(error.message ?: "저장 중 오류가 발생했습니다.")
        }
    }
    fun deleteGoal(value: GoalEntity) = viewModelScope.launch { repository.deleteGoal(value) }
    fun saveTask(value: TaskEntity) = viewModelScope.launch { repository.saveTask(value) }
    fun deleteTask(value: TaskEntity) = viewModelScope.launch { repository.deleteTask(value) }
    fun saveHabit(value: HabitEntity) = viewModelScope.launch { repository.saveHabit(value) }
    fun deleteHabit(value: HabitEntity) = viewModelScope.launch { repository.deleteHabit(value) }
    fun saveEvent(value: CalendarEventEntity) = viewModelScope.launch { repository.saveEvent(value) }
    fun deleteEvent(value: CalendarEventEntity) = viewModelScope.launch { repository.deleteEvent(value) }
    fun saveNote(value: NoteEntity) = viewModelScope.launch { repository.saveNote(value) }
    fun deleteNote(value: NoteEntity) = viewModelScope.launch { repository.deleteNote(value) }
    fun setTaskComplete(value: TaskEntity, date: LocalDate, complete: Boolean) = viewModelScope.launch { repository.setTaskCompleted(value, date, complete) }
    /** Flips the task's completion for [date], as the current state shows it. */
    fun toggleTaskDone(value: TaskEntity, date: LocalDate) =
        setTaskComplete(value, date, ui.value.taskCompletions.none { it.taskId == value.id && it.date == date.toEpochDay() })
    fun setHabitComplete(id: Long, date: LocalDate, complete: Boolean) = viewModelScope.launch { repository.setHabitCompleted(id, date, complete) }
    /**
     * task, goalId and habitId are each optional and passed on unchanged; the repository decides
     * how they relate.
     */
    fun startFocus(task: TaskEntity?, goalId: Long?, habitId: Long?, minutes: Int) = viewModelScope.launch { repository.startFocus(task, goalId, habitId, minutes) }
    fun pauseFocus(id: String) = viewModelScope.launch { repository.pauseFocus(id) }
    fun resumeFocus(id: String) = viewModelScope.launch { repository.resumeFocus(id) }
    fun completeFocus(id: String) = viewModelScope.launch { repository.completeFocus(id) }
    fun cancelFocus(id: String) = viewModelScope.launch { repository.cancelFocus(id) }
    fun addManualFocus(goalId: Long?, habitId: Long?, minutes: Int, date: LocalDate) = viewModelScope.launch { repository.addManualFocus(goalId, habitId, minutes, date) }
    fun approveReplan(id: Long) = viewModelScope.launch { repository.approveReplan(id) }

    /**
     * Carries the goal, task and habit flows' latest values between the two combine stages.
     */
    private data class CoreA(
        val goals: List<GoalEntity>,
        val tasks: List<TaskEntity>,
        val taskDone: List<TaskOccurrenceCompletionEntity>,
        val habits: List<HabitEntity>,
        val habitDone: List<HabitCompletionEntity>
    )

    /**
     * Carries the event, session, progress, active-session and replan flows' latest values; active
     * is null when the repository reports no active session.
     */
    private data class CoreB(
        val events: List<CalendarEventEntity>,
        val sessions: List<FocusSessionEntity>,
        val progress: List<GoalProgress>,
        val active: FocusSessionEntity?,
        val suggestions: List<ReplanSuggestion>
    )
}
