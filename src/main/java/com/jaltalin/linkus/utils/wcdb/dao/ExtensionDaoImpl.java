/*
 * Stores and reads ExtensionModel rows in the `extension` table through a Room database. The
 * constructor builds one prepared statement for each write: insert-or-replace, delete by id,
 * update by id, and delete everything. Each public write method wraps its statement in begin /
 * setTransactionSuccessful / end, so a batch either fully commits or fully rolls back. The writers
 * bind the model's getters by position, so the column order in each SQL string, the bind indices
 * and the column lookups in getAll must stay in step. getAll reads every row back, building each
 * model from `ext` and `mobile` and then filling the rest through setters.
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

import com.jaltalin.linkus.model.ExtensionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ExtensionDao on the RoomDatabase passed in. Every statement is created once in the
 * constructor and reused for the life of the instance.
 */
@SuppressWarnings("unchecked")
public final class ExtensionDaoImpl implements ExtensionDao {
    /**
     * Database that owns the connection and the transactions. Every method begins and ends its
     * transaction here.
     */
    private final RoomDatabase __db;

    /**
     * Insert statement built on INSERT OR REPLACE. A model that conflicts with an existing row on
     * a unique or primary key replaces that row instead of failing.
     */
    private final EntityInsertionAdapter<ExtensionModel> __insertionAdapterOfExtensionModel;

    /**
     * Delete statement that matches rows by `id` only. All other fields of the model passed in are
     * ignored.
     */
    private final EntityDeletionOrUpdateAdapter<ExtensionModel> __deletionAdapterOfExtensionModel;

    /**
     * Update statement that rewrites every column of the row whose `id` matches. With OR REPLACE,
     * a constraint conflict removes the conflicting row instead of aborting the update.
     */
    private final EntityDeletionOrUpdateAdapter<ExtensionModel> __updateAdapterOfExtensionModel;

