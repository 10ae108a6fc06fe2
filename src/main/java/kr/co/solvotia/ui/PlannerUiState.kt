/*
 * Holds one immutable snapshot of planner data as read-only lists of entities, derived goal
 * progress and replan suggestions. Every field has a default, so the no-argument constructor
 * yields an empty state.
 */
package kr.co.solvotia.ui

import kr.co.solvotia.data.CalendarEventEntity
import kr.co.solvotia.data.FocusSessionEntity
import kr.co.solvotia.data.GoalEntity
import kr.co.solvotia.data.GoalProgress
import kr.co.solvotia.data.HabitCompletionEntity
import kr.co.solvotia.data.HabitEntity
import kr.co.solvotia.data.TaskEntity
import kr.co.solvotia.data.TaskOccurrenceCompletionEntity
import kr.co.solvotia.domain.ReplanSuggestion

/**
 * As a data class, a changed state is a new instance made with copy, and states compare by value;
 * active is null whenever no focus session is set.
 */
data class PlannerUiState(
    val goals: List<GoalEntity> = emptyList(),
    val tasks: List<TaskEntity> = emptyList(),
    val taskCompletions: List<TaskOccurrenceCompletionEntity> = emptyList(),
    val habits: List<HabitEntity> = emptyList(),
    val habitCompletions: List<HabitCompletionEntity> = emptyList(),
    val events: List<CalendarEventEntity> = emptyList(),
    val sessions: List<FocusSessionEntity> = emptyList(),
    val goalProgress: List<GoalProgress> = emptyList(),
    val active: FocusSessionEntity? = null,
    val suggestions: List<ReplanSuggestion> = emptyList()
)
