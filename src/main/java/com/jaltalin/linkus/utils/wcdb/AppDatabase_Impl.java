/*
 * Defines the Room-backed SQLite database for the app's sixteen entity tables. It creates and
 * drops those tables, checks the on-disk schema against the expected columns, keys and indices,
 * and hands out one lazily built DAO per entity. Room drives the open path: createOpenHelper wires
 * a RoomOpenHelper delegate, and SQLite calls that delegate's createAllTables, onValidateSchema
 * and onOpen as the file is created, upgraded or opened. The same sixteen table names appear in
 * clearAllTables, the invalidation tracker, createAllTables, dropAllTables and onValidateSchema,
 * so a table added in one place must be added to all five. DAO getters cache their DAOs in
 * volatile fields and use the database instance as a shared lock.
 */
package com.jaltalin.linkus.utils.wcdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jaltalin.linkus.utils.wcdb.dao.ConferenceDao;
import com.jaltalin.linkus.utils.wcdb.dao.ConferenceDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.ContactsDao;
import com.jaltalin.linkus.utils.wcdb.dao.ContactsDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.ContactsVersionDao;
import com.jaltalin.linkus.utils.wcdb.dao.ContactsVersionDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.ExtGroupDao;
import com.jaltalin.linkus.utils.wcdb.dao.ExtGroupDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.ExtensionDao;
import com.jaltalin.linkus.utils.wcdb.dao.ExtensionDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.LinkedIdDao;
import com.jaltalin.linkus.utils.wcdb.dao.LinkedIdDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.LoginResultDao;
import com.jaltalin.linkus.utils.wcdb.dao.LoginResultDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.PBCRefVersionDao;
import com.jaltalin.linkus.utils.wcdb.dao.PBCRefVersionDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.PSeriesPresenceDao;
import com.jaltalin.linkus.utils.wcdb.dao.PSeriesPresenceDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.PSeriesUserInfoDao;
import com.jaltalin.linkus.utils.wcdb.dao.PSeriesUserInfoDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.PhoneBookContactsRefDao;
import com.jaltalin.linkus.utils.wcdb.dao.PhoneBookContactsRefDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.PhoneBookDao;
import com.jaltalin.linkus.utils.wcdb.dao.PhoneBookDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.PresenceDao;
import com.jaltalin.linkus.utils.wcdb.dao.PresenceDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.RouteDao;
import com.jaltalin.linkus.utils.wcdb.dao.RouteDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.SettingConfDao;
import com.jaltalin.linkus.utils.wcdb.dao.SettingConfDaoImpl;
import com.jaltalin.linkus.utils.wcdb.dao.VersionDao;
import com.jaltalin.linkus.utils.wcdb.dao.VersionDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class that Room instantiates for AppDatabase. Every DAO it returns is built
 * with this instance, so all DAOs share its open helper, transaction state and invalidation
 * tracker. The class is final, so schema behavior changes here or in the entity models, not
 * through subclassing.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached ConferenceDao, null until getConferenceDao first runs. It is volatile so that the
     * getter's unlocked null check sees a fully constructed instance when another thread has just
     * published it.
     */
    private volatile ConferenceDao conferenceDao;

    /**
     * Cached ExtensionDao. getExtensionDao sets it once, and every later call returns it without
     * locking.
     */
    private volatile ExtensionDao extensionDao;

    /**
     * Cached LinkedIdDao, created on demand in getLinkedIdDao.
     */
    private volatile LinkedIdDao linkedIdDao;

    /**
     * Cached LoginResultDao, created on demand in getLoginResultDao.
     */
    private volatile LoginResultDao loginResultDao;

    /**
     * Cached PresenceDao, filled by getPresenceDao under the instance lock.
     */
    private volatile PresenceDao presenceDao;

    /**
     * Cached RouteDao, filled by getRouteDao under the instance lock.
     */
    private volatile RouteDao routeDao;

    /**
     * Cached SettingConfDao, built lazily by getSettingConfDao.
     */
    private volatile SettingConfDao settingConfDao;

    /**
     * Cached VersionDao, built lazily by getVersionDao.
     */
    private volatile VersionDao versionDao;

    /**
     * Cached ContactsDao, built lazily by getContactsDao.
     */
    private volatile ContactsDao contactsDao;

    /**
     * Cached ContactsVersionDao, built lazily by getContactsVersionDao.
     */
    private volatile ContactsVersionDao contactsVersionDao;

    /**
     * Cached PSeriesPresenceDao, built lazily by getPSeriesPresenceDao.
     */
    private volatile PSeriesPresenceDao pSeriesPresenceDao;

    /**
     * Cached PSeriesUserInfoDao, built lazily by getPSeriesUserInfoDao.
     */
    private volatile PSeriesUserInfoDao pSeriesUserInfoDao;

    /**
     * Cached ExtGroupDao, built lazily by getExtGroupDao.
     */
    private volatile ExtGroupDao extGroupDao;

    /**
     * Cached PhoneBookDao, built lazily by getPhoneBookDao.
     */
    private volatile PhoneBookDao phoneBookDao;

    /**
     * Cached PhoneBookContactsRefDao, built lazily by getPhoneBookContactsRefDao.
     */
    private volatile PhoneBookContactsRefDao phoneBookContactsRefDao;

    /**
     * Cached PBCRefVersionDao, built lazily by getPBCRefVersionDao. Like the other fifteen DAO
     * fields, nothing in this class sets it back to null, so one instance serves the database for
     * its whole life.
     */
    private volatile PBCRefVersionDao pbcRefVersionDao;

    /**
     * Empties every entity table while keeping the schema, then compacts the file. The sixteen
     * DELETE statements run in one transaction. If, for example, the eighth DELETE throws,
     * setTransactionSuccessful is never reached and the first seven are rolled back, so the tables
     * are all emptied or all left as they were. The checkpoint and VACUUM in the finally block run
     * in both cases. room_master_table is not touched, so the stored identity hash survives and
     * the next open still passes the identity check.
     */
    @Override
    public void clearAllTables() {
        // Rejects calls from the Android main thread, because deleting every row and vacuuming the
        // file can take long enough to freeze the UI. Room's check throws IllegalStateException
        // there, unless main-thread queries were allowed when the database was built.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction is started through Room rather than directly on _db so that Room's
            // own transaction bookkeeping sees it. All sixteen deletes below then share this
            // single transaction.
            super.beginTransaction();
            // The DELETE statements have no WHERE clause, and no table declares foreign keys, so
            // the order of the statements does not affect constraints. A new table needs a
            // matching DELETE here, or its rows will survive a clear.
            _db.execSQL("DELETE FROM `conference`");
            _db.execSQL("DELETE FROM `extension`");
            _db.execSQL("DELETE FROM `route`");
            _db.execSQL("DELETE FROM `clientversion`");
            _db.execSQL("DELETE FROM `contacts_version`");
            _db.execSQL("DELETE FROM `linkedid`");
            _db.execSQL("DELETE FROM `login_result`");
            _db.execSQL("DELETE FROM `presence`");
            _db.execSQL("DELETE FROM `settingconf`");
            // contacts is emptied by the same full-table delete even though its primary key spans
            // two columns; the key shape does not matter when every row goes.
            _db.execSQL("DELETE FROM `contacts`");
            _db.execSQL("DELETE FROM `pseriespresence`");
            _db.execSQL("DELETE FROM `pseriesuserinfo`");
            _db.execSQL("DELETE FROM `extgroup`");
            _db.execSQL("DELETE FROM `phonebook`");
            // Only the rows of phonebook_contacts_ref are removed. Its two indices stay defined
            // and simply become empty along with the table.
            _db.execSQL("DELETE FROM `phonebook_contacts_ref`");
            _db.execSQL("DELETE FROM `pb_contacts_ref_version`");
            // Marks the transaction for commit. This line is reached only if all sixteen deletes
            // returned without throwing; without it, endTransaction below would roll every delete
            // back.
            super.setTransactionSuccessful();
        } finally {
            // Commits or rolls back depending on whether setTransactionSuccessful ran. Room's
            // endTransaction also asks the invalidation tracker to check for changed tables once
            // no transaction is left open, and that is how observers of these tables learn they
            // were emptied.
            super.endTransaction();
            // Flush the WAL and reclaim space once no transaction is active
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses to run VACUUM inside a transaction, so this step is skipped while a
            // transaction is still active on the connection, for example one the caller opened
            // around clearAllTables. In that case the deletes are left to the outer transaction
            // and the file is not compacted.
            if (!_db.inTransaction()) {
                // VACUUM rewrites the database file without its freed pages, so the space taken by
                // the deleted rows is returned to the file system instead of being kept for reuse.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Builds the tracker Room uses to tell observable queries which tables changed. Room resolves
     * the table names an observer asks for against the names given here, so every entity table
     * must appear in the list passed below. The tracker is created once per database, and onOpen
     * prepares it on the live connection.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty because no table here is an FTS virtual table, so there are no shadow tables to
        // map back to a content table.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // Empty because the database declares no views, so no view name needs to expand into the
        // tables it reads.
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The table names are listed in the same order as in createAllTables, dropAllTables and
        // clearAllTables. Keeping the lists aligned makes a missing entry easy to spot when the
        // schema changes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "conference","extension","route","clientversion","contacts_version","linkedid","login_result","presence","settingconf","contacts","pseriespresence","pseriesuserinfo","extgroup","phonebook","phonebook_contacts_ref","pb_contacts_ref_version");
    }

    /**
     * Builds the SupportSQLiteOpenHelper through which every read and write reaches SQLite. The
     * RoomOpenHelper callback defined here is what the helper calls when the file is first
     * created, upgraded, downgraded or opened, so table creation, destructive rebuilds and schema
     * checks all start from this method.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built for schema version 9. A file that stores a lower version goes
        // through the migrations configured in the Room builder. The identity hash passed after
        // the delegate is compared with the one stored in room_master_table, so a schema change
        // made without a version bump is caught on open. The second hash is accepted as an older
        // form of the same identity.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
            // Runs on a brand-new file, and again after dropAllTables during a destructive
            // rebuild, to create every table, the two indices and the master row. Every statement
            // uses IF NOT EXISTS, so a table that already exists is left as it is instead of
            // causing an error. The DDL must match the TableInfo built in onValidateSchema column
            // for column, because Room validates right after creating the file.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // In conference only in_meeting is NOT NULL. _id is an AUTOINCREMENT rowid alias,
                // so SQLite hands out ids that are not reused after rows are deleted, even once
                // clearAllTables has emptied the table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `conference` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `conference_id` TEXT, `name` TEXT, `admin` TEXT, `update_time` TEXT, `in_meeting` INTEGER NOT NULL, `member` TEXT, `original_member` TEXT)");
                // extension stores names next to several derived search columns. extId and
                // photoVersion are NOT NULL integers; every other value column may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `extension` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `email` TEXT, `photoVersion` INTEGER NOT NULL, `photoUri` TEXT, `ext` TEXT, `mobile` TEXT, `name` TEXT, `presenceInfo` TEXT, `imId` TEXT, `callerid` TEXT, `ossphotoaddr` TEXT, `extId` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `sortLetters` TEXT, `displayNamePinyin` TEXT, `displayNamePinyinNum` TEXT, `displayNameAcronym` TEXT, `displayNameAcronymNum` TEXT, `displayNamePinyinPosition` TEXT, `extGroup` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `route` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `prefix` TEXT, `custom` TEXT)");
                // clientversion is the table that validation ties to VersionModel. clientVersion
                // is its only NOT NULL value column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `clientversion` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `clientVersion` INTEGER NOT NULL, `updateTime` TEXT, `imStatus` TEXT)");
                // contacts_version declares its id NOT NULL as well as AUTOINCREMENT. reachLimit
                // and contactsGroup get DEFAULT 0, so an insert that leaves out either column
                // still satisfies its NOT NULL rule.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `contacts_version` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `companyPermission` TEXT, `companyMaxId` INTEGER NOT NULL, `delCompanyMaxId` INTEGER NOT NULL, `delCompanyMinId` INTEGER NOT NULL, `companyUpdateTime` INTEGER NOT NULL, `personalMaxId` INTEGER NOT NULL, `delPersonalMaxId` INTEGER NOT NULL, `delPersonalMinId` INTEGER NOT NULL, `personalUpdateTime` INTEGER NOT NULL, `reachLimit` INTEGER NOT NULL DEFAULT 0, `contactsGroup` INTEGER NOT NULL DEFAULT 0)");
                // startTimestamp is a nullable INTEGER, unlike state and noticationStatus, so a
                // missing start time is stored as NULL rather than 0.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `linkedid` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `linked_id` TEXT, `state` INTEGER NOT NULL, `noticationStatus` INTEGER NOT NULL, `startTimestamp` INTEGER)");
                // Nearly every login_result column is nullable TEXT. Apart from the id key, only
                // supportVersion, supportMultiCall and pApiVersion are integers, and all three are
                // NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `login_result` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `os` TEXT, `sn` TEXT, `version` TEXT, `srveaskey` TEXT, `recordcode` TEXT, `sipport` TEXT, `sippasswd` TEXT, `sipAddress` TEXT, `sipmappingport` TEXT, `timezone` TEXT, `registername` TEXT, `userName` TEXT, `transport` TEXT, `strp` TEXT, `firebase` TEXT, `supportpresence` TEXT, `showPrivacyPolicy` TEXT, `imId` TEXT, `imToken` TEXT, `imAppkey` TEXT, `imType` TEXT, `imStatus` TEXT, `imRevokeTime` TEXT, `imFileSize` TEXT, `lcsLogin` TEXT, `registerIp` TEXT, `registerPort` TEXT, `pcLogin` TEXT, `strongPwd` TEXT, `realIpAddr` TEXT, `apiversion` TEXT, `supportVersion` INTEGER NOT NULL, `serverType` TEXT, `nameDisplayFmt` TEXT, `gdprConfirmTime` TEXT, `supportMultiCall` INTEGER NOT NULL, `ctlRecord` TEXT, `firstStartTime` TEXT, `codec` TEXT, `pApiVersion` INTEGER NOT NULL, `phoneBookStatus` TEXT, `viewRecord` TEXT)");
                // Every value column of presence is nullable TEXT. The always, no-answer and busy
                // groups each repeat the same seven transfer columns under the a, n and b
                // prefixes.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `presence` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ext_id` TEXT, `current_id` TEXT, `presence_id` TEXT, `state_info` TEXT, `alwaysforward` TEXT, `atransferto` TEXT, `atransfernum` TEXT, `atransferext` TEXT, `atransferprefix` TEXT, `atransferqueue` TEXT, `atransferringgroup` TEXT, `atransferivr` TEXT, `noanswerforward` TEXT, `ntransferto` TEXT, `ntransfernum` TEXT, `ntransferext` TEXT, `ntransferprefix` TEXT, `ntransferqueue` TEXT, `ntransferringgroup` TEXT, `ntransferivr` TEXT, `busyforward` TEXT, `btransferto` TEXT, `btransfernum` TEXT, `btransferext` TEXT, `btransferprefix` TEXT, `btransferqueue` TEXT, `btransferringgroup` TEXT, `btransferivr` TEXT, `dnd` TEXT, `ringing_priority1` TEXT, `ringing_priority2` TEXT, `extension` TEXT)");
                // ringtimeout is the only NOT NULL column in settingconf. Every column name,
                // including btrandferto and btrandferext, must stay exactly as written, because
                // onValidateSchema compares columns by name.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `settingconf` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `callwaiting` TEXT, `dnd` TEXT, `ringtimeout` INTEGER NOT NULL, `mobile` TEXT, `alwaysforward` TEXT, `atransferto` TEXT, `atransferext` TEXT, `atransfernum` TEXT, `atransferprefix` TEXT, `busyforward` TEXT, `btrandferto` TEXT, `btrandferext` TEXT, `btransfernum` TEXT, `btransferprefix` TEXT, `noanswerforward` TEXT, `ntransferto` TEXT, `ntransferext` TEXT, `ntransferprefix` TEXT, `ntransfernum` TEXT, `ringingpriorty` TEXT)");
                // contacts has no AUTOINCREMENT. Rows are keyed by the pair (id, contactsType), so
                // the same id may appear once per contactsType, and the caller must supply both
                // values. dataType has a default of 0 but, unlike the defaults in
                // contacts_version, stays nullable.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`id` INTEGER NOT NULL, `contactsType` INTEGER NOT NULL, `firstname` TEXT, `lastname` TEXT, `sortLetters` TEXT, `displayName` TEXT, `displayNamePinyin` TEXT, `displayNamePinyinNum` TEXT, `displayNameAcronym` TEXT, `displayNameAcronymNum` TEXT, `displayNamePinyinPosition` TEXT, `company` TEXT, `mobile` TEXT, `mobile2` TEXT, `businessnum` TEXT, `businessnum2` TEXT, `homenum` TEXT, `homenum2` TEXT, `othernum` TEXT, `businessfax` TEXT, `homefax` TEXT, `country` TEXT, `city` TEXT, `zipcode` TEXT, `state` TEXT, `email` TEXT, `street` TEXT, `dataType` INTEGER DEFAULT 0, `remark` TEXT, PRIMARY KEY(`id`, `contactsType`))");
                // Each forwarding rule (in and ex, always, no-answer and busy) has an enb_ flag
                // stored as a NOT NULL INTEGER plus five nullable TEXT details. The ring and
                // client flags follow the same NOT NULL INTEGER pattern.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `pseriespresence` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `status` TEXT, `status_text` TEXT, `information` TEXT, `enb_in_always_forward` INTEGER NOT NULL, `in_always_forward_dest` TEXT, `in_always_forward_prefix` TEXT, `in_always_forward_text` TEXT, `in_always_forward_value` TEXT, `in_always_forward_num` TEXT, `enb_in_no_answer_forward` INTEGER NOT NULL, `in_no_answer_forward_dest` TEXT, `in_no_answer_forward_prefix` TEXT, `in_no_answer_forward_text` TEXT, `in_no_answer_forward_value` TEXT, `in_no_answer_forward_num` TEXT, `enb_in_busy_forward` INTEGER NOT NULL, `in_busy_forward_dest` TEXT, `in_busy_forward_prefix` TEXT, `in_busy_forward_text` TEXT, `in_busy_forward_value` TEXT, `in_busy_forward_num` TEXT, `enb_ex_always_forward` INTEGER NOT NULL, `ex_always_forward_dest` TEXT, `ex_always_forward_prefix` TEXT, `ex_always_forward_text` TEXT, `ex_always_forward_value` TEXT, `ex_always_forward_num` TEXT, `enb_ex_no_answer_forward` INTEGER NOT NULL, `ex_no_answer_forward_dest` TEXT, `ex_no_answer_forward_prefix` TEXT, `ex_no_answer_forward_text` TEXT, `ex_no_answer_forward_value` TEXT, `ex_no_answer_forward_num` TEXT, `enb_ex_busy_forward` INTEGER NOT NULL, `ex_busy_forward_dest` TEXT, `ex_busy_forward_prefix` TEXT, `ex_busy_forward_text` TEXT, `ex_busy_forward_value` TEXT, `ex_busy_forward_num` TEXT, `enb_ring1_endpoints` INTEGER NOT NULL, `enb_ring1_mobile_client` INTEGER NOT NULL, `enb_ring1_desktop_client` INTEGER NOT NULL, `enb_ring1_web_client` INTEGER NOT NULL, `enb_ring2_endpoints` INTEGER NOT NULL, `enb_ring2_mobile_client` INTEGER NOT NULL, `enb_ring2_desktop_client` INTEGER NOT NULL, `enb_ring2_web_client` INTEGER NOT NULL, `enb_ring_mobile` INTEGER NOT NULL, `mobile_prefix` TEXT, `mobile_number` TEXT, `dynamic_agent_action` TEXT, `ring_timeout` INTEGER NOT NULL, `vm_greeting` TEXT, `client_push_notify` INTEGER NOT NULL)");
                // pseriesuserinfo uses a plain NOT NULL id primary key without AUTOINCREMENT, so
                // the id comes from the inserted row. Every enb_ flag, plus
                // show_unregistered_extensions and temporary_presence_expire_time, is a NOT NULL
                // integer.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `pseriesuserinfo` (`id` INTEGER NOT NULL, `number` TEXT, `first_name` TEXT, `last_name` TEXT, `caller_id_name` TEXT, `email_addr` TEXT, `mobile_number` TEXT, `presence_status` TEXT, `presence_information` TEXT, `temporary_presence_expire_time` INTEGER NOT NULL, `temporary_presence_expire_at` TEXT, `show_unregistered_extensions` INTEGER NOT NULL, `enb_email_pwd_chg` INTEGER NOT NULL, `enb_vm` INTEGER NOT NULL, `enb_vm_pin` INTEGER NOT NULL, `vm_pin` TEXT, `new_vm_notify` TEXT, `after_vm_notify` TEXT, `vm_greeting` TEXT, `presence_status_text` TEXT, `photo` TEXT, `oss_photo` TEXT, `emergency_caller_id` TEXT, `enb_email_miss_call` INTEGER NOT NULL, `enb_call_screening` INTEGER NOT NULL, `vm_language` TEXT, `enb_vm_press5` INTEGER NOT NULL, `enb_vm_play_datetime` INTEGER NOT NULL, `enb_vm_play_caller_id` INTEGER NOT NULL, `enb_vm_play_duration` INTEGER NOT NULL, `enb_mobile_client` INTEGER NOT NULL, `enb_desktop_client` INTEGER NOT NULL, `enb_web_client` INTEGER NOT NULL, `presence_office_time_switch` TEXT, `presence_break_time_switch` TEXT, `presence_holiday_switch` TEXT, `presence_other_time_switch` TEXT, `enb_all_busy_mode` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // extgroup is keyed by name, not by id. Inserting a second row with an existing
                // name conflicts, while two rows may share an id value. name is therefore declared
                // NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `extgroup` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `member_select` TEXT, `expanded` INTEGER NOT NULL, `member_ext_id_list` TEXT, PRIMARY KEY(`name`))");
                // phonebook uses its id as a plain primary key. Every numeric column, including
                // permission and sortOrder, is NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `phonebook` (`id` INTEGER NOT NULL, `name` TEXT, `member_select` TEXT, `tag` TEXT, `status` INTEGER NOT NULL, `total` INTEGER NOT NULL, `mgrTotal` INTEGER NOT NULL, `permission` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // phonebook_contacts_ref holds (pid, cid) pairs, and its composite key rejects a
                // duplicate pair. No foreign keys are declared, so nothing in the schema checks
                // that either number exists in another table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `phonebook_contacts_ref` (`pid` INTEGER NOT NULL, `cid` INTEGER NOT NULL, PRIMARY KEY(`pid`, `cid`))");
                // These index names must match the TableInfo.Index entries built in
                // onValidateSchema, because validation compares indices by name, uniqueness and
                // column list.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_phonebook_contacts_ref_pid` ON `phonebook_contacts_ref` (`pid`)");
                // The cid index serves lookups by cid alone, which the (pid, cid) key order cannot
                // serve.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_phonebook_contacts_ref_cid` ON `phonebook_contacts_ref` (`cid`)");
                // reach_limit is NOT NULL with no default, so every insert must supply it. version
                // is free TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `pb_contacts_ref_version` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reach_limit` INTEGER NOT NULL, `version` TEXT)");
                // room_master_table is Room's own bookkeeping table, not an entity. It is left out
                // of clearAllTables, dropAllTables and the invalidation tracker.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash under the fixed id 42. INSERT OR REPLACE overwrites an
                // older row, so after a destructive rebuild the file carries the current hash. On
                // open, RoomOpenHelper compares this value with the hashes given to its
                // constructor.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '68414a5cd2887fea040c6e5f72ee2f74')");
            }

            // Used when Room rebuilds the file destructively, that is, when no migration path
            // exists and destructive fallback is enabled. Every entity table is dropped and
            // createAllTables then runs again, so all stored rows are lost. Dropping a table also
            // removes its indices, so the two phonebook_contacts_ref indices need no statements of
            // their own.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `conference`");
                _db.execSQL("DROP TABLE IF EXISTS `extension`");
                _db.execSQL("DROP TABLE IF EXISTS `route`");
                _db.execSQL("DROP TABLE IF EXISTS `clientversion`");
                _db.execSQL("DROP TABLE IF EXISTS `contacts_version`");
                _db.execSQL("DROP TABLE IF EXISTS `linkedid`");
                _db.execSQL("DROP TABLE IF EXISTS `login_result`");
                _db.execSQL("DROP TABLE IF EXISTS `presence`");
                _db.execSQL("DROP TABLE IF EXISTS `settingconf`");
                _db.execSQL("DROP TABLE IF EXISTS `contacts`");
                _db.execSQL("DROP TABLE IF EXISTS `pseriespresence`");
                _db.execSQL("DROP TABLE IF EXISTS `pseriesuserinfo`");
                _db.execSQL("DROP TABLE IF EXISTS `extgroup`");
                _db.execSQL("DROP TABLE IF EXISTS `phonebook`");
                _db.execSQL("DROP TABLE IF EXISTS `phonebook_contacts_ref`");
                _db.execSQL("DROP TABLE IF EXISTS `pb_contacts_ref_version`");
                // Registered callbacks are told only after all drops have run, so they see a file
                // whose entity tables are already gone. The null check covers a database built
                // with no callbacks.
                if (mCallbacks != null) {
                    // The size is read once and the list is walked by index, so callbacks run in
                    // the order they were registered.
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Called after createAllTables has built a new file, so each registered
            // RoomDatabase.Callback can seed data or run setup during creation. The file-creation
            // path calls it, and a plain reopen of an existing file does not.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on each open once RoomOpenHelper's identity check has passed. It records the
            // live SQLite handle in mDatabase, prepares the invalidation tracker on that handle,
            // and only then lets callbacks run, so their code finds change tracking ready.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is the RoomDatabase field that holds the live connection. Room's own
                // isOpen check and transaction helpers rely on it being set here.
                mDatabase = _db;
                // Sets up the tracker's bookkeeping on this connection. It comes before the
                // callback loop so the tracker is ready when callback code runs.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs before migrations on an existing file. It drops any full-text-search sync
            // triggers so that migration statements can change tables without those triggers
            // firing. This schema defines no FTS tables, so normally there is nothing to drop.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares each entity table's live schema with the expected one and returns at the
            // first difference. For each table it builds a TableInfo from a column map, an empty
            // foreign-key set and an index set, reads the actual TableInfo from the open file, and
            // checks the two for equality. RoomOpenHelper calls this after a fresh create and
            // after migrations. An invalid result makes Room throw with the message built here, so
            // a migration that misses one column stops the open instead of leaving a mismatched
            // table.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each TableInfo.Column gives the name, declared type, NOT NULL flag, position in
                // the primary key (0 when not part of it) and default value. For example, _id is
                // INTEGER, nullable, key position 1 and has no default, which matches `_id INTEGER
                // PRIMARY KEY AUTOINCREMENT` in createAllTables. The number passed to the map is
                // only a starting capacity and does not affect the comparison.
                final HashMap<String, TableInfo.Column> _columnsConference = new HashMap<String, TableInfo.Column>(8);
                _columnsConference.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConference.put("conference_id", new TableInfo.Column("conference_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConference.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConference.put("admin", new TableInfo.Column("admin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConference.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // in_meeting is expected to be NOT NULL. If a migration had created it without NOT
                // NULL, read would report false for this flag and the table would fail validation.
                _columnsConference.put("in_meeting", new TableInfo.Column("in_meeting", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConference.put("member", new TableInfo.Column("member", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConference.put("original_member", new TableInfo.Column("original_member", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys or indices are expected for conference. An index added to the
                // table on disk without being listed here would make the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysConference = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesConference = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoConference = new TableInfo("conference", _columnsConference, _foreignKeysConference, _indicesConference);
                // TableInfo.read asks the open file for this table's actual columns, foreign keys
                // and indices. A table that does not exist comes back with no columns, so it fails
                // the check below.
                final TableInfo _existingConference = TableInfo.read(_db, "conference");
                // TableInfo.equals compares columns, foreign keys and indices. A renamed, added,
                // dropped or retyped column therefore shows up as a mismatch.
                if (!_infoConference.equals(_existingConference)) {
                    // The message names the table and the model class it belongs to, then prints
                    // the expected and found schemas in full so the differing column can be
                    // spotted. Once one table fails, the tables after it are not checked.
                    return new RoomOpenHelper.ValidationResult(false, "conference(com.jaltalin.linkus.model.ConferenceModel).\n"
                            + " Expected:\n" + _infoConference + "\n"
                            + " Found:\n" + _existingConference);
                }
                // In extension, id is the only key column. It is declared nullable because SQLite
                // fills an INTEGER PRIMARY KEY itself on insert.
                final HashMap<String, TableInfo.Column> _columnsExtension = new HashMap<String, TableInfo.Column>(21);
                _columnsExtension.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("photoVersion", new TableInfo.Column("photoVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("photoUri", new TableInfo.Column("photoUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("presenceInfo", new TableInfo.Column("presenceInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("imId", new TableInfo.Column("imId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("callerid", new TableInfo.Column("callerid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("ossphotoaddr", new TableInfo.Column("ossphotoaddr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("extId", new TableInfo.Column("extId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("sortLetters", new TableInfo.Column("sortLetters", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("displayNamePinyin", new TableInfo.Column("displayNamePinyin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("displayNamePinyinNum", new TableInfo.Column("displayNamePinyinNum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("displayNameAcronym", new TableInfo.Column("displayNameAcronym", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("displayNameAcronymNum", new TableInfo.Column("displayNameAcronymNum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("displayNamePinyinPosition", new TableInfo.Column("displayNamePinyinPosition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtension.put("extGroup", new TableInfo.Column("extGroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysExtension = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesExtension = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoExtension = new TableInfo("extension", _columnsExtension, _foreignKeysExtension, _indicesExtension);
                final TableInfo _existingExtension = TableInfo.read(_db, "extension");
                if (!_infoExtension.equals(_existingExtension)) {
                    return new RoomOpenHelper.ValidationResult(false, "extension(com.jaltalin.linkus.model.ExtensionModel).\n"
                            + " Expected:\n" + _infoExtension + "\n"
                            + " Found:\n" + _existingExtension);
                }
                // route expects four columns. Only the _id key is an integer; the other three are
                // nullable TEXT.
                final HashMap<String, TableInfo.Column> _columnsRoute = new HashMap<String, TableInfo.Column>(4);
                _columnsRoute.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRoute.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRoute.put("prefix", new TableInfo.Column("prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRoute.put("custom", new TableInfo.Column("custom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRoute = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRoute = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRoute = new TableInfo("route", _columnsRoute, _foreignKeysRoute, _indicesRoute);
                final TableInfo _existingRoute = TableInfo.read(_db, "route");
                if (!_infoRoute.equals(_existingRoute)) {
                    return new RoomOpenHelper.ValidationResult(false, "route(com.jaltalin.linkus.model.RouteModel).\n"
                            + " Expected:\n" + _infoRoute + "\n"
                            + " Found:\n" + _existingRoute);
                }
                // clientversion is checked against VersionModel, so the table name differs from
                // the model and DAO names. The string clientversion must stay the same in all five
                // table lists.
                final HashMap<String, TableInfo.Column> _columnsClientversion = new HashMap<String, TableInfo.Column>(4);
                _columnsClientversion.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClientversion.put("clientVersion", new TableInfo.Column("clientVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClientversion.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClientversion.put("imStatus", new TableInfo.Column("imStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysClientversion = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesClientversion = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoClientversion = new TableInfo("clientversion", _columnsClientversion, _foreignKeysClientversion, _indicesClientversion);
                final TableInfo _existingClientversion = TableInfo.read(_db, "clientversion");
                if (!_infoClientversion.equals(_existingClientversion)) {
                    return new RoomOpenHelper.ValidationResult(false, "clientversion(com.jaltalin.linkus.model.VersionModel).\n"
                            + " Expected:\n" + _infoClientversion + "\n"
                            + " Found:\n" + _existingClientversion);
                }
                // contacts_version and pb_contacts_ref_version are the two tables whose
                // AUTOINCREMENT id is also declared NOT NULL. That is why this id column is
                // checked with notNull set to true, unlike the key of conference or extension.
                final HashMap<String, TableInfo.Column> _columnsContactsVersion = new HashMap<String, TableInfo.Column>(12);
                _columnsContactsVersion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContactsVersion.put("companyPermission", new TableInfo.Column("companyPermission", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContactsVersion.put("companyMaxId", new TableInfo.Column("companyMaxId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContactsVersion.put("delCompanyMaxId", new TableInfo.Column("delCompanyMaxId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContactsVersion.put("delCompanyMinId", new TableInfo.Column("delCompanyMinId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContactsVersion.put("companyUpdateTime", new TableInfo.Column("companyUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContactsVersion.put("personalMaxId", new TableInfo.Column("personalMaxId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContactsVersion.put("delPersonalMaxId", new TableInfo.Column("delPersonalMaxId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContactsVersion.put("delPersonalMinId", new TableInfo.Column("delPersonalMinId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContactsVersion.put("personalUpdateTime", new TableInfo.Column("personalUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The expected default "0" is given as text, matching DEFAULT 0 in the DDL. For
                // example, if a migration had added reachLimit without DEFAULT 0, read would find
                // no default, the expected "0" would not match, and the table would fail
                // validation.
                _columnsContactsVersion.put("reachLimit", new TableInfo.Column("reachLimit", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsContactsVersion.put("contactsGroup", new TableInfo.Column("contactsGroup", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContactsVersion = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesContactsVersion = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoContactsVersion = new TableInfo("contacts_version", _columnsContactsVersion, _foreignKeysContactsVersion, _indicesContactsVersion);
                final TableInfo _existingContactsVersion = TableInfo.read(_db, "contacts_version");
                if (!_infoContactsVersion.equals(_existingContactsVersion)) {
                    return new RoomOpenHelper.ValidationResult(false, "contacts_version(com.jaltalin.linkus.model.ContactsVersionModel).\n"
                            + " Expected:\n" + _infoContactsVersion + "\n"
                            + " Found:\n" + _existingContactsVersion);
                }
                // startTimestamp is the only INTEGER value column in linkedid that may be null.
                // Its notNull flag is false, while state and noticationStatus are true.
                final HashMap<String, TableInfo.Column> _columnsLinkedid = new HashMap<String, TableInfo.Column>(5);
                _columnsLinkedid.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLinkedid.put("linked_id", new TableInfo.Column("linked_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLinkedid.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLinkedid.put("noticationStatus", new TableInfo.Column("noticationStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLinkedid.put("startTimestamp", new TableInfo.Column("startTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLinkedid = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLinkedid = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLinkedid = new TableInfo("linkedid", _columnsLinkedid, _foreignKeysLinkedid, _indicesLinkedid);
                final TableInfo _existingLinkedid = TableInfo.read(_db, "linkedid");
                if (!_infoLinkedid.equals(_existingLinkedid)) {
                    return new RoomOpenHelper.ValidationResult(false, "linkedid(com.jaltalin.linkus.model.LinkedIdModel).\n"
                            + " Expected:\n" + _infoLinkedid + "\n"
                            + " Found:\n" + _existingLinkedid);
                }
                // login_result expects 43 columns: the id key, three NOT NULL integers and 39
                // nullable TEXT columns.
                final HashMap<String, TableInfo.Column> _columnsLoginResult = new HashMap<String, TableInfo.Column>(43);
                _columnsLoginResult.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("os", new TableInfo.Column("os", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("sn", new TableInfo.Column("sn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("srveaskey", new TableInfo.Column("srveaskey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("recordcode", new TableInfo.Column("recordcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("sipport", new TableInfo.Column("sipport", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("sippasswd", new TableInfo.Column("sippasswd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("sipAddress", new TableInfo.Column("sipAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("sipmappingport", new TableInfo.Column("sipmappingport", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("timezone", new TableInfo.Column("timezone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("registername", new TableInfo.Column("registername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("transport", new TableInfo.Column("transport", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("strp", new TableInfo.Column("strp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("firebase", new TableInfo.Column("firebase", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("supportpresence", new TableInfo.Column("supportpresence", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("showPrivacyPolicy", new TableInfo.Column("showPrivacyPolicy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("imId", new TableInfo.Column("imId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("imToken", new TableInfo.Column("imToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("imAppkey", new TableInfo.Column("imAppkey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("imType", new TableInfo.Column("imType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("imStatus", new TableInfo.Column("imStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("imRevokeTime", new TableInfo.Column("imRevokeTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("imFileSize", new TableInfo.Column("imFileSize", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("lcsLogin", new TableInfo.Column("lcsLogin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("registerIp", new TableInfo.Column("registerIp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("registerPort", new TableInfo.Column("registerPort", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("pcLogin", new TableInfo.Column("pcLogin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("strongPwd", new TableInfo.Column("strongPwd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("realIpAddr", new TableInfo.Column("realIpAddr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("apiversion", new TableInfo.Column("apiversion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("supportVersion", new TableInfo.Column("supportVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("serverType", new TableInfo.Column("serverType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("nameDisplayFmt", new TableInfo.Column("nameDisplayFmt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("gdprConfirmTime", new TableInfo.Column("gdprConfirmTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("supportMultiCall", new TableInfo.Column("supportMultiCall", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("ctlRecord", new TableInfo.Column("ctlRecord", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("firstStartTime", new TableInfo.Column("firstStartTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("codec", new TableInfo.Column("codec", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("pApiVersion", new TableInfo.Column("pApiVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("phoneBookStatus", new TableInfo.Column("phoneBookStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginResult.put("viewRecord", new TableInfo.Column("viewRecord", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLoginResult = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLoginResult = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLoginResult = new TableInfo("login_result", _columnsLoginResult, _foreignKeysLoginResult, _indicesLoginResult);
                final TableInfo _existingLoginResult = TableInfo.read(_db, "login_result");
                if (!_infoLoginResult.equals(_existingLoginResult)) {
                    return new RoomOpenHelper.ValidationResult(false, "login_result(com.jaltalin.linkus.model.LoginResultModel).\n"
                            + " Expected:\n" + _infoLoginResult + "\n"
                            + " Found:\n" + _existingLoginResult);
                }
                // presence expects 33 columns: the _id key and 32 nullable TEXT columns, so the
                // notNull flag is false for every column here.
                final HashMap<String, TableInfo.Column> _columnsPresence = new HashMap<String, TableInfo.Column>(33);
                _columnsPresence.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("ext_id", new TableInfo.Column("ext_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("current_id", new TableInfo.Column("current_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("presence_id", new TableInfo.Column("presence_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("state_info", new TableInfo.Column("state_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("alwaysforward", new TableInfo.Column("alwaysforward", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("atransferto", new TableInfo.Column("atransferto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("atransfernum", new TableInfo.Column("atransfernum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("atransferext", new TableInfo.Column("atransferext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("atransferprefix", new TableInfo.Column("atransferprefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("atransferqueue", new TableInfo.Column("atransferqueue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("atransferringgroup", new TableInfo.Column("atransferringgroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("atransferivr", new TableInfo.Column("atransferivr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("noanswerforward", new TableInfo.Column("noanswerforward", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("ntransferto", new TableInfo.Column("ntransferto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("ntransfernum", new TableInfo.Column("ntransfernum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("ntransferext", new TableInfo.Column("ntransferext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("ntransferprefix", new TableInfo.Column("ntransferprefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("ntransferqueue", new TableInfo.Column("ntransferqueue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("ntransferringgroup", new TableInfo.Column("ntransferringgroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("ntransferivr", new TableInfo.Column("ntransferivr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("busyforward", new TableInfo.Column("busyforward", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("btransferto", new TableInfo.Column("btransferto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("btransfernum", new TableInfo.Column("btransfernum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("btransferext", new TableInfo.Column("btransferext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("btransferprefix", new TableInfo.Column("btransferprefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("btransferqueue", new TableInfo.Column("btransferqueue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("btransferringgroup", new TableInfo.Column("btransferringgroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("btransferivr", new TableInfo.Column("btransferivr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("dnd", new TableInfo.Column("dnd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("ringing_priority1", new TableInfo.Column("ringing_priority1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("ringing_priority2", new TableInfo.Column("ringing_priority2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPresence.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPresence = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPresence = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPresence = new TableInfo("presence", _columnsPresence, _foreignKeysPresence, _indicesPresence);
                final TableInfo _existingPresence = TableInfo.read(_db, "presence");
                if (!_infoPresence.equals(_existingPresence)) {
                    return new RoomOpenHelper.ValidationResult(false, "presence(com.jaltalin.linkus.model.PresenceModel).\n"
                            + " Expected:\n" + _infoPresence + "\n"
                            + " Found:\n" + _existingPresence);
                }
                // settingconf expects 21 columns. ringtimeout is the only one checked as NOT NULL,
                // and every name is compared exactly as spelled in the DDL.
                final HashMap<String, TableInfo.Column> _columnsSettingconf = new HashMap<String, TableInfo.Column>(21);
                _columnsSettingconf.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("callwaiting", new TableInfo.Column("callwaiting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("dnd", new TableInfo.Column("dnd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("ringtimeout", new TableInfo.Column("ringtimeout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("alwaysforward", new TableInfo.Column("alwaysforward", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("atransferto", new TableInfo.Column("atransferto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("atransferext", new TableInfo.Column("atransferext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("atransfernum", new TableInfo.Column("atransfernum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("atransferprefix", new TableInfo.Column("atransferprefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("busyforward", new TableInfo.Column("busyforward", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("btrandferto", new TableInfo.Column("btrandferto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("btrandferext", new TableInfo.Column("btrandferext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("btransfernum", new TableInfo.Column("btransfernum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("btransferprefix", new TableInfo.Column("btransferprefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("noanswerforward", new TableInfo.Column("noanswerforward", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("ntransferto", new TableInfo.Column("ntransferto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("ntransferext", new TableInfo.Column("ntransferext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("ntransferprefix", new TableInfo.Column("ntransferprefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("ntransfernum", new TableInfo.Column("ntransfernum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSettingconf.put("ringingpriorty", new TableInfo.Column("ringingpriorty", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSettingconf = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSettingconf = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSettingconf = new TableInfo("settingconf", _columnsSettingconf, _foreignKeysSettingconf, _indicesSettingconf);
                final TableInfo _existingSettingconf = TableInfo.read(_db, "settingconf");
                if (!_infoSettingconf.equals(_existingSettingconf)) {
                    return new RoomOpenHelper.ValidationResult(false, "settingconf(com.jaltalin.linkus.model.SettingConfModel).\n"
                            + " Expected:\n" + _infoSettingconf + "\n"
                            + " Found:\n" + _existingSettingconf);
                }
                // contacts has no AUTOINCREMENT, so both key columns are checked as NOT NULL and
                // must be supplied on insert.
                final HashMap<String, TableInfo.Column> _columnsContacts = new HashMap<String, TableInfo.Column>(29);
                // Key positions 1 and 2 describe PRIMARY KEY(id, contactsType). Swapping the
                // positions would expect the key in the other order, and the existing table would
                // fail validation.
                _columnsContacts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("contactsType", new TableInfo.Column("contactsType", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("firstname", new TableInfo.Column("firstname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("lastname", new TableInfo.Column("lastname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("sortLetters", new TableInfo.Column("sortLetters", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("displayNamePinyin", new TableInfo.Column("displayNamePinyin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("displayNamePinyinNum", new TableInfo.Column("displayNamePinyinNum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("displayNameAcronym", new TableInfo.Column("displayNameAcronym", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("displayNameAcronymNum", new TableInfo.Column("displayNameAcronymNum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("displayNamePinyinPosition", new TableInfo.Column("displayNamePinyinPosition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("mobile2", new TableInfo.Column("mobile2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("businessnum", new TableInfo.Column("businessnum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("businessnum2", new TableInfo.Column("businessnum2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("homenum", new TableInfo.Column("homenum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("homenum2", new TableInfo.Column("homenum2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("othernum", new TableInfo.Column("othernum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("businessfax", new TableInfo.Column("businessfax", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("homefax", new TableInfo.Column("homefax", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("zipcode", new TableInfo.Column("zipcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("street", new TableInfo.Column("street", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // dataType expects a default of "0" but stays nullable, so an insert that
                // explicitly passes null still stores NULL.
                _columnsContacts.put("dataType", new TableInfo.Column("dataType", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesContacts = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoContacts = new TableInfo("contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
                final TableInfo _existingContacts = TableInfo.read(_db, "contacts");
                if (!_infoContacts.equals(_existingContacts)) {
                    return new RoomOpenHelper.ValidationResult(false, "contacts(com.jaltalin.linkus.model.ContactsModel).\n"
                            + " Expected:\n" + _infoContacts + "\n"
                            + " Found:\n" + _existingContacts);
                }
                // pseriespresence expects 55 columns. Every enb_ flag, plus ring_timeout and
                // client_push_notify, is checked as a NOT NULL INTEGER.
                final HashMap<String, TableInfo.Column> _columnsPseriespresence = new HashMap<String, TableInfo.Column>(55);
                _columnsPseriespresence.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("status_text", new TableInfo.Column("status_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("information", new TableInfo.Column("information", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_in_always_forward", new TableInfo.Column("enb_in_always_forward", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_always_forward_dest", new TableInfo.Column("in_always_forward_dest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_always_forward_prefix", new TableInfo.Column("in_always_forward_prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_always_forward_text", new TableInfo.Column("in_always_forward_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_always_forward_value", new TableInfo.Column("in_always_forward_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_always_forward_num", new TableInfo.Column("in_always_forward_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_in_no_answer_forward", new TableInfo.Column("enb_in_no_answer_forward", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_no_answer_forward_dest", new TableInfo.Column("in_no_answer_forward_dest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_no_answer_forward_prefix", new TableInfo.Column("in_no_answer_forward_prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_no_answer_forward_text", new TableInfo.Column("in_no_answer_forward_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_no_answer_forward_value", new TableInfo.Column("in_no_answer_forward_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_no_answer_forward_num", new TableInfo.Column("in_no_answer_forward_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_in_busy_forward", new TableInfo.Column("enb_in_busy_forward", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_busy_forward_dest", new TableInfo.Column("in_busy_forward_dest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_busy_forward_prefix", new TableInfo.Column("in_busy_forward_prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_busy_forward_text", new TableInfo.Column("in_busy_forward_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_busy_forward_value", new TableInfo.Column("in_busy_forward_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("in_busy_forward_num", new TableInfo.Column("in_busy_forward_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_ex_always_forward", new TableInfo.Column("enb_ex_always_forward", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_always_forward_dest", new TableInfo.Column("ex_always_forward_dest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_always_forward_prefix", new TableInfo.Column("ex_always_forward_prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_always_forward_text", new TableInfo.Column("ex_always_forward_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_always_forward_value", new TableInfo.Column("ex_always_forward_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_always_forward_num", new TableInfo.Column("ex_always_forward_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_ex_no_answer_forward", new TableInfo.Column("enb_ex_no_answer_forward", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_no_answer_forward_dest", new TableInfo.Column("ex_no_answer_forward_dest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_no_answer_forward_prefix", new TableInfo.Column("ex_no_answer_forward_prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_no_answer_forward_text", new TableInfo.Column("ex_no_answer_forward_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_no_answer_forward_value", new TableInfo.Column("ex_no_answer_forward_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_no_answer_forward_num", new TableInfo.Column("ex_no_answer_forward_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_ex_busy_forward", new TableInfo.Column("enb_ex_busy_forward", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_busy_forward_dest", new TableInfo.Column("ex_busy_forward_dest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_busy_forward_prefix", new TableInfo.Column("ex_busy_forward_prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_busy_forward_text", new TableInfo.Column("ex_busy_forward_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_busy_forward_value", new TableInfo.Column("ex_busy_forward_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ex_busy_forward_num", new TableInfo.Column("ex_busy_forward_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_ring1_endpoints", new TableInfo.Column("enb_ring1_endpoints", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_ring1_mobile_client", new TableInfo.Column("enb_ring1_mobile_client", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_ring1_desktop_client", new TableInfo.Column("enb_ring1_desktop_client", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_ring1_web_client", new TableInfo.Column("enb_ring1_web_client", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_ring2_endpoints", new TableInfo.Column("enb_ring2_endpoints", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_ring2_mobile_client", new TableInfo.Column("enb_ring2_mobile_client", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_ring2_desktop_client", new TableInfo.Column("enb_ring2_desktop_client", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_ring2_web_client", new TableInfo.Column("enb_ring2_web_client", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("enb_ring_mobile", new TableInfo.Column("enb_ring_mobile", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("mobile_prefix", new TableInfo.Column("mobile_prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("mobile_number", new TableInfo.Column("mobile_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("dynamic_agent_action", new TableInfo.Column("dynamic_agent_action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("ring_timeout", new TableInfo.Column("ring_timeout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("vm_greeting", new TableInfo.Column("vm_greeting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriespresence.put("client_push_notify", new TableInfo.Column("client_push_notify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPseriespresence = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPseriespresence = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPseriespresence = new TableInfo("pseriespresence", _columnsPseriespresence, _foreignKeysPseriespresence, _indicesPseriespresence);
                final TableInfo _existingPseriespresence = TableInfo.read(_db, "pseriespresence");
                if (!_infoPseriespresence.equals(_existingPseriespresence)) {
                    return new RoomOpenHelper.ValidationResult(false, "pseriespresence(com.jaltalin.linkus.model.PSeriesPresenceModel).\n"
                            + " Expected:\n" + _infoPseriespresence + "\n"
                            + " Found:\n" + _existingPseriespresence);
                }
                // The id key of pseriesuserinfo is NOT NULL with key position 1, matching the
                // PRIMARY KEY(`id`) clause at the end of its DDL.
                final HashMap<String, TableInfo.Column> _columnsPseriesuserinfo = new HashMap<String, TableInfo.Column>(38);
                _columnsPseriesuserinfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("caller_id_name", new TableInfo.Column("caller_id_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("email_addr", new TableInfo.Column("email_addr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("mobile_number", new TableInfo.Column("mobile_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("presence_status", new TableInfo.Column("presence_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("presence_information", new TableInfo.Column("presence_information", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("temporary_presence_expire_time", new TableInfo.Column("temporary_presence_expire_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("temporary_presence_expire_at", new TableInfo.Column("temporary_presence_expire_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("show_unregistered_extensions", new TableInfo.Column("show_unregistered_extensions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_email_pwd_chg", new TableInfo.Column("enb_email_pwd_chg", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_vm", new TableInfo.Column("enb_vm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_vm_pin", new TableInfo.Column("enb_vm_pin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("vm_pin", new TableInfo.Column("vm_pin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("new_vm_notify", new TableInfo.Column("new_vm_notify", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("after_vm_notify", new TableInfo.Column("after_vm_notify", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("vm_greeting", new TableInfo.Column("vm_greeting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("presence_status_text", new TableInfo.Column("presence_status_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("photo", new TableInfo.Column("photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("oss_photo", new TableInfo.Column("oss_photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("emergency_caller_id", new TableInfo.Column("emergency_caller_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_email_miss_call", new TableInfo.Column("enb_email_miss_call", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_call_screening", new TableInfo.Column("enb_call_screening", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("vm_language", new TableInfo.Column("vm_language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_vm_press5", new TableInfo.Column("enb_vm_press5", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_vm_play_datetime", new TableInfo.Column("enb_vm_play_datetime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_vm_play_caller_id", new TableInfo.Column("enb_vm_play_caller_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_vm_play_duration", new TableInfo.Column("enb_vm_play_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_mobile_client", new TableInfo.Column("enb_mobile_client", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_desktop_client", new TableInfo.Column("enb_desktop_client", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_web_client", new TableInfo.Column("enb_web_client", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("presence_office_time_switch", new TableInfo.Column("presence_office_time_switch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("presence_break_time_switch", new TableInfo.Column("presence_break_time_switch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("presence_holiday_switch", new TableInfo.Column("presence_holiday_switch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("presence_other_time_switch", new TableInfo.Column("presence_other_time_switch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPseriesuserinfo.put("enb_all_busy_mode", new TableInfo.Column("enb_all_busy_mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPseriesuserInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPseriesuserInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPseriesuserInfo = new TableInfo("pseriesuserinfo", _columnsPseriesuserinfo, _foreignKeysPseriesuserInfo, _indicesPseriesuserInfo);
                final TableInfo _existingPseriesuserInfo = TableInfo.read(_db, "pseriesuserinfo");
                if (!_infoPseriesuserInfo.equals(_existingPseriesuserInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "pseriesuserinfo(com.jaltalin.linkus.model.PSeriesUserInfo).\n"
                            + " Expected:\n" + _infoPseriesuserInfo + "\n"
                            + " Found:\n" + _existingPseriesuserInfo);
                }
                // In extgroup, id is NOT NULL but has key position 0, while name has position 1.
                // Validation therefore expects name as the only key column.
                final HashMap<String, TableInfo.Column> _columnsExtgroup = new HashMap<String, TableInfo.Column>(5);
                _columnsExtgroup.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtgroup.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtgroup.put("member_select", new TableInfo.Column("member_select", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtgroup.put("expanded", new TableInfo.Column("expanded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsExtgroup.put("member_ext_id_list", new TableInfo.Column("member_ext_id_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysExtgroup = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesExtgroup = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoExtgroup = new TableInfo("extgroup", _columnsExtgroup, _foreignKeysExtgroup, _indicesExtgroup);
                final TableInfo _existingExtgroup = TableInfo.read(_db, "extgroup");
                if (!_infoExtgroup.equals(_existingExtgroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "extgroup(com.jaltalin.linkus.model.ExtGroupModel).\n"
                            + " Expected:\n" + _infoExtgroup + "\n"
                            + " Found:\n" + _existingExtgroup);
                }
                // phonebook expects nine columns: the NOT NULL id key, two nullable TEXT columns
                // besides name, and five NOT NULL integers.
                final HashMap<String, TableInfo.Column> _columnsPhonebook = new HashMap<String, TableInfo.Column>(9);
                _columnsPhonebook.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPhonebook.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPhonebook.put("member_select", new TableInfo.Column("member_select", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPhonebook.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPhonebook.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPhonebook.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPhonebook.put("mgrTotal", new TableInfo.Column("mgrTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPhonebook.put("permission", new TableInfo.Column("permission", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPhonebook.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPhonebook = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPhonebook = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPhonebook = new TableInfo("phonebook", _columnsPhonebook, _foreignKeysPhonebook, _indicesPhonebook);
                final TableInfo _existingPhonebook = TableInfo.read(_db, "phonebook");
                if (!_infoPhonebook.equals(_existingPhonebook)) {
                    return new RoomOpenHelper.ValidationResult(false, "phonebook(com.jaltalin.linkus.model.PhoneBookModel).\n"
                            + " Expected:\n" + _infoPhonebook + "\n"
                            + " Found:\n" + _existingPhonebook);
                }
                // pid and cid take key positions 1 and 2 in that order, matching PRIMARY
                // KEY(`pid`, `cid`).
                final HashMap<String, TableInfo.Column> _columnsPhonebookContactsRef = new HashMap<String, TableInfo.Column>(2);
                _columnsPhonebookContactsRef.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPhonebookContactsRef.put("cid", new TableInfo.Column("cid", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPhonebookContactsRef = new HashSet<TableInfo.ForeignKey>(0);
                // Unlike every other table here, this one expects two indices. Each Index gives a
                // name, a uniqueness flag (false here) and a column list, and all three must match
                // the CREATE INDEX statements in createAllTables.
                final HashSet<TableInfo.Index> _indicesPhonebookContactsRef = new HashSet<TableInfo.Index>(2);
                _indicesPhonebookContactsRef.add(new TableInfo.Index("index_phonebook_contacts_ref_pid", false, Arrays.asList("pid")));
                _indicesPhonebookContactsRef.add(new TableInfo.Index("index_phonebook_contacts_ref_cid", false, Arrays.asList("cid")));
                final TableInfo _infoPhonebookContactsRef = new TableInfo("phonebook_contacts_ref", _columnsPhonebookContactsRef, _foreignKeysPhonebookContactsRef, _indicesPhonebookContactsRef);
                final TableInfo _existingPhonebookContactsRef = TableInfo.read(_db, "phonebook_contacts_ref");
                if (!_infoPhonebookContactsRef.equals(_existingPhonebookContactsRef)) {
                    return new RoomOpenHelper.ValidationResult(false, "phonebook_contacts_ref(com.jaltalin.linkus.model.PhoneBookContactsRefModel).\n"
                            + " Expected:\n" + _infoPhonebookContactsRef + "\n"
                            + " Found:\n" + _existingPhonebookContactsRef);
                }
                // In pb_contacts_ref_version, id is a NOT NULL key and reach_limit is NOT NULL
                // with no default expected.
                final HashMap<String, TableInfo.Column> _columnsPbContactsRefVersion = new HashMap<String, TableInfo.Column>(3);
                _columnsPbContactsRefVersion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPbContactsRefVersion.put("reach_limit", new TableInfo.Column("reach_limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPbContactsRefVersion.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPbContactsRefVersion = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPbContactsRefVersion = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPbContactsRefVersion = new TableInfo("pb_contacts_ref_version", _columnsPbContactsRefVersion, _foreignKeysPbContactsRefVersion, _indicesPbContactsRefVersion);
                final TableInfo _existingPbContactsRefVersion = TableInfo.read(_db, "pb_contacts_ref_version");
                if (!_infoPbContactsRefVersion.equals(_existingPbContactsRefVersion)) {
                    return new RoomOpenHelper.ValidationResult(false, "pb_contacts_ref_version(com.jaltalin.linkus.model.PBCRefVersionModel).\n"
                            + " Expected:\n" + _infoPbContactsRefVersion + "\n"
                            + " Found:\n" + _existingPbContactsRefVersion);
                }
                // Reached only when all sixteen tables matched. The message is null because there
                // is nothing to report.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Nothing runs after migrations, since there are no FTS triggers or views to recreate.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "68414a5cd2887fea040c6e5f72ee2f74", "11ae776c1f21ac5ab46abf163412c022");
        // The helper configuration takes the context and file name from the Room builder's
        // configuration. A null name makes the support library open an in-memory database instead
        // of a file. The RoomOpenHelper built above is the callback that receives the create,
        // upgrade and open events.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory chosen in the Room builder creates the actual helper, so a different SQLite
        // implementation can be plugged in without changing this class.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Maps each DAO interface to the type converter classes its implementation needs, taken from
     * each DAO class's static getRequiredConverters. Room uses the map to check that the
     * converters given to the builder cover what the DAOs need. A new DAO needs its own entry
     * here.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The key is the DAO interface and the value comes from its implementation class, so each
        // interface must be paired with its own Impl.
        _typeConvertersMap.put(ConferenceDao.class, ConferenceDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ExtensionDao.class, ExtensionDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LinkedIdDao.class, LinkedIdDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LoginResultDao.class, LoginResultDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PresenceDao.class, PresenceDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RouteDao.class, RouteDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SettingConfDao.class, SettingConfDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(VersionDao.class, VersionDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ContactsDao.class, ContactsDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ContactsVersionDao.class, ContactsVersionDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PSeriesPresenceDao.class, PSeriesPresenceDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PSeriesUserInfoDao.class, PSeriesUserInfoDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ExtGroupDao.class, ExtGroupDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PhoneBookDao.class, PhoneBookDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PhoneBookContactsRefDao.class, PhoneBookContactsRefDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PBCRefVersionDao.class, PBCRefVersionDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Returns the single PSeriesUserInfoDao for this database using double-checked locking: a
     * lock-free read when the field is already set, otherwise a synchronized block that creates
     * the DAO once. For example, if threads A and B both see null, A enters the block first and
     * builds the DAO; B then finds it set under the lock and returns A's instance. Every DAO
     * getter below follows the same pattern.
     */
    @Override
    public PSeriesUserInfoDao getPSeriesUserInfoDao() {
        // Fast path: once the field is set, the volatile field is read without taking the lock.
        if (pSeriesUserInfoDao != null) {
            return pSeriesUserInfoDao;
        } else {
            // The lock is the database object itself, shared by all sixteen getters. Two threads
            // asking for different DAOs for the first time therefore also wait for each other
            // briefly.
            synchronized(this) {
                // Checked again under the lock because another thread may have created the DAO
                // between the first check and acquiring the lock. Without this check, two
                // instances could be built.
                if(pSeriesUserInfoDao == null) {
                    // Passing this ties the new DAO to this database instance.
                    pSeriesUserInfoDao = new PSeriesUserInfoDaoImpl(this);
                }
                // Returned inside the block, so the value returned is the one just checked or
                // created under the lock.
                return pSeriesUserInfoDao;
            }
        }
    }

    /**
     * Returns the cached PhoneBookContactsRefDao, created the same way. After the first call,
     * every caller receives the same instance.
     */
    @Override
    public PhoneBookContactsRefDao getPhoneBookContactsRefDao() {
        if (phoneBookContactsRefDao != null) {
            return phoneBookContactsRefDao;
        } else {
            synchronized(this) {
                if(phoneBookContactsRefDao == null) {
                    phoneBookContactsRefDao = new PhoneBookContactsRefDaoImpl(this);
                }
                return phoneBookContactsRefDao;
            }
        }
    }

    /**
     * Returns the cached PhoneBookDao, creating it under the instance lock on the first call only.
     */
    @Override
    public PhoneBookDao getPhoneBookDao() {
        if (phoneBookDao != null) {
            return phoneBookDao;
        } else {
            synchronized(this) {
                if(phoneBookDao == null) {
                    phoneBookDao = new PhoneBookDaoImpl(this);
                }
                return phoneBookDao;
            }
        }
    }

    /**
     * Returns the cached PresenceDao. The null check is repeated inside synchronized, so
     * concurrent first calls still build it only once.
     */
    @Override
    public PresenceDao getPresenceDao() {
        if (presenceDao != null) {
            return presenceDao;
        } else {
            synchronized(this) {
                if(presenceDao == null) {
                    presenceDao = new PresenceDaoImpl(this);
                }
                return presenceDao;
            }
        }
    }

    /**
     * Returns the cached RouteDao, built with this database on first use.
     */
    @Override
    public RouteDao getRouteDao() {
        if (routeDao != null) {
            return routeDao;
        } else {
            synchronized(this) {
                if(routeDao == null) {
                    routeDao = new RouteDaoImpl(this);
                }
                return routeDao;
            }
        }
    }

    /**
     * Returns the cached SettingConfDao, built with this database on first use.
     */
    @Override
    public SettingConfDao getSettingConfDao() {
        if (settingConfDao != null) {
            return settingConfDao;
        } else {
            synchronized(this) {
                if(settingConfDao == null) {
                    settingConfDao = new SettingConfDaoImpl(this);
                }
                return settingConfDao;
            }
        }
    }

    /**
     * Returns the cached VersionDao, built with this database on first use.
     */
    @Override
    public VersionDao getVersionDao() {
        if (versionDao != null) {
            return versionDao;
        } else {
            synchronized(this) {
                if(versionDao == null) {
                    versionDao = new VersionDaoImpl(this);
                }
                return versionDao;
            }
        }
    }

    /**
     * Returns the cached ContactsVersionDao, built with this database on first use.
     */
    @Override
    public ContactsVersionDao getContactsVersionDao() {
        if (contactsVersionDao != null) {
            return contactsVersionDao;
        } else {
            synchronized(this) {
                if(contactsVersionDao == null) {
                    contactsVersionDao = new ContactsVersionDaoImpl(this);
                }
                return contactsVersionDao;
            }
        }
    }

    /**
     * Returns the cached ExtGroupDao, built with this database on first use.
     */
    @Override
    public ExtGroupDao getExtGroupDao() {
        if (extGroupDao != null) {
            return extGroupDao;
        } else {
            synchronized(this) {
                if(extGroupDao == null) {
                    extGroupDao = new ExtGroupDaoImpl(this);
                }
                return extGroupDao;
            }
        }
    }

    /**
     * Returns the cached ExtensionDao, built with this database on first use.
     */
    @Override
    public ExtensionDao getExtensionDao() {
        if (extensionDao != null) {
            return extensionDao;
        } else {
            synchronized(this) {
                if(extensionDao == null) {
                    extensionDao = new ExtensionDaoImpl(this);
                }
                return extensionDao;
            }
        }
    }

    /**
     * Returns the cached LinkedIdDao, built with this database on first use.
     */
    @Override
    public LinkedIdDao getLinkedIdDao() {
        if (linkedIdDao != null) {
            return linkedIdDao;
        } else {
            synchronized(this) {
                if(linkedIdDao == null) {
                    linkedIdDao = new LinkedIdDaoImpl(this);
                }
                return linkedIdDao;
            }
        }
    }

    /**
     * Returns the cached LoginResultDao, built with this database on first use.
     */
    @Override
    public LoginResultDao getLoginResultDao() {
        if (loginResultDao != null) {
            return loginResultDao;
        } else {
            synchronized(this) {
                if(loginResultDao == null) {
                    loginResultDao = new LoginResultDaoImpl(this);
                }
                return loginResultDao;
            }
        }
    }

    /**
     * Returns the cached PBCRefVersionDao, stored in the field pbcRefVersionDao and built on first
     * use.
     */
    @Override
    public PBCRefVersionDao getPBCRefVersionDao() {
        if (pbcRefVersionDao != null) {
            return pbcRefVersionDao;
        } else {
            synchronized(this) {
                if(pbcRefVersionDao == null) {
                    pbcRefVersionDao = new PBCRefVersionDaoImpl(this);
                }
                return pbcRefVersionDao;
            }
        }
    }

    /**
     * Returns the cached PSeriesPresenceDao, built with this database on first use.
     */
    @Override
    public PSeriesPresenceDao getPSeriesPresenceDao() {
        if (pSeriesPresenceDao != null) {
            return pSeriesPresenceDao;
        } else {
            synchronized(this) {
                if(pSeriesPresenceDao == null) {
                    pSeriesPresenceDao = new PSeriesPresenceDaoImpl(this);
                }
                return pSeriesPresenceDao;
            }
        }
    }

    /**
     * Returns the cached ConferenceDao, built with this database on first use.
     */
    @Override
    public ConferenceDao getConferenceDao() {
        if (conferenceDao != null) {
            return conferenceDao;
        } else {
            synchronized(this) {
                if(conferenceDao == null) {
                    conferenceDao = new ConferenceDaoImpl(this);
                }
                return conferenceDao;
            }
        }
    }

    /**
     * Returns the cached ContactsDao. Like the other getters, it never returns null, because the
     * locked branch creates the DAO before returning it.
     */
    @Override
    public ContactsDao getContactsDao() {
        if (contactsDao != null) {
            return contactsDao;
        } else {
            synchronized(this) {
                if(contactsDao == null) {
                    contactsDao = new ContactsDaoImpl(this);
                }
                return contactsDao;
            }
        }
    }
}
