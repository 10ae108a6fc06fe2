/*
 * Shows a full-screen dialog form that collects one plan: a title, a target date, total hours,
 * minutes per session, how often it repeats, and optionally a start date, a clock time and a memo.
 * All field values live in local remembered state. Each recomposition recomputes the parsed
 * numbers and the `canSave` flag from that state. The save button packs the state into an
 * `IntegratedPlanInput` and passes it to `onSave` with two callbacks: `onDismiss` for success, and
 * a lambda that shows the error and unlocks the form for failure. `parseClockMinute` turns "H:MM"
 * or "HH:MM" text into a minute of the day, used to check the optional clock time.
 */
package kr.co.solvotia.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.time.LocalDate
import kr.co.solvotia.data.IntegratedPlanInput
import kr.co.solvotia.data.RepeatType

/**
 * The caller's `onSave` must eventually invoke one of its two callbacks. Until the error callback
 * runs, `isSaving` stays true, which blocks cancel, close and outside-tap dismissal.
 */
@Composable
fun IntegratedPlanForm(
    onDismiss: () -> Unit,
    onSave: (IntegratedPlanInput, onSuccess: () -> Unit, onError: (String) -> Unit) -> Unit,
) {
    var title by remember { mutableStateOf("") }
    // Starts as the text "20", the same number the save call falls back to for total hours.
    var totalHours by remember { mutableStateOf("20") }
    // Starts as the text "25", the same number the save call falls back to for session minutes.
    var sessionMinutes by remember { mutableStateOf("25") }
    var targetDate by remember { mutableStateOf(LocalDate.now().plusMonths(1)) }
    var startDate by remember { mutableStateOf(LocalDate.now()) }
    var repeat by remember { mutableStateOf(RepeatType.DAILY) }
    // Only sent when the repeat type is WEEKLY. Switching to another repeat type keeps the
    // selection, so switching back restores it.
    var selectedWeekdays by remember { mutableStateOf(setOf(1, 2, 3, 4, 5)) }
    var showOptions by remember { mutableStateOf(false) }
    var hasClockTime by remember { mutableStateOf(false) }
    var clockTimeText by remember { mutableStateOf("19:00") }
    var memo by remember { mutableStateOf("") }
    var isSaving by remember { mutableStateOf(false) }
    // Holds the message passed to the error callback of `onSave`. Almost every field edit clears
    // it, so a stale failure disappears once the user changes something.
    var error by remember { mutableStateOf<String?>(null) }

    // Both fields are filtered to digits, so `toIntOrNull` returns null only for empty text. The
    // five-digit cap (at most 99999) keeps the value far from Int overflow.
    val hours = totalHours.toIntOrNull()
    val minutes = sessionMinutes.toIntOrNull()
    val clockTime = if (hasClockTime) parseClockMinute(clockTimeText) else null
    // The `&&` chain short-circuits, so `minutes!!` is reached only after `minutes in 1..240` has
    // passed and is non-null. Example: 23:30 is 1410, plus 25 minutes gives 1435, which is within
    // 1440 and passes; 23:40 is 1420, plus 25 gives 1445, which fails because the session would
    // run past midnight.
    val canSave = title.isNotBlank() &&
        hours in 1..10_000 &&
        minutes in 1..240 &&
        !targetDate.isBefore(startDate) &&
        (repeat != RepeatType.WEEKLY || selectedWeekdays.isNotEmpty()) &&
        (!hasClockTime || (clockTime != null && clockTime + minutes!! <= 1440))

    // While a save is pending, outside taps and back presses are ignored, so the form cannot close
    // under an in-flight request.
    Dialog(
        onDismissRequest = { if (!isSaving) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(0.95f).padding(horizontal = 12.dp),
            shape = RoundedCornerShape(24.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 6.dp,
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        Text("통합 계획 등록", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                        Text(
                            "한 번 입력하면 여러 화면에 연결됩니다.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    TextButton(onClick = onDismiss, enabled = !isSaving) { Icon(Icons.Default.Close, "닫기") }
                }
                HorizontalDivider()
                Column(
                    modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState())
                        .padding(horizontal = 20.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // Trimming happens only at save time, so a title made only of spaces is
                    // rejected here by `isNotBlank` but is kept as typed while editing.
                    OutlinedTextField(title, { title = it; error = null }, label = { Text("무엇을 배우거나 달성할까요? *") }, placeholder = { Text("예: SQL로 분석하기") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    DateField("목표 날짜 *", targetDate) { targetDate = it; error = null }
                    OutlinedTextField(totalHours, { totalHours = it.filter(Char::isDigit).take(5); error = null }, label = { Text("총 필요 시간 *") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    // Three digits allow up to 999, but `canSave` accepts only 1 to 240, so larger
                    // values simply disable saving.
                    OutlinedTextField(sessionMinutes, { sessionMinutes = it.filter(Char::isDigit).take(3); error = null }, label = { Text("회당 방해받지 않는 시간 *") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                        Text("얼마나 자주 할까요?", style = MaterialTheme.typography.titleSmall)
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            listOf(RepeatType.DAILY to "매일", RepeatType.WEEKLY to "요일 선택", RepeatType.NONE to "한 번").forEach { (type, label) ->
                                FilterChip(selected = repeat == type, onClick = { repeat = type }, label = { Text(label) })
                            }
                        }
                        if (repeat == RepeatType.WEEKLY) {
                            WeekdayChips(selectedWeekdays) { selectedWeekdays = it; error = null }
                            Text("선택한 요일에 할 일과 습관을 표시합니다.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    HorizontalDivider()
                    Text("연결되는 기능", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                    // The habit link is listed only for repeating plans, matching the repeat type
                    // that is sent.
                    Text("목표·디데이 + 할 일 + 캘린더 표시${if (repeat != RepeatType.NONE) " + 습관" else ""}", style = MaterialTheme.typography.bodyMedium)
                    Text("집중을 완료하면 목표 시간과 연결된 할 일·습관 기록이 자동 반영됩니다. 실제로 수행하기 전에는 기록을 완료 처리하지 않습니다.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    // Collapsing the section only hides it. A changed start date, or a clock time
                    // left switched on, is still validated and submitted.
                    TextButton(onClick = { showOptions = !showOptions }, modifier = Modifier.fillMaxWidth()) { Text(if (showOptions) "추가 설정 접기 −" else "시작일·시간·메모 설정 +") }
                    if (showOptions) {
                        DateField("시작 날짜", startDate) { startDate = it; error = null }
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                            Text("캘린더에 시간 지정", Modifier.weight(1f))
                            Switch(hasClockTime, { hasClockTime = it; error = null })
                        }
                        if (hasClockTime) {
                            // Only digits and ':' are kept, capped at five characters, which is
                            // the length of "HH:MM". Malformed layouts are left for
                            // `parseClockMinute` to reject.
                            OutlinedTextField(clockTimeText, { clockTimeText = it.filter { c -> c.isDigit() || c == ':' }.take(5); error = null }, label = { Text("시작 시간") }, supportingText = { Text("예: 19:00") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                            // Mirrors the clock part of `canSave`. When the minutes field is
                            // empty, only a parse failure is flagged, because the midnight check
                            // needs a session length.
                            if (clockTime == null || (minutes != null && clockTime + minutes > 1440)) {
                                Text("올바른 시작 시간을 입력하세요.", color = MaterialTheme.colorScheme.error)
                            }
                        }
                        OutlinedTextField(memo, { memo = it }, label = { Text("메모") }, supportingText = { Text("선택 입력") }, minLines = 2, modifier = Modifier.fillMaxWidth())
                    }
                    // Shown even when the options section is collapsed, because the target date is
                    // always visible and can be moved before the start date.
                    if (targetDate.isBefore(startDate)) Text("목표 날짜가 시작 날짜보다 빠릅니다.", color = MaterialTheme.colorScheme.error)
                    error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    Spacer(Modifier.padding(bottom = 6.dp))
                }
                HorizontalDivider()
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    OutlinedButton(onDismiss, enabled = !isSaving, modifier = Modifier.weight(1f)) { Text("취소") }
                    // `isSaving` is set before calling `onSave`. On success `onDismiss` closes the
                    // dialog without resetting the flag, and only the error path re-enables the
                    // form.
                    Button(
                        onClick = {
                            isSaving = true
                            error = null
                            onSave(
                                IntegratedPlanInput(
                                    title = title.trim(),
                                    startDate = startDate,
                                    targetDate = targetDate,
                                    totalHours = hours ?: 20,
                                    sessionMinutes = minutes ?: 25,
                                    repeatType = repeat,
                                    repeatDays = if (repeat == RepeatType.WEEKLY) selectedWeekdays else emptySet(),
                                    clockTimeMinute = if (hasClockTime) clockTime else null,
                                    memo = memo,
                                ),
                                onDismiss,
                            ) { message -> error = message; isSaving = false }
                        },
                        enabled = canSave && !isSaving,
                        modifier = Modifier.weight(2f),
                    ) { Text(if (isSaving) "저장 중…" else "한 번에 등록") }
                }
            }
        }
    }
}

/**
 * Returns minutes since midnight, or null for any malformed or out-of-range text. For example,
 * "9:05" gives 9*60+5 = 545, while "24:00", "7:5" and "19" all give null.
 */
fun parseClockMinute(value: String): Int? {
    val parts = value.split(':')
    // Requires exactly one colon, a one- or two-character hour and an exactly two-character
    // minute. So "19:0" and "1:2:3" are rejected before any number parsing.
    if (parts.size != 2 || parts[0].length !in 1..2 || parts[1].length != 2) return null
    val hour = parts[0].toIntOrNull() ?: return null
    val minute = parts[1].toIntOrNull() ?: return null
    // The range checks reject values that are well formed but impossible, such as "25:10" or
    // "12:75". The largest accepted value is "23:59", which gives 1439.
    return if (hour in 0..23 && minute in 0..59) hour * 60 + minute else null
}
