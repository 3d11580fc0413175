/*
 * Wraps one call as an Android Telecom Connection so the system call UI can drive it. The
 * framework invokes the on-callbacks, and answer, reject, disconnect, hold, unhold and abort are
 * each passed to the single registered Listener before the base implementation runs. The owner
 * sets the listener right after construction. It later ends the call through disconnectWithCause,
 * which marks the connection disconnected, destroys it and then tells the listener so it can drop
 * the connection from its table. The remaining callbacks only log or fall through to the base
 * class.
 */
package com.jaltalin.linkus.callkit;

import android.os.Build;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;

import androidx.annotation.RequiresApi;

import com.jaltalin.linkus.libs.e.logging.Logger;

/**
 * 实现了 telecom 电话管理器使用的 Connection 对象
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class CallKitConnection extends Connection {

    /**
     * 通话方向
     */
    public enum Direction {
        /**
         * 呼入
         */
        Incoming,
        /**
         * 呼出
         */
        Outgoing
    }

    /**
     * 回调通知
     */
    private Listener listener = null;

    /**
     * Each method mirrors the Connection callback of the same name and is called before the base
     * implementation runs. onConnectionDestroyed is the only one raised by this class itself, from
     * disconnectWithCause.
     */
    public interface Listener {

        /**
         * 接通外线
         */
        void onAnswer();

        /**
         * 拒接外线
         */
        void onReject();

        /**
         * 挂断外线
         */
        void onDisconnect();

        /**
         * Raised from onHold when the system asks to put the call on hold; the connection state is
         * not changed by this class.
         */
        void onHold();

        void onUnhold();

        /**
         * Raised from onAbort before the base implementation runs.
         */
        void onAbort();

        /**
         * 当 connection 断开时调用，以便从注册表中删除自身
         *
         * @param connection 已断开的 connection
         */
        void onConnectionDestroyed(CallKitConnection connection);
    }

    /**
     * 设置监听回调对象
     *
     * @param listener 监听回调对象
     */
    public void setListener(Listener listener) {
        // Replaces any earlier listener; passing null stops all forwarding, because each callback
        // checks for null before calling.
        this.listener = listener;
    }

    /**
     * 初始化连接属性
     *
     * @param direction         连接方向（呼入/呼出）
     * @param conferenceCallKey CallKit的呼叫标识（未使用）
     */
    public CallKitConnection(Direction direction, String conferenceCallKey) {
        // PROPERTY_SELF_MANAGED (128) together with the two lowest property bits
        int properties = 131;
        setConnectionProperties(properties);
    }

    // --------------------------------------------- Functions

    /**
     * Disconnect this connection
     *
     * @param enumValue {@link DisconnectCause} code of the disconnection
     */
    public void disconnectWithCause(int enumValue) {
        // enumValue is taken as a DisconnectCause code, for example DisconnectCause.LOCAL from
        // disconnectAll or REJECTED from CallKitManager.
        DisconnectCause disconnectCause = new DisconnectCause(enumValue);
        setDisconnected(disconnectCause);
        // Order matters: the state is set to disconnected before destroy releases the connection,
        // and the listener hears about it only afterwards, so the registry removes an entry that
        // Telecom already treats as ended.
        destroy();
        // Read once into a local so the null check and the call see the same listener even if
        // setListener runs in between.
        Listener listener = this.listener;
        if (null != listener)
            listener.onConnectionDestroyed(CallKitConnection.this);
    }

    // --------------------------------------------- Connection Overrides

    @Override
    public void onAbort() {
        // Like the other forwarding callbacks, the listener is told first and the base class
        // second.
        Logger.info("callKit onAbort()");
        Listener listener = this.listener;
        if(null != listener) {
            listener.onAbort();
        }

        super.onAbort();
    }

    @Override
    public void onAnswer() {
        // The connection state is not changed here; it stays ringing until
        // ConnectionRegistry.setActive runs.
        Logger.info("callKit onAnswer()");
        Listener listener = this.listener;
        if(null != listener) {
            listener.onAnswer();
        }

        super.onAnswer();
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        // Only logs the route; getRoute returns a CallAudioState route value such as
        // ROUTE_SPEAKER.
        Logger.info("callKit onCallAudioStateChanged() route = %d", state.getRoute());
        super.onCallAudioStateChanged(state);
    }

    /**
     * Call events, DTMF, post-dial, external pull and separate requests are not forwarded to the
     * listener and only reach the base class.
     */
    @Override
    public void onCallEvent(String event, Bundle extras) {
        super.onCallEvent(event, extras);
    }

    @Override
    public void onDisconnect() {
        // getCallerDisplayName holds the call id the service stored, which is also this
        // connection's registry key.
        Logger.info("callKit onDisconnect() number = %s", getCallerDisplayName());
        Listener listener = this.listener;
        if(null != listener) {
            listener.onDisconnect();
        }

        super.onDisconnect();
    }

    @Override
    public void onExtrasChanged(Bundle extras) {
        Logger.info("callKit onExtrasChanged()");
        super.onExtrasChanged(extras);
    }

    @Override
    public void onHold() {
        Logger.info("callKit onHold()");
        Listener listener = this.listener;
        if(null != listener) {
            listener.onHold();
        }

        super.onHold();
    }

    @Override
    public void onPlayDtmfTone(char c) {
        super.onPlayDtmfTone(c);
    }

    @Override
    public void onPostDialContinue(boolean proceed) {
        super.onPostDialContinue(proceed);
    }

    @Override
    public void onPullExternalCall() {
        super.onPullExternalCall();
    }

    @Override
    public void onReject() {
        Logger.info("callKit onReject()");
        Listener listener = this.listener;
        if (listener != null) {
            listener.onReject();
        }

        super.onReject();
    }

    @Override
    public void onSeparate() {
        super.onSeparate();
    }

    @Override
    public void onShowIncomingCallUi() {
        Logger.info("callKit onShowIncomingCallUi()");
        super.onShowIncomingCallUi();
    }

    @Override
    public void onStateChanged(int state) {
        // Logs each state transition by name, such as RINGING becoming ACTIVE after
        // ConnectionRegistry.setActive.
        Logger.info("callKit onStateChanged() state=" + Connection.stateToString(state));
        super.onStateChanged(state);
    }

    @Override
    public void onStopDtmfTone() {
        super.onStopDtmfTone();
    }

    @Override
    public void onUnhold() {
        Logger.info("callKit onUnHold()");
        Listener listener = this.listener;
        if(null != listener) {
            listener.onUnhold();
        }
        super.onUnhold();
    }

    // --------------------------------------------- Logged only

    @Override
    public void onAnswer(int videoState) {
        // The video-state and reply-message overloads below are logged but not forwarded, so only
        // the plain onAnswer and onReject reach the listener.
        Logger.info("callKit onAnswer()" + videoState);
        super.onAnswer(videoState);
    }

    @Override
    public void onReject(String replyMessage) {
        Logger.info("callKit onReject()" + replyMessage);
        super.onReject(replyMessage);
    }
}
