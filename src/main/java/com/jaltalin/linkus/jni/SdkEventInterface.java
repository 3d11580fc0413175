/*
 * Declares the callbacks through which event notifications reach the app. One generic method
 * carries a request code, a callback-type code and a result object. Each event-specific method
 * carries an untyped result object, model arrays or positional strings and numbers, or only a
 * name, or nothing at all. Every method returns void, so an implementation only reacts and gives
 * nothing back to the caller, and the interface fixes no order between the calls.
 */
package com.jaltalin.linkus.jni;

import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExtensionStatusModel;
import com.jaltalin.linkus.model.LoginResultModel;

/**
 * SDK回调接口.
 */

public interface SdkEventInterface {

    /**
     * sdk事件统一接口
     * */
    void doSdkEventCode(int sipRequest, int sipCallbackType, Object resultInfo);

    /**
     * 话机锁定
     */
    void doExtensionLock(Object resultInfo);

    /**
     * PC登陆回调
     */
    void doPcLogin(Object resultInfo, String name);

    /**
     * 登录邮箱改变
     */
    void doLoginEmailChanged(Object resultInfo);

    /**
     * 扩展状态改变
     */
    void doExtStatusChanged(Object resultInfo, ExtensionStatusModel[] extensionStatusModels);

    /**
     * Gets only a name string, without the untyped result object that most other callbacks
     * receive.
     */
    void doPExtDelete(String name);

    /**
     * 联系人增删改
     */
    void doContactsChange(Object resultInfo);

    /**
     * 联系人增删改
     */
    void doPExtContactsChange(String name);

    /**
     * Gets the result object alone, with no extra typed fields.
     */
    void doLoginInfoIllegal(Object resultInfo);

    /**
     * 扩展联系人改变
     */
    void doExtContactChanged(Object resultInfo);

    /**
     * Delivers an ExtensionModel array followed by three ints whose meaning the signature does not
     * name, so callers and implementations must agree on their positions.
     */
    void doExtContactDataInfo(Object resultInfo, ExtensionModel[] extensionModels, int i, int i1, int i2);

    /**
     * 扩展路由
     */
    void doExtRouteChanged(Object resultInfo);

    /**
     * Gets only a name string; doPFeatureChanged below has the same shape.
     */
    void doFeatureChanged(String name);

    void doPFeatureChanged(String name);

    void doWeakPwd(String name);

    /**
     * 没有权限登录
     */
    void doNoLoginPermission(Object resultInfo);

    /**
     * Besides the result object, passes an extension string as a separate argument.
     */
    void doImStatusChanged(Object resultInfo, String extension);

    /**
     * 用户登录方式变更了
     */
    void doLoginModeChanged(Object resultInfo);

    /**
     * 网络链接被中断后重连成功
     */
    void doReconnectSuccess(Object resultInfo, LoginResultModel loginResultModel);

    /**
     * recording status change
     */
    void doRecordingCallStatus(String name);

    /**
     * Takes no arguments, so an implementation has no payload and must act on the call alone.
     */
    void doSupportFirebase();

    void doPPresenceInfoChange(Object resultInfo);

    /**
     * Takes no arguments; doPCdr below is the variant that also carries a name string.
     */
    void doCdr();

    void doPCdr(String name);

    /**
     * 网络链接被中断
     */
    void doConnectInterrupted(Object resultInfo);

    /**
     * 需要重新登录
     */
    void doUserRelogin(Object resultInfo);

    /**
     * Two strings and an int follow the result object in fixed positions.
     */
    void doConferenceStatusChange(Object resultInfo, String name, String name1, int i);

    /**
     * Gets the result object only, like the two callbacks after it.
     */
    void doLcsReqNotStdTime(Object resultInfo);

    void doLcsServerExpired(Object resultInfo);

    void doLcsServerDisabled(Object resultInfo);

    /**
     * 录音开始
     */
    void doRecordStart(Object resultInfo);

    /**
     * 录音停止
     */
    void doRecordStop(Object resultInfo);

    /**
     * 未接电话状态通知
     */
    void doMisscallStatus(Object resultInfo, String name, String name1, String name2, long l, String name3);

    void doPVoiceMailStatus(Object resultInfo);

    /**
     * Nine positional values follow the result object: seven strings, then two ints. The parameter
     * names give them no meaning, so both sides must keep this exact order.
     */
    void doSipPasswordChange(Object resultInfo, String name, String name1, String name2, String name3, String name4, String name5, String name6, int i, int i1);

    /**
     * Twenty positional values follow the result object: two strings, an int, then seventeen
     * strings. Adding or moving one shifts every later argument.
     */
    void doPbxconfChange(Object resultInfo, String name, String name1, int i, String name2, String name3, String name4, String name5, String name6, String name7, String name8, String name9, String name10, String name11, String name12, String name13, String name14, String name15, String name16, String name17, String name18);

    void doUserPasswordChanged(Object resultInfo);

    void doIncomingCallRegisterSip(Object resultInfo);

    /**
     * Thirty-two strings follow the result object, read purely by position.
     */
    void doPresenceChange(Object resultInfo, String name, String name1, String name2, String name3, String name4, String name5, String name6, String name7, String name8, String name9, String name10, String name11, String name12, String name13, String name14, String name15, String name16, String name17, String name18, String name19, String name20, String name21, String name22, String name23, String name24, String name25, String name26, String name27, String name28, String name29, String name30, String name31);

    /**
     * Three strings follow the result object.
     */
    void doPresenceIdChange(Object resultInfo, String name, String name1, String name2);

    /**
     * Modify password
     */
    void doModifyPassword(Object resultInfo);

    /**
     * Gets the result object only.
     */
    void doCacheLoginUserNotFound(Object resultInfo);

    /**
     * voicemail status
     */
    void doVoiceMailStatus(Object resultInfo, String mailNum, String folder, String msgId, int duration, String msgTime, String callerId);
}
