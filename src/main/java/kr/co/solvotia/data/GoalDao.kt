/*
 * Room access for goals: a live list ordered by targetDate, lookup by id, insert, update and
 * delete, and a live per-goal rollup of completed focus time.
 */
package kr.co.solvotia.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * The rollup left-joins tasks and then completed sessions, so a goal with no matches still gets a
 * row where SUM is null and the count is 0; sessions tied to a goal only through goalId are not
 * counted.
 */
@Dao
interface GoalDao{@Query("SELECT * FROM goals ORDER BY targetDate") fun observeAll():Flow<List<GoalEntity>>;@Query("SELECT * FROM goals WHERE id=:id") suspend fun get(id:Long):GoalEntity?;@Insert suspend fun insert(value:GoalEntity):Long;@Update suspend fun update(value:GoalEntity);@Delete suspend fun delete(value:GoalEntity);@Query("SELECT goals.id AS goalId, SUM(focus_sessions.actualSeconds) AS actualSeconds, COUNT(DISTINCT focus_sessions.taskId) AS completedTasks FROM goals LEFT JOIN tasks ON tasks.goalId=goals.id LEFT JOIN focus_sessions ON focus_sessions.taskId=tasks.id AND focus_sessions.status='COMPLETED' GROUP BY goals.id") fun observeFocusProgress():Flow<List<GoalProgress>>}
