/*
 * Defines the app's Room database: the sixteen entity classes it stores, one abstract DAO getter
 * per table, and the chain of schema migrations from version 1 up to version 9. Room generates the
 * concrete subclass and the DAO bodies. When an older file is opened, it runs the applicable
 * Migration objects one after another in version order. Each migration's SQL must leave the tables
 * exactly matching the current entity definitions, or Room's schema check fails when the database
 * is opened.
 */
package com.jaltalin.linkus.utils.wcdb;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.ContactsVersionModel;
import com.jaltalin.linkus.model.ExtGroupModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.LinkedIdModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.PBCRefVersionModel;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.model.PSeriesUserInfo;
import com.jaltalin.linkus.model.PhoneBookContactsRefModel;
import com.jaltalin.linkus.model.PhoneBookModel;
import com.jaltalin.linkus.model.PresenceModel;
import com.jaltalin.linkus.model.RouteModel;
import com.jaltalin.linkus.model.SettingConfModel;
import com.jaltalin.linkus.model.VersionModel;
import com.jaltalin.linkus.utils.wcdb.dao.ConferenceDao;
import com.jaltalin.linkus.utils.wcdb.dao.ContactsDao;
import com.jaltalin.linkus.utils.wcdb.dao.ContactsVersionDao;
import com.jaltalin.linkus.utils.wcdb.dao.ExtGroupDao;
import com.jaltalin.linkus.utils.wcdb.dao.ExtensionDao;
import com.jaltalin.linkus.utils.wcdb.dao.LinkedIdDao;
import com.jaltalin.linkus.utils.wcdb.dao.LoginResultDao;
import com.jaltalin.linkus.utils.wcdb.dao.PBCRefVersionDao;
import com.jaltalin.linkus.utils.wcdb.dao.PSeriesPresenceDao;
import com.jaltalin.linkus.utils.wcdb.dao.PSeriesUserInfoDao;
import com.jaltalin.linkus.utils.wcdb.dao.PhoneBookContactsRefDao;
import com.jaltalin.linkus.utils.wcdb.dao.PhoneBookDao;
import com.jaltalin.linkus.utils.wcdb.dao.PresenceDao;
import com.jaltalin.linkus.utils.wcdb.dao.RouteDao;
import com.jaltalin.linkus.utils.wcdb.dao.SettingConfDao;
import com.jaltalin.linkus.utils.wcdb.dao.VersionDao;

/**
 * The version here must equal the end version of the last migration, which is 9. Raising it
 * requires adding a Migration that starts from 9, and that Migration must be registered on the
 * Room builder.
 */
@Database(entities = {ConferenceModel.class, ExtensionModel.class, RouteModel.class, VersionModel.class,
        ContactsVersionModel.class, LinkedIdModel.class, LoginResultModel.class, PresenceModel.class,
        SettingConfModel.class, ContactsModel.class, PSeriesPresenceModel.class, PSeriesUserInfo.class,
        ExtGroupModel.class, PhoneBookModel.class, PhoneBookContactsRefModel.class, PBCRefVersionModel.class},
        version = 9)
public abstract class AppDatabase extends RoomDatabase {
    // Room implements each abstract getter below and returns the DAO for the matching entity
    // table, so callers obtain all table access through these methods.
    public abstract ConferenceDao getConferenceDao();

    public abstract ExtensionDao getExtensionDao();

    public abstract RouteDao getRouteDao();

    public abstract VersionDao getVersionDao();

    public abstract ContactsVersionDao getContactsVersionDao();

    public abstract LinkedIdDao getLinkedIdDao();

    public abstract LoginResultDao getLoginResultDao();

    public abstract PresenceDao getPresenceDao();

    public abstract SettingConfDao getSettingConfDao();

    public abstract ContactsDao getContactsDao();

    public abstract PSeriesPresenceDao getPSeriesPresenceDao();

    public abstract PSeriesUserInfoDao getPSeriesUserInfoDao();

    public abstract PhoneBookContactsRefDao getPhoneBookContactsRefDao();

    public abstract PBCRefVersionDao getPBCRefVersionDao();

    public abstract ExtGroupDao getExtGroupDao();

    public abstract PhoneBookDao getPhoneBookDao();

