package kr.co.solvotia.data

/**
 * The ids of the rows one integrated plan created; the habit, event and note are optional.
 */
data class IntegratedPlanResult(
    val goalId: Long,
    val taskId: Long,
    val habitId: Long?,
    val eventId: Long?,
    val noteId: Long?,
)
