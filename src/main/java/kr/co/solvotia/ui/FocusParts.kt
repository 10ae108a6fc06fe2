package kr.co.solvotia.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import java.time.LocalDate
import kotlinx.coroutines.delay
import kr.co.solvotia.data.FocusSessionEntity
import kr.co.solvotia.data.FocusStatus
import kr.co.solvotia.domain.TimerRules

/**
 * Asks for the minutes of a session on whichever of focus's targets is set, starting from the
 * settings' default. A goal's session starts with the "목표 집중 시작" action.
 */
@Composable
fun FocusStartDialog(focus: FocusTargets, defaultMinutes: Int, vm: PlannerViewModel) {
    val task = focus.task.value
    val goal = focus.goal.value
    val habit = focus.habit.value
    if (task == null && goal == null && habit == null) return
    var minutes by remember { mutableStateOf(defaultMinutes.toString()) }
    val close = { focus.task.value = null; focus.goal.value = null; focus.habit.value = null }
    val start = { vm.startFocus(task, goal?.id, habit?.id, minutes.toIntOrNull() ?: defaultMinutes); close() }
    AlertDialog(
        onDismissRequest = close,
        properties = DialogProperties(usePlatformDefaultWidth = false),
        title = { Text(task?.title ?: habit?.name ?: goal!!.name) },
        text = {
            OutlinedTextField(minutes, { minutes = it.filter(Char::isDigit).take(3) }, label = { Text("집중 시간(분)") }, singleLine = true)
        },
        confirmButton = {
            if (goal != null) IconButton(onClick = start, content = `ComposableSingletons$ScreensKt`.startGoalFocusIcon)
            else TextButton(onClick = start) { Text("시작") }
        },
        dismissButton = { TextButton(onClick = close) { Text("취소") } },
    )
}

/** The active session: what it is for, its elapsed time ticking each second, and its controls. */
@Composable
fun ActiveSessionBar(session: FocusSessionEntity, ui: PlannerUiState, vm: PlannerViewModel) {
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(session.sessionId, session.status) {
        while (session.status == FocusStatus.RUNNING) {
            now = System.currentTimeMillis()
            delay(1_000)
        }
        now = System.currentTimeMillis()
    }
    val elapsed = TimerRules.elapsedMillis(session.startedAt, now, session.totalPausedMillis, session.pauseStartedAt) / 1_000
    Surface(color = MaterialTheme.colorScheme.secondaryContainer, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text(focusLabel(session, ui), fontWeight = FontWeight.Bold)
            Text("%02d:%02d / ${session.plannedMinutes}분".format(elapsed / 60, elapsed % 60) + if (session.status == FocusStatus.PAUSED) " · 일시정지" else "")
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                if (session.status == FocusStatus.RUNNING) TextButton(onClick = { vm.pauseFocus(session.sessionId) }) { Text("일시정지") }
                else TextButton(onClick = { vm.resumeFocus(session.sessionId) }) { Text("재개") }
                TextButton(onClick = { vm.completeFocus(session.sessionId) }) { Text("완료") }
                TextButton(onClick = { vm.cancelFocus(session.sessionId) }) { Text("취소") }
            }
        }
    }
}

/** Completed minutes for a goal or a habit on a date. */
@Composable
fun ManualRecordDialog(ui: PlannerUiState, vm: PlannerViewModel, onDismiss: () -> Unit) {
    var target by remember { mutableStateOf<Pair<Long?, Long?>?>(null) }
    var minutes by remember { mutableStateOf("30") }
    var date by remember { mutableStateOf(LocalDate.now()) }
    val options = ui.goals.map { (it.id to null) to "목표 · ${it.name}" } + ui.habits.map { (null to it.id) to "습관 · ${it.name}" }
    EditorDialog(
        "수동 기록",
        target != null && (minutes.toIntOrNull() ?: 0) > 0,
        { target?.let { (goalId, habitId) -> vm.addManualFocus(goalId, habitId, minutes.toInt(), date) } },
        null,
        onDismiss,
    ) {
        ChoiceChips(options, { it == target }) { target = it }
        OutlinedTextField(minutes, { minutes = it.filter(Char::isDigit).take(4) }, label = { Text("시간(분)") }, singleLine = true)
        DateField("날짜", date) { date = it }
    }
}
