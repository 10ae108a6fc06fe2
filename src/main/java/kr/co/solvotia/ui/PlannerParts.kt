package kr.co.solvotia.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import kr.co.solvotia.data.RepeatType

@Composable
fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 16.dp, bottom = 4.dp))
}

@Composable
fun EmptyState(title: String, body: String) {
    PlannerCard {
        Text(title, fontWeight = FontWeight.SemiBold)
        Text(body, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * A full-width card; with onClick the whole card opens the item it shows.
 */
@Composable
fun PlannerCard(onClick: (() -> Unit)? = null, content: @Composable () -> Unit) {
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Column(
            (if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier).fillMaxWidth().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) { content() }
    }
}

/**
 * A date typed as yyyy-MM-dd; onChange is called only with a date that parses.
 */
@Composable
fun DateField(label: String, value: LocalDate, onChange: (LocalDate) -> Unit) {
    var text by remember(value) { mutableStateOf(value.toString()) }
    val valid = runCatching { LocalDate.parse(text) }.isSuccess
    OutlinedTextField(
        text,
        { typed -> text = typed; runCatching { LocalDate.parse(typed) }.onSuccess(onChange) },
        label = { Text(label) },
        supportingText = { Text(if (valid) "예: 2026-01-31" else "yyyy-MM-dd 형식으로 입력하세요.") },
        isError = !valid,
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}

/** ISO weekdays, 1 = 월 .. 7 = 일. */
@Composable
fun WeekdayChips(selected: Set<Int>, onChange: (Set<Int>) -> Unit) {
    ChoiceChips(WEEKDAY_LABELS.mapIndexed { i, label -> (i + 1) to label }, { it in selected }) { day ->
        onChange(if (day in selected) selected - day else selected + day)
    }
}

/** One chip per option; isSelected marks the chosen ones. */
@Composable
fun <T> ChoiceChips(options: List<Pair<T, String>>, isSelected: (T) -> Boolean, onSelect: (T) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEach { (value, label) ->
            FilterChip(selected = isSelected(value), onClick = { onSelect(value) }, label = { Text(label) })
        }
    }
}

/** The suffix TodayTaskRow appends to a task's details. */
fun repeatLabel(type: RepeatType): String = when (type) {
    RepeatType.NONE -> ""
    RepeatType.DAILY -> " · 매일"
    RepeatType.WEEKLY -> " · 매주"
}

/** Minutes since midnight as 19:05, or as 오후 7:05 without the 24-hour clock. */
fun formatMinute(minute: Int, use24Hour: Boolean): String {
    val hour = minute / 60
    val min = "%02d".format(minute % 60)
    if (use24Hour) return "%02d:%s".format(hour, min)
    val h12 = if (hour % 12 == 0) 12 else hour % 12
    return "${if (hour < 12) "오전" else "오후"} $h12:$min"
}

val WEEKDAY_LABELS = listOf("월", "화", "수", "목", "금", "토", "일")
