package com.jaltalin.linkus.stub.pbx;

import android.text.TextUtils;

import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.model.CallQualityModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Robolectric shadow of the jni class AppSdk3: stands in for the native SIP stack (pjsua and
 * webrtc audio). Registration, calls, hold, mute, transfer, local multiparty calls and recording
 * are served by the call table of the in-memory {@link Pbx} ({@link PbxCalls}); audio settings
 * have no sound device to reach and are kept on the {@link Pbx} to be read back.
 */
@Implements(AppSdk3.class)
public class ShadowAppSdk3 {

    @Resetter
    public static void reset() {
        Pbx.reset();
    }

    private static PbxCalls calls() {
        return Pbx.get().calls;
    }

    @Implementation
    protected static void initPjsip(Object context, String codec) {
        if (!TextUtils.isEmpty(codec)) Pbx.get().codec = codec;
    }

    /**
     * registerName, transport, srtp, reRegister and realIp are ignored in this stub; only ip,
     * port, userName and password reach the call table.
     */
    @Implementation
    protected static int registerPjsuaSip(String ip, int port, String userName, String password, String registerName,
                                          int transport, int srtp, int reRegister, String realIp) {
        return calls().register(ip, port, userName, password);
    }

    @Implementation
    protected static int unRegisterPjsuaSip() {
        return calls().unregister();
    }

    @Implementation
    protected static int delPjsuaWithoutUnRegisterPjsuaSip() {
        calls().dropSession();
        return 0;
    }

    @Implementation
    protected static int destoryPjsuaSip() {
        calls().dropSession();
        return 0;
    }

    /**
     * Empty body in this stub, so an IP change re-registers nothing.
     */
    @Implementation
    protected static void handleIpChange() {
    }

    @Implementation
    protected static int makeNewCall(String number, String prefix, int networkConnected) {
        return calls().makeCall(number, prefix, networkConnected);
    }

    @Implementation
    protected static String getNewNumber(String number, String prefix) {
        return TextUtils.isEmpty(prefix) || number.startsWith(prefix) ? number : prefix + number;
    }

    @Implementation
    protected static String getNewRoute(String route, String number) {
        return getNewNumber(number, route);
    }

    @Implementation
    protected static int answerCall(int callId) {
        return calls().answer(callId);
    }

    @Implementation
    protected static int answerBusy(int callId) {
        return calls().hangUp(callId, 486);
    }

    @Implementation
    protected static int hangUpCall(int callId) {
        return calls().hangUp(callId, 0);
    }

    @Implementation
    protected static void hangUpAll() {
        calls().hangUpAll();
    }

    @Implementation
    protected static int holdCall(int callId) {
        return calls().flag(callId, "hold", true);
    }

    @Implementation
    protected static int unHoldCall(int callId) {
        return calls().flag(callId, "hold", false);
    }

    @Implementation
    protected static int mute(int callId) {
        return calls().flag(callId, "mute", true);
    }

    @Implementation
    protected static int unMute(int callId) {
        return calls().flag(callId, "mute", false);
    }

    /**
     * In this stub this behaves exactly like mute and sets only the one call's "mute" flag.
     */
    @Implementation
    protected static int doubleMute(int callId) {
        return calls().flag(callId, "mute", true);
    }

    @Implementation
    protected static int doubleUnmute(int callId) {
        return calls().flag(callId, "mute", false);
    }

    @Implementation
    protected static int conferenceHold(int callId) {
        return calls().flag(callId, "hold", true);
    }

    @Implementation
    protected static int conferenceUnHold(int callId) {
        return calls().flag(callId, "hold", false);
    }

    @Implementation
    protected static int conferenceHoldAll(int[] callIds, int count) {
        return calls().flags(callIds, count, "hold", true);
    }

    @Implementation
    protected static int conferenceUnHoldAll(int[] callIds, int count) {
        return calls().flags(callIds, count, "hold", false);
    }

    /**
     * callId, holds and mutes are ignored in this stub; only the listed call ids are muted.
     */
    @Implementation
    protected static int conferenceMute(int callId, int[] callIds, int[] holds, int[] mutes, int count) {
        return calls().flags(callIds, count, "mute", true);
    }

    @Implementation
    protected static int conferenceUnMute(int callId, int[] callIds, int[] holds, int[] mutes, int count) {
        return calls().flags(callIds, count, "mute", false);
    }

    @Implementation
    protected static int conferenceJoin(int currentCallId, int[] callIds, int[] holds, int[] mutes, int count) {
        return calls().join(currentCallId, callIds, count);
    }

    @Implementation
    protected static int transfer(int fromCallId, int toCallId, int type) {
        return calls().transfer(fromCallId, toCallId);
    }

    @Implementation
    protected static int blindTransfer(int callId, String number, int notify) {
        return calls().blindTransfer(callId, number);
    }

    @Implementation
    protected static int record(int callId, String featureCode) {
        return calls().record(callId);
    }

    @Implementation
    protected static int stream2Call(int callId, String wavPath) {
        return calls().stream(callId);
    }

    /**
     * Always returns 0 in this stub without closing anything.
     */
    @Implementation
    protected static int closeStream(int streamId) {
        return 0;
    }

    @Implementation
    protected static CallQualityModel reportCallQuality(int callId) {
        return calls().quality(callId);
    }

    @Implementation
    protected static int closeSound() {
        return 0;
    }

    @Implementation
    protected static void closePjSound() {
    }

    @Implementation
    protected static int agcSetting(int mode) {
        Pbx.get().agcMode = mode;
        return 0;
    }

    @Implementation
    protected static int noiseSetting(int mode) {
        Pbx.get().noiseMode = mode;
        return 0;
    }

    /**
     * The value argument is dropped in this stub; only the mode is kept on the Pbx.
     */
    @Implementation
    protected static int setWebrtcValue(int mode, int value) {
        Pbx.get().webrtcMode = mode;
        return 0;
    }

    @Implementation
    protected static void adjustMicrophoneGain(float value) {
        Pbx.get().micGain = value;
    }

    @Implementation
    protected static void adjustSpeakerGain(float value) {
        Pbx.get().speakerGain = value;
    }
}
