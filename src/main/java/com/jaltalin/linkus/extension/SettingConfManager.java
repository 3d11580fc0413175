/*
 * Keeps the extension's call settings as a SettingConfModel row in the local database, with the
 * call-waiting switch also kept in MMKV. syncFromServer clears the table and inserts the server
 * copy. The update methods read the row returned by getSettingConf, change a few fields and write
 * it back, and they do nothing when no row exists yet. Call waiting takes a separate path:
 * setCallWaiting sends the value to AppSdk and MMKV, and isCallWaitingEnabled reads only MMKV, not
 * the database row.
 */
package com.jaltalin.linkus.extension;

import android.text.TextUtils;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.SettingConfModel;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

public class SettingConfManager {

    private static volatile SettingConfManager instance;

    public static SettingConfManager getInstance() {
        if (instance == null) {
            synchronized (SettingConfManager.class) {
                if (instance == null) {
                    instance = new SettingConfManager();
                }
            }
        }
        return instance;
    }

    public long saveSettingConf(SettingConfModel model) {
        // Any call-waiting value the model brought is overwritten with "yes" before insert, and
        // the new row id is stored back on the model.
        model.setCallWaiting("yes");
        long id = DatabaseManager.getInstance().getDatabase().getSettingConfDao().insert(model);
        model.setId(id);
        return id;
    }

    public void updateSettingConf(SettingConfModel model) {
        DatabaseManager.getInstance().getDatabase().getSettingConfDao().update(model);
    }


    public void syncFromServer() {
        SettingConfModel set = AppSdk2.getConfSettingBlock();
        Logger.info("SettingConfManager syncFromServer " + set);
        // The table is cleared even when the server returns null, so a failed fetch leaves no
        // settings row and every update method then returns early.
        clearSettings();
        if (set != null) {
            saveSettingConf(set);
        }
    }

    private void clearSettings() {
        DatabaseManager.getInstance().getDatabase().getSettingConfDao().deleteSettingConf();
    }


    public SettingConfModel getSettingConf() {
        // The update methods all work on the row this returns; syncFromServer clears the table
        // before its own insert.
        return DatabaseManager.getInstance().getDatabase().getSettingConfDao().getSettingConf();
    }

    public void setRingingPriority(String ringingPriority) {
        SettingConfModel settingConfModel = getSettingConf();
        if (settingConfModel == null) {
            return;
        }
        settingConfModel.setRingingPriorty(ringingPriority);
        DatabaseManager.getInstance().getDatabase().getSettingConfDao().update(settingConfModel);
    }

    public boolean isCallWaitingEnabled() {
        String callWaiting = MmkvStore.getString(App.getInstance().getAppContext(), "call_waiting", "");
        // An empty or unset value counts as enabled; otherwise only "enable", in any letter case,
        // is enabled, so a stored "yes" reads as disabled.
        return TextUtils.isEmpty(callWaiting) ? true : (callWaiting.equalsIgnoreCase("enable") ? true : false);
    }

    public void updateCallSettings(String callWaiting, String dnd, int ringTimeout) {
        // Writes the three fields to the database row only; it neither calls AppSdk nor changes
        // the MMKV call-waiting key.
        SettingConfModel settingConfModel = getSettingConf();
        if (settingConfModel == null) {
            return;
        }
        settingConfModel.setCallWaiting(callWaiting);
        settingConfModel.setDnd(dnd);
        settingConfModel.setRingTimeOut(ringTimeout);
        DatabaseManager.getInstance().getDatabase().getSettingConfDao().update(settingConfModel);
    }

    public void setCallWaiting(String callWaiting) {
        // The value goes to AppSdk first and is then mirrored in MMKV, where isCallWaitingEnabled
        // reads it; the database row is left unchanged.
        AppSdk.setCallWaiting(callWaiting);
        MmkvStore.putString(App.getInstance().getAppContext(), "call_waiting", callWaiting);
    }

    public void setRingTimeOut(int ringTimeOut) {
        SettingConfModel settingConfModel = getSettingConf();
        if (settingConfModel == null) {
            return;
        }
        settingConfModel.setRingTimeOut(ringTimeOut);
        DatabaseManager.getInstance().getDatabase().getSettingConfDao().update(settingConfModel);
    }

    /*更新呼叫转移到其他分机
     * */
    public void updateForwardSettings(String active, String alwaysForward, String aTransferTo, String aTransferExt, String aTransferNum,
                                      String busyForward, String bTransferTo, String bTransferExt, String bTransferNum,
                                      String noAnswerForward, String nTransferTo, String nTransferExt, String nTransferNum,
                                      String aTransferPrefix, String bTransferPrefix, String nTransferPrefix) {
        // The a, b and n groups set the always, busy and no-answer forwarding, each with a target
        // type, extension, number and prefix, and active goes to the mobile field. Every field is
        // overwritten, so callers must pass the current values for any group they do not change.
        SettingConfModel settingConfModel = getSettingConf();
        if (settingConfModel == null) {
            return;
        }
        settingConfModel.setMobile(active);
        settingConfModel.setAlwaysForward(alwaysForward);
        settingConfModel.setAtransferTo(aTransferTo);
        settingConfModel.setAtransferext(aTransferExt);
        settingConfModel.setAtransferNum(aTransferNum);

        settingConfModel.setBusyForward(busyForward);
        settingConfModel.setBtrandferTo(bTransferTo);
        settingConfModel.setBtrandferext(bTransferExt);
        settingConfModel.setBtransferNum(bTransferNum);

        settingConfModel.setNoAnswerForward(noAnswerForward);
        settingConfModel.setnTransferTo(nTransferTo);
        settingConfModel.setNtransferext(nTransferExt);
        settingConfModel.setnTransferNum(nTransferNum);

        settingConfModel.setAtransferprefix(aTransferPrefix);
        settingConfModel.setBtransferprefix(bTransferPrefix);
        settingConfModel.setNtransferprefix(nTransferPrefix);

        DatabaseManager.getInstance().getDatabase().getSettingConfDao().update(settingConfModel);
    }
}
