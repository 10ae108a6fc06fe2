/*
 * Connects NoteEntity to the notes table through a RoomDatabase. The constructor builds three
 * statement adapters, for insert, delete and update. Each adapter pairs a fixed SQL string with a
 * bind method that fills its placeholders from one entity. The suspending write methods run these
 * adapters inside a write transaction. observeAll and search each return a Flow that runs its
 * SELECT again whenever the notes table changes, and rebuild the NoteEntity list row by row. Both
 * queries sort by updatedAt, then id, newest first, so the caller controls list order through the
 * timestamps it writes.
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
public final class NoteDao_Impl implements NoteDao {
  private final RoomDatabase __db;

  // Bind positions must match the ? placeholders of its SQL, counting from 1, in the column order
  // that SQL lists.
  private final EntityInsertAdapter<NoteEntity> __insertAdapterOfNoteEntity;

  private final EntityDeleteOrUpdateAdapter<NoteEntity> __deleteAdapterOfNoteEntity;

  private final EntityDeleteOrUpdateAdapter<NoteEntity> __updateAdapterOfNoteEntity;

  private final DbConverters __dbConverters = new DbConverters();

  public NoteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfNoteEntity = new EntityInsertAdapter<NoteEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns the default id 0 into NULL, and SQLite then picks the next rowid, so
        // NoteEntity(id = 0, title = "a") gets a fresh id. A nonzero id is used as given, and if
        // that id is already taken the ABORT rule fails the insert with an error.
        return "INSERT OR ABORT INTO `notes` (`id`,`title`,`body`,`goalId`,`taskId`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final NoteEntity entity) {
        // Position 1 feeds the nullif above, so an id of 0 here means a new row.
        statement.bindLong(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        if (entity.getBody() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getBody());
        }
        // A missing goal or task link is stored as SQL NULL, and the readers below turn it back
        // into a null Long.
        if (entity.getGoalId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getGoalId());
        }
        if (entity.getTaskId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getTaskId());
        }
        // Both timestamps are written as the entity carries them; NoteEntity fills them when it is
        // constructed, not here.
        statement.bindLong(6, entity.getCreatedAt());
        statement.bindLong(7, entity.getUpdatedAt());
      }
    };
    this.__deleteAdapterOfNoteEntity = new EntityDeleteOrUpdateAdapter<NoteEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the id identifies the row, so the entity's other fields play no part; an id with no
        // row deletes nothing and raises no error.
        return "DELETE FROM `notes` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final NoteEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfNoteEntity = new EntityDeleteOrUpdateAdapter<NoteEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column, id included, is rewritten from the entity. id is set to the same value it
        // is matched on, so the key never changes, and an id with no row updates nothing.
        return "UPDATE OR ABORT `notes` SET `id` = ?,`title` = ?,`body` = ?,`goalId` = ?,`taskId` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final NoteEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        if (entity.getBody() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getBody());
        }
        if (entity.getGoalId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getGoalId());
        }
        if (entity.getTaskId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getTaskId());
        }
        statement.bindLong(6, entity.getCreatedAt());
        // updatedAt is stored exactly as passed, so an edit moves a note to the top of both sorted
        // lists only if the caller raised this value.
        statement.bindLong(7, entity.getUpdatedAt());
        // Position 8 is the WHERE id and carries the same value as position 1.
        statement.bindLong(8, entity.getId());
      }
    };
  }

  @Override
  public Object insert(final NoteEntity value, final Continuation<? super Long> $completion) {
    // A null entity fails before any database work starts.
    if (value == null) throw new NullPointerException();
    // Runs as a write, not read-only, inside a transaction. The result is the row id of the
    // inserted note, so for an id of 0 it is the newly assigned one.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfNoteEntity.insertAndReturnId(_connection, value);
    }, $completion);
  }

  @Override
  public Object delete(final NoteEntity value, final Continuation<? super Unit> $completion) {
    if (value == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle binds the entity's id and runs the DELETE on the transaction's connection.
      __deleteAdapterOfNoteEntity.handle(_connection, value);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object update(final NoteEntity value, final Continuation<? super Unit> $completion) {
    if (value == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The Unit result carries no row count, so an update that matched no row cannot be told
      // apart from one that did.
      __updateAdapterOfNoteEntity.handle(_connection, value);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Flow<List<NoteEntity>> observeAll() {
    final String _sql = "SELECT * FROM notes ORDER BY updatedAt DESC, id DESC";
    // The table list names what to watch: each write to notes makes the Flow run this query again
    // and emit a fresh list.
    return FlowUtil.createFlow(__db, false, new String[] {"notes"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name once per run, so the column order of SELECT * does not
        // matter; a missing column throws.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfGoalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goalId");
        final int _columnIndexOfTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskId");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedAt");
        final List<NoteEntity> _result = new ArrayList<NoteEntity>();
        // Rows arrive in updatedAt DESC, id DESC order; with no rows the result is an empty list,
        // not null.
        while (_stmt.step()) {
          final NoteEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpTitle;
          // SQL NULL becomes a Kotlin null, but only goalId and taskId are nullable in NoteEntity.
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Long _tmpGoalId;
          if (_stmt.isNull(_columnIndexOfGoalId)) {
            _tmpGoalId = null;
          } else {
            _tmpGoalId = _stmt.getLong(_columnIndexOfGoalId);
          }
          final Long _tmpTaskId;
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null;
          } else {
            _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId);
          }
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          final long _tmpUpdatedAt;
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt);
          // Arguments follow NoteEntity's parameter order: id, title, body, goalId, taskId,
          // createdAt, updatedAt.
          _item = new NoteEntity(_tmpId,_tmpTitle,_tmpBody,_tmpGoalId,_tmpTaskId,_tmpCreatedAt,_tmpUpdatedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The statement is closed even if reading a row throws.
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<NoteEntity>> search(final String query) {
    // The same text fills both placeholders, so a note matches when either its title or its body
    // contains it. SQLite's LIKE ignores case only for ASCII letters.
    final String _sql = "SELECT * FROM notes WHERE title LIKE '%' || ? || '%' OR body LIKE '%' || ? || '%' ORDER BY updatedAt DESC, id DESC";
    return FlowUtil.createFlow(__db, false, new String[] {"notes"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The text is bound as a parameter, once for the title and once for the body.
        int _argIndex = 1;
        // A null query makes both patterns NULL, so no LIKE can be true and the Flow emits empty
        // lists.
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        _argIndex = 2;
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfGoalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goalId");
        final int _columnIndexOfTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskId");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedAt");
        final List<NoteEntity> _result = new ArrayList<NoteEntity>();
        // Rows are already sorted by the SQL, and they are mapped the same way as in observeAll.
        while (_stmt.step()) {
          final NoteEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Long _tmpGoalId;
          if (_stmt.isNull(_columnIndexOfGoalId)) {
            _tmpGoalId = null;
          } else {
            _tmpGoalId = _stmt.getLong(_columnIndexOfGoalId);
          }
          final Long _tmpTaskId;
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null;
          } else {
            _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId);
          }
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          final long _tmpUpdatedAt;
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt);
          _item = new NoteEntity(_tmpId,_tmpTitle,_tmpBody,_tmpGoalId,_tmpTaskId,_tmpCreatedAt,_tmpUpdatedAt);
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
    // No converter instances need to be supplied to this class from outside.
    return Collections.emptyList();
  }
}
