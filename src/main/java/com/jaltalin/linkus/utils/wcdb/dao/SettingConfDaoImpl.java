/*
 * Stores and reads a single settings record in the settingconf table through a Room database. The
 * constructor keeps three statement helpers: an insert-or-replace binder, an update binder keyed
 * on _id, and a shared delete-all statement. insert, update and deleteSettingConf each run one of
 * these helpers inside a transaction of their own. getSettingConf runs a raw query, maps the first
 * row column by column onto a new model, and returns null when the table is empty. Each write
 * marks its transaction successful only after the statement has run and ends it in a finally
 * block, so an exception thrown during the write rolls it back.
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

import com.jaltalin.linkus.model.SettingConfModel;

import java.util.Collections;
import java.util.List;

/**
 * Statements are bound by position, so the column order in each SQL string must match the
 * positions used in its bind method. Adding a column means editing the query, both binders and the
 * cursor mapping together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingConfDaoImpl implements SettingConfDao {
  // Every adapter and statement below is built against this same instance, and every transaction
  // is opened on it.
  private final RoomDatabase database;

  // Holds the insert-or-replace statement that insert reuses on each call.
  private final EntityInsertionAdapter<SettingConfModel> insertAdapter;

  // Despite its type name, this adapter runs the UPDATE statement used by update, and its binder
  // fills 22 positions.
  private final EntityDeletionOrUpdateAdapter<SettingConfModel> deleteOrUpdateAdapter;

  // Takes no parameters, so an acquire and release around its execution is all it needs.
  private final SharedSQLiteStatement deleteAllStatement;

  // The adapters are only constructed here; each SQL string is compiled when its statement is
  // first acquired.
  public SettingConfDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<SettingConfModel>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, SettingConfModel entity) {
        // Position 1 is _id. A null id binds SQL NULL rather than throwing, and every nullable
        // column below follows the same pattern.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getCallWaiting() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCallWaiting());
        }
        if (entity.getDnd() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDnd());
        }
        // Unlike every other column, ringtimeout is bound with no null check, so it always reaches
        // the row as a number.
        statement.bindLong(4, entity.getRingTimeOut());
        if (entity.getMobile() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMobile());
        }
        if (entity.getAlwaysForward() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAlwaysForward());
        }
        if (entity.getAtransferTo() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAtransferTo());
        }
        if (entity.getAtransferext() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getAtransferext());
        }
        if (entity.getAtransferNum() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAtransferNum());
        }
        if (entity.getAtransferprefix() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getAtransferprefix());
        }
        if (entity.getBusyForward() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getBusyForward());
        }
        if (entity.getBtrandferTo() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getBtrandferTo());
        }
        if (entity.getBtrandferext() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getBtrandferext());
        }
        if (entity.getBtransferNum() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getBtransferNum());
        }
        if (entity.getBtransferprefix() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getBtransferprefix());
        }
        if (entity.getNoAnswerForward() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getNoAnswerForward());
        }
        if (entity.getNTransferTo() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getNTransferTo());
        }
        if (entity.getNtransferext() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getNtransferext());
        }
        if (entity.getNtransferprefix() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getNtransferprefix());
        }
        // Positions 19 and 20 follow the query's column order, with prefix before number. This
        // differs from the getter order used for the a and b groups, so keep it aligned with the
        // SQL rather than with the pattern.
        if (entity.getNTransferNum() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getNTransferNum());
        }
        if (entity.getRingingPriorty() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getRingingPriorty());
        }
      }

      @Override
      public String createQuery() {
        // There are 21 placeholders, in the same order as the bind positions above. OR REPLACE
        // turns a uniqueness conflict into removing the old row and inserting this one, instead of
        // failing.
        return "INSERT OR REPLACE INTO `settingconf` (`_id`,`callwaiting`,`dnd`,`ringtimeout`,`mobile`,`alwaysforward`,`atransferto`,`atransferext`,`atransfernum`,`atransferprefix`,`busyforward`,`btrandferto`,`btrandferext`,`btransfernum`,`btransferprefix`,`noanswerforward`,`ntransferto`,`ntransferext`,`ntransferprefix`,`ntransfernum`,`ringingpriorty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Deletion adapter is created but never kept
    new EntityDeletionOrUpdateAdapter<SettingConfModel>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, SettingConfModel entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `settingconf` WHERE `_id` = ?";
      }
    };
    // Binds the 21 SET values in the same order as the insert binder, then binds the id a second
    // time for the WHERE clause.
    this.deleteOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<SettingConfModel>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, SettingConfModel entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getCallWaiting() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCallWaiting());
        }
        if (entity.getDnd() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDnd());
        }
        statement.bindLong(4, entity.getRingTimeOut());
        if (entity.getMobile() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMobile());
        }
        if (entity.getAlwaysForward() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAlwaysForward());
        }
        if (entity.getAtransferTo() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAtransferTo());
        }
        if (entity.getAtransferext() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getAtransferext());
        }
        if (entity.getAtransferNum() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAtransferNum());
        }
        if (entity.getAtransferprefix() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getAtransferprefix());
        }
        if (entity.getBusyForward() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getBusyForward());
        }
        if (entity.getBtrandferTo() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getBtrandferTo());
        }
        if (entity.getBtrandferext() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getBtrandferext());
        }
        if (entity.getBtransferNum() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getBtransferNum());
        }
        if (entity.getBtransferprefix() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getBtransferprefix());
        }
        if (entity.getNoAnswerForward() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getNoAnswerForward());
        }
        if (entity.getNTransferTo() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getNTransferTo());
        }
        if (entity.getNtransferext() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getNtransferext());
        }
        if (entity.getNtransferprefix() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getNtransferprefix());
        }
        if (entity.getNTransferNum() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getNTransferNum());
        }
        if (entity.getRingingPriorty() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getRingingPriorty());
        }
        // Position 22 feeds WHERE `_id` = ?. With a null id that comparison is never true in SQL,
        // so no row is updated.
        if (entity.getId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getId());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE applies when the new values clash with another row's unique constraint: that
        // row is removed instead of the update failing. For example, a model with id 5 rewrites
        // only the row whose _id is 5.
        return "UPDATE OR REPLACE `settingconf` SET `_id` = ?,`callwaiting` = ?,`dnd` = ?,`ringtimeout` = ?,`mobile` = ?,`alwaysforward` = ?,`atransferto` = ?,`atransferext` = ?,`atransfernum` = ?,`atransferprefix` = ?,`busyforward` = ?,`btrandferto` = ?,`btrandferext` = ?,`btransfernum` = ?,`btransferprefix` = ?,`noanswerforward` = ?,`ntransferto` = ?,`ntransferext` = ?,`ntransferprefix` = ?,`ntransfernum` = ?,`ringingpriorty` = ? WHERE `_id` = ?";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row goes; on an empty table the statement simply
        // changes zero rows.
        final String _query = "delete from settingconf";
        return _query;
      }
    };
  }

  // No type converters are needed, because every column maps directly to a long, int or string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Returns the rowid produced by executing the insert, boxed as a Long.
  @Override
  public Long insert(SettingConfModel model) {
    // Room's guard that throws when this blocking call is made from within a suspending
    // transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Long _result = insertAdapter.insertAndReturnId(model);
      // This line is reached only if the adapter did not throw. Without it, endTransaction would
      // roll the insert back.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(SettingConfModel model) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle binds this model and runs the UPDATE once. It returns an affected-row count, which
      // is dropped here, so updating a missing row passes silently.
      deleteOrUpdateAdapter.handle(model);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteSettingConf() {
    database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after it ends. Releasing
    // it returns the compiled statement for reuse; without the release, the next call would
    // compile a fresh one.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  // Returns null rather than an empty model when the table has no rows. With several rows, LIMIT 1
  // without ORDER BY leaves the choice of row to the database.
  @Override
  public SettingConfModel getSettingConf() {
    final String _sql = "select * from settingconf limit 1";
    // A pooled query object with zero bound arguments; it is released in the finally block so it
    // can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are resolved by name before the cursor moves. A missing column therefore throws
      // IllegalArgumentException even when the table is empty.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCallWaiting = CursorUtil.getColumnIndexOrThrow(_cursor, "callwaiting");
      final int _cursorIndexOfDnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dnd");
      final int _cursorIndexOfRingTimeOut = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtimeout");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfAlwaysForward = CursorUtil.getColumnIndexOrThrow(_cursor, "alwaysforward");
      final int _cursorIndexOfAtransferTo = CursorUtil.getColumnIndexOrThrow(_cursor, "atransferto");
      final int _cursorIndexOfAtransferext = CursorUtil.getColumnIndexOrThrow(_cursor, "atransferext");
      final int _cursorIndexOfAtransferNum = CursorUtil.getColumnIndexOrThrow(_cursor, "atransfernum");
      final int _cursorIndexOfAtransferprefix = CursorUtil.getColumnIndexOrThrow(_cursor, "atransferprefix");
      final int _cursorIndexOfBusyForward = CursorUtil.getColumnIndexOrThrow(_cursor, "busyforward");
      final int _cursorIndexOfBtrandferTo = CursorUtil.getColumnIndexOrThrow(_cursor, "btrandferto");
      final int _cursorIndexOfBtrandferext = CursorUtil.getColumnIndexOrThrow(_cursor, "btrandferext");
      final int _cursorIndexOfBtransferNum = CursorUtil.getColumnIndexOrThrow(_cursor, "btransfernum");
      final int _cursorIndexOfBtransferprefix = CursorUtil.getColumnIndexOrThrow(_cursor, "btransferprefix");
      final int _cursorIndexOfNoAnswerForward = CursorUtil.getColumnIndexOrThrow(_cursor, "noanswerforward");
      final int _cursorIndexOfNTransferTo = CursorUtil.getColumnIndexOrThrow(_cursor, "ntransferto");
      final int _cursorIndexOfNtransferext = CursorUtil.getColumnIndexOrThrow(_cursor, "ntransferext");
      final int _cursorIndexOfNtransferprefix = CursorUtil.getColumnIndexOrThrow(_cursor, "ntransferprefix");
      final int _cursorIndexOfNTransferNum = CursorUtil.getColumnIndexOrThrow(_cursor, "ntransfernum");
      final int _cursorIndexOfRingingPriorty = CursorUtil.getColumnIndexOrThrow(_cursor, "ringingpriorty");
      final SettingConfModel _result;
      if(_cursor.moveToFirst()) {
        _result = new SettingConfModel();
        // isNull is checked first because getLong would turn a stored NULL into 0. An unset id
        // therefore stays null on the model.
        _result.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
        _result.setCallWaiting(_cursor.isNull(_cursorIndexOfCallWaiting) ? null : _cursor.getString(_cursorIndexOfCallWaiting));
        _result.setDnd(_cursor.isNull(_cursorIndexOfDnd) ? null : _cursor.getString(_cursorIndexOfDnd));
        // Read with getInt and no null check, so this field never receives null from the row.
        _result.setRingTimeOut(_cursor.getInt(_cursorIndexOfRingTimeOut));
        _result.setMobile(_cursor.isNull(_cursorIndexOfMobile) ? null : _cursor.getString(_cursorIndexOfMobile));
        _result.setAlwaysForward(_cursor.isNull(_cursorIndexOfAlwaysForward) ? null : _cursor.getString(_cursorIndexOfAlwaysForward));
        _result.setAtransferTo(_cursor.isNull(_cursorIndexOfAtransferTo) ? null : _cursor.getString(_cursorIndexOfAtransferTo));
        _result.setAtransferext(_cursor.isNull(_cursorIndexOfAtransferext) ? null : _cursor.getString(_cursorIndexOfAtransferext));
        _result.setAtransferNum(_cursor.isNull(_cursorIndexOfAtransferNum) ? null : _cursor.getString(_cursorIndexOfAtransferNum));
        _result.setAtransferprefix(_cursor.isNull(_cursorIndexOfAtransferprefix) ? null : _cursor.getString(_cursorIndexOfAtransferprefix));
        _result.setBusyForward(_cursor.isNull(_cursorIndexOfBusyForward) ? null : _cursor.getString(_cursorIndexOfBusyForward));
        _result.setBtrandferTo(_cursor.isNull(_cursorIndexOfBtrandferTo) ? null : _cursor.getString(_cursorIndexOfBtrandferTo));
        _result.setBtrandferext(_cursor.isNull(_cursorIndexOfBtrandferext) ? null : _cursor.getString(_cursorIndexOfBtrandferext));
        _result.setBtransferNum(_cursor.isNull(_cursorIndexOfBtransferNum) ? null : _cursor.getString(_cursorIndexOfBtransferNum));
        _result.setBtransferprefix(_cursor.isNull(_cursorIndexOfBtransferprefix) ? null : _cursor.getString(_cursorIndexOfBtransferprefix));
        _result.setNoAnswerForward(_cursor.isNull(_cursorIndexOfNoAnswerForward) ? null : _cursor.getString(_cursorIndexOfNoAnswerForward));
        _result.setNTransferTo(_cursor.isNull(_cursorIndexOfNTransferTo) ? null : _cursor.getString(_cursorIndexOfNTransferTo));
        _result.setNtransferext(_cursor.isNull(_cursorIndexOfNtransferext) ? null : _cursor.getString(_cursorIndexOfNtransferext));
        _result.setNtransferprefix(_cursor.isNull(_cursorIndexOfNtransferprefix) ? null : _cursor.getString(_cursorIndexOfNtransferprefix));
        _result.setNTransferNum(_cursor.isNull(_cursorIndexOfNTransferNum) ? null : _cursor.getString(_cursorIndexOfNTransferNum));
        _result.setRingingPriorty(_cursor.isNull(_cursorIndexOfRingingPriorty) ? null : _cursor.getString(_cursorIndexOfRingingPriorty));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so both the cursor and the pooled query are always given
      // back.
      _cursor.close();
      _statement.release();
    }
  }
}
