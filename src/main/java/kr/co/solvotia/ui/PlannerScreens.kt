/*
 * Renders the planner's list screens with Jetpack Compose: today, goals, calendar, notes and
 * records. Each screen reads a PlannerUiState snapshot and the view model's repository, and turns
 * them into one LazyColumn of PlannerCard rows. All of these lists share listPadding and must keep
 * item keys unique within one column. Cards never edit in place: they hand an EditTarget to
 * onEdit, habit cards write the shared editHabit state, and focus buttons put the chosen item into
 * a FocusTargets state. Actions that change data, such as approving a replan, toggling a habit or
 * setting the note query, are passed to the view model.
 */
package kr.co.solvotia.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import kr.co.solvotia.data.CalendarEventEntity
import kr.co.solvotia.data.FocusSessionEntity
import kr.co.solvotia.data.FocusStatus
import kr.co.solvotia.data.GoalEntity
import kr.co.solvotia.data.GoalType
import kr.co.solvotia.data.HabitEntity
import kr.co.solvotia.data.TaskEntity
import kr.co.solvotia.data.UserSettings
import kr.co.solvotia.domain.DateRules
import kr.co.solvotia.domain.HabitRules
import kr.co.solvotia.ui.`ComposableSingletons$ScreensKt` as Parts

// The bottom padding lets the last item scroll clear of the floating "+" button.
private val listPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 88.dp)

/** What the focus dialog starts a session on: one of a task, a goal or a habit. */
class FocusTargets {
    // Each target is Compose state, so whatever reads it recomposes when a list sets it.
    // TodayScreen sets habit directly and passes task on to TodayTaskRow; GoalsScreen passes goal
    // to GoalItemContent.
    val task: MutableState<TaskEntity?> = mutableStateOf(null)
    val goal: MutableState<GoalEntity?> = mutableStateOf(null)
    val habit: MutableState<HabitEntity?> = mutableStateOf(null)
}

/**
 * Gives the fixed all-day label when the event is all-day or has no start minute. Otherwise it
 * builds "<start> - <end>" through formatMinute, and a missing end minute leaves nothing after the
 * dash.
 */
private fun eventTime(event: CalendarEventEntity, use24Hour: Boolean): String =
    if (event.allDay || event.startMinute == null) "종일"
    else "${formatMinute(event.startMinute, use24Hour)} - ${event.endMinute?.let { formatMinute(it, use24Hour) } ?: ""}"

