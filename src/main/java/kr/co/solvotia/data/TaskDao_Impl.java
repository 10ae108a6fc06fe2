/*
 * Connects TaskEntity to the tasks table, and per-date completion rows to the
 * task_occurrence_completions table, through a RoomDatabase. Each write runs in a write
 * transaction. observeAll and observeCompletions return Flows that run their query again when
 * their own table changes. Because each Flow watches only one table, a completion change makes
 * only the completions Flow emit. A completion is a separate (taskId, date, completedAt) row:
 * complete adds one and uncomplete removes one for the same pair. RepeatType is stored as text
 * through DbConverters, and moveOneOff depends on that stored text, since it is the only method
 * that changes a task's date in place.
 */
package kr.co.solvotia.data;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class TaskDao_Impl implements TaskDao {
  private final RoomDatabase __db;

  // There are four adapters. Each pairs a fixed SQL string with a bind method whose positions
  // follow that string's placeholders, counting from 1.
  private final EntityInsertAdapter<TaskEntity> __insertAdapterOfTaskEntity;

  private final EntityDeleteOrUpdateAdapter<TaskEntity> __deleteAdapterOfTaskEntity;

  private final EntityDeleteOrUpdateAdapter<TaskEntity> __updateAdapterOfTaskEntity;

  private final EntityInsertAdapter<TaskOccurrenceCompletionEntity> __insertAdapterOfTaskOccurrenceCompletionEntity;

  // Converts RepeatType to and from the text in the repeatType column, for every task write and
  // read below.
  private final DbConverters __dbConverters = new DbConverters();

  public TaskDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfTaskEntity = new EntityInsertAdapter<TaskEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a TaskEntity whose nonzero id already exists overwrites that row:
        // SQLite deletes the old row, then inserts the new one. An id of 0 becomes NULL through
        // nullif and gets a fresh id.
        return "INSERT OR REPLACE INTO `tasks` (`id`,`title`,`date`,`estimatedMinutes`,`importance`,`goalId`,`habitId`,`repeatType`,`repeatWeekdays`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final TaskEntity entity) {
        // Position 1 feeds the nullif above, so an id of 0 here means a new row.
        statement.bindLong(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        // date, estimatedMinutes and importance are non-null and are bound as integers.
        statement.bindLong(3, entity.getDate());
        statement.bindLong(4, entity.getEstimatedMinutes());
        statement.bindLong(5, entity.getImportance());
        if (entity.getGoalId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getGoalId());
        }
        if (entity.getHabitId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getHabitId());
        }
        // The enum is turned into its stored text before binding; a null result is written as SQL
        // NULL.
        final String _tmp_repeatType = __dbConverters.repeatType(entity.getRepeatType());
        if (_tmp_repeatType == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, _tmp_repeatType);
        }
        // repeatWeekdays is stored as the text it holds and is not parsed here.
        if (entity.getRepeatWeekdays() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getRepeatWeekdays());
        }
        // createdAt is written as the entity carries it.
        statement.bindLong(10, entity.getCreatedAt());
      }
    };
    this.__deleteAdapterOfTaskEntity = new EntityDeleteOrUpdateAdapter<TaskEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the id identifies the row; an id with no row deletes nothing and raises no error.
        return "DELETE FROM `tasks` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final TaskEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfTaskEntity = new EntityDeleteOrUpdateAdapter<TaskEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column is rewritten from the entity, and id is set to the same value it is matched
        // on, so the key stays put. OR ABORT fails the call on a constraint conflict, and an id
        // with no row changes nothing.
        return "UPDATE OR ABORT `tasks` SET `id` = ?,`title` = ?,`date` = ?,`estimatedMinutes` = ?,`importance` = ?,`goalId` = ?,`habitId` = ?,`repeatType` = ?,`repeatWeekdays` = ?,`createdAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final TaskEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        statement.bindLong(3, entity.getDate());
        statement.bindLong(4, entity.getEstimatedMinutes());
        statement.bindLong(5, entity.getImportance());
        if (entity.getGoalId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getGoalId());
        }
        if (entity.getHabitId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getHabitId());
        }
        final String _tmp_repeatType = __dbConverters.repeatType(entity.getRepeatType());
        if (_tmp_repeatType == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, _tmp_repeatType);
        }
        if (entity.getRepeatWeekdays() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getRepeatWeekdays());
        }
        statement.bindLong(10, entity.getCreatedAt());
        // Position 11 is the WHERE id and carries the same value as position 1.
        statement.bindLong(11, entity.getId());
      }
    };
    this.__insertAdapterOfTaskOccurrenceCompletionEntity = new EntityInsertAdapter<TaskOccurrenceCompletionEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE means that if the table's constraints reject the row, the insert is dropped
        // without an error and any row already there keeps its completedAt.
        return "INSERT OR IGNORE INTO `task_occurrence_completions` (`taskId`,`date`,`completedAt`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final TaskOccurrenceCompletionEntity entity) {
        // All three values are plain longs, so no null branches are needed.
        statement.bindLong(1, entity.getTaskId());
        statement.bindLong(2, entity.getDate());
        statement.bindLong(3, entity.getCompletedAt());
      }
    };
  }

  @Override
  public Object insert(final TaskEntity value, final Continuation<? super Long> $completion) {
    // A null entity fails before any database work starts.
    if (value == null) throw new NullPointerException();
    // Runs as a write inside a transaction and returns the row id of the inserted task; for an id
    // of 0 that is the newly assigned one.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfTaskEntity.insertAndReturnId(_connection, value);
    }, $completion);
  }

  @Override
  public Object delete(final TaskEntity value, final Continuation<? super Unit> $completion) {
    if (value == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle binds the entity's id and runs the DELETE on the transaction's connection.
      __deleteAdapterOfTaskEntity.handle(_connection, value);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object update(final TaskEntity value, final Continuation<? super Unit> $completion) {
    if (value == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The Unit result carries no row count, so an update that matched no row cannot be told
      // apart from one that did.
      __updateAdapterOfTaskEntity.handle(_connection, value);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object complete(final TaskOccurrenceCompletionEntity value, final Continuation<? super Long> $completion) {
    if (value == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Only the completions table is written, so observeCompletions emits again and observeAll
      // does not.
      return __insertAdapterOfTaskOccurrenceCompletionEntity.insertAndReturnId(_connection, value);
    }, $completion);
  }

  @Override
  public Flow<List<TaskEntity>> observeAll() {
    // The query has no ORDER BY, so no row order is promised; a caller that needs an order has to
    // sort.
    final String _sql = "SELECT * FROM tasks";
    // Watches only the tasks table, so adding or removing a completion does not make this Flow
    // emit.
    return FlowUtil.createFlow(__db, false, new String[] {"tasks"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _columnIndexOfEstimatedMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "estimatedMinutes");
        final int _columnIndexOfImportance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importance");
        final int _columnIndexOfGoalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goalId");
        final int _columnIndexOfHabitId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "habitId");
        final int _columnIndexOfRepeatType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatType");
        final int _columnIndexOfRepeatWeekdays = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatWeekdays");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final List<TaskEntity> _result = new ArrayList<TaskEntity>();
        while (_stmt.step()) {
          final TaskEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          final int _tmpEstimatedMinutes;
          // Stored integers come back as long and are narrowed to the entity's Int fields.
          _tmpEstimatedMinutes = (int) (_stmt.getLong(_columnIndexOfEstimatedMinutes));
          final int _tmpImportance;
          _tmpImportance = (int) (_stmt.getLong(_columnIndexOfImportance));
          final Long _tmpGoalId;
          if (_stmt.isNull(_columnIndexOfGoalId)) {
            _tmpGoalId = null;
          } else {
            _tmpGoalId = _stmt.getLong(_columnIndexOfGoalId);
          }
          final Long _tmpHabitId;
          if (_stmt.isNull(_columnIndexOfHabitId)) {
            _tmpHabitId = null;
          } else {
            _tmpHabitId = _stmt.getLong(_columnIndexOfHabitId);
          }
          final RepeatType _tmpRepeatType;
          final String _tmp_repeatType;
          if (_stmt.isNull(_columnIndexOfRepeatType)) {
            _tmp_repeatType = null;
          } else {
            _tmp_repeatType = _stmt.getText(_columnIndexOfRepeatType);
          }
          // The stored text goes back through the same converter used when writing, which keeps
          // reads and writes in step.
          _tmpRepeatType = __dbConverters.repeatType(_tmp_repeatType);
          final String _tmpRepeatWeekdays;
          if (_stmt.isNull(_columnIndexOfRepeatWeekdays)) {
            _tmpRepeatWeekdays = null;
          } else {
            _tmpRepeatWeekdays = _stmt.getText(_columnIndexOfRepeatWeekdays);
          }
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          // Arguments follow TaskEntity's parameter order, from id through createdAt.
          _item = new TaskEntity(_tmpId,_tmpTitle,_tmpDate,_tmpEstimatedMinutes,_tmpImportance,_tmpGoalId,_tmpHabitId,_tmpRepeatType,_tmpRepeatWeekdays,_tmpCreatedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<TaskOccurrenceCompletionEntity>> observeCompletions() {
    final String _sql = "SELECT * FROM task_occurrence_completions";
    // Emits every completion row for every task, unfiltered, so callers select by taskId and date
    // themselves.
    return FlowUtil.createFlow(__db, false, new String[] {"task_occurrence_completions"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskId");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final List<TaskOccurrenceCompletionEntity> _result = new ArrayList<TaskOccurrenceCompletionEntity>();
        while (_stmt.step()) {
          final TaskOccurrenceCompletionEntity _item;
          final long _tmpTaskId;
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          final long _tmpCompletedAt;
          _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt);
          // Arguments follow the entity's order: taskId, date, completedAt.
          _item = new TaskOccurrenceCompletionEntity(_tmpTaskId,_tmpDate,_tmpCompletedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object get(final long id, final Continuation<? super TaskEntity> $completion) {
    final String _sql = "SELECT * FROM tasks WHERE id = ?";
    // Runs once as a read-only query outside a transaction; unlike the Flows, it does not run
    // again when the table changes.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _columnIndexOfEstimatedMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "estimatedMinutes");
        final int _columnIndexOfImportance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importance");
        final int _columnIndexOfGoalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goalId");
        final int _columnIndexOfHabitId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "habitId");
        final int _columnIndexOfRepeatType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatType");
        final int _columnIndexOfRepeatWeekdays = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatWeekdays");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final TaskEntity _result;
        // Only the first row returned is read.
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          final int _tmpEstimatedMinutes;
          _tmpEstimatedMinutes = (int) (_stmt.getLong(_columnIndexOfEstimatedMinutes));
          final int _tmpImportance;
          _tmpImportance = (int) (_stmt.getLong(_columnIndexOfImportance));
          final Long _tmpGoalId;
          if (_stmt.isNull(_columnIndexOfGoalId)) {
            _tmpGoalId = null;
          } else {
            _tmpGoalId = _stmt.getLong(_columnIndexOfGoalId);
          }
          final Long _tmpHabitId;
          if (_stmt.isNull(_columnIndexOfHabitId)) {
            _tmpHabitId = null;
          } else {
            _tmpHabitId = _stmt.getLong(_columnIndexOfHabitId);
          }
          final RepeatType _tmpRepeatType;
          final String _tmp_repeatType;
          if (_stmt.isNull(_columnIndexOfRepeatType)) {
            _tmp_repeatType = null;
          } else {
            _tmp_repeatType = _stmt.getText(_columnIndexOfRepeatType);
          }
          _tmpRepeatType = __dbConverters.repeatType(_tmp_repeatType);
          final String _tmpRepeatWeekdays;
          if (_stmt.isNull(_columnIndexOfRepeatWeekdays)) {
            _tmpRepeatWeekdays = null;
          } else {
            _tmpRepeatWeekdays = _stmt.getText(_columnIndexOfRepeatWeekdays);
          }
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          _result = new TaskEntity(_tmpId,_tmpTitle,_tmpDate,_tmpEstimatedMinutes,_tmpImportance,_tmpGoalId,_tmpHabitId,_tmpRepeatType,_tmpRepeatWeekdays,_tmpCreatedAt);
        } else {
          // If no task has that id, the result is null rather than an error.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object uncomplete(final long taskId, final long date, final Continuation<? super Unit> $completion) {
    // Removes only the completion for this exact task and date, so the same task's other dates
    // stay marked. A pair with no row is a no-op.
    final String _sql = "DELETE FROM task_occurrence_completions WHERE taskId = ? AND date = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, taskId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, date);
        // step runs the DELETE; how many rows it removed is not reported.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object moveOneOff(final long taskId, final long newDate, final Continuation<? super Integer> $completion) {
    // The repeatType = 'NONE' filter matches the name under which RepeatType.NONE is stored, so
    // only one-off tasks move; a DAILY or WEEKLY task stays on its date.
    final String _sql = "UPDATE tasks SET date = ? WHERE id = ? AND repeatType = 'NONE'";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, newDate);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, taskId);
        _stmt.step();
        // Returns the number of rows this UPDATE changed. For example, a one-off task 5 gives 1,
        // while a repeating task or an id with no row gives 0, so the caller can tell whether the
        // move happened.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No converter instances need to be supplied to this class from outside; the DbConverters it
    // uses is created in its own field.
    return Collections.emptyList();
  }
}
