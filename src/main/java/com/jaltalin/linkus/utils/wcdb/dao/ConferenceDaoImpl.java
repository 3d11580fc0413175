/*
 * Maps ConferenceModel to the eight columns of the conference table for Room. The constructor
 * builds an insert adapter, an update adapter and two reusable delete statements against one
 * database. Both adapters fill columns 1 to 8 through bindColumns. Both reads turn each cursor row
 * into a new model with __entityCursorConverter. Shared statements and acquired queries are handed
 * back in finally blocks.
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

import com.jaltalin.linkus.model.ConferenceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the conference table. Each write runs in its own transaction; finders return null
 * when nothing matches and lists are never null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConferenceDaoImpl implements ConferenceDao {
  // The database that runs every statement and transaction here.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a row that conflicts on a key is replaced instead of failing the
  // insert.
  private final EntityInsertionAdapter<ConferenceModel> __insertionAdapterOfConferenceModel;

  // Binds the eight SET values through bindColumns and then the id again at index 9 for the WHERE
  // clause.
  private final EntityDeletionOrUpdateAdapter<ConferenceModel> __updateAdapterOfConferenceModel;

  // Prepared once and reused. Each acquire must be matched by a release, as deleteById does.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ConferenceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConferenceModel = new EntityInsertionAdapter<ConferenceModel>(__db) {
      @Override
      public String createQuery() {
        // The column order here defines the bind indices 1 to 8 that bindColumns uses.
        return "INSERT OR REPLACE INTO `conference` (`_id`,`conference_id`,`name`,`admin`,`update_time`,`in_meeting`,`member`,`original_member`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConferenceModel value) {
        bindColumns(stmt, value);
      }
    };
    this.__updateAdapterOfConferenceModel = new EntityDeletionOrUpdateAdapter<ConferenceModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a unique conflict caused by the new values deletes the other row rather
        // than aborting.
        return "UPDATE OR REPLACE `conference` SET `_id` = ?,`conference_id` = ?,`name` = ?,`admin` = ?,`update_time` = ?,`in_meeting` = ?,`member` = ?,`original_member` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConferenceModel value) {
        bindColumns(stmt, value);
        // A null id binds NULL, and "_id = NULL" matches no row, so the update then changes
        // nothing.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from conference where conference_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from conference";
        return _query;
      }
    };
  }

  @Override
  public Long insert(final ConferenceModel entity) {
    // Room throws here if the call comes from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfConferenceModel.insertAndReturnId(entity);
      // Marks the transaction to commit. An exception skips this, so endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ConferenceModel entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the update, and the affected-row count is not used.
      __updateAdapterOfConferenceModel.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ConferenceModel> queryAll() {
    final String _sql = "select * from conference";
    // The query is acquired with zero arguments and released in finally, after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The cursor's count sizes the list, so an empty table returns an empty list rather than
      // null.
      final List<ConferenceModel> _result = new ArrayList<ConferenceModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ConferenceModel queryById(final String conferenceId) {
    // Without ORDER BY, when several rows share the id, which one returns is up to SQLite.
    final String _sql = "select * from conference where conference_id=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex1 = 1;
    // A null id binds NULL, which no row matches, so the result is null.
    if (conferenceId == null) {
      _statement.bindNull(_argIndex1);
    } else {
      _statement.bindString(_argIndex1, conferenceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ConferenceModel _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(final String conferenceId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction, so it goes back to the
    // pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex1 = 1;
    if (conferenceId == null) {
      _stmt.bindNull(_argIndex1);
    } else {
      _stmt.bindString(_argIndex1, conferenceId);
    }
    __db.beginTransaction();
    try {
      // The deleted-row count is ignored, so deleting an id with no rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Every column maps to a String, a long or an int, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds every column in the order of the INSERT column list, starting at index 1.
  private static void bindColumns(SupportSQLiteStatement stmt, ConferenceModel value) {
    // The nullable id binds NULL when absent, which lets insert get a database-assigned id.
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    if (value.getConferenceId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getConferenceId());
    }
    if (value.getName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getName());
    }
    if (value.getAdmin() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getAdmin());
    }
    if (value.getUpdateTime() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getUpdateTime());
    }
    // in_meeting is bound without a null branch, unlike the string columns, and is read back with
    // getInt.
    stmt.bindLong(6, value.isInMeeting());
    if (value.getMember() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getMember());
    }
    if (value.getOriginalMember() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getOriginalMember());
    }
  }

  // Reads the current row by column name; it throws when a column is missing.
  private static ConferenceModel __entityCursorConverter(Cursor cursor) {
    // Builds a fresh model for each row, so rows returned by queryAll share no objects.
    final ConferenceModel _entity = new ConferenceModel();
    // Column positions are looked up by name on every call, so they stay right regardless of the
    // select's column order.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
    final int _cursorIndexOfConferenceId = CursorUtil.getColumnIndexOrThrow(cursor, "conference_id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
    final int _cursorIndexOfInMeeting = CursorUtil.getColumnIndexOrThrow(cursor, "in_meeting");
    final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(cursor, "member");
    final int _cursorIndexOfOriginalMember = CursorUtil.getColumnIndexOrThrow(cursor, "original_member");
    // isNull keeps NULL columns as null instead of letting the cursor turn them into 0 or an empty
    // value.
    if (cursor.isNull(_cursorIndexOfId)) {
      _entity.setId(null);
    } else {
      _entity.setId(cursor.getLong(_cursorIndexOfId));
    }
    if (cursor.isNull(_cursorIndexOfConferenceId)) {
      _entity.setConferenceId(null);
    } else {
      _entity.setConferenceId(cursor.getString(_cursorIndexOfConferenceId));
    }
    if (cursor.isNull(_cursorIndexOfName)) {
      _entity.setName(null);
    } else {
      _entity.setName(cursor.getString(_cursorIndexOfName));
    }
    if (cursor.isNull(_cursorIndexOfAdmin)) {
      _entity.setAdmin(null);
    } else {
      _entity.setAdmin(cursor.getString(_cursorIndexOfAdmin));
    }
    if (cursor.isNull(_cursorIndexOfUpdateTime)) {
      _entity.setUpdateTime(null);
    } else {
      _entity.setUpdateTime(cursor.getString(_cursorIndexOfUpdateTime));
    }
    _entity.setInMeeting(cursor.getInt(_cursorIndexOfInMeeting));
    if (cursor.isNull(_cursorIndexOfMember)) {
      _entity.setMember(null);
    } else {
      _entity.setMember(cursor.getString(_cursorIndexOfMember));
    }
    if (cursor.isNull(_cursorIndexOfOriginalMember)) {
      _entity.setOriginalMember(null);
    } else {
      _entity.setOriginalMember(cursor.getString(_cursorIndexOfOriginalMember));
    }
    return _entity;
  }
}
