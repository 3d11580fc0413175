/*
 * Handles presence for the PSeries model. cacheFromServer fetches the user's presence JSON from
 * AppSdk, stores the parsed user info and a sorted list of presence rows in the database, and the
 * query methods read those rows back. The current status comes from ExtensionManager's live status
 * for the user's own extension, then from the stored user info, and finally defaults to
 * "available". isAlwaysForward, getRingTimeout and the text and icon lookups all resolve that
 * status first, then either read its stored row or map it to resources.
 */
package com.jaltalin.linkus.presence;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.model.PSeriesUserInfo;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PSeriesPresenceManager extends PresenceManagerBase {

    private static volatile PSeriesPresenceManager instance;

    public static PSeriesPresenceManager getInstance() {
        if (instance == null) {
            synchronized (PSeriesPresenceManager.class) {
                if (instance == null) {
                    instance = new PSeriesPresenceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads every stored presence row from the DAO on each call; nothing is kept in memory.
     */
    private List<PSeriesPresenceModel> loadPresenceList() {
        return DatabaseManager.getInstance().getDatabase().getPSeriesPresenceDao().getAll();
    }

    @Override
    public boolean isAlwaysForward() {
        PSeriesPresenceModel presenceModel = findPSeriesPresenceById(getCurrentPresenceStatus());
        // True only when a stored row exists for the current status and its enb_in_always_forward
        // flag is 1; a status with no stored row gives false.
        return presenceModel != null && presenceModel.getEnb_in_always_forward() == 1;
    }

    @Override
    public void cacheFromServer() {
        Logger.info("PSeriesPresenceManager cacheFromServer()");
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        // Without the user's own extension there is no extension id to query, so nothing is
        // fetched.
        if (myExtension == null)
            return;
        int extId = myExtension.getExtId();
        if (LoginManager.isPresenceSupported()) {
            List<PSeriesPresenceModel> presenceInfoList = new ArrayList<>();
            long time = System.currentTimeMillis();
            String presenceInfo = AppSdk.getPSeriesPresenceBlock(extId);
            Logger.info("获取p系列presence信息 = %s", presenceInfo);
            // A null reply, or a JSON object without an "extension" key, ends the sync before
            // anything is stored.
            if (presenceInfo == null)
                return;
            JSONObject jsonObject = JSON.parseObject(presenceInfo);
            if (!jsonObject.containsKey("extension"))
                return;
            String json = jsonObject.getString("extension");
            Logger.debug("PSeries json = %s", json);
            PSeriesUserInfo pSeriesUserInfo = JSON.parseObject(json, PSeriesUserInfo.class);
            // The user info is saved and pushed into ImCache before its presence list is checked,
            // so it is stored even when that list is missing or empty.
            savePSeriesUserInfo(pSeriesUserInfo);
            ImCache.updatePSeriesImInfoModel(pSeriesUserInfo);
            Logger.debug("PSeries presenceInfo = %s", JSON.toJSONString(pSeriesUserInfo, SerializerFeature.NotWriteDefaultValue));
            List<PSeriesPresenceModel> presenceList = pSeriesUserInfo.getPresence_list();
            Logger.info("获取p系列presence信息耗时:%d (ms)", (System.currentTimeMillis() - time));
            if (presenceList != null && presenceList.size() > 0) {
                List<PSeriesPresenceModel> dbList = loadPresenceList();
                presenceInfoList.clear();
                presenceInfoList.addAll(presenceList);
                // Entries are sorted by PSeriesPresenceModel's natural order, and this order is
                // what matches them by position to the stored rows below.
                Collections.sort(presenceInfoList);
                if (!CollectionUtils.isNotEmpty(dbList)) {
                    insertPresenceList(presenceInfoList);
                } else {
                    // reuse the stored row ids so the existing rows get updated
                    int reuse = Math.min(dbList.size(), presenceInfoList.size());
                    // Example: with 3 stored rows and 5 fetched entries, reuse is 3, so entries 0
                    // to 2 take the stored ids and are updated, while entries 3 and 4 are
                    // inserted. With 5 stored rows and 3 fetched entries, 3 rows are updated and
                    // the other 2 stored rows stay as they were.
                    for (int i = 0; i < reuse; i++) {
                        presenceInfoList.get(i).setId(dbList.get(i).getId());
                    }
                    savePresenceList2(presenceInfoList.subList(0, reuse));
                    if (presenceInfoList.size() > reuse) {
                        insertPresenceList(presenceInfoList.subList(reuse, presenceInfoList.size()));
                    }
                }
            }
        }
    }

    @Override
    public List<PSeriesPresenceModel> getPSeriesPresenceList() {
        return loadPresenceList();
    }

    @Override
    public boolean isDoNotDisturb() {
        // Only the exact status id "do_not_disturb" counts as do-not-disturb.
        return "do_not_disturb".equals(getCurrentPresenceStatus());
    }

    @Override
    public int[] getPresenceStringAndIcon() {
        // Index 0 holds a string resource and index 1 a drawable resource; each helper resolves
        // the current status separately.
        int[] result = new int[2];
        result[0] = getPresenceTextRes();
        result[1] = getPresenceIconRes();
        return result;
    }

    @Override
    public String getCurrentPresenceStatus() {
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        if (myExtension != null) {
            String extension = myExtension.getExtension();
            String presenceStatus = ExtensionManager.getInstance().getPresenceStatus(extension).getPresenceId();
            PSeriesUserInfo pSeriesPresenceInfo = findPSeriesUserInfo(myExtension.getExtId());
            // A non-empty live status from ExtensionManager takes priority over the status stored
            // in the user info.
            if (!TextUtils.isEmpty(presenceStatus))
                return presenceStatus;

            if (pSeriesPresenceInfo != null) {
                return pSeriesPresenceInfo.getPresence_status();
            }
        }

        // "available" is returned when there is no own extension or neither source yields a
        // status.
        return "available";
    }

    @Override
    public int getRingTimeout() {
        PSeriesPresenceModel presenceModel = findPSeriesPresenceById(getCurrentPresenceStatus());
        // 30 is used when the current status has no stored row.
        return presenceModel == null ? 30 : presenceModel.getRing_timeout();
    }

    private int getPresenceTextRes() {
        // Any status not listed below, including "available", keeps the available text.
        int textRes = R.string.presence_available;
        switch (getCurrentPresenceStatus()) {
            case "do_not_disturb":
                textRes = R.string.presence_dnd;
                break;
            case "away":
                textRes = R.string.presence_away;
                break;
            case "launch":
                textRes = R.string.presence_lunch_break;
                break;
            case "off_work":
                textRes = R.string.settings_presence_off_work;
                break;
            case "business_trip":
                textRes = R.string.presence_business_trip;
                break;
            default:
                break;
        }

        return textRes;
    }

    private int getPresenceIconRes() {
        // A status not listed below leaves 0, so no icon resource is returned.
        int iconRes = 0;
        switch (getCurrentPresenceStatus()) {
            case "available":
                iconRes = R.drawable.status_available;
                break;
            case "do_not_disturb":
                iconRes = R.drawable.status_dnd;
                break;
            case "away":
                iconRes = R.drawable.status_away;
                break;
            case "launch":
                iconRes = R.drawable.status_lunch_break;
                break;
            case "off_work":
                iconRes = R.drawable.status_off_work;
                break;
            case "business_trip":
                iconRes = R.drawable.status_on_trip;
                break;
        }
        return iconRes;
    }

    private void savePresenceList2(List<PSeriesPresenceModel> list) {
        // cacheFromServer calls this only with models whose ids were copied from stored rows.
        DatabaseManager.getInstance().getDatabase().getPSeriesPresenceDao().updateAll(list);
    }

    private void insertPresenceList(List<PSeriesPresenceModel> list) {
        // The returned ids are written back in order onto the same model objects, so entries
        // passed through a subList also carry their new row ids in the full list.
        List<Long> idList = DatabaseManager.getInstance().getDatabase().getPSeriesPresenceDao().insertAndReturnIdsList(list);
        int size = idList.size();
        for (int i = 0; i < size; i++) {
            list.get(i).setId(idList.get(i));
        }
    }

    @Override
    public PSeriesPresenceModel findPSeriesPresenceById(String presenceId) {
        // Looks up a row by the status string, the same kind of value getCurrentPresenceStatus
        // returns.
        return DatabaseManager.getInstance().getDatabase().getPSeriesPresenceDao().findByStatus(presenceId);
    }

    @Override
    public void savePSeriesPresence(PSeriesPresenceModel model) {
        DatabaseManager.getInstance().getDatabase().getPSeriesPresenceDao().insert(model);
    }

    private void savePSeriesUserInfo(PSeriesUserInfo userInfo) {
        // Written on each successful cacheFromServer run; findPSeriesUserInfo reads it back by
        // extension id.
        DatabaseManager.getInstance().getDatabase().getPSeriesUserInfoDao().insert(userInfo);
    }

    @Override
    public PSeriesUserInfo findPSeriesUserInfo(int extId) {
        return DatabaseManager.getInstance().getDatabase().getPSeriesUserInfoDao().findById(extId);
    }
}
