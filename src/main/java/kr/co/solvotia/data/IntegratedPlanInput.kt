package kr.co.solvotia.data

import java.time.LocalDate

/**
 * One form's worth of plan: repeatDays are ISO weekdays (1 = Monday .. 7 = Sunday), and
 * clockTimeMinute, when given, is the minute of the day the calendar entry starts.
 */
data class IntegratedPlanInput(
    val title: String,
    val startDate: LocalDate,
    val targetDate: LocalDate,
    val totalHours: Int,
    val sessionMinutes: Int,
    val repeatType: RepeatType,
    val repeatDays: Set<Int> = emptySet(),
    val clockTimeMinute: Int? = null,
    val memo: String = "",
) {
    /**
     * Refuses what IntegratedPlanForm's canSave refuses, with a message the form shows.
     */
    fun validate() {
        require(title.isNotBlank()) { "제목을 입력하세요." }
        require(totalHours in 1..10_000) { "총 필요 시간은 1~10000시간이어야 합니다." }
        require(sessionMinutes in 1..240) { "회당 시간은 1~240분이어야 합니다." }
        require(!targetDate.isBefore(startDate)) { "목표 날짜가 시작 날짜보다 빠릅니다." }
        require(repeatType != RepeatType.WEEKLY || repeatDays.isNotEmpty()) { "반복할 요일을 선택하세요." }
        require(clockTimeMinute == null || (clockTimeMinute in 0..1439 && clockTimeMinute + sessionMinutes <= 1440)) { "올바른 시작 시간을 입력하세요." }
    }
}