@Composable
private fun EventCard(event: CalendarEventEntity, settings: UserSettings, onEdit: (EditTarget) -> Unit) {
    // Tapping the card opens the editor on this event with the EVENT kind.
    PlannerCard(onClick = { onEdit(EditTarget(AddKind.EVENT, event)) }) {
        Text(event.title, fontWeight = FontWeight.SemiBold)
        // Nothing here adds a separator between the time and the repeat label, so any spacing has
        // to come from repeatLabel.
        Text(eventTime(event, settings.use24Hour) + repeatLabel(event.repeatType), style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Builds today's list in a fixed order: goals with their D-day, today's tasks, active habits,
 * today's events, then replan suggestions that have not been rejected. Headers come from Parts,
 * and an empty-state item stands in for the tasks, habits or events section when that list is
 * empty.
 */
@Composable
fun TodayScreen(ui: PlannerUiState, vm: PlannerViewModel, settings: UserSettings, focus: FocusTargets, editHabit: MutableState<HabitEntity?>, onEdit: (EditTarget) -> Unit) {
    // This is read on each composition, so the date moves on only when the screen recomposes.
    val today = LocalDate.now()
    // Rejected suggestion ids live only in saveable UI state. They survive recreation but are
    // never sent to the view model, so rejecting hides a suggestion without changing the task.
    var rejected by rememberSaveable { mutableStateOf(setOf<Long>()) }
    // Both lists are derived by the repository from the full task and event lists in ui, so
    // whether a repeating item falls on today is decided there.
    val tasks = vm.repository.tasksForDate(ui.tasks, today)
    val events = vm.repository.eventsForDate(ui.events, today)
    val suggestions = ui.suggestions.filter { it.task.id !in rejected }
    LazyColumn(contentPadding = listPadding) {
        item(content = Parts.ddayTitle)
        // Goals, tasks, habits, events and suggestions share one LazyColumn, and their ids come
        // from different tables, so each key carries a kind prefix. Without it, a goal and a task
        // with id 3 would clash, and LazyColumn requires unique keys.
        items(ui.goals, key = { "goal${it.id}" }) { goal ->
            PlannerCard(onClick = { onEdit(EditTarget(AddKind.GOAL, goal)) }) {
                Row {
                    Text(goal.name, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                    // targetDate is stored as an epoch day, so it is turned back into a LocalDate
                    // before DateRules.dDay compares it with today.
                    Text(DateRules.dDay(LocalDate.ofEpochDay(goal.targetDate), today), color = MaterialTheme.colorScheme.primary)
                }
            }
        }
        item(content = Parts.todayTasksTitle)
        if (tasks.isEmpty()) item(content = Parts.noTasksToday)
        items(tasks, key = { "task${it.id}" }) { task ->
            PlannerCard(onClick = { onEdit(EditTarget(AddKind.TASK, task)) }) {
                // Completion is looked up per date, so a repeating task checked yesterday shows
                // unchecked today.
                val done = ui.taskCompletions.any { it.taskId == task.id && it.date == today.toEpochDay() }
                TodayTaskRow(task, done, today, ui, vm, focus.task)
            }
        }
        item(content = Parts.habitsTitle)
        // Archived habits are left out, and the empty message follows the filtered list, not
        // ui.habits.
        val habits = ui.habits.filter { !it.isArchived }
        if (habits.isEmpty()) item(content = Parts.noHabits)
        items(habits, key = { "habit${it.id}" }) { habit ->
            PlannerCard(onClick = HabitEditAction(habit, editHabit)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The box is checked when a completion exists for this habit on today's epoch
                    // day. HabitCompleteToggle is given today, so a toggle applies to that date.
                    Checkbox(
                        checked = ui.habitCompletions.any { it.habitId == habit.id && it.date == today.toEpochDay() },
                        onCheckedChange = HabitCompleteToggle(vm, habit, today),
                    )
                    Text(habit.name, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                    // The button is disabled while ui.active is not null. Otherwise it only sets
                    // focus.habit and starts nothing itself.
                    IconButton(onClick = { focus.habit.value = habit }, enabled = ui.active == null, content = Parts.startHabitFocusIcon)
                }
            }
        }
        item(content = Parts.todayEventsTitle)
        if (events.isEmpty()) item(content = Parts.noEventsToday)
        items(events, key = { "event${it.id}" }) { EventCard(it, settings, onEdit) }
        // The header appears only when at least one suggestion is left after rejected ones are
        // filtered out.
        if (suggestions.isNotEmpty()) item(content = Parts.replanTitle)
        items(suggestions, key = { "replan${it.task.id}" }) { suggestion ->
            PlannerCard(onClick = { onEdit(EditTarget(AddKind.TASK, suggestion.task)) }) {
                Text(suggestion.task.title, fontWeight = FontWeight.SemiBold)
                // Shows the suggested move as "<from> → <to>", using the two dates carried by the
                // suggestion.
                Text("${suggestion.fromDate} → ${suggestion.toDate}", style = MaterialTheme.typography.bodySmall)
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    // Reject only adds the id to the local set. Approve passes just the task id to
                    // the view model.
                    TextButton(onClick = { rejected = rejected + suggestion.task.id }, content = Parts.rejectLabel)
                    TextButton(onClick = { vm.approveReplan(suggestion.task.id) }, content = Parts.approveLabel)
                }
            }
        }
    }
}

/**
 * Lists goals by index, with keys and content types built from ui.goals by helper objects. Each
 * card shows progress toward goal.targetAmount.
 */
@Composable
fun GoalsScreen(ui: PlannerUiState, vm: PlannerViewModel, focus: FocusTargets, onEdit: (EditTarget) -> Unit) {
    LazyColumn(contentPadding = listPadding) {
        if (ui.goals.isEmpty()) item(content = Parts.noGoals)
        items(
            ui.goals.size,
            key = GoalsScreenItemKey({ (it as GoalEntity).id }, ui.goals),
            contentType = GoalsScreenItemContentType(GoalsScreenNullKey, ui.goals),
        ) { index ->
            val goal = ui.goals[index]
            // TIME goals count minutes of completed focus on the goal; COUNT goals count tasks.
            val seconds by produceState(0L, goal.id, ui.sessions) { value = vm.repository.goalSeconds(goal.id) }
            // produceState starts at 0 and reloads the seconds whenever goal.id or ui.sessions
            // changes, so a newly recorded session refreshes the figure. Minutes use integer
            // division, so 1799 seconds show as 29. Other goal types use completedTasks from
            // goalProgress, or 0 when the goal has no progress row.
            val actual = if (goal.type == GoalType.TIME) seconds / 60
                else ui.goalProgress.firstOrNull { it.goalId == goal.id }?.completedTasks ?: 0L
            val target = goal.targetAmount
            // A null or non-positive target gives an empty bar rather than a division by zero.
            // Otherwise the fraction is clamped: 30 of 60 gives 0.5, and 90 of 60 gives 1.0.
            val ratio = if (target != null && target > 0) (actual.toFloat() / target).coerceIn(0f, 1f) else 0f
            PlannerCard(onClick = { onEdit(EditTarget(AddKind.GOAL, goal)) }) {
                // Only tasks whose goalId is this goal are handed to the card.
                GoalItemContent(goal, target, ratio, actual, ui.tasks.filter { it.goalId == goal.id }, ui, focus.goal)
            }
        }
    }
}

/**
 * Shows a month grid and, under it, the events and tasks of the selected day. Month and selected
 * day are plain remembered state, not saveable, so recreation resets them to the current month and
 * today.
 */
@Composable
fun CalendarScreen(ui: PlannerUiState, vm: PlannerViewModel, settings: UserSettings, onEdit: (EditTarget) -> Unit) {
    var month by remember { mutableStateOf(YearMonth.now()) }
    var selected by remember { mutableStateOf(LocalDate.now()) }
    val firstDay = if (settings.weekStartsMonday) DayOfWeek.MONDAY else DayOfWeek.SUNDAY
    // The grid starts on the week-start day on or before the 1st. With Sunday weeks and a month
    // beginning on a Wednesday, it starts three days earlier.
    val gridStart = month.atDay(1).with(TemporalAdjusters.previousOrSame(firstDay))
    // Six rows of seven days are built, then any row starting after the month's last day is
    // dropped, leaving four to six rows. A 28-day month that begins on the week-start day keeps
    // four rows, because rows five and six would begin in the next month.
    val weeks = (0 until 6).map { w -> (0 until 7).map { gridStart.plusDays(w * 7L + it) } }.filter { it.first() <= month.atEndOfMonth() }
    // WEEKDAY_LABELS is used as Monday-first. For Sunday weeks its last label moves to the front,
    // so the headers line up with gridStart.
    val labels = if (settings.weekStartsMonday) WEEKDAY_LABELS else listOf(WEEKDAY_LABELS.last()) + WEEKDAY_LABELS.dropLast(1)
    // These lists follow selected, not month, so paging months keeps showing the chosen day until
    // another cell is tapped.
    val events = vm.repository.eventsForDate(ui.events, selected)
    val tasks = vm.repository.tasksForDate(ui.tasks, selected)
    LazyColumn(contentPadding = listPadding) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { month = month.minusMonths(1) }, content = Parts.previousMonthIcon)
                Text("${month.year}년 ${month.monthValue}월", Modifier.weight(1f), textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
                IconButton(onClick = { month = month.plusMonths(1) }, content = Parts.nextMonthIcon)
            }
            Row { labels.forEach { Text(it, Modifier.weight(1f), textAlign = TextAlign.Center, style = MaterialTheme.typography.labelMedium) } }
            weeks.forEach { week ->
                Row {
                    week.forEach { day ->
                        val isSelected = day == selected
                        // The test tag is the ISO date string, which the UI tests use to find a
                        // cell.
                        Box(
                            Modifier.weight(1f).aspectRatio(1f).padding(2.dp).clip(CircleShape)
                                .background(if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface)
                                .clickable { selected = day }.testTag(day.toString()),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                day.dayOfMonth.toString(),
                                color = when {
                                    isSelected -> MaterialTheme.colorScheme.onPrimary
                                    // Days from neighbouring months in the first and last rows are
                                    // drawn in the outline colour.
                                    day.month != month.month -> MaterialTheme.colorScheme.outline
                                    else -> MaterialTheme.colorScheme.onSurface
                                },
                            )
                        }
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(selected.toString(), Modifier.weight(1f), fontWeight = FontWeight.Bold)
                // Opens the event editor with the selected date preset and no existing event.
                OutlinedButton(onClick = { onEdit(EditTarget(AddKind.EVENT, date = selected)) }, content = Parts.addEventLabel)
            }
        }
        // The empty message appears only when the day has neither events nor tasks.
        if (events.isEmpty() && tasks.isEmpty()) item(content = Parts.nothingOnDate)
        // Event and task keys are prefixed, so equal ids from the two tables can share the list.
        items(events, key = { "event${it.id}" }) { EventCard(it, settings, onEdit) }
        items(tasks, key = { "task${it.id}" }) { task ->
            PlannerCard(onClick = { onEdit(EditTarget(AddKind.TASK, task)) }) {
                Text(task.title, fontWeight = FontWeight.SemiBold)
                Text("할 일 · 예상 ${task.estimatedMinutes}분${repeatLabel(task.repeatType)}", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * Lists notes from the view model's flow under a search field. The query is kept in saveable
 * state, and each edit is also passed to vm.setNoteQuery. Filtering happens behind the view model,
 * and the list follows notes as it re-emits.
 */
@Composable
fun NotesScreen(vm: PlannerViewModel, onEdit: (EditTarget) -> Unit) {
    val notes by vm.notes.collectAsState()
    var query by rememberSaveable { mutableStateOf("") }
    LazyColumn(contentPadding = listPadding) {
        item {
            OutlinedTextField(
                query,
                { query = it; vm.setNoteQuery(it) },
                label = Parts.noteSearchLabel,
                leadingIcon = Parts.searchIcon,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // Bare note ids serve as keys because notes are the only keyed items in this list.
        items(notes, key = { it.id }) { note ->
            PlannerCard(onClick = { onEdit(EditTarget(AddKind.NOTE, note)) }) {
                Text(note.title, fontWeight = FontWeight.SemiBold)
                // A blank body is skipped, so a title-only note takes a single line.
                if (note.body.isNotBlank()) Text(note.body, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * Shows focus records: daily totals from the repository, completed sessions, and each habit's
 * count for this week.
 */
@Composable
fun RecordsScreen(ui: PlannerUiState, vm: PlannerViewModel, settings: UserSettings, onManual: () -> Unit) {
    // The totals flow starts from an empty list, so that section stays hidden until the first
    // emission.
    val totals by vm.repository.dailyFocusTotals.collectAsState(emptyList())
    // Only sessions with COMPLETED status are listed.
    val completed = ui.sessions.filter { it.status == FocusStatus.COMPLETED }
    val today = LocalDate.now()
    LazyColumn(contentPadding = listPadding) {
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                OutlinedButton(onClick = onManual, content = Parts.manualRecordLabel)
            }
        }
        // With fewer than three completed sessions an extra card appears; with none, the
        // no-records item appears as well.
        if (completed.size < 3) item(content = Parts.moreRecordsNeededCard)
        if (completed.isEmpty()) item(content = Parts.noRecords)
        if (totals.isNotEmpty()) item { SectionTitle("일별 집중 시간") }
        // Totals show whole minutes, so 89 seconds show as 1.
        items(totals, key = { "day${it.localDate}" }) { total ->
            PlannerCard { Text("${LocalDate.ofEpochDay(total.localDate)} · ${total.seconds / 60}분") }
        }
        if (completed.isNotEmpty()) item { SectionTitle("완료한 세션") }
        // Each row's start time is converted in the device's zone to minutes since midnight for
        // formatMinute, so a start at 09:05 becomes 545. The date shown comes from
        // session.localDate, not from startedAt.
        items(completed, key = { it.sessionId }) { session ->
            val started = Instant.ofEpochMilli(session.startedAt).atZone(ZoneId.systemDefault())
            PlannerCard {
                Text(focusLabel(session, ui), fontWeight = FontWeight.SemiBold)
                Text(
                    "${LocalDate.ofEpochDay(session.localDate)} ${formatMinute(started.hour * 60 + started.minute, settings.use24Hour)} · ${session.actualSeconds / 60}분" +
                        if (session.isManual) " · 수동 기록" else "",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        item(content = Parts.weeklyHabitsTitle)
        if (ui.habits.isEmpty()) item(content = Parts.noWeeklyHabits)
        // All habits are listed here, archived ones included, unlike the Today list.
        items(ui.habits, key = { "week${it.id}" }) { habit ->
            val count = HabitRules.weeklyCount(habit, ui.habitCompletions, today)
            PlannerCard {
                Text(habit.name, fontWeight = FontWeight.SemiBold)
                // Both the count and the achieved flag are computed by HabitRules from all habit
                // completions and today.
                Text("이번 주 ${count}회 · ${if (HabitRules.weeklyAchieved(habit, ui.habitCompletions, today)) "달성" else "미달성"}")
            }
        }
    }
}

/** The task, habit or goal a session is for, by name. */
fun focusLabel(session: FocusSessionEntity, ui: PlannerUiState): String =
    session.taskId?.let { id -> ui.tasks.firstOrNull { it.id == id }?.title }
        ?: session.habitId?.let { id -> ui.habits.firstOrNull { it.id == id }?.name }
        ?: session.goalId?.let { id -> ui.goals.firstOrNull { it.id == id }?.name }
        ?: "집중"
