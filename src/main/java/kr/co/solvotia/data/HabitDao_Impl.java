/*
 * Carries out HabitDao over two tables: habits, and habit_completions, which holds at most one
 * completion per habit and date. Habits are inserted, updated, deleted and read through adapters
 * built once in the constructor; the type is stored as text through DbConverters and the archived
 * flag as 0 or 1. Completions are added with complete, removed with uncomplete and counted over a
 * date range with completionCount. observeAll and observeCompletions return flows that re-run
 * their query whenever their own table changes.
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
public final class HabitDao_Impl implements HabitDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<HabitEntity> __insertAdapterOfHabitEntity;

  private final EntityDeleteOrUpdateAdapter<HabitEntity> __deleteAdapterOfHabitEntity;

  private final EntityDeleteOrUpdateAdapter<HabitEntity> __updateAdapterOfHabitEntity;

  // A separate adapter for completions, whose query ignores a duplicate key rather than aborting
  // on it.
  private final EntityInsertAdapter<HabitCompletionEntity> __insertAdapterOfHabitCompletionEntity;

  // A DbConverters instance of this DAO's own, for turning HabitType into stored text and back.
  private final DbConverters __dbConverters = new DbConverters();

  public HabitDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfHabitEntity = new EntityInsertAdapter<HabitEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // An id of 0 becomes NULL through nullif, so the table assigns a new autoincrement id. A
        // non-zero id that is already present makes OR ABORT fail the insert.
        return "INSERT OR ABORT INTO `habits` (`id`,`name`,`type`,`targetPerWeek`,`targetMinutes`,`isArchived`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final HabitEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        // The type goes through DbConverters to text; a null result binds NULL, which the NOT NULL
        // type column refuses.
        final String _tmp_type = __dbConverters.habitType(entity.getType());
        if (_tmp_type == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp_type);
        }
        statement.bindLong(4, entity.getTargetPerWeek());
        // targetMinutes is optional and is stored as NULL when absent, while targetPerWeek is
        // always bound as a number.
        if (entity.getTargetMinutes() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getTargetMinutes());
        }
        // The flag is written as 1 for archived and 0 for active, and observeAll sorts on this
        // value.
        final int _tmp_isArchived = entity.isArchived() ? 1 : 0;
        statement.bindLong(6, _tmp_isArchived);
      }
    };
    this.__deleteAdapterOfHabitEntity = new EntityDeleteOrUpdateAdapter<HabitEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `habits` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final HabitEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfHabitEntity = new EntityDeleteOrUpdateAdapter<HabitEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The id is set and matched from the same entity, so an update never moves a habit to a
        // new id. When the id is absent, nothing is updated.
        return "UPDATE OR ABORT `habits` SET `id` = ?,`name` = ?,`type` = ?,`targetPerWeek` = ?,`targetMinutes` = ?,`isArchived` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final HabitEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        final String _tmp_type = __dbConverters.habitType(entity.getType());
        if (_tmp_type == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp_type);
        }
        statement.bindLong(4, entity.getTargetPerWeek());
        if (entity.getTargetMinutes() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getTargetMinutes());
        }
        final int _tmp_isArchived = entity.isArchived() ? 1 : 0;
        statement.bindLong(6, _tmp_isArchived);
        // The seventh parameter fills the WHERE clause, after the six SET values.
        statement.bindLong(7, entity.getId());
      }
    };
    this.__insertAdapterOfHabitCompletionEntity = new EntityInsertAdapter<HabitCompletionEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The insert lists no id, because the row is identified by habitId and date, the table's
        // composite key. For example, completing habit 5 for the same date twice keeps the first
        // row with its completedAt and sourceSessionId, and the second call changes nothing.
        return "INSERT OR IGNORE INTO `habit_completions` (`habitId`,`date`,`completedAt`,`sourceSessionId`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final HabitCompletionEntity entity) {
        statement.bindLong(1, entity.getHabitId());
        statement.bindLong(2, entity.getDate());
        statement.bindLong(3, entity.getCompletedAt());
        // sourceSessionId may be null and is then stored as NULL; the other three values are
        // always bound as numbers.
        if (entity.getSourceSessionId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSourceSessionId());
        }
      }
    };
  }

  @Override
  public Object insert(final HabitEntity value, final Continuation<? super Long> $completion) {
    // A null habit throws before any database work. The insert then runs as a write inside a
    // transaction and returns the new row id.
    if (value == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfHabitEntity.insertAndReturnId(_connection, value);
    }, $completion);
  }

  @Override
  public Object delete(final HabitEntity value, final Continuation<? super Unit> $completion) {
    if (value == null) throw new NullPointerException();
    // Only the habit's id decides which row is deleted. Its completion rows sit in another table
    // with no foreign key and are not touched by this call.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __deleteAdapterOfHabitEntity.handle(_connection, value);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object update(final HabitEntity value, final Continuation<? super Unit> $completion) {
    if (value == null) throw new NullPointerException();
    // Same write-in-transaction settings as insert, returning Unit.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __updateAdapterOfHabitEntity.handle(_connection, value);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object complete(final HabitCompletionEntity value, final Continuation<? super Long> $completion) {
    if (value == null) throw new NullPointerException();
    // OR IGNORE: an existing habit and date leaves the row as it is, and the id returned is -1.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfHabitCompletionEntity.insertAndReturnId(_connection, value);
    }, $completion);
  }

  @Override
  public Flow<List<HabitEntity>> observeAll() {
    // Active habits (isArchived 0) come before archived ones (1), and each group is ordered by
    // name.
    final String _sql = "SELECT * FROM habits ORDER BY isArchived, name";
    // Watches only habits, so completing a habit does not re-run this query.
    return FlowUtil.createFlow(__db, false, new String[] {"habits"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfTargetPerWeek = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetPerWeek");
        final int _columnIndexOfTargetMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetMinutes");
        final int _columnIndexOfIsArchived = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isArchived");
        final List<HabitEntity> _result = new ArrayList<HabitEntity>();
        while (_stmt.step()) {
          final HabitEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final HabitType _tmpType;
          final String _tmp_type;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmp_type = null;
          } else {
            _tmp_type = _stmt.getText(_columnIndexOfType);
          }
          // NULL text is passed on as null, and the converter's result becomes the HabitType.
          _tmpType = __dbConverters.habitType(_tmp_type);
          final int _tmpTargetPerWeek;
          // Stored as a 64-bit integer and narrowed to int, so stored values beyond int range
          // wrap.
          _tmpTargetPerWeek = (int) (_stmt.getLong(_columnIndexOfTargetPerWeek));
          final Integer _tmpTargetMinutes;
          if (_stmt.isNull(_columnIndexOfTargetMinutes)) {
            _tmpTargetMinutes = null;
          } else {
            _tmpTargetMinutes = (int) (_stmt.getLong(_columnIndexOfTargetMinutes));
          }
          final boolean _tmpIsArchived;
          final int _tmp_isArchived;
          _tmp_isArchived = (int) (_stmt.getLong(_columnIndexOfIsArchived));
          // Any non-zero stored value reads as archived, not just 1.
          _tmpIsArchived = _tmp_isArchived != 0;
          _item = new HabitEntity(_tmpId,_tmpName,_tmpType,_tmpTargetPerWeek,_tmpTargetMinutes,_tmpIsArchived);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<HabitCompletionEntity>> observeCompletions() {
    // Returns every completion of every habit, with no filter and no ORDER BY, so the row order is
    // whatever SQLite produces.
    final String _sql = "SELECT * FROM habit_completions";
    // Watches habit_completions alone, so complete and uncomplete both trigger a new emission.
    return FlowUtil.createFlow(__db, false, new String[] {"habit_completions"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfHabitId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "habitId");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final int _columnIndexOfSourceSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sourceSessionId");
        final List<HabitCompletionEntity> _result = new ArrayList<HabitCompletionEntity>();
        while (_stmt.step()) {
          final HabitCompletionEntity _item;
          final long _tmpHabitId;
          _tmpHabitId = _stmt.getLong(_columnIndexOfHabitId);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          final long _tmpCompletedAt;
          _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt);
          final String _tmpSourceSessionId;
          if (_stmt.isNull(_columnIndexOfSourceSessionId)) {
            _tmpSourceSessionId = null;
          } else {
            _tmpSourceSessionId = _stmt.getText(_columnIndexOfSourceSessionId);
          }
          // Each row becomes a HabitCompletionEntity, with a NULL session id kept as null.
          _item = new HabitCompletionEntity(_tmpHabitId,_tmpDate,_tmpCompletedAt,_tmpSourceSessionId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object get(final long id, final Continuation<? super HabitEntity> $completion) {
    final String _sql = "SELECT * FROM habits WHERE id=?";
    // A read-only call outside a transaction.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfTargetPerWeek = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetPerWeek");
        final int _columnIndexOfTargetMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetMinutes");
        final int _columnIndexOfIsArchived = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isArchived");
        final HabitEntity _result;
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final HabitType _tmpType;
          final String _tmp_type;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmp_type = null;
          } else {
            _tmp_type = _stmt.getText(_columnIndexOfType);
          }
          _tmpType = __dbConverters.habitType(_tmp_type);
          final int _tmpTargetPerWeek;
          _tmpTargetPerWeek = (int) (_stmt.getLong(_columnIndexOfTargetPerWeek));
          final Integer _tmpTargetMinutes;
          if (_stmt.isNull(_columnIndexOfTargetMinutes)) {
            _tmpTargetMinutes = null;
          } else {
            _tmpTargetMinutes = (int) (_stmt.getLong(_columnIndexOfTargetMinutes));
          }
          final boolean _tmpIsArchived;
          final int _tmp_isArchived;
          _tmp_isArchived = (int) (_stmt.getLong(_columnIndexOfIsArchived));
          _tmpIsArchived = _tmp_isArchived != 0;
          _result = new HabitEntity(_tmpId,_tmpName,_tmpType,_tmpTargetPerWeek,_tmpTargetMinutes,_tmpIsArchived);
        } else {
          // An unknown id yields null instead of throwing.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object uncomplete(final long habitId, final long date, final Continuation<? super Unit> $completion) {
    // Removes the single completion for that habit and date; when none exists, the statement
    // deletes nothing and still returns normally.
    final String _sql = "DELETE FROM habit_completions WHERE habitId=? AND date=?";
    // Runs as a write inside a transaction, like the other changes in this DAO.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, habitId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, date);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object completionCount(final long habitId, final long start, final long end,
      final Continuation<? super Integer> $completion) {
    // BETWEEN includes both ends. For example, start 10 and end 16 covers the seven date values 10
    // through 16. Because each habit has at most one row per date, the result is at most end minus
    // start plus one, here 7.
    final String _sql = "SELECT COUNT(*) FROM habit_completions WHERE habitId=? AND date BETWEEN ? AND ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, habitId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, start);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, end);
        final Integer _result;
        if (_stmt.step()) {
          // The count is read as a long and narrowed to int; a start greater than end matches
          // nothing and gives 0.
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The DbConverters instance is made in this DAO, so no converter needs to be supplied from
    // outside.
    return Collections.emptyList();
  }
}
