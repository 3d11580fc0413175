/*
 * Stores, deletes and searches ContactsModel rows in the contacts table through one RoomDatabase,
 * turning each model field into a column at a fixed bind position. The constructor only prepares
 * the insert, delete and update adapters and four reusable delete statements. Every write method
 * binds its values, then runs a begin/mark-success/end transaction, so a thrown exception rolls
 * that write back. Every read acquires a pooled RoomSQLiteQuery, binds the same keyword to each
 * LIKE placeholder, copies the cursor rows into new ContactsModel objects, and closes the cursor
 * and releases the query in finally. The permission-aware searches left-join
 * phonebook_contacts_ref and phonebook, so a contact is returned only when a linked phonebook
 * passes the query's permission test; in the keyword searches, rows with contactsType -1 pass
 * without such a link.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jaltalin.linkus.model.ContactsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The two warning kinds are silenced for the whole class, so any unchecked cast or deprecated call
 * added to any method here will also go unreported.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactsDaoImpl implements ContactsDao {
  // The one database that every adapter, shared statement, query and transaction in this class is
  // bound to. Because the adapters are built on this same instance, a transaction opened on it
  // covers their writes.
  private final RoomDatabase __db;

  // Shared by insert and insertAndReturnIdsList. Its INSERT OR REPLACE statement means a row that
  // clashes with an existing unique key replaces that row instead of making the insert fail.
  private final EntityInsertionAdapter<ContactsModel> __insertionAdapterOfContactsModel;

  // Used only by delete(). It matches on id and contactsType together, so a model with the right
  // id but a different contactsType removes nothing.
  private final EntityDeletionOrUpdateAdapter<ContactsModel> __deletionAdapterOfContactsModel;

  // Used only by update(). It rewrites all 29 columns of the row whose id and contactsType equal
  // the model's.
  private final EntityDeletionOrUpdateAdapter<ContactsModel> __updateAdapterOfContactsModel;

  // Reusable statement for deleteAllContacts. That method acquires it and releases it around each
  // call, so the SQL is compiled once and not on every delete.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllContacts;

  // Reusable statement for deleteByType. Its single placeholder takes the contactsType to wipe.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  // Reusable statement for deleteUserByType. Only rows of the given contactsType whose dataType is
  // 0 are removed, so rows of that type with any other dataType survive.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserByType;

  // Reusable statement for deleteByTypeAndId. Placeholder 1 is contactsType and placeholder 2 is
  // id, in the order the SQL names them.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTypeAndId;

  // Runs no SQL itself; it only creates the statement holders. Each createQuery supplies SQL text,
  // and each bind maps model getters to placeholder numbers, so the column list and the bind
  // positions must always be edited together.
  public ContactsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // An anonymous subclass tied to __db. It gets its SQL from createQuery and fills it per model
    // in bind, and it keeps the compiled statement for reuse across calls.
    this.__insertionAdapterOfContactsModel = new EntityInsertionAdapter<ContactsModel>(__db) {
      @Override
      public String createQuery() {
        // Lists 29 columns and 29 placeholders, and bind fills them strictly by position:
        // placeholder n receives column n of this list. OR REPLACE first removes any existing row
        // that would violate a uniqueness constraint, so inserting a model whose key is already
        // stored overwrites that row.
        return "INSERT OR REPLACE INTO `contacts` (`id`,`contactsType`,`firstname`,`lastname`,`sortLetters`,`displayName`,`displayNamePinyin`,`displayNamePinyinNum`,`displayNameAcronym`,`displayNameAcronymNum`,`displayNamePinyinPosition`,`company`,`mobile`,`mobile2`,`businessnum`,`businessnum2`,`homenum`,`homenum2`,`othernum`,`businessfax`,`homefax`,`country`,`city`,`zipcode`,`state`,`email`,`street`,`dataType`,`remark`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds positions 1 and 2 from the model's primitive id and contactsType without a null
      // branch. Every later field is nullable and goes through a null test.
      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getContactsType());
        // Each nullable string follows this pattern: SQL NULL when the getter returns null, the
        // text otherwise. bindString does not accept null, so the branch is needed, not cosmetic.
        if (value.getFirstname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstname());
        }
        if (value.getLastname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastname());
        }
        if (value.getSortLetters() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSortLetters());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDisplayName());
        }
        if (value.getDisplayNamePinyin() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDisplayNamePinyin());
        }
        if (value.getDisplayNamePinyinNum() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDisplayNamePinyinNum());
        }
        if (value.getDisplayNameAcronym() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDisplayNameAcronym());
        }
        if (value.getDisplayNameAcronymNum() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDisplayNameAcronymNum());
        }
        if (value.getDisplayNamePinyinPosition() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDisplayNamePinyinPosition());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCompany());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMobile());
        }
        if (value.getMobile2() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMobile2());
        }
        if (value.getBusinessnum() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBusinessnum());
        }
        if (value.getBusinessnum2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBusinessnum2());
        }
        if (value.getHomenum() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getHomenum());
        }
        if (value.getHomenum2() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getHomenum2());
        }
        if (value.getOthernum() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOthernum());
        }
        if (value.getBusinessfax() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBusinessfax());
        }
        if (value.getHomefax() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getHomefax());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCountry());
        }
        if (value.getCity() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCity());
        }
        if (value.getZipcode() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getZipcode());
        }
        if (value.getState() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getState());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getEmail());
        }
        if (value.getStreet() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getStreet());
        }
        // dataType is the one nullable non-string field. It is tested for null before being passed
        // to bindLong, because unboxing a null Integer would throw NullPointerException.
        if (value.getDataType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getDataType());
        }
        // remark is bound at position 29, the last column in the INSERT list; a new column
        // appended to the list would take position 30 here.
        if (value.getRemark() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getRemark());
        }
      }
    };
    // Built on the same database as the other adapters. Its handle() call in delete() runs this
    // DELETE with the model's key values.
    this.__deletionAdapterOfContactsModel = new EntityDeletionOrUpdateAdapter<ContactsModel>(__db) {
      @Override
      public String createQuery() {
        // Only the key pair identifies the row. A model whose other fields differ from the stored
        // row still deletes that row.
        return "DELETE FROM `contacts` WHERE `id` = ? AND `contactsType` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsModel value) {
        // Placeholder 1 takes id and placeholder 2 takes contactsType, matching the order of the
        // WHERE clause.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getContactsType());
      }
    };
    // The update adapter uses the same base class as the deletion adapter, since both bind a model
    // and execute once per entity.
    this.__updateAdapterOfContactsModel = new EntityDeletionOrUpdateAdapter<ContactsModel>(__db) {
      @Override
      public String createQuery() {
        // Sets all 29 columns, including id and contactsType, and finds the target row through
        // placeholders 30 and 31. OR REPLACE makes a uniqueness clash during the update remove the
        // other conflicting row instead of aborting the statement.
        return "UPDATE OR REPLACE `contacts` SET `id` = ?,`contactsType` = ?,`firstname` = ?,`lastname` = ?,`sortLetters` = ?,`displayName` = ?,`displayNamePinyin` = ?,`displayNamePinyinNum` = ?,`displayNameAcronym` = ?,`displayNameAcronymNum` = ?,`displayNamePinyinPosition` = ?,`company` = ?,`mobile` = ?,`mobile2` = ?,`businessnum` = ?,`businessnum2` = ?,`homenum` = ?,`homenum2` = ?,`othernum` = ?,`businessfax` = ?,`homefax` = ?,`country` = ?,`city` = ?,`zipcode` = ?,`state` = ?,`email` = ?,`street` = ?,`dataType` = ?,`remark` = ? WHERE `id` = ? AND `contactsType` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsModel value) {
        // Positions 1 to 29 mirror the insertion adapter's binding exactly, so the SET list and
        // the INSERT column list must keep the same order.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getContactsType());
        if (value.getFirstname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstname());
        }
        if (value.getLastname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastname());
        }
        if (value.getSortLetters() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSortLetters());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDisplayName());
        }
        if (value.getDisplayNamePinyin() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDisplayNamePinyin());
        }
        if (value.getDisplayNamePinyinNum() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDisplayNamePinyinNum());
        }
        if (value.getDisplayNameAcronym() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDisplayNameAcronym());
        }
        if (value.getDisplayNameAcronymNum() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDisplayNameAcronymNum());
        }
        if (value.getDisplayNamePinyinPosition() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDisplayNamePinyinPosition());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCompany());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMobile());
        }
        if (value.getMobile2() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMobile2());
        }
        if (value.getBusinessnum() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBusinessnum());
        }
        if (value.getBusinessnum2() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBusinessnum2());
        }
        if (value.getHomenum() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getHomenum());
        }
        if (value.getHomenum2() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getHomenum2());
        }
        if (value.getOthernum() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOthernum());
        }
        if (value.getBusinessfax() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBusinessfax());
        }
        if (value.getHomefax() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getHomefax());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCountry());
        }
        if (value.getCity() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCity());
        }
        if (value.getZipcode() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getZipcode());
        }
        if (value.getState() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getState());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getEmail());
        }
        if (value.getStreet() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getStreet());
        }
        // As in the insert, a null dataType becomes SQL NULL; otherwise the Integer is unboxed to
        // a long.
        if (value.getDataType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getDataType());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getRemark());
        }
        // Positions 30 and 31 feed the WHERE clause from the same getters as positions 1 and 2.
        // The key columns are therefore written back with the values they already have, and the
        // row keeps its identity.
        stmt.bindLong(30, value.getId());
        stmt.bindLong(31, value.getContactsType());
      }
    };
    // Unlike the adapters, these shared statements need no entity. Their callers bind any
    // arguments themselves between acquire and execute.
    this.__preparedStmtOfDeleteAllContacts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row in contacts is removed, whatever its contactsType or
        // dataType.
        final String _query = "delete from contacts";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder for the contactsType. Rows of every dataType with that type are removed.
        final String _query = "delete from contacts where contactsType =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUserByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The dataType filter is a literal 0 in the SQL, not a parameter, so callers supply only
        // the contactsType.
        final String _query = "delete from contacts where contactsType =? and dataType =0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTypeAndId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // contactsType comes first in this SQL, which fixes the bind order used in
        // deleteByTypeAndId.
        final String _query = "delete from contacts where contactsType =? and id =?";
        return _query;
      }
    };
  }

  // Writes the whole list inside one transaction: if any single insert throws, nothing from the
  // batch is kept. The returned list has one row id per input model, in input order. An empty
  // input list runs no insert and commits an empty transaction.
  @Override
  public List<Long> insertAndReturnIdsList(final List<ContactsModel> list) {
    // Room's guard: it throws IllegalStateException if a suspending transaction is open and this
    // thread is not part of it, rather than let this blocking call wait on that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter loops over the list, binding and executing its cached INSERT OR REPLACE once
      // per model and collecting the row ids it reports.
      final List<Long> _result = __insertionAdapterOfContactsModel.insertAndReturnIdsList(list);
      // Marking the transaction successful is what makes endTransaction commit. If the insert
      // throws, this line is skipped and the finally block rolls the whole batch back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure, so the transaction is always closed and the connection
      // never stays inside an open transaction after this method returns or throws.
      __db.endTransaction();
    }
  }

  // Single-model form of insertAndReturnIdsList. It returns the row id SQLite reports for the
  // inserted row; with OR REPLACE, an existing row with the same key is removed first.
  @Override
  public Long insert(final ContactsModel contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId binds this one model to the shared INSERT and executes it once.
      final Long _result = __insertionAdapterOfContactsModel.insertAndReturnId(contact);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row matching the model's id and contactsType in its own transaction. A model that
  // matches no row is not an error; the call simply changes nothing.
  @Override
  public void delete(final ContactsModel contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, and it is discarded here, so callers cannot
      // learn whether a row was actually removed.
      __deletionAdapterOfContactsModel.handle(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Replaces every column of the row keyed by the model's id and contactsType. If no row has that
  // pair, nothing is written and no row is created; use insert for new contacts.
  @Override
  public void update(final ContactsModel contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As in delete, the affected-row count from handle is dropped, so a missing target row goes
      // unnoticed.
      __updateAdapterOfContactsModel.handle(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Acquires the shared statement before opening the transaction and releases it only after the
  // transaction ends, so the statement is not handed out again while this call still holds it.
  @Override
  public void deleteAllContacts() {
    __db.assertNotSuspendingTransaction();
    // acquire returns the cached compiled statement when it is free; if another caller holds it,
    // Room compiles a separate one for this call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllContacts.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of deleted rows, which this method ignores.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is handed back even when the delete throws.
      // Otherwise later calls would keep compiling fresh statements instead of reusing this one.
      __preparedStmtOfDeleteAllContacts.release(_stmt);
    }
  }

  // Deletes every row with the given contactsType, across all dataType values. The argument is
  // bound before the transaction opens, since binding is not a write and needs no transaction.
  @Override
  public void deleteByType(final int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    int _argIndex = 1;
    // The int argument widens to long for bindLong, so every int value is accepted unchanged.
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  // The narrower sibling of deleteByType: of the rows with this contactsType, only those with
  // dataType 0 are removed. Example: with type 1 rows of dataType 0 and 1, only the dataType 0
  // rows go.
  @Override
  public void deleteUserByType(final int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserByType.acquire();
    int _argIndex = 1;
    // Only one value is bound because the dataType test is fixed inside the SQL text.
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserByType.release(_stmt);
    }
  }

  // The parameter order (contactsType, id) follows the placeholder order in the SQL. Example:
  // deleteByTypeAndId(0, 42) runs delete from contacts where contactsType =0 and id =42. No match
  // deletes nothing, without error.
  @Override
  public void deleteByTypeAndId(final int contactsType, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTypeAndId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, contactsType);
    _argIndex = 2;
    // id is bound after contactsType; swapping these two lines would delete a different row, or
    // none.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement to Room once the transaction has closed, matching the acquire
      // at the start of the method.
      __preparedStmtOfDeleteByTypeAndId.release(_stmt);
    }
  }

  // Returns the single contact whose nine phone or fax columns contain a LIKE match for keyword,
  // across all dataType values, with every column filled; returns null when nothing matches. The
  // keyword is used exactly as given, so callers add wildcards: '%1234' matches a mobile ending in
  // 1234, while '1234' matches only a field equal to 1234.
  @Override
  public ContactsModel findFirstAnyByKeyword(final String keyword) {
    // order by contactsType asc limit 1 picks the matching row with the lowest contactsType. If a
    // number matches rows of types -1 and 0, the -1 row is returned. Among rows of equal
    // contactsType the SQL fixes no order.
    final String _sql = "SELECT * FROM contacts WHERE (mobile LIKE ? OR mobile2 LIKE ? OR businessnum LIKE ? OR businessnum2 LIKE ? OR homenum LIKE ? OR homenum2 LIKE ? OR othernum LIKE ? OR businessfax LIKE ? OR homefax LIKE ? ) order by contactsType asc limit 1";
    // The 9 given here must equal the number of ? in the SQL: the pooled query is sized by it, and
    // each of the nine positions is bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
    int _argIndex = 1;
    // Every placeholder gets the same keyword. A null keyword binds NULL, and since x LIKE NULL is
    // never true, no row matches and the method returns null.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 7;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 8;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 9;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // Checked again just before the read, since the query below is blocking and must not run from
    // outside an active suspending transaction.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is returned as-is rather than copied into memory first, and null
    // means no cancellation signal. The cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws IllegalArgumentException if the named column is missing from the
      // result, so SELECT * must keep yielding all 29 columns read below.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
      final int _cursorIndexOfDisplayNamePinyinNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinNum");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfDisplayNameAcronymNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronymNum");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfZipcode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipcode");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "dataType");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final ContactsModel _result;
      // Only the first row is read; limit 1 means there is at most one. An empty result makes
      // moveToFirst return false, and the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new ContactsModel();
        // id and contactsType are read with getInt and no null test, matching the primitive fields
        // they fill.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        // Each nullable column is checked with isNull first, so a NULL column sets the field to
        // null explicitly.
        if (_cursor.isNull(_cursorIndexOfFirstname)) {
          _result.setFirstname(null);
        } else {
          _result.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
        }
        if (_cursor.isNull(_cursorIndexOfLastname)) {
          _result.setLastname(null);
        } else {
          _result.setLastname(_cursor.getString(_cursorIndexOfLastname));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _result.setSortLetters(null);
        } else {
          _result.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.setDisplayName(null);
        } else {
          _result.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
          _result.setDisplayNamePinyin(null);
        } else {
          _result.setDisplayNamePinyin(_cursor.getString(_cursorIndexOfDisplayNamePinyin));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinNum)) {
          _result.setDisplayNamePinyinNum(null);
        } else {
          _result.setDisplayNamePinyinNum(_cursor.getString(_cursorIndexOfDisplayNamePinyinNum));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _result.setDisplayNameAcronym(null);
        } else {
          _result.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronymNum)) {
          _result.setDisplayNameAcronymNum(null);
        } else {
          _result.setDisplayNameAcronymNum(_cursor.getString(_cursorIndexOfDisplayNameAcronymNum));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _result.setDisplayNamePinyinPosition(null);
        } else {
          _result.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfCompany)) {
          _result.setCompany(null);
        } else {
          _result.setCompany(_cursor.getString(_cursorIndexOfCompany));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _result.setMobile(null);
        } else {
          _result.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _result.setMobile2(null);
        } else {
          _result.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _result.setBusinessnum(null);
        } else {
          _result.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _result.setBusinessnum2(null);
        } else {
          _result.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _result.setHomenum(null);
        } else {
          _result.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _result.setHomenum2(null);
        } else {
          _result.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _result.setOthernum(null);
        } else {
          _result.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _result.setBusinessfax(null);
        } else {
          _result.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _result.setHomefax(null);
        } else {
          _result.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _result.setCountry(null);
        } else {
          _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.setCity(null);
        } else {
          _result.setCity(_cursor.getString(_cursorIndexOfCity));
        }
        if (_cursor.isNull(_cursorIndexOfZipcode)) {
          _result.setZipcode(null);
        } else {
          _result.setZipcode(_cursor.getString(_cursorIndexOfZipcode));
        }
        if (_cursor.isNull(_cursorIndexOfState)) {
          _result.setState(null);
        } else {
          _result.setState(_cursor.getString(_cursorIndexOfState));
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _result.setStreet(null);
        } else {
          _result.setStreet(_cursor.getString(_cursorIndexOfStreet));
        }
        if (_cursor.isNull(_cursorIndexOfDataType)) {
          _result.setDataType(null);
        } else {
          // dataType goes back into the Integer field only when the column is not NULL, which
          // keeps the model's null and 0 distinct.
          _result.setDataType(_cursor.getInt(_cursorIndexOfDataType));
        }
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _result.setRemark(null);
        } else {
          _result.setRemark(_cursor.getString(_cursorIndexOfRemark));
        }
      } else {
        // _result is final and assigned on both branches, so every path leaves it set exactly once
        // before the return.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, so the pooled query is handed back only
      // after nothing reads from it. Both run even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // The same nine-column phone match as findFirstAnyByKeyword, restricted to dataType 0 and
  // ordered by contactsType descending, so the highest matching contactsType is returned. Example:
  // if '%5678' matches a dataType 0 row of type -1 and one of type 0, this returns the type 0 row.
  // Null when nothing qualifies.
  @Override
  public ContactsModel findLatestByKeyword(final String keyword) {
    // The dataType filter sits outside the parenthesised OR group, so it applies to every
    // alternative; without the parentheses, AND would bind only to the last LIKE term.
    final String _sql = "SELECT * FROM contacts WHERE (mobile LIKE ? OR mobile2 LIKE ? OR businessnum LIKE ? OR businessnum2 LIKE ? OR homenum LIKE ? OR homenum2 LIKE ? OR othernum LIKE ? OR businessfax LIKE ? OR homefax LIKE ? ) and dataType = 0 order by contactsType desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
    int _argIndex = 1;
    // A null keyword is bound as NULL at all nine positions, which matches nothing, so the call
    // returns null.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 7;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 8;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 9;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    // Read without copying; the single result row is materialised into a ContactsModel before the
    // cursor closes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The same 29 column lookups as findFirstAnyByKeyword, because SELECT * over contacts
      // returns the same column set.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
      final int _cursorIndexOfDisplayNamePinyinNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinNum");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfDisplayNameAcronymNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronymNum");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfZipcode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipcode");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "dataType");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final ContactsModel _result;
      // limit 1 bounds the cursor to at most one row, so only the first position is examined.
      if(_cursor.moveToFirst()) {
        _result = new ContactsModel();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfFirstname)) {
          _result.setFirstname(null);
        } else {
          _result.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
        }
        if (_cursor.isNull(_cursorIndexOfLastname)) {
          _result.setLastname(null);
        } else {
          _result.setLastname(_cursor.getString(_cursorIndexOfLastname));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _result.setSortLetters(null);
        } else {
          _result.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.setDisplayName(null);
        } else {
          _result.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
          _result.setDisplayNamePinyin(null);
        } else {
          _result.setDisplayNamePinyin(_cursor.getString(_cursorIndexOfDisplayNamePinyin));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinNum)) {
          _result.setDisplayNamePinyinNum(null);
        } else {
          _result.setDisplayNamePinyinNum(_cursor.getString(_cursorIndexOfDisplayNamePinyinNum));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _result.setDisplayNameAcronym(null);
        } else {
          _result.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronymNum)) {
          _result.setDisplayNameAcronymNum(null);
        } else {
          _result.setDisplayNameAcronymNum(_cursor.getString(_cursorIndexOfDisplayNameAcronymNum));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _result.setDisplayNamePinyinPosition(null);
        } else {
          _result.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfCompany)) {
          _result.setCompany(null);
        } else {
          _result.setCompany(_cursor.getString(_cursorIndexOfCompany));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _result.setMobile(null);
        } else {
          _result.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _result.setMobile2(null);
        } else {
          _result.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _result.setBusinessnum(null);
        } else {
          _result.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _result.setBusinessnum2(null);
        } else {
          _result.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _result.setHomenum(null);
        } else {
          _result.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _result.setHomenum2(null);
        } else {
          _result.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _result.setOthernum(null);
        } else {
          _result.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _result.setBusinessfax(null);
        } else {
          _result.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _result.setHomefax(null);
        } else {
          _result.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _result.setCountry(null);
        } else {
          _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.setCity(null);
        } else {
          _result.setCity(_cursor.getString(_cursorIndexOfCity));
        }
        if (_cursor.isNull(_cursorIndexOfZipcode)) {
          _result.setZipcode(null);
        } else {
          _result.setZipcode(_cursor.getString(_cursorIndexOfZipcode));
        }
        if (_cursor.isNull(_cursorIndexOfState)) {
          _result.setState(null);
        } else {
          _result.setState(_cursor.getString(_cursorIndexOfState));
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _result.setStreet(null);
        } else {
          _result.setStreet(_cursor.getString(_cursorIndexOfStreet));
        }
        if (_cursor.isNull(_cursorIndexOfDataType)) {
          // A NULL dataType would surface as a null Integer, although the WHERE clause only admits
          // rows whose dataType equals 0.
          _result.setDataType(null);
        } else {
          _result.setDataType(_cursor.getInt(_cursorIndexOfDataType));
        }
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _result.setRemark(null);
        } else {
          _result.setRemark(_cursor.getString(_cursorIndexOfRemark));
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing here frees the cursor window even when model population fails partway through.
      _cursor.close();
      _statement.release();
    }
  }

  // Loads the full row for one id and contactsType pair, the same pair that delete and update
  // match on. Returns null when no row has both values. If several rows did match, only the first
  // would be returned.
  @Override
  public ContactsModel findByIdAndType(final int id, final int contactsType) {
    // No ORDER BY or limit: the method relies on moveToFirst to take one row.
    final String _sql = "select * from contacts where id=? and contactsType =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // id goes to placeholder 1 and contactsType to 2, the opposite of deleteByTypeAndId, because
    // this SQL names id first.
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, contactsType);
    __db.assertNotSuspendingTransaction();
    // The query is not wrapped in a transaction; it reads whatever is committed when it runs.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
      final int _cursorIndexOfDisplayNamePinyinNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinNum");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfDisplayNameAcronymNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronymNum");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfZipcode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipcode");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "dataType");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final ContactsModel _result;
      // The absence of a row is reported as null, not by an exception; callers must handle the
      // null.
      if(_cursor.moveToFirst()) {
        _result = new ContactsModel();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfFirstname)) {
          _result.setFirstname(null);
        } else {
          _result.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
        }
        if (_cursor.isNull(_cursorIndexOfLastname)) {
          _result.setLastname(null);
        } else {
          _result.setLastname(_cursor.getString(_cursorIndexOfLastname));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _result.setSortLetters(null);
        } else {
          _result.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.setDisplayName(null);
        } else {
          _result.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
          _result.setDisplayNamePinyin(null);
        } else {
          _result.setDisplayNamePinyin(_cursor.getString(_cursorIndexOfDisplayNamePinyin));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinNum)) {
          _result.setDisplayNamePinyinNum(null);
        } else {
          _result.setDisplayNamePinyinNum(_cursor.getString(_cursorIndexOfDisplayNamePinyinNum));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _result.setDisplayNameAcronym(null);
        } else {
          _result.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronymNum)) {
          _result.setDisplayNameAcronymNum(null);
        } else {
          _result.setDisplayNameAcronymNum(_cursor.getString(_cursorIndexOfDisplayNameAcronymNum));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _result.setDisplayNamePinyinPosition(null);
        } else {
          _result.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfCompany)) {
          _result.setCompany(null);
        } else {
          _result.setCompany(_cursor.getString(_cursorIndexOfCompany));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _result.setMobile(null);
        } else {
          _result.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _result.setMobile2(null);
        } else {
          _result.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _result.setBusinessnum(null);
        } else {
          _result.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _result.setBusinessnum2(null);
        } else {
          _result.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _result.setHomenum(null);
        } else {
          _result.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _result.setHomenum2(null);
        } else {
          _result.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _result.setOthernum(null);
        } else {
          _result.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _result.setBusinessfax(null);
        } else {
          _result.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _result.setHomefax(null);
        } else {
          _result.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _result.setCountry(null);
        } else {
          _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.setCity(null);
        } else {
          _result.setCity(_cursor.getString(_cursorIndexOfCity));
        }
        if (_cursor.isNull(_cursorIndexOfZipcode)) {
          _result.setZipcode(null);
        } else {
          _result.setZipcode(_cursor.getString(_cursorIndexOfZipcode));
        }
        if (_cursor.isNull(_cursorIndexOfState)) {
          _result.setState(null);
        } else {
          _result.setState(_cursor.getString(_cursorIndexOfState));
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _result.setStreet(null);
        } else {
          _result.setStreet(_cursor.getString(_cursorIndexOfStreet));
        }
        // dataType is the only column read as int besides the two key columns; every other field
        // is read as a string.
        if (_cursor.isNull(_cursorIndexOfDataType)) {
          _result.setDataType(null);
        } else {
          _result.setDataType(_cursor.getInt(_cursorIndexOfDataType));
        }
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _result.setRemark(null);
        } else {
          _result.setRemark(_cursor.getString(_cursorIndexOfRemark));
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closed and released in the same order as the other single-row lookups, so the pooled query
      // is reusable afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every contact, but only id, contactsType, displayName, displayNameAcronym and
  // sortLetters are filled; every other field keeps whatever a new ContactsModel starts with.
  // Callers that need numbers or addresses must load the row again, for example with
  // findByIdAndType. An empty table gives an empty list, never null.
  @Override
  public List<ContactsModel> getAll() {
    // No WHERE or ORDER BY: all rows of every contactsType and dataType, in an order the SQL does
    // not fix.
    final String _sql = "select id,contactsType,displayName,displayNameAcronym,sortLetters from contacts";
    // Zero arguments because the SQL has no placeholders; the pooled query is still acquired and
    // released like the others.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the five selected columns are looked up; looking up any other name here would throw,
      // because the cursor does not contain it.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      // Presizing the list to the cursor's row count avoids resizing while the loop adds one model
      // per row.
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      // moveToNext starts before the first row, so the first call lands on row 0 and the loop
      // stops after the last one. An empty cursor never enters the loop.
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _item.setDisplayNameAcronym(null);
        } else {
          _item.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        // One new model per row, so the list size equals the row count and no two entries share an
        // object.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Like getAll, but only rows whose contactsType equals type are returned, with the same five
  // fields filled. A type with no rows yields an empty list.
  @Override
  public List<ContactsModel> getByType(final int type) {
    final String _sql = "select id,contactsType,displayName,displayNameAcronym,sortLetters from contacts where contactsType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The type is bound as a long at placeholder 1; the SQL compares it to contactsType with =, so
    // -1 and 0 are matched exactly.
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      // Sized from the filtered count, so the list has exactly one slot per matching row.
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _item.setDisplayNameAcronym(null);
        } else {
          _item.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the five summary columns for contacts linked through phonebook_contacts_ref to at
  // least one phonebook whose permission is above 0. DISTINCT collapses the repeats a contact
  // would otherwise get, one per qualifying phonebook it belongs to.
  @Override
  public List<ContactsModel> getPermittedContacts() {
    // Although both joins are LEFT JOINs, the test on t3.permission drops contacts with no link or
    // no phonebook: their t3.permission is NULL, and NULL > 0 is not true. There is no
    // contactsType -1 exception in this query.
    final String _sql = "select DISTINCT t1.id,t1.contactsType,t1.displayName,t1.displayNameAcronym,t1.sortLetters from contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id where t3.permission>0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The t1. prefixes in the SQL do not appear in the cursor's column names, so the plain names
      // id, contactsType and so on are found here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      // The count is taken after DISTINCT has been applied, so a contact in three permitted
      // phonebooks adds one slot, not three.
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _item.setDisplayNameAcronym(null);
        } else {
          _item.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same shape as getPermittedContacts, but keeps only phonebooks whose permission equals exactly
  // 2. Example: contact A, linked to phonebooks with permission 1 and 2, appears once; contact B,
  // linked only to a permission 1 phonebook, does not appear.
  @Override
  public List<ContactsModel> getAdminContacts() {
    // permission=2 is an exact match, so a permission greater than 2 is excluded here, whereas
    // getPermittedContacts' >0 would accept it.
    final String _sql = "select DISTINCT t1.id,t1.contactsType,t1.displayName,t1.displayNameAcronym,t1.sortLetters from contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id where t3.permission=2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      // Each distinct row becomes one model with only the five summary fields set.
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _item.setDisplayNameAcronym(null);
        } else {
          _item.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Matches the keyword against 14 columns: nine phone and fax numbers, displayNamePinyin,
  // displayNameAcronym, displayName, company and email. Only dataType 0 rows are searched, and
  // phonebook permissions are ignored. At most 200 models come back, in an order the SQL does not
  // fix, carrying the 18 selected columns.
  @Override
  public List<ContactsModel> searchAllFields(final String keyword) {
    // The keyword appears in 14 LIKE terms, so the query is acquired with 14 arguments and the
    // same value is bound to each. Adding a searched column means adding a placeholder, raising
    // that count and adding one more bind.
    final String _sql = "SELECT id, contactsType, displayname, sortLetters, displayNamePinyin, displayNameAcronym, displayNamePinyinPosition, mobile, mobile2, businessnum, businessnum2, homenum, homenum2, othernum, businessfax, homefax, company, email FROM contacts WHERE (mobile LIKE ? OR mobile2 LIKE ? OR businessnum LIKE ? OR businessnum2 LIKE ? OR homenum LIKE ? OR homenum2 LIKE ? OR othernum LIKE ? OR businessfax LIKE ? OR homefax LIKE ? OR displayNamePinyin LIKE ? OR displayNameAcronym LIKE ?  OR displayName LIKE ? OR company LIKE ? OR email LIKE ?) and dataType = 0 limit 200";
    // The argument count 14 must track the placeholder count in the SQL above; the bind sequence
    // below runs from index 1 to 14.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 14);
    int _argIndex = 1;
    // With a null keyword all 14 terms compare against NULL, none is true, and the method returns
    // an empty list.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 7;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 8;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 9;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 10;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 11;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 12;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 13;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 14;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Eighteen lookups for the eighteen selected columns; firstname, lastname, the address
      // fields, remark, dataType and the Num columns are not read and stay unset on the returned
      // models.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      // limit 200 caps this count, so the list never needs more than 200 slots.
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
          _item.setDisplayNamePinyin(null);
        } else {
          _item.setDisplayNamePinyin(_cursor.getString(_cursorIndexOfDisplayNamePinyin));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _item.setDisplayNameAcronym(null);
        } else {
          _item.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _item.setDisplayNamePinyinPosition(null);
        } else {
          _item.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _item.setMobile(null);
        } else {
          _item.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _item.setMobile2(null);
        } else {
          _item.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _item.setBusinessnum(null);
        } else {
          _item.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _item.setBusinessnum2(null);
        } else {
          _item.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _item.setHomenum(null);
        } else {
          _item.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _item.setHomenum2(null);
        } else {
          _item.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _item.setOthernum(null);
        } else {
          _item.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _item.setBusinessfax(null);
        } else {
          _item.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _item.setHomefax(null);
        } else {
          _item.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        if (_cursor.isNull(_cursorIndexOfCompany)) {
          _item.setCompany(null);
        } else {
          _item.setCompany(_cursor.getString(_cursorIndexOfCompany));
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.setEmail(null);
        } else {
          _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query goes back to Room only after the cursor is closed, as in every read
      // method here.
      _statement.release();
    }
  }

  // Keyword search over the same 14 columns as searchAllFields, limited to contacts linked to a
  // phonebook whose permission is exactly 2, or with contactsType -1. This query has no dataType
  // condition, so rows of any dataType can match. At most 200 distinct contacts are returned.
  @Override
  public List<ContactsModel> searchVisibleFull(final String keyword) {
    // The contactsType -1 alternative lets rows through even with no phonebook link: for those
    // rows the LEFT JOIN leaves t3.permission NULL, which the permission test alone would reject.
    // The OR is parenthesised so it does not swallow the keyword group.
    final String _sql = "select DISTINCT t1.id, t1.contactsType, t1.displayName, t1.sortLetters, t1.displayNamePinyin, t1.displayNameAcronym, t1.displayNamePinyinPosition, t1.mobile, t1.mobile2, t1.businessnum, t1.businessnum2, t1.homenum, t1.homenum2, t1.othernum, t1.businessfax, t1.homefax, t1.company, t1.email from contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id where (t1.mobile LIKE ? OR t1.mobile2 LIKE ? OR t1.businessnum LIKE ? OR t1.businessnum2 LIKE ? OR t1.homenum LIKE ? OR t1.homenum2 LIKE ? OR t1.othernum LIKE ? OR t1.businessfax LIKE ? OR t1.homefax LIKE ? OR t1.displayNamePinyin LIKE ? OR t1.displayNameAcronym LIKE ? OR t1.displayName LIKE ? OR t1.company LIKE ? OR t1.email LIKE ?) and (t3.permission=2 OR t1.contactsType=-1) limit 200";
    // Fourteen keyword placeholders, with nothing for permission or contactsType, since those
    // values are literals in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 14);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 7;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 8;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 9;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 10;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 11;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 12;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 13;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 14;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    // DISTINCT is applied by SQLite before the rows reach this cursor, so each contact is read
    // once even when it appears in several permission 2 phonebooks.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      // At most 200 rows, because limit applies after DISTINCT.
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
          _item.setDisplayNamePinyin(null);
        } else {
          _item.setDisplayNamePinyin(_cursor.getString(_cursorIndexOfDisplayNamePinyin));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _item.setDisplayNameAcronym(null);
        } else {
          _item.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _item.setDisplayNamePinyinPosition(null);
        } else {
          _item.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _item.setMobile(null);
        } else {
          _item.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _item.setMobile2(null);
        } else {
          _item.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _item.setBusinessnum(null);
        } else {
          _item.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _item.setBusinessnum2(null);
        } else {
          _item.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _item.setHomenum(null);
        } else {
          _item.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _item.setHomenum2(null);
        } else {
          _item.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _item.setOthernum(null);
        } else {
          _item.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _item.setBusinessfax(null);
        } else {
          _item.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _item.setHomefax(null);
        } else {
          _item.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        if (_cursor.isNull(_cursorIndexOfCompany)) {
          _item.setCompany(null);
        } else {
          _item.setCompany(_cursor.getString(_cursorIndexOfCompany));
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.setEmail(null);
        } else {
          _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Keyword search over 12 columns, the 14 of searchAllFields minus company and email, for
  // dataType 0 rows and without any phonebook join. Company and email are neither matched nor
  // returned.
  @Override
  public List<ContactsModel> searchWithoutPermission(final String keyword) {
    // Twelve LIKE terms, one placeholder each, which is why the acquire below passes 12.
    final String _sql = "SELECT id, contactsType, displayName, sortLetters, displayNamePinyin, displayNameAcronym, displayNamePinyinPosition, mobile, mobile2, businessnum, businessnum2, homenum, homenum2, othernum, businessfax, homefax FROM contacts WHERE (mobile LIKE ? OR mobile2 LIKE ? OR businessnum LIKE ? OR businessnum2 LIKE ?  OR homenum LIKE ? OR homenum2 LIKE ? OR othernum LIKE ? OR businessfax LIKE ?  OR homefax LIKE ? OR displayNamePinyin LIKE ? OR displayNameAcronym LIKE ?  OR displayName LIKE ?) and dataType = 0 limit 200";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 12);
    int _argIndex = 1;
    // The binding block stops at index 12; binding a 13th position would not match the SQL.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 7;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 8;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 9;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 10;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 11;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 12;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      // The returned models have the 16 selected fields; company and email stay unset because they
      // are not selected.
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
          _item.setDisplayNamePinyin(null);
        } else {
          _item.setDisplayNamePinyin(_cursor.getString(_cursorIndexOfDisplayNamePinyin));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _item.setDisplayNameAcronym(null);
        } else {
          _item.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _item.setDisplayNamePinyinPosition(null);
        } else {
          _item.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _item.setMobile(null);
        } else {
          _item.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _item.setMobile2(null);
        } else {
          _item.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _item.setBusinessnum(null);
        } else {
          _item.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _item.setBusinessnum2(null);
        } else {
          _item.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _item.setHomenum(null);
        } else {
          _item.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _item.setHomenum2(null);
        } else {
          _item.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _item.setOthernum(null);
        } else {
          _item.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _item.setBusinessfax(null);
        } else {
          _item.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _item.setHomefax(null);
        } else {
          _item.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Permission-filtered search that matches the nine number columns plus displayNamePinyinNum and
  // displayNameAcronymNum. The two Num columns it matches on are not returned; the models carry
  // displayNamePinyin and displayNameAcronym instead. A row qualifies when its dataType is 0 and
  // it either has contactsType -1 or is linked to a phonebook with permission above 0.
  @Override
  public List<ContactsModel> searchVisibleBasic(final String keyword) {
    // Eleven LIKE terms, hence 11 arguments. The visibility test is parenthesised so that the -1
    // alternative does not bypass the dataType = 0 check.
    final String _sql = "SELECT DISTINCT t1.id, t1.contactsType, t1.displayName, t1.sortLetters, t1.displayNamePinyin, t1.displayNameAcronym, t1.displayNamePinyinPosition, t1.mobile, t1.mobile2, t1.businessnum, t1.businessnum2, t1.homenum, t1.homenum2, t1.othernum, t1.businessfax, t1.homefax FROM contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id WHERE (t1.mobile LIKE ? OR t1.mobile2 LIKE ? OR t1.businessnum LIKE ? OR t1.businessnum2 LIKE ? OR t1.homenum LIKE ? OR t1.homenum2 LIKE ? OR t1.othernum LIKE ? OR t1.businessfax LIKE ? OR t1.homefax LIKE ? OR t1.displayNamePinyinNum LIKE ? OR t1.displayNameAcronymNum LIKE ?) and t1.dataType = 0 and (t1.contactsType=-1 or t3.permission>0) limit 200";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 11);
    int _argIndex = 1;
    // Each of the 11 placeholders takes the identical keyword, so one search string covers both
    // the numbers and the Num columns.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 7;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 8;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 9;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 10;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 11;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sixteen columns are looked up, matching the sixteen in the SELECT list; the Num columns
      // used in WHERE are absent here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      // The row count reflects DISTINCT and the 200-row limit.
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
          _item.setDisplayNamePinyin(null);
        } else {
          _item.setDisplayNamePinyin(_cursor.getString(_cursorIndexOfDisplayNamePinyin));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _item.setDisplayNameAcronym(null);
        } else {
          _item.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _item.setDisplayNamePinyinPosition(null);
        } else {
          _item.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _item.setMobile(null);
        } else {
          _item.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _item.setMobile2(null);
        } else {
          _item.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _item.setBusinessnum(null);
        } else {
          _item.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _item.setBusinessnum2(null);
        } else {
          _item.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _item.setHomenum(null);
        } else {
          _item.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _item.setHomenum2(null);
        } else {
          _item.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _item.setOthernum(null);
        } else {
          _item.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _item.setBusinessfax(null);
        } else {
          _item.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _item.setHomefax(null);
        } else {
          _item.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Matches the same 11 columns as searchVisibleBasic, but without the phonebook join, over
  // dataType 0 rows. Unlike that method, it returns displayNamePinyinNum and displayNameAcronymNum
  // and leaves displayNamePinyin and displayNameAcronym unset.
  @Override
  public List<ContactsModel> searchByNumbers(final String keyword) {
    // No join and no DISTINCT, so each matching contacts row appears once; limit 200 still
    // applies.
    final String _sql = "SELECT id, contactsType, displayName, sortLetters,displayNamePinyinNum, displayNameAcronymNum, displayNamePinyinPosition, mobile, mobile2, businessnum, businessnum2, homenum, homenum2, othernum,businessfax,homefax FROM contacts  WHERE (mobile LIKE ? OR mobile2 LIKE ? OR businessnum LIKE ? OR businessnum2 LIKE ?  OR homenum LIKE ? OR homenum2 LIKE ? OR othernum LIKE ? OR businessfax LIKE ?  OR homefax LIKE ? OR displayNamePinyinNum LIKE ? OR displayNameAcronymNum LIKE ?) and dataType = 0 limit 200";
    // Eleven arguments, one per LIKE term.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 11);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 7;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 8;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 9;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 10;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 11;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      // These two lookups read the Num columns, which is what sets this result apart from
      // searchVisibleBasic.
      final int _cursorIndexOfDisplayNamePinyinNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinNum");
      final int _cursorIndexOfDisplayNameAcronymNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronymNum");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        // The Num values are strings, and a NULL stays null on the model.
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinNum)) {
          _item.setDisplayNamePinyinNum(null);
        } else {
          _item.setDisplayNamePinyinNum(_cursor.getString(_cursorIndexOfDisplayNamePinyinNum));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronymNum)) {
          _item.setDisplayNameAcronymNum(null);
        } else {
          _item.setDisplayNameAcronymNum(_cursor.getString(_cursorIndexOfDisplayNameAcronymNum));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _item.setDisplayNamePinyinPosition(null);
        } else {
          _item.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _item.setMobile(null);
        } else {
          _item.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _item.setMobile2(null);
        } else {
          _item.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _item.setBusinessnum(null);
        } else {
          _item.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _item.setBusinessnum2(null);
        } else {
          _item.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _item.setHomenum(null);
        } else {
          _item.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _item.setHomenum2(null);
        } else {
          _item.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _item.setOthernum(null);
        } else {
          _item.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _item.setBusinessfax(null);
        } else {
          _item.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _item.setHomefax(null);
        } else {
          _item.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds its SQL on each call, because the IN list needs one placeholder per id. Example:
  // contactsType 0 with ids [5, 7, 9] gives delete from contacts where contactsType =? and id in
  // (?,?,?), binding 0 at index 1 and 5, 7, 9 at indexes 2 to 4. A null idList throws
  // NullPointerException at size() before anything is compiled.
  @Override
  public void deleteByTypeAndIds(final int contactsType, final List<Integer> idList) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from contacts where contactsType =");
    _stringBuilder.append("?");
    _stringBuilder.append(" and id in (");
    // An empty list appends no placeholders, giving id in (), which SQLite accepts as a test that
    // is always false, so nothing is deleted.
    final int _inputSize = idList.size();
    // appendPlaceholders writes n question marks separated by commas. The total parameter count,
    // ids plus one, must stay within SQLite's limit on bound parameters, or compilation fails.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled directly rather than through a SharedSQLiteStatement, because the SQL text changes
    // whenever the list length does.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, contactsType);
    // Index 1 holds contactsType, so the ids start at 2.
    _argIndex = 2;
    for (Integer _item : idList) {
      // A null element binds NULL. An IN list entry of NULL never equals an id, so that element
      // deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      // The index advances for every element, null or not, so the bindings stay aligned with the
      // placeholders.
      _argIndex ++;
    }
    // The transaction opens only after all values are bound; a failure while binding therefore
    // leaves no transaction open.
    __db.beginTransaction();
    try {
      // One statement deletes every listed id in a single execution instead of one statement per
      // id.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The same nine-column phone match and ascending contactsType order as findFirstAnyByKeyword,
  // with dataType = 0 added, so only dataType 0 rows can be returned. It is the ascending
  // counterpart of findLatestByKeyword. Null when nothing qualifies.
  @Override
  public ContactsModel findFirstAscUserByKeyword(final String keyword) {
    // The limit 1 after the ascending order returns the lowest contactsType; ties within one type
    // come back in an order the SQL does not fix.
    final String _sql = "SELECT * FROM contacts WHERE (mobile LIKE ? OR mobile2 LIKE ? OR businessnum LIKE ? OR businessnum2 LIKE ? OR homenum LIKE ? OR homenum2 LIKE ? OR othernum LIKE ? OR businessfax LIKE ? OR homefax LIKE ? ) and dataType = 0 order by contactsType asc limit 1";
    // Nine arguments, one per number column in the OR group.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 7;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 8;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 9;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * yields all 29 columns, and each is looked up so the model is filled completely.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
      final int _cursorIndexOfDisplayNamePinyinNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinNum");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfDisplayNameAcronymNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronymNum");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfZipcode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipcode");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "dataType");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final ContactsModel _result;
      // No row means a null return, as with the other single-row finders.
      if(_cursor.moveToFirst()) {
        _result = new ContactsModel();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfFirstname)) {
          _result.setFirstname(null);
        } else {
          _result.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
        }
        if (_cursor.isNull(_cursorIndexOfLastname)) {
          _result.setLastname(null);
        } else {
          _result.setLastname(_cursor.getString(_cursorIndexOfLastname));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _result.setSortLetters(null);
        } else {
          _result.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.setDisplayName(null);
        } else {
          _result.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
          _result.setDisplayNamePinyin(null);
        } else {
          _result.setDisplayNamePinyin(_cursor.getString(_cursorIndexOfDisplayNamePinyin));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinNum)) {
          _result.setDisplayNamePinyinNum(null);
        } else {
          _result.setDisplayNamePinyinNum(_cursor.getString(_cursorIndexOfDisplayNamePinyinNum));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _result.setDisplayNameAcronym(null);
        } else {
          _result.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronymNum)) {
          _result.setDisplayNameAcronymNum(null);
        } else {
          _result.setDisplayNameAcronymNum(_cursor.getString(_cursorIndexOfDisplayNameAcronymNum));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _result.setDisplayNamePinyinPosition(null);
        } else {
          _result.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfCompany)) {
          _result.setCompany(null);
        } else {
          _result.setCompany(_cursor.getString(_cursorIndexOfCompany));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _result.setMobile(null);
        } else {
          _result.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _result.setMobile2(null);
        } else {
          _result.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _result.setBusinessnum(null);
        } else {
          _result.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _result.setBusinessnum2(null);
        } else {
          _result.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _result.setHomenum(null);
        } else {
          _result.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _result.setHomenum2(null);
        } else {
          _result.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _result.setOthernum(null);
        } else {
          _result.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _result.setBusinessfax(null);
        } else {
          _result.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _result.setHomefax(null);
        } else {
          _result.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _result.setCountry(null);
        } else {
          _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.setCity(null);
        } else {
          _result.setCity(_cursor.getString(_cursorIndexOfCity));
        }
        if (_cursor.isNull(_cursorIndexOfZipcode)) {
          _result.setZipcode(null);
        } else {
          _result.setZipcode(_cursor.getString(_cursorIndexOfZipcode));
        }
        if (_cursor.isNull(_cursorIndexOfState)) {
          _result.setState(null);
        } else {
          _result.setState(_cursor.getString(_cursorIndexOfState));
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _result.setStreet(null);
        } else {
          _result.setStreet(_cursor.getString(_cursorIndexOfStreet));
        }
        if (_cursor.isNull(_cursorIndexOfDataType)) {
          _result.setDataType(null);
        } else {
          _result.setDataType(_cursor.getInt(_cursorIndexOfDataType));
        }
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _result.setRemark(null);
        } else {
          _result.setRemark(_cursor.getString(_cursorIndexOfRemark));
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Matches 12 columns, as searchWithoutPermission does, and adds the visibility rule of
  // searchVisibleBasic: dataType 0, and either contactsType -1 or a linked phonebook with
  // permission above 0. Returns at most 200 distinct contacts, without company or email.
  @Override
  public List<ContactsModel> searchVisibleWithoutEmail(final String keyword) {
    // The visibility test is placed after the keyword group and the dataType test, and all three
    // are combined with AND.
    final String _sql = "SELECT DISTINCT t1.id, t1.contactsType, t1.displayName, t1.sortLetters, t1.displayNamePinyin, t1.displayNameAcronym, t1.displayNamePinyinPosition, t1.mobile, t1.mobile2, t1.businessnum, t1.businessnum2, t1.homenum, t1.homenum2, t1.othernum, t1.businessfax, t1.homefax FROM contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id WHERE (t1.mobile LIKE ? OR t1.mobile2 LIKE ? OR t1.businessnum LIKE ? OR t1.businessnum2 LIKE ? OR t1.homenum LIKE ? OR t1.homenum2 LIKE ? OR t1.othernum LIKE ? OR t1.businessfax LIKE ? OR t1.homefax LIKE ? OR t1.displayNamePinyin LIKE ? OR t1.displayNameAcronym LIKE ?  OR t1.displayName LIKE ?) and t1.dataType = 0 and(t3.permission>0 or t1.contactsType=-1) limit 200";
    // Twelve keyword placeholders, the same count as searchWithoutPermission, since the matched
    // columns are the same.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 12);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 7;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 8;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 9;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 10;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 11;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 12;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      // One slot per distinct visible contact, at most 200.
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
          _item.setDisplayNamePinyin(null);
        } else {
          _item.setDisplayNamePinyin(_cursor.getString(_cursorIndexOfDisplayNamePinyin));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _item.setDisplayNameAcronym(null);
        } else {
          _item.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _item.setDisplayNamePinyinPosition(null);
        } else {
          _item.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _item.setMobile(null);
        } else {
          _item.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _item.setMobile2(null);
        } else {
          _item.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _item.setBusinessnum(null);
        } else {
          _item.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _item.setBusinessnum2(null);
        } else {
          _item.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _item.setHomenum(null);
        } else {
          _item.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _item.setHomenum2(null);
        } else {
          _item.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _item.setOthernum(null);
        } else {
          _item.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _item.setBusinessfax(null);
        } else {
          _item.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _item.setHomefax(null);
        } else {
          _item.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The 14-column search of searchAllFields with the same visibility rule as
  // searchVisibleWithoutEmail. Company and email are both matched and returned.
  @Override
  public List<ContactsModel> searchVisibleWithEmail(final String keyword) {
    // Permission above 0, not exactly 2 as in searchVisibleFull, and dataType 0 is required; these
    // are the two conditions that set it apart from searchVisibleFull.
    final String _sql = "SELECT DISTINCT t1.id, t1.contactsType, t1.displayname, t1.sortLetters, t1.displayNamePinyin, t1.displayNameAcronym, t1.displayNamePinyinPosition, t1.mobile, t1.mobile2, t1.businessnum, t1.businessnum2, t1.homenum, t1.homenum2, t1.othernum, t1.businessfax, t1.homefax, t1.company, t1.email FROM contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id WHERE (t1.mobile LIKE ? OR t1.mobile2 LIKE ? OR t1.businessnum LIKE ? OR t1.businessnum2 LIKE ? OR t1.homenum LIKE ? OR t1.homenum2 LIKE ? OR t1.othernum LIKE ? OR t1.businessfax LIKE ? OR t1.homefax LIKE ? OR t1.displayNamePinyin LIKE ? OR t1.displayNameAcronym LIKE ? OR t1.displayName LIKE ? OR t1.company LIKE ? OR t1.email LIKE ?) and t1.dataType = 0 and (t3.permission>0 or t1.contactsType=-1) limit 200";
    // Fourteen arguments, covering the nine number columns, the two letter-form name columns,
    // displayName, company and email.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 14);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 7;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 8;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 9;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 10;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 11;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 12;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 13;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 14;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      // The count comes after DISTINCT and the 200 limit.
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
          _item.setDisplayNamePinyin(null);
        } else {
          _item.setDisplayNamePinyin(_cursor.getString(_cursorIndexOfDisplayNamePinyin));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _item.setDisplayNameAcronym(null);
        } else {
          _item.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _item.setDisplayNamePinyinPosition(null);
        } else {
          _item.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _item.setMobile(null);
        } else {
          _item.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _item.setMobile2(null);
        } else {
          _item.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _item.setBusinessnum(null);
        } else {
          _item.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _item.setBusinessnum2(null);
        } else {
          _item.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _item.setHomenum(null);
        } else {
          _item.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _item.setHomenum2(null);
        } else {
          _item.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _item.setOthernum(null);
        } else {
          _item.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _item.setBusinessfax(null);
        } else {
          _item.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _item.setHomefax(null);
        } else {
          _item.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        if (_cursor.isNull(_cursorIndexOfCompany)) {
          _item.setCompany(null);
        } else {
          _item.setCompany(_cursor.getString(_cursorIndexOfCompany));
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.setEmail(null);
        } else {
          _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists the summary columns of the contacts in one phonebook, keeping only rows with
  // contactsType 0 and dataType 0, and only if that phonebook's permission is above 0. A phonebook
  // with permission 0, or an id that matches no phonebook, yields an empty list, because t3 is
  // then NULL or fails the test.
  @Override
  public List<ContactsModel> findByPhoneBookId(final int phonebookId) {
    // The filters on t3.id and t3.permission turn the LEFT JOINs into a strict match: only
    // contacts actually linked to this phonebook survive.
    final String _sql = "select DISTINCT t1.id,t1.contactsType,t1.displayName,t1.displayNameAcronym,t1.sortLetters from contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id where t3.permission>0 and t3.id=? and t1.contactsType=0 and t1.dataType=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The phonebook id is the only bound value; contactsType 0 and dataType 0 are literals in the
    // SQL.
    _statement.bindLong(_argIndex, phonebookId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _item.setDisplayNameAcronym(null);
        } else {
          _item.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // A 14-column keyword search restricted to one contactsType and dataType 0, with no permission
  // check. Example: searchByTypeAndKeyword('%abc%', 0) searches only dataType 0 rows of
  // contactsType 0. At most 200 rows are returned.
  @Override
  public List<ContactsModel> searchByTypeAndKeyword(final String keyword, final int contactsType) {
    // contactsType is the first placeholder because it appears first in the WHERE clause; the 14
    // keyword placeholders follow it.
    final String _sql = "SELECT id, contactsType, displayname, sortLetters, displayNamePinyin, displayNameAcronym, displayNamePinyinPosition, mobile, mobile2, businessnum, businessnum2, homenum, homenum2, othernum, businessfax, homefax, company, email FROM contacts  WHERE contactsType = ? and dataType = 0 and (mobile LIKE ? OR mobile2 LIKE ? OR businessnum LIKE ? OR businessnum2 LIKE ? OR homenum LIKE ? OR homenum2 LIKE ? OR othernum LIKE ?  OR businessfax LIKE ? OR homefax LIKE ? OR displayNamePinyin LIKE ? OR displayNameAcronym LIKE ? OR displayName LIKE ? OR company LIKE ? OR email LIKE ?) limit 200";
    // Fifteen arguments: one for the type and 14 for the keyword.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 15);
    int _argIndex = 1;
    // The type is bound before the keyword, even though keyword is the first Java parameter,
    // because binding follows placeholder order, not parameter order.
    _statement.bindLong(_argIndex, contactsType);
    _argIndex = 2;
    // A null keyword makes all 14 LIKE terms false, so the method returns an empty list whatever
    // the type.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 7;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 8;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 9;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 10;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 11;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 12;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 13;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 14;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 15;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      // The models carry the 18 selected columns; fields outside that list stay unset.
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactsModel _item;
        _item = new ContactsModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.setDisplayName(null);
        } else {
          _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _item.setSortLetters(null);
        } else {
          _item.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
          _item.setDisplayNamePinyin(null);
        } else {
          _item.setDisplayNamePinyin(_cursor.getString(_cursorIndexOfDisplayNamePinyin));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _item.setDisplayNameAcronym(null);
        } else {
          _item.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _item.setDisplayNamePinyinPosition(null);
        } else {
          _item.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _item.setMobile(null);
        } else {
          _item.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _item.setMobile2(null);
        } else {
          _item.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _item.setBusinessnum(null);
        } else {
          _item.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _item.setBusinessnum2(null);
        } else {
          _item.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _item.setHomenum(null);
        } else {
          _item.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _item.setHomenum2(null);
        } else {
          _item.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _item.setOthernum(null);
        } else {
          _item.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _item.setBusinessfax(null);
        } else {
          _item.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _item.setHomefax(null);
        } else {
          _item.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        if (_cursor.isNull(_cursorIndexOfCompany)) {
          _item.setCompany(null);
        } else {
          _item.setCompany(_cursor.getString(_cursorIndexOfCompany));
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.setEmail(null);
        } else {
          _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // COUNT(id) counts the rows whose id is not NULL for the given contactsType, and gives 0 for a
  // type with no rows. An aggregate without GROUP BY always yields one row, so the else branch
  // covers an empty cursor, not the zero-count case.
  @Override
  public int countByType(final int type) {
    final String _sql = "SELECT COUNT(id) FROM contacts WHERE contactsType =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Read by position 0, because the count expression has no alias to look up by name.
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

  // Counts dataType 0 rows across all contactsType values. Rows whose dataType is NULL or any
  // other value are not counted.
  @Override
  public int countUserContacts() {
    final String _sql = "SELECT COUNT(id) FROM contacts where dataType=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // As in countByType, the single aggregate row holds the count in column 0.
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

  // Returns the full row of the lowest-contactsType dataType 0 contact whose numbers match keyword
  // and that either has contactsType -1 or is linked to a phonebook with permission above 0.
  // Returns null when none qualifies. No DISTINCT is needed, since limit 1 keeps a single row even
  // when the join repeats a contact.
  @Override
  public ContactsModel findFirstVisibleByKeyword(final String keyword) {
    // t1.* limits the result to the contacts columns under their plain names, which is what the 29
    // lookups below expect.
    final String _sql = "SELECT t1.* FROM contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id WHERE (t1.mobile LIKE ? OR t1.mobile2 LIKE ? OR t1.businessnum LIKE ? OR t1.businessnum2 LIKE ? OR t1.homenum LIKE ? OR t1.homenum2 LIKE ? OR t1.othernum LIKE ? OR t1.businessfax LIKE ? OR t1.homefax LIKE ? ) and t1.dataType = 0 and (t3.permission>0 or t1.contactsType=-1) order by t1.contactsType asc limit 1";
    // Nine arguments, one per number column.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 7;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 8;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 9;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactsType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsType");
      final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
      final int _cursorIndexOfDisplayNamePinyinNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinNum");
      final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
      final int _cursorIndexOfDisplayNameAcronymNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronymNum");
      final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfMobile2 = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile2");
      final int _cursorIndexOfBusinessnum = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum");
      final int _cursorIndexOfBusinessnum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "businessnum2");
      final int _cursorIndexOfHomenum = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum");
      final int _cursorIndexOfHomenum2 = CursorUtil.getColumnIndexOrThrow(_cursor, "homenum2");
      final int _cursorIndexOfOthernum = CursorUtil.getColumnIndexOrThrow(_cursor, "othernum");
      final int _cursorIndexOfBusinessfax = CursorUtil.getColumnIndexOrThrow(_cursor, "businessfax");
      final int _cursorIndexOfHomefax = CursorUtil.getColumnIndexOrThrow(_cursor, "homefax");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfZipcode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipcode");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "dataType");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final ContactsModel _result;
      // Only the first joined row is read; limit 1 means there is at most one.
      if(_cursor.moveToFirst()) {
        _result = new ContactsModel();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setContactsType(_cursor.getInt(_cursorIndexOfContactsType));
        if (_cursor.isNull(_cursorIndexOfFirstname)) {
          _result.setFirstname(null);
        } else {
          _result.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
        }
        if (_cursor.isNull(_cursorIndexOfLastname)) {
          _result.setLastname(null);
        } else {
          _result.setLastname(_cursor.getString(_cursorIndexOfLastname));
        }
        if (_cursor.isNull(_cursorIndexOfSortLetters)) {
          _result.setSortLetters(null);
        } else {
          _result.setSortLetters(_cursor.getString(_cursorIndexOfSortLetters));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.setDisplayName(null);
        } else {
          _result.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
          _result.setDisplayNamePinyin(null);
        } else {
          _result.setDisplayNamePinyin(_cursor.getString(_cursorIndexOfDisplayNamePinyin));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinNum)) {
          _result.setDisplayNamePinyinNum(null);
        } else {
          _result.setDisplayNamePinyinNum(_cursor.getString(_cursorIndexOfDisplayNamePinyinNum));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
          _result.setDisplayNameAcronym(null);
        } else {
          _result.setDisplayNameAcronym(_cursor.getString(_cursorIndexOfDisplayNameAcronym));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNameAcronymNum)) {
          _result.setDisplayNameAcronymNum(null);
        } else {
          _result.setDisplayNameAcronymNum(_cursor.getString(_cursorIndexOfDisplayNameAcronymNum));
        }
        if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
          _result.setDisplayNamePinyinPosition(null);
        } else {
          _result.setDisplayNamePinyinPosition(_cursor.getString(_cursorIndexOfDisplayNamePinyinPosition));
        }
        if (_cursor.isNull(_cursorIndexOfCompany)) {
          _result.setCompany(null);
        } else {
          _result.setCompany(_cursor.getString(_cursorIndexOfCompany));
        }
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _result.setMobile(null);
        } else {
          _result.setMobile(_cursor.getString(_cursorIndexOfMobile));
        }
        if (_cursor.isNull(_cursorIndexOfMobile2)) {
          _result.setMobile2(null);
        } else {
          _result.setMobile2(_cursor.getString(_cursorIndexOfMobile2));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum)) {
          _result.setBusinessnum(null);
        } else {
          _result.setBusinessnum(_cursor.getString(_cursorIndexOfBusinessnum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessnum2)) {
          _result.setBusinessnum2(null);
        } else {
          _result.setBusinessnum2(_cursor.getString(_cursorIndexOfBusinessnum2));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum)) {
          _result.setHomenum(null);
        } else {
          _result.setHomenum(_cursor.getString(_cursorIndexOfHomenum));
        }
        if (_cursor.isNull(_cursorIndexOfHomenum2)) {
          _result.setHomenum2(null);
        } else {
          _result.setHomenum2(_cursor.getString(_cursorIndexOfHomenum2));
        }
        if (_cursor.isNull(_cursorIndexOfOthernum)) {
          _result.setOthernum(null);
        } else {
          _result.setOthernum(_cursor.getString(_cursorIndexOfOthernum));
        }
        if (_cursor.isNull(_cursorIndexOfBusinessfax)) {
          _result.setBusinessfax(null);
        } else {
          _result.setBusinessfax(_cursor.getString(_cursorIndexOfBusinessfax));
        }
        if (_cursor.isNull(_cursorIndexOfHomefax)) {
          _result.setHomefax(null);
        } else {
          _result.setHomefax(_cursor.getString(_cursorIndexOfHomefax));
        }
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _result.setCountry(null);
        } else {
          _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.setCity(null);
        } else {
          _result.setCity(_cursor.getString(_cursorIndexOfCity));
        }
        if (_cursor.isNull(_cursorIndexOfZipcode)) {
          _result.setZipcode(null);
        } else {
          _result.setZipcode(_cursor.getString(_cursorIndexOfZipcode));
        }
        if (_cursor.isNull(_cursorIndexOfState)) {
          _result.setState(null);
        } else {
          _result.setState(_cursor.getString(_cursorIndexOfState));
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _result.setStreet(null);
        } else {
          _result.setStreet(_cursor.getString(_cursorIndexOfStreet));
        }
        if (_cursor.isNull(_cursorIndexOfDataType)) {
          _result.setDataType(null);
        } else {
          _result.setDataType(_cursor.getInt(_cursorIndexOfDataType));
        }
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _result.setRemark(null);
        } else {
          _result.setRemark(_cursor.getString(_cursorIndexOfRemark));
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: no field needs a type converter, because every column is bound and read
  // directly as a long, an int or a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
