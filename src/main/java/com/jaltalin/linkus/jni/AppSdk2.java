/*
 * Declares natives from the same native library set for conferences, local recording, log folders
 * and levels, codec and ICE choice, follow-me, ring strategy and other settings. It also passes
 * conference status events to a new SdkEventImpl. newStartConference first queues message 1001 on
 * AppSdk.handler, which opens remote control and registers for audio-route changes on the main
 * thread. It then starts the conference through the API object from ApiManager, not through this
 * class's own native.
 */
package com.jaltalin.linkus.jni;

import android.content.Context;
import android.os.Message;

import com.jaltalin.linkus.extension.ApiManager;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.model.SettingConfModel;

public class AppSdk2 {
    static {
        System.loadLibrary("iconv");
        System.loadLibrary("xml2");
        System.loadLibrary("webrtc");
        System.loadLibrary("appSdk");
    }

    public static native ResultModel startConferenceBlock(String id, String[] users);//发起会议行为接口

    public static native int endConferenceBlock(String token, String code);//结束会议行为接口

    public static native int muteConferenceMemberBlock(String Id, String userId, boolean mute);// 静音会议成员

    public static native int inviteConferenceMemberBlock(String id, String name);

    public static native int kickConferenceMemberBlock(String confId, String memberId);// 踢出会议成员

    public static native int muteAllConferenceMemberBlock(String Id, String confId, boolean mute);// 静音所有成员

    public static native int reinviteConferenceMemberBlock(String id, String name);// 重新呼叫会议的某个成员

    public static native int returnConferenceBlock(String id, String name);// 恢复会议

    public static native ResultModel getConferenceInfoBlock(String id, String name);// 获取当前会议信息

    public static native ResultModel getConferenceStatusBlock();//获取当前会议状态

    public native static void startLocalRecord(int startLocalRecord);

    public native static void setLogFloder(String setLogFloder);

    public native static void setSdkAndSipLog(String levelMode, String sipLevel);

    public native static void setCodec(String codec);

    public native static void setIceEnable(int isEnable);

    public native static int setOtherSettingBlock(String type, String params, int status);

    public static native int setFollowmeBlock(String followMeExt, String fwKeepExt, String fwProfileJson,
                                              String curProfileName, String startTime, String endTime, String calllingNum, String calllingNum1,
                                              String calllingNum2, String calllingNum3, String calllingNum4, String calllingNum5,
                                              String memo, String remindEnable, String ring, String alertType);

    public static native int setRingStrategyBlock(String ringStrategy, int type);
    public static native SettingConfModel getConfSettingBlock();
    public static native String getDebugSystemReportData(String keys);

    /**
     * Creates a new SdkEventImpl for each status event and passes all four values on unchanged.
     */
    public static void doConferenceStatusChange(Object object, String status, String name, int type) {
        new SdkEventImpl().doConferenceStatusChange(object, status, name, type);
    }

    /**
     * sendMessage only queues message 1001, so the remote-control and audio-route setup runs later
     * on the main thread, possibly after the conference request below has returned. The result
     * comes from whatever API object ApiManager holds.
     */
    public static ResultModel newStartConference(Context context, String name, String[] members) {
        Logger.logcat("===============newStartConference=================");
        Message msg1 = new Message();
        msg1.what = 1001;
        msg1.obj = context;
        AppSdk.handler.sendMessage(msg1);
        return ApiManager.getInstance().getApi().startConferenceBlock(name, members);
    }
}
