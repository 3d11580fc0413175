/*
 * Resolves the signed-in user's name and extension from the login result that LoginManager holds.
 * The user name is cached in a static field guarded by a fair read-write lock. getCachedUserName
 * fills the field lazily, and clearCachedUserName empties it so the next read reloads it from the
 * login result. findMyExtension bypasses that cache: on every call it rereads the login result and
 * scans ExtensionManager's list.
 */
package com.jaltalin.linkus.cache;

import android.text.TextUtils;

import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.LoginResultModel;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ExtensionCache {

    public static String cachedUserName;

    /**
     * Fair mode grants the lock to the longest-waiting thread, so a thread refilling the name is
     * not starved by a stream of readers.
     */
    private static ReadWriteLock rwLock = new ReentrantReadWriteLock(true);
    private static Lock readLock = rwLock.readLock();
    private static Lock writeLock = rwLock.writeLock();

    public static void clearCachedUserName() {
        Logger.info("clearMyExtension");
        writeLock.lock();
        try {
            cachedUserName = null;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Uses the user name, or the register name when the user name is empty, and returns the first
     * extension whose number equals it exactly. Returns null when no login result exists, the list
     * is empty, or nothing matches.
     */
    public static ExtensionModel findMyExtension() {
        List<ExtensionModel> extensionList = ExtensionManager.getInstance().getExtensionList();
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        if (loginResultModel != null && CollectionUtils.isNotEmpty(extensionList)) {
            String name = TextUtils.isEmpty(loginResultModel.getUserName()) ? loginResultModel.getRegistername() : loginResultModel.getUserName();
            for (ExtensionModel extension : extensionList) {
                if (Objects.equals(extension.getExtension(), name)) {
                    return extension;
                }
            }
        }
        return null;
    }

    public static String getCachedUserName() {
        readLock.lock();
        if (TextUtils.isEmpty(cachedUserName)) {
            // The read lock is released before the write lock is requested, because
            // ReentrantReadWriteLock cannot upgrade: a thread still holding the read lock would
            // wait forever for the write lock.
            readLock.unlock();

            writeLock.lock();
            try {
                LoginResultModel model = LoginManager.getLoginResultModel();
                // With no login result the field keeps its empty value, and that value is what
                // gets returned.
                if (model != null) {
                    cachedUserName = TextUtils.isEmpty(model.getUserName()) ? model.getRegistername() : model.getUserName();
                }
                // Taking the read lock before releasing the write lock downgrades in place, so no
                // writer can clear the name between the reload and the return.
                readLock.lock();
            } finally {
                writeLock.unlock();
            }
        }
        try {
            return cachedUserName;
        } finally {
            readLock.unlock();
        }
    }

    public static ExtensionModel getMyExtension() {
        return findMyExtension();
    }

}
