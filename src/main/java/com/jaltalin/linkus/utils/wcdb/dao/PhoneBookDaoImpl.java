/*
 * Reads and writes rows of the phonebook table through a Room database handle. The insert and
 * update adapters fill the same nine columns through one binding helper, and the update also binds
 * the id a second time as its WHERE key. Each read takes a pooled query, binds its arguments and
 * runs it through DBUtil. It then maps the matching rows with the cursor converter and, in
 * finally, closes the cursor and releases the query. The filters combine permission values
 * (exactly 2, or greater than 0), a member_select of 'sel_all' and positive ids, and several
 * result lists are sorted by sortOrder.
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

import com.jaltalin.linkus.model.PhoneBookModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the phonebook table. Each write runs in its own transaction; finders return null
 * when nothing matches and lists are never null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PhoneBookDaoImpl implements PhoneBookDao {
  // Database handle that every adapter, query and transaction in this class uses.
  private final RoomDatabase __db;

  // Insert adapter. Because of OR REPLACE, inserting a model whose id already exists replaces the
  // stored row.
  private final EntityInsertionAdapter<PhoneBookModel> __insertionAdapterOfPhoneBookModel;

  // Update adapter keyed by id. insert and update both reuse this single instance.
  private final EntityDeletionOrUpdateAdapter<PhoneBookModel> __updateAdapterOfPhoneBookModel;

  // Shared statement for clearing the table. It is acquired and released around each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PhoneBookDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhoneBookModel = new EntityInsertionAdapter<PhoneBookModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `phonebook` (`id`,`name`,`member_select`,`tag`,`status`,`total`,`mgrTotal`,`permission`,`sortOrder`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhoneBookModel value) {
        // Both adapters call the same helper, so indexes 1 to 9 always line up with the column
        // lists.
        bindColumns(stmt, value);
      }
    };
    this.__updateAdapterOfPhoneBookModel = new EntityDeletionOrUpdateAdapter<PhoneBookModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `phonebook` SET `id` = ?,`name` = ?,`member_select` = ?,`tag` = ?,`status` = ?,`total` = ?,`mgrTotal` = ?,`permission` = ?,`sortOrder` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhoneBookModel value) {
        bindColumns(stmt, value);
        // Index 10 is the WHERE id. SET writes the same id back from the model, so the row keeps
        // its key.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from phonebook";
        return _query;
      }
    };
  }

  @Override
  public Long insert(final PhoneBookModel entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replacing row.
      final Long _result = __insertionAdapterOfPhoneBookModel.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAndReturnIdsList(final List<PhoneBookModel> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per model, in input order. All the inserts commit together or roll back
      // together.
      final List<Long> _result = __insertionAdapterOfPhoneBookModel.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PhoneBookModel entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of changed rows returned by handle is ignored. Updating an id that does not
      // exist is not an error.
      __updateAdapterOfPhoneBookModel.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released in finally after endTransaction.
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

  @Override
  public List<PhoneBookModel> getAll() {
    final String _sql = "select * from phonebook";
    // Takes a pooled query with zero bind arguments. It must be released in finally so it can go
    // back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null means no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount presizes the list. An empty table gives an empty list.
      final List<PhoneBookModel> _result = new ArrayList<PhoneBookModel>(_cursor.getCount());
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
  public List<PhoneBookModel> getByPermission(final int permission) {
    final String _sql = "select * from phonebook where permission=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex1 = 1;
    // The int permission is bound as a long at index 1.
    _statement.bindLong(_argIndex1, permission);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PhoneBookModel> _result = new ArrayList<PhoneBookModel>(_cursor.getCount());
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
  public PhoneBookModel findById(final int id) {
    final String _sql = "select * from phonebook where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex1 = 1;
    _statement.bindLong(_argIndex1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final PhoneBookModel _result;
      // Only the first row is mapped. If several rows share an id, the one the cursor returns
      // first is the one returned.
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
  public PhoneBookModel findByName(final String name) {
    final String _sql = "select * from phonebook where name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex1 = 1;
    // A null name binds SQL NULL. Because name=NULL is never true, findByName(null) always returns
    // null.
    if (name == null) {
      _statement.bindNull(_argIndex1);
    } else {
      _statement.bindString(_argIndex1, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final PhoneBookModel _result;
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
  public List<PhoneBookModel> findFullPermissionOrdered() {
    // Keeps rows with permission exactly 2 and an id above 0, sorted by ascending sortOrder.
    final String _sql = "select * from phonebook where permission=2 and id>0 order by sortOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PhoneBookModel> _result = new ArrayList<PhoneBookModel>(_cursor.getCount());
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
  public List<PhoneBookModel> findPermittedOrdered() {
    // permission>0 includes the value 2 and any other positive value, so the result is a superset
    // of the permission=2 query above.
    final String _sql = "select * from phonebook where permission>0 and id>0 order by sortOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PhoneBookModel> _result = new ArrayList<PhoneBookModel>(_cursor.getCount());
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
  public int countFullPermissionWithId() {
    final String _sql = "select count(*) from phonebook where permission=2 and id>0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always returns exactly one row, so the zero branch only runs if the cursor is
      // unexpectedly empty.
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
  public int countPermittedSelectAll() {
    // Unlike most queries here, this one has no id>0 condition, so 'sel_all' rows with an id of 0
    // or less are counted too.
    final String _sql = "select count(*) from phonebook where member_select='sel_all' and permission>0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
  public List<PhoneBookModel> findFullPermissionExcludingSelectAll() {
    // A row whose member_select is NULL makes the != test evaluate to NULL, so that row is left
    // out just like a 'sel_all' row.
    final String _sql = "select * from phonebook where permission=2 and member_select!='sel_all' and id>0 order by sortOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PhoneBookModel> _result = new ArrayList<PhoneBookModel>(_cursor.getCount());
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
  public int countEnabledFullPermission() {
    // Selects the same rows as countFullPermissionWithId, with the two conditions in the other
    // order. The trailing space has no effect.
    final String _sql = "select count(*) from phonebook where id>0 and permission=2 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
  public int countAllWithFullPermission() {
    // This count has no id>0 condition, so it can exceed the size of findAllWithFullPermission
    // when 'sel_all' rows have ids of 0 or less.
    final String _sql = "select count(*) from phonebook where member_select='sel_all' and permission=2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
  public List<PhoneBookModel> findAllWithFullPermission() {
    final String _sql = "select * from phonebook where member_select='sel_all' and permission=2 and id>0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PhoneBookModel> _result = new ArrayList<PhoneBookModel>(_cursor.getCount());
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
  public List<PhoneBookModel> findAllWithPermission() {
    // Uses the same filter as findAllWithFullPermission, except that any positive permission
    // qualifies. The result is not sorted.
    final String _sql = "select * from phonebook where member_select='sel_all' and permission>0 and id>0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PhoneBookModel> _result = new ArrayList<PhoneBookModel>(_cursor.getCount());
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
  public List<PhoneBookModel> findVisibleByCid(final int cid) {
    // The LEFT JOIN has no ON clause, so the WHERE clause decides which rows match. Each 'sel_all'
    // row pairs with every ref row, and DISTINCT collapses those duplicates. For example, take cid
    // 5, ref rows (3,5) and (4,6), and phonebook ids 3, 4 and 8 where 8 is 'sel_all': the result
    // is ids 3 and 8. If the ref table is empty, only the 'sel_all' rows are returned, and those
    // are not limited to ids above 0.
    final String _sql = "select DISTINCT t1.* from phonebook t1 left join phonebook_contacts_ref t2 where (t2.cid=? and t1.id=t2.pid and t1.id>0) or t1.member_select='sel_all' order by sortOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex1 = 1;
    _statement.bindLong(_argIndex1, cid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PhoneBookModel> _result = new ArrayList<PhoneBookModel>(_cursor.getCount());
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
  public List<PhoneBookModel> findVisibleOrdered() {
    // The parentheses make id>0 apply to both the permission=2 branch and the 'sel_all' branch.
    final String _sql = "select * from phonebook where (permission=2 or member_select='sel_all') and id>0 order by sortOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PhoneBookModel> _result = new ArrayList<PhoneBookModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No converters are needed because every column is bound as a string or a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds every column in the order of the INSERT column list, starting at index 1.
  private static void bindColumns(SupportSQLiteStatement stmt, PhoneBookModel value) {
    // Text columns bind NULL when their value is null. The int fields are widened to longs.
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
    if (value.getTag() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getTag());
    }
    stmt.bindLong(5, value.getStatus());
    stmt.bindLong(6, value.getTotal());
    stmt.bindLong(7, value.getMgrTotal());
    stmt.bindLong(8, value.getPermission());
    stmt.bindLong(9, value.getSortOrder());
  }

  // Reads the current row by column name; it throws when a column is missing.
  private static PhoneBookModel __entityCursorConverter(Cursor cursor) {
    final PhoneBookModel _entity = new PhoneBookModel();
    // The index lookups repeat for every row, since the converter is called once per row. The
    // DISTINCT t1.* result of findVisibleByCid has the same plain column names, so the lookups
    // work there too.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfMemberSelect = CursorUtil.getColumnIndexOrThrow(cursor, "member_select");
    final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(cursor, "tag");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
    final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
    final int _cursorIndexOfMgrtotal = CursorUtil.getColumnIndexOrThrow(cursor, "mgrTotal");
    final int _cursorIndexOfPermission = CursorUtil.getColumnIndexOrThrow(cursor, "permission");
    final int _cursorIndexOfSortorder = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
    _entity.setId(cursor.getInt(_cursorIndexOfId));
    // Each nullable text column is checked with isNull before reading, so a stored NULL comes back
    // as a null field.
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
    if (cursor.isNull(_cursorIndexOfTag)) {
      _entity.setTag(null);
    } else {
      _entity.setTag(cursor.getString(_cursorIndexOfTag));
    }
    // The remaining numeric columns are read as ints, matching the long bindings used when
    // writing.
    _entity.setStatus(cursor.getInt(_cursorIndexOfStatus));
    _entity.setTotal(cursor.getInt(_cursorIndexOfTotal));
    _entity.setMgrTotal(cursor.getInt(_cursorIndexOfMgrtotal));
    _entity.setPermission(cursor.getInt(_cursorIndexOfPermission));
    _entity.setSortOrder(cursor.getInt(_cursorIndexOfSortorder));
    return _entity;
  }
}
