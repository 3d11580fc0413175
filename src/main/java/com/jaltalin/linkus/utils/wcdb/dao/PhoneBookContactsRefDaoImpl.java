/*
 * Keeps the links between phonebook ids (pid) and contact ids (cid) in phonebook_contacts_ref,
 * using a Room database handle that the caller supplies. The constructor builds the insert and
 * update adapters and two shared delete statements once, and the public methods reuse them. A
 * write that throws before setTransactionSuccessful is rolled back when endTransaction runs in its
 * finally block. Deleting by a pid and a cid list compiles a new statement on each call, because
 * the number of IN placeholders depends on the list size.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jaltalin.linkus.model.PhoneBookContactsRefModel;

import java.util.Collections;
import java.util.List;

/**
 * DAO for the phonebook_contacts_ref table of pid/cid pairs. Each write runs in its own
 * transaction and first asserts that it is not called inside a suspending transaction.
 */
public final class PhoneBookContactsRefDaoImpl implements PhoneBookContactsRefDao {
  /**
   * Database handle that every adapter, statement and transaction in this class is bound to.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter, built once and reused by both insert methods.
   */
  private final EntityInsertionAdapter<PhoneBookContactsRefModel> __insertionAdapterOfPhoneBookContactsRefModel;

  /**
   * Update adapter. Its WHERE key is the same pid/cid pair that it sets.
   */
  private final EntityDeletionOrUpdateAdapter<PhoneBookContactsRefModel> __updateAdapterOfPhoneBookContactsRefModel;

  /**
   * Shared statement with no parameters. Every call must acquire it before use and release it
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement with a single pid parameter, handled with the same acquire and release
   * pattern.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPid;

  public PhoneBookContactsRefDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhoneBookContactsRefModel = new EntityInsertionAdapter<PhoneBookContactsRefModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that hits a uniqueness conflict overwrite the existing one rather
        // than fail, so inserting the same pair again is not an error.
        return "INSERT OR REPLACE INTO `phonebook_contacts_ref` (`pid`,`cid`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PhoneBookContactsRefModel value) {
        // The bind indexes follow the column order in the INSERT text: pid is index 1 and cid is
        // index 2.
        statement.bindLong(1, value.getPid());
        statement.bindLong(2, value.getCid());
      }
    };
    new EntityDeletionOrUpdateAdapter<PhoneBookContactsRefModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `phonebook_contacts_ref` WHERE `pid` = ? AND `cid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PhoneBookContactsRefModel value) {
        statement.bindLong(1, value.getPid());
        statement.bindLong(2, value.getCid());
      }
    };
    this.__updateAdapterOfPhoneBookContactsRefModel = new EntityDeletionOrUpdateAdapter<PhoneBookContactsRefModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `phonebook_contacts_ref` SET `pid` = ?,`cid` = ? WHERE `pid` = ? AND `cid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PhoneBookContactsRefModel value) {
        statement.bindLong(1, value.getPid());
        statement.bindLong(2, value.getCid());
        // Indexes 3 and 4 repeat pid and cid as the WHERE key, so the update rewrites the row that
        // the model's pair already identifies.
        statement.bindLong(3, value.getPid());
        statement.bindLong(4, value.getCid());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from phonebook_contacts_ref";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByPid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from phonebook_contacts_ref where pid=?";
        return _query;
      }
    };
  }

  @Override
  public Long insert(PhoneBookContactsRefModel contactsRef) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the new row. With OR REPLACE, a conflicting row is removed
      // first, so the caller gets the id of the replacement row.
      Long _result = __insertionAdapterOfPhoneBookContactsRefModel.insertAndReturnId(contactsRef);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PhoneBookContactsRefModel contactsRef) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the update for this one model. It returns a count of changed rows, and that
      // count is discarded here.
      __updateAdapterOfPhoneBookContactsRefModel.handle(contactsRef);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAndReturnIdsList(List<PhoneBookContactsRefModel> contactsRefs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per input model, in input order, and all inserts commit or roll back
      // together.
      List<Long> _result = __insertionAdapterOfPhoneBookContactsRefModel.insertAndReturnIdsList(contactsRefs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPid(int pid) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts, and the finally block
    // releases it on every path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPid.acquire();
    int _argIndex = 1;
    // The int pid is widened to a long for binding.
    _stmt.bindLong(_argIndex, pid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is released only after the transaction has ended, and it is released
      // even when the delete throws.
      __preparedStmtOfDeleteByPid.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // This statement has no parameters, so it is executed straight after being acquired.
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

  /**
   * No type converters are needed because both columns are bound as longs.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteByPidAndCids(int pid, List<Integer> cids) {
    __db.assertNotSuspendingTransaction();
    // For pid 3 and cids [4, 7, 9], the builder produces "delete from phonebook_contacts_ref where
    // pid=? and cid in(?,?,?)". A null cids list throws on the size call before any SQL runs.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from phonebook_contacts_ref where pid=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and cid in(");
    final int _inputSize = cids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    String _sql = _stringBuilder.toString();
    // The statement is compiled for this call only, because the SQL text changes with the list
    // length, so there is no shared statement to release.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pid);
    // Cid values start at index 2 because the pid holds index 1. In the example above, 4, 7 and 9
    // bind to indexes 2, 3 and 4.
    _argIndex = 2;
    for (Integer _item : cids) {
      // A null cid binds SQL NULL, which never matches inside IN, so that entry deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
