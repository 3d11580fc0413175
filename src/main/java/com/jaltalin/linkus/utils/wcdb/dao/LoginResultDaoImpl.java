/*
 * Stores and loads LoginResultModel rows in the login_result table through Room, on the database
 * handed to the constructor. The constructor builds the statement adapters, and each one binds 43
 * model properties to SQL placeholders in the same fixed column order that its SQL string lists.
 * insert and update each run a single adapter call inside its own transaction. findFirst runs a
 * one-row select and copies every column back into a new model through its setters, or returns
 * null when the table is empty. The column lists in the write statements and the lookups in
 * findFirst must all name the same 43 columns, or binding and reading go out of step.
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

import com.jaltalin.linkus.model.LoginResultModel;

import java.util.Collections;
import java.util.List;

/**
 * Implements LoginResultDao against one RoomDatabase. Each method takes that database, runs its
 * SQL, and turns model properties into bound parameters or cursor columns back into model
 * properties. Apart from the adapters it holds no state between calls, so a model is never cached
 * here and every read goes to the database.
 */
@SuppressWarnings("unchecked")
public final class LoginResultDaoImpl implements LoginResultDao {
  /**
   * Shared by every method for transactions, guards and queries. The adapters are built on the
   * same instance, so their statements run on the same connection state as the transaction opened
   * around them.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement for the model. As a Room shared statement it can reuse
   * one compiled statement between calls while that statement is free, and insert calls it only
   * between beginTransaction and endTransaction.
   */
  private final EntityInsertionAdapter<LoginResultModel> __insertionAdapterOfLoginResultModel;

  /**
   * Holds the UPDATE OR REPLACE statement that rewrites every column of the row whose id matches.
   * update reaches it through handle, which binds, executes and returns an affected-row count.
   */
  private final EntityDeletionOrUpdateAdapter<LoginResultModel> __updateAdapterOfLoginResultModel;

