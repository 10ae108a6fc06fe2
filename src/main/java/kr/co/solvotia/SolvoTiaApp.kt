/*
 * Builds the planner's whole Compose interface from one PlannerViewModel. SolvoTiaApp waits for
 * the settings flow, applies a light or dark Material theme, and shows either the first-run screen
 * or Planner. Finishing the first run only saves settings; the next settings emission is what
 * swaps the screens. Planner keeps the selected tab and which dialogs are open as local Compose
 * state, and passes the view model's ui state to every screen. It composes its dialogs after the
 * Scaffold so they draw above it, and SettingsDialog edits a local copy of the settings that it
 * hands back through saveSettings.
 */
package kr.co.solvotia

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.Notes
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import kr.co.solvotia.data.CalendarEventEntity
import kr.co.solvotia.data.HabitEntity
import kr.co.solvotia.data.UserSettings
import kr.co.solvotia.ui.ActiveSessionBar
import kr.co.solvotia.ui.AddKind
import kr.co.solvotia.ui.CalendarScreen
import kr.co.solvotia.ui.EditTarget
import kr.co.solvotia.ui.EditorDialog
import kr.co.solvotia.ui.FocusStartDialog
import kr.co.solvotia.ui.FocusTargets
import kr.co.solvotia.ui.GoalsScreen
import kr.co.solvotia.ui.IntegratedPlanForm
import kr.co.solvotia.ui.ItemEditor
import kr.co.solvotia.ui.ManualRecordDialog
import kr.co.solvotia.ui.NotesScreen
import kr.co.solvotia.ui.PlannerViewModel
import kr.co.solvotia.ui.RecordsScreen
import kr.co.solvotia.ui.SwitchRow
import kr.co.solvotia.ui.TodayScreen
import kr.co.solvotia.ui.addKindLabel

/**
 * Entry order is the order of the bottom bar items, and label doubles as the top bar title of the
 * selected tab.
 */
private enum class Tab(val label: String, val icon: ImageVector) {
    TODAY("오늘", Icons.Default.Home),
    CALENDAR("캘린더", Icons.Default.CalendarMonth),
    GOALS("목표", Icons.Default.Flag),
    NOTES("메모", Icons.Default.Notes),
    RECORDS("기록", Icons.Default.Insights),
}

/**
 * The planner: nothing until the settings have loaded, then the first-run screen until it is
 * done, then the five screens. darkMode picks the colour scheme of everything below.
 */
@Composable
fun SolvoTiaApp(vm: PlannerViewModel = viewModel()) {
    // While the settings flow holds null, the function returns before emitting anything, so the
    // screen stays blank until the next non-null value recomposes it.
    val settings = vm.settings.collectAsStateWithLifecycle().value ?: return
    MaterialTheme(colorScheme = if (settings.darkMode) darkColorScheme() else lightColorScheme()) {
        Surface(Modifier.fillMaxSize()) {
            if (settings.onboardingDone) Planner(vm, settings)
            else FirstRun { vm.saveSettings(settings.copy(onboardingDone = true)) }
        }
    }
}

