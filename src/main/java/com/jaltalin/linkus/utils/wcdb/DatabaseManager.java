/*
 * Builds and caches one encrypted Room database for each sncode and account pair, backed by WCDB,
 * and moves login data out of an older database file. getDatabase names the file from the sncode
 * and accountNo values in MmkvStore and opens it with the AppSdk key and the shared cipherSpec. On
 * open it keeps the inner WCDB handle in a static field, which getSqliteDatabase also fills on
 * demand. A master-info backup written when the database is created is what the corruption handler
 * later reads to rebuild the file. The cached database is reused until close nulls it, so close
 * must run before another account's database can be opened.
 */
package com.jaltalin.linkus.utils.wcdb;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.estech.emobile.R;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;
import com.tencent.wcdb.repair.RepairKit;
import com.tencent.wcdb.room.db.WCDBDatabase;
import com.tencent.wcdb.room.db.WCDBOpenHelperFactory;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.model.LoginResultModel;

import java.util.List;

public class DatabaseManager {

    /**
     * Set through double-checked locking in getInstance, so it needs volatile to make sure other
     * threads see a fully constructed object.
     */
    private static volatile DatabaseManager instance;
    /**
     * Static and shared by every caller; only getDatabase assigns it and only close clears it, so
     * a second account reuses the first account's database unless close runs in between.
     */
    private static AppDatabase appDatabase;
    /**
     * Raw WCDB handle under the Room database, captured in onOpen or lazily in getSqliteDatabase;
     * close resets it to null.
     */
    private static com.tencent.wcdb.database.SQLiteDatabase sqliteDatabase;
    /**
     * One spec shared by the Room open helper, the repair path and the legacy migration, so all
     * three read the same page size and SQLCipher format; a mismatch would stop an existing file
     * from decrypting.
     */
    private static final SQLiteCipherSpec cipherSpec = new SQLiteCipherSpec()
            .setPageSize(1024)
            .setSQLCipherVersion(3);

    public static DatabaseManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two managers.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Derives the per-account file name from two persisted values; for example, sncode "A1" and
     * accountNo "42" give "A1-42-linkus", and if either value is empty the result is null.
     */
    public String getDbName(){
        String sncode = MmkvStore.getString(App.getInstance().getAppContext(), "sncode", "");
        String accountNumber = MmkvStore.getString(App.getInstance().getAppContext(), "accountNo", "");
        Logger.info("getDbName sncode=%s, accountNumber=%s", sncode, accountNumber);
        String dbName = null;
        if (!TextUtils.isEmpty(sncode) && !TextUtils.isEmpty(accountNumber)) {
            dbName =  sncode + "-" + accountNumber + "-linkus";
        }
        Logger.info("DBManager DbName=%s",dbName);
        return dbName;
    }

