/*
 * Stores RouteModel objects as rows of the `route` table and reads them back through the
 * RoomDatabase passed to the constructor. Inserts and updates go through two adapters that share
 * bindColumns for the four columns. Deletes go through three shared statements built once, and
 * each is released after its transaction ends. Queries either build a list of new RouteModel
 * objects, return the first match or null, or read a single count. Each DAO method first asserts
 * that no suspending transaction is open.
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

import com.jaltalin.linkus.model.RouteModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the route table. Each write runs in its own transaction; finders return null when
 * nothing matches and lists are never null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RouteDaoImpl implements RouteDao {
  // Database shared by all the adapters, shared statements and queries in this class.
  private final RoomDatabase __db;

  // Insert adapter whose statement replaces any row that clashes on a unique key.
  private final EntityInsertionAdapter<RouteModel> __insertionAdapterOfRouteModel;

  // Update adapter that matches rows by `_id` and rewrites all four columns.
  private final EntityDeletionOrUpdateAdapter<RouteModel> __updateAdapterOfRouteModel;

  // Reusable statements for the three delete methods; each must be released after use so it can be
  // handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByCustom;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds the adapters and the delete statements; no SQL runs until a DAO method is called.
  public RouteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRouteModel = new EntityInsertionAdapter<RouteModel>(__db) {
      @Override
      public String createQuery() {
        // The column order sets the bind indexes: `_id` is 1, `name` 2, `prefix` 3, `custom` 4.
        return "INSERT OR REPLACE INTO `route` (`_id`,`name`,`prefix`,`custom`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouteModel value) {
        bindColumns(stmt, value);
      }
    };
    this.__updateAdapterOfRouteModel = new EntityDeletionOrUpdateAdapter<RouteModel>(__db) {
      @Override
      public String createQuery() {
        // Same column order as the insert, so bindColumns fills 1 to 4 and the WHERE key goes at
        // index 5.
        return "UPDATE OR REPLACE `route` SET `_id` = ?,`name` = ?,`prefix` = ?,`custom` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouteModel value) {
        bindColumns(stmt, value);
        // A null id binds NULL at 5, which matches no row under SQL comparison, so nothing is
        // updated.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keyed on `_id`, so it removes at most the rows whose `_id` equals the bound value.
        final String _query = "delete from route where _id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCustom = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose custom equals the bound value; a null argument matches nothing.
        final String _query = "delete from route where custom=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unconditional delete that empties the table.
        final String _query = "delete from route";
        return _query;
      }
    };
  }

  @Override
  public Long insert(final RouteModel entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the stored row, boxed into a Long.
      final Long _result = __insertionAdapterOfRouteModel.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RouteModel entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows from handle is dropped.
      __updateAdapterOfRouteModel.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RouteModel> queryAll() {
    final String _sql = "select * from route";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Capacity comes from the row count; the list is filled in cursor order.
      final List<RouteModel> _result = new ArrayList<RouteModel>(_cursor.getCount());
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
  public List<RouteModel> queryByCustom(final String custom) {
    final String _sql = "select * from route where custom=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex1 = 1;
    // A null argument binds NULL, and `custom = NULL` is never true, so the result is an empty
    // list.
    if (custom == null) {
      _statement.bindNull(_argIndex1);
    } else {
      _statement.bindString(_argIndex1, custom);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RouteModel> _result = new ArrayList<RouteModel>(_cursor.getCount());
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
  public RouteModel queryByPrefix(final String prefix) {
    // limit 1 returns only the first matching row in SQLite's scan order, even if several rows
    // share the prefix.
    final String _sql = "select * from route where prefix=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex1 = 1;
    if (prefix == null) {
      _statement.bindNull(_argIndex1);
    } else {
      _statement.bindString(_argIndex1, prefix);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final RouteModel _result;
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
  public int countByCustomAndPrefix(final String custom, final String prefix) {
    final String _sql = "select count(*) from route where custom=? and prefix=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex1 = 1;
    if (custom == null) {
      _statement.bindNull(_argIndex1);
    } else {
      _statement.bindString(_argIndex1, custom);
    }
    int _argIndex2 = 2;
    if (prefix == null) {
      _statement.bindNull(_argIndex2);
    } else {
      _statement.bindString(_argIndex2, prefix);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields exactly one row, so the fallback to 0 covers only an empty cursor.
      // For example, two matching rows give a cursor holding the value 2.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByCustomAndName(final String custom, final String name) {
    // Same shape as countByCustomAndPrefix, with name in place of prefix; a null for either
    // argument makes the count 0.
    final String _sql = "select count(*) from route where custom=? and name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex1 = 1;
    if (custom == null) {
      _statement.bindNull(_argIndex1);
    } else {
      _statement.bindString(_argIndex1, custom);
    }
    int _argIndex2 = 2;
    if (name == null) {
      _statement.bindNull(_argIndex2);
    } else {
      _statement.bindString(_argIndex2, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(final Long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins, and released after it
    // ends so it can be reused.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex1 = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex1);
    } else {
      _stmt.bindLong(_argIndex1, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteByCustom(final String custom) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCustom.acquire();
    int _argIndex1 = 1;
    if (custom == null) {
      _stmt.bindNull(_argIndex1);
    } else {
      _stmt.bindString(_argIndex1, custom);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCustom.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Nothing to bind; the statement runs as it is inside its own transaction.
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

  // Empty because the columns are only Long and String, which need no converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds every column in the order of the INSERT column list, starting at index 1.
  private static void bindColumns(SupportSQLiteStatement stmt, RouteModel value) {
    // Nullable boxed fields become SQL NULL instead of default values; the indexes must stay in
    // step with the insert column list.
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    if (value.getPrefix() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getPrefix());
    }
    if (value.getCustom() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getCustom());
    }
  }

  // Reads the current row by column name; it throws when a column is missing.
  private static RouteModel __entityCursorConverter(Cursor cursor) {
    // Called once per cursor row, so the four column lookups repeat for each row.
    final RouteModel _entity = new RouteModel();
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(cursor, "prefix");
    final int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(cursor, "custom");
    // Checks for NULL before getLong, which would otherwise return 0 for a NULL `_id`.
    if (cursor.isNull(_cursorIndexOfId)) {
      _entity.setId(null);
    } else {
      _entity.setId(cursor.getLong(_cursorIndexOfId));
    }
    if (cursor.isNull(_cursorIndexOfName)) {
      _entity.setName(null);
    } else {
      _entity.setName(cursor.getString(_cursorIndexOfName));
    }
    if (cursor.isNull(_cursorIndexOfPrefix)) {
      _entity.setPrefix(null);
    } else {
      _entity.setPrefix(cursor.getString(_cursorIndexOfPrefix));
    }
    if (cursor.isNull(_cursorIndexOfCustom)) {
      _entity.setCustom(null);
    } else {
      _entity.setCustom(cursor.getString(_cursorIndexOfCustom));
    }
    // Each call builds a new RouteModel; rows are never shared between results.
    return _entity;
  }
}
