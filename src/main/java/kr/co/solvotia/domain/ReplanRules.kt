package kr.co.solvotia.domain

import java.time.LocalDate
import kr.co.solvotia.data.RepeatType
import kr.co.solvotia.data.TaskEntity

/**
 * 자동 재배치 규칙.
 *
 * 대상: 반복값이 NONE(=1회성)이고, 날짜가 하루 이상 지났으며, 완료 기록이 없는 태스크.
 * 각 후보는 원래 날짜에서 오늘로 옮기는 제안이 된다.
 */
object ReplanRules {

    fun suggestions(
        tasks: List<TaskEntity>,
        completedKeys: Set<Pair<Long, Long>>,   // (taskId, epochDay)
        today: LocalDate,
    ): List<ReplanSuggestion> {
        // Only one-off tasks dated strictly before today with no (id, date) completion are
        // suggested, each moved to today.
        return tasks
            .filter { task ->
                task.repeatType == RepeatType.NONE &&
                    task.date < today.toEpochDay() &&
                    (task.id to task.date) !in completedKeys
            }
            .map { ReplanSuggestion(it, LocalDate.ofEpochDay(it.date), today) }
    }
}
