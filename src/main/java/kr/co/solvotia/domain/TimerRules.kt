package kr.co.solvotia.domain

/**
 * 뽀모도로 타이머 경과 시간 계산.
 *
 * elapsed = (now - startedAt) - totalPaused - (now - pauseStartedAt, 일시정지 중일 때만)
 */
object TimerRules {

    /**
     * 현재 시각 [now] 기준 경과 시간(ms)을 계산한다. 음수는 0으로 클램프한다.
     * @param totalPaused 누적 일시정지 시간(ms).
     * @param pauseStartedAt 일시정지 시작 시각. null이면 미일시정지 상태다.
     */
    fun elapsedMillis(startedAt: Long, now: Long, totalPaused: Long, pauseStartedAt: Long?): Long {
        // While paused, the running pause is subtracted too: start 0, now 10000, totalPaused 2000,
        // paused at 9000 gives 7000.
        val extraPause = if (pauseStartedAt != null) (now - pauseStartedAt) else 0L
        val elapsed = (now - startedAt) - totalPaused - extraPause
        return elapsed.coerceAtLeast(0L)
    }
}
