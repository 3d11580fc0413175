package com.tencent.wcdb.repair;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for WCDB's {@code RepairKit}: salvages the rows of a damaged database into another one.
 * WCDB parses the damaged file page by page; this stand-in opens it read-only with the platform
 * SQLite, recreates each table of the saved master info in the destination and copies every row it
 * can still read, skipping tables that fail. The key and cipher spec are accepted and not used.
 */
public class RepairKit {

    /** Results of {@link #output(SQLiteDatabase, int)}. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;

    private final String path;
    private final MasterInfo master;
    private android.database.sqlite.SQLiteDatabase source;

    public RepairKit(String path, byte[] key, SQLiteCipherSpec cipherSpec, MasterInfo master) {
        this.path = path;
        this.master = master;
    }

    /** Copies what can be read into {@code db}; RESULT_OK unless nothing could be read. */
    public int output(SQLiteDatabase db, int flags) {
        if (master == null) {
            return RESULT_FAILED;
        }
        try {
            if (source == null) {
                source = android.database.sqlite.SQLiteDatabase.openDatabase(path, null,
                        android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
            }
        } catch (RuntimeException e) {
            return RESULT_FAILED;
        }
        android.database.sqlite.SQLiteDatabase dest = db.getPlatformDatabase();
        for (String[] entry : master.entries) {
            if (!"table".equals(entry[0]) || entry[3] == null || entry[1].startsWith("sqlite_")) {
                continue;
            }
            try {
                dest.execSQL(entry[3].replaceFirst("(?i)^CREATE TABLE ", "CREATE TABLE IF NOT EXISTS "));
                try (Cursor rows = source.rawQuery("SELECT * FROM \"" + entry[1].replace("\"", "\"\"") + "\"", null)) {
                    while (rows.moveToNext()) {
                        ContentValues values = new ContentValues();
                        for (int i = 0; i < rows.getColumnCount(); i++) {
                            String column = rows.getColumnName(i);
                            switch (rows.getType(i)) {
                                case Cursor.FIELD_TYPE_INTEGER:
                                    values.put(column, rows.getLong(i));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    values.put(column, rows.getDouble(i));
                                    break;
                                case Cursor.FIELD_TYPE_BLOB:
                                    values.put(column, rows.getBlob(i));
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    values.put(column, rows.getString(i));
                                    break;
                                default:
                                    values.putNull(column);
                            }
                        }
                        dest.insertWithOnConflict(entry[1], null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            } catch (RuntimeException e) {
                // A table whose pages cannot be read is left out; the others are still copied.
            }
        }
        for (String[] entry : master.entries) {
            if ("index".equals(entry[0]) && entry[3] != null) {
                try {
                    dest.execSQL(entry[3].replaceFirst("(?i)^CREATE (UNIQUE )?INDEX ", "CREATE $1INDEX IF NOT EXISTS "));
                } catch (RuntimeException e) {
                    // An index that cannot be rebuilt only costs speed.
                }
            }
        }
        return RESULT_OK;
    }

    /** Closes the damaged database. */
    public void release() {
        if (source != null) {
            source.close();
            source = null;
        }
    }

    /**
     * Stand-in for {@code RepairKit.MasterInfo}: a copy of a database's {@code sqlite_master} rows (type,
     * name, table name, SQL) kept in a file, so the schema is known even when the damaged file's own
     * master table cannot be read. A file named without a folder is kept beside the database, in the
     * app's database folder, not in the working directory.
     */
    public static class MasterInfo {

        /** The folder of the app's databases, as the Room factory opens them. */
        private static volatile File databaseFolder;

        final List<String[]> entries;

        private MasterInfo(List<String[]> entries) {
            this.entries = entries;
        }

        /** Called by the Room factory with the folder of the databases it opens. */
        public static void setDatabaseFolder(File folder) {
            databaseFolder = folder;
        }

        /** {@code path}, or a name without a folder put in {@code folder}. */
        private static File resolve(String path, File folder) {
            File file = new File(path);
            return file.isAbsolute() || file.getParent() != null || folder == null ? file : new File(folder, path);
        }

        /** Writes the master rows of {@code db} to {@code path}, beside {@code db} when it names no folder. */
        public static boolean save(SQLiteDatabase db, String path, byte[] key) {
            try (Cursor cursor = db.getPlatformDatabase().rawQuery("SELECT type, name, tbl_name, sql FROM sqlite_master", null);
                 DataOutputStream out = new DataOutputStream(new FileOutputStream(resolve(path, new File(db.getPath()).getParentFile())))) {
                out.writeInt(cursor.getCount());
                while (cursor.moveToNext()) {
                    for (int i = 0; i < 4; i++) {
                        out.writeBoolean(cursor.isNull(i));
                        out.writeUTF(cursor.isNull(i) ? "" : cursor.getString(i));
                    }
                }
                return true;
            } catch (IOException | RuntimeException e) {
                return false;
            }
        }

        /** The saved rows, only those of {@code tables} when given; null when missing or unreadable. */
        public static MasterInfo load(String path, byte[] key, String[] tables) {
            File file = resolve(path, databaseFolder);
            if (!file.isFile()) {
                return null;
            }
            List<String> wanted = tables == null ? null : Arrays.asList(tables);
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                int count = in.readInt();
                List<String[]> entries = new ArrayList<>();
                for (int n = 0; n < count; n++) {
                    String[] entry = new String[4];
                    for (int i = 0; i < 4; i++) {
                        boolean isNull = in.readBoolean();
                        String value = in.readUTF();
                        entry[i] = isNull ? null : value;
                    }
                    if (wanted == null || wanted.contains(entry[2])) {
                        entries.add(entry);
                    }
                }
                return new MasterInfo(entries);
            } catch (IOException e) {
                return null;
            }
        }
    }
}
