package com.jaltalin.linkus.stub.pbx;

import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.model.SettingConfModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Robolectric shadow of the jni class AppSdk2: stands in for the native SDK's server conferences,
 * the S-series call settings (call waiting, DND, ring timeout, forwarding, ring strategy), the
 * codec, ICE and log settings and the diagnostics data, all served from the in-memory {@link Pbx}.
 */
@Implements(AppSdk2.class)
public class ShadowAppSdk2 {

    @Resetter
    public static void reset() {
        Pbx.reset();
    }

    private static Pbx pbx() {
        return Pbx.get();
    }

    // ------------------------------------------------------------------ conferences

    @Implementation
    protected static ResultModel startConferenceBlock(String name, String[] members) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn() || !p.calls.registered) return Pbx.result(1, null);
            return Pbx.result(0, p.calls.startConference(name, members == null ? new String[0] : members));
        }
    }

    @Implementation
    protected static ResultModel getConferenceStatusBlock() {
        Pbx p = pbx();
        synchronized (p) {
            return p.loggedIn() ? Pbx.result(0, p.calls.activeConferences()) : Pbx.result(1, null);
        }
    }

    @Implementation
    protected static ResultModel getConferenceInfoBlock(String conferenceId, String isPassword) {
        Pbx p = pbx();
        synchronized (p) {
            JSONObject room = p.loggedIn() ? p.calls.room(conferenceId) : null;
            return room == null ? Pbx.result(4, null) : Pbx.result(0, p.calls.members(room));
        }
    }

    @Implementation
    protected static int inviteConferenceMemberBlock(String conferenceId, String number) {
        return pbx().calls.invite(conferenceId, number);
    }

    @Implementation
    protected static int reinviteConferenceMemberBlock(String conferenceId, String number) {
        return pbx().calls.invite(conferenceId, number);
    }

    @Implementation
    protected static int kickConferenceMemberBlock(String conferenceId, String number) {
        return pbx().calls.kick(conferenceId, number);
    }

    @Implementation
    protected static int muteConferenceMemberBlock(String conferenceId, String number, boolean mute) {
        return pbx().calls.mute(conferenceId, number, mute);
    }

    /**
     * The status argument is ignored in this stub; only the conference id and the mute flag reach
     * the call table.
     */
    @Implementation
    protected static int muteAllConferenceMemberBlock(String conferenceId, String status, boolean mute) {
        return pbx().calls.muteAll(conferenceId, mute);
    }

    @Implementation
    protected static int endConferenceBlock(String conferenceId, String number) {
        return pbx().calls.endConference(conferenceId);
    }

    @Implementation
    protected static int returnConferenceBlock(String conferenceId, String number) {
        return pbx().calls.returnToConference(conferenceId, number);
    }

    // ------------------------------------------------------------------ client settings

    @Implementation
    protected static void startLocalRecord(int on) {
        pbx().localRecord = on;
    }

    /**
     * Empty body in this stub, so no log folder is set and the native library is never reached.
     */
    @Implementation
    protected static void setLogFloder(String folder) {
    }

    /**
     * Both log arguments are dropped in this stub; no SDK or SIP logging is configured.
     */
    @Implementation
    protected static void setSdkAndSipLog(String sdkLog, String sipLog) {
    }

    @Implementation
    protected static void setCodec(String codec) {
        pbx().codec = codec;
    }

    @Implementation
    protected static void setIceEnable(int enable) {
        pbx().iceEnabled = enable;
    }

    /**
     * In this stub an identify that matches no serial falls back to the current p.pbx. Only sn,
     * ras and fqdn are returned, with empty strings when no PBX is known.
     */
    @Implementation
    protected static String getDebugSystemReportData(String identify) {
        Pbx p = pbx();
        synchronized (p) {
            JSONObject target = p.pbx;
            for (JSONObject candidate : p.pbxes) if (candidate.getString("sn").equals(identify)) target = candidate;
            JSONObject data = new JSONObject();
            data.put("sn", target == null ? "" : target.getString("sn"));
            data.put("ras", target == null ? "" : target.getString("ras"));
            data.put("fqdn", target == null ? "" : target.getString("fqdn"));
            return data.toJSONString();
        }
    }

    // ------------------------------------------------------------------ S-series call settings

    private static JSONObject settings(Pbx p) {
        return p.loggedIn() ? p.user.getJSONObject("settings") : null;
    }

    @Implementation
    protected static SettingConfModel getConfSettingBlock() {
        Pbx p = pbx();
        synchronized (p) {
            JSONObject s = settings(p);
            return s == null ? null : s.toJavaObject(SettingConfModel.class);
        }
    }

    /** Reports the user's settings back as the PBX does after every change. */
    private static void changed(Pbx p, JSONObject s) {
        JSONObject c = s.clone();
        p.emit(0, () -> AppSdk.doPbxconfChange(p.listener, c.getString("callWaiting"), c.getString("dnd"),
                c.getIntValue("ringTimeOut"), c.getString("mobile"), c.getString("alwaysForward"), c.getString("atransferTo"),
                c.getString("atransferext"), c.getString("atransferNum"), c.getString("busyForward"), c.getString("btrandferTo"),
                c.getString("btrandferext"), c.getString("btransferNum"), c.getString("noAnswerForward"), c.getString("nTransferTo"),
                c.getString("ntransferext"), c.getString("nTransferNum"), c.getString("ringingPriorty"),
                c.getString("atransferprefix"), c.getString("btransferprefix"), c.getString("ntransferprefix")));
    }

    @Implementation
    protected static int setOtherSettingBlock(String callWaiting, String dnd, int ringTimeout) {
        Pbx p = pbx();
        synchronized (p) {
            JSONObject s = settings(p);
            if (s == null) return 1;
            s.put("callWaiting", callWaiting);
            s.put("dnd", dnd);
            s.put("ringTimeOut", ringTimeout);
            changed(p, s);
            return 0;
        }
    }

    @Implementation
    protected static int setFollowmeBlock(String mobile, String alwaysForward, String alwaysTo, String alwaysExt, String alwaysNum,
                                          String busyForward, String busyTo, String busyExt, String busyNum,
                                          String noAnswerForward, String noAnswerTo, String noAnswerExt, String noAnswerNum,
                                          String alwaysPrefix, String busyPrefix, String noAnswerPrefix) {
        Pbx p = pbx();
        synchronized (p) {
            JSONObject s = settings(p);
            if (s == null) return 1;
            String[][] values = {{"mobile", mobile}, {"alwaysForward", alwaysForward}, {"atransferTo", alwaysTo},
                    {"atransferext", alwaysExt}, {"atransferNum", alwaysNum}, {"busyForward", busyForward},
                    {"btrandferTo", busyTo}, {"btrandferext", busyExt}, {"btransferNum", busyNum},
                    {"noAnswerForward", noAnswerForward}, {"nTransferTo", noAnswerTo}, {"ntransferext", noAnswerExt},
                    {"nTransferNum", noAnswerNum}, {"atransferprefix", alwaysPrefix}, {"btransferprefix", busyPrefix},
                    {"ntransferprefix", noAnswerPrefix}};
            for (String[] v : values) s.put(v[0], v[1]);
            changed(p, s);
            return 0;
        }
    }

    /**
     * The type argument is ignored in this stub; only the priority is stored and reported back.
     */
    @Implementation
    protected static int setRingStrategyBlock(String priority, int type) {
        Pbx p = pbx();
        synchronized (p) {
            JSONObject s = settings(p);
            if (s == null) return 1;
            s.put("ringingPriorty", priority);
            changed(p, s);
            return 0;
        }
    }
}