    /**
     * Reusable statement that empties the table. It must be acquired before each use and released
     * afterwards, as deleteAll does.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Creates all four statement objects for the given database. No SQL runs here.
     */
    public ExtensionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExtensionModel = new EntityInsertionAdapter<ExtensionModel>(__db) {
            @Override
            public String createQuery() {
                // The 21 columns listed here fix placeholders 1 to 21, which bind fills below. The
                // `ext` column takes getExtension(), so reordering either this list or the binds
                // silently stores values in the wrong columns.
                return "INSERT OR REPLACE INTO `extension` (`id`,`email`,`photoVersion`,`photoUri`,`ext`,`mobile`,`name`,`presenceInfo`,`imId`,`callerid`,`ossphotoaddr`,`extId`,`firstName`,`lastName`,`sortLetters`,`displayNamePinyin`,`displayNamePinyinNum`,`displayNameAcronym`,`displayNameAcronymNum`,`displayNamePinyinPosition`,`extGroup`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ExtensionModel value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEmail());
                }
                // photoVersion (position 3) and extId (position 12) are bound directly as longs
                // with no null branch.
                stmt.bindLong(3, value.getPhotoVersion());
                if (value.getPhotoUri() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPhotoUri());
                }
                if (value.getExtension() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getExtension());
                }
                if (value.getMobile() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMobile());
                }
                if (value.getName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getName());
                }
                if (value.getPresenceInfo() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPresenceInfo());
                }
                if (value.getImId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getImId());
                }
                if (value.getCallerid() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCallerid());
                }
                if (value.getOssphotoaddr() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getOssphotoaddr());
                }
                stmt.bindLong(12, value.getExtId());
                if (value.getFirstName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getLastName());
                }
                if (value.getSortLetters() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSortLetters());
                }
                if (value.getDisplayNamePinyin() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getDisplayNamePinyin());
                }
                if (value.getDisplayNamePinyinNum() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getDisplayNamePinyinNum());
                }
                if (value.getDisplayNameAcronym() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDisplayNameAcronym());
                }
                if (value.getDisplayNameAcronymNum() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getDisplayNameAcronymNum());
                }
                if (value.getDisplayNamePinyinPosition() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getDisplayNamePinyinPosition());
                }
                if (value.getExtGroup() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getExtGroup());
                }
            }
        };
        this.__deletionAdapterOfExtensionModel = new EntityDeletionOrUpdateAdapter<ExtensionModel>(__db) {
            @Override
            public String createQuery() {
                // In SQL a comparison with NULL is never true, so a model whose id is null deletes
                // nothing.
                return "DELETE FROM `extension` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ExtensionModel value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfExtensionModel = new EntityDeletionOrUpdateAdapter<ExtensionModel>(__db) {
            @Override
            public String createQuery() {
                // There are 22 placeholders. Positions 1 to 21 set every column in the same order
                // as the insert, and 22 is the WHERE id, so the bind below repeats the id at the
                // end.
                return "UPDATE OR REPLACE `extension` SET `id` = ?,`email` = ?,`photoVersion` = ?,`photoUri` = ?,`ext` = ?,`mobile` = ?,`name` = ?,`presenceInfo` = ?,`imId` = ?,`callerid` = ?,`ossphotoaddr` = ?,`extId` = ?,`firstName` = ?,`lastName` = ?,`sortLetters` = ?,`displayNamePinyin` = ?,`displayNamePinyinNum` = ?,`displayNameAcronym` = ?,`displayNameAcronymNum` = ?,`displayNamePinyinPosition` = ?,`extGroup` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ExtensionModel value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEmail());
                }
                stmt.bindLong(3, value.getPhotoVersion());
                if (value.getPhotoUri() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPhotoUri());
                }
                if (value.getExtension() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getExtension());
                }
                if (value.getMobile() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMobile());
                }
                if (value.getName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getName());
                }
                if (value.getPresenceInfo() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPresenceInfo());
                }
                if (value.getImId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getImId());
                }
                if (value.getCallerid() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCallerid());
                }
                if (value.getOssphotoaddr() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getOssphotoaddr());
                }
                stmt.bindLong(12, value.getExtId());
                if (value.getFirstName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getLastName());
                }
                if (value.getSortLetters() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSortLetters());
                }
                if (value.getDisplayNamePinyin() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getDisplayNamePinyin());
                }
                if (value.getDisplayNamePinyinNum() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getDisplayNamePinyinNum());
                }
                if (value.getDisplayNameAcronym() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDisplayNameAcronym());
                }
                if (value.getDisplayNameAcronymNum() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getDisplayNameAcronymNum());
                }
                if (value.getDisplayNamePinyinPosition() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getDisplayNamePinyinPosition());
                }
                if (value.getExtGroup() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getExtGroup());
                }
                // With a null id the WHERE becomes `id = NULL`, which matches no row, so updating
                // a model without an id changes nothing.
                if (value.getId() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row in the table is removed.
                final String _query = "delete from extension";
                return _query;
            }
        };
    }

    @Override
    public void deleteExtensions(List<ExtensionModel> models) {
        // Throws if the caller is inside a suspending Room transaction. The check comes before
        // beginTransaction, so nothing has been opened when it fails.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the one compiled delete statement once per model in the list.
            __deletionAdapterOfExtensionModel.handleMultiple(models);
            // Success is marked only after every row has been handled, which is what makes the
            // batch all-or-nothing.
            __db.setTransactionSuccessful();
        } finally {
            // Runs after both success and failure. It commits or rolls back, then ends the
            // transaction.
            __db.endTransaction();
        }
    }

    @Override
    public void updateExtensions(List<ExtensionModel> models) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfExtensionModel.handleMultiple(models);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertExtensions(List<ExtensionModel> models) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfExtensionModel.insertAndReturnIdsList(models);
            __db.setTransactionSuccessful();
            // The return still runs the finally block, so the transaction is ended before the ids
            // reach the caller.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, but that count is dropped
            // here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void updateExtension(ExtensionModel model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfExtensionModel.handle(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ExtensionModel> getAll() {
        final String _sql = "select * from extension";
        // Takes a query object with zero bound arguments from Room's shared pool. release in the
        // finally block hands it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false asks Room not to copy the cursor into memory first, and null passes no
        // cancellation signal. The cursor stays open until the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. Each lookup throws if
            // its column is missing, so a renamed column fails here instead of yielding nulls.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfPhotoVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "photoVersion");
            final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUri");
            final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPresenceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "presenceInfo");
            final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
            final int _cursorIndexOfCallerid = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
            final int _cursorIndexOfOssphotoaddr = CursorUtil.getColumnIndexOrThrow(_cursor, "ossphotoaddr");
            final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "extId");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            final int _cursorIndexOfSortLetters = CursorUtil.getColumnIndexOrThrow(_cursor, "sortLetters");
            final int _cursorIndexOfDisplayNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyin");
            final int _cursorIndexOfDisplayNamePinyinNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinNum");
            final int _cursorIndexOfDisplayNameAcronym = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronym");
            final int _cursorIndexOfDisplayNameAcronymNum = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameAcronymNum");
            final int _cursorIndexOfDisplayNamePinyinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNamePinyinPosition");
            final int _cursorIndexOfExtGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "extGroup");
            // Sized from getCount so the list does not need to grow while rows are added.
            final List<ExtensionModel> _result = new ArrayList<ExtensionModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _tmpExtension;
                // Each nullable column is checked with isNull first, so a SQL NULL comes back as a
                // Java null.
                if (_cursor.isNull(_cursorIndexOfExtension)) {
                    _tmpExtension = null;
                    } else {
                    _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
				    }
                final String _tmpMobile;
                if (_cursor.isNull(_cursorIndexOfMobile)) {
                    _tmpMobile = null;
				    } else {
                    _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
				    }
                // ext and mobile go through the constructor. Every other column is applied
                // afterwards through a setter.
                final ExtensionModel _item = new ExtensionModel(_tmpExtension,_tmpMobile);
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					// id is read into a boxed Long, so a NULL id stays null on the model.
					_tmpId = _cursor.getLong(_cursorIndexOfId);
				}
                _item.setId(_tmpId);
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
					_tmpEmail = null;
				} else {
					_tmpEmail = _cursor.getString(_cursorIndexOfEmail);
				}
                _item.setEmail(_tmpEmail);
                final int _tmpPhotoVersion;
                // photoVersion and extId are read as plain ints with no null check, matching how
                // they are bound on write.
                _tmpPhotoVersion = _cursor.getInt(_cursorIndexOfPhotoVersion);
                _item.setPhotoVersion(_tmpPhotoVersion);
                final String _tmpPhotoUri;
                if (_cursor.isNull(_cursorIndexOfPhotoUri)) {
					_tmpPhotoUri = null;
				} else {
					_tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
				}
                _item.setPhotoUri(_tmpPhotoUri);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
					_tmpName = null;
				} else {
					_tmpName = _cursor.getString(_cursorIndexOfName);
				}
                _item.setName(_tmpName);
                final String _tmpPresenceInfo;
                if (_cursor.isNull(_cursorIndexOfPresenceInfo)) {
					_tmpPresenceInfo = null;
				} else {
					_tmpPresenceInfo = _cursor.getString(_cursorIndexOfPresenceInfo);
				}
                _item.setPresenceInfo(_tmpPresenceInfo);
                final String _tmpImId;
                if (_cursor.isNull(_cursorIndexOfImId)) {
					_tmpImId = null;
				} else {
					_tmpImId = _cursor.getString(_cursorIndexOfImId);
				}
                _item.setImId(_tmpImId);
                final String _tmpCallerid;
                if (_cursor.isNull(_cursorIndexOfCallerid)) {
					_tmpCallerid = null;
				} else {
					_tmpCallerid = _cursor.getString(_cursorIndexOfCallerid);
				}
                _item.setCallerid(_tmpCallerid);
                final String _tmpOssphotoaddr;
                if (_cursor.isNull(_cursorIndexOfOssphotoaddr)) {
					_tmpOssphotoaddr = null;
				} else {
					_tmpOssphotoaddr = _cursor.getString(_cursorIndexOfOssphotoaddr);
				}
                _item.setOssphotoaddr(_tmpOssphotoaddr);
                final int _tmpExtId;
                _tmpExtId = _cursor.getInt(_cursorIndexOfExtId);
                _item.setExtId(_tmpExtId);
                final String _tmpFirstName;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
					_tmpFirstName = null;
				} else {
					_tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
				}
                _item.setFirstName(_tmpFirstName);
                final String _tmpLastName;
                if (_cursor.isNull(_cursorIndexOfLastName)) {
					_tmpLastName = null;
				} else {
					_tmpLastName = _cursor.getString(_cursorIndexOfLastName);
				}
                _item.setLastName(_tmpLastName);
                final String _tmpSortLetters;
                if (_cursor.isNull(_cursorIndexOfSortLetters)) {
					_tmpSortLetters = null;
				} else {
					_tmpSortLetters = _cursor.getString(_cursorIndexOfSortLetters);
				}
                _item.setSortLetters(_tmpSortLetters);
                final String _tmpDisplayNamePinyin;
                if (_cursor.isNull(_cursorIndexOfDisplayNamePinyin)) {
					_tmpDisplayNamePinyin = null;
				} else {
					_tmpDisplayNamePinyin = _cursor.getString(_cursorIndexOfDisplayNamePinyin);
				}
                _item.setDisplayNamePinyin(_tmpDisplayNamePinyin);
                final String _tmpDisplayNamePinyinNum;
                if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinNum)) {
					_tmpDisplayNamePinyinNum = null;
				} else {
					_tmpDisplayNamePinyinNum = _cursor.getString(_cursorIndexOfDisplayNamePinyinNum);
				}
                _item.setDisplayNamePinyinNum(_tmpDisplayNamePinyinNum);
                final String _tmpDisplayNameAcronym;
                if (_cursor.isNull(_cursorIndexOfDisplayNameAcronym)) {
					_tmpDisplayNameAcronym = null;
				} else {
					_tmpDisplayNameAcronym = _cursor.getString(_cursorIndexOfDisplayNameAcronym);
				}
                _item.setDisplayNameAcronym(_tmpDisplayNameAcronym);
                final String _tmpDisplayNameAcronymNum;
                if (_cursor.isNull(_cursorIndexOfDisplayNameAcronymNum)) {
					_tmpDisplayNameAcronymNum = null;
				} else {
					_tmpDisplayNameAcronymNum = _cursor.getString(_cursorIndexOfDisplayNameAcronymNum);
				}
                _item.setDisplayNameAcronymNum(_tmpDisplayNameAcronymNum);
                final String _tmpDisplayNamePinyinPosition;
                if (_cursor.isNull(_cursorIndexOfDisplayNamePinyinPosition)) {
					_tmpDisplayNamePinyinPosition = null;
				} else {
					_tmpDisplayNamePinyinPosition = _cursor.getString(_cursorIndexOfDisplayNamePinyinPosition);
				}
                _item.setDisplayNamePinyinPosition(_tmpDisplayNamePinyinPosition);
                final String _tmpExtGroup;
                if (_cursor.isNull(_cursorIndexOfExtGroup)) {
					_tmpExtGroup = null;
				} else {
					_tmpExtGroup = _cursor.getString(_cursorIndexOfExtGroup);
				}
                _item.setExtGroup(_tmpExtGroup);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and returning the query to the pool both run even if reading a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reports that no custom type converters are needed. Every field maps to a long, an int or a
     * string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
