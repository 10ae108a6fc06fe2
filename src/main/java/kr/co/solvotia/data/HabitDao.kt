/*
 * Room access for habits and their dated completions, both exposed as live Flows, plus lookup by
 * id and edits.
 */
package kr.co.solvotia.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Archived habits sort after active ones; complete skips a duplicate habit and date and returns
 * -1; uncomplete deletes that same key; BETWEEN includes both ends, so start equal to end counts
 * one date.
 */
@Dao
interface HabitDao{@Query("SELECT * FROM habits ORDER BY isArchived, name") fun observeAll():Flow<List<HabitEntity>>;@Query("SELECT * FROM habit_completions") fun observeCompletions():Flow<List<HabitCompletionEntity>>;@Query("SELECT * FROM habits WHERE id=:id") suspend fun get(id:Long):HabitEntity?;@Insert suspend fun insert(value:HabitEntity):Long;@Update suspend fun update(value:HabitEntity);@Delete suspend fun delete(value:HabitEntity);@Insert(onConflict=OnConflictStrategy.IGNORE) suspend fun complete(value:HabitCompletionEntity):Long;@Query("DELETE FROM habit_completions WHERE habitId=:habitId AND date=:date") suspend fun uncomplete(habitId:Long,date:Long);@Query("SELECT COUNT(*) FROM habit_completions WHERE habitId=:habitId AND date BETWEEN :start AND :end") suspend fun completionCount(habitId:Long,start:Long,end:Long):Int}
