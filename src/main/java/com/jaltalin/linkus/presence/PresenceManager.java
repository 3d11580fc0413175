/*
 * Keeps the server's presence list in the database and answers presence questions from it.
 * cacheFromServer fetches PresenceModel entries through AppSdk, updates or inserts database rows,
 * then posts a PresenceChangeEvent on the EventBus. The other methods reload the rows on each call
 * and treat a row whose currentid equals its presenceid as the current presence, so their answers
 * follow whatever the database holds.
 */
package com.jaltalin.linkus.presence;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.holder.PresenceChangeEvent;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.PresenceModel;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class PresenceManager extends PresenceManagerBase {

    private static volatile PresenceManager instance;

    public static PresenceManager getInstance() {
        if (instance == null) {
            synchronized (PresenceManager.class) {
                if (instance == null) {
                    instance = new PresenceManager();
                }
            }
        }
        return instance;
    }

    private List<PresenceModel> loadPresenceList() {
        return DatabaseManager.getInstance().getDatabase().getPresenceDao().findAll();
    }

    @Override
    public boolean isAlwaysForward() {
        List<PresenceModel> list = getPresenceList();
        if (list != null && list.size() > 0) {
            for (PresenceModel m : list) {
                // The first row whose currentid equals its presenceid decides the answer, and its
                // alwaysforward value must be exactly "yes". No such row gives false.
                if (Objects.equals(m.getCurrentid(), m.getPresenceid())) {
                    return "yes".equals(m.getAlwaysforward());
                }
            }
        }
        return false;
    }

    @Override
    public void cacheFromServer() {
        if (LoginManager.isPresenceSupported()) {
            List<PresenceModel> presenceList = new ArrayList<>();
            long time = System.currentTimeMillis();
            PresenceModel[] presenceModels = AppSdk.getPresenceBlock("", 5);
            Logger.info("获取s系列presence信息:%s", JSON.toJSONString(presenceModels));
            Logger.info("获取s系列presence信息耗时:%d (ms)", (System.currentTimeMillis() - time));
            // A null or empty reply changes nothing and posts no event.
            if (presenceModels != null && presenceModels.length > 0) {
                List<PresenceModel> dbList = loadPresenceList();
                presenceList.clear();
                // Unlike the PSeries manager, the entries are not sorted, so they are matched to
                // stored rows by position in the server's order.
                presenceList.addAll(Arrays.asList(presenceModels));
                if (!CollectionUtils.isNotEmpty(dbList)) {
                    insertPresenceList(presenceList);
                } else {
                    // Example: with 2 stored rows and 4 fetched entries, reuse is 2, so entries 0
                    // and 1 take the stored ids and are updated, while entries 2 and 3 are
                    // inserted and receive new ids.
                    int reuse = Math.min(dbList.size(), presenceList.size());
                    for (int i = 0; i < reuse; i++) {
                        presenceList.get(i).setId(dbList.get(i).getId());
                    }
                    savePresenceList(presenceList.subList(0, reuse));
                    if (presenceList.size() > reuse) {
                        insertPresenceList(presenceList.subList(reuse, presenceList.size()));
                    }
                }
                // The event is posted only after the database writes, so listeners that reload the
                // list see the new rows.
                org.greenrobot.eventbus.EventBus.getDefault().post(new PresenceChangeEvent());
            }
        }
    }

    @Override
    public void updatePresenceId(String presenceId) {
        DatabaseManager.getInstance().getDatabase().getPresenceDao().updateCurrentId(presenceId);
    }

    @Override
    public List<PresenceModel> getPresenceList() {
        return loadPresenceList();
    }

    @Override
    public boolean isDoNotDisturb() {
        List<PresenceModel> list = getPresenceList();
        if (list != null && list.size() > 0) {
            for (PresenceModel m : list) {
                if (Objects.equals(m.getCurrentid(), m.getPresenceid())) {
                    // Do-not-disturb here means the current row's presenceid is "2".
                    return "2".equals(m.getPresenceid());
                }
            }
        }
        return false;
    }

    @Override
    public String getCurrentPresenceId() {
        List<PresenceModel> list = getPresenceList();
        if (list != null && list.size() > 0) {
            for (PresenceModel m : list) {
                if (Objects.equals(m.getCurrentid(), m.getPresenceid())) {
                    return m.getCurrentid();
                }
            }
        }
        // "0" is returned when no row is marked current, and getPresenceStringAndIcon maps "0" to
        // available.
        return "0";
    }

    @Override
    public int[] getPresenceStringAndIcon() {
        int[] presenceStringAndIcon = new int[2];
        PresenceModel m = null;
        List<PresenceModel> list = loadPresenceList();
        // Unlike the other lookups, this loop keeps the last matching row rather than the first.
        for (PresenceModel presenceModel : list) {
            if (Objects.equals(presenceModel.getPresenceid(), presenceModel.getCurrentid())) {
                m = presenceModel;
            }
        }
        if (m != null) {
            // A presence id outside "0" to "4" leaves both slots at 0.
            switch (m.getPresenceid()) {
                case "0":
                    presenceStringAndIcon[0] = R.string.presence_available;
                    presenceStringAndIcon[1] = R.drawable.status_available;
                    break;
                case "1":
                    presenceStringAndIcon[0] = R.string.presence_away;
                    presenceStringAndIcon[1] = R.drawable.status_away;
                    break;
                case "2":
                    presenceStringAndIcon[0] = R.string.setting_dnd;
                    presenceStringAndIcon[1] = R.drawable.status_dnd;
                    break;
                case "3":
                    presenceStringAndIcon[0] = R.string.presence_lunch_break;
                    presenceStringAndIcon[1] = R.drawable.status_lunch_break;
                    break;
                case "4":
                    presenceStringAndIcon[0] = R.string.presence_business_trip;
                    presenceStringAndIcon[1] = R.drawable.status_on_trip;
                    break;
            }
        } else {
            // With no current row, the available text and icon are returned.
            presenceStringAndIcon[0] = R.string.presence_available;
            presenceStringAndIcon[1] = R.drawable.status_available;
        }
        return presenceStringAndIcon;
    }

    @Override
    public void savePresence(PresenceModel model) {
        DatabaseManager.getInstance().getDatabase().getPresenceDao().insert(model);
    }

    @Override
    public void savePresenceList(List<PresenceModel> list) {
        DatabaseManager.getInstance().getDatabase().getPresenceDao().updateAll(list);
    }

    private void insertPresenceList(List<PresenceModel> list) {
        // The returned ids are written back in order onto the same model objects, including the
        // objects of a subList.
        List<Long> idList = DatabaseManager.getInstance().getDatabase().getPresenceDao().insertAndReturnIdsList(list);
        int size = idList.size();
        for (int i = 0; i < size; i++) {
            list.get(i).setId(idList.get(i));
        }
    }

    @Override
    public PresenceModel getPresenceById(String presenceId) {
        // Looks up a row by its presenceid, the value the cases in getPresenceStringAndIcon switch
        // on.
        return DatabaseManager.getInstance().getDatabase().getPresenceDao().findByPresenceId(presenceId);
    }
}
