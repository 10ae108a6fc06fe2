/*
 * Gives access to stored notes: two live lists sorted by most recent update, and suspending
 * insert, update and delete of whole NoteEntity rows.
 */
package kr.co.solvotia.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface NoteDao {
    /**
     * When two notes share an updatedAt, the one with the higher id comes first.
     */
    @Query("SELECT * FROM notes ORDER BY updatedAt DESC, id DESC")
    fun observeAll(): Flow<List<NoteEntity>>

    /**
     * The query is a parameter matched anywhere in the title or the body.
     */
    @Query("SELECT * FROM notes WHERE title LIKE '%' || :query || '%' OR body LIKE '%' || :query || '%' ORDER BY updatedAt DESC, id DESC")
    fun search(query: String): Flow<List<NoteEntity>>

    @Insert
    suspend fun insert(value: NoteEntity): Long

    @Update
    suspend fun update(value: NoteEntity)

    @Delete
    suspend fun delete(value: NoteEntity)
}
