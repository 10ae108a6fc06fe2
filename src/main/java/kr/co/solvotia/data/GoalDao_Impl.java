/*
 * Carries out GoalDao against the goals table: it inserts, updates and deletes GoalEntity rows,
 * reads one goal by id, and observes either all goals or a per-goal sum of focused time. Writes
 * bind each entity field to its column through three adapters built once in the constructor, with
 * the goal type stored as text through DbConverters. One-shot calls suspend through
 * DBUtil.performSuspending. The observe methods return flows from FlowUtil.createFlow that re-run
 * their query whenever the invalidation tracker sees one of the listed tables change.
 */
package kr.co.solvotia.data;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class GoalDao_Impl implements GoalDao {
  // The database whose connections every call uses and whose invalidation tracker drives the
  // flows.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<GoalEntity> __insertAdapterOfGoalEntity;

  private final EntityDeleteOrUpdateAdapter<GoalEntity> __deleteAdapterOfGoalEntity;

  private final EntityDeleteOrUpdateAdapter<GoalEntity> __updateAdapterOfGoalEntity;

  // A DbConverters instance of this DAO's own, used to turn the goal type into stored text and
  // back.
  private final DbConverters __dbConverters = new DbConverters();

  public GoalDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfGoalEntity = new EntityInsertAdapter<GoalEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so a new goal with id 0 gets the next autoincrement
        // id. Any other id is inserted as given, and OR ABORT makes an id that is already present
        // fail the insert.
        return "INSERT OR ABORT INTO `goals` (`id`,`name`,`description`,`type`,`targetDate`,`targetAmount`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final GoalEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDescription());
        }
        // The type is stored as whatever text DbConverters returns; a null result binds NULL,
        // which the NOT NULL type column refuses.
        final String _tmp_type = __dbConverters.goalType(entity.getType());
        if (_tmp_type == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_type);
        }
        statement.bindLong(5, entity.getTargetDate());
        // targetAmount is the one nullable numeric column, so a missing amount is stored as NULL
        // rather than 0.
        if (entity.getTargetAmount() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getTargetAmount());
        }
        statement.bindLong(7, entity.getCreatedAt());
        statement.bindLong(8, entity.getUpdatedAt());
      }
    };
    this.__deleteAdapterOfGoalEntity = new EntityDeleteOrUpdateAdapter<GoalEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the id is bound, so the entity's other fields do not affect which row is removed.
        return "DELETE FROM `goals` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final GoalEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfGoalEntity = new EntityDeleteOrUpdateAdapter<GoalEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The id is both set and matched from the same entity id, so the key never changes. When
        // no row has that id, nothing is updated and no error is raised.
        return "UPDATE OR ABORT `goals` SET `id` = ?,`name` = ?,`description` = ?,`type` = ?,`targetDate` = ?,`targetAmount` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final GoalEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDescription());
        }
        final String _tmp_type = __dbConverters.goalType(entity.getType());
        if (_tmp_type == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_type);
        }
        statement.bindLong(5, entity.getTargetDate());
        if (entity.getTargetAmount() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getTargetAmount());
        }
        statement.bindLong(7, entity.getCreatedAt());
        statement.bindLong(8, entity.getUpdatedAt());
        // The ninth parameter is the WHERE id, bound after the eight SET values.
        statement.bindLong(9, entity.getId());
      }
    };
  }

  @Override
  public Object insert(final GoalEntity value, final Continuation<? super Long> $completion) {
    // A null entity fails before any database work starts.
    if (value == null) throw new NullPointerException();
    // false, true: a write run inside a transaction. The result is the new row id from
    // insertAndReturnId.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfGoalEntity.insertAndReturnId(_connection, value);
    }, $completion);
  }

  @Override
  public Object delete(final GoalEntity value, final Continuation<? super Unit> $completion) {
    if (value == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle runs the bound DELETE for the entity; a missing row simply deletes nothing.
      __deleteAdapterOfGoalEntity.handle(_connection, value);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object update(final GoalEntity value, final Continuation<? super Unit> $completion) {
    if (value == null) throw new NullPointerException();
    // Same transaction settings as insert; the count of updated rows is discarded and Unit is
    // returned.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __updateAdapterOfGoalEntity.handle(_connection, value);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Flow<List<GoalEntity>> observeAll() {
    // Goals come back ordered by targetDate, earliest first; goals with equal dates have no fixed
    // order between them.
    final String _sql = "SELECT * FROM goals ORDER BY targetDate";
    // Only the goals table is watched, so any insert, update or delete on it re-runs the query and
    // emits a fresh full list.
    return FlowUtil.createFlow(__db, false, new String[] {"goals"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are found by name; a result missing one throws rather than reading the wrong
        // column.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfTargetDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetDate");
        final int _columnIndexOfTargetAmount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetAmount");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedAt");
        final List<GoalEntity> _result = new ArrayList<GoalEntity>();
        while (_stmt.step()) {
          final GoalEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          final GoalType _tmpType;
          final String _tmp_type;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmp_type = null;
          } else {
            _tmp_type = _stmt.getText(_columnIndexOfType);
          }
          // The stored text, or null for a NULL column, goes through DbConverters to become the
          // GoalType.
          _tmpType = __dbConverters.goalType(_tmp_type);
          final long _tmpTargetDate;
          _tmpTargetDate = _stmt.getLong(_columnIndexOfTargetDate);
          final Long _tmpTargetAmount;
          if (_stmt.isNull(_columnIndexOfTargetAmount)) {
            _tmpTargetAmount = null;
          } else {
            _tmpTargetAmount = _stmt.getLong(_columnIndexOfTargetAmount);
          }
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          final long _tmpUpdatedAt;
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt);
          _item = new GoalEntity(_tmpId,_tmpName,_tmpDescription,_tmpType,_tmpTargetDate,_tmpTargetAmount,_tmpCreatedAt,_tmpUpdatedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The statement is closed in finally, so it is released even when reading a row throws.
        _stmt.close();
      }
    });
  }

  @Override
  public Object get(final long id, final Continuation<? super GoalEntity> $completion) {
    final String _sql = "SELECT * FROM goals WHERE id=?";
    // true, false: a read-only call outside a transaction.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfTargetDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetDate");
        final int _columnIndexOfTargetAmount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetAmount");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedAt");
        final GoalEntity _result;
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          final GoalType _tmpType;
          final String _tmp_type;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmp_type = null;
          } else {
            _tmp_type = _stmt.getText(_columnIndexOfType);
          }
          _tmpType = __dbConverters.goalType(_tmp_type);
          final long _tmpTargetDate;
          _tmpTargetDate = _stmt.getLong(_columnIndexOfTargetDate);
          final Long _tmpTargetAmount;
          if (_stmt.isNull(_columnIndexOfTargetAmount)) {
            _tmpTargetAmount = null;
          } else {
            _tmpTargetAmount = _stmt.getLong(_columnIndexOfTargetAmount);
          }
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          final long _tmpUpdatedAt;
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt);
          _result = new GoalEntity(_tmpId,_tmpName,_tmpDescription,_tmpType,_tmpTargetDate,_tmpTargetAmount,_tmpCreatedAt,_tmpUpdatedAt);
        } else {
          // When no row has that id, the result is a null goal rather than an exception.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Flow<List<GoalProgress>> observeFocusProgress() {
    // Both joins are LEFT, so every goal yields exactly one row even with no tasks or sessions,
    // and only sessions with status COMPLETED are joined. Sessions are matched through their
    // taskId only. For example, a goal whose task 3 has completed sessions of 600 and 900 seconds
    // and whose task 4 has one of 300 gives actualSeconds 1800 and completedTasks 2, since each
    // task is counted once. A task whose sessions are all unfinished adds nothing to either value.
    final String _sql = "SELECT goals.id AS goalId, SUM(focus_sessions.actualSeconds) AS actualSeconds, COUNT(DISTINCT focus_sessions.taskId) AS completedTasks FROM goals LEFT JOIN tasks ON tasks.goalId=goals.id LEFT JOIN focus_sessions ON focus_sessions.taskId=tasks.id AND focus_sessions.status='COMPLETED' GROUP BY goals.id";
    // The query reads three tables, so a change to any of them re-runs it.
    return FlowUtil.createFlow(__db, false, new String[] {"goals", "tasks", "focus_sessions"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<GoalProgress> _result = new ArrayList<GoalProgress>();
        while (_stmt.step()) {
          final GoalProgress _item;
          final long _tmpGoalId;
          // Columns are read by position in SELECT order: goal id, summed seconds, distinct task
          // count.
          _tmpGoalId = _stmt.getLong(0);
          // A goal without completed sessions sums to NULL, which reads as 0.
          final long _tmpActualSeconds;
          _tmpActualSeconds = _stmt.getLong(1);
          final long _tmpCompletedTasks;
          // COUNT never yields NULL, so a goal without completed sessions gets 0 here.
          _tmpCompletedTasks = _stmt.getLong(2);
          _item = new GoalProgress(_tmpGoalId,_tmpActualSeconds,_tmpCompletedTasks);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The DAO builds its own DbConverters, so it asks the database for no converter instances.
    return Collections.emptyList();
  }
}