  /**
   * Only builds objects and compiles no SQL, since each adapter asks for its query string when it
   * first needs a statement. The database must already be set up before any DAO method runs.
   */
  public LoginResultDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Maps a model to one row of the table, and insert relies on it for both the write and the
    // returned row id.
    this.__insertionAdapterOfLoginResultModel = new EntityInsertionAdapter<LoginResultModel>(__db) {
      @Override
      public String createQuery() {
        // Names 43 columns and 43 placeholders, and bind fills position n with the n-th column's
        // value: position 13 gets getUserName() and position 33 gets getSupportVersion(). When the
        // new row breaks a primary key or unique constraint, SQLite's OR REPLACE deletes the old
        // row and then inserts this one. Calling insert twice with id 5 therefore leaves one row
        // that holds the second model's values.
        return "INSERT OR REPLACE INTO `login_result` (`id`,`os`,`sn`,`version`,`srveaskey`,`recordcode`,`sipport`,`sippasswd`,`sipAddress`,`sipmappingport`,`timezone`,`registername`,`userName`,`transport`,`strp`,`firebase`,`supportpresence`,`showPrivacyPolicy`,`imId`,`imToken`,`imAppkey`,`imType`,`imStatus`,`imRevokeTime`,`imFileSize`,`lcsLogin`,`registerIp`,`registerPort`,`pcLogin`,`strongPwd`,`realIpAddr`,`apiversion`,`supportVersion`,`serverType`,`nameDisplayFmt`,`gdprConfirmTime`,`supportMultiCall`,`ctlRecord`,`firstStartTime`,`codec`,`pApiVersion`,`phoneBookStatus`,`viewRecord`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginResultModel value) {
        // id is a boxed Long, so a model without an id binds SQL NULL instead of 0. What the table
        // stores for a NULL id depends on its column definition, and the value insert returns is
        // the row id SQLite reports.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Every String property follows this pattern. Android's bindString rejects a null
        // argument, so a null property has to go through bindNull and is stored as SQL NULL, not
        // as an empty string.
        if (value.getOs() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOs());
        }
        if (value.getSn() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSn());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVersion());
        }
        if (value.getSrveaskey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSrveaskey());
        }
        if (value.getRecordcode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRecordcode());
        }
        if (value.getSipport() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSipport());
        }
        if (value.getSippasswd() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSippasswd());
        }
        if (value.getSipAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSipAddress());
        }
        if (value.getSipmappingport() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSipmappingport());
        }
        if (value.getTimezone() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTimezone());
        }
        if (value.getRegistername() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRegistername());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserName());
        }
        if (value.getTransport() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTransport());
        }
        if (value.getStrp() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStrp());
        }
        if (value.getFirebase() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFirebase());
        }
        if (value.getSupportpresence() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSupportpresence());
        }
        if (value.getShowPrivacyPolicy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getShowPrivacyPolicy());
        }
        if (value.getImId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getImId());
        }
        if (value.getImToken() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getImToken());
        }
        if (value.getImAppkey() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getImAppkey());
        }
        if (value.getImType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getImType());
        }
        if (value.getImStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getImStatus());
        }
        if (value.getImRevokeTime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getImRevokeTime());
        }
        if (value.getImFileSize() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getImFileSize());
        }
        if (value.getLcsLogin() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getLcsLogin());
        }
        if (value.getRegisterIp() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getRegisterIp());
        }
        if (value.getRegisterPort() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getRegisterPort());
        }
        if (value.getPcLogin() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPcLogin());
        }
        if (value.getStrongPwd() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getStrongPwd());
        }
        if (value.getRealIpAddr() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getRealIpAddr());
        }
        if (value.getApiversion() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getApiversion());
        }
        // supportVersion is bound with no null check, unlike the String columns, so its getter
        // must always give a number. findFirst reads it back with getInt, so the stored value has
        // to fit in int range to come back unchanged.
        stmt.bindLong(33, value.getSupportVersion());
        if (value.getServerType() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getServerType());
        }
        if (value.getNameDisplayFmt() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getNameDisplayFmt());
        }
        if (value.getGdprConfirmTime() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getGdprConfirmTime());
        }
        // Bound without a null check like supportVersion, and read back with getInt as well.
        stmt.bindLong(37, value.getSupportMultiCall());
        if (value.getCtlRecord() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getCtlRecord());
        }
        if (value.getFirstStartTime() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getFirstStartTime());
        }
        if (value.getCodec() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getCodec());
        }
        // pApiVersion is the third column bound directly as a number, and findFirst restores it
        // with getInt.
        stmt.bindLong(41, value.getPApiVersion());
        if (value.getPhoneBookStatus() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getPhoneBookStatus());
        }
        if (value.getViewRecord() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getViewRecord());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<LoginResultModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `login_result` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginResultModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Rewrites an existing row in place. Unlike the insert adapter, it never creates a row, so a
    // model whose id is not in the table changes nothing.
    this.__updateAdapterOfLoginResultModel = new EntityDeletionOrUpdateAdapter<LoginResultModel>(__db) {
      @Override
      public String createQuery() {
        // 44 placeholders: positions 1 to 43 follow the insert's column order and position 44 is
        // the WHERE key. Setting id to its own value keeps the row's key. If the new values clash
        // on a unique constraint with some other row, OR REPLACE deletes that other row so that
        // the update can go through.
        return "UPDATE OR REPLACE `login_result` SET `id` = ?,`os` = ?,`sn` = ?,`version` = ?,`srveaskey` = ?,`recordcode` = ?,`sipport` = ?,`sippasswd` = ?,`sipAddress` = ?,`sipmappingport` = ?,`timezone` = ?,`registername` = ?,`userName` = ?,`transport` = ?,`strp` = ?,`firebase` = ?,`supportpresence` = ?,`showPrivacyPolicy` = ?,`imId` = ?,`imToken` = ?,`imAppkey` = ?,`imType` = ?,`imStatus` = ?,`imRevokeTime` = ?,`imFileSize` = ?,`lcsLogin` = ?,`registerIp` = ?,`registerPort` = ?,`pcLogin` = ?,`strongPwd` = ?,`realIpAddr` = ?,`apiversion` = ?,`supportVersion` = ?,`serverType` = ?,`nameDisplayFmt` = ?,`gdprConfirmTime` = ?,`supportMultiCall` = ?,`ctlRecord` = ?,`firstStartTime` = ?,`codec` = ?,`pApiVersion` = ?,`phoneBookStatus` = ?,`viewRecord` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginResultModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getOs() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOs());
        }
        if (value.getSn() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSn());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVersion());
        }
        if (value.getSrveaskey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSrveaskey());
        }
        if (value.getRecordcode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRecordcode());
        }
        if (value.getSipport() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSipport());
        }
        if (value.getSippasswd() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSippasswd());
        }
        if (value.getSipAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSipAddress());
        }
        if (value.getSipmappingport() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSipmappingport());
        }
        if (value.getTimezone() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTimezone());
        }
        if (value.getRegistername() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRegistername());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserName());
        }
        if (value.getTransport() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTransport());
        }
        if (value.getStrp() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStrp());
        }
        if (value.getFirebase() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFirebase());
        }
        if (value.getSupportpresence() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSupportpresence());
        }
        if (value.getShowPrivacyPolicy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getShowPrivacyPolicy());
        }
        if (value.getImId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getImId());
        }
        if (value.getImToken() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getImToken());
        }
        if (value.getImAppkey() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getImAppkey());
        }
        if (value.getImType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getImType());
        }
        if (value.getImStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getImStatus());
        }
        if (value.getImRevokeTime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getImRevokeTime());
        }
        if (value.getImFileSize() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getImFileSize());
        }
        if (value.getLcsLogin() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getLcsLogin());
        }
        if (value.getRegisterIp() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getRegisterIp());
        }
        if (value.getRegisterPort() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getRegisterPort());
        }
        if (value.getPcLogin() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPcLogin());
        }
        if (value.getStrongPwd() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getStrongPwd());
        }
        if (value.getRealIpAddr() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getRealIpAddr());
        }
        if (value.getApiversion() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getApiversion());
        }
        // Bound without a null check like in the insert adapter, and it stays at position 33 so
        // that SET and INSERT share one layout.
        stmt.bindLong(33, value.getSupportVersion());
        if (value.getServerType() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getServerType());
        }
        if (value.getNameDisplayFmt() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getNameDisplayFmt());
        }
        if (value.getGdprConfirmTime() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getGdprConfirmTime());
        }
        stmt.bindLong(37, value.getSupportMultiCall());
        if (value.getCtlRecord() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getCtlRecord());
        }
        if (value.getFirstStartTime() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getFirstStartTime());
        }
        if (value.getCodec() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getCodec());
        }
        stmt.bindLong(41, value.getPApiVersion());
        if (value.getPhoneBookStatus() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getPhoneBookStatus());
        }
        if (value.getViewRecord() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getViewRecord());
        }
        // Binds id a second time for the WHERE clause. For a model with id 5 the statement becomes
        // SET id = 5, … WHERE id = 5 and changes that row. With a null id the clause reads id =
        // NULL, which is never true in SQL, so no row changes and no exception is raised.
        if (value.getId() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindLong(44, value.getId());
        }
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from login_result";
        return _query;
      }
    };
  }

  /**
   * Returns the row id that the insertion adapter reports for the written row. Android's
   * executeInsert gives -1 when no row was inserted, so callers should check the value before
   * using it as a key.
   */
  @Override
  public Long insert(final LoginResultModel loginResultModel) {
    // Room's guard that throws IllegalStateException when this blocking call runs in a coroutine
    // context tied to a suspending transaction it does not hold. It comes before beginTransaction
    // so that nothing is opened when the call is refused.
    __db.assertNotSuspendingTransaction();
    // Puts the insert in a transaction, and if the caller already has one open, this one nests
    // inside it. The write then becomes visible only when the outermost transaction commits.
    __db.beginTransaction();
    try {
      // insertAndReturnId takes the shared statement, runs bind with this model, executes the
      // insert and releases the statement. It returns the row id as a boxed Long. If binding or
      // execution throws, control skips straight to the finally block.
      final Long _result = __insertionAdapterOfLoginResultModel.insertAndReturnId(loginResultModel);
      // Reached only when the insert did not throw. Without this call endTransaction would roll
      // the insert back, even though _result had been computed.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ends the transaction on every path. It commits after a success and rolls back after an
      // exception, and the exception then still reaches the caller.
      __db.endTransaction();
    }
  }

  /**
   * Returns nothing, so callers cannot tell from this method whether any row matched the model's
   * id.
   */
  @Override
  public void update(final LoginResultModel loginResultModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all 44 parameters, executes the update and returns the number of changed
      // rows. That count is dropped here, so a model whose id is missing, or null, leaves the
      // table unchanged without any signal.
      __updateAdapterOfLoginResultModel.handle(loginResultModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The list is empty because every column maps straight onto a Long, String or int property, so
   * no type converters have to be registered for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Reads at most one row and builds a fresh model from it. Changes to the returned object affect
   * the database only when it is passed back to insert or update.
   */
  @Override
  public LoginResultModel findFirst() {
    // Has no ORDER BY, and SQL does not fix row order without one, so when the table holds several
    // rows the method gives no promise about which row comes back.
    final String _sql = "select * from login_result limit 1";
    // Takes a pooled query object that has 0 bind arguments, because the SQL has no placeholders.
    // It must go back through release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the result into memory first, and null passes no cancellation
    // signal. The cursor reads directly from the database and has to be closed after use.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is looked up once, before the cursor moves. Each lookup throws
      // IllegalArgumentException if the result has no column by that name, so a table whose
      // columns differ from these 43 names fails here even when it holds no rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfSrveaskey = CursorUtil.getColumnIndexOrThrow(_cursor, "srveaskey");
      final int _cursorIndexOfRecordcode = CursorUtil.getColumnIndexOrThrow(_cursor, "recordcode");
      final int _cursorIndexOfSipport = CursorUtil.getColumnIndexOrThrow(_cursor, "sipport");
      final int _cursorIndexOfSippasswd = CursorUtil.getColumnIndexOrThrow(_cursor, "sippasswd");
      final int _cursorIndexOfSipAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "sipAddress");
      final int _cursorIndexOfSipmappingport = CursorUtil.getColumnIndexOrThrow(_cursor, "sipmappingport");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfRegistername = CursorUtil.getColumnIndexOrThrow(_cursor, "registername");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfTransport = CursorUtil.getColumnIndexOrThrow(_cursor, "transport");
      final int _cursorIndexOfStrp = CursorUtil.getColumnIndexOrThrow(_cursor, "strp");
      final int _cursorIndexOfFirebase = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase");
      final int _cursorIndexOfSupportpresence = CursorUtil.getColumnIndexOrThrow(_cursor, "supportpresence");
      final int _cursorIndexOfShowPrivacyPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "showPrivacyPolicy");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfImToken = CursorUtil.getColumnIndexOrThrow(_cursor, "imToken");
      final int _cursorIndexOfImAppkey = CursorUtil.getColumnIndexOrThrow(_cursor, "imAppkey");
      final int _cursorIndexOfImType = CursorUtil.getColumnIndexOrThrow(_cursor, "imType");
      final int _cursorIndexOfImStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "imStatus");
      final int _cursorIndexOfImRevokeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "imRevokeTime");
      final int _cursorIndexOfImFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "imFileSize");
      final int _cursorIndexOfLcsLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lcsLogin");
      final int _cursorIndexOfRegisterIp = CursorUtil.getColumnIndexOrThrow(_cursor, "registerIp");
      final int _cursorIndexOfRegisterPort = CursorUtil.getColumnIndexOrThrow(_cursor, "registerPort");
      final int _cursorIndexOfPcLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "pcLogin");
      final int _cursorIndexOfStrongPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "strongPwd");
      final int _cursorIndexOfRealIpAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "realIpAddr");
      final int _cursorIndexOfApiversion = CursorUtil.getColumnIndexOrThrow(_cursor, "apiversion");
      final int _cursorIndexOfSupportVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "supportVersion");
      final int _cursorIndexOfServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "serverType");
      final int _cursorIndexOfNameDisplayFmt = CursorUtil.getColumnIndexOrThrow(_cursor, "nameDisplayFmt");
      final int _cursorIndexOfGdprConfirmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "gdprConfirmTime");
      final int _cursorIndexOfSupportMultiCall = CursorUtil.getColumnIndexOrThrow(_cursor, "supportMultiCall");
      final int _cursorIndexOfCtlRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "ctlRecord");
      final int _cursorIndexOfFirstStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "firstStartTime");
      final int _cursorIndexOfCodec = CursorUtil.getColumnIndexOrThrow(_cursor, "codec");
      final int _cursorIndexOfPApiVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "pApiVersion");
      final int _cursorIndexOfPhoneBookStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneBookStatus");
      final int _cursorIndexOfViewRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "viewRecord");
      final LoginResultModel _result;
      // moveToFirst is false only when the query returned no rows. That case skips all the reads
      // below and leads to the null return.
      if(_cursor.moveToFirst()) {
        _result = new LoginResultModel();
        final Long _tmpId;
        // The isNull check matters for the Long id. CursorWindow returns 0 from getLong on a NULL
        // field, so without the check a row with a NULL id would come back as id 0 and could not
        // be told apart from a real 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpOs;
        // Every String column follows this pattern: each value is read and passed to its setter
        // before the next column, so the model is built in the same order that the insert binds
        // its fields.
        if (_cursor.isNull(_cursorIndexOfOs)) {
          _tmpOs = null;
        } else {
          _tmpOs = _cursor.getString(_cursorIndexOfOs);
        }
        _result.setOs(_tmpOs);
        final String _tmpSn;
        if (_cursor.isNull(_cursorIndexOfSn)) {
          _tmpSn = null;
        } else {
          _tmpSn = _cursor.getString(_cursorIndexOfSn);
        }
        _result.setSn(_tmpSn);
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        _result.setVersion(_tmpVersion);
        final String _tmpSrveaskey;
        if (_cursor.isNull(_cursorIndexOfSrveaskey)) {
          _tmpSrveaskey = null;
        } else {
          _tmpSrveaskey = _cursor.getString(_cursorIndexOfSrveaskey);
        }
        _result.setSrveaskey(_tmpSrveaskey);
        final String _tmpRecordcode;
        if (_cursor.isNull(_cursorIndexOfRecordcode)) {
          _tmpRecordcode = null;
        } else {
          _tmpRecordcode = _cursor.getString(_cursorIndexOfRecordcode);
        }
        _result.setRecordcode(_tmpRecordcode);
        final String _tmpSipport;
        if (_cursor.isNull(_cursorIndexOfSipport)) {
          _tmpSipport = null;
        } else {
          _tmpSipport = _cursor.getString(_cursorIndexOfSipport);
        }
        _result.setSipport(_tmpSipport);
        final String _tmpSippasswd;
        if (_cursor.isNull(_cursorIndexOfSippasswd)) {
          _tmpSippasswd = null;
        } else {
          _tmpSippasswd = _cursor.getString(_cursorIndexOfSippasswd);
        }
        _result.setSippasswd(_tmpSippasswd);
        final String _tmpSipAddress;
        if (_cursor.isNull(_cursorIndexOfSipAddress)) {
          _tmpSipAddress = null;
        } else {
          _tmpSipAddress = _cursor.getString(_cursorIndexOfSipAddress);
        }
        _result.setSipAddress(_tmpSipAddress);
        final String _tmpSipmappingport;
        if (_cursor.isNull(_cursorIndexOfSipmappingport)) {
          _tmpSipmappingport = null;
        } else {
          _tmpSipmappingport = _cursor.getString(_cursorIndexOfSipmappingport);
        }
        _result.setSipmappingport(_tmpSipmappingport);
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        _result.setTimezone(_tmpTimezone);
        final String _tmpRegistername;
        if (_cursor.isNull(_cursorIndexOfRegistername)) {
          _tmpRegistername = null;
        } else {
          _tmpRegistername = _cursor.getString(_cursorIndexOfRegistername);
        }
        _result.setRegistername(_tmpRegistername);
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _result.setUserName(_tmpUserName);
        final String _tmpTransport;
        if (_cursor.isNull(_cursorIndexOfTransport)) {
          _tmpTransport = null;
        } else {
          _tmpTransport = _cursor.getString(_cursorIndexOfTransport);
        }
        _result.setTransport(_tmpTransport);
        final String _tmpStrp;
        if (_cursor.isNull(_cursorIndexOfStrp)) {
          _tmpStrp = null;
        } else {
          _tmpStrp = _cursor.getString(_cursorIndexOfStrp);
        }
        _result.setStrp(_tmpStrp);
        final String _tmpFirebase;
        if (_cursor.isNull(_cursorIndexOfFirebase)) {
          _tmpFirebase = null;
        } else {
          _tmpFirebase = _cursor.getString(_cursorIndexOfFirebase);
        }
        _result.setFirebase(_tmpFirebase);
        final String _tmpSupportpresence;
        if (_cursor.isNull(_cursorIndexOfSupportpresence)) {
          _tmpSupportpresence = null;
        } else {
          _tmpSupportpresence = _cursor.getString(_cursorIndexOfSupportpresence);
        }
        _result.setSupportpresence(_tmpSupportpresence);
        final String _tmpShowPrivacyPolicy;
        if (_cursor.isNull(_cursorIndexOfShowPrivacyPolicy)) {
          _tmpShowPrivacyPolicy = null;
        } else {
          _tmpShowPrivacyPolicy = _cursor.getString(_cursorIndexOfShowPrivacyPolicy);
        }
        _result.setShowPrivacyPolicy(_tmpShowPrivacyPolicy);
        final String _tmpImId;
        if (_cursor.isNull(_cursorIndexOfImId)) {
          _tmpImId = null;
        } else {
          _tmpImId = _cursor.getString(_cursorIndexOfImId);
        }
        _result.setImId(_tmpImId);
        final String _tmpImToken;
        if (_cursor.isNull(_cursorIndexOfImToken)) {
          _tmpImToken = null;
        } else {
          _tmpImToken = _cursor.getString(_cursorIndexOfImToken);
        }
        _result.setImToken(_tmpImToken);
        final String _tmpImAppkey;
        if (_cursor.isNull(_cursorIndexOfImAppkey)) {
          _tmpImAppkey = null;
        } else {
          _tmpImAppkey = _cursor.getString(_cursorIndexOfImAppkey);
        }
        _result.setImAppkey(_tmpImAppkey);
        final String _tmpImType;
        if (_cursor.isNull(_cursorIndexOfImType)) {
          _tmpImType = null;
        } else {
          _tmpImType = _cursor.getString(_cursorIndexOfImType);
        }
        _result.setImType(_tmpImType);
        final String _tmpImStatus;
        if (_cursor.isNull(_cursorIndexOfImStatus)) {
          _tmpImStatus = null;
        } else {
          _tmpImStatus = _cursor.getString(_cursorIndexOfImStatus);
        }
        _result.setImStatus(_tmpImStatus);
        final String _tmpImRevokeTime;
        if (_cursor.isNull(_cursorIndexOfImRevokeTime)) {
          _tmpImRevokeTime = null;
        } else {
          _tmpImRevokeTime = _cursor.getString(_cursorIndexOfImRevokeTime);
        }
        _result.setImRevokeTime(_tmpImRevokeTime);
        final String _tmpImFileSize;
        if (_cursor.isNull(_cursorIndexOfImFileSize)) {
          _tmpImFileSize = null;
        } else {
          _tmpImFileSize = _cursor.getString(_cursorIndexOfImFileSize);
        }
        _result.setImFileSize(_tmpImFileSize);
        final String _tmpLcsLogin;
        if (_cursor.isNull(_cursorIndexOfLcsLogin)) {
          _tmpLcsLogin = null;
        } else {
          _tmpLcsLogin = _cursor.getString(_cursorIndexOfLcsLogin);
        }
        _result.setLcsLogin(_tmpLcsLogin);
        final String _tmpRegisterIp;
        if (_cursor.isNull(_cursorIndexOfRegisterIp)) {
          _tmpRegisterIp = null;
        } else {
          _tmpRegisterIp = _cursor.getString(_cursorIndexOfRegisterIp);
        }
        _result.setRegisterIp(_tmpRegisterIp);
        final String _tmpRegisterPort;
        if (_cursor.isNull(_cursorIndexOfRegisterPort)) {
          _tmpRegisterPort = null;
        } else {
          _tmpRegisterPort = _cursor.getString(_cursorIndexOfRegisterPort);
        }
        _result.setRegisterPort(_tmpRegisterPort);
        final String _tmpPcLogin;
        if (_cursor.isNull(_cursorIndexOfPcLogin)) {
          _tmpPcLogin = null;
        } else {
          _tmpPcLogin = _cursor.getString(_cursorIndexOfPcLogin);
        }
        _result.setPcLogin(_tmpPcLogin);
        final String _tmpStrongPwd;
        if (_cursor.isNull(_cursorIndexOfStrongPwd)) {
          _tmpStrongPwd = null;
        } else {
          _tmpStrongPwd = _cursor.getString(_cursorIndexOfStrongPwd);
        }
        _result.setStrongPwd(_tmpStrongPwd);
        final String _tmpRealIpAddr;
        if (_cursor.isNull(_cursorIndexOfRealIpAddr)) {
          _tmpRealIpAddr = null;
        } else {
          _tmpRealIpAddr = _cursor.getString(_cursorIndexOfRealIpAddr);
        }
        _result.setRealIpAddr(_tmpRealIpAddr);
        final String _tmpApiversion;
        if (_cursor.isNull(_cursorIndexOfApiversion)) {
          _tmpApiversion = null;
        } else {
          _tmpApiversion = _cursor.getString(_cursorIndexOfApiversion);
        }
        _result.setApiversion(_tmpApiversion);
        // Read with getInt and no isNull check, so a NULL stored in this column arrives as 0,
        // because CursorWindow gives 0 for a NULL field. A value outside int range would not come
        // back as it was bound.
        _result.setSupportVersion(_cursor.getInt(_cursorIndexOfSupportVersion));
        final String _tmpServerType;
        if (_cursor.isNull(_cursorIndexOfServerType)) {
          _tmpServerType = null;
        } else {
          _tmpServerType = _cursor.getString(_cursorIndexOfServerType);
        }
        _result.setServerType(_tmpServerType);
        final String _tmpNameDisplayFmt;
        if (_cursor.isNull(_cursorIndexOfNameDisplayFmt)) {
          _tmpNameDisplayFmt = null;
        } else {
          _tmpNameDisplayFmt = _cursor.getString(_cursorIndexOfNameDisplayFmt);
        }
        _result.setNameDisplayFmt(_tmpNameDisplayFmt);
        final String _tmpGdprConfirmTime;
        if (_cursor.isNull(_cursorIndexOfGdprConfirmTime)) {
          _tmpGdprConfirmTime = null;
        } else {
          _tmpGdprConfirmTime = _cursor.getString(_cursorIndexOfGdprConfirmTime);
        }
        _result.setGdprConfirmTime(_tmpGdprConfirmTime);
        // Same direct getInt read as supportVersion, so NULL becomes 0.
        _result.setSupportMultiCall(_cursor.getInt(_cursorIndexOfSupportMultiCall));
        final String _tmpCtlRecord;
        if (_cursor.isNull(_cursorIndexOfCtlRecord)) {
          _tmpCtlRecord = null;
        } else {
          _tmpCtlRecord = _cursor.getString(_cursorIndexOfCtlRecord);
        }
        _result.setCtlRecord(_tmpCtlRecord);
        final String _tmpFirstStartTime;
        if (_cursor.isNull(_cursorIndexOfFirstStartTime)) {
          _tmpFirstStartTime = null;
        } else {
          _tmpFirstStartTime = _cursor.getString(_cursorIndexOfFirstStartTime);
        }
        _result.setFirstStartTime(_tmpFirstStartTime);
        final String _tmpCodec;
        if (_cursor.isNull(_cursorIndexOfCodec)) {
          _tmpCodec = null;
        } else {
          _tmpCodec = _cursor.getString(_cursorIndexOfCodec);
        }
        _result.setCodec(_tmpCodec);
        // Same direct getInt read, and it matches the unconditional bindLong used when this value
        // is written.
        _result.setPApiVersion(_cursor.getInt(_cursorIndexOfPApiVersion));
        final String _tmpPhoneBookStatus;
        if (_cursor.isNull(_cursorIndexOfPhoneBookStatus)) {
          _tmpPhoneBookStatus = null;
        } else {
          _tmpPhoneBookStatus = _cursor.getString(_cursorIndexOfPhoneBookStatus);
        }
        _result.setPhoneBookStatus(_tmpPhoneBookStatus);
        final String _tmpViewRecord;
        if (_cursor.isNull(_cursorIndexOfViewRecord)) {
          _tmpViewRecord = null;
        } else {
          _tmpViewRecord = _cursor.getString(_cursorIndexOfViewRecord);
        }
        _result.setViewRecord(_tmpViewRecord);
      } else {
        // An empty table gives null and not a default model, so callers must check for null before
        // using any property.
        _result = null;
      }
      return _result;
    } finally {
      // Both steps run even when a column lookup throws. Closing the cursor first frees its
      // window, and release then hands the query object back to Room's pool, so _statement must
      // not be used after this point.
      _cursor.close();
      _statement.release();
    }
  }
}
