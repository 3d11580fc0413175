/*
 * Gives the app one entry point for presence status and forwards each call unchanged to a
 * PresenceManagerBase chosen by login type. No state is held apart from the singleton itself, so
 * every result comes from whichever delegate matches the login type at the moment of the call.
 */
package com.jaltalin.linkus.extension;

import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.presence.PSeriesPresenceManager;
import com.jaltalin.linkus.presence.PresenceManagerBase;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.model.PSeriesUserInfo;
import com.jaltalin.linkus.model.PresenceModel;

import java.util.List;

/**
 * 状态管理类，根据登录类型转发到对应实现
 */
public class PresenceManager {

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

    /**
     * The delegate is picked again on every call, so a change of login type applies at once.
     * P-series logins go to PSeriesPresenceManager; all others go to the presence package's
     * PresenceManager, which shares this class's simple name.
     */
    private PresenceManagerBase getService(){
        return LoginManager.isPSeriesLogin() ? (PSeriesPresenceManager.getInstance()) : (com.jaltalin.linkus.presence.PresenceManager.getInstance());
    }

    public boolean isRegistered() {
        // Returns the delegate's always-forward flag as it is.
        return getService().isAlwaysForward();
    }

    public void refresh() {
        getService().cacheFromServer();
    }

    public void setCurrentStatus(String presenceId) {
        getService().updatePresenceId(presenceId);
    }

    public List<PresenceModel> getPresenceList() {
        return getService().getPresenceList();
    }

    public boolean isReady() {
        // Returns the delegate's do-not-disturb flag as it is.
        return getService().isDoNotDisturb();
    }

    public String getCurrentStatus() {
        return getService().getCurrentPresenceId();
    }

    public int[] getStatusCodes() {
        // Passes on the delegate's array of string and icon values for the current presence.
        return getService().getPresenceStringAndIcon();
    }

    public String getPresenceText() {
        return getService().getCurrentPresenceStatus();
    }

    public PSeriesUserInfo getUserInfo() {
        // Looks up the user info under the own extension's id, so ExtensionCache must already hold
        // the own extension.
        return getService().findPSeriesUserInfo(ExtensionCache.getMyExtension().getExtId());
    }

    int getPresenceVersion() {
        // Package-private; passes on the delegate's ring timeout value.
        return getService().getRingTimeout();
    }

    public void savePresence(PresenceModel model) {
        getService().savePresence(model);
    }

    public PresenceModel getPresence(String presenceId) {
        return getService().getPresenceById(presenceId);
    }

    public List<PSeriesPresenceModel> getPSeriesPresenceList() {
        return getService().getPSeriesPresenceList();
    }

    public void saveAllPresence(List<PresenceModel> models) {
        getService().savePresenceList(models);
    }

    public void savePSeriesPresence(PSeriesPresenceModel model) {
        getService().savePSeriesPresence(model);
    }

    public PSeriesPresenceModel getPSeriesPresence(String cbEveId) {
        return getService().findPSeriesPresenceById(cbEveId);
    }
}
