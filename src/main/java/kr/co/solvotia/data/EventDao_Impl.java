/*
 * Stores and reads calendar events in the calendar_events table, as the EventDao contract
 * requires. The constructor builds three statement adapters for insert, delete and update, and
 * they share one DbConverters instance for the repeat type. The insert, delete and update methods
 * each run one adapter inside a suspending write transaction. observeAll returns a Flow that
 * re-runs its SELECT whenever calendar_events changes and maps each row back into a
 * CalendarEventEntity. In each adapter, the order of bind indices must match the placeholder order
 * in its SQL string.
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
public final class EventDao_Impl implements EventDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<CalendarEventEntity> __insertAdapterOfCalendarEventEntity;

  // Converts in both directions with one instance: from the repeat type to text when binding, and
  // from text to the repeat type when reading rows.
  private final DbConverters __dbConverters = new DbConverters();

  private final EntityDeleteOrUpdateAdapter<CalendarEventEntity> __deleteAdapterOfCalendarEventEntity;

  private final EntityDeleteOrUpdateAdapter<CalendarEventEntity> __updateAdapterOfCalendarEventEntity;

  // The adapters only hold SQL and binding logic, so building this object touches no database;
  // work starts only when a method runs.
  public EventDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfCalendarEventEntity = new EntityInsertAdapter<CalendarEventEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // An id of 0 is turned into NULL by nullif, so a new entity is inserted without an
        // explicit id. Any other id is inserted as given, and a clash replaces that row under
        // OR REPLACE.
        return "INSERT OR REPLACE INTO `calendar_events` (`id`,`title`,`date`,`startMinute`,`endMinute`,`allDay`,`memo`,`goalId`,`repeatType`,`repeatWeekdays`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CalendarEventEntity entity) {
        // Index 1 feeds nullif(?, 0), so an entity whose id is 0 gets a new id from SQLite.
        statement.bindLong(1, entity.getId());
        // Nullable text columns bind SQL NULL explicitly rather than passing null to bindText.
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        statement.bindLong(3, entity.getDate());
        if (entity.getStartMinute() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getStartMinute());
        }
        if (entity.getEndMinute() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getEndMinute());
        }
        // allDay is stored as the integer 1 or 0; on read, any non-zero value becomes true.
        final int _tmp = entity.getAllDay() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getMemo() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getMemo());
        }
        if (entity.getGoalId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getGoalId());
        }
        // The repeat type goes through the converter first; if the converter returns null, the
        // column is stored as NULL.
        final String _tmp_1 = __dbConverters.repeatType(entity.getRepeatType());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, _tmp_1);
        }
        if (entity.getRepeatWeekdays() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getRepeatWeekdays());
        }
        // createdAt is written exactly as the entity holds it; nothing here stamps the current
        // time.
        statement.bindLong(11, entity.getCreatedAt());
      }
    };
    this.__deleteAdapterOfCalendarEventEntity = new EntityDeleteOrUpdateAdapter<CalendarEventEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the id identifies the row, so the entity's other fields are ignored; if no row has
        // that id, nothing is deleted.
        return "DELETE FROM `calendar_events` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CalendarEventEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfCalendarEventEntity = new EntityDeleteOrUpdateAdapter<CalendarEventEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The SET list rewrites id as well, but the WHERE clause uses the same id. A row keeps its
        // key, and a constraint violation aborts the statement.
        return "UPDATE OR ABORT `calendar_events` SET `id` = ?,`title` = ?,`date` = ?,`startMinute` = ?,`endMinute` = ?,`allDay` = ?,`memo` = ?,`goalId` = ?,`repeatType` = ?,`repeatWeekdays` = ?,`createdAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CalendarEventEntity entity) {
        // Indices 1 to 11 follow the same order as the SET list. A column added to the SQL needs a
        // matching bind here, and every index after it shifts.
        statement.bindLong(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        statement.bindLong(3, entity.getDate());
        if (entity.getStartMinute() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getStartMinute());
        }
        if (entity.getEndMinute() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getEndMinute());
        }
        final int _tmp = entity.getAllDay() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getMemo() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getMemo());
        }
        if (entity.getGoalId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getGoalId());
        }
        final String _tmp_1 = __dbConverters.repeatType(entity.getRepeatType());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, _tmp_1);
        }
        if (entity.getRepeatWeekdays() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getRepeatWeekdays());
        }
        statement.bindLong(11, entity.getCreatedAt());
        // Index 12 fills the WHERE id. For example, an entity with id 7 overwrites row 7; if row 7
        // does not exist, nothing changes and no row is inserted.
        statement.bindLong(12, entity.getId());
      }
    };
  }

  @Override
  public Object insert(final CalendarEventEntity e,
      final Continuation<? super Long> $completion) {
    // A null entity fails at once with NullPointerException, before any database work starts.
    if (e == null) throw new NullPointerException();
    // The arguments ask for a writable connection inside a transaction. The result is the row id
    // from insertAndReturnId, which is the id SQLite assigned when the entity's id was 0.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfCalendarEventEntity.insertAndReturnId(_connection, e);
    }, $completion);
  }

  @Override
  public Object delete(final CalendarEventEntity e, final Continuation<? super Unit> $completion) {
    if (e == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle's affected-row count is not returned; callers only get Unit and cannot tell whether
      // a row matched.
      __deleteAdapterOfCalendarEventEntity.handle(_connection, e);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object update(final CalendarEventEntity e, final Continuation<? super Unit> $completion) {
    if (e == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __updateAdapterOfCalendarEventEntity.handle(_connection, e);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Flow<List<CalendarEventEntity>> observeAll() {
    // The order is newest date first, then start minute, then newest id to break ties. SQLite
    // sorts NULL start minutes before timed ones.
    final String _sql = "SELECT * FROM calendar_events ORDER BY date DESC, startMinute ASC, id DESC";
    // createFlow watches the calendar_events table and runs the block outside a transaction. Every
    // invalidation re-queries and emits a new list.
    return FlowUtil.createFlow(__db, false, new String[]{"calendar_events"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are found by name, not position, because SELECT * fixes no column order. A
        // missing column throws instead of reading the wrong field.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _columnIndexOfStartMinute = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startMinute");
        final int _columnIndexOfEndMinute = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endMinute");
        final int _columnIndexOfAllDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "allDay");
        final int _columnIndexOfMemo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "memo");
        final int _columnIndexOfGoalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goalId");
        final int _columnIndexOfRepeatType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatType");
        final int _columnIndexOfRepeatWeekdays = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatWeekdays");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final List<CalendarEventEntity> _result = new ArrayList<CalendarEventEntity>();
        while (_stmt.step()) {
          final long _tmpId;
          // id, date and createdAt are read without a null check, so they rely on those columns
          // never holding NULL.
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          final Integer _tmpStartMinute;
          if (_stmt.isNull(_columnIndexOfStartMinute)) {
            _tmpStartMinute = null;
          } else {
            // SQLite returns integers as long; they are narrowed to int for the minute fields, so
            // values outside int range would not come back intact.
            _tmpStartMinute = (int) (_stmt.getLong(_columnIndexOfStartMinute));
          }
          final Integer _tmpEndMinute;
          if (_stmt.isNull(_columnIndexOfEndMinute)) {
            _tmpEndMinute = null;
          } else {
            _tmpEndMinute = (int) (_stmt.getLong(_columnIndexOfEndMinute));
          }
          final boolean _tmpAllDay;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfAllDay));
          _tmpAllDay = _tmp != 0;
          final String _tmpMemo;
          if (_stmt.isNull(_columnIndexOfMemo)) {
            _tmpMemo = null;
          } else {
            _tmpMemo = _stmt.getText(_columnIndexOfMemo);
          }
          final Long _tmpGoalId;
          if (_stmt.isNull(_columnIndexOfGoalId)) {
            _tmpGoalId = null;
          } else {
            // goalId stays a boxed Long, so NULL survives as null rather than becoming 0.
            _tmpGoalId = _stmt.getLong(_columnIndexOfGoalId);
          }
          final RepeatType _tmpRepeatType;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfRepeatType)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfRepeatType);
          }
          // The converter is called even when the column is NULL, so it alone decides what a
          // missing repeat type becomes.
          _tmpRepeatType = __dbConverters.repeatType(_tmp_1);
          final String _tmpRepeatWeekdays;
          if (_stmt.isNull(_columnIndexOfRepeatWeekdays)) {
            _tmpRepeatWeekdays = null;
          } else {
            _tmpRepeatWeekdays = _stmt.getText(_columnIndexOfRepeatWeekdays);
          }
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          // Constructor arguments follow the entity's field order, which matches the column order
          // used in the insert.
          final CalendarEventEntity _item = new CalendarEventEntity(_tmpId,_tmpTitle,_tmpDate,_tmpStartMinute,_tmpEndMinute,_tmpAllDay,_tmpMemo,_tmpGoalId,_tmpRepeatType,_tmpRepeatWeekdays,_tmpCreatedAt);
          _result.add(_item);
        }
        // An empty table yields an empty list, never null.
        return _result;
      } finally {
        // The statement is closed in finally, so a failed column lookup or row mapping still
        // releases it.
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No outside converters are needed because DbConverters is created directly in this class.
    return Collections.emptyList();
  }
}