    // The migrations below take effect only when passed to the Room builder. Room chains them by
    // their start and end versions, so a version 3 file runs 3→4, then 4→5, and so on through 8→9.
    public static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Logger.log("DB Migration MIGRATION_1_2");
            // Plain DROP TABLE with no IF EXISTS requires the extension table to exist at version
            // 1. Every stored extension row is discarded before the table is rebuilt with the new
            // column set.
            database.execSQL("drop table extension");
            // The column names, types and NOT NULL flags must match the extension entity exactly.
            // At version 4 the extGroup column is appended to this shape.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'extension' ('id' INTEGER PRIMARY KEY AUTOINCREMENT, 'email' TEXT, 'photoVersion' INTEGER NOT NULL, 'photoUri' TEXT, 'ext' TEXT, 'mobile' TEXT, 'name' TEXT, 'presenceInfo' TEXT, 'imId' TEXT, 'callerid' TEXT, 'ossphotoaddr' TEXT, 'extId' INTEGER NOT NULL, 'firstName' TEXT, 'lastName' TEXT, 'sortLetters' TEXT, 'displayNamePinyin' TEXT, 'displayNamePinyinNum' TEXT, 'displayNameAcronym' TEXT, 'displayNameAcronymNum' TEXT, 'displayNamePinyinPosition' TEXT)");
            // Removes every row from clientversion but keeps the table itself.
            database.execSQL("delete from clientversion");
            // The three login_result columns are nullable TEXT, so SQLite fills existing rows with
            // NULL and needs no DEFAULT.
            database.execSQL("ALTER TABLE login_result ADD COLUMN serverType TEXT");
            database.execSQL("ALTER TABLE login_result ADD COLUMN nameDisplayFmt TEXT");
            database.execSQL("ALTER TABLE login_result ADD COLUMN gdprConfirmTime TEXT");
            // Created fresh at version 2, so there is no data to carry over. The id is
            // AUTOINCREMENT, so inserts may omit it. Every enb_ flag and ring_timeout column is
            // NOT NULL.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'pseriespresence' " +
                    "('id' INTEGER PRIMARY KEY AUTOINCREMENT, 'status' TEXT, 'status_text' TEXT, 'information' TEXT, " +
                    "'enb_in_always_forward' INTEGER NOT NULL, 'in_always_forward_dest' TEXT, 'in_always_forward_prefix' TEXT, 'in_always_forward_text' TEXT, 'in_always_forward_value' TEXT, 'in_always_forward_num' TEXT, " +
                    "'enb_in_no_answer_forward' INTEGER NOT NULL, 'in_no_answer_forward_dest' TEXT, 'in_no_answer_forward_prefix' TEXT, 'in_no_answer_forward_text' TEXT, 'in_no_answer_forward_value' TEXT, 'in_no_answer_forward_num' TEXT, " +
                    "'enb_in_busy_forward' INTEGER NOT NULL, 'in_busy_forward_dest' TEXT, 'in_busy_forward_prefix' TEXT, 'in_busy_forward_text' TEXT, 'in_busy_forward_value' TEXT, 'in_busy_forward_num' TEXT, " +
                    "'enb_ex_always_forward' INTEGER NOT NULL, 'ex_always_forward_dest' TEXT, 'ex_always_forward_prefix' TEXT, 'ex_always_forward_text' TEXT, 'ex_always_forward_value' TEXT, 'ex_always_forward_num' TEXT, " +
                    "'enb_ex_no_answer_forward' INTEGER NOT NULL, 'ex_no_answer_forward_dest' TEXT, 'ex_no_answer_forward_prefix' TEXT, 'ex_no_answer_forward_text' TEXT, 'ex_no_answer_forward_value' TEXT, 'ex_no_answer_forward_num' TEXT, " +
                    "'enb_ex_busy_forward' INTEGER NOT NULL, 'ex_busy_forward_dest' TEXT, 'ex_busy_forward_prefix' TEXT, 'ex_busy_forward_text' TEXT, 'ex_busy_forward_value' TEXT, 'ex_busy_forward_num' TEXT, " +
                    "'enb_ring1_endpoints' INTEGER NOT NULL, 'enb_ring1_mobile_client' INTEGER NOT NULL, 'enb_ring1_desktop_client' INTEGER NOT NULL, 'enb_ring1_web_client' INTEGER NOT NULL, " +
                    "'enb_ring2_endpoints' INTEGER NOT NULL, 'enb_ring2_mobile_client' INTEGER NOT NULL, 'enb_ring2_desktop_client' INTEGER NOT NULL, 'enb_ring2_web_client' INTEGER NOT NULL, " +
                    "'enb_ring_mobile' INTEGER NOT NULL, 'mobile_prefix' TEXT, 'mobile_number' TEXT, 'dynamic_agent_action' TEXT, 'ring_timeout' INTEGER NOT NULL, 'vm_greeting' TEXT)");
            // Unlike pseriespresence, id is a plain NOT NULL primary key with no AUTOINCREMENT.
            // Rows therefore need an id value supplied on insert, or SQLite assigns one as the
            // rowid alias.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'pseriesuserinfo' " +
                    "('id' INTEGER NOT NULL, 'number' TEXT, 'first_name' TEXT, 'last_name' TEXT, 'caller_id_name' TEXT, 'email_addr' TEXT, 'mobile_number' TEXT, " +
                    "'presence_status' TEXT, 'presence_information' TEXT, 'temporary_presence_expire_time' INTEGER NOT NULL, 'temporary_presence_expire_at' TEXT, " +
                    "'show_unregistered_extensions' INTEGER NOT NULL, 'enb_email_pwd_chg' INTEGER NOT NULL, 'enb_vm' INTEGER NOT NULL, " +
                    "'enb_vm_pin' INTEGER NOT NULL, 'vm_pin' TEXT, 'new_vm_notify' TEXT, 'after_vm_notify' TEXT, 'vm_greeting' TEXT, 'presence_status_text' TEXT, 'photo' TEXT, " +
                    "'oss_photo' TEXT, 'emergency_caller_id' TEXT, 'enb_email_miss_call' INTEGER NOT NULL, 'enb_call_screening' INTEGER NOT NULL, 'vm_language' TEXT, " +
                    "'enb_vm_press5' INTEGER NOT NULL, 'enb_vm_play_datetime' INTEGER NOT NULL, 'enb_vm_play_caller_id' INTEGER NOT NULL, 'enb_vm_play_duration' INTEGER NOT NULL, " +
                    "'enb_mobile_client' INTEGER NOT NULL, 'enb_desktop_client' INTEGER NOT NULL, 'enb_web_client' INTEGER NOT NULL, PRIMARY KEY('id'))");

        }
    };

    // A version 2 database only needs the multi-call flag added to login_result.
    public static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite rejects ADD COLUMN ... NOT NULL without a DEFAULT. DEFAULT 0 lets the ALTER
            // succeed and gives every existing login row the value 0.
            database.execSQL("ALTER TABLE login_result " +
                    "ADD COLUMN supportMultiCall INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing extension rows get NULL for the new extGroup column.
            database.execSQL("ALTER TABLE extension " +
                    "ADD COLUMN extGroup TEXT");
            // extgroup is keyed by name, not id. Inserting two groups with the same name collides
            // on the primary key, while two groups sharing an id are allowed.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'extgroup' ('id' INTEGER NOT NULL, " +
                    "'name' TEXT NOT NULL, 'member_select' TEXT, 'expanded' INTEGER NOT NULL, 'member_ext_id_list' TEXT, PRIMARY KEY('name'))");
            database.execSQL("ALTER TABLE login_result " +
                    "ADD COLUMN ctlRecord TEXT");
            // DEFAULT 1, not 0, so every existing presence row starts with client_push_notify set
            // to 1.
            database.execSQL("ALTER TABLE pseriespresence " +
                    "ADD COLUMN client_push_notify INTEGER NOT NULL DEFAULT 1");

        }
    };

    // Adds a nullable firstStartTime column to login_result; existing rows read NULL.
    public static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE login_result " +
                    "ADD COLUMN firstStartTime TEXT");
        }
    };

    public static final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // No IF EXISTS here either, so contacts_num_fts must be present in a version 5 file or
            // the migration throws.
            database.execSQL("DROP TABLE contacts_num_fts");
            // This column is nullable but still has DEFAULT 0, so existing contacts read 0 rather
            // than NULL.
            database.execSQL("ALTER TABLE contacts " +
                    "ADD COLUMN dataType INTEGER DEFAULT 0");
            // The two updates shift contactsType values up by one, and their order matters. Old 1
            // becomes 2 first, then old 0 becomes 1. Running them in reverse would turn 0 into 1
            // and then that same row into 2, merging both old kinds into 2.
            database.execSQL("UPDATE contacts set contactsType=2 where contactsType=1");
            database.execSQL("UPDATE contacts set contactsType=1 where contactsType=0");

            // Both contacts_version columns are NOT NULL with DEFAULT 0, so existing rows get 0
            // for reachLimit and for contactsGroup.
            database.execSQL("ALTER TABLE contacts_version " +
                    "ADD COLUMN reachLimit INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE contacts_version " +
                    "ADD COLUMN contactsGroup INTEGER NOT NULL DEFAULT 0");

            // The four presence switch columns are nullable TEXT and read NULL on existing
            // pseriesuserinfo rows.
            database.execSQL("ALTER TABLE pseriesuserinfo " +
                    "ADD COLUMN presence_office_time_switch TEXT");
            database.execSQL("ALTER TABLE pseriesuserinfo " +
                    "ADD COLUMN presence_break_time_switch TEXT");
            database.execSQL("ALTER TABLE pseriesuserinfo " +
                    "ADD COLUMN presence_holiday_switch TEXT");
            database.execSQL("ALTER TABLE pseriesuserinfo " +
                    "ADD COLUMN presence_other_time_switch TEXT");
        }
    };

    // Adds a nullable codec column to login_result.
    public static final Migration migration6To7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE login_result " +
                    "ADD COLUMN codec TEXT");
        }
    };

    // Both new columns are NOT NULL integers, so each carries DEFAULT 0 to let the ALTER succeed
    // on tables that already hold rows.
    public static final Migration migration7To8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE login_result " +
                    "ADD COLUMN pApiVersion INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE pseriesuserinfo " +
                    "ADD COLUMN enb_all_busy_mode INTEGER NOT NULL DEFAULT 0");
        }
    };

    // Version 9 adds the phone book tables and their contact link table.
    public static final Migration migration8To9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Clears every row in contacts_version while keeping the table and its newer columns.
            database.execSQL("delete from contacts_version");
            database.execSQL("ALTER TABLE login_result " +
                    "ADD COLUMN phoneBookStatus TEXT");
            database.execSQL("ALTER TABLE login_result " +
                    "ADD COLUMN viewRecord TEXT");
            // Existing contacts get NULL for remark.
            database.execSQL("ALTER TABLE contacts " +
                    "ADD COLUMN remark TEXT");
            // phonebook uses a non-autoincrement id primary key. All of its numeric columns are
            // NOT NULL, so inserts must set them or rely on entity defaults.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'phonebook' " +
                    "('id' INTEGER NOT NULL, 'name' TEXT, 'member_select' TEXT, " +
                    "'tag' TEXT, 'status' INTEGER NOT NULL, 'total' INTEGER NOT NULL, " +
                    "'mgrTotal' INTEGER NOT NULL, 'permission' INTEGER NOT NULL, " +
                    "'sortOrder' INTEGER NOT NULL, PRIMARY KEY('id'))");
            // Unlike phonebook, this table's id is AUTOINCREMENT, so SQLite never reuses an id,
            // even after rows are deleted.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'pb_contacts_ref_version' " +
                    "('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "'reach_limit' INTEGER NOT NULL, 'version' TEXT)");
            // The composite primary key (pid, cid) lets each phone book and contact pair appear at
            // most once. A duplicate insert fails or is resolved by the DAO's conflict strategy.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'phonebook_contacts_ref' " +
                    "('pid' INTEGER NOT NULL, 'cid' INTEGER NOT NULL, " +
                    "PRIMARY KEY('pid', 'cid'))");
            // Both index names must match what Room expects for the entity's declared indices. The
            // cid index serves lookups by contact, and the pid index serves lookups by phone book.
            database.execSQL("CREATE INDEX IF NOT EXISTS 'index_phonebook_contacts_ref_cid' ON 'phonebook_contacts_ref' ('cid')");
            database.execSQL("CREATE INDEX IF NOT EXISTS 'index_phonebook_contacts_ref_pid' ON 'phonebook_contacts_ref' ('pid')");
        }
    };

}
