/*
 * Renders the body of one goal entry in Compose: the goal's name, a D-day label with its target
 * date, and a play button that writes the goal into the shared focus state. A progress bar with a
 * caption and a linked-task count follow when they apply. The caller supplies target, ratio and
 * actual already computed, and this function only displays them. The play button is disabled
 * whenever ui.active is non-null.
 */
package kr.co.solvotia.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import kr.co.solvotia.data.GoalEntity
import kr.co.solvotia.data.GoalType
import kr.co.solvotia.data.TaskEntity
import kr.co.solvotia.domain.DateRules

@Composable
fun GoalItemContent(
    goal: GoalEntity,
    target: Long?,
    ratio: Float,
    actual: Long,
    linkedTasks: List<TaskEntity>,
    ui: PlannerUiState,
    focus: MutableState<GoalEntity?>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(goal.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            // targetDate holds a count of epoch days, which LocalDate.ofEpochDay turns into a
            // calendar date.
            val date = LocalDate.ofEpochDay(goal.targetDate)
            Text("${DateRules.dDay(date)} · $date")
        }
        // Setting focus is the only effect here, and whatever reads that state acts on it.
        IconButton(
            onClick = { focus.value = goal },
            enabled = ui.active == null,
        ) {
            Icon(
                Icons.Default.PlayArrow,
                contentDescription = "진행률 기록",
            )
        }
    }
    // DATE goals, and goals with no target, show neither the bar nor the caption.
    if (goal.type != GoalType.DATE && target != null) {
        Spacer(Modifier.height(8.dp))
        LinearProgressIndicator(progress = { ratio }, modifier = Modifier.fillMaxWidth())
        // TIME goals read like "30분 / 60분", and other types like "3 / 5회".
        Text(
            if (goal.type == GoalType.TIME) "${actual}분 / ${target}분" else "$actual / ${target}회",
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // When the list is empty the count line is left out entirely.
    if (linkedTasks.isNotEmpty()) {
        Text(
            "연결된 할 일 ${linkedTasks.size}개",
            modifier = Modifier.padding(top = 6.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
