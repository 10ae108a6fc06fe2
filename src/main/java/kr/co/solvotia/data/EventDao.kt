/*
 * Room access for calendar events: a live Flow of all events, plus insert, update and delete.
 */
package kr.co.solvotia.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface EventDao {
    @Query("SELECT * FROM calendar_events ORDER BY date DESC, startMinute ASC, id DESC")
    fun observeAll(): Flow<List<CalendarEventEntity>>

    /**
     * REPLACE means inserting an entity whose id already exists overwrites that row, and the
     * returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(value: CalendarEventEntity): Long

    @Update
    suspend fun update(value: CalendarEventEntity)

    @Delete
    suspend fun delete(value: CalendarEventEntity)
}
