/*
 * Maps VersionModel objects onto rows of the clientversion table through Room, with four columns:
 * id, clientVersion, updateTime and imStatus. The constructor builds the statement adapters once.
 * Each write method binds a model into one of them inside its own transaction, which commits only
 * if setTransactionSuccessful is reached, so an exception rolls the write back. getAllVersions
 * reads every row and builds a fresh VersionModel per row, keeping SQL NULL as Java null for id,
 * updateTime and imStatus.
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

import com.jaltalin.linkus.model.VersionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VersionDaoImpl implements VersionDao {
  // Database shared by every adapter and statement below; all transactions begin and end on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VersionModel> __insertionAdapterOfVersionModel;

  private final EntityDeletionOrUpdateAdapter<VersionModel> __deletionAdapterOfVersionModel;

  private final EntityDeletionOrUpdateAdapter<VersionModel> __updateAdapterOfVersionModel;

  // Compiled once and reused: deleteAll acquires it and releases it so later calls can take it
  // again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VersionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVersionModel = new EntityInsertionAdapter<VersionModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a model whose id already exists replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `clientversion` (`id`,`clientVersion`,`updateTime`,`imStatus`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VersionModel value) {
        // Placeholders are numbered from 1 in the column order of the query above; a null id is
        // bound as NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getClientVersion());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUpdateTime());
        }
        if (value.getImStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImStatus());
        }
      }
    };
    this.__deletionAdapterOfVersionModel = new EntityDeletionOrUpdateAdapter<VersionModel>(__db) {
      @Override
      public String createQuery() {
        // Matches by id alone; a null id binds NULL, and id = NULL is never true in SQL, so such a
        // model deletes nothing.
        return "DELETE FROM `clientversion` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VersionModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfVersionModel = new EntityDeletionOrUpdateAdapter<VersionModel>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, at 1 as the new value and at 5 in the WHERE clause, so model id 7
        // gives SET id = 7 ... WHERE id = 7 and the row keeps its key.
        return "UPDATE OR REPLACE `clientversion` SET `id` = ?,`clientVersion` = ?,`updateTime` = ?,`imStatus` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VersionModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getClientVersion());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUpdateTime());
        }
        if (value.getImStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImStatus());
        }
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row is removed.
        return "delete from clientversion";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Long insert(final VersionModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row, autoboxed, so the result is never null.
      long _result = __insertionAdapterOfVersionModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<VersionModel> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each model in turn within the one transaction, so a failure part way leaves no
      // rows removed.
      __deletionAdapterOfVersionModel.handleMultiple(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final VersionModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A model whose id matches no row changes nothing and raises no error.
      __updateAdapterOfVersionModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VersionModel> getAllVersions() {
    final String _sql = "select * from clientversion";
    // Pooled query with zero bound arguments; it goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, so the column order of select * does not matter; a
      // missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClientVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "clientVersion");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfImStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "imStatus");
      // An empty table yields an empty list, never null.
      final List<VersionModel> _result = new ArrayList<VersionModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VersionModel _item;
        _item = new VersionModel();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final int _tmpClientVersion;
        _tmpClientVersion = _cursor.getInt(_cursorIndexOfClientVersion);
        _item.setClientVersion(_tmpClientVersion);
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpImStatus;
        if (_cursor.isNull(_cursorIndexOfImStatus)) {
          _tmpImStatus = null;
        } else {
          _tmpImStatus = _cursor.getString(_cursorIndexOfImStatus);
        }
        _item.setImStatus(_tmpImStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is not leaked.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and given back only after it ends, in
    // the finally block.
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
}
