/*
 * Declares the Room database of eight entity tables at schema version 2, with enum columns stored
 * through DbConverters. It exposes one DAO per area, and the companion hands out one shared
 * instance.
 */
package kr.co.solvotia.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [
        GoalEntity::class,
        TaskEntity::class,
        TaskOccurrenceCompletionEntity::class,
        HabitEntity::class,
        HabitCompletionEntity::class,
        NoteEntity::class,
        CalendarEventEntity::class,
        FocusSessionEntity::class,
    ],
    version = 2,
    exportSchema = true,
)
@TypeConverters(DbConverters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun goals(): GoalDao
    abstract fun tasks(): TaskDao
    abstract fun habits(): HabitDao
    abstract fun notes(): NoteDao
    abstract fun events(): EventDao
    abstract fun focus(): FocusDao

    companion object {
        const val DB_NAME = "life_planner.db"

        @Volatile private var instance: AppDatabase? = null

        /**
         * Double-checked locking: the volatile field is read without a lock, then checked again
         * inside synchronized so that only one instance is built. Passing the application context
         * keeps an activity from being held.
         */
        fun get(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                DB_NAME,
            ).build().also { instance = it }
        }
    }
}
