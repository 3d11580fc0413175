/*
 * Keeps a single database row holding the client version and IM status, with the version also
 * cached in memory. getVersionModel reads that row and collapses duplicates into one. The save
 * methods insert the row when it is missing and update it otherwise. saveClientVersion and
 * updateClientVersion refresh the cache after writing. clearCache deletes the row and resets the
 * cache, so the next getClientVersion reads the database again.
 */
package com.jaltalin.linkus.extension;

import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.VersionModel;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class VersionCache {
    private static volatile VersionCache instance = null;
    /**
     * -1 marks the version as not yet loaded; any other value, including 0, is served without a
     * database read.
     */
    private AtomicInteger cachedVersion = new AtomicInteger(-1);

    public static VersionCache getInstance() {
        if (instance == null) {
            synchronized (VersionCache.class) {
                if (instance == null) {
                    instance = new VersionCache();
                }
            }
        }
        return instance;
    }

    private int loadClientVersion() {
        VersionModel model = getVersionModel();
        // Defaults to 0 when there is no row, so getClientVersion caches 0 and does not query
        // again until the cache is reset.
        int version = 0;
        if (model != null) {
            Logger.info("VersionCache selectClientVersion:" + model.toString());
            version = model.getClientVersion();
        }
        return version;
    }

    public void saveClientVersion(int clientVersion) {
        Logger.info("VersionCache insert:clientVersion==" + clientVersion);
        VersionModel model = getVersionModel();
        if (null == model) {
            model = new VersionModel();
            model.setClientVersion(clientVersion);
            model.setId(DatabaseManager.getInstance().getDatabase().getVersionDao().insert(model));
            Logger.info("VersionCache insert:" + model.toString());
        } else {
            model.setClientVersion(clientVersion);
            DatabaseManager.getInstance().getDatabase().getVersionDao().update(model);
            Logger.info("VersionCache update:" + model.toString());
        }
        // The cache is set after the write, so readers see the new value only once it is stored.
        setCachedVersion(clientVersion);
    }

    public int getClientVersion() {
        int version = cachedVersion.get();
        if (version == -1) {
            version = loadClientVersion();
            setCachedVersion(version);
        }
        return version;
    }

    public void updateClientVersion(int version) {
        // Unlike saveClientVersion, nothing is created when no row exists, and both the table and
        // the cache stay unchanged.
        VersionModel model = getVersionModel();
        if (model != null) {
            model.setClientVersion(version);
            DatabaseManager.getInstance().getDatabase().getVersionDao().update(model);
            setCachedVersion(version);
        }
    }

    public void setCachedVersion(int version) {
        cachedVersion.set(version);
    }

    public VersionModel getVersionModel() {
        // With no database, null is returned and loadClientVersion reports version 0.
        if (DatabaseManager.getInstance().getDatabase() == null) return null;
        List<VersionModel> list = DatabaseManager.getInstance().getDatabase().getVersionDao().getAllVersions();
        VersionModel model = null;
        if (CollectionUtils.isNotEmpty(list)) {
            Logger.info("VersionCache selectVersionModel:" + list.toString());
            model = list.get(0);
            // More than one row: drop them all and keep only the first one
            if (list.size() > 1) {
                DatabaseManager.getInstance().getDatabase().getVersionDao().deleteList(list);
                // With rows of ids 3 and 5, both are deleted and row 3's data is inserted again,
                // and the model takes whatever id the insert returns.
                model.setId(DatabaseManager.getInstance().getDatabase().getVersionDao().insert(model));
            }
        }
        return model;
    }

    /**
     * The IM status shares the row with the version; writing it leaves cachedVersion untouched.
     */
    public void saveImStatus(String imStatus) {
        VersionModel model = getVersionModel();
        if (null == model) {
            model = new VersionModel();
            model.setImStatus(imStatus);
            model.setId(DatabaseManager.getInstance().getDatabase().getVersionDao().insert(model));
        } else {
            model.setImStatus(imStatus);
            DatabaseManager.getInstance().getDatabase().getVersionDao().update(model);
        }
        Logger.info("VersionCache saveImStatus:" + model.toString());
    }

    public void clearCache() {
        DatabaseManager.getInstance().getDatabase().getVersionDao().deleteAll();
        setCachedVersion(-1);
    }
}
