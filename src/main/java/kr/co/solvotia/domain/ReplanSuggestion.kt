package kr.co.solvotia.domain

import java.time.LocalDate
import kr.co.solvotia.data.TaskEntity

/** 재배치 후보. */
data class ReplanSuggestion(
    val task: TaskEntity,
    val fromDate: LocalDate,
    val toDate: LocalDate,
)
