/*
 * Implements ContactsVersionDao over Room's RoomDatabase for the contacts_version table, which
 * records how far the company and personal contact syncs have got. The constructor prepares SQL
 * statements once. insert, update and deleteAll each run them inside their own transaction, and
 * getVersion reads the first row back into a ContactsVersionModel. Every method shares the one
 * database handed to the constructor.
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

import com.jaltalin.linkus.model.ContactsVersionModel;

import java.util.Collections;
import java.util.List;

/**
 * Maps ContactsVersionModel fields to columns by position. The bind order in each adapter must
 * match the column list in its SQL, or values land in the wrong columns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactsVersionDaoImpl implements ContactsVersionDao {
  private final RoomDatabase database;

  // Inserts go through it and replace a row with the same id.
  private final EntityInsertionAdapter<ContactsVersionModel> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<ContactsVersionModel> updateAdapter;

  // One reusable statement that empties the table; it is acquired and released around each use.
  private final SharedSQLiteStatement clearStatement;

  public ContactsVersionDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<ContactsVersionModel>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh row id. For example, a new
        // model with id 0 gets the next free id, while a model with id 3 replaces row 3.
        return "INSERT OR REPLACE INTO `contacts_version` (`id`,`companyPermission`,`companyMaxId`,`delCompanyMaxId`,`delCompanyMinId`,`companyUpdateTime`,`personalMaxId`,`delPersonalMaxId`,`delPersonalMinId`,`personalUpdateTime`,`reachLimit`,`contactsGroup`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ContactsVersionModel entity) {
        statement.bindLong(1, entity.getId());
        // A null permission is bound as SQL NULL, and getVersion reads it back as null.
        if (entity.getCompanyPermission() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCompanyPermission());
        }
        statement.bindLong(3, entity.getCompanyMaxId());
        statement.bindLong(4, entity.getDelCompanyMaxId());
        statement.bindLong(5, entity.getDelCompanyMinId());
        statement.bindLong(6, entity.getCompanyUpdateTime());
        statement.bindLong(7, entity.getPersonalMaxId());
        statement.bindLong(8, entity.getDelPersonalMaxId());
        statement.bindLong(9, entity.getDelPersonalMinId());
        statement.bindLong(10, entity.getPersonalUpdateTime());
        final int _tmp;
        // The boolean is stored as 1 or 0; getVersion treats any nonzero value as true.
        _tmp = entity.isReachLimit() ? 1 : 0;
        statement.bindLong(11, _tmp);
        statement.bindLong(12, entity.getContactsGroup());
      }
    };
    new EntityDeletionOrUpdateAdapter<ContactsVersionModel>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `contacts_version` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ContactsVersionModel entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // Rewrites the row whose id matches the entity's id. If no row has that id, nothing changes.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactsVersionModel>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `contacts_version` SET `id` = ?,`companyPermission` = ?,`companyMaxId` = ?,`delCompanyMaxId` = ?,`delCompanyMinId` = ?,`companyUpdateTime` = ?,`personalMaxId` = ?,`delPersonalMaxId` = ?,`delPersonalMinId` = ?,`personalUpdateTime` = ?,`reachLimit` = ?,`contactsGroup` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ContactsVersionModel entity) {
        // The id is bound twice: here as the new value of the id column, and at 13 as the key in
        // the WHERE clause.
        statement.bindLong(1, entity.getId());
        if (entity.getCompanyPermission() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCompanyPermission());
        }
        statement.bindLong(3, entity.getCompanyMaxId());
        statement.bindLong(4, entity.getDelCompanyMaxId());
        statement.bindLong(5, entity.getDelCompanyMinId());
        statement.bindLong(6, entity.getCompanyUpdateTime());
        statement.bindLong(7, entity.getPersonalMaxId());
        statement.bindLong(8, entity.getDelPersonalMaxId());
        statement.bindLong(9, entity.getDelPersonalMinId());
        statement.bindLong(10, entity.getPersonalUpdateTime());
        final int _tmp;
        _tmp = entity.isReachLimit() ? 1 : 0;
        statement.bindLong(11, _tmp);
        statement.bindLong(12, entity.getContactsGroup());
        statement.bindLong(13, entity.getId());
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "delete from contacts_version";
      }
    };
  }

  // The table has no custom column types, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Long insert(final ContactsVersionModel version) {
    // The write runs in its own transaction. If the adapter throws, setTransactionSuccessful is
    // skipped, and endTransaction in the finally block rolls the write back.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the row id the database assigned or replaced. For an id of 0, this is the new id
      // the caller should keep.
      final Long _result = insertAdapter.insertAndReturnId(version);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final ContactsVersionModel version) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle runs the UPDATE statement bound from this entity.
      updateAdapter.handle(version);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins. It is released in the
    // finally block even if the delete fails, so it can be acquired again.
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  @Override
  public ContactsVersionModel getVersion() {
    // Only the first row is read. The table is expected to hold a single version row.
    final String _sql = "select * from contacts_version limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // The query gets no cancellation signal, and the cursor is read directly without copying it.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before reading the row. If a column is
      // missing, the lookup throws rather than reading wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCompanyPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "companyPermission");
      final int _cursorIndexOfCompanyMaxId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyMaxId");
      final int _cursorIndexOfDelCompanyMaxId = CursorUtil.getColumnIndexOrThrow(_cursor, "delCompanyMaxId");
      final int _cursorIndexOfDelCompanyMinId = CursorUtil.getColumnIndexOrThrow(_cursor, "delCompanyMinId");
      final int _cursorIndexOfCompanyUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "companyUpdateTime");
      final int _cursorIndexOfPersonalMaxId = CursorUtil.getColumnIndexOrThrow(_cursor, "personalMaxId");
      final int _cursorIndexOfDelPersonalMaxId = CursorUtil.getColumnIndexOrThrow(_cursor, "delPersonalMaxId");
      final int _cursorIndexOfDelPersonalMinId = CursorUtil.getColumnIndexOrThrow(_cursor, "delPersonalMinId");
      final int _cursorIndexOfPersonalUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "personalUpdateTime");
      final int _cursorIndexOfReachLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "reachLimit");
      final int _cursorIndexOfContactsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsGroup");
      final ContactsVersionModel _result;
      // An empty table yields null, so callers must handle the case of no version stored yet.
      if (_cursor.moveToFirst()) {
        _result = new ContactsVersionModel();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpCompanyPermission;
        if (_cursor.isNull(_cursorIndexOfCompanyPermission)) {
          _tmpCompanyPermission = null;
        } else {
          _tmpCompanyPermission = _cursor.getString(_cursorIndexOfCompanyPermission);
        }
        _result.setCompanyPermission(_tmpCompanyPermission);
        _result.setCompanyMaxId(_cursor.getInt(_cursorIndexOfCompanyMaxId));
        _result.setDelCompanyMaxId(_cursor.getInt(_cursorIndexOfDelCompanyMaxId));
        _result.setDelCompanyMinId(_cursor.getInt(_cursorIndexOfDelCompanyMinId));
        // Update times are read as long values and the ids as int, matching how the columns were
        // bound.
        _result.setCompanyUpdateTime(_cursor.getLong(_cursorIndexOfCompanyUpdateTime));
        _result.setPersonalMaxId(_cursor.getInt(_cursorIndexOfPersonalMaxId));
        _result.setDelPersonalMaxId(_cursor.getInt(_cursorIndexOfDelPersonalMaxId));
        _result.setDelPersonalMinId(_cursor.getInt(_cursorIndexOfDelPersonalMinId));
        _result.setPersonalUpdateTime(_cursor.getLong(_cursorIndexOfPersonalUpdateTime));
        final boolean _tmpReachLimit;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReachLimit);
        _tmpReachLimit = _tmp != 0;
        _result.setReachLimit(_tmpReachLimit);
        _result.setContactsGroup(_cursor.getInt(_cursorIndexOfContactsGroup));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released on every path, including when a read
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