    /**
     * Synchronized so that concurrent first calls build only one Room instance; returns null when
     * not logged in, or when no name can be derived.
     */
    public synchronized AppDatabase getDatabase() {
        if (appDatabase == null && LoginManager.isLogined()) {
            String dbName = getDbName();
            // An empty name means the account keys were never stored, so instead of opening a
            // database the user is logged out with a login-failed message and null is returned.
            if (!TextUtils.isEmpty(dbName)) {
                // The migrations chain schema versions 1 through 9, and Room applies them in
                // sequence when an older file is opened. Main-thread queries are allowed, and WAL
                // is enabled both in Room and in the WCDB factory.
                appDatabase = Room.databaseBuilder(App.getInstance().getAppContext(), AppDatabase.class, dbName)
                        .addMigrations(AppDatabase.migration1To2, AppDatabase.migration2To3, AppDatabase.migration3To4, AppDatabase.migration4To5, AppDatabase.migration5To6, AppDatabase.migration6To7, AppDatabase.migration7To8, AppDatabase.migration8To9)
                        .allowMainThreadQueries()
                        .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
                        .openHelperFactory(new WCDBOpenHelperFactory()
                                .passphrase(AppSdk.getKey().getBytes())
                                .cipherSpec(cipherSpec).writeAheadLoggingEnabled(true).asyncCheckpointEnabled(true))
                        .addCallback(new RoomDatabase.Callback() {
                            @Override
                            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                super.onCreate(db);
                                Logger.info("DBManager onCreate");
                                // Back up the master info so a corrupted database can be repaired later
                                RepairKit.MasterInfo.save(((WCDBDatabase) db).getInnerDatabase(), getDbName() + "-mbak", AppSdk.getKey().getBytes());
                            }

                            @Override
                            public void onDestructiveMigration(@NonNull SupportSQLiteDatabase db) {
                                Logger.info("DBManager onDestructiveMigration");
                                super.onDestructiveMigration(db);
                            }

                            @Override
                            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                                sqliteDatabase = ((WCDBDatabase) db).getInnerDatabase();
                                sqliteDatabase.setTraceCallback(new SQLiteTrace() {
                                    @Override
                                    public void onDatabaseCorrupted(SQLiteDatabase sqLiteDatabase) {
                                        Logger.info("SQLiteTrace onDatabaseCorrupted");
                                        RepairKit.MasterInfo masterInfo = RepairKit.MasterInfo.load(getDbName() + "-mbak",
                                                AppSdk.getKey().getBytes(), null);
                                        if (masterInfo == null) {
                                            Logger.info("master备份不存在或者损坏");
                                            return;
                                        }
                                        // RepairKit reads the damaged file using the saved master
                                        // info, and output writes the recovered data into a
                                        // database opened at the same name with the same key and
                                        // spec; a return of 0 is logged as success, anything else
                                        // as failure.
                                        RepairKit repairKit = new RepairKit(getDbName(), AppSdk.getKey().getBytes(), cipherSpec, masterInfo);
                                        SQLiteDatabase sqLiteDatabase1 = SQLiteDatabase.openOrCreateDatabase(getDbName(), AppSdk.getKey().getBytes(), cipherSpec, null, null, 0);
                                        if (repairKit.output(sqLiteDatabase1, 0) != 0) {
                                            Logger.info("数据库恢复失败");
                                        } else {
                                            Logger.info("数据库恢复成功");
                                        }
                                        // Both the output database and the RepairKit are released
                                        // whatever the result, so the repair does not hold native
                                        // resources.
                                        sqLiteDatabase1.close();
                                        repairKit.release();
                                    }

                                    @Override
                                    public void onConnectionPoolBusy(SQLiteDatabase sqLiteDatabase, String s, List<String> list, String s1) {

                                    }

                                    @Override
                                    public void onSQLExecuted(SQLiteDatabase sqLiteDatabase, String s, int i, long l) {

                                    }

                                    @Override
                                    public void onConnectionObtained(SQLiteDatabase sqLiteDatabase, String s, long waitTime, boolean b) {

                                    }
                                });
                            }
                        }).build();
            } else {
                Logger.info("dbName is NULL!!!!");
                LoginManager.logoutWithMessage(App.getInstance().getAppContext().getString(R.string.login_tip_loginfailed,"-1"));
            }
        }
        return appDatabase;
    }

    /**
     * Callers must be logged in with sncode and accountNo stored, because the lazy path calls
     * getDatabase() and uses its result directly.
     */
    public SQLiteDatabase getSqliteDatabase() {
        if (sqliteDatabase == null) {
            // Asking Room for the writable database opens the file if needed, which fires onOpen;
            // that callback also assigns this field.
            sqliteDatabase = ((WCDBDatabase) getDatabase().getOpenHelper().getWritableDatabase()).getInnerDatabase();
        }
        return sqliteDatabase;
    }

    public void close() {
        // releaseMemory is a static WCDB call that frees cached memory across connections;
        // clearing the field first keeps getSqliteDatabase from returning a handle to the database
        // that is about to close.
        if (sqliteDatabase != null) {
            Logger.info("DBManager releaseMemory");
            SQLiteDatabase.releaseMemory();
            sqliteDatabase = null;
        }

        if (appDatabase != null) {
            Logger.info("DBManager close");
            // Closing and nulling lets the next getDatabase build a fresh instance, with a name
            // derived from whatever account keys are stored by then.
            appDatabase.close();
            appDatabase = null;
        }
    }

    // Copies the login result out of the legacy "linkus" database, then deletes that database
    public void migrateDatabase(Context context, String oldversion) {
        // Runs only when TextHelper.isVersionGreater reports "2.8.22" as greater than oldversion;
        // otherwise nothing but the closing log line happens.
        if (TextHelper.isVersionGreater("2.8.22", oldversion)) {
            SQLiteDatabase tempDatabase = null;
            Cursor cursor = null;
            // Declared outside the try so the values read from the cursor survive the finally
            // block's close and delete; any column that was never read stays null.
            String os = null;
            String sn = null;
            String version = null;
            String srveaskey = null;
            String recordcode = null;
            String sipport = null;
            String sippasswd = null;
            String sipip = null;
            String sipmappingport = null;
            String timezone = null;
            String registername = null;
            String userName = null;
            String transport = null;
            String strp = null;
            String firebase = null;
            String supportpresence = null;
            String showprivacypolicy = null;
            String IM_ID = null;
            String IM_TOKEN = null;
            String IM_APPKEY = null;
            String IM_TYPE = null;
            String IM_STATUS = null;
            String IM_REVOKE_TIME = null;
            String IM_FILE_SIZE = null;
            String LCS_LOGIN = null;
            String REGISTER_IP = null;
            String REGISTER_PORT = null;
            String PC_LOGIN = null;
            String STRONG_PWD = null;
            String REAL_IP_ADDR = null;
            String APIVERSION = null;
            try{
                // Opens the legacy file named "linkus" with the same key and cipherSpec as the
                // current databases; openOrCreate means the file is created if it does not exist.
                tempDatabase = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("linkus"),
                        AppSdk.getKey().getBytes(), cipherSpec, null, null, 0);
                cursor = tempDatabase.rawQuery("select * from loginResult", null);
                if (null!=cursor) {
                    int index_os = cursor.getColumnIndex("os");
                    int index_sn = cursor.getColumnIndex("sn");
                    int index_version = cursor.getColumnIndex("version");
                    int index_srveaskey = cursor.getColumnIndex("srveaskey");
                    int index_recordcode = cursor.getColumnIndex("recordcode");
                    int index_sipport = cursor.getColumnIndex("sipport");
                    int index_sippasswd = cursor.getColumnIndex("sippasswd");
                    int index_sipip = cursor.getColumnIndex("sipip");
                    int index_sipmappingport = cursor.getColumnIndex("sipmappingport");
                    int index_timezone = cursor.getColumnIndex("timezone");
                    int index_registername = cursor.getColumnIndex("registername");
                    int index_userName = cursor.getColumnIndex("USER_NAME");
                    int index_transport = cursor.getColumnIndex("transport");
                    int index_strp = cursor.getColumnIndex("strp");
                    int index_firebase = cursor.getColumnIndex("firebase");
                    int index_supportpresence = cursor.getColumnIndex("supportpresence");
                    int index_showprivacypolicy = cursor.getColumnIndex("showprivacypolicy");
                    int index_IM_ID = cursor.getColumnIndex("IM_ID");
                    int index_IM_TOKEN = cursor.getColumnIndex("IM_TOKEN");
                    int index_IM_APPKEY = cursor.getColumnIndex("IM_APPKEY");
                    int index_IM_TYPE = cursor.getColumnIndex("IM_TYPE");
                    int index_IM_STATUS = cursor.getColumnIndex("IM_STATUS");
                    int index_IM_REVOKE_TIME = cursor.getColumnIndex("IM_REVOKE_TIME");
                    int index_IM_FILE_SIZE = cursor.getColumnIndex("IM_FILE_SIZE");
                    int index_LCS_LOGIN = cursor.getColumnIndex("LCS_LOGIN");
                    int index_REGISTER_IP = cursor.getColumnIndex("REGISTER_IP");
                    int index_REGISTER_PORT = cursor.getColumnIndex("REGISTER_PORT");
                    int index_PC_LOGIN = cursor.getColumnIndex("PC_LOGIN");
                    int index_STRONG_PWD = cursor.getColumnIndex("STRONG_PWD");
                    int index_REAL_IP_ADDR = cursor.getColumnIndex("REAL_IP_ADDR");
                    int index_APIVERSION = cursor.getColumnIndex("APIVERSION");
                    // Every column is read from each row in turn, so when the table has several
                    // rows, the values from the last row are the ones kept.
                    while(cursor.moveToNext()){
                        os = cursor.getString(index_os);
                        sn = cursor.getString(index_sn);
                        version = cursor.getString(index_version);
                        srveaskey = cursor.getString(index_srveaskey);
                        recordcode = cursor.getString(index_recordcode);
                        sipport = cursor.getString(index_sipport);
                        sippasswd = cursor.getString(index_sippasswd);
                        sipip = cursor.getString(index_sipip);
                        sipmappingport = cursor.getString(index_sipmappingport);
                        timezone = cursor.getString(index_timezone);
                        registername = cursor.getString(index_registername);
                        userName = cursor.getString(index_userName);
                        transport = cursor.getString(index_transport);
                        strp = cursor.getString(index_strp);
                        firebase = cursor.getString(index_firebase);
                        supportpresence = cursor.getString(index_supportpresence);
                        showprivacypolicy = cursor.getString(index_showprivacypolicy);
                        IM_ID = cursor.getString(index_IM_ID);
                        IM_TOKEN = cursor.getString(index_IM_TOKEN);
                        IM_APPKEY = cursor.getString(index_IM_APPKEY);
                        IM_TYPE = cursor.getString(index_IM_TYPE);
                        IM_STATUS = cursor.getString(index_IM_STATUS);
                        IM_REVOKE_TIME = cursor.getString(index_IM_REVOKE_TIME);
                        IM_FILE_SIZE = cursor.getString(index_IM_FILE_SIZE);
                        LCS_LOGIN = cursor.getString(index_LCS_LOGIN);
                        REGISTER_IP = cursor.getString(index_REGISTER_IP);
                        REGISTER_PORT = cursor.getString(index_REGISTER_PORT);
                        PC_LOGIN = cursor.getString(index_PC_LOGIN);
                        STRONG_PWD = cursor.getString(index_STRONG_PWD);
                        REAL_IP_ADDR = cursor.getString(index_REAL_IP_ADDR);
                        APIVERSION = cursor.getString(index_APIVERSION);
                    }
                }
            }catch (Exception ex){
                Logger.error(ex,"migrationDB");
            } finally {
                if (null!=cursor) cursor.close();
                // The legacy file is deleted whenever it was opened, including after a failed
                // read, so the migration can run at most once for that file.
                if (null!=tempDatabase){
                    tempDatabase.close();
                    context.deleteDatabase("linkus");
                }
            }

            // Both sn and userName are needed to rebuild an account; without either one, nothing
            // is written and the user stays logged out.
            if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(userName)){
                Logger.info("migrationDB sncode=%s,userName=%s",sn,userName);
                MmkvStore.putBoolean(context, "isLogined", true);
                // These are the exact keys getDbName reads, and they must be stored before the
                // getDatabase call below, or the database name would come out null.
                MmkvStore.putString(context, "sncode", sn);
                MmkvStore.putString(context, "accountNo", userName);
                LoginResultModel loginResultModel = new LoginResultModel();
                // A fixed id of 1 stores the migrated login as a single known row.
                loginResultModel.setId(1L);
                loginResultModel.setOs(os);
                loginResultModel.setSn(sn);
                loginResultModel.setVersion(version);
                loginResultModel.setSrveaskey(srveaskey);
                loginResultModel.setRecordcode(recordcode);
                loginResultModel.setSipport(sipport);
                loginResultModel.setSippasswd(sippasswd);
                // The legacy "sipip" column is stored as the model's SIP address.
                loginResultModel.setSipAddress(sipip);
                loginResultModel.setSipmappingport(sipmappingport);
                loginResultModel.setTimezone(timezone);
                loginResultModel.setRegistername(registername);
                loginResultModel.setUserName(userName);
                loginResultModel.setTransport(transport);
                loginResultModel.setStrp(strp);
                loginResultModel.setFirebase(firebase);
                loginResultModel.setSupportpresence(supportpresence);
                loginResultModel.setShowPrivacyPolicy(showprivacypolicy);
                loginResultModel.setImId(IM_ID);
                loginResultModel.setImToken(IM_TOKEN);
                loginResultModel.setImAppkey(IM_APPKEY);
                loginResultModel.setImType(IM_TYPE);
                loginResultModel.setImStatus(IM_STATUS);
                loginResultModel.setImRevokeTime(IM_REVOKE_TIME);
                loginResultModel.setImFileSize(IM_FILE_SIZE);
                loginResultModel.setLcsLogin(LCS_LOGIN);
                loginResultModel.setRegisterIp(REGISTER_IP);
                loginResultModel.setRegisterPort(REGISTER_PORT);
                loginResultModel.setPcLogin(PC_LOGIN);
                loginResultModel.setStrongPwd(STRONG_PWD);
                loginResultModel.setRealIpAddr(REAL_IP_ADDR);
                loginResultModel.setApiversion(APIVERSION);
                // This is the first getDatabase call that can use the keys just written, so it
                // creates the per-account database, running onCreate and its master backup, before
                // the insert.
                DatabaseManager.getInstance().getDatabase().getLoginResultDao().insert(loginResultModel);
            }
        }


        // Logged on every call, whether or not a migration took place.
        Logger.info("初始化数据库结束");
    }

}
