/*
 * Renders one task row for a day: a checkbox that toggles completion via the view model, title and
 * detail text, and a start button that sets focusTask.
 */
package kr.co.solvotia.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import java.time.LocalDate
import kr.co.solvotia.data.TaskEntity

@Composable
fun TodayTaskRow(
    task: TaskEntity,
    isDone: Boolean,
    today: LocalDate,
    ui: PlannerUiState,
    vm: PlannerViewModel,
    focusTask: androidx.compose.runtime.MutableState<TaskEntity?>
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The checkbox's new value is ignored; toggleTaskDone gets the task and day and decides
        // the result.
        Checkbox(checked = isDone, onCheckedChange = { vm.toggleTaskDone(task, today) })
        Column(modifier = Modifier.weight(1f)) {
            Text(
                task.title,
                fontWeight = FontWeight.SemiBold,
                color = if (isDone) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface
            )
            // repeatLabel's text is appended right after the importance, so any separator must
            // come from it.
            Text("예상 ${task.estimatedMinutes}분 · 중요도 ${task.importance}${repeatLabel(task.repeatType)}", style = MaterialTheme.typography.bodySmall)
        }
        // Disabled whenever ui.active is non-null, so no task can be started while one is active.
        IconButton(onClick = { focusTask.value = task }, enabled = ui.active == null) {
            Icon(Icons.Default.PlayArrow, contentDescription = "시작")
        }
    }
}
