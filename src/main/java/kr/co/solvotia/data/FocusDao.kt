/*
 * Runs the Room queries for focus sessions, whose status moves among RUNNING, PAUSED, COMPLETED
 * and CANCELLED. Each state change is an UPDATE that only matches a row in an allowed prior status
 * and returns the number of rows changed. Callers can therefore treat 0 as a rejected transition.
 * Only completed sessions feed the duration sums.
 */
package kr.co.solvotia.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FocusDao {
    /**
     * Only the newest 300 sessions are emitted.
     */
    @Query("SELECT * FROM focus_sessions ORDER BY startedAt DESC LIMIT 300")
    fun observeAll(): Flow<List<FocusSessionEntity>>

    /**
     * Returns the most recently started running or paused session, or null if there is none.
     */
    @Query("SELECT * FROM focus_sessions WHERE status IN ('RUNNING','PAUSED') ORDER BY startedAt DESC LIMIT 1")
    suspend fun getActive(): FocusSessionEntity?

    @Query("SELECT * FROM focus_sessions WHERE status IN ('RUNNING','PAUSED') ORDER BY startedAt DESC LIMIT 1")
    fun observeActive(): Flow<FocusSessionEntity?>

    @Query("SELECT * FROM focus_sessions WHERE id = :id LIMIT 1")
    suspend fun get(id: String): FocusSessionEntity?

    @Query("UPDATE focus_sessions SET status = 'COMPLETED', actualDurationSeconds = :seconds, endedAt = :now, updatedAt = :now WHERE id = :id AND status IN ('RUNNING','PAUSED')")
    suspend fun complete(id: String, seconds: Long, now: Long): Int

    /**
     * Matches any status except COMPLETED, so an already cancelled session matches again and gets
     * a new endedAt.
     */
    @Query("UPDATE focus_sessions SET status = 'CANCELLED', endedAt = :now, updatedAt = :now WHERE id = :id AND status != 'COMPLETED'")
    suspend fun cancel(id: String, now: Long): Int

    /**
     * Clears segmentStartedAt, and resume sets it to now again.
     */
    @Query("UPDATE focus_sessions SET status = 'PAUSED', segmentStartedAt = NULL, updatedAt = :now WHERE id = :id AND status = 'RUNNING'")
    suspend fun pause(id: String, now: Long): Int

    // Resumes only while no other session is running.
    @Query("UPDATE focus_sessions SET status = 'RUNNING', lastResumedAt = :now, segmentStartedAt = :now, updatedAt = :now WHERE id = :id AND status = 'PAUSED' AND (SELECT COUNT(*) FROM focus_sessions WHERE status = 'RUNNING') = 0")
    suspend fun resume(id: String, now: Long): Int

    /**
     * ABORT makes inserting a duplicate id throw instead of overwriting.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(value: FocusSessionEntity)

    /**
     * The column aliases match DailyFocusTotal's fields, so Room maps each group to one object.
     */
    @Query("SELECT localDate, SUM(actualDurationSeconds) AS seconds FROM focus_sessions WHERE status = 'COMPLETED' GROUP BY localDate ORDER BY localDate DESC")
    fun observeDailyTotals(): Flow<List<DailyFocusTotal>>

    /**
     * COALESCE returns 0 instead of null when no completed session matches.
     */
    @Query("SELECT COALESCE(SUM(actualDurationSeconds),0) FROM focus_sessions WHERE status = 'COMPLETED' AND goalId = :goalId")
    suspend fun goalSeconds(goalId: Long): Long

    /**
     * Counts only completed sessions for that task on that one localDate.
     */
    @Query("SELECT COALESCE(SUM(actualDurationSeconds),0) FROM focus_sessions WHERE status = 'COMPLETED' AND taskId = :taskId AND localDate = :date")
    suspend fun taskSeconds(taskId: Long, date: Long): Long

    @Query("SELECT COALESCE(SUM(actualDurationSeconds),0) FROM focus_sessions WHERE status = 'COMPLETED' AND habitId = :habitId AND localDate = :date")
    suspend fun habitSeconds(habitId: Long, date: Long): Long
}
