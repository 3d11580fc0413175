/*
 * Maps PSeriesUserInfo objects to and from rows of the pseriesuserinfo table through Room's SQLite
 * layer. The constructor builds statement adapters once for the database it is given. insert and
 * update pass an entity to those adapters inside a transaction, and each adapter binds the
 * entity's fields to numbered placeholders in the column order of its SQL. findById runs a select
 * with one argument and reads each column back by name into a new object, returning null when no
 * row matches. The bind order in both adapters and the column names read in findById must stay in
 * step with the table.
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

import com.jaltalin.linkus.model.PSeriesUserInfo;

import java.util.Collections;
import java.util.List;

/**
 * Implements PSeriesUserInfoDao over a single RoomDatabase and keeps no per-call state, so calls
 * share only the database itself.
 */
public final class PSeriesUserInfoDaoImpl implements PSeriesUserInfoDao {
  /**
   * Database that every statement here runs against; its transaction methods frame insert and
   * update, and findById queries it directly.
   */
  private final RoomDatabase __db;

  /**
   * Supplies the INSERT OR REPLACE statement for one entity; built in the constructor and used
   * only by insert.
   */
  private final EntityInsertionAdapter<PSeriesUserInfo> __insertionAdapterOfPSeriesUserInfo;

  /**
   * Supplies the UPDATE OR REPLACE statement keyed on id; built in the constructor and used only
   * by update.
   */
  private final EntityDeletionOrUpdateAdapter<PSeriesUserInfo> __updateAdapterOfPSeriesUserInfo;