@Composable
private fun FirstRun(onStart: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("목표와 하루를 한곳에서", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text("목표, 할 일, 습관, 일정, 메모를 연결하고 집중한 시간을 기록합니다.", textAlign = TextAlign.Center)
        Button(onClick = onStart) { Text("시작하기") }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Planner(vm: PlannerViewModel, settings: UserSettings) {
    // Collected with the lifecycle, so the ui flow is followed only while the screen's lifecycle
    // is at least started.
    val ui by vm.ui.collectAsStateWithLifecycle()
    // Only the tab survives recreation, through rememberSaveable. Every menu and dialog flag below
    // uses plain remember, so it is closed again after, for example, a configuration change.
    var tab by rememberSaveable { mutableStateOf(Tab.TODAY) }
    var addMenu by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<EditTarget?>(null) }
    // Kept as the state object itself rather than a delegated var, so TodayScreen can set it to
    // open the habit editor.
    val editHabit = remember { mutableStateOf<HabitEntity?>(null) }
    var planForm by remember { mutableStateOf(false) }
    var settingsOpen by remember { mutableStateOf(false) }
    var manualOpen by remember { mutableStateOf(false) }
    // Filled by the item editor's conflict callback; a non-empty list opens the alert at the end.
    var conflicts by remember { mutableStateOf<List<CalendarEventEntity>>(emptyList()) }
    // One FocusTargets instance, remembered across recompositions, is passed to TodayScreen,
    // GoalsScreen and FocusStartDialog alike.
    val focus = remember { FocusTargets() }
    // Screens open the general editor by calling this with a target; a non-null editing value
    // composes ItemEditor below.
    val edit = { target: EditTarget -> editing = target }
    Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = { Text(tab.label) },
                    actions = { IconButton(onClick = { settingsOpen = true }) { Icon(Icons.Default.Settings, "설정") } },
                )
                // The session bar appears under the title only while ui.active is non-null.
                ui.active?.let { ActiveSessionBar(it, ui, vm) }
            }
        },
        bottomBar = {
            NavigationBar {
                Tab.entries.forEach {
                    NavigationBarItem(selected = tab == it, onClick = { tab = it }, icon = { Icon(it.icon, null) }, label = { Text(it.label) })
                }
            }
        },
        floatingActionButton = {
            Box {
                FloatingActionButton(onClick = { addMenu = true }) { Icon(Icons.Default.Add, "추가") }
                DropdownMenu(addMenu, { addMenu = false }) {
                    // Each item closes the menu first, then opens the editor with a target that
                    // carries only the chosen kind.
                    AddKind.entries.forEach { kind ->
                        DropdownMenuItem(text = { Text(addKindLabel(kind)) }, onClick = { addMenu = false; editing = EditTarget(kind) })
                    }
                    // The combined plan form is a separate dialog rather than an EditTarget, so it
                    // has its own flag.
                    DropdownMenuItem(text = { Text("통합 계획") }, onClick = { addMenu = false; planForm = true })
                }
            }
        },
    ) { padding ->
        Box(Modifier.padding(padding)) {
            // Only the selected tab's screen is in the composition, so switching tabs discards the
            // remembered local state of the screen left behind.
            when (tab) {
                Tab.TODAY -> TodayScreen(ui, vm, settings, focus, editHabit, edit)
                Tab.CALENDAR -> CalendarScreen(ui, vm, settings, edit)
                Tab.GOALS -> GoalsScreen(ui, vm, focus, edit)
                Tab.NOTES -> NotesScreen(vm, edit)
                Tab.RECORDS -> RecordsScreen(ui, vm, settings) { manualOpen = true }
            }
        }
    }
    // Closing the editor clears editing, and any conflicts it reports are stored so the alert
    // below lists them.
    editing?.let { ItemEditor(it, ui, vm, { found -> conflicts = found }) { editing = null } }
    // The habit editor opened from TodayScreen reuses ItemEditor with a HABIT target and discards
    // any reported conflicts.
    editHabit.value?.let { ItemEditor(EditTarget(AddKind.HABIT, it), ui, vm, {}) { editHabit.value = null } }
    if (planForm) IntegratedPlanForm(onDismiss = { planForm = false }, onSave = vm::createIntegratedPlan)
    if (settingsOpen) SettingsDialog(settings, vm::saveSettings) { settingsOpen = false }
    if (manualOpen) ManualRecordDialog(ui, vm) { manualOpen = false }
    // Composed on every pass with no flag of its own here; whether it shows anything is left to
    // FocusStartDialog and the focus state.
    FocusStartDialog(focus, settings.defaultFocusMinutes, vm)
    // Event titles are joined one per line. Dismissing and confirming both empty the list, which
    // removes the alert.
    if (conflicts.isNotEmpty()) {
        AlertDialog(
            onDismissRequest = { conflicts = emptyList() },
            title = { Text("일정이 겹칩니다") },
            text = { Text(conflicts.joinToString("\n") { it.title }) },
            confirmButton = { TextButton(onClick = { conflicts = emptyList() }) { Text("확인") } },
        )
    }
}

@Composable
private fun SettingsDialog(settings: UserSettings, onSave: (UserSettings) -> Unit, onDismiss: () -> Unit) {
    // These copies are read from settings once, when the dialog enters the composition. Since the
    // dialog leaves the composition when closed, each reopening starts from the current settings.
    var use24Hour by remember { mutableStateOf(settings.use24Hour) }
    var monday by remember { mutableStateOf(settings.weekStartsMonday) }
    var minutes by remember { mutableStateOf(settings.defaultFocusMinutes.toString()) }
    var dark by remember { mutableStateOf(settings.darkMode) }
    EditorDialog(
        "설정",
        true,
        {
            // Minutes that do not parse keep the old value. An emptied field gives null from
            // toIntOrNull and falls back, while "0045" saves 45 and "0" saves 0.
            onSave(settings.copy(use24Hour = use24Hour, weekStartsMonday = monday, darkMode = dark,
                defaultFocusMinutes = minutes.toIntOrNull() ?: settings.defaultFocusMinutes))
        },
        null,
        onDismiss,
    ) {
        SwitchRow("24시간제", use24Hour) { use24Hour = it }
        SwitchRow("월요일에 주 시작", monday) { monday = it }
        SwitchRow("다크 모드", dark) { dark = it }
        // Non-digits are dropped and at most four characters are kept, so typing 12a5 leaves 125
        // and pasting 123456 leaves 1234, which caps the value at 9999.
        OutlinedTextField(minutes, { minutes = it.filter(Char::isDigit).take(4) }, label = { Text("기본 집중 시간(분)") }, singleLine = true)
    }
}
