package com.jaltalin.linkus.callkit;

import android.content.Context;
import android.os.Build;
import android.telecom.DisconnectCause;

import com.jaltalin.linkus.libs.e.logging.Logger;

/**
 * CallKit 功能入口
 * 可提供一系列适合开发者使用的API
 */
public class CallKitManager {
    /**
     * 初始化单例
     */
    public static CallKitManager instance;

    /**
     * 电话账户管理器
     */
    private TelecomAccountManager accountManager;


    /**
     * Only the first call creates the manager and registers the phone account. Later calls do
     * nothing until release() clears the instance.
     */
    public static void initialize(Context context) {

        if (instance == null) {
            // 创建单例
            instance = new CallKitManager();
            // 初始化电话账户管理器
            instance.initAccountManager(context);
            Logger.info("初始化CallKit功能");
        }
    }

    /**
     * 初始化电话账户管理
     *
     * @param context 上下文
     */
    public void initAccountManager(Context context) {
        accountManager = new TelecomAccountManager(context);
    }

    /**
     * 呼入电话
     *
     * @param callerNumber 电话号码
     */
    public void putIncomingCall(String callerNumber) {
        accountManager.putIncomingCall(callerNumber);
    }

    /**
     * 呼出电话
     *
     * @param calleeNumber 电话号码
     */
    public void putOutgoingCall(String calleeNumber) {
        accountManager.putOutgoingCall(calleeNumber);
    }

    /**
     * Sets the state of the connection to {@code Connection.STATE_ACTIVE}
     *
     * @param number Call number (It can be a SIP URI and Phone number)
     */
    public void setActive(String number) {
        Logger.info("CallKit setActive number=%s", number);
        // The registry needs API 26. On older devices these calls only log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ConnectionRegistry.getInstance().setActive(number);
        }
    }

    /**
     * Sets the state of the connection to {@code Connection.STATE_HOLDING}
     *
     * @param number Call number (It can be a SIP URI and Phone number)
     */
    public void setHold(String number) {
        Logger.info("CallKit setHold number=%s", number);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ConnectionRegistry.getInstance().setOnHold2(number);
        }
    }

    /**
     * Disconnect all calls
     */
    public void setAllDisconnected() {
        Logger.info("CallKit setDisConnectedCauseAll");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ConnectionRegistry.getInstance().disconnectAll();
        }
    }

    /**
     * Release the CallKit function by clearing the instance
     */
    public static void release() {
        // Clears only the manager. Connections already in ConnectionRegistry stay registered.
        instance = null;
        Logger.info("关闭CallKit功能");
    }

    /**
     * Disconnects the call.
     *
     * @param number Call number (It can be a SIP URI and Phone number)
     * @param index  0 for a local disconnect, any other value for a rejected call
     */
    public void setDisconnectCause(String number, int index) {
        Logger.info("CallKit setDisConnectedCause number=%s, cause=%d", number, index);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Index 0 maps to LOCAL and any other value to REJECTED; for example, 3 gives REJECTED.
        int cause;
        switch (index) {
            case 0:
                cause = DisconnectCause.LOCAL;
                break;
            default: {
                cause = DisconnectCause.REJECTED;
            }
            break;
        }

        ConnectionRegistry.getInstance().setDisconnectCause(number, cause);
    }

    /**
     * Set audio route
     *
     * @param number Call number (It can be a SIP URI and Phone number)
     * @param index  audio route
     */
    public void setRoute(String number, int index) {
        Logger.info("CallKit setRoute number=%s, index=%d", number, index);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The index is passed through unchanged: 0 earpiece or wired, 1 speaker, 2 bluetooth.
            ConnectionRegistry.getInstance().setRoute(number, index);
        }
    }
}