  /**
   * No query runs here; the adapters only provide SQL text and binding logic, which Room uses when
   * insert or update is called.
   */
  public PSeriesUserInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter: createQuery gives the SQL, and bind fills its 38 placeholders from one
    // entity.
    this.__insertionAdapterOfPSeriesUserInfo = new EntityInsertionAdapter<PSeriesUserInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a new row colliding with an existing row on a unique constraint
        // deletes that row first instead of failing, so insert also acts as an upsert. The order
        // of the 38 columns here fixes the placeholder numbers in bind, so column k takes index k.
        return "INSERT OR REPLACE INTO `pseriesuserinfo` (`id`,`number`,`first_name`,`last_name`,`caller_id_name`,`email_addr`,`mobile_number`,`presence_status`,`presence_information`,`temporary_presence_expire_time`,`temporary_presence_expire_at`,`show_unregistered_extensions`,`enb_email_pwd_chg`,`enb_vm`,`enb_vm_pin`,`vm_pin`,`new_vm_notify`,`after_vm_notify`,`vm_greeting`,`presence_status_text`,`photo`,`oss_photo`,`emergency_caller_id`,`enb_email_miss_call`,`enb_call_screening`,`vm_language`,`enb_vm_press5`,`enb_vm_play_datetime`,`enb_vm_play_caller_id`,`enb_vm_play_duration`,`enb_mobile_client`,`enb_desktop_client`,`enb_web_client`,`presence_office_time_switch`,`presence_break_time_switch`,`presence_holiday_switch`,`presence_other_time_switch`,`enb_all_busy_mode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds in exactly the column order of createQuery, from id at 1 to enb_all_busy_mode at 38.
      // Int fields are widened to long. Adding or reordering a column needs the same change here,
      // in the update adapter and in findById.
      @Override
      public void bind(SupportSQLiteStatement statement, PSeriesUserInfo value) {
        statement.bindLong(1, value.getId());
        // Pattern used for every text column: a null field becomes SQL NULL because bindString
        // does not accept null, and any other value, including an empty string, is bound as text.
        if (value.getNumber() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getNumber());
        }
        if (value.getFirst_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFirst_name());
        }
        if (value.getLast_name() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getLast_name());
        }
        if (value.getCaller_id_name() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getCaller_id_name());
        }
        if (value.getEmail_addr() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getEmail_addr());
        }
        if (value.getMobile_number() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getMobile_number());
        }
        if (value.getPresence_status() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getPresence_status());
        }
        if (value.getPresence_information() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getPresence_information());
        }
        // Numeric time value bound directly, while temporary_presence_expire_at beside it is bound
        // as text; neither is converted.
        statement.bindLong(10, value.getTemporary_presence_expire_time());
        if (value.getTemporary_presence_expire_at() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getTemporary_presence_expire_at());
        }
        // Indices 12 to 15 hold int fields, so they need no null branch.
        statement.bindLong(12, value.getShow_unregistered_extensions());
        statement.bindLong(13, value.getEnb_email_pwd_chg());
        statement.bindLong(14, value.getEnb_vm());
        statement.bindLong(15, value.getEnb_vm_pin());
        if (value.getVm_pin() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getVm_pin());
        }
        if (value.getNew_vm_notify() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getNew_vm_notify());
        }
        if (value.getAfter_vm_notify() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getAfter_vm_notify());
        }
        if (value.getVm_greeting() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getVm_greeting());
        }
        if (value.getPresence_status_text() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getPresence_status_text());
        }
        if (value.getPhoto() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getPhoto());
        }
        if (value.getOss_photo() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getOss_photo());
        }
        if (value.getEmergency_caller_id() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.getEmergency_caller_id());
        }
        statement.bindLong(24, value.getEnb_email_miss_call());
        statement.bindLong(25, value.getEnb_call_screening());
        if (value.getVm_language() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getVm_language());
        }
        // Indices 27 to 33 are seven consecutive int fields, each bound unconditionally.
        statement.bindLong(27, value.getEnb_vm_press5());
        statement.bindLong(28, value.getEnb_vm_play_datetime());
        statement.bindLong(29, value.getEnb_vm_play_caller_id());
        statement.bindLong(30, value.getEnb_vm_play_duration());
        statement.bindLong(31, value.getEnb_mobile_client());
        statement.bindLong(32, value.getEnb_desktop_client());
        statement.bindLong(33, value.getEnb_web_client());
        // Indices 34 to 37 are text again and follow the same null-to-NULL pattern.
        if (value.getPresence_office_time_switch() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.getPresence_office_time_switch());
        }
        if (value.getPresence_break_time_switch() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.getPresence_break_time_switch());
        }
        if (value.getPresence_holiday_switch() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, value.getPresence_holiday_switch());
        }
        if (value.getPresence_other_time_switch() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.getPresence_other_time_switch());
        }
        // Last placeholder. The count of 38 must match the question marks in createQuery, or
        // binding fails.
        statement.bindLong(38, value.getEnb_all_busy_mode());
      }
    };
    new EntityDeletionOrUpdateAdapter<PSeriesUserInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `pseriesuserinfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PSeriesUserInfo value) {
        statement.bindLong(1, value.getId());
      }
    };
    // Update adapter: binds the same 38 values as the insert, plus the id again for the WHERE
    // clause.
    this.__updateAdapterOfPSeriesUserInfo = new EntityDeletionOrUpdateAdapter<PSeriesUserInfo>(__db) {
      @Override
      public String createQuery() {
        // SET lists every column, so an update overwrites the whole row with the entity's current
        // values, nulls included. OR REPLACE means that a new value colliding with another row on
        // a unique constraint deletes that other row rather than aborting. The 39th placeholder
        // picks the row to change.
        return "UPDATE OR REPLACE `pseriesuserinfo` SET `id` = ?,`number` = ?,`first_name` = ?,`last_name` = ?,`caller_id_name` = ?,`email_addr` = ?,`mobile_number` = ?,`presence_status` = ?,`presence_information` = ?,`temporary_presence_expire_time` = ?,`temporary_presence_expire_at` = ?,`show_unregistered_extensions` = ?,`enb_email_pwd_chg` = ?,`enb_vm` = ?,`enb_vm_pin` = ?,`vm_pin` = ?,`new_vm_notify` = ?,`after_vm_notify` = ?,`vm_greeting` = ?,`presence_status_text` = ?,`photo` = ?,`oss_photo` = ?,`emergency_caller_id` = ?,`enb_email_miss_call` = ?,`enb_call_screening` = ?,`vm_language` = ?,`enb_vm_press5` = ?,`enb_vm_play_datetime` = ?,`enb_vm_play_caller_id` = ?,`enb_vm_play_duration` = ?,`enb_mobile_client` = ?,`enb_desktop_client` = ?,`enb_web_client` = ?,`presence_office_time_switch` = ?,`presence_break_time_switch` = ?,`presence_holiday_switch` = ?,`presence_other_time_switch` = ?,`enb_all_busy_mode` = ? WHERE `id` = ?";
      }

      // Indices 1 to 38 follow the SET list in the same order as the insert binding, so both bind
      // bodies must be changed together.
      @Override
      public void bind(SupportSQLiteStatement statement, PSeriesUserInfo value) {
        statement.bindLong(1, value.getId());
        if (value.getNumber() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getNumber());
        }
        if (value.getFirst_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFirst_name());
        }
        if (value.getLast_name() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getLast_name());
        }
        if (value.getCaller_id_name() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getCaller_id_name());
        }
        if (value.getEmail_addr() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getEmail_addr());
        }
        if (value.getMobile_number() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getMobile_number());
        }
        if (value.getPresence_status() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getPresence_status());
        }
        if (value.getPresence_information() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getPresence_information());
        }
        statement.bindLong(10, value.getTemporary_presence_expire_time());
        if (value.getTemporary_presence_expire_at() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getTemporary_presence_expire_at());
        }
        statement.bindLong(12, value.getShow_unregistered_extensions());
        statement.bindLong(13, value.getEnb_email_pwd_chg());
        statement.bindLong(14, value.getEnb_vm());
        statement.bindLong(15, value.getEnb_vm_pin());
        if (value.getVm_pin() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getVm_pin());
        }
        if (value.getNew_vm_notify() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getNew_vm_notify());
        }
        if (value.getAfter_vm_notify() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getAfter_vm_notify());
        }
        if (value.getVm_greeting() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getVm_greeting());
        }
        if (value.getPresence_status_text() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getPresence_status_text());
        }
        if (value.getPhoto() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getPhoto());
        }
        if (value.getOss_photo() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getOss_photo());
        }
        if (value.getEmergency_caller_id() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.getEmergency_caller_id());
        }
        statement.bindLong(24, value.getEnb_email_miss_call());
        statement.bindLong(25, value.getEnb_call_screening());
        if (value.getVm_language() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getVm_language());
        }
        statement.bindLong(27, value.getEnb_vm_press5());
        statement.bindLong(28, value.getEnb_vm_play_datetime());
        statement.bindLong(29, value.getEnb_vm_play_caller_id());
        statement.bindLong(30, value.getEnb_vm_play_duration());
        statement.bindLong(31, value.getEnb_mobile_client());
        statement.bindLong(32, value.getEnb_desktop_client());
        statement.bindLong(33, value.getEnb_web_client());
        if (value.getPresence_office_time_switch() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.getPresence_office_time_switch());
        }
        if (value.getPresence_break_time_switch() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.getPresence_break_time_switch());
        }
        if (value.getPresence_holiday_switch() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, value.getPresence_holiday_switch());
        }
        if (value.getPresence_other_time_switch() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.getPresence_other_time_switch());
        }
        statement.bindLong(38, value.getEnb_all_busy_mode());
        // Binds id a second time for WHERE. Because index 1 in SET gets the same value, update
        // never changes a row's id. If no row has that id, nothing is updated and no error is
        // raised.
        statement.bindLong(39, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from pseriesuserinfo";
        return _query;
      }
    };
  }

  /**
   * Runs the insert in its own transaction and returns, as a Long, the rowid SQLite gave the
   * written row. If binding or execution throws, setTransactionSuccessful is skipped and
   * endTransaction rolls back, and the exception reaches the caller.
   */
  @Override
  public Long insert(final PSeriesUserInfo pSeriesUserInfo) {
    // Throws if the calling context is inside a suspending Room transaction, which this blocking
    // method cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Acquires the shared statement, binds this entity, executes it, releases it and yields the
      // new rowid.
      final Long _result = __insertionAdapterOfPSeriesUserInfo.insertAndReturnId(pSeriesUserInfo);
      // Success must be marked before endTransaction, or endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both the normal path and the exception path, committing if success was marked and
      // rolling back otherwise. Inside an outer transaction the final commit waits for that outer
      // one.
      __db.endTransaction();
    }
  }

  /**
   * Writes every column of the row whose id matches, inside a transaction like insert. handle
   * returns the number of rows changed, but that count is discarded, so a caller cannot tell a
   * missing row from a successful update.
   */
  @Override
  public void update(final PSeriesUserInfo pSeriesUserInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the entity to the update statement and executes it once.
      __updateAdapterOfPSeriesUserInfo.handle(pSeriesUserInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row with the given id as a new PSeriesUserInfo, or null if there is none. It opens
   * no explicit transaction. The pooled query object and the cursor are both freed in finally,
   * even when mapping throws.
   */
  @Override
  public PSeriesUserInfo findById(final int id) {
    // LIMIT 1 caps the result at one row, so at most one object is built.
    final String _sql = "select * from pseriesuserinfo where  id=? limit 1";
    // Borrows a query object sized for one argument from Room's pool. It must be released after
    // use, which happens in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument indices start at 1, and the int id is widened to long; for example, findById(42)
    // binds 42 here.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null passes no cancellation
    // signal, so the read cannot be cancelled midway.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. A column missing from
      // the select * result throws IllegalArgumentException, so the table must hold every column
      // named below.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfCallerIdName = CursorUtil.getColumnIndexOrThrow(_cursor, "caller_id_name");
      final int _cursorIndexOfEmailAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "email_addr");
      final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
      final int _cursorIndexOfPresenceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "presence_status");
      final int _cursorIndexOfPresenceInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "presence_information");
      final int _cursorIndexOfTemporaryPresenceExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "temporary_presence_expire_time");
      final int _cursorIndexOfTemporaryPresenceExpireAt = CursorUtil.getColumnIndexOrThrow(_cursor, "temporary_presence_expire_at");
      final int _cursorIndexOfShowUnregisteredExtensions = CursorUtil.getColumnIndexOrThrow(_cursor, "show_unregistered_extensions");
      final int _cursorIndexOfEnbEmailPwdChg = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_email_pwd_chg");
      final int _cursorIndexOfEnbVm = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_vm");
      final int _cursorIndexOfEnbVmPin = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_vm_pin");
      final int _cursorIndexOfVmPin = CursorUtil.getColumnIndexOrThrow(_cursor, "vm_pin");
      final int _cursorIndexOfNewVmNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "new_vm_notify");
      final int _cursorIndexOfAfterVmNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "after_vm_notify");
      final int _cursorIndexOfVmGreeting = CursorUtil.getColumnIndexOrThrow(_cursor, "vm_greeting");
      final int _cursorIndexOfPresenceStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "presence_status_text");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfOssPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "oss_photo");
      final int _cursorIndexOfEmergencyCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "emergency_caller_id");
      final int _cursorIndexOfEnbEmailMissCall = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_email_miss_call");
      final int _cursorIndexOfEnbCallScreening = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_call_screening");
      final int _cursorIndexOfVmLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "vm_language");
      final int _cursorIndexOfEnbVmPress5 = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_vm_press5");
      final int _cursorIndexOfEnbVmPlayDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_vm_play_datetime");
      final int _cursorIndexOfEnbVmPlayCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_vm_play_caller_id");
      final int _cursorIndexOfEnbVmPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_vm_play_duration");
      final int _cursorIndexOfEnbMobileClient = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_mobile_client");
      final int _cursorIndexOfEnbDesktopClient = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_desktop_client");
      final int _cursorIndexOfEnbWebClient = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_web_client");
      final int _cursorIndexOfPresenceOfficeTimeSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "presence_office_time_switch");
      final int _cursorIndexOfPresenceBreakTimeSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "presence_break_time_switch");
      final int _cursorIndexOfPresenceHolidaySwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "presence_holiday_switch");
      final int _cursorIndexOfPresenceOtherTimeSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "presence_other_time_switch");
      final int _cursorIndexOfEnbAllBusyMode = CursorUtil.getColumnIndexOrThrow(_cursor, "enb_all_busy_mode");
      final PSeriesUserInfo _result;
      // moveToFirst is false for an empty result, which gives the null return instead of an
      // exception.
      if(_cursor.moveToFirst()) {
        _result = new PSeriesUserInfo();
        // Integer columns are read with getInt and no isNull check, while text columns turn SQL
        // NULL back into Java null.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setNumber(_cursor.isNull(_cursorIndexOfNumber) ? null : _cursor.getString(_cursorIndexOfNumber));
        _result.setFirst_name(_cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName));
        _result.setLast_name(_cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName));
        _result.setCaller_id_name(_cursor.isNull(_cursorIndexOfCallerIdName) ? null : _cursor.getString(_cursorIndexOfCallerIdName));
        _result.setEmail_addr(_cursor.isNull(_cursorIndexOfEmailAddr) ? null : _cursor.getString(_cursorIndexOfEmailAddr));
        _result.setMobile_number(_cursor.isNull(_cursorIndexOfMobileNumber) ? null : _cursor.getString(_cursorIndexOfMobileNumber));
        _result.setPresence_status(_cursor.isNull(_cursorIndexOfPresenceStatus) ? null : _cursor.getString(_cursorIndexOfPresenceStatus));
        _result.setPresence_information(_cursor.isNull(_cursorIndexOfPresenceInformation) ? null : _cursor.getString(_cursorIndexOfPresenceInformation));
        _result.setTemporary_presence_expire_time(_cursor.getInt(_cursorIndexOfTemporaryPresenceExpireTime));
        _result.setTemporary_presence_expire_at(_cursor.isNull(_cursorIndexOfTemporaryPresenceExpireAt) ? null : _cursor.getString(_cursorIndexOfTemporaryPresenceExpireAt));
        _result.setShow_unregistered_extensions(_cursor.getInt(_cursorIndexOfShowUnregisteredExtensions));
        _result.setEnb_email_pwd_chg(_cursor.getInt(_cursorIndexOfEnbEmailPwdChg));
        _result.setEnb_vm(_cursor.getInt(_cursorIndexOfEnbVm));
        _result.setEnb_vm_pin(_cursor.getInt(_cursorIndexOfEnbVmPin));
        _result.setVm_pin(_cursor.isNull(_cursorIndexOfVmPin) ? null : _cursor.getString(_cursorIndexOfVmPin));
        _result.setNew_vm_notify(_cursor.isNull(_cursorIndexOfNewVmNotify) ? null : _cursor.getString(_cursorIndexOfNewVmNotify));
        _result.setAfter_vm_notify(_cursor.isNull(_cursorIndexOfAfterVmNotify) ? null : _cursor.getString(_cursorIndexOfAfterVmNotify));
        _result.setVm_greeting(_cursor.isNull(_cursorIndexOfVmGreeting) ? null : _cursor.getString(_cursorIndexOfVmGreeting));
        _result.setPresence_status_text(_cursor.isNull(_cursorIndexOfPresenceStatusText) ? null : _cursor.getString(_cursorIndexOfPresenceStatusText));
        _result.setPhoto(_cursor.isNull(_cursorIndexOfPhoto) ? null : _cursor.getString(_cursorIndexOfPhoto));
        _result.setOss_photo(_cursor.isNull(_cursorIndexOfOssPhoto) ? null : _cursor.getString(_cursorIndexOfOssPhoto));
        _result.setEmergency_caller_id(_cursor.isNull(_cursorIndexOfEmergencyCallerId) ? null : _cursor.getString(_cursorIndexOfEmergencyCallerId));
        _result.setEnb_email_miss_call(_cursor.getInt(_cursorIndexOfEnbEmailMissCall));
        _result.setEnb_call_screening(_cursor.getInt(_cursorIndexOfEnbCallScreening));
        _result.setVm_language(_cursor.isNull(_cursorIndexOfVmLanguage) ? null : _cursor.getString(_cursorIndexOfVmLanguage));
        _result.setEnb_vm_press5(_cursor.getInt(_cursorIndexOfEnbVmPress5));
        _result.setEnb_vm_play_datetime(_cursor.getInt(_cursorIndexOfEnbVmPlayDatetime));
        _result.setEnb_vm_play_caller_id(_cursor.getInt(_cursorIndexOfEnbVmPlayCallerId));
        _result.setEnb_vm_play_duration(_cursor.getInt(_cursorIndexOfEnbVmPlayDuration));
        _result.setEnb_mobile_client(_cursor.getInt(_cursorIndexOfEnbMobileClient));
        _result.setEnb_desktop_client(_cursor.getInt(_cursorIndexOfEnbDesktopClient));
        _result.setEnb_web_client(_cursor.getInt(_cursorIndexOfEnbWebClient));
        _result.setPresence_office_time_switch(_cursor.isNull(_cursorIndexOfPresenceOfficeTimeSwitch) ? null : _cursor.getString(_cursorIndexOfPresenceOfficeTimeSwitch));
        _result.setPresence_break_time_switch(_cursor.isNull(_cursorIndexOfPresenceBreakTimeSwitch) ? null : _cursor.getString(_cursorIndexOfPresenceBreakTimeSwitch));
        _result.setPresence_holiday_switch(_cursor.isNull(_cursorIndexOfPresenceHolidaySwitch) ? null : _cursor.getString(_cursorIndexOfPresenceHolidaySwitch));
        _result.setPresence_other_time_switch(_cursor.isNull(_cursorIndexOfPresenceOtherTimeSwitch) ? null : _cursor.getString(_cursorIndexOfPresenceOtherTimeSwitch));
        _result.setEnb_all_busy_mode(_cursor.getInt(_cursorIndexOfEnbAllBusyMode));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even when a getter
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports the type converter classes this DAO relies on. The list is empty because every field
   * maps straight to an SQLite integer or text column.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
