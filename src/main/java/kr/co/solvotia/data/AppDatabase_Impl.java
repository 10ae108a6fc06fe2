/*
 * Implements AppDatabase on Room's runtime. It creates the eight tables of the schema, wires up
 * the invalidation tracker that observed queries rely on, and hands out one DAO implementation per
 * data area. The open delegate runs when Room opens the file: it creates the tables for a new
 * database and initialises the tracker on each open. The DAO getters build each DAO lazily on the
 * first call and then return that same instance, so every DAO shares this database object and its
 * tracker.
 */
package kr.co.solvotia.data;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class AppDatabase_Impl extends AppDatabase {
  // The DAO fields are volatile so that a DAO published by one thread inside the lock is seen
  // fully built by threads reading outside it.
  private volatile GoalDao _goalsDao;

  private volatile TaskDao _tasksDao;

  private volatile HabitDao _habitsDao;

  private volatile NoteDao _notesDao;

  private volatile EventDao _eventsDao;

  private volatile FocusDao _focusDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Version 2, as AppDatabase declares; the hash is stored in room_master_table so that a
    // database written with another schema is refused on open.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(2, "22080f720c668ff257923b83d463158e", "22080f720c668ff257923b83d463158e") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Goal ids use AUTOINCREMENT, so an insert with id 0 gets a fresh id that never reuses one
        // from a deleted row.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `goals` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `type` TEXT NOT NULL, `targetDate` INTEGER NOT NULL, `targetAmount` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tasks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `date` INTEGER NOT NULL, `estimatedMinutes` INTEGER NOT NULL, `importance` INTEGER NOT NULL, `goalId` INTEGER, `habitId` INTEGER, `repeatType` TEXT NOT NULL, `repeatWeekdays` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)");
        // The composite key allows at most one completion row for a given task and date. No
        // foreign key is declared, so removing a task does not by itself remove these rows.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `task_occurrence_completions` (`taskId` INTEGER NOT NULL, `date` INTEGER NOT NULL, `completedAt` INTEGER NOT NULL, PRIMARY KEY(`taskId`, `date`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `habits` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `targetPerWeek` INTEGER NOT NULL, `targetMinutes` INTEGER, `isArchived` INTEGER NOT NULL)");
        // The same one-row-per-habit-per-date rule applies, and HabitDao's insert-or-ignore relies
        // on it to turn repeated completions into no-ops.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `habit_completions` (`habitId` INTEGER NOT NULL, `date` INTEGER NOT NULL, `completedAt` INTEGER NOT NULL, `sourceSessionId` TEXT, PRIMARY KEY(`habitId`, `date`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `goalId` INTEGER, `taskId` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `calendar_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `date` INTEGER NOT NULL, `startMinute` INTEGER, `endMinute` INTEGER, `allDay` INTEGER NOT NULL, `memo` TEXT NOT NULL, `goalId` INTEGER, `repeatType` TEXT NOT NULL, `repeatWeekdays` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)");
        // Focus sessions are keyed by a text sessionId rather than an autoincrement number, so the
        // id has to be supplied with each row.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `focus_sessions` (`sessionId` TEXT NOT NULL, `taskId` INTEGER, `goalId` INTEGER, `habitId` INTEGER, `localDate` INTEGER NOT NULL, `startedAt` INTEGER NOT NULL, `pauseStartedAt` INTEGER, `totalPausedMillis` INTEGER NOT NULL, `actualSeconds` INTEGER NOT NULL, `plannedMinutes` INTEGER NOT NULL, `status` TEXT NOT NULL, `isManual` INTEGER NOT NULL, `completedAt` INTEGER, PRIMARY KEY(`sessionId`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash is written into a single fixed row of room_master_table; INSERT OR
        // REPLACE keeps that row unique if the statement runs again.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '22080f720c668ff257923b83d463158e')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the eight data tables are dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `goals`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tasks`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `task_occurrence_completions`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `habits`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `habit_completions`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `notes`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `calendar_events`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `focus_sessions`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starting the tracker on every open is what lets the DAOs' flows re-run after writes to
        // their tables.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Reports the tables as valid without reading them, so no column-by-column check happens
        // here.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so both maps are empty and the tracker watches only
    // these eight named tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "goals", "tasks", "task_occurrence_completions", "habits", "habit_completions", "notes", "calendar_events", "focus_sessions");
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of all eight tables; false is passed because no table declares foreign
    // keys.
    super.performClear(false, "goals", "tasks", "task_occurrence_completions", "habits", "habit_completions", "notes", "calendar_events", "focus_sessions");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Every DAO reports an empty list, so the map holds six empty entries and no converter
    // instance has to be given to the database builder. Each DAO creates its own DbConverters.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(GoalDao.class, GoalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TaskDao.class, TaskDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HabitDao.class, HabitDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NoteDao.class, NoteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EventDao.class, EventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FocusDao.class, FocusDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public GoalDao goals() {
    // Double-checked lazy creation: the unlocked read returns an already built DAO without
    // locking, and the check repeated inside the lock stops two threads from each building one.
    // Every getter below uses the same pattern.
    if (_goalsDao != null) {
      return _goalsDao;
    } else {
      synchronized(this) {
        if(_goalsDao == null) {
          _goalsDao = new GoalDao_Impl(this);
        }
        return _goalsDao;
      }
    }
  }

  @Override
  public TaskDao tasks() {
    if (_tasksDao != null) {
      return _tasksDao;
    } else {
      synchronized(this) {
        if(_tasksDao == null) {
          _tasksDao = new TaskDao_Impl(this);
        }
        return _tasksDao;
      }
    }
  }

  @Override
  public HabitDao habits() {
    if (_habitsDao != null) {
      return _habitsDao;
    } else {
      synchronized(this) {
        if(_habitsDao == null) {
          _habitsDao = new HabitDao_Impl(this);
        }
        return _habitsDao;
      }
    }
  }

  @Override
  public NoteDao notes() {
    if (_notesDao != null) {
      return _notesDao;
    } else {
      synchronized(this) {
        if(_notesDao == null) {
          _notesDao = new NoteDao_Impl(this);
        }
        return _notesDao;
      }
    }
  }

  @Override
  public EventDao events() {
    if (_eventsDao != null) {
      return _eventsDao;
    } else {
      synchronized(this) {
        if(_eventsDao == null) {
          _eventsDao = new EventDao_Impl(this);
        }
        return _eventsDao;
      }
    }
  }

  @Override
  public FocusDao focus() {
    if (_focusDao != null) {
      return _focusDao;
    } else {
      synchronized(this) {
        if(_focusDao == null) {
          _focusDao = new FocusDao_Impl(this);
        }
        return _focusDao;
      }
    }
  }

}
