package kr.co.solvotia.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The goal and task links are optional; both timestamps default to construction time.
 */
@Entity(tableName = "notes")
data class NoteEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val body: String = "",
    val goalId: Long? = null,
    val taskId: Long? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
)
