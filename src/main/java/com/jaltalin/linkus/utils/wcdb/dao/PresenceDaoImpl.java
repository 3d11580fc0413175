/*
 * Stores PresenceModel objects as rows of the `presence` table and reads them back, using the
 * RoomDatabase passed to the constructor. The constructor builds three write objects once: an
 * insert adapter and an update adapter, which share bindColumns to fill the 33 column values, and
 * a shared statement that sets current_id. Reads acquire a pooled RoomSQLiteQuery, bind its
 * arguments and run it for a Cursor. Each row is turned into a new PresenceModel by
 * __entityCursorConverter, and the cursor is closed and the query released in finally. Each DAO
 * method first asserts that no suspending transaction is open, so callers must use it from
 * blocking code.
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

import com.jaltalin.linkus.model.PresenceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the presence table. Each write runs in its own transaction; finders return null
 * when nothing matches and lists are never null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PresenceDaoImpl implements PresenceDao {
  // Database that every statement and transaction here runs against; the adapters and the shared
  // statement below are built on this same instance.
  private final RoomDatabase __db;

  // Insert adapter whose statement replaces on conflict, so inserting a row that clashes with an
  // existing key overwrites it instead of failing.
  private final EntityInsertionAdapter<PresenceModel> __insertionAdapterOfPresenceModel;

  // Update adapter that matches rows by `_id` and rewrites all 33 columns of the matched row.
  private final EntityDeletionOrUpdateAdapter<PresenceModel> __updateAdapterOfPresenceModel;

  // Reusable statement behind updateCurrentId; acquire hands out one compiled statement while it
  // is free, and release must return it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCurrentId;

  // Builds the adapters and the shared statement; none of them touches the database until a DAO
  // method runs.
  public PresenceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPresenceModel = new EntityInsertionAdapter<PresenceModel>(__db) {
      @Override
      public String createQuery() {
        // The column order in this list fixes the bind indexes used by bindColumns: `_id` is 1 and
        // `extension` is 33. OR REPLACE deletes any row whose unique key clashes with the new one
        // before inserting.
        return "INSERT OR REPLACE INTO `presence` (`_id`,`ext_id`,`current_id`,`presence_id`,`state_info`,`alwaysforward`,`atransferto`,`atransfernum`,`atransferext`,`atransferprefix`,`atransferqueue`,`atransferringgroup`,`atransferivr`,`noanswerforward`,`ntransferto`,`ntransfernum`,`ntransferext`,`ntransferprefix`,`ntransferqueue`,`ntransferringgroup`,`ntransferivr`,`busyforward`,`btransferto`,`btransfernum`,`btransferext`,`btransferprefix`,`btransferqueue`,`btransferringgroup`,`btransferivr`,`dnd`,`ringing_priority1`,`ringing_priority2`,`extension`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PresenceModel value) {
        // Insert needs only the 33 column values, because the statement has no WHERE clause.
        bindColumns(stmt, value);
      }
    };
    this.__updateAdapterOfPresenceModel = new EntityDeletionOrUpdateAdapter<PresenceModel>(__db) {
      @Override
      public String createQuery() {
        // The SET list keeps the same column order as the insert, so bindColumns fills indexes 1
        // to 33 here too; the WHERE placeholder is the 34th.
        return "UPDATE OR REPLACE `presence` SET `_id` = ?,`ext_id` = ?,`current_id` = ?,`presence_id` = ?,`state_info` = ?,`alwaysforward` = ?,`atransferto` = ?,`atransfernum` = ?,`atransferext` = ?,`atransferprefix` = ?,`atransferqueue` = ?,`atransferringgroup` = ?,`atransferivr` = ?,`noanswerforward` = ?,`ntransferto` = ?,`ntransfernum` = ?,`ntransferext` = ?,`ntransferprefix` = ?,`ntransferqueue` = ?,`ntransferringgroup` = ?,`ntransferivr` = ?,`busyforward` = ?,`btransferto` = ?,`btransfernum` = ?,`btransferext` = ?,`btransferprefix` = ?,`btransferqueue` = ?,`btransferringgroup` = ?,`btransferivr` = ?,`dnd` = ?,`ringing_priority1` = ?,`ringing_priority2` = ?,`extension` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PresenceModel value) {
        // Binds the id twice: once as the new `_id` value at index 1 and once as the WHERE key at
        // index 34. For an entity with id 7, the statement becomes SET `_id` = 7, … WHERE `_id` =
        // 7.
        bindColumns(stmt, value);
        // A null id binds NULL at 34, and `_id = NULL` is never true in SQL, so no row is changed.
        if (value.getId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateCurrentId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so the new value is written into current_id on every row of the table.
        final String _query = "update presence set current_id=?";
        return _query;
      }
    };
  }

  @Override
  public Long insert(final PresenceModel entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row, boxed into a Long.
      final Long _result = __insertionAdapterOfPresenceModel.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAndReturnIdsList(final List<PresenceModel> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each entity in list order inside this one transaction and returns their row ids in
      // the same order; an empty list gives an empty result.
      final List<Long> _result = __insertionAdapterOfPresenceModel.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PresenceModel entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows that handle returns is dropped, so a caller cannot tell whether
      // any row matched the id.
      __updateAdapterOfPresenceModel.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<PresenceModel> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per entity, all in one transaction, so an exception part way through
      // rolls back the earlier rows as well.
      __updateAdapterOfPresenceModel.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PresenceModel> findAll() {
    final String _sql = "select * from presence";
    // The second argument is the number of bind arguments; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs without copying the cursor and without a cancellation signal, so the cursor reads
    // straight from the database.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sizes the list from the row count so it does not grow while rows are added.
      final List<PresenceModel> _result = new ArrayList<PresenceModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to its pool; it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public PresenceModel findByPresenceId(final String presenceId) {
    final String _sql = "select * from presence where presence_id=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex1 = 1;
    // Binding NULL gives `presence_id = NULL`, which matches nothing, so a null argument always
    // leads to a null result.
    if (presenceId == null) {
      _statement.bindNull(_argIndex1);
    } else {
      _statement.bindString(_argIndex1, presenceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final PresenceModel _result;
      // With limit 1 there is at most one row; an empty cursor means no match.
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
  public void updateCurrentId(final String currentId) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction begins, and the statement is released only
    // after the transaction has ended, in finally, so it goes back even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrentId.acquire();
    int _argIndex1 = 1;
    if (currentId == null) {
      _stmt.bindNull(_argIndex1);
    } else {
      _stmt.bindString(_argIndex1, currentId);
    }
    __db.beginTransaction();
    try {
      // Affects every row; the count of changed rows is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCurrentId.release(_stmt);
    }
  }

  // Returns an empty list because every column maps to a Long or a String, so no type converters
  // are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds every column in the order of the INSERT column list, starting at index 1.
  private static void bindColumns(SupportSQLiteStatement stmt, PresenceModel value) {
    // The id is a boxed Long, so null is bound as SQL NULL and not as zero.
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    // The remaining 32 fields are Strings, each bound as text or as NULL at the index its column
    // has in the insert list.
    if (value.getExtid() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getExtid());
    }
    if (value.getCurrentid() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getCurrentid());
    }
    if (value.getPresenceid() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getPresenceid());
    }
    if (value.getStateinfo() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getStateinfo());
    }
    if (value.getAlwaysforward() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getAlwaysforward());
    }
    if (value.getAtransferto() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getAtransferto());
    }
    if (value.getAtransfernum() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getAtransfernum());
    }
    if (value.getAtransferext() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getAtransferext());
    }
    if (value.getAtransferprefix() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getAtransferprefix());
    }
    if (value.getAtransferqueue() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.getAtransferqueue());
    }
    if (value.getAtransferringgroup() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getAtransferringgroup());
    }
    if (value.getAtransferivr() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindString(13, value.getAtransferivr());
    }
    if (value.getNoanswerforward() == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, value.getNoanswerforward());
    }
    if (value.getNtransferto() == null) {
      stmt.bindNull(15);
    } else {
      stmt.bindString(15, value.getNtransferto());
    }
    if (value.getNtransfernum() == null) {
      stmt.bindNull(16);
    } else {
      stmt.bindString(16, value.getNtransfernum());
    }
    if (value.getNtransferext() == null) {
      stmt.bindNull(17);
    } else {
      stmt.bindString(17, value.getNtransferext());
    }
    if (value.getNtransferprefix() == null) {
      stmt.bindNull(18);
    } else {
      stmt.bindString(18, value.getNtransferprefix());
    }
    if (value.getNtransferqueue() == null) {
      stmt.bindNull(19);
    } else {
      stmt.bindString(19, value.getNtransferqueue());
    }
    if (value.getNtransferringgroup() == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, value.getNtransferringgroup());
    }
    if (value.getNtransferivr() == null) {
      stmt.bindNull(21);
    } else {
      stmt.bindString(21, value.getNtransferivr());
    }
    if (value.getBusyforward() == null) {
      stmt.bindNull(22);
    } else {
      stmt.bindString(22, value.getBusyforward());
    }
    if (value.getBtransferto() == null) {
      stmt.bindNull(23);
    } else {
      stmt.bindString(23, value.getBtransferto());
    }
    if (value.getBtransfernum() == null) {
      stmt.bindNull(24);
    } else {
      stmt.bindString(24, value.getBtransfernum());
    }
    if (value.getBtransferext() == null) {
      stmt.bindNull(25);
    } else {
      stmt.bindString(25, value.getBtransferext());
    }
    if (value.getBtransferprefix() == null) {
      stmt.bindNull(26);
    } else {
      stmt.bindString(26, value.getBtransferprefix());
    }
    if (value.getBtransferqueue() == null) {
      stmt.bindNull(27);
    } else {
      stmt.bindString(27, value.getBtransferqueue());
    }
    if (value.getBtransferringgroup() == null) {
      stmt.bindNull(28);
    } else {
      stmt.bindString(28, value.getBtransferringgroup());
    }
    if (value.getBtransferivr() == null) {
      stmt.bindNull(29);
    } else {
      stmt.bindString(29, value.getBtransferivr());
    }
    // Indexes 30 to 33 follow the three forward groups of eight columns each, which start at 6, 14
    // and 22.
    if (value.getDnd() == null) {
      stmt.bindNull(30);
    } else {
      stmt.bindString(30, value.getDnd());
    }
    if (value.getRingingpriority1() == null) {
      stmt.bindNull(31);
    } else {
      stmt.bindString(31, value.getRingingpriority1());
    }
    if (value.getRingingpriority2() == null) {
      stmt.bindNull(32);
    } else {
      stmt.bindString(32, value.getRingingpriority2());
    }
    if (value.getExtension() == null) {
      stmt.bindNull(33);
    } else {
      stmt.bindString(33, value.getExtension());
    }
  }

  // Reads the current row by column name; it throws when a column is missing.
  private static PresenceModel __entityCursorConverter(Cursor cursor) {
    // Runs once per row, so the 33 column lookups below repeat for every row a query returns.
    final PresenceModel _entity = new PresenceModel();
    // Looks the columns up by name rather than by position, so the result does not depend on the
    // column order that `select *` returns.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
    final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(cursor, "ext_id");
    final int _cursorIndexOfCurrentId = CursorUtil.getColumnIndexOrThrow(cursor, "current_id");
    final int _cursorIndexOfPresenceId = CursorUtil.getColumnIndexOrThrow(cursor, "presence_id");
    final int _cursorIndexOfStateInfo = CursorUtil.getColumnIndexOrThrow(cursor, "state_info");
    final int _cursorIndexOfAlwaysforward = CursorUtil.getColumnIndexOrThrow(cursor, "alwaysforward");
    final int _cursorIndexOfAtransferto = CursorUtil.getColumnIndexOrThrow(cursor, "atransferto");
    final int _cursorIndexOfAtransfernum = CursorUtil.getColumnIndexOrThrow(cursor, "atransfernum");
    final int _cursorIndexOfAtransferext = CursorUtil.getColumnIndexOrThrow(cursor, "atransferext");
    final int _cursorIndexOfAtransferprefix = CursorUtil.getColumnIndexOrThrow(cursor, "atransferprefix");
    final int _cursorIndexOfAtransferqueue = CursorUtil.getColumnIndexOrThrow(cursor, "atransferqueue");
    final int _cursorIndexOfAtransferringgroup = CursorUtil.getColumnIndexOrThrow(cursor, "atransferringgroup");
    final int _cursorIndexOfAtransferivr = CursorUtil.getColumnIndexOrThrow(cursor, "atransferivr");
    final int _cursorIndexOfNoanswerforward = CursorUtil.getColumnIndexOrThrow(cursor, "noanswerforward");
    final int _cursorIndexOfNtransferto = CursorUtil.getColumnIndexOrThrow(cursor, "ntransferto");
    final int _cursorIndexOfNtransfernum = CursorUtil.getColumnIndexOrThrow(cursor, "ntransfernum");
    final int _cursorIndexOfNtransferext = CursorUtil.getColumnIndexOrThrow(cursor, "ntransferext");
    final int _cursorIndexOfNtransferprefix = CursorUtil.getColumnIndexOrThrow(cursor, "ntransferprefix");
    final int _cursorIndexOfNtransferqueue = CursorUtil.getColumnIndexOrThrow(cursor, "ntransferqueue");
    final int _cursorIndexOfNtransferringgroup = CursorUtil.getColumnIndexOrThrow(cursor, "ntransferringgroup");
    final int _cursorIndexOfNtransferivr = CursorUtil.getColumnIndexOrThrow(cursor, "ntransferivr");
    final int _cursorIndexOfBusyforward = CursorUtil.getColumnIndexOrThrow(cursor, "busyforward");
    final int _cursorIndexOfBtransferto = CursorUtil.getColumnIndexOrThrow(cursor, "btransferto");
    final int _cursorIndexOfBtransfernum = CursorUtil.getColumnIndexOrThrow(cursor, "btransfernum");
    final int _cursorIndexOfBtransferext = CursorUtil.getColumnIndexOrThrow(cursor, "btransferext");
    final int _cursorIndexOfBtransferprefix = CursorUtil.getColumnIndexOrThrow(cursor, "btransferprefix");
    final int _cursorIndexOfBtransferqueue = CursorUtil.getColumnIndexOrThrow(cursor, "btransferqueue");
    final int _cursorIndexOfBtransferringgroup = CursorUtil.getColumnIndexOrThrow(cursor, "btransferringgroup");
    final int _cursorIndexOfBtransferivr = CursorUtil.getColumnIndexOrThrow(cursor, "btransferivr");
    final int _cursorIndexOfDnd = CursorUtil.getColumnIndexOrThrow(cursor, "dnd");
    final int _cursorIndexOfRingingPriority1 = CursorUtil.getColumnIndexOrThrow(cursor, "ringing_priority1");
    final int _cursorIndexOfRingingPriority2 = CursorUtil.getColumnIndexOrThrow(cursor, "ringing_priority2");
    final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(cursor, "extension");
    // Checks for NULL first because Cursor.getLong returns 0 for a NULL value, which would turn a
    // missing id into 0.
    if (cursor.isNull(_cursorIndexOfId)) {
      _entity.setId(null);
    } else {
      _entity.setId(cursor.getLong(_cursorIndexOfId));
    }
    if (cursor.isNull(_cursorIndexOfExtId)) {
      _entity.setExtid(null);
    } else {
      // The string columns go through the same NULL check and keep NULL as null in the model.
      _entity.setExtid(cursor.getString(_cursorIndexOfExtId));
    }
    if (cursor.isNull(_cursorIndexOfCurrentId)) {
      _entity.setCurrentid(null);
    } else {
      _entity.setCurrentid(cursor.getString(_cursorIndexOfCurrentId));
    }
    if (cursor.isNull(_cursorIndexOfPresenceId)) {
      _entity.setPresenceid(null);
    } else {
      _entity.setPresenceid(cursor.getString(_cursorIndexOfPresenceId));
    }
    if (cursor.isNull(_cursorIndexOfStateInfo)) {
      _entity.setStateinfo(null);
    } else {
      _entity.setStateinfo(cursor.getString(_cursorIndexOfStateInfo));
    }
    if (cursor.isNull(_cursorIndexOfAlwaysforward)) {
      _entity.setAlwaysforward(null);
    } else {
      _entity.setAlwaysforward(cursor.getString(_cursorIndexOfAlwaysforward));
    }
    if (cursor.isNull(_cursorIndexOfAtransferto)) {
      _entity.setAtransferto(null);
    } else {
      _entity.setAtransferto(cursor.getString(_cursorIndexOfAtransferto));
    }
    if (cursor.isNull(_cursorIndexOfAtransfernum)) {
      _entity.setAtransfernum(null);
    } else {
      _entity.setAtransfernum(cursor.getString(_cursorIndexOfAtransfernum));
    }
    if (cursor.isNull(_cursorIndexOfAtransferext)) {
      _entity.setAtransferext(null);
    } else {
      _entity.setAtransferext(cursor.getString(_cursorIndexOfAtransferext));
    }
    if (cursor.isNull(_cursorIndexOfAtransferprefix)) {
      _entity.setAtransferprefix(null);
    } else {
      _entity.setAtransferprefix(cursor.getString(_cursorIndexOfAtransferprefix));
    }
    if (cursor.isNull(_cursorIndexOfAtransferqueue)) {
      _entity.setAtransferqueue(null);
    } else {
      _entity.setAtransferqueue(cursor.getString(_cursorIndexOfAtransferqueue));
    }
    if (cursor.isNull(_cursorIndexOfAtransferringgroup)) {
      _entity.setAtransferringgroup(null);
    } else {
      _entity.setAtransferringgroup(cursor.getString(_cursorIndexOfAtransferringgroup));
    }
    if (cursor.isNull(_cursorIndexOfAtransferivr)) {
      _entity.setAtransferivr(null);
    } else {
      _entity.setAtransferivr(cursor.getString(_cursorIndexOfAtransferivr));
    }
    if (cursor.isNull(_cursorIndexOfNoanswerforward)) {
      _entity.setNoanswerforward(null);
    } else {
      _entity.setNoanswerforward(cursor.getString(_cursorIndexOfNoanswerforward));
    }
    if (cursor.isNull(_cursorIndexOfNtransferto)) {
      _entity.setNtransferto(null);
    } else {
      _entity.setNtransferto(cursor.getString(_cursorIndexOfNtransferto));
    }
    if (cursor.isNull(_cursorIndexOfNtransfernum)) {
      _entity.setNtransfernum(null);
    } else {
      _entity.setNtransfernum(cursor.getString(_cursorIndexOfNtransfernum));
    }
    if (cursor.isNull(_cursorIndexOfNtransferext)) {
      _entity.setNtransferext(null);
    } else {
      _entity.setNtransferext(cursor.getString(_cursorIndexOfNtransferext));
    }
    if (cursor.isNull(_cursorIndexOfNtransferprefix)) {
      _entity.setNtransferprefix(null);
    } else {
      _entity.setNtransferprefix(cursor.getString(_cursorIndexOfNtransferprefix));
    }
    if (cursor.isNull(_cursorIndexOfNtransferqueue)) {
      _entity.setNtransferqueue(null);
    } else {
      _entity.setNtransferqueue(cursor.getString(_cursorIndexOfNtransferqueue));
    }
    if (cursor.isNull(_cursorIndexOfNtransferringgroup)) {
      _entity.setNtransferringgroup(null);
    } else {
      _entity.setNtransferringgroup(cursor.getString(_cursorIndexOfNtransferringgroup));
    }
    if (cursor.isNull(_cursorIndexOfNtransferivr)) {
      _entity.setNtransferivr(null);
    } else {
      _entity.setNtransferivr(cursor.getString(_cursorIndexOfNtransferivr));
    }
    if (cursor.isNull(_cursorIndexOfBusyforward)) {
      _entity.setBusyforward(null);
    } else {
      _entity.setBusyforward(cursor.getString(_cursorIndexOfBusyforward));
    }
    if (cursor.isNull(_cursorIndexOfBtransferto)) {
      _entity.setBtransferto(null);
    } else {
      _entity.setBtransferto(cursor.getString(_cursorIndexOfBtransferto));
    }
    if (cursor.isNull(_cursorIndexOfBtransfernum)) {
      _entity.setBtransfernum(null);
    } else {
      _entity.setBtransfernum(cursor.getString(_cursorIndexOfBtransfernum));
    }
    if (cursor.isNull(_cursorIndexOfBtransferext)) {
      _entity.setBtransferext(null);
    } else {
      _entity.setBtransferext(cursor.getString(_cursorIndexOfBtransferext));
    }
    if (cursor.isNull(_cursorIndexOfBtransferprefix)) {
      _entity.setBtransferprefix(null);
    } else {
      _entity.setBtransferprefix(cursor.getString(_cursorIndexOfBtransferprefix));
    }
    if (cursor.isNull(_cursorIndexOfBtransferqueue)) {
      _entity.setBtransferqueue(null);
    } else {
      _entity.setBtransferqueue(cursor.getString(_cursorIndexOfBtransferqueue));
    }
    if (cursor.isNull(_cursorIndexOfBtransferringgroup)) {
      _entity.setBtransferringgroup(null);
    } else {
      _entity.setBtransferringgroup(cursor.getString(_cursorIndexOfBtransferringgroup));
    }
    if (cursor.isNull(_cursorIndexOfBtransferivr)) {
      _entity.setBtransferivr(null);
    } else {
      _entity.setBtransferivr(cursor.getString(_cursorIndexOfBtransferivr));
    }
    if (cursor.isNull(_cursorIndexOfDnd)) {
      _entity.setDnd(null);
    } else {
      _entity.setDnd(cursor.getString(_cursorIndexOfDnd));
    }
    if (cursor.isNull(_cursorIndexOfRingingPriority1)) {
      _entity.setRingingpriority1(null);
    } else {
      _entity.setRingingpriority1(cursor.getString(_cursorIndexOfRingingPriority1));
    }
    if (cursor.isNull(_cursorIndexOfRingingPriority2)) {
      _entity.setRingingpriority2(null);
    } else {
      _entity.setRingingpriority2(cursor.getString(_cursorIndexOfRingingPriority2));
    }
    if (cursor.isNull(_cursorIndexOfExtension)) {
      _entity.setExtension(null);
    } else {
      _entity.setExtension(cursor.getString(_cursorIndexOfExtension));
    }
    // Returns a new object for each row; nothing is cached between calls.
    return _entity;
  }
}
