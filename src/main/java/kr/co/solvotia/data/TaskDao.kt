/*
 * Room queries for tasks and their per-date completions. Whole-table flows feed observers, and
 * finishing a task occurrence inserts a row keyed by task and date.
 */
package kr.co.solvotia.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao interface TaskDao {
    @Query("SELECT * FROM tasks") fun observeAll(): Flow<List<TaskEntity>>
    @Query("SELECT * FROM task_occurrence_completions") fun observeCompletions(): Flow<List<TaskOccurrenceCompletionEntity>>
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insert(value: TaskEntity): Long
    @Update suspend fun update(value: TaskEntity)
    @Delete suspend fun delete(value: TaskEntity)
    @Query("SELECT * FROM tasks WHERE id = :id") suspend fun get(id: Long): TaskEntity?
    @Insert(onConflict = OnConflictStrategy.IGNORE) suspend fun complete(value: TaskOccurrenceCompletionEntity): Long
    @Query("DELETE FROM task_occurrence_completions WHERE taskId = :taskId AND date = :date") suspend fun uncomplete(taskId: Long, date: Long)
    /**
     * Moves only one-off tasks; returns 0 when the id is missing or the task repeats.
     */
    @Query("UPDATE tasks SET date = :newDate WHERE id = :taskId AND repeatType = 'NONE'") suspend fun moveOneOff(taskId: Long, newDate: Long): Int
}
