/*
 * Records which (linkedId, start timestamp) pairs have already been handled, keeping them in a
 * database table and in an in-memory list sorted by linkedId. checkDuplicate is the main path.
 * Under one reentrant lock it loads the list from the DAO when empty and scans it for the pair. If
 * the pair is absent, it inserts a row with state 0, adds it, re-sorts and trims the list to 100
 * entries. clearCache drops the list so the next access reloads it. The find and update methods go
 * straight to the DAO and bypass the list.
 */
package com.jaltalin.linkus.extension;

import android.text.TextUtils;

import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.LinkedIdModel;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LinkedIdCache {
    private static volatile LinkedIdCache instance = null;
    /**
     * Null or empty both count as not loaded, so getLinkedIds queries an empty table again on
     * every call.
     */
    private List<LinkedIdModel> linkedIds = null;
    private ReentrantLock lock = new ReentrantLock();

    private LinkedIdModel createLinkedId(String linkedId, long startTimestamp) {
        LinkedIdModel model = new LinkedIdModel();
        model.setStartTimestamp(startTimestamp);
        model.setLinkedId(linkedId);
        model.setState(0);
        // The value returned by the insert becomes the model's id before the model joins the
        // cached list.
        model.setId(DatabaseManager.getInstance().getDatabase().getLinkedIdDao().insert(model));
        return model;
    }

    public static LinkedIdCache getInstance() {
        if (instance == null) {
            synchronized (LinkedIdCache.class) {
                if (instance == null) {
                    instance = new LinkedIdCache();
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        lock.lock();
        try {
            if (linkedIds != null) {
                linkedIds.clear();
                linkedIds = null;
            }
        } finally {
            lock.unlock();
        }
    }

    public List<LinkedIdModel> getLinkedIds() {
        lock.lock();
        try {
            if (!CollectionUtils.isNotEmpty(linkedIds)) {
                linkedIds = loadLinkedIds();
            }
        } finally {
            lock.unlock();
        }
        // The shared list itself is returned after the lock is released, so callers see later adds
        // and removals made by checkDuplicate.
        return linkedIds;
    }

    public LinkedIdModel findLinkedId(String linkedId, long startTimestamp) {
        return DatabaseManager.getInstance().getDatabase().getLinkedIdDao().findByLinkedIdAndStartTimestamp(linkedId, startTimestamp);
    }

    private List<LinkedIdModel> loadLinkedIds() {
        return DatabaseManager.getInstance().getDatabase().getLinkedIdDao().getAllOrderedByLinkedId();
    }

    public LinkedIdModel findByLinkedId(String linkedId) {
        return DatabaseManager.getInstance().getDatabase().getLinkedIdDao().findByLinkedId(linkedId);
    }

    /**
     * 检查是否已经处理，若否，则保存
     * 最多储存100条，若大于100，则删除第一条
     */
    public boolean checkDuplicate(String linkedId, long startTimestamp) {
        boolean isDuplicate = false;
        lock.lock();
        try {
            // Loaded under the lock, so clearCache cannot drop the list before the add below. The
            // lock is reentrant, so the nested lock in getLinkedIds is fine.
            List<LinkedIdModel> models = getLinkedIds();
            if (CollectionUtils.isNotEmpty(models)) {
                for (LinkedIdModel model : models) {
                    // The scan does not stop at the first match; any matching entry sets the flag.
                    if (model.getLinkedId().equals(linkedId) && model.getStartTimestamp() == startTimestamp) {
                        isDuplicate = true;
                    }
                }
            }
            if (!isDuplicate) {
                // models and linkedIds refer to the same list here, so the add, the sort and the
                // size check below act on one collection.
                LinkedIdModel model = createLinkedId(linkedId, startTimestamp);
                linkedIds.add(model);
                Collections.sort(linkedIds, new Comparator<LinkedIdModel>() {
                    @Override
                    public int compare(LinkedIdModel o1, LinkedIdModel o2) {
                        return o1.getLinkedId().compareTo(o2.getLinkedId());
                    }
                });
                // The check runs after the add, so the list reaches 101 and is cut back to 100.
                // After the sort, index 0 holds the smallest linkedId in string order, not the
                // oldest entry. For example, adding "b" to a full list that starts with "a" evicts
                // "a", while adding "0" evicts the new "0" itself, from both the list and the
                // table.
                if (models.size() > 100) {
                    deleteLinkedId(models.get(0));
                    linkedIds.remove(0);
                }
            }
        } finally {
            lock.unlock();
        }
        Logger.info("isDuplicate = " + isDuplicate);
        return isDuplicate;
    }

    public void updateState(String linkedId, long startTimestamp, int state) {
        if (TextUtils.isEmpty(linkedId)) {
            return;
        }
        // Only the database row changes; a cached model for the same pair keeps its old state
        // until the list is reloaded.
        DatabaseManager.getInstance().getDatabase().getLinkedIdDao().updateStateByLinkedIdAndStartTimestamp(linkedId, startTimestamp, state);
    }

    public void updateLinkedId(LinkedIdModel model) {
        if (null != model) {
            DatabaseManager.getInstance().getDatabase().getLinkedIdDao().update(model);
        }
    }

    private void deleteLinkedId(LinkedIdModel model) {
        if (null != model) {
            DatabaseManager.getInstance().getDatabase().getLinkedIdDao().delete(model);
        }
    }
}
