/*
 * Stores focus-timer sessions in the focus_sessions table of a Room database and moves each
 * session through its states with guarded SQL updates. A new row enters through insert, which
 * binds all thirteen columns with one reusable insert adapter. pause, resume, complete and cancel
 * change status only when the row is in the expected earlier state, and each returns the
 * changed-row count so callers can tell a no-op from a success. Reads come in two forms:
 * suspending one-shot lookups and sums, and Flows that rerun their query whenever focus_sessions
 * is written. Every row decoder maps columns by name into FocusSessionEntity and turns status text
 * into FocusStatus with the shared DbConverters instance.
 */
package kr.co.solvotia.data;

import androidx.annotation.NonNull;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class FocusDao_Impl implements FocusDao {
  // Database every method runs against. Suspending calls and Flows both take their connection from
  // it, so the writes below are what make the Flow queries run again.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call, so the INSERT text and binding
  // logic are not rebuilt for each row.
  private final EntityInsertAdapter<FocusSessionEntity> __insertAdapterOfFocusSessionEntity;

  // One converter instance is shared by the insert binder and all three row decoders, so
  // FocusStatus is written and read with the same text mapping.
  private final DbConverters __dbConverters = new DbConverters();

  // Stores the database and builds the insert adapter. Nothing else is set up, so the object is
  // ready as soon as it is constructed.
  public FocusDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFocusSessionEntity = new EntityInsertAdapter<FocusSessionEntity>() {
      @Override
      protected @NonNull String createQuery() {
        // OR ABORT makes a row that breaks a table constraint fail and throw instead of replacing
        // or skipping the existing row. The placeholder order here must match bind indexes 1 to 13
        // below.
        return "INSERT OR ABORT INTO `focus_sessions` (`sessionId`,`taskId`,`goalId`,`habitId`,`localDate`,`startedAt`,`pauseStartedAt`,`totalPausedMillis`,`actualSeconds`,`plannedMinutes`,`status`,`isManual`,`completedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 13 placeholders from the entity. Nullable fields bind SQL NULL when absent; the
      // primitive fields are bound directly.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FocusSessionEntity entity) {
        // sessionId is a String and binds as text, while the three Long ids after it bind as
        // integers.
        if (entity.getSessionId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getSessionId());
        }
        if (entity.getTaskId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTaskId());
        }
        if (entity.getGoalId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getGoalId());
        }
        if (entity.getHabitId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getHabitId());
        }
        // localDate and startedAt have no null branch because the getters return primitives, so
        // every inserted row carries them.
        statement.bindLong(5, entity.getLocalDate());
        statement.bindLong(6, entity.getStartedAt());
        if (entity.getPauseStartedAt() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getPauseStartedAt());
        }
        statement.bindLong(8, entity.getTotalPausedMillis());
        statement.bindLong(9, entity.getActualSeconds());
        statement.bindLong(10, entity.getPlannedMinutes());
        // The status enum goes through the converter. If the converter yields null, column 11
        // stores NULL instead of text.
        final String _tmp = __dbConverters.focusStatus(entity.getStatus());
        if (_tmp == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmp);
        }
        // SQLite has no boolean type, so isManual is stored as 1 or 0. The readers below treat any
        // nonzero value as true.
        final int _tmp_1 = entity.isManual() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        if (entity.getCompletedAt() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getCompletedAt());
        }
      }
    };
  }

  // Suspends until the row is written. The false/true flags ask for a writable connection inside a
  // transaction, and the call completes with Unit.
  @Override
  public Object insert(final FocusSessionEntity value, final Continuation<? super Unit> $completion) {
    // A null entity is rejected before any connection is taken, so nothing reaches the database.
    if (value == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfFocusSessionEntity.insert(_connection, value);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Emits the full session list, newest start first. Because focus_sessions is registered as the
  // watched table, any write to it causes a fresh query and a newly built list.
  @Override
  public Flow<List<FocusSessionEntity>> observeAll() {
    return FlowUtil.createFlow(__db, false, new String[] {"focus_sessions"}, (_connection) -> {
      final String _sql = "SELECT * FROM focus_sessions ORDER BY startedAt DESC";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name instead of being assumed from SELECT *, so a
        // reordered table still decodes. A missing column throws here rather than returning
        // shifted data.
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskId");
        final int _columnIndexOfGoalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goalId");
        final int _columnIndexOfHabitId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "habitId");
        final int _columnIndexOfLocalDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localDate");
        final int _columnIndexOfStartedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startedAt");
        final int _columnIndexOfPauseStartedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pauseStartedAt");
        final int _columnIndexOfTotalPausedMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalPausedMillis");
        final int _columnIndexOfActualSeconds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "actualSeconds");
        final int _columnIndexOfPlannedMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "plannedMinutes");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfIsManual = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isManual");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        // An empty table gives an empty list, not null.
        final List<FocusSessionEntity> _result = new ArrayList<FocusSessionEntity>();
        // Each step advances one row in startedAt DESC order, so the list keeps the query's order.
        while (_stmt.step()) {
          final FocusSessionEntity _item;
          final String _tmpSessionId;
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          final Long _tmpTaskId;
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null;
          } else {
            _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId);
          }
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
          final long _tmpLocalDate;
          _tmpLocalDate = _stmt.getLong(_columnIndexOfLocalDate);
          final long _tmpStartedAt;
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt);
          final Long _tmpPauseStartedAt;
          if (_stmt.isNull(_columnIndexOfPauseStartedAt)) {
            _tmpPauseStartedAt = null;
          } else {
            _tmpPauseStartedAt = _stmt.getLong(_columnIndexOfPauseStartedAt);
          }
          final long _tmpTotalPausedMillis;
          _tmpTotalPausedMillis = _stmt.getLong(_columnIndexOfTotalPausedMillis);
          final long _tmpActualSeconds;
          _tmpActualSeconds = _stmt.getLong(_columnIndexOfActualSeconds);
          final int _tmpPlannedMinutes;
          // plannedMinutes is read as a 64-bit value and narrowed to int, so stored values are
          // expected to fit in int range.
          _tmpPlannedMinutes = (int) (_stmt.getLong(_columnIndexOfPlannedMinutes));
          final FocusStatus _tmpStatus;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfStatus);
          }
          // Status text is decoded by the same converter the insert uses. A NULL column passes
          // null in, and the result is whatever the converter returns for null.
          _tmpStatus = __dbConverters.focusStatus(_tmp);
          final boolean _tmpIsManual;
          final int _tmp_1;
          // Any nonzero integer decodes as true, so 1 and also a stray 2 both read as manual.
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsManual));
          _tmpIsManual = _tmp_1 != 0;
          final Long _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt);
          }
          // The arguments follow the constructor's parameter order, which matches the column order
          // of the INSERT above.
          _item = new FocusSessionEntity(_tmpSessionId,_tmpTaskId,_tmpGoalId,_tmpHabitId,_tmpLocalDate,_tmpStartedAt,_tmpPauseStartedAt,_tmpTotalPausedMillis,_tmpActualSeconds,_tmpPlannedMinutes,_tmpStatus,_tmpIsManual,_tmpCompletedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when a column lookup or a decode step
        // throws.
        _stmt.close();
      }
    });
  }

  // Flow form of getActive. It emits the latest session whose status is RUNNING or PAUSED, or null
  // when there is none, and emits again after every write to focus_sessions.
  @Override
  public Flow<FocusSessionEntity> observeActive() {
    return FlowUtil.createFlow(__db, false, new String[] {"focus_sessions"}, (_connection) -> {
      // If several sessions are RUNNING or PAUSED at once, ORDER BY startedAt DESC LIMIT 1 picks
      // the one started last. For example, two RUNNING rows started at 100 and 250 yield the 250
      // row.
      final String _sql = "SELECT * FROM focus_sessions WHERE status IN ('RUNNING','PAUSED') ORDER BY startedAt DESC LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskId");
        final int _columnIndexOfGoalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goalId");
        final int _columnIndexOfHabitId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "habitId");
        final int _columnIndexOfLocalDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localDate");
        final int _columnIndexOfStartedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startedAt");
        final int _columnIndexOfPauseStartedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pauseStartedAt");
        final int _columnIndexOfTotalPausedMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalPausedMillis");
        final int _columnIndexOfActualSeconds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "actualSeconds");
        final int _columnIndexOfPlannedMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "plannedMinutes");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfIsManual = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isManual");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final FocusSessionEntity _result;
        // LIMIT 1 allows at most one row, so a single step decides between a session and null.
        if (_stmt.step()) {
          final String _tmpSessionId;
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          final Long _tmpTaskId;
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null;
          } else {
            _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId);
          }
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
          final long _tmpLocalDate;
          _tmpLocalDate = _stmt.getLong(_columnIndexOfLocalDate);
          final long _tmpStartedAt;
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt);
          final Long _tmpPauseStartedAt;
          if (_stmt.isNull(_columnIndexOfPauseStartedAt)) {
            _tmpPauseStartedAt = null;
          } else {
            _tmpPauseStartedAt = _stmt.getLong(_columnIndexOfPauseStartedAt);
          }
          final long _tmpTotalPausedMillis;
          _tmpTotalPausedMillis = _stmt.getLong(_columnIndexOfTotalPausedMillis);
          final long _tmpActualSeconds;
          _tmpActualSeconds = _stmt.getLong(_columnIndexOfActualSeconds);
          final int _tmpPlannedMinutes;
          _tmpPlannedMinutes = (int) (_stmt.getLong(_columnIndexOfPlannedMinutes));
          final FocusStatus _tmpStatus;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __dbConverters.focusStatus(_tmp);
          final boolean _tmpIsManual;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsManual));
          _tmpIsManual = _tmp_1 != 0;
          final Long _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt);
          }
          _result = new FocusSessionEntity(_tmpSessionId,_tmpTaskId,_tmpGoalId,_tmpHabitId,_tmpLocalDate,_tmpStartedAt,_tmpPauseStartedAt,_tmpTotalPausedMillis,_tmpActualSeconds,_tmpPlannedMinutes,_tmpStatus,_tmpIsManual,_tmpCompletedAt);
        } else {
          // When no row matches, the Flow emits null instead of throwing or skipping the emission.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // One-shot read of the same active-session query. The true/false flags run it on a read-only
  // connection outside a transaction, and it completes with the session or null.
  @Override
  public Object getActive(final Continuation<? super FocusSessionEntity> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM focus_sessions WHERE status IN ('RUNNING','PAUSED') ORDER BY startedAt DESC LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskId");
        final int _columnIndexOfGoalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goalId");
        final int _columnIndexOfHabitId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "habitId");
        final int _columnIndexOfLocalDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localDate");
        final int _columnIndexOfStartedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startedAt");
        final int _columnIndexOfPauseStartedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pauseStartedAt");
        final int _columnIndexOfTotalPausedMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalPausedMillis");
        final int _columnIndexOfActualSeconds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "actualSeconds");
        final int _columnIndexOfPlannedMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "plannedMinutes");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfIsManual = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isManual");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final FocusSessionEntity _result;
        if (_stmt.step()) {
          final String _tmpSessionId;
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          final Long _tmpTaskId;
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null;
          } else {
            _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId);
          }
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
          final long _tmpLocalDate;
          _tmpLocalDate = _stmt.getLong(_columnIndexOfLocalDate);
          final long _tmpStartedAt;
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt);
          final Long _tmpPauseStartedAt;
          if (_stmt.isNull(_columnIndexOfPauseStartedAt)) {
            _tmpPauseStartedAt = null;
          } else {
            _tmpPauseStartedAt = _stmt.getLong(_columnIndexOfPauseStartedAt);
          }
          final long _tmpTotalPausedMillis;
          _tmpTotalPausedMillis = _stmt.getLong(_columnIndexOfTotalPausedMillis);
          final long _tmpActualSeconds;
          _tmpActualSeconds = _stmt.getLong(_columnIndexOfActualSeconds);
          final int _tmpPlannedMinutes;
          _tmpPlannedMinutes = (int) (_stmt.getLong(_columnIndexOfPlannedMinutes));
          final FocusStatus _tmpStatus;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __dbConverters.focusStatus(_tmp);
          final boolean _tmpIsManual;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsManual));
          _tmpIsManual = _tmp_1 != 0;
          final Long _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt);
          }
          _result = new FocusSessionEntity(_tmpSessionId,_tmpTaskId,_tmpGoalId,_tmpHabitId,_tmpLocalDate,_tmpStartedAt,_tmpPauseStartedAt,_tmpTotalPausedMillis,_tmpActualSeconds,_tmpPlannedMinutes,_tmpStatus,_tmpIsManual,_tmpCompletedAt);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Looks up one session by id and completes with null when no row matches.
  @Override
  public Object get(final String id, final Continuation<? super FocusSessionEntity> $completion) {
    // The SQL text is fixed before the lambda runs, so only binding and stepping happen on the
    // connection.
    final String _sql = "SELECT * FROM focus_sessions WHERE sessionId=?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null id binds NULL, and sessionId=NULL is never true in SQL, so a null id always
        // completes with null.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskId");
        final int _columnIndexOfGoalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goalId");
        final int _columnIndexOfHabitId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "habitId");
        final int _columnIndexOfLocalDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localDate");
        final int _columnIndexOfStartedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startedAt");
        final int _columnIndexOfPauseStartedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pauseStartedAt");
        final int _columnIndexOfTotalPausedMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalPausedMillis");
        final int _columnIndexOfActualSeconds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "actualSeconds");
        final int _columnIndexOfPlannedMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "plannedMinutes");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfIsManual = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isManual");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final FocusSessionEntity _result;
        if (_stmt.step()) {
          final String _tmpSessionId;
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          final Long _tmpTaskId;
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null;
          } else {
            _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId);
          }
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
          final long _tmpLocalDate;
          _tmpLocalDate = _stmt.getLong(_columnIndexOfLocalDate);
          final long _tmpStartedAt;
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt);
          final Long _tmpPauseStartedAt;
          if (_stmt.isNull(_columnIndexOfPauseStartedAt)) {
            _tmpPauseStartedAt = null;
          } else {
            _tmpPauseStartedAt = _stmt.getLong(_columnIndexOfPauseStartedAt);
          }
          final long _tmpTotalPausedMillis;
          _tmpTotalPausedMillis = _stmt.getLong(_columnIndexOfTotalPausedMillis);
          final long _tmpActualSeconds;
          _tmpActualSeconds = _stmt.getLong(_columnIndexOfActualSeconds);
          final int _tmpPlannedMinutes;
          _tmpPlannedMinutes = (int) (_stmt.getLong(_columnIndexOfPlannedMinutes));
          final FocusStatus _tmpStatus;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __dbConverters.focusStatus(_tmp);
          final boolean _tmpIsManual;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsManual));
          _tmpIsManual = _tmp_1 != 0;
          final Long _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt);
          }
          _result = new FocusSessionEntity(_tmpSessionId,_tmpTaskId,_tmpGoalId,_tmpHabitId,_tmpLocalDate,_tmpStartedAt,_tmpPauseStartedAt,_tmpTotalPausedMillis,_tmpActualSeconds,_tmpPlannedMinutes,_tmpStatus,_tmpIsManual,_tmpCompletedAt);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Sums actualSeconds over COMPLETED sessions for one habit on one localDate. RUNNING, PAUSED and
  // CANCELLED rows add nothing.
  @Override
  public Object habitSeconds(final long habitId, final long date,
      final Continuation<? super Long> $completion) {
    // The aggregate yields exactly one row, and COALESCE turns an empty sum into 0. For example,
    // completed sessions of 600 and 900 seconds give 1500, and a day with none gives 0 rather than
    // null.
    final String _sql = "SELECT COALESCE(SUM(actualSeconds),0) FROM focus_sessions WHERE habitId=? AND localDate=? AND status='COMPLETED'";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, habitId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, date);
        final Long _result;
        // The single selected expression has no named column, so it is read by position 0.
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getLong(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Same summation as habitSeconds, keyed by taskId: completed sessions of that task on that date,
  // with both arguments bound in placeholder order.
  @Override
  public Object taskSeconds(final long taskId, final long date,
      final Continuation<? super Long> $completion) {
    final String _sql = "SELECT COALESCE(SUM(actualSeconds),0) FROM focus_sessions WHERE taskId=? AND localDate=? AND status='COMPLETED'";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, taskId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, date);
        final Long _result;
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getLong(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Total over every date, because there is no localDate filter. It is the goal's full completed
  // time, or 0 when it has none.
  @Override
  public Object goalSeconds(final long goalId, final Continuation<? super Long> $completion) {
    // With no matching rows, COALESCE again turns the empty SUM into 0.
    final String _sql = "SELECT COALESCE(SUM(actualSeconds),0) FROM focus_sessions WHERE goalId=? AND status='COMPLETED'";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, goalId);
        final Long _result;
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getLong(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Flow of per-day totals of completed seconds, latest day first. It runs again on any write to
  // focus_sessions.
  @Override
  public Flow<List<DailyFocusTotal>> observeDailyTotals() {
    return FlowUtil.createFlow(__db, false, new String[] {"focus_sessions"}, (_connection) -> {
      // Grouping happens in SQL. Completed rows (day 10, 300s), (day 10, 200s) and (day 11, 60s)
      // produce [(11, 60), (10, 500)]. A day with only cancelled or unfinished sessions gets no
      // entry at all rather than a zero entry.
      final String _sql = "SELECT localDate, SUM(actualSeconds) seconds FROM focus_sessions WHERE status='COMPLETED' GROUP BY localDate ORDER BY localDate DESC";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<DailyFocusTotal> _result = new ArrayList<DailyFocusTotal>();
        while (_stmt.step()) {
          final DailyFocusTotal _item;
          final long _tmpLocalDate;
          // Columns are read by position in SELECT order: 0 is localDate and 1 is the seconds
          // alias.
          _tmpLocalDate = _stmt.getLong(0);
          final long _tmpSeconds;
          _tmpSeconds = _stmt.getLong(1);
          _item = new DailyFocusTotal(_tmpLocalDate,_tmpSeconds);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Moves a RUNNING session to PAUSED and records when the pause began. It completes with the
  // changed-row count, which is 0 when the id is unknown or the session isn't RUNNING. A second
  // pause therefore leaves the first pauseStartedAt untouched.
  @Override
  public Object pause(final String id, final long now,
      final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE focus_sessions SET status='PAUSED', pauseStartedAt=? WHERE sessionId=? AND status='RUNNING'";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, now);
        _argIndex = 2;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        // One step runs the UPDATE to completion; an UPDATE returns no rows to read.
        _stmt.step();
        // The count is read right after step, on the same connection and in the same transaction,
        // so it belongs to this UPDATE.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Moves a PAUSED session back to RUNNING and adds the pause length to totalPausedMillis. Rows
  // with no recorded pause start are skipped, because subtracting NULL would set the total to
  // NULL.
  @Override
  public Object resume(final String id, final long now,
      final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Example: totalPausedMillis 2000, pauseStartedAt 10000 and now 13500 give 2000 + (13500 -
      // 10000) = 5500. Clearing pauseStartedAt means the next pause starts a fresh interval. now
      // must use the same units as the value pause stored.
      final String _sql = "UPDATE focus_sessions SET status='RUNNING', totalPausedMillis=totalPausedMillis + (?-pauseStartedAt), pauseStartedAt=NULL WHERE sessionId=? AND status='PAUSED' AND pauseStartedAt IS NOT NULL";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, now);
        _argIndex = 2;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Finishes a RUNNING or PAUSED session: actualSeconds becomes the caller's seconds, completedAt
  // becomes now, and pauseStartedAt is cleared. No elapsed time is computed here. It completes
  // with 0 when the session is already completed or cancelled, so a session cannot be completed
  // twice.
  @Override
  public Object complete(final String id, final long seconds, final long now,
      final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Only COMPLETED rows count in habitSeconds, taskSeconds, goalSeconds and
      // observeDailyTotals, so this update is what makes a session's time appear in those totals.
      final String _sql = "UPDATE focus_sessions SET status='COMPLETED', actualSeconds=?, completedAt=?, pauseStartedAt=NULL WHERE sessionId=? AND status IN ('RUNNING','PAUSED')";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, seconds);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, now);
        _argIndex = 3;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Ends a RUNNING or PAUSED session as CANCELLED. completedAt records when it ended, and
  // actualSeconds keeps its current value, which none of the sums count. It completes with 0 when
  // the session has already ended.
  @Override
  public Object cancel(final String id, final long now,
      final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Clearing pauseStartedAt keeps an ended session from satisfying resume's pauseStartedAt IS
      // NOT NULL check. resume also requires status PAUSED, which this row no longer has.
      final String _sql = "UPDATE focus_sessions SET status='CANCELLED', completedAt=?, pauseStartedAt=NULL WHERE sessionId=? AND status IN ('RUNNING','PAUSED')";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, now);
        _argIndex = 2;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns an empty list, so this class asks Room to supply no converter classes. Its
  // DbConverters is instead created in the field initializer above.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
