package kr.co.solvotia.domain

import kr.co.solvotia.data.CalendarEventEntity

/**
 * 일정 충돌 규칙.
 * 반복 일정은 기준 날짜(date) 기준으로 동일 시점·겹침에 대해 충돌 처리한다.
 */
object CalendarRules {

    /**
     * [candidate]와 [others] 중 시간 충돌하는 일정을 반환한다.
     * 종일 일정 및 시간 정보가 없는 일정은 충돌 판정에서 제외한다.
     */
    fun conflicts(candidate: CalendarEventEntity, others: List<CalendarEventEntity>): List<CalendarEventEntity> {
        // A candidate that is all-day, or lacks either time, conflicts with nothing.
        if (candidate.allDay || candidate.startMinute == null || candidate.endMinute == null) return emptyList()
        return others.filter { other ->
            if (other.id == candidate.id) return@filter false
            // Only exact date equality is compared, so repeats falling on other days are not
            // checked.
            if (other.date != candidate.date) return@filter false
            if (other.allDay || other.startMinute == null || other.endMinute == null) return@filter false
            // [start, end) 반열림 구간 겹침 판정
            candidate.startMinute < other.endMinute && other.startMinute < candidate.endMinute
        }
    }
}
