/*
 * Reads and writes rows of the linkedid table through Room's SQLite API, turning each row's five
 * columns into a LinkedIdModel and back. Writes use adapters and a shared statement built once in
 * the constructor and reused across calls. Each write runs in its own transaction, which commits
 * only if the statement finishes without throwing. Reads take a pooled query, bind the arguments
 * and copy the cursor field by field, turning SQL NULL into Java null for the nullable fields.
 * Each query and write method first checks that it is not inside a suspending transaction, because
 * all of them block the calling thread.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jaltalin.linkus.model.LinkedIdModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LinkedIdDaoImpl implements LinkedIdDao {
  // Owns the connection, the transactions and the query pool that every method here uses.
  private final RoomDatabase database;

  // Upsert adapter: under INSERT OR REPLACE, a row whose key clashes with an existing one replaces
  // that row instead of failing.
  private final EntityInsertionAdapter<LinkedIdModel> insertionAdapter;

  // Deletes by _id only, so the model's other fields play no part.
  private final EntityDeletionOrUpdateAdapter<LinkedIdModel> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<LinkedIdModel> updateAdapter;

  // Compiled once and reused, so the SQL is not parsed again on each call; every acquire must be
  // paired with a release.
  private final SharedSQLiteStatement updateStateStatement;

  public LinkedIdDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<LinkedIdModel>(database) {
      @Override
      public String createQuery() {
        // Values are bound by position 1 to 5 in the column order listed here, and bind below must
        // follow that order.
        return "INSERT OR REPLACE INTO `linkedid` (`_id`,`linked_id`,`state`,`noticationStatus`,`startTimestamp`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LinkedIdModel entity) {
        // The boxed id is tested first, because passing a null Long to bindLong would throw on
        // unboxing; null is bound as SQL NULL instead.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getLinkedId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLinkedId());
        }
        // state and noticationStatus are primitives, so they are bound with no null check.
        statement.bindLong(3, entity.getState());
        statement.bindLong(4, entity.getNoticationStatus());
        if (entity.getStartTimestamp() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getStartTimestamp());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<LinkedIdModel>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `linkedid` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LinkedIdModel entity) {
        // With a null id the condition `_id = NULL` is never true in SQL, so nothing is deleted.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<LinkedIdModel>(database) {
      @Override
      public String createQuery() {
        // The sixth placeholder is the WHERE key. OR REPLACE removes any other row that the new
        // values would clash with, instead of aborting the update.
        return "UPDATE OR REPLACE `linkedid` SET `_id` = ?,`linked_id` = ?,`state` = ?,`noticationStatus` = ?,`startTimestamp` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LinkedIdModel entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getLinkedId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLinkedId());
        }
        statement.bindLong(3, entity.getState());
        statement.bindLong(4, entity.getNoticationStatus());
        if (entity.getStartTimestamp() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getStartTimestamp());
        }
        // Slot 6 repeats the id for the WHERE clause, so the row keeps its key. A null id matches
        // no row and changes nothing.
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getId());
        }
      }
    };
    this.updateStateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Only state is changed. Rows are matched on both linked_id and startTimestamp, so rows
        // that share a linked_id are told apart by their start time.
        final String _query = "update linkedid set state=? where linked_id=? and startTimestamp=?";
        return _query;
      }
    };
  }

  // Returns the first row whose linked_id equals the argument, or null if no row matches. A null
  // argument binds SQL NULL, and `linked_id = NULL` matches nothing, so the result is then null.
  @Override
  public LinkedIdModel findByLinkedId(String linkedId) {
    final String _sql = "select * from linkedid where linked_id=?";
    // Takes a query from Room's pool with room for one argument; the finally block must release it
    // so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (linkedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, linkedId);
    }
    this.database.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory first, and null means there is no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up once by name. getColumnIndexOrThrow throws if a column is
      // missing, so a schema mismatch fails here instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLinkedId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_id");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfNoticationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noticationStatus");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final LinkedIdModel _result;
      // Only the first row is read, and with no ORDER BY, which of several matching rows comes
      // first is up to SQLite. An empty cursor gives null, not an empty model.
      if(_cursor.moveToFirst()) {
        _result = new LinkedIdModel();
        final Long _tmpId;
        // Nullable columns are checked with isNull, because getLong has no way to return null for
        // the Long field.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpLinkedId;
        if (_cursor.isNull(_cursorIndexOfLinkedId)) {
          _tmpLinkedId = null;
        } else {
          _tmpLinkedId = _cursor.getString(_cursorIndexOfLinkedId);
        }
        _result.setLinkedId(_tmpLinkedId);
        _result.setState(_cursor.getInt(_cursorIndexOfState));
        _result.setNoticationStatus(_cursor.getInt(_cursorIndexOfNoticationStatus));
        final Long _tmpStartTimestamp;
        if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
          _tmpStartTimestamp = null;
        } else {
          _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        }
        _result.setStartTimestamp(_tmpStartTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query goes back to the pool, whether the method returns
      // normally or throws.
      _cursor.close();
      _statement.release();
    }
  }

  // setTransactionSuccessful marks the transaction for commit; endTransaction in the finally block
  // commits it, or rolls it back if handle threw.
  @Override
  public void delete(LinkedIdModel linkedIdModel) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.deletionAdapter.handle(linkedIdModel);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  // Returns the row id SQLite reports for the inserted row, boxed to Long. Under OR REPLACE, a
  // clashing row is deleted first.
  @Override
  public Long insert(LinkedIdModel linkedIdModel) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      long _result = this.insertionAdapter.insertAndReturnId(linkedIdModel);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  // The count of changed rows returned by handle is dropped, so a model with no matching _id
  // changes nothing and gives no sign of it.
  @Override
  public void update(LinkedIdModel linkedIdModel) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.updateAdapter.handle(linkedIdModel);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  // Sets the state column to the third argument. For example, ("abc", 1000, 2) sets state 2 on
  // every row with linked_id "abc" and startTimestamp 1000, and changes nothing if no row matches.
  @Override
  public void updateStateByLinkedIdAndStartTimestamp(String linkId, long startTime, int noticeStatus) {
    this.database.assertNotSuspendingTransaction();
    // Values are bound before the transaction opens, in placeholder order: 1 is state, 2 is
    // linked_id, 3 is startTimestamp.
    final SupportSQLiteStatement _stmt = this.updateStateStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, noticeStatus);
    _argIndex = 2;
    if (linkId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, linkId);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, startTime);
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Released after endTransaction, so the shared statement is returned for reuse on success
      // and on failure alike.
      this.updateStateStatement.release(_stmt);
    }
  }

  // Returns every row sorted by linked_id ascending; SQLite sorts NULL before any text, so rows
  // with a null linked_id come first. An empty table gives an empty list, never null.
  @Override
  public List<LinkedIdModel> getAllOrderedByLinkedId() {
    final String _sql = "select * from linkedid order by linked_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLinkedId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_id");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfNoticationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noticationStatus");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      // Sized to the row count up front, so the list does not have to grow as items are added.
      final List<LinkedIdModel> _result = new ArrayList<LinkedIdModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final LinkedIdModel _item;
        _item = new LinkedIdModel();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpLinkedId;
        if (_cursor.isNull(_cursorIndexOfLinkedId)) {
          _tmpLinkedId = null;
        } else {
          _tmpLinkedId = _cursor.getString(_cursorIndexOfLinkedId);
        }
        _item.setLinkedId(_tmpLinkedId);
        _item.setState(_cursor.getInt(_cursorIndexOfState));
        _item.setNoticationStatus(_cursor.getInt(_cursorIndexOfNoticationStatus));
        final Long _tmpStartTimestamp;
        if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
          _tmpStartTimestamp = null;
        } else {
          _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        }
        _item.setStartTimestamp(_tmpStartTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Also requires startTimestamp to equal startTime. The primitive long is never bound as NULL, so
  // rows whose startTimestamp is NULL are never found.
  @Override
  public LinkedIdModel findByLinkedIdAndStartTimestamp(String linkId, long startTime) {
    final String _sql = "select * from linkedid where linked_id=? and startTimestamp=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (linkId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, linkId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLinkedId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_id");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfNoticationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noticationStatus");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final LinkedIdModel _result;
      if(_cursor.moveToFirst()) {
        _result = new LinkedIdModel();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpLinkedId;
        if (_cursor.isNull(_cursorIndexOfLinkedId)) {
          _tmpLinkedId = null;
        } else {
          _tmpLinkedId = _cursor.getString(_cursorIndexOfLinkedId);
        }
        _result.setLinkedId(_tmpLinkedId);
        _result.setState(_cursor.getInt(_cursorIndexOfState));
        _result.setNoticationStatus(_cursor.getInt(_cursorIndexOfNoticationStatus));
        final Long _tmpStartTimestamp;
        if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
          _tmpStartTimestamp = null;
        } else {
          _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        }
        _result.setStartTimestamp(_tmpStartTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because every field is read and written as a plain integer or
  // text value.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
