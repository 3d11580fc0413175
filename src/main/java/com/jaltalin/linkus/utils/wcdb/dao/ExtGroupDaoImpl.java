/*
 * Persists ExtGroupModel rows in the extgroup table through Room. Writes go through an insertion
 * adapter, a deletion adapter, an update adapter or two shared UPDATE statements. Reads run pooled
 * queries, and __entityCursorConverter turns each row into a model. bindColumns fills the five
 * column parameters for both insert and update, so the column order in those two SQL strings has
 * to stay the same. The expanded column links setExpandedByName, setAllExpanded and getExpanded:
 * the setters store the caller's int and getExpanded selects rows that hold 1.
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

import com.alibaba.fastjson.JSON;
import com.jaltalin.linkus.model.ExtGroupModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the extgroup table, keyed by group name. member_ext_id_list is stored as JSON text.
 * Each write runs in its own transaction; lists are never null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExtGroupDaoImpl implements ExtGroupDao {
  // Database that each adapter and statement below is built on; its transaction calls wrap every
  // write.
  private final RoomDatabase __db;

  // Runs INSERT OR REPLACE, so a model that clashes with an existing row on a unique key replaces
  // that row instead of failing.
  private final EntityInsertionAdapter<ExtGroupModel> __insertionAdapterOfExtGroupModel;

  // Matches rows by name alone; the id and other fields of the passed model play no part in which
  // row is deleted.
  private final EntityDeletionOrUpdateAdapter<ExtGroupModel> __deletionAdapterOfExtGroupModel;

  // Rewrites all five columns of the row whose name equals the model's name.
  private final EntityDeletionOrUpdateAdapter<ExtGroupModel> __updateAdapterOfExtGroupModel;

  // Compiled statement reused across setExpandedByName calls; each call acquires it and must
  // release it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfSetExpandedByName;

  // Same reuse pattern for setAllExpanded, whose statement has no WHERE clause and so changes
  // every row.
  private final SharedSQLiteStatement __preparedStmtOfSetAllExpanded;

  public ExtGroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExtGroupModel = new EntityInsertionAdapter<ExtGroupModel>(__db) {
      @Override
      public String createQuery() {
        // bindColumns fills the five placeholders in this column order, 1 to 5.
        return "INSERT OR REPLACE INTO `extgroup` (`id`,`name`,`member_select`,`expanded`,`member_ext_id_list`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExtGroupModel value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfExtGroupModel = new EntityDeletionOrUpdateAdapter<ExtGroupModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `extgroup` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExtGroupModel value) {
        // A null name is bound as NULL, and because name = NULL is never true in SQL, such a model
        // deletes nothing.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
    this.__updateAdapterOfExtGroupModel = new EntityDeletionOrUpdateAdapter<ExtGroupModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with another row on a unique key, that
        // other row is removed so this update can complete.
        return "UPDATE OR REPLACE `extgroup` SET `id` = ?,`name` = ?,`member_select` = ?,`expanded` = ?,`member_ext_id_list` = ? WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExtGroupModel value) {
        // Parameters 1 to 5 are the SET values and parameter 6 is the WHERE name from the same
        // model, so the name written back is the one looked up and this update cannot rename a
        // group.
        bindColumns(stmt, value);
        // With a null name the WHERE matches no row and the update changes nothing.
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
      }
    };
    this.__preparedStmtOfSetExpandedByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The value is stored as given; getExpanded later selects only rows where it equals 1.
        final String _query = "update extgroup set expanded=? where name=?";
        return _query;
      }
    };
    this.__preparedStmtOfSetAllExpanded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update extgroup set expanded=?";
        return _query;
      }
    };
  }

  // Inserts one group and returns its SQLite row id; the transaction commits only if
  // insertAndReturnId returns without throwing.
  @Override
  public Long insert(final ExtGroupModel entity) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfExtGroupModel.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path; when an exception skipped setTransactionSuccessful, ending the
      // transaction rolls the insert back.
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction and returns the row ids in the list's order; if one
  // insert throws, none of the rows are kept.
  @Override
  public List<Long> insertAndReturnIdsList(final List<ExtGroupModel> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfExtGroupModel.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the row that has the model's name; the count of changed rows from handle is
  // discarded, so a name that matches nothing gives the caller no sign.
  @Override
  public void update(final ExtGroupModel entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfExtGroupModel.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<ExtGroupModel> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE per model inside the single transaction, so if one delete throws, those
      // already run are rolled back too.
      __deletionAdapterOfExtGroupModel.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Sets expanded for the group with this name. For example, setExpandedByName(1, "A") makes group
  // A appear in getExpanded, and a later call with 0 removes it from there.
  @Override
  public void setExpandedByName(final int expand, final String name) {
    __db.assertNotSuspendingTransaction();
    // Bound before the transaction begins; release in finally returns the statement for reuse even
    // when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetExpandedByName.acquire();
    int _argIndex1 = 1;
    _stmt.bindLong(_argIndex1, expand);
    int _argIndex2 = 2;
    // A null name binds NULL, which the WHERE clause cannot match, so no row changes.
    if (name == null) {
      _stmt.bindNull(_argIndex2);
    } else {
      _stmt.bindString(_argIndex2, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetExpandedByName.release(_stmt);
    }
  }

  // Returns a list because the query does not limit matches to one row; the list is empty when no
  // row has this id.
  @Override
  public List<ExtGroupModel> getById(final int id) {
    final String _sql = "select * from extgroup where id=?";
    // Pooled query object with one argument slot; release in finally hands it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex1 = 1;
    _statement.bindLong(_argIndex1, id);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null means no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized to the row count up front; moveToNext starts before the first row, so the loop
      // visits each row once.
      final List<ExtGroupModel> _result = new ArrayList<ExtGroupModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the whole table; with no ORDER BY the row order is whatever SQLite returns.
  @Override
  public List<ExtGroupModel> getAll() {
    final String _sql = "select * from extgroup";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ExtGroupModel> _result = new ArrayList<ExtGroupModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Writes the value into every row, so after setAllExpanded(0) getExpanded returns an empty list
  // and after setAllExpanded(1) it returns every group.
  @Override
  public void setAllExpanded(final int expand) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetAllExpanded.acquire();
    int _argIndex1 = 1;
    _stmt.bindLong(_argIndex1, expand);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetAllExpanded.release(_stmt);
    }
  }

  @Override
  public List<ExtGroupModel> getExpanded() {
    // Compares with 1, the value bindColumns writes for a true expanded flag.
    final String _sql = "select * from extgroup where expanded=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ExtGroupModel> _result = new ArrayList<ExtGroupModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No Room type converters are listed because bindColumns and __entityCursorConverter turn the
  // list column to and from JSON themselves.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds every column in the order of the INSERT column list, starting at index 1.
  private static void bindColumns(SupportSQLiteStatement stmt, ExtGroupModel value) {
    // id is bound without a null branch, unlike the text columns that follow.
    stmt.bindLong(1, value.getId());
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    if (value.getMember_select() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getMember_select());
    }
    // true is stored as 1 and false as 0, the values the expanded=1 filter in getExpanded relies
    // on.
    stmt.bindLong(4, value.isExpanded() ? 1 : 0);
    if (value.getMember_ext_id_list() == null) {
      stmt.bindNull(5);
    } else {
      // The Integer list becomes JSON text; a list of 3 and 7, for example, is stored as [3,7]. A
      // null list is stored as SQL NULL.
      stmt.bindString(5, JSON.toJSONString(value.getMember_ext_id_list()));
    }
  }

  // Reads the current row by column name; it throws when a column is missing.
  private static ExtGroupModel __entityCursorConverter(Cursor cursor) {
    // The five index lookups repeat on each call, which in the list readers means once per row.
    final ExtGroupModel _entity = new ExtGroupModel();
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfMemberSelect = CursorUtil.getColumnIndexOrThrow(cursor, "member_select");
    final int _cursorIndexOfExpanded = CursorUtil.getColumnIndexOrThrow(cursor, "expanded");
    final int _cursorIndexOfMemberExtIdList = CursorUtil.getColumnIndexOrThrow(cursor, "member_ext_id_list");
    _entity.setId(cursor.getInt(_cursorIndexOfId));
    if (cursor.isNull(_cursorIndexOfName)) {
      _entity.setName(null);
    } else {
      _entity.setName(cursor.getString(_cursorIndexOfName));
    }
    if (cursor.isNull(_cursorIndexOfMemberSelect)) {
      _entity.setMember_select(null);
    } else {
      _entity.setMember_select(cursor.getString(_cursorIndexOfMemberSelect));
    }
    // Any non-zero stored value reads as true and 0 as false.
    _entity.setExpanded(cursor.getInt(_cursorIndexOfExpanded) != 0);
    if (cursor.isNull(_cursorIndexOfMemberExtIdList)) {
      _entity.setMember_ext_id_list(null);
    } else {
      // Parses the JSON text back into Integers, so [3,7] yields a two-element list; a NULL column
      // yields a null list, not an empty one.
      _entity.setMember_ext_id_list(JSON.parseArray(cursor.getString(_cursorIndexOfMemberExtIdList), Integer.class));
    }
    return _entity;
  }
}
