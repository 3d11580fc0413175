/*
 * Stores and reads the pb_contacts_ref_version table, whose rows hold an id, a reach_limit and a
 * version string, through Room's SQLite API. Insert and update use adapters built in the
 * constructor, and deleteAll uses a shared statement that is reused across calls. Each write runs
 * in its own transaction, which commits only if the statement completes. findFirst reads at most
 * one row, so the table is read as a single record.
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

import com.jaltalin.linkus.model.PBCRefVersionModel;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PBCRefVersionDaoImpl implements PBCRefVersionDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<PBCRefVersionModel> insertionAdapter;

  // Rewrites id, reach_limit and version in the row whose id matches the model's id.
  private final EntityDeletionOrUpdateAdapter<PBCRefVersionModel> updateAdapter;

  // Shared statement that empties the table; acquire and release bracket each use.
  private final SharedSQLiteStatement clearStatement;

  public PBCRefVersionDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PBCRefVersionModel>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL instead of 0. A nonzero id such as 5 is kept as
        // is and, under OR REPLACE, replaces any existing row 5.
        return "INSERT OR REPLACE INTO `pb_contacts_ref_version` (`id`,`reach_limit`,`version`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PBCRefVersionModel entity) {
        // id and reach_limit are bound directly. Only version may be null, and a null version is
        // bound as SQL NULL.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getReach_limit());
        if (entity.getVersion() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getVersion());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<PBCRefVersionModel>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `pb_contacts_ref_version` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PBCRefVersionModel entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<PBCRefVersionModel>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `pb_contacts_ref_version` SET `id` = ?,`reach_limit` = ?,`version` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PBCRefVersionModel entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getReach_limit());
        if (entity.getVersion() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getVersion());
        }
        // Slot 4 is the WHERE key and repeats the same id, so the row keeps its key; an id with no
        // matching row changes nothing.
        statement.bindLong(4, entity.getId());
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "delete from pb_contacts_ref_version";
        return _query;
      }
    };
  }

  // Returns the row id SQLite reports for the insert, boxed to Long.
  @Override
  public Long insert(PBCRefVersionModel pbContactsRefVersionModel) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      long _result = this.insertionAdapter.insertAndReturnId(pbContactsRefVersionModel);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void update(PBCRefVersionModel pbContactsRefVersionModel) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.updateAdapter.handle(pbContactsRefVersionModel);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  // Deletes every row in one transaction. If the delete fails, endTransaction rolls it back and
  // the table is left as it was.
  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.clearStatement.release(_stmt);
    }
  }

  // Returns the first row SQLite yields, or null if the table is empty. With LIMIT 1 and no ORDER
  // BY, which of several rows comes back is not fixed.
  @Override
  public PBCRefVersionModel findFirst() {
    final String _sql = "select * from pb_contacts_ref_version limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReachLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "reach_limit");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final PBCRefVersionModel _result;
      if(_cursor.moveToFirst()) {
        _result = new PBCRefVersionModel();
        // id and reach_limit are read with getInt and no isNull check; only version is tested for
        // NULL.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setReach_limit(_cursor.getInt(_cursorIndexOfReachLimit));
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        _result.setVersion(_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters: every field maps directly to an integer or text column.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
