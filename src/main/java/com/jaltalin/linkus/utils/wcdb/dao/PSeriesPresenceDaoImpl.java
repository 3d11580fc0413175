/*
 * Stores PSeriesPresenceModel rows in the pseriespresence table through Room. Insert and update
 * share bindColumns, which fills 55 column parameters in one fixed order; the update binder then
 * adds the id as parameter 56 for its WHERE clause. Reads run pooled queries and map each cursor
 * row by column name in __entityCursorConverter. The columns are id, status, status_text and
 * information, then six forwarding groups of a numeric flag and five text fields, then nine
 * numeric ring flags, then six further settings ending with client_push_notify.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jaltalin.linkus.model.PSeriesPresenceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the pseriespresence table. Each write runs in its own transaction; finders return
 * null when nothing matches and lists are never null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PSeriesPresenceDaoImpl implements PSeriesPresenceDao {
  // Database on which both adapters and all read queries run; its transactions wrap each insert
  // and update.
  private final RoomDatabase __db;

  // Runs INSERT OR REPLACE with 55 placeholders, so a model that clashes with an existing row on a
  // unique key replaces that row rather than being rejected.
  private final EntityInsertionAdapter<PSeriesPresenceModel> __insertionAdapterOfPSeriesPresenceModel;

  // UPDATE OR REPLACE keyed on id; this class has no deletion adapter and offers no delete method.
  private final EntityDeletionOrUpdateAdapter<PSeriesPresenceModel> __updateAdapterOfPSeriesPresenceModel;

  // Builds both adapters on the given database; Room compiles their SQL when a statement is first
  // acquired, not here.
  public PSeriesPresenceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPSeriesPresenceModel = new EntityInsertionAdapter<PSeriesPresenceModel>(__db) {
      @Override
      public String createQuery() {
        // This column order is the binding order in bindColumns: id is slot 1, status slot 2 and
        // client_push_notify slot 55, one for each of the 55 question marks.
        return "INSERT OR REPLACE INTO `pseriespresence` (`id`,`status`,`status_text`,`information`,`enb_in_always_forward`,`in_always_forward_dest`,`in_always_forward_prefix`,`in_always_forward_text`,`in_always_forward_value`,`in_always_forward_num`,`enb_in_no_answer_forward`,`in_no_answer_forward_dest`,`in_no_answer_forward_prefix`,`in_no_answer_forward_text`,`in_no_answer_forward_value`,`in_no_answer_forward_num`,`enb_in_busy_forward`,`in_busy_forward_dest`,`in_busy_forward_prefix`,`in_busy_forward_text`,`in_busy_forward_value`,`in_busy_forward_num`,`enb_ex_always_forward`,`ex_always_forward_dest`,`ex_always_forward_prefix`,`ex_always_forward_text`,`ex_always_forward_value`,`ex_always_forward_num`,`enb_ex_no_answer_forward`,`ex_no_answer_forward_dest`,`ex_no_answer_forward_prefix`,`ex_no_answer_forward_text`,`ex_no_answer_forward_value`,`ex_no_answer_forward_num`,`enb_ex_busy_forward`,`ex_busy_forward_dest`,`ex_busy_forward_prefix`,`ex_busy_forward_text`,`ex_busy_forward_value`,`ex_busy_forward_num`,`enb_ring1_endpoints`,`enb_ring1_mobile_client`,`enb_ring1_desktop_client`,`enb_ring1_web_client`,`enb_ring2_endpoints`,`enb_ring2_mobile_client`,`enb_ring2_desktop_client`,`enb_ring2_web_client`,`enb_ring_mobile`,`mobile_prefix`,`mobile_number`,`dynamic_agent_action`,`ring_timeout`,`vm_greeting`,`client_push_notify`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSeriesPresenceModel value) {
        // Insert uses only slots 1 to 55, as it has no WHERE parameter.
        bindColumns(stmt, value);
      }
    };
    this.__updateAdapterOfPSeriesPresenceModel = new EntityDeletionOrUpdateAdapter<PSeriesPresenceModel>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats the INSERT column order so bindColumns can serve both statements;
        // the WHERE id is parameter 56.
        return "UPDATE OR REPLACE `pseriespresence` SET `id` = ?,`status` = ?,`status_text` = ?,`information` = ?,`enb_in_always_forward` = ?,`in_always_forward_dest` = ?,`in_always_forward_prefix` = ?,`in_always_forward_text` = ?,`in_always_forward_value` = ?,`in_always_forward_num` = ?,`enb_in_no_answer_forward` = ?,`in_no_answer_forward_dest` = ?,`in_no_answer_forward_prefix` = ?,`in_no_answer_forward_text` = ?,`in_no_answer_forward_value` = ?,`in_no_answer_forward_num` = ?,`enb_in_busy_forward` = ?,`in_busy_forward_dest` = ?,`in_busy_forward_prefix` = ?,`in_busy_forward_text` = ?,`in_busy_forward_value` = ?,`in_busy_forward_num` = ?,`enb_ex_always_forward` = ?,`ex_always_forward_dest` = ?,`ex_always_forward_prefix` = ?,`ex_always_forward_text` = ?,`ex_always_forward_value` = ?,`ex_always_forward_num` = ?,`enb_ex_no_answer_forward` = ?,`ex_no_answer_forward_dest` = ?,`ex_no_answer_forward_prefix` = ?,`ex_no_answer_forward_text` = ?,`ex_no_answer_forward_value` = ?,`ex_no_answer_forward_num` = ?,`enb_ex_busy_forward` = ?,`ex_busy_forward_dest` = ?,`ex_busy_forward_prefix` = ?,`ex_busy_forward_text` = ?,`ex_busy_forward_value` = ?,`ex_busy_forward_num` = ?,`enb_ring1_endpoints` = ?,`enb_ring1_mobile_client` = ?,`enb_ring1_desktop_client` = ?,`enb_ring1_web_client` = ?,`enb_ring2_endpoints` = ?,`enb_ring2_mobile_client` = ?,`enb_ring2_desktop_client` = ?,`enb_ring2_web_client` = ?,`enb_ring_mobile` = ?,`mobile_prefix` = ?,`mobile_number` = ?,`dynamic_agent_action` = ?,`ring_timeout` = ?,`vm_greeting` = ?,`client_push_notify` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSeriesPresenceModel value) {
        // Fills the 55 SET values, then the id goes again into slot 56. A model with id 5
        // therefore updates the row with id 5 and writes 5 back into that row's id column.
        bindColumns(stmt, value);
        // A null id binds NULL at slot 56, and since id = NULL is never true in SQL, the update
        // then changes no row.
        if (value.getId() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindLong(56, value.getId());
        }
      }
    };
  }

  // Inserts one row and returns its SQLite row id; a throw before setTransactionSuccessful leaves
  // the transaction unmarked, so endTransaction rolls it back.
  @Override
  public Long insert(final PSeriesPresenceModel entity) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the model through bindColumns and runs the 55-column INSERT.
      final Long _result = __insertionAdapterOfPSeriesPresenceModel.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list inside one transaction and returns row ids in input order; one failing
  // insert rolls back the whole batch.
  @Override
  public List<Long> insertAndReturnIdsList(final List<PSeriesPresenceModel> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each model is bound and executed in turn on the same compiled statement.
      final List<Long> _result = __insertionAdapterOfPSeriesPresenceModel.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates the row whose id matches the model's id. The count of changed rows from handle is not
  // returned, so a missing id gives the caller no sign.
  @Override
  public void update(final PSeriesPresenceModel entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle calls the update binder, so slots 1 to 56 are all filled before the statement runs.
      __updateAdapterOfPSeriesPresenceModel.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs one UPDATE per model within the same transaction, so a throw on any element discards the
  // updates already made for earlier ones.
  @Override
  public void updateAll(final List<PSeriesPresenceModel> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each model gets its own binding, including its own id in slot 56, so models with different
      // ids update different rows.
      __updateAdapterOfPSeriesPresenceModel.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reads the full table; with no ORDER BY, the row order is whatever SQLite returns.
  @Override
  public List<PSeriesPresenceModel> getAll() {
    final String _sql = "select * from pseriespresence";
    // Pooled query with no argument slots; release in finally hands it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor, and null means no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized to the cursor's row count, so the list needs no growth while the loop below fills
      // it.
      final List<PSeriesPresenceModel> _result = new ArrayList<PSeriesPresenceModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query keeps the pooled object from being reused
      // while rows are still read from it.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose status equals the argument. With no ORDER BY, which row comes
  // first is not fixed when several rows share a status.
  @Override
  public PSeriesPresenceModel findByStatus(final String status) {
    final String _sql = "select * from pseriespresence where status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex1 = 1;
    // A null status binds NULL, and status = NULL matches nothing, so findByStatus(null) returns
    // null even if some rows store a NULL status.
    if (status == null) {
      _statement.bindNull(_argIndex1);
    } else {
      _statement.bindString(_argIndex1, status);
    }
    __db.assertNotSuspendingTransaction();
    // Same query path as getAll, but only the first row is read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final PSeriesPresenceModel _result;
      // moveToFirst is false on an empty result, which produces the null return.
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

  // Empty because each column is bound and read directly as a number or a string, so no Room type
  // converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds every column in the order of the INSERT column list, starting at index 1.
  private static void bindColumns(SupportSQLiteStatement stmt, PSeriesPresenceModel value) {
    // id is nullable: null is written as SQL NULL, otherwise as the Long value.
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    // Text columns follow one pattern: null becomes SQL NULL and any other value is bound as a
    // string, so a null field reads back as null.
    if (value.getStatus() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getStatus());
    }
    // status_text and information fill slots 3 and 4 the same way, closing the four-column header.
    if (value.getStatus_text() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getStatus_text());
    }
    if (value.getInformation() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getInformation());
    }
    // First forwarding group. Each group is a flag bound with bindLong and no null branch,
    // followed by five text fields: dest, prefix, text, value and num. A group whose flag is at
    // slot k covers k to k+5, so this one fills 5 to 10.
    stmt.bindLong(5, value.getEnb_in_always_forward());
    // Slot 6, the first text field of the group, and the start of the five null-checked strings.
    if (value.getIn_always_forward_dest() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getIn_always_forward_dest());
    }
    if (value.getIn_always_forward_prefix() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getIn_always_forward_prefix());
    }
    if (value.getIn_always_forward_text() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getIn_always_forward_text());
    }
    if (value.getIn_always_forward_value() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getIn_always_forward_value());
    }
    if (value.getIn_always_forward_num() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getIn_always_forward_num());
    }
    // Second group by the k to k+5 rule: flag at 11, text fields 12 to 16.
    stmt.bindLong(11, value.getEnb_in_no_answer_forward());
    if (value.getIn_no_answer_forward_dest() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getIn_no_answer_forward_dest());
    }
    if (value.getIn_no_answer_forward_prefix() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindString(13, value.getIn_no_answer_forward_prefix());
    }
    if (value.getIn_no_answer_forward_text() == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, value.getIn_no_answer_forward_text());
    }
    if (value.getIn_no_answer_forward_value() == null) {
      stmt.bindNull(15);
    } else {
      stmt.bindString(15, value.getIn_no_answer_forward_value());
    }
    if (value.getIn_no_answer_forward_num() == null) {
      stmt.bindNull(16);
    } else {
      stmt.bindString(16, value.getIn_no_answer_forward_num());
    }
    // Third group: flag at 17, text 18 to 22. Together with the two before it, these are the in_
    // columns.
    stmt.bindLong(17, value.getEnb_in_busy_forward());
    if (value.getIn_busy_forward_dest() == null) {
      stmt.bindNull(18);
    } else {
      stmt.bindString(18, value.getIn_busy_forward_dest());
    }
    if (value.getIn_busy_forward_prefix() == null) {
      stmt.bindNull(19);
    } else {
      stmt.bindString(19, value.getIn_busy_forward_prefix());
    }
    if (value.getIn_busy_forward_text() == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, value.getIn_busy_forward_text());
    }
    if (value.getIn_busy_forward_value() == null) {
      stmt.bindNull(21);
    } else {
      stmt.bindString(21, value.getIn_busy_forward_value());
    }
    if (value.getIn_busy_forward_num() == null) {
      stmt.bindNull(22);
    } else {
      stmt.bindString(22, value.getIn_busy_forward_num());
    }
    // The ex_ groups begin here with the same layout: flag at 23, text 24 to 28.
    stmt.bindLong(23, value.getEnb_ex_always_forward());
    if (value.getEx_always_forward_dest() == null) {
      stmt.bindNull(24);
    } else {
      stmt.bindString(24, value.getEx_always_forward_dest());
    }
    if (value.getEx_always_forward_prefix() == null) {
      stmt.bindNull(25);
    } else {
      stmt.bindString(25, value.getEx_always_forward_prefix());
    }
    if (value.getEx_always_forward_text() == null) {
      stmt.bindNull(26);
    } else {
      stmt.bindString(26, value.getEx_always_forward_text());
    }
    if (value.getEx_always_forward_value() == null) {
      stmt.bindNull(27);
    } else {
      stmt.bindString(27, value.getEx_always_forward_value());
    }
    if (value.getEx_always_forward_num() == null) {
      stmt.bindNull(28);
    } else {
      stmt.bindString(28, value.getEx_always_forward_num());
    }
    // Fifth group: flag at 29, text 30 to 34.
    stmt.bindLong(29, value.getEnb_ex_no_answer_forward());
    if (value.getEx_no_answer_forward_dest() == null) {
      stmt.bindNull(30);
    } else {
      stmt.bindString(30, value.getEx_no_answer_forward_dest());
    }
    if (value.getEx_no_answer_forward_prefix() == null) {
      stmt.bindNull(31);
    } else {
      stmt.bindString(31, value.getEx_no_answer_forward_prefix());
    }
    if (value.getEx_no_answer_forward_text() == null) {
      stmt.bindNull(32);
    } else {
      stmt.bindString(32, value.getEx_no_answer_forward_text());
    }
    if (value.getEx_no_answer_forward_value() == null) {
      stmt.bindNull(33);
    } else {
      stmt.bindString(33, value.getEx_no_answer_forward_value());
    }
    if (value.getEx_no_answer_forward_num() == null) {
      stmt.bindNull(34);
    } else {
      stmt.bindString(34, value.getEx_no_answer_forward_num());
    }
    // Last forwarding group: flag at 35, text 36 to 40, so slot 41 follows directly.
    stmt.bindLong(35, value.getEnb_ex_busy_forward());
    if (value.getEx_busy_forward_dest() == null) {
      stmt.bindNull(36);
    } else {
      stmt.bindString(36, value.getEx_busy_forward_dest());
    }
    if (value.getEx_busy_forward_prefix() == null) {
      stmt.bindNull(37);
    } else {
      stmt.bindString(37, value.getEx_busy_forward_prefix());
    }
    if (value.getEx_busy_forward_text() == null) {
      stmt.bindNull(38);
    } else {
      stmt.bindString(38, value.getEx_busy_forward_text());
    }
    if (value.getEx_busy_forward_value() == null) {
      stmt.bindNull(39);
    } else {
      stmt.bindString(39, value.getEx_busy_forward_value());
    }
    if (value.getEx_busy_forward_num() == null) {
      stmt.bindNull(40);
    } else {
      stmt.bindString(40, value.getEx_busy_forward_num());
    }
    // Nine ring flags at slots 41 to 49, each bound directly with no null branch. ring1 and ring2
    // each have endpoints, mobile, desktop and web slots, at 41 to 44 and 45 to 48.
    stmt.bindLong(41, value.getEnb_ring1_endpoints());
    stmt.bindLong(42, value.getEnb_ring1_mobile_client());
    stmt.bindLong(43, value.getEnb_ring1_desktop_client());
    stmt.bindLong(44, value.getEnb_ring1_web_client());
    stmt.bindLong(45, value.getEnb_ring2_endpoints());
    stmt.bindLong(46, value.getEnb_ring2_mobile_client());
    stmt.bindLong(47, value.getEnb_ring2_desktop_client());
    stmt.bindLong(48, value.getEnb_ring2_web_client());
    // enb_ring_mobile at slot 49 is separate from the ring1 and ring2 sets and is the last numeric
    // flag before the text tail.
    stmt.bindLong(49, value.getEnb_ring_mobile());
    // Slots 50 to 52 are nullable text: mobile_prefix, mobile_number and dynamic_agent_action.
    if (value.getMobile_prefix() == null) {
      stmt.bindNull(50);
    } else {
      stmt.bindString(50, value.getMobile_prefix());
    }
    if (value.getMobile_number() == null) {
      stmt.bindNull(51);
    } else {
      stmt.bindString(51, value.getMobile_number());
    }
    if (value.getDynamic_agent_action() == null) {
      stmt.bindNull(52);
    } else {
      stmt.bindString(52, value.getDynamic_agent_action());
    }
    // ring_timeout is numeric and bound without a null check, between text slots 52 and 54.
    stmt.bindLong(53, value.getRing_timeout());
    // vm_greeting at slot 54 is the last nullable text column.
    if (value.getVm_greeting() == null) {
      stmt.bindNull(54);
    } else {
      stmt.bindString(54, value.getVm_greeting());
    }
    // Slot 55 is the final index; the update binder's id at 56 depends on it staying last.
    stmt.bindLong(55, value.getClient_push_notify());
  }

  // Reads the current row by column name; it throws when a column is missing.
  private static PSeriesPresenceModel __entityCursorConverter(Cursor cursor) {
    // Starts from a new model and sets all 55 column fields from the row, so none of them keeps a
    // value from the model's constructor.
    final PSeriesPresenceModel _entity = new PSeriesPresenceModel();
    // These lookups run again for each row passed in, so getAll repeats them once per row.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
    final int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(cursor, "status_text");
    final int _cursorIndexOfInformation = CursorUtil.getColumnIndexOrThrow(cursor, "information");
    // Flag columns are also found by name, so reading does not depend on the table's column order,
    // unlike binding.
    final int _cursorIndexOfEnbInAlwaysForward = CursorUtil.getColumnIndexOrThrow(cursor, "enb_in_always_forward");
    final int _cursorIndexOfInAlwaysForwardDest = CursorUtil.getColumnIndexOrThrow(cursor, "in_always_forward_dest");
    final int _cursorIndexOfInAlwaysForwardPrefix = CursorUtil.getColumnIndexOrThrow(cursor, "in_always_forward_prefix");
    final int _cursorIndexOfInAlwaysForwardText = CursorUtil.getColumnIndexOrThrow(cursor, "in_always_forward_text");
    final int _cursorIndexOfInAlwaysForwardValue = CursorUtil.getColumnIndexOrThrow(cursor, "in_always_forward_value");
    final int _cursorIndexOfInAlwaysForwardNum = CursorUtil.getColumnIndexOrThrow(cursor, "in_always_forward_num");
    final int _cursorIndexOfEnbInNoAnswerForward = CursorUtil.getColumnIndexOrThrow(cursor, "enb_in_no_answer_forward");
    final int _cursorIndexOfInNoAnswerForwardDest = CursorUtil.getColumnIndexOrThrow(cursor, "in_no_answer_forward_dest");
    final int _cursorIndexOfInNoAnswerForwardPrefix = CursorUtil.getColumnIndexOrThrow(cursor, "in_no_answer_forward_prefix");
    final int _cursorIndexOfInNoAnswerForwardText = CursorUtil.getColumnIndexOrThrow(cursor, "in_no_answer_forward_text");
    final int _cursorIndexOfInNoAnswerForwardValue = CursorUtil.getColumnIndexOrThrow(cursor, "in_no_answer_forward_value");
    final int _cursorIndexOfInNoAnswerForwardNum = CursorUtil.getColumnIndexOrThrow(cursor, "in_no_answer_forward_num");
    final int _cursorIndexOfEnbInBusyForward = CursorUtil.getColumnIndexOrThrow(cursor, "enb_in_busy_forward");
    final int _cursorIndexOfInBusyForwardDest = CursorUtil.getColumnIndexOrThrow(cursor, "in_busy_forward_dest");
    final int _cursorIndexOfInBusyForwardPrefix = CursorUtil.getColumnIndexOrThrow(cursor, "in_busy_forward_prefix");
    final int _cursorIndexOfInBusyForwardText = CursorUtil.getColumnIndexOrThrow(cursor, "in_busy_forward_text");
    final int _cursorIndexOfInBusyForwardValue = CursorUtil.getColumnIndexOrThrow(cursor, "in_busy_forward_value");
    final int _cursorIndexOfInBusyForwardNum = CursorUtil.getColumnIndexOrThrow(cursor, "in_busy_forward_num");
    final int _cursorIndexOfEnbExAlwaysForward = CursorUtil.getColumnIndexOrThrow(cursor, "enb_ex_always_forward");
    final int _cursorIndexOfExAlwaysForwardDest = CursorUtil.getColumnIndexOrThrow(cursor, "ex_always_forward_dest");
    final int _cursorIndexOfExAlwaysForwardPrefix = CursorUtil.getColumnIndexOrThrow(cursor, "ex_always_forward_prefix");
    final int _cursorIndexOfExAlwaysForwardText = CursorUtil.getColumnIndexOrThrow(cursor, "ex_always_forward_text");
    final int _cursorIndexOfExAlwaysForwardValue = CursorUtil.getColumnIndexOrThrow(cursor, "ex_always_forward_value");
    final int _cursorIndexOfExAlwaysForwardNum = CursorUtil.getColumnIndexOrThrow(cursor, "ex_always_forward_num");
    final int _cursorIndexOfEnbExNoAnswerForward = CursorUtil.getColumnIndexOrThrow(cursor, "enb_ex_no_answer_forward");
    final int _cursorIndexOfExNoAnswerForwardDest = CursorUtil.getColumnIndexOrThrow(cursor, "ex_no_answer_forward_dest");
    final int _cursorIndexOfExNoAnswerForwardPrefix = CursorUtil.getColumnIndexOrThrow(cursor, "ex_no_answer_forward_prefix");
    final int _cursorIndexOfExNoAnswerForwardText = CursorUtil.getColumnIndexOrThrow(cursor, "ex_no_answer_forward_text");
    final int _cursorIndexOfExNoAnswerForwardValue = CursorUtil.getColumnIndexOrThrow(cursor, "ex_no_answer_forward_value");
    final int _cursorIndexOfExNoAnswerForwardNum = CursorUtil.getColumnIndexOrThrow(cursor, "ex_no_answer_forward_num");
    final int _cursorIndexOfEnbExBusyForward = CursorUtil.getColumnIndexOrThrow(cursor, "enb_ex_busy_forward");
    final int _cursorIndexOfExBusyForwardDest = CursorUtil.getColumnIndexOrThrow(cursor, "ex_busy_forward_dest");
    final int _cursorIndexOfExBusyForwardPrefix = CursorUtil.getColumnIndexOrThrow(cursor, "ex_busy_forward_prefix");
    final int _cursorIndexOfExBusyForwardText = CursorUtil.getColumnIndexOrThrow(cursor, "ex_busy_forward_text");
    final int _cursorIndexOfExBusyForwardValue = CursorUtil.getColumnIndexOrThrow(cursor, "ex_busy_forward_value");
    final int _cursorIndexOfExBusyForwardNum = CursorUtil.getColumnIndexOrThrow(cursor, "ex_busy_forward_num");
    final int _cursorIndexOfEnbRing1Endpoints = CursorUtil.getColumnIndexOrThrow(cursor, "enb_ring1_endpoints");
    final int _cursorIndexOfEnbRing1MobileClient = CursorUtil.getColumnIndexOrThrow(cursor, "enb_ring1_mobile_client");
    final int _cursorIndexOfEnbRing1DesktopClient = CursorUtil.getColumnIndexOrThrow(cursor, "enb_ring1_desktop_client");
    final int _cursorIndexOfEnbRing1WebClient = CursorUtil.getColumnIndexOrThrow(cursor, "enb_ring1_web_client");
    final int _cursorIndexOfEnbRing2Endpoints = CursorUtil.getColumnIndexOrThrow(cursor, "enb_ring2_endpoints");
    final int _cursorIndexOfEnbRing2MobileClient = CursorUtil.getColumnIndexOrThrow(cursor, "enb_ring2_mobile_client");
    final int _cursorIndexOfEnbRing2DesktopClient = CursorUtil.getColumnIndexOrThrow(cursor, "enb_ring2_desktop_client");
    final int _cursorIndexOfEnbRing2WebClient = CursorUtil.getColumnIndexOrThrow(cursor, "enb_ring2_web_client");
    // enb_ring_mobile's index is looked up separately from the ring1 and ring2 flags above it.
    final int _cursorIndexOfEnbRingMobile = CursorUtil.getColumnIndexOrThrow(cursor, "enb_ring_mobile");
    final int _cursorIndexOfMobilePrefix = CursorUtil.getColumnIndexOrThrow(cursor, "mobile_prefix");
    final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(cursor, "mobile_number");
    final int _cursorIndexOfDynamicAgentAction = CursorUtil.getColumnIndexOrThrow(cursor, "dynamic_agent_action");
    final int _cursorIndexOfRingTimeout = CursorUtil.getColumnIndexOrThrow(cursor, "ring_timeout");
    final int _cursorIndexOfVmGreeting = CursorUtil.getColumnIndexOrThrow(cursor, "vm_greeting");
    final int _cursorIndexOfClientPushNotify = CursorUtil.getColumnIndexOrThrow(cursor, "client_push_notify");
    // id is read with getLong and set to null when the column is NULL, the reverse of the null
    // branch in bindColumns.
    if (cursor.isNull(_cursorIndexOfId)) {
      _entity.setId(null);
    } else {
      _entity.setId(cursor.getLong(_cursorIndexOfId));
    }
    // Text columns reverse bindColumns: a NULL column sets the field to null, otherwise to
    // getString.
    if (cursor.isNull(_cursorIndexOfStatus)) {
      _entity.setStatus(null);
    } else {
      _entity.setStatus(cursor.getString(_cursorIndexOfStatus));
    }
    if (cursor.isNull(_cursorIndexOfStatusText)) {
      _entity.setStatus_text(null);
    } else {
      _entity.setStatus_text(cursor.getString(_cursorIndexOfStatusText));
    }
    if (cursor.isNull(_cursorIndexOfInformation)) {
      _entity.setInformation(null);
    } else {
      _entity.setInformation(cursor.getString(_cursorIndexOfInformation));
    }
    // Flags are read with getInt and no isNull check, unlike the text columns around them.
    _entity.setEnb_in_always_forward(cursor.getInt(_cursorIndexOfEnbInAlwaysForward));
    if (cursor.isNull(_cursorIndexOfInAlwaysForwardDest)) {
      _entity.setIn_always_forward_dest(null);
    } else {
      _entity.setIn_always_forward_dest(cursor.getString(_cursorIndexOfInAlwaysForwardDest));
    }
    if (cursor.isNull(_cursorIndexOfInAlwaysForwardPrefix)) {
      _entity.setIn_always_forward_prefix(null);
    } else {
      _entity.setIn_always_forward_prefix(cursor.getString(_cursorIndexOfInAlwaysForwardPrefix));
    }
    if (cursor.isNull(_cursorIndexOfInAlwaysForwardText)) {
      _entity.setIn_always_forward_text(null);
    } else {
      _entity.setIn_always_forward_text(cursor.getString(_cursorIndexOfInAlwaysForwardText));
    }
    if (cursor.isNull(_cursorIndexOfInAlwaysForwardValue)) {
      _entity.setIn_always_forward_value(null);
    } else {
      _entity.setIn_always_forward_value(cursor.getString(_cursorIndexOfInAlwaysForwardValue));
    }
    if (cursor.isNull(_cursorIndexOfInAlwaysForwardNum)) {
      _entity.setIn_always_forward_num(null);
    } else {
      _entity.setIn_always_forward_num(cursor.getString(_cursorIndexOfInAlwaysForwardNum));
    }
    // Second forwarding group, read in the same flag-then-five-text order in which it was bound at
    // slots 11 to 16.
    _entity.setEnb_in_no_answer_forward(cursor.getInt(_cursorIndexOfEnbInNoAnswerForward));
    if (cursor.isNull(_cursorIndexOfInNoAnswerForwardDest)) {
      _entity.setIn_no_answer_forward_dest(null);
    } else {
      _entity.setIn_no_answer_forward_dest(cursor.getString(_cursorIndexOfInNoAnswerForwardDest));
    }
    if (cursor.isNull(_cursorIndexOfInNoAnswerForwardPrefix)) {
      _entity.setIn_no_answer_forward_prefix(null);
    } else {
      _entity.setIn_no_answer_forward_prefix(cursor.getString(_cursorIndexOfInNoAnswerForwardPrefix));
    }
    if (cursor.isNull(_cursorIndexOfInNoAnswerForwardText)) {
      _entity.setIn_no_answer_forward_text(null);
    } else {
      _entity.setIn_no_answer_forward_text(cursor.getString(_cursorIndexOfInNoAnswerForwardText));
    }
    if (cursor.isNull(_cursorIndexOfInNoAnswerForwardValue)) {
      _entity.setIn_no_answer_forward_value(null);
    } else {
      _entity.setIn_no_answer_forward_value(cursor.getString(_cursorIndexOfInNoAnswerForwardValue));
    }
    if (cursor.isNull(_cursorIndexOfInNoAnswerForwardNum)) {
      _entity.setIn_no_answer_forward_num(null);
    } else {
      _entity.setIn_no_answer_forward_num(cursor.getString(_cursorIndexOfInNoAnswerForwardNum));
    }
    // Third group, bound at slots 17 to 22.
    _entity.setEnb_in_busy_forward(cursor.getInt(_cursorIndexOfEnbInBusyForward));
    if (cursor.isNull(_cursorIndexOfInBusyForwardDest)) {
      _entity.setIn_busy_forward_dest(null);
    } else {
      _entity.setIn_busy_forward_dest(cursor.getString(_cursorIndexOfInBusyForwardDest));
    }
    if (cursor.isNull(_cursorIndexOfInBusyForwardPrefix)) {
      _entity.setIn_busy_forward_prefix(null);
    } else {
      _entity.setIn_busy_forward_prefix(cursor.getString(_cursorIndexOfInBusyForwardPrefix));
    }
    if (cursor.isNull(_cursorIndexOfInBusyForwardText)) {
      _entity.setIn_busy_forward_text(null);
    } else {
      _entity.setIn_busy_forward_text(cursor.getString(_cursorIndexOfInBusyForwardText));
    }
    if (cursor.isNull(_cursorIndexOfInBusyForwardValue)) {
      _entity.setIn_busy_forward_value(null);
    } else {
      _entity.setIn_busy_forward_value(cursor.getString(_cursorIndexOfInBusyForwardValue));
    }
    if (cursor.isNull(_cursorIndexOfInBusyForwardNum)) {
      _entity.setIn_busy_forward_num(null);
    } else {
      _entity.setIn_busy_forward_num(cursor.getString(_cursorIndexOfInBusyForwardNum));
    }
    // First ex_ group, bound at slots 23 to 28.
    _entity.setEnb_ex_always_forward(cursor.getInt(_cursorIndexOfEnbExAlwaysForward));
    if (cursor.isNull(_cursorIndexOfExAlwaysForwardDest)) {
      _entity.setEx_always_forward_dest(null);
    } else {
      _entity.setEx_always_forward_dest(cursor.getString(_cursorIndexOfExAlwaysForwardDest));
    }
    if (cursor.isNull(_cursorIndexOfExAlwaysForwardPrefix)) {
      _entity.setEx_always_forward_prefix(null);
    } else {
      _entity.setEx_always_forward_prefix(cursor.getString(_cursorIndexOfExAlwaysForwardPrefix));
    }
    if (cursor.isNull(_cursorIndexOfExAlwaysForwardText)) {
      _entity.setEx_always_forward_text(null);
    } else {
      _entity.setEx_always_forward_text(cursor.getString(_cursorIndexOfExAlwaysForwardText));
    }
    if (cursor.isNull(_cursorIndexOfExAlwaysForwardValue)) {
      _entity.setEx_always_forward_value(null);
    } else {
      _entity.setEx_always_forward_value(cursor.getString(_cursorIndexOfExAlwaysForwardValue));
    }
    if (cursor.isNull(_cursorIndexOfExAlwaysForwardNum)) {
      _entity.setEx_always_forward_num(null);
    } else {
      _entity.setEx_always_forward_num(cursor.getString(_cursorIndexOfExAlwaysForwardNum));
    }
    // Fifth group, bound at slots 29 to 34.
    _entity.setEnb_ex_no_answer_forward(cursor.getInt(_cursorIndexOfEnbExNoAnswerForward));
    if (cursor.isNull(_cursorIndexOfExNoAnswerForwardDest)) {
      _entity.setEx_no_answer_forward_dest(null);
    } else {
      _entity.setEx_no_answer_forward_dest(cursor.getString(_cursorIndexOfExNoAnswerForwardDest));
    }
    if (cursor.isNull(_cursorIndexOfExNoAnswerForwardPrefix)) {
      _entity.setEx_no_answer_forward_prefix(null);
    } else {
      _entity.setEx_no_answer_forward_prefix(cursor.getString(_cursorIndexOfExNoAnswerForwardPrefix));
    }
    if (cursor.isNull(_cursorIndexOfExNoAnswerForwardText)) {
      _entity.setEx_no_answer_forward_text(null);
    } else {
      _entity.setEx_no_answer_forward_text(cursor.getString(_cursorIndexOfExNoAnswerForwardText));
    }
    if (cursor.isNull(_cursorIndexOfExNoAnswerForwardValue)) {
      _entity.setEx_no_answer_forward_value(null);
    } else {
      _entity.setEx_no_answer_forward_value(cursor.getString(_cursorIndexOfExNoAnswerForwardValue));
    }
    if (cursor.isNull(_cursorIndexOfExNoAnswerForwardNum)) {
      _entity.setEx_no_answer_forward_num(null);
    } else {
      _entity.setEx_no_answer_forward_num(cursor.getString(_cursorIndexOfExNoAnswerForwardNum));
    }
    // Last forwarding group, bound at slots 35 to 40.
    _entity.setEnb_ex_busy_forward(cursor.getInt(_cursorIndexOfEnbExBusyForward));
    if (cursor.isNull(_cursorIndexOfExBusyForwardDest)) {
      _entity.setEx_busy_forward_dest(null);
    } else {
      _entity.setEx_busy_forward_dest(cursor.getString(_cursorIndexOfExBusyForwardDest));
    }
    if (cursor.isNull(_cursorIndexOfExBusyForwardPrefix)) {
      _entity.setEx_busy_forward_prefix(null);
    } else {
      _entity.setEx_busy_forward_prefix(cursor.getString(_cursorIndexOfExBusyForwardPrefix));
    }
    if (cursor.isNull(_cursorIndexOfExBusyForwardText)) {
      _entity.setEx_busy_forward_text(null);
    } else {
      _entity.setEx_busy_forward_text(cursor.getString(_cursorIndexOfExBusyForwardText));
    }
    if (cursor.isNull(_cursorIndexOfExBusyForwardValue)) {
      _entity.setEx_busy_forward_value(null);
    } else {
      _entity.setEx_busy_forward_value(cursor.getString(_cursorIndexOfExBusyForwardValue));
    }
    if (cursor.isNull(_cursorIndexOfExBusyForwardNum)) {
      _entity.setEx_busy_forward_num(null);
    } else {
      _entity.setEx_busy_forward_num(cursor.getString(_cursorIndexOfExBusyForwardNum));
    }
    // Ring flags are read with getInt, one for each of slots 41 to 49.
    _entity.setEnb_ring1_endpoints(cursor.getInt(_cursorIndexOfEnbRing1Endpoints));
    _entity.setEnb_ring1_mobile_client(cursor.getInt(_cursorIndexOfEnbRing1MobileClient));
    _entity.setEnb_ring1_desktop_client(cursor.getInt(_cursorIndexOfEnbRing1DesktopClient));
    _entity.setEnb_ring1_web_client(cursor.getInt(_cursorIndexOfEnbRing1WebClient));
    _entity.setEnb_ring2_endpoints(cursor.getInt(_cursorIndexOfEnbRing2Endpoints));
    _entity.setEnb_ring2_mobile_client(cursor.getInt(_cursorIndexOfEnbRing2MobileClient));
    _entity.setEnb_ring2_desktop_client(cursor.getInt(_cursorIndexOfEnbRing2DesktopClient));
    _entity.setEnb_ring2_web_client(cursor.getInt(_cursorIndexOfEnbRing2WebClient));
    _entity.setEnb_ring_mobile(cursor.getInt(_cursorIndexOfEnbRingMobile));
    // Tail text fields mobile_prefix, mobile_number and dynamic_agent_action keep a NULL column as
    // null.
    if (cursor.isNull(_cursorIndexOfMobilePrefix)) {
      _entity.setMobile_prefix(null);
    } else {
      _entity.setMobile_prefix(cursor.getString(_cursorIndexOfMobilePrefix));
    }
    if (cursor.isNull(_cursorIndexOfMobileNumber)) {
      _entity.setMobile_number(null);
    } else {
      _entity.setMobile_number(cursor.getString(_cursorIndexOfMobileNumber));
    }
    if (cursor.isNull(_cursorIndexOfDynamicAgentAction)) {
      _entity.setDynamic_agent_action(null);
    } else {
      _entity.setDynamic_agent_action(cursor.getString(_cursorIndexOfDynamicAgentAction));
    }
    // ring_timeout, like the flags, is read with getInt and no null check.
    _entity.setRing_timeout(cursor.getInt(_cursorIndexOfRingTimeout));
    if (cursor.isNull(_cursorIndexOfVmGreeting)) {
      _entity.setVm_greeting(null);
    } else {
      _entity.setVm_greeting(cursor.getString(_cursorIndexOfVmGreeting));
    }
    // client_push_notify, the last of the 55 columns, is read as an int with no null check.
    _entity.setClient_push_notify(cursor.getInt(_cursorIndexOfClientPushNotify));
    return _entity;
  }
}
