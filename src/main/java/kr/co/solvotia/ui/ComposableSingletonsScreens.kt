/*
 * Holds the fixed UI pieces of the planner screens. Each piece is a composable lambda stored once
 * in an object val, so every caller reuses the same instance. The receiver type decides where a
 * piece fits: LazyItemScope pieces are list item content, RowScope pieces fill row-based slots
 * such as button content, and receiver-less pieces fill plain icon or label slots. Section headers
 * go through SectionTitle and empty sections through EmptyState, so their styling lives in those
 * functions. No piece takes parameters or reads state.
 */
package kr.co.solvotia.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// Shared, state-free composable lambdas used by the planner screens.
internal object `ComposableSingletons$ScreensKt` {

  internal val ddayTitle: @Composable LazyItemScope.() -> Unit =
    {
      SectionTitle("중요 D-day")
    }

  internal val todayTasksTitle: @Composable LazyItemScope.() -> Unit =
    {
      SectionTitle("오늘 할 일")
    }

  /**
   * The body text refers to a + button, so this copy goes stale if that button's symbol or
   * placement changes.
   */
  internal val noTasksToday: @Composable LazyItemScope.() -> Unit =
    {
      EmptyState(
        title = "할 일이 없습니다",
        body = "아래 + 버튼에서 오늘 할 일을 추가해 보세요.",
      )
    }

  /**
   * Same icon as startGoalFocusIcon. Only the description differs, and that is the only way
   * screen readers can tell the two start actions apart.
   */
  internal val startHabitFocusIcon: @Composable () -> Unit =
    {
      Icon(
        imageVector = Icons.Default.PlayArrow,
        contentDescription = "집중 시작",
      )
    }

  internal val habitsTitle: @Composable LazyItemScope.() -> Unit =
    {
      SectionTitle("습관")
    }

  /**
   * Uses the same EmptyState layout as the weekly-habits message further down, with different
   * copy.
   */
  internal val noHabits: @Composable LazyItemScope.() -> Unit =
    {
      EmptyState(
        title = "등록된 습관이 없습니다",
        body = "할 일과 습관을 연결하면 완료 기록이 함께 반영됩니다.",
      )
    }

  internal val todayEventsTitle: @Composable LazyItemScope.() -> Unit =
    {
      SectionTitle("오늘 일정")
    }

  internal val noEventsToday: @Composable LazyItemScope.() -> Unit =
    {
      EmptyState(
        title = "오늘 일정이 없습니다",
        body = "일정을 추가하면 캘린더와 오늘 화면에 함께 표시됩니다.",
      )
    }

  internal val replanTitle: @Composable LazyItemScope.() -> Unit =
    {
      SectionTitle("재계획 제안")
    }

  /**
   * rejectLabel and approveLabel carry only text, so any icon, colour or enabled state comes from
   * the slot that hosts them.
   */
  internal val rejectLabel: @Composable RowScope.() -> Unit =
    {
      Text("거절")
    }

  internal val approveLabel: @Composable RowScope.() -> Unit =
    {
      Text("변경 승인")
    }

  /**
   * The left chevron means previous and the right chevron means next. Each has a description, so
   * screen readers still announce the icon-only month buttons.
   */
  internal val previousMonthIcon: @Composable () -> Unit =
    {
      Icon(
        imageVector = Icons.Default.ChevronLeft,
        contentDescription = "이전 달",
      )
    }

  internal val nextMonthIcon: @Composable () -> Unit =
    {
      Icon(
        imageVector = Icons.Default.ChevronRight,
        contentDescription = "다음 달",
      )
    }

  internal val addEventLabel: @Composable RowScope.() -> Unit =
    {
      Text("일정 추가")
    }

  internal val nothingOnDate: @Composable LazyItemScope.() -> Unit =
    {
      EmptyState(
        title = "표시할 항목이 없습니다",
        body = "선택한 날짜에 일정이나 할 일이 없습니다.",
      )
    }

  internal val noGoals: @Composable LazyItemScope.() -> Unit =
    {
      EmptyState(
        title = "첫 목표를 만들어 보세요",
        body = "목표에 할 일과 집중 기록을 연결하면 진행률이 자동 계산됩니다.",
      )
    }

  /**
   * Shares the PlayArrow image with startHabitFocusIcon, so its description must stay different
   * from that one.
   */
  internal val startGoalFocusIcon: @Composable () -> Unit =
    {
      Icon(
        imageVector = Icons.Default.PlayArrow,
        contentDescription = "목표 집중 시작",
      )
    }

  internal val noteSearchLabel: @Composable () -> Unit =
    {
      Text("메모 검색")
    }

  /**
   * A null description marks the icon as decorative, so accessibility services skip it and any
   * meaning must come from text beside it.
   */
  internal val searchIcon: @Composable () -> Unit =
    {
      Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null,
      )
    }

  /**
   * Emits a bold headline, then a plain explanation, as two sibling Texts with no layout of their
   * own, so how they stack depends on the container that invokes them. The figure of three
   * sessions is only copy here; nothing in this object counts sessions.
   */
  internal val moreRecordsNeededText: @Composable () -> Unit =
    {
      Text(
        text = "분석할 기록이 더 필요합니다",
        fontWeight = FontWeight.Bold,
      )
      Text("완료한 집중 세션이 3개 이상 쌓이면 기록 추세를 확인하기 쉬워집니다.")
    }

  /**
   * Reuses moreRecordsNeededText as the card content instead of repeating the two texts, so editing
   * that value also changes this card.
   */
  internal val moreRecordsNeededCard: @Composable LazyItemScope.() -> Unit =
    {
      PlannerCard(
        content = moreRecordsNeededText,
      )
    }

  /**
   * Needs a RowScope receiver, so it can only be passed where such a receiver exists, such as
   * button content.
   */
  internal val manualRecordLabel: @Composable RowScope.() -> Unit =
    {
      Text("수동 기록")
    }

  internal val noRecords: @Composable LazyItemScope.() -> Unit =
    {
      EmptyState(
        title = "아직 집중 기록이 없습니다",
        body = "할 일이나 목표에서 집중을 시작하고 완료해 보세요.",
      )
    }

  internal val weeklyHabitsTitle: @Composable LazyItemScope.() -> Unit =
    {
      SectionTitle("이번 주 습관")
    }

  /**
   * Differs from noHabits only in its copy, which speaks of weekly completion.
   */
  internal val noWeeklyHabits: @Composable LazyItemScope.() -> Unit =
    {
      EmptyState(
        title = "습관이 없습니다",
        body = "습관을 추가하면 주간 완료 현황이 표시됩니다.",
      )
    }
}
