/*
 * Declares what the presence managers share. Subclasses must implement always-forward,
 * do-not-disturb, the text and icon pair, and the server sync. Every other method defaults to
 * null, a no-op or 30, so each subclass overrides only what its own data supports, and callers
 * must handle the null defaults.
 */
package com.jaltalin.linkus.presence;

import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.model.PSeriesUserInfo;
import com.jaltalin.linkus.model.PresenceModel;

import java.util.List;

public abstract class PresenceManagerBase {

    public PresenceModel getPresenceById(String presenceId) {
        return null;
    }

    public PSeriesPresenceModel findPSeriesPresenceById(String presenceId) {
        return null;
    }

    public void savePresence(PresenceModel model) {

    }

    public void savePSeriesPresence(PSeriesPresenceModel model) {

    }

    public void savePresenceList(List<PresenceModel> list) {

    }

    public abstract boolean isAlwaysForward();

    public abstract void cacheFromServer();

    public int getRingTimeout() {
        // This is the same 30 the PSeries manager returns when the current status has no stored
        // row.
        return 30;
    }

    public void updatePresenceId(String presenceId) {
    }

    public List<PresenceModel> getPresenceList() {
        return null;
    }

    public List<PSeriesPresenceModel> getPSeriesPresenceList() {
        return null;
    }

    public abstract boolean isDoNotDisturb();

    public String getCurrentPresenceId() {
        return null;
    }

    public PSeriesUserInfo findPSeriesUserInfo(int i) {
        return null;
    }

    public abstract int[] getPresenceStringAndIcon();

    public String getCurrentPresenceStatus() {
        return null;
    }
}
