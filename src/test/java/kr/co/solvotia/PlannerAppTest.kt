/*
 * Drives the app through its UI with Robolectric and the Compose test rule, one user job per test.
 * Helpers find, scroll to, click and type into nodes by text, content description or test tag.
 * Most waits poll for up to ten seconds because database writes arrive asynchronously. Some setup
 * goes straight to the app's repository or settings store instead of the UI, and every test begins
 * with startPlanner to get past onboarding when it shows.
 */
package kr.co.solvotia

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kr.co.solvotia.data.RepeatType
import kr.co.solvotia.data.TaskEntity
import kr.co.solvotia.data.UserSettings
import kr.co.solvotia.domain.DateRules
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each job as a user runs it: MainActivity with the manifest's SolvoTiaApplication. The database
 * and the settings outlive a test in this JVM, so every test names its own items.
 */
@RunWith(RobolectricTestRunner::class)
class PlannerAppTest {
    /**
     * Launches MainActivity for each test; rule.activity gives access to its application's
     * repository and settings store.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = rule.activity.application as SolvoTiaApplication
    private val today = LocalDate.now()

    /**
     * Counts matches without asserting, so callers can poll on the result or compare it to zero.
     */
    private fun count(m: SemanticsMatcher) = rule.onAllNodes(m).fetchSemanticsNodes().size
    // Lazy lists compose only what is on screen, so a node not found is scrolled to.
    private fun waitFor(m: SemanticsMatcher) = rule.waitUntil(10_000) {
        // && binds tighter than ||, so the node counts as found if it already exists, or if
        // scrolling the list to it succeeds and it then exists. A failed scroll, for instance
        // before the list has loaded, is caught and retried until the ten-second timeout throws.
        count(m) > 0 || runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(m) }.isSuccess && count(m) > 0
    }
    /**
     * Polls until no node matches; used where an item should disappear after an action.
     */
    private fun waitGone(m: SemanticsMatcher) = rule.waitUntil(10_000) { count(m) == 0 }
    private fun waitFor(text: String) = waitFor(hasText(text))
    private fun click(m: SemanticsMatcher) {
        waitFor(m)
        // The click action, as accessibility services send it, so the "+" button over a list cannot take it.
        rule.onAllNodes(m).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }
    private fun click(text: String) = click(hasText(text))
    /**
     * Finds the field by its label text among editable nodes and replaces its whole content, so no
     * earlier text remains before the value.
     */
    private fun type(label: String, value: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)
    /**
     * Limits the match to nodes inside a selectable group, so a tab label such as "목표" is not
     * confused with the same text in a list or menu.
     */
    private fun tab(label: String) = click(hasText(label) and hasAnyAncestor(SemanticsMatcher.keyIsDefined(androidx.compose.ui.semantics.SemanticsProperties.SelectableGroup)))
    /**
     * Matches m only below a node carrying the card's title, so per-card controls such as the
     * start icon reach the right card.
     */
    private fun inCard(m: SemanticsMatcher, title: String) = m and hasAnyAncestor(hasText(title))

    /**
     * Writes settings straight to the store, replacing every field with the given object.
     */
    private fun settings(value: UserSettings) = runBlocking { app.settingsStore.save(value) }

    /**
     * Waits for either the onboarding button or the records tab, because onboarding shows only
     * until it has been finished in the stored settings.
     */
    private fun startPlanner() {
        rule.waitUntil(10_000) { count(hasText("시작하기") or hasText("기록")) > 0 }
        if (count(hasText("시작하기")) > 0) click("시작하기")
        waitFor("기록")
    }

    /**
     * Opens the "+" menu, picks the kind inside its popup so a tab with the same name is not
     * clicked, fills each labelled field, and saves.
     */
    private fun add(kind: String, vararg fields: Pair<String, String>) {
        click(hasContentDescription("추가"))
        click(hasText(kind) and hasAnyAncestor(isPopup()))
        fields.forEach { (label, value) -> type(label, value) }
        click("저장")
    }

    /**
     * Saves through the repository without the dialog; the date is stored as an epoch day.
     */
    private fun addTask(title: String, date: LocalDate = today, repeat: RepeatType = RepeatType.NONE, weekdays: String = "") =
        runBlocking { app.repository.saveTask(TaskEntity(title = title, date = date.toEpochDay(), repeatType = repeat, repeatWeekdays = weekdays)) }

    @Test
    fun startShowsTheFiveScreens() {
        startPlanner()
        for (label in listOf("캘린더", "목표", "메모", "기록", "오늘")) tab(label)
        waitFor("오늘 할 일")
    }

    @Test
    fun firstRunShowsUntilItsButtonIsPressed() {
        startPlanner()
        // Resets onboardingDone so the first-run screen shows again. After recreation it must stay
        // gone, which shows the flag was stored.
        settings(UserSettings(onboardingDone = false))
        click("시작하기")
        waitFor("오늘 할 일")
        rule.activityRule.scenario.recreate()
        waitFor("오늘 할 일")
        assertEquals(0, count(hasText("시작하기")))
    }

    @Test
    fun settingsSetFocusMinutesAndWeekStart() {
        startPlanner()
        click(hasContentDescription("설정"))
        // 500 minutes is entered here, but the focus dialog opened afterwards must show 240.
        type("기본 집중 시간(분)", "500")
        click("저장")
        addTask("설정 확인 할 일")
        click(inCard(hasContentDescription("시작"), "설정 확인 할 일"))
        waitFor(hasSetTextAction() and hasText("240"))
        click("취소")

        // With Sunday weeks the grid begins on the Sunday on or before the 1st, and the Saturday
        // before it must be absent.
        settings(UserSettings(onboardingDone = true, weekStartsMonday = false))
        tab("캘린더")
        val sunday = YearMonth.now().atDay(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
        waitFor(hasTestTag(sunday.toString()))
        assertEquals(0, count(hasTestTag(sunday.minusDays(1).toString())))
        // Puts back default settings with onboarding done, for the tests that follow in this JVM.
        settings(UserSettings(onboardingDone = true))
    }

    @Test
    fun taskAddedTodayIsCheckedDone() {
        startPlanner()
        add("할 일", "제목 *" to "우유 사기")
        waitFor("우유 사기")
        click(inCard(isToggleable(), "우유 사기"))
        // This is polled because the completion is written asynchronously, and the checkbox
        // updates only after the state flows back.
        rule.waitUntil(10_000) { runCatching { rule.onNode(inCard(isToggleable(), "우유 사기")).assertIsOn() }.isSuccess }
    }

    @Test
    fun habitIsMarkedDoneForToday() {
        startPlanner()
        add("습관", "이름 *" to "물 마시기")
        click(inCard(isToggleable(), "물 마시기"))
        rule.waitUntil(10_000) { runCatching { rule.onNode(inCard(isToggleable(), "물 마시기")).assertIsOn() }.isSuccess }
        tab("기록")
        // The weekly line must now show one completion and "not achieved".
        waitFor("이번 주 1회 · 미달성")
    }

    @Test
    fun habitDoneEveryDayOfTheWeekIsAchieved() {
        startPlanner()
        add("습관", "이름 *" to "스트레칭")
        waitFor("스트레칭")
        val habit = runBlocking { app.repository.habits.first() }.first { it.name == "스트레칭" }
        // Completions are written through the repository for all seven days starting from Monday
        // of this week.
        val monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        runBlocking { (0L..6L).forEach { app.repository.setHabitCompleted(habit.id, monday.plusDays(it), true) } }
        tab("기록")
        waitFor("이번 주 7회 · 달성")
    }

    @Test
    fun overlappingEventShowsAConflict() {
        startPlanner()
        add("일정", "제목 *" to "팀 회의")
        waitFor("팀 회의")
        // The first event takes the dialog's default times, and this one is expected to overlap
        // them. The conflict warning and the other event's title must then show inside the dialog.
        add("일정", "제목 *" to "치과 예약", "시작 시간" to "09:30", "종료 시간" to "11:00")
        waitFor("일정이 겹칩니다")
        rule.onNode(hasText("팀 회의") and hasAnyAncestor(isDialog())).assertExists()
    }

    @Test
    fun integratedPlanCreatesGoalTaskAndHabit() {
        startPlanner()
        click(hasContentDescription("추가"))
        click(hasText("통합 계획") and hasAnyAncestor(isPopup()))
        // Submit stays disabled until the required title is filled.
        rule.onNodeWithText("한 번에 등록").assertIsNotEnabled()
        type("무엇을 배우거나 달성할까요? *", "영어 회화")
        click("한 번에 등록")
        // Once the plan's rows exist, the title should appear on at least three nodes, and a goal
        // D-day one month ahead should be listed.
        rule.waitUntil(10_000) { count(hasText("영어 회화")) >= 3 }
        waitFor(DateRules.dDay(today.plusMonths(1), today))
    }

    @Test
    fun replanApprovedMovesTheTaskAndRejectedHides() {
        startPlanner()
        // Tasks dated in the past are expected to come back as replan suggestions.
        addTask("밀린 보고서", today.minusDays(2))
        addTask("밀린 청소", today.minusDays(1))
        click(inCard(hasText("변경 승인"), "밀린 보고서"))
        // The rejected task must leave the screen entirely, because its own date is yesterday and
        // it is not listed as a task for today.
        click(inCard(hasText("거절"), "밀린 청소"))
        waitGone(hasText("밀린 청소"))
        // After approval, the report's suggestion row is gone and its start button is in today's
        // task list.
        waitGone(hasText("${today.minusDays(2)} → $today"))
        rule.onNode(inCard(hasContentDescription("시작"), "밀린 보고서")).assertExists()
    }

    @Test
    fun calendarNextMonthListsAWeeklyTaskOnItsWeekday() {
        startPlanner()
        val day = YearMonth.now().plusMonths(1).atDay(10)
        // Repeat weekdays use ISO numbers, Monday 1 to Sunday 7; here that is the weekday of the
        // 10th of next month.
        addTask("주간 운동", today, RepeatType.WEEKLY, day.dayOfWeek.value.toString())
        tab("캘린더")
        click(hasContentDescription("다음 달"))
        click(hasTestTag(day.toString()))
        waitFor("주간 운동")
        // The next day falls on another weekday, so the weekly task must not be listed.
        click(hasTestTag(day.plusDays(1).toString()))
        waitGone(hasText("주간 운동"))
    }

    @Test
    fun noteIsFoundByAWordOfItsBody() {
        startPlanner()
        add("메모", "제목 *" to "회의록", "내용" to "분기 예산 검토")
        tab("메모")
        // A word found only in the body must still find the note, and an unrelated word must hide
        // it.
        type("메모 검색", "예산")
        waitFor("회의록")
        type("메모 검색", "휴가")
        waitGone(hasText("회의록"))
    }

    @Test
    fun timeGoalShowsRecordedMinutesAndBar() {
        startPlanner()
        click(hasContentDescription("추가"))
        click(hasText("목표") and hasAnyAncestor(isPopup()))
        type("이름 *", "자격증 공부")
        // Switches the goal to the time type before setting its 60-minute target.
        click("시간")
        type("목표 시간(분)", "60")
        click("저장")
        tab("기록")
        click("수동 기록")
        click("목표 · 자격증 공부")
        type("시간(분)", "30")
        click("저장")
        tab("목표")
        // 30 of 60 minutes must show both as text and as a progress bar at 0.5.
        waitFor("30분 / 60분")
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.5f, 0f..1f))).assertExists()
    }

    @Test
    fun manualHabitRecordShowsInTheDailyTotal() {
        startPlanner()
        add("습관", "이름 *" to "명상")
        tab("기록")
        click("수동 기록")
        click("습관 · 명상")
        // A fixed past date keeps this total apart from sessions recorded today.
        type("날짜", "2001-01-01")
        click("저장")
        // The day total and the session row are checked separately, and 30 minutes is expected as
        // the manual record's default length.
        waitFor("2001-01-01 · 30분")
        waitFor(hasText("2001-01-01 ", substring = true) and hasText(" · 30분 · 수동 기록", substring = true))
    }

    @Test
    fun focusOnATaskIsPausedResumedCompletedAndRecorded() {
        startPlanner()
        addTask("집중 과제")
        addTask("취소할 과제")
        click(inCard(hasContentDescription("시작"), "집중 과제"))
        click("시작")
        click("일시정지")
        click("재개")
        click("완료")
        waitGone(hasText("일시정지"))
        click(inCard(hasContentDescription("시작"), "취소할 과제"))
        click("시작")
        // A cancelled session must not reach the records list, unlike the completed one.
        click("취소")
        waitGone(hasText("일시정지"))
        tab("기록")
        waitFor("집중 과제")
        assertEquals(0, count(hasText("취소할 과제")))
    }
}
