/*
 * Keeps one shared, in-memory list of active VoIP calls and drives the native call SDK (AppSdk3)
 * from it: answering, holding, muting, hanging up, transferring and merging calls. Alongside the
 * list it tracks the audio output route, the audio stream id and the transfer, multiparty,
 * mute-all and recording flags. New outgoing, transfer and multiparty calls are put at the head of
 * the list, so index 0 is treated as the newest or current call. Most methods first update the
 * list or a model, then call the SDK. When the list becomes empty they call finishAllCalls, which
 * closes the call screen and resets the audio state. EventBus events tell the UI that call or
 * route state has changed.
 */
package com.jaltalin.linkus.extension;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.call.CallContainerActivity;
import com.jaltalin.linkus.business.call.InCallFragment;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.callstate.handler.CallStateHandler;
import com.jaltalin.linkus.holder.CallInfo;
import com.jaltalin.linkus.holder.ClearNumberEvent;
import com.jaltalin.linkus.holder.AudioRouteEvent;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.permission.PermissionRationaleRequester;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.NotificationHelper;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.utils.remoteControlUtil.RemoteControlManager;
import com.jaltalin.linkus.manager.callState.model.LabeledDataModel;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.model.SettingConfModel;
import com.jaltalin.linkus.push.PushChannelFactory;
import com.jaltalin.linkus.widget.popup.audio.AudioPopupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

public class InCallManager {
    /**
     * Lazily created singleton. It is volatile so that the double-checked locking in getInstance
     * never hands out a partly built object.
     */
    private static volatile InCallManager instance;
    /**
     * Id of an open SDK audio stream, or -1 for none. closeAudioStream closes it and puts it back
     * to -1.
     */
    private int streamId = -1;
    private boolean transferPending = false;
    private boolean multipartyPending = false;
    private boolean recordingActive = false;
    /**
     * Compared with == in isMaxCallCount, so only a list of exactly four calls counts as full.
     */
    static int maxCallCount = 4;
    /**
     * Status string written onto a model when it is answered, both by answerCall and by
     * answerFirstCall.
     */
    static String answerStatus = "answer";
    /**
     * Time of the last accepted callOut, used to drop a second call-out that comes within 500 ms.
     */
    private long lastCallTime;
    /**
     * removeCallFromList resets this to 0 when a local multiparty call falls back to a single
     * call.
     */
    private long lastActionTime = 0;
    private boolean holdingAll = false;
    private boolean muteAll = false;
    /**
     * Created on first use by getFragments and keyed by each fragment's simple class name, so it
     * holds at most one fragment per class.
     */
    private Map<String, Fragment> fragments = null;
    /**
     * The live call list that most methods read and change. setInCallModels replaces it with a
     * copy of the list it is given.
     */
    private volatile LinkedList<InCallModel> inCallModels = new LinkedList<>();
    /**
     * Current output route. 0 is earpiece, 1 is speaker, 2 is Bluetooth and 3 is wired headset, as
     * getAudioRoute and the route dialog assign them. -1 means not yet detected; getAudioRoute
     * fills it in on the next read.
     */
    private int audioRoute = -1;

    /**
     * The route popup currently on screen. Each choice callback sets it back to null, and
     * dismissPopup closes it if it is still showing.
     */
    private BasePopupView audioPopup;

    private void dismissPopup() {
        if (audioPopup != null) {
            audioPopup.dismiss();
        }
    }

    /**
     * Gives the ids of calls that are not on hold, in list order. For example, with calls 5 (held)
     * and 7 (active) it returns [7]. With no calls it returns an empty array.
     */
    private int[] getActiveCallIds() {
        List<InCallModel> activeCalls = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            for (InCallModel model : inCallModels) {
                if (!model.isHold()) {
                    activeCalls.add(model);
                }
            }
        }
        int[] callIds = new int[activeCalls.size()];
        for (int i = 0; i < activeCalls.size(); i++) {
            callIds[i] = activeCalls.get(i).getCallId();
        }
        return callIds;
    }

    private Map<String, Fragment> getFragments() {
        if (fragments == null) {
            fragments = new HashMap();
        }
        return fragments;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * field is checked again inside the lock.
     */
    public static InCallManager getInstance() {
        if (instance == null) {
            synchronized (InCallManager.class) {
                if (instance == null) {
                    instance = new InCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Picks the number used to label the audio route. A conference call, meaning the head model
     * has a conference id, uses that model's admin number. A local multiparty call that has really
     * been answered uses the last model in the list. Any other call uses the head model's number.
     * Returns null when there are no calls.
     */
    private String getCurrentCallNumber() {
        String number = null;
        LinkedList<InCallModel> models = getInCallModels();
        if (CollectionUtils.isNotEmpty(models)) {
            InCallModel firstModel = models.getFirst();
            if (TextUtils.isEmpty(firstModel.getConfId())) {
                if (firstModel.isMultiparty() && firstModel.isRealAnswer()) {
                    number = models.getLast().getCallNumber();
                } else {
                    number = firstModel.getCallNumber();
                }
            } else {
                number = firstModel.getConfAdmin();
            }
        }
        return number;
    }

    private int getStreamId() {
        return streamId;
    }

    private void postCallStateChanged() {
        EventBus.getDefault().post(new AudioRouteEvent());
    }

    /**
     * Closes the SDK stream only when one is open, so calling it repeatedly is harmless.
     */
    private void closeAudioStream() {
        if (getStreamId() > -1) {
            AppSdk3.closeStream(getStreamId());
            setStreamId(-1);
        }
    }

    /**
     * The call screen is replaced by a notification only when all three hold: the overlay
     * permission helper returns true, the screen is locked or the app is in offline mode, and
     * isNotificationAllowed passes.
     */
    private boolean isShowCallNotification(Context context, boolean fromNotify) {
        boolean result = AppHelper.needsOverlayPermission(context) && (DeviceUtils.isScreenLocked(context)
                || App.getInstance().isOfflineMode())
                && isNotificationAllowed(fromNotify);
        Logger.info("isShowCallNotification:%b", result);
        return result;
    }

    /**
     * Blocks the notification path only when both the PushChannelFactory device check is true and
     * the request came from a notification.
     */
    private boolean isNotificationAllowed(boolean notify) {
        return !PushChannelFactory.isXiaomiDevice() || !notify;
    }

    public boolean isHeadsetRoute() {
        return getAudioRoute() == 3;
    }

    /**
     * Mutes every call in the SDK but does not change the models' own mute flags. The mute-all
     * flag is set only when at least one call exists.
     */
    public void muteAllMembers() {
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            for (InCallModel inCallModel : inCallModels) {
                AppSdk3.mute(inCallModel.getCallId());
            }
            setMuteAll(true);
        }
    }

    public boolean isMaxCallCount() {
        int count = getCallCount();
        return count == maxCallCount;
    }

    /**
     * A non-null CallKitManager.instance counts as active. The callers check this before using
     * that instance.
     */
    public boolean isConferenceActive() {
        return CallKitManager.instance != null;
    }

    /**
     * Runs only for a P-series login with at least one call and a zero result code from the SDK
     * query. The JSON parsing then runs on the call task pool instead of the caller's thread.
     */
    public void syncRecordStatus() {
        if (!LoginManager.isPSeriesLogin() || !hasCalls()) {
            return;
        }

        ResultModel result = AppSdk.getPSeriesCallRecordStatus();
        if (result.getCode() != 0) {
            return;
        }

        // The call list is checked again inside the task because the calls may have ended before
        // the task runs.
        FutureTask<Integer> task = new FutureTask<>(() -> {
            try {
                String listString = (String) result.getObject();
                if (TextUtils.isEmpty(listString) || !hasCalls())
                    return null;

                JSONObject jsonObject = (JSONObject) JSON.parse(listString);
                JSONArray array = jsonObject.getJSONArray("call_list");
                if (CollectionUtils.isNotEmpty(array)) {
                    for (Object obj : array) {
                        updateRecordStatus((JSONObject) obj);
                    }

                    // 最后再同步一下
                    InCallModel model = getInstance().getInCallModels().getFirst();
                    EventBus.getDefault().post(new CallInfo(model));
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "syncRecordStatus");
            } finally {
                // Runs on success, failure or early return, so the pool's queue of call tasks
                // always advances.
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }
            return null;
        });

        ThreadPoolManager.getInstance().submitCallTask(task);
    }

    /**
     * Passes only the calls that are not on hold, as given by getActiveCallIds.
     */
    public void unholdAllMembers() {
        int[] activeCallIds = getActiveCallIds();
        int callNum = activeCallIds.length;
        Logger.info("holdAllMember callIds:%s", Arrays.toString(activeCallIds));
        AppSdk3.conferenceUnHoldAll(activeCallIds, callNum);
        setHoldingAll(false);
    }

    public void setHoldingAll(boolean holdingAll) {
        this.holdingAll = holdingAll;
    }

    public void setMultipartyPending(boolean multipartyPending) {
        this.multipartyPending = multipartyPending;
    }

    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
    }

    /**
     * Always unmutes every call in the SDK, but clears the models' mute flags only when setStatus
     * is true. Does nothing when there are no calls.
     */
    public void unmuteAll(boolean setStatus) {
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            for (InCallModel inCallModel : inCallModels) {
                AppSdk3.unMute(inCallModel.getCallId());
                if (setStatus) {
                    inCallModel.setMute(false);
                }
            }
            setMuteAll(false);
        }
    }

    public long getLastActionTime() {
        return lastActionTime;
    }

    /**
     * Row 2 of getCallStates, which is null when there are no calls.
     */
    public int[] getMuteStates() {
        return getCallStates()[2];
    }

    /**
     * Detects the route once and caches it: a connected Bluetooth headset gives 2, otherwise a
     * plugged wired headset gives 3, otherwise 0. Speaker (1) is never detected here; only
     * setAudioRoute, changeAudioRoute or switchAudioRoute can set it.
     */
    public int getAudioRoute() {
        if (audioRoute == -1) {
            if (AudioRouteManager.getInstance().isBluetoothHeadsetConnected()) {
                audioRoute = 2;
            } else if (AudioRouteManager.getInstance().isHeadsetPlugged(App.getInstance().getAppContext())) {
                audioRoute = 3;
            } else {
                audioRoute = 0;
            }
        }
        return audioRoute;
    }

    /**
     * Holds only the calls that are not already on hold, then sets holdingAll.
     */
    public void holdAllMembers() {
        int[] activeCallIds = getActiveCallIds();
        int callNum = activeCallIds.length;
        Logger.info("holdAllMember callIds:%s", Arrays.toString(activeCallIds));
        AppSdk3.conferenceHoldAll(activeCallIds, callNum);
        setHoldingAll(true);
    }

    /**
     * A speaker route is kept. Any other route is reset to -1 so it is detected again next time.
     * The Bluetooth check comes after the reset, so it re-detects the route first and closes SCO
     * only if a Bluetooth headset is still connected.
     */
    public void finishCurrentCall() {
        dismissPopup();
        if (!isSpeakerRoute()) {
            setAudioRoute(-1);
            if (isBluetoothRoute()) {
                AudioRouteManager.getInstance().closeSco2();
            }
        }

        postCallStateChanged();
    }

    public boolean isBluetoothRoute() {
        return getAudioRoute() == 2;
    }

    public boolean isRecordingActive() {
        return recordingActive;
    }

    /**
     * Only a P-series login whose login result has the record-control value "no" disables
     * recording. Every other case returns false.
     */
    public boolean isRecordDisabled() {
        boolean result = false;
        if (LoginManager.isPSeriesLogin()) {
            result = Objects.equals(LoginManager.getLoginResultModel().getCtlRecord(), "no");
        }
        Logger.info("isDisableRecord:%b", result);
        return result;
    }

    public boolean isHoldingAll() {
        return holdingAll;
    }

    public boolean hasCalls() {
        return CollectionUtils.isNotEmpty(getInCallModels());
    }

    public boolean isMultipartyPending() {
        return multipartyPending;
    }

    /**
     * Gives the same result as: a GSM call is off-hook and either CallKit is not active or there
     * are no VoIP calls. callWithRoute uses it to refuse outgoing calls.
     */
    public boolean isGsmCallBlocking() {
        if (!isConferenceActive() && isGsmInCall()) {
            return true;
        }

        return isConferenceActive() && isGsmInCall() && !hasCalls();
    }

    public boolean isTransferPending() {
        return transferPending;
    }

    /**
     * True only for a P-series login where at least one call has its recordable flag set, the flag
     * that updateRecordStatus maintains.
     */
    public boolean canRecord() {
        LinkedList<InCallModel> models = getInCallModels();
        if (LoginManager.isPSeriesLogin() && CollectionUtils.isNotEmpty(models)) {
            for (InCallModel model : models) {
                if (model.isRecordAble()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMuteAll() {
        return muteAll;
    }

    public boolean isSingleCall() {
        return CollectionUtils.isNotEmpty(getInCallModels()) && getInCallModels().size() == 1;
    }

    public boolean isSpeakerRoute() {
        return getAudioRoute() == 1;
    }

    /**
     * Returns false when there is no login result. Otherwise it compares the server's multi-call
     * value with 3.
     */
    public boolean supportsMultiCall() {
        LoginResultModel login = LoginManager.getLoginResultModel();
        return login != null && login.getSupportMultiCall() >= 3;
    }

    /**
     * Reads the system telephony state. It is true only while a cellular call is off-hook, not
     * while it is only ringing.
     */
    public boolean isGsmInCall() {
        Context context = App.getInstance().getAppContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && TelephonyManager.CALL_STATE_OFFHOOK == telephonyManager.getCallState();
    }

    /**
     * Runs the handler straight away on the caller's thread.
     */
    public <T> void dispatch(T msg, CallStateHandler<T> handler) {
        handler.handle(msg);
    }

    /**
     * Finishes the call activity only if it is found and not destroyed. The call notification is
     * cancelled in every case.
     */
    public void finishCallActivity() {
        Activity activity = AppHelper.findActivityByClass(CallContainerActivity.class.getName());
        Logger.info("结束通话页面情况: " + (activity == null ? "null" : activity.isDestroyed()));
        if (activity != null && !activity.isDestroyed()) {
            activity.finish();
        }

        NotificationHelper.cancelNotification(App.getInstance().getAppContext(), 3);
    }

    public void onIncomingCall(Context context) {
        Logger.info("启动来电");
        jumpToCallActivity(context, false);
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the manager's state.
     */
    public LinkedList<InCallModel> getInCallModels() {
        return inCallModels;
    }

    public int[] getHoldStates() {
        return getCallStates()[1];
    }

    public void setRecordingActive(boolean recordingActive) {
        this.recordingActive = recordingActive;
    }

    /**
     * Updates the model only when the SDK returns 0, so a failed unmute leaves the UI flag
     * unchanged.
     */
    public void unmuteModel(InCallModel inCallModel) {
        int result = AppSdk3.unMute(inCallModel.getCallId());
        if (result == 0) {
            inCallModel.setMute(false);
        }
    }

    public void setLastActionTime(long lastActionTime) {
        this.lastActionTime = lastActionTime;
    }

    /**
     * Removes the head call before calling finishAllCalls, then posts that call's final state with
     * code 200. The linked-id cache gets a different state depending on whether the call was
     * really answered. Does nothing when there are no calls.
     */
    public void endFirstCall(Context context, boolean realAnswer) {
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            InCallModel model = inCallModels.remove(0);
            String linkedId = model.getLinkedId();
            model.setCallState(6);
            finishAllCalls(context);
            EventBus.getDefault().post(new CallInfo(200, model.getCallState(), model.getCallId(), model.isCallOut(), model.getCallNumber()));
            if (!TextUtils.isEmpty(linkedId)) {
                if (realAnswer) {
                    LinkedIdCache.getInstance().updateState(linkedId, model.getStartTimestamp(), 2);
                } else {
                    LinkedIdCache.getInstance().updateState(linkedId, model.getStartTimestamp(), 3);
                }
            }
            AudioRouteManager.getInstance().stopPlay();
        }
    }

    /**
     * A second fragment of the same class replaces the first one in the map.
     */
    public void addFragment(Fragment fragment) {
        getFragments().put(fragment.getClass().getSimpleName(), fragment);
    }

    public void setAudioRoute(int mode) {
        audioRoute = mode;
    }

    /**
     * Pops one back-stack entry for each stored fragment that is non-null, not detached and not
     * the InCallFragment. The map itself is left as it is; removeFragment is what removes entries.
     */
    private void popFragments(Activity activity) {
        if (CollectionUtils.isNotEmpty(fragments)) {
            for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
                if (entry.getValue() == null || entry.getValue().isDetached()) {
                    continue;
                }
                if (entry.getKey().equals(InCallFragment.class.getSimpleName())) {
                    continue;
                }
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
                } else {
                    activity.getFragmentManager().popBackStack();
                }
            }
        }
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    /**
     * Shows a three-row route picker. The clicked position indexes both the label array and the
     * mode array. With a wired headset plugged in, position 0 gives mode 3 (handset), 1 gives
     * speaker and 2 gives Bluetooth. Without one, position 0 gives earpiece (0).
     */
    public void showAudioRouteDialog(Context context) {
        String bluetoothText = context.getString(R.string.call_bluetooth);
        String[] text = {context.getString(R.string.call_earpiece), context.getString(R.string.call_audio_speaker)};
        String[] text2 = {context.getString(R.string.call_handset), context.getString(R.string.call_audio_speaker)};
        List<String> phoneText = new ArrayList<>();
        phoneText.addAll(Arrays.asList(text));
        phoneText.add(bluetoothText);

        List<String> headsetText = new ArrayList<>();
        headsetText.addAll(Arrays.asList(text2));
        headsetText.add(bluetoothText);

        int[] phoneMode = {0, 1, 2};
        int[] headsetMode = {3, 1, 2};
        int[] phoneImage = {R.drawable.icon_earpiece_small, R.drawable.icon_speaker_small, R.drawable.icon_bluetooth_small};
        int[] headsetImage = {R.drawable.icon_headset_small, R.drawable.icon_speaker_small, R.drawable.icon_bluetooth_small};
        boolean headsetPlugged = AudioRouteManager.getInstance().isHeadsetPlugged(context);
        XPopup.Builder builder = new XPopup.Builder(context);
        // The popup is destroyed when dismissed, so a new one is built each time the dialog is
        // shown.
        builder.isDestroyOnDismiss(true);
        BasePopupView popup;
        if (headsetPlugged) {
            popup = new AudioPopupView(context, headsetText, headsetImage, headsetMode,
                    position -> {
                        changeAudioRoute(headsetMode[position], context);
                        audioPopup = null;
                    });
        } else {
            popup = new AudioPopupView(context, phoneText, phoneImage, phoneMode,
                    position -> {
                        changeAudioRoute(phoneMode[position], context);
                        audioPopup = null;
                    });
        }
        builder.asCustom(popup);
        // Keeps the shown popup so dismissPopup can close it when the call ends.
        audioPopup = popup.show();
    }

    /**
     * Conference unmute: the SDK receives the id of the target call plus the id, hold and mute
     * arrays for every call. The model flag is changed only when the result is 0.
     */
    public void unmuteMember(InCallModel inCallModel) {
        int[] callIds = getCallIds();
        int result = AppSdk3.conferenceUnMute(inCallModel.getCallId(), callIds, getHoldStates(), getMuteStates(), callIds.length);
        if (result == 0) {
            inCallModel.setMute(false);
        }
    }

    /**
     * Builds the notification that opens the call screen. If the app has not finished starting up,
     * MainActivity is stacked under the call activity so that pressing back leads into the app.
     */
    public void makeNewCallNotification(Context context, boolean flag) {
        Logger.info("makeNewCallNotification");

        Intent intent = new Intent(context, CallContainerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        if (!App.getInstance().isStartupFlag()) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{mainIntent, intent}, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String name = "";
        String message = "";
        // Text comes from the head call. A conference call that has been accepted shows the
        // conference title. Ordinary calls show the in-call text once they are outgoing or
        // accepted, and the incoming text otherwise. With no calls, both name and message stay
        // empty.
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            InCallModel model = inCallModels.getFirst();
            name = model.getCallName();
            if (TextUtils.isEmpty(model.getConfId())) {
                if (model.isCallOut() || model.isAccept()) {
                    message = context.getString(R.string.call_notification_inacall);
                } else {
                    message = context.getString(R.string.call_notification);
                }
            } else {
                if (model.isAccept()) {
                    name = context.getString(R.string.conference_conference);
                    message = context.getString(R.string.call_notification_conference_inacall);
                } else {
                    message = context.getString(R.string.call_notification_conference);
                }
            }
        }

        // Runs only when the app is in the background and EditionConfig reports the overseas
        // edition; it updates the keep-alive notification for the call activity before the call
        // notification is shown.
        if (AppHelper.isInBackground() && EditionConfig.isOverseasEdition()) {
            com.xdandroid.hellodaemon.DaemonEnv.a(CallContainerActivity.class.getName());
            NotificationHelper.updateKeepAliveNotification(context, CallContainerActivity.class.getName(), NetworkUtil2.isNetworkAvailable(context), AppHelper.isInBackground());
        }
        NotificationHelper.showCallNotification(context, pendingIntent, name, message, flag);
    }

    public void setTransferPending(boolean transferPending) {
        this.transferPending = transferPending;
    }

    /**
     * The call is removed from the local list before the SDK hangs it up, so removeCallFromList
     * can resume the remaining call first. finishAllCalls runs only if no calls remain.
     */
    public void hangUpCallById(int callId, Context context) {
        Logger.info("newHangUpCall  callId==" + callId);
        removeCallFromList(callId, getInCallModels());
        if (!hasCalls()) {
            finishAllCalls(context);
        }
        AppSdk3.hangUpCall(callId);
    }

    public int getCallCount() {
        int count = 0;
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            count = inCallModels.size();
        }
        return count;
    }

    public void removeFragment(String tag) {
        if (CollectionUtils.isNotEmpty(fragments)) {
            fragments.remove(tag);
        }
    }

    /**
     * Returns without doing anything when a GSM call is active and CallKit is not. Clearing hold
     * also clears the local mute flag. Calls in a multiparty session use the conference unhold;
     * other calls use the plain one.
     */
    public void unholdModel(InCallModel inCallModel) {
        Logger.info("newUnHoldCall  inCallModel:%s", inCallModel.toString());

        if (!isConferenceActive() && isGsmInCall()) {
            return;
        }

        if (inCallModel.isHold()) {
            inCallModel.setHold(false);
            inCallModel.setMute(false);
        }

        if (getInstance().isConferenceActive()) {
            CallKitManager.instance.setActive(inCallModel.getCallNumber());
        }

        // getCallIds returns null only when the list is empty, so this check passes whenever any
        // call exists.
        int[] callIds = getCallIds();
        if (inCallModel.isMultiparty() && callIds != null) {
            AppSdk3.conferenceUnHold(inCallModel.getCallId());
        } else {
            AppSdk3.unHoldCall(inCallModel.getCallId());
        }
    }

    /**
     * Chooses between a heads-up notification and opening the call activity directly, using
     * isShowCallNotification.
     */
    public void jumpToCallActivity(Context context, boolean fromNotification) {
        Logger.info("jump2CallActivity isNotifyClicked:%b", fromNotification);
        if (isShowCallNotification(context, fromNotification)) {
            makeNewCallNotification(context, true);
        } else {
            startCallActivity(context, null);
        }
    }

    /**
     * Both the already-granted and the newly-granted paths start the call. A denial does nothing,
     * so the call is silently dropped.
     */
    private void requestPermissionsAndCall(Activity activity, String number, String callerName, String type) {
        new PermissionRationaleRequester(activity, new PermissionRationaleRequester.PermissionRationaleCallback() {
            @Override
            public void alreadyPermission() {
                saveAndCall(activity, number, callerName, type);
            }

            @Override
            public void onSuccessful(final List<String> grantedPermissions) {
                saveAndCall(activity, number, callerName, type);
            }

            @Override
            public void onFailure(final List<String> deniedPermissions) {
            }
        }).checkAndRequest("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO");
    }

    /**
     * Closes any open audio stream before answering. The model's status is updated only if the id
     * is in the list, but the SDK answer is sent either way.
     */
    public void answerCall(int callId) {
        Logger.info("newAnswerCall  callId==" + callId);

        closeAudioStream();
        InCallModel inCallModel = getModelById(callId);
        if (inCallModel != null) {
            inCallModel.setCallStatus(answerStatus);
            inCallModel.setAnswer(true);
        }

        AppSdk3.answerCall(callId);
        AudioRouteManager.getInstance().stopPlay();
    }

    /**
     * The model, when given, is passed to the call activity as the "data" extra. The startup check
     * works the same way as in makeNewCallNotification.
     */
    public void startCallActivity(Context context, InCallModel inCallModel) {
        Logger.info("realJump2CallActivity");
        Intent intent = new Intent(context, CallContainerActivity.class);
        if (inCallModel != null) {
            intent.putExtra("data", inCallModel);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!App.getInstance().isStartupFlag()) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivities(new Intent[]{mainIntent, intent});
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The list is cleared first so that later steps see no calls. Only then does the SDK hang up
     * everything.
     */
    public void hangUpAll(Context context) {
        getInCallModels().clear();
        closeAudioStream();
        finishAllCalls(context);
        AppSdk3.hangUpAll();
    }

    /**
     * Single-call mute. Unlike muteModel, it sends only this call's id to the SDK.
     */
    public void muteModel2(InCallModel inCallModel) {
        int result = AppSdk3.mute(inCallModel.getCallId());
        if (result == 0) {
            inCallModel.setMute(true);
        }
    }

    /**
     * Same flow as answerBusy but without updating the linked-id cache. Ringing is stopped only
     * when this was the last call.
     */
    public void answerBusyOnException(int callId, Context context) {
        Logger.info("newAnswerBusyForException  callId==" + callId);
        removeCallFromList(callId, getInCallModels());
        if (!hasCalls()) {
            AudioRouteManager.getInstance().stopPlay();
            finishAllCalls(context);
        }
        AppSdk3.answerBusy(callId);
    }

    /**
     * Drops a call-out that follows the previous accepted one within 500 ms. For example, taps at
     * t=1000 and t=1300 give a 300 ms gap, so the second is ignored. lastCallTime is updated only
     * when a call goes through.
     */
    public void callOut(Activity activity, String number, String callerName) {
        long currentTimeMillis = System.currentTimeMillis();
        long l = currentTimeMillis - lastCallTime;
        if (l < 500) {
            Logger.info("重复呼出，忽略这通呼出！！");
        } else {
            callWithRoute(activity, number, "", callerName);
            lastCallTime = System.currentTimeMillis();
        }
    }

    public int[] getCallIds() {
        return getCallStates()[0];
    }

    /**
     * Looks up the contact to get a display name, starts the call as a transfer call added to the
     * list, then closes any dialer fragments stacked over the call screen.
     */
    private void callOutWithRoute(Activity activity, String callType, String callerName, String callerNumber) {
        Object info = AppHelper.searchContact(callerNumber, true);
        String calleeName = AppHelper.resolveDisplayName(callerNumber, info);
        makeTransferCall(calleeName, callerNumber, callerName, callType, activity, info);

        popFragments(activity);
    }

    /**
     * The checks run in order: a blocking GSM call, then no network, then an empty number. Each
     * stops the call; the last two also show a toast.
     */
    public void callWithRoute(Activity context, String callerName, String callerNumber, String type) {
        if (isGsmCallBlocking()) {
            Logger.info("gsm通话中,限制呼出");
            return;
        }

        if (!NetworkUtil2.isNetworkAvailable(context)) {
            Logger.info("callWithRoute isNetworkConnected :false");
            ToastUtils.showTopToastResId(R.string.nonetworktip_error);
            return;
        }

        if (TextUtils.isEmpty(callerName)) {
            ToastUtils.showTopToast(context.getString(R.string.me_tip_empty, context.getString(R.string.contacts_number)));
            return;
        }

        // Registers the SIP handler and posts a sticky event to clear the dialer's number before
        // asking for permissions.
        AppSdk.registerSipHandler();
        EventBus.getDefault().postSticky(new ClearNumberEvent());
        requestPermissionsAndCall(context, callerName, callerNumber, type);
    }

    /**
     * Returns three parallel rows built from the list in order: call ids, hold flags and mute
     * flags, with 1 meaning on. For example, two calls [id 4, held] and [id 9, muted] give
     * [[4,9],[1,0],[0,1]]. With no calls, all three rows are null.
     */
    public int[][] getCallStates() {
        int[] callIds = null;
        int[] holdStates = null;
        int[] muteStates = null;

        boolean hasCall = CollectionUtils.isNotEmpty(inCallModels);
        if (hasCall) {
            int size = inCallModels.size();
            callIds = new int[size];
            holdStates = new int[size];
            muteStates = new int[size];

            for (int i = 0; i < size; i++) {
                InCallModel model = inCallModels.get(i);
                callIds[i] = model.getCallId();
                holdStates[i] = model.isHold() ? 1 : 0;
                muteStates[i] = model.isMute() ? 1 : 0;
            }
        }

        int[][] states = new int[3][];
        states[0] = callIds;
        states[1] = holdStates;
        states[2] = muteStates;
        return states;
    }

    /**
     * The list passed in is copied, so later changes to it by the caller do not reach the manager.
     */
    public void setInCallModels(LinkedList<InCallModel> inCallModels) {
        this.inCallModels = new LinkedList<>(inCallModels);
    }

    /**
     * Takes the id array before the loop because each hangUpCallById removes a model from the live
     * list.
     */
    public void hangUpConference(Context context) {
        Logger.info("结束三方通话 hangupAllCall");

        int[] callIds = getCallStates()[0];
        for (int callId : callIds) {
            getInstance().hangUpCallById(callId, context);
        }
    }

    /**
     * Putting a call on hold also clears its local mute flag. CallKit is told when it is active.
     * Calls in a multiparty session use the conference hold.
     */
    public void holdModel(InCallModel inCallModel) {
        Logger.info("newHoldCall  callId==" + inCallModel.getCallId());
        if (!inCallModel.isHold()) {
            inCallModel.setHold(true);
            inCallModel.setMute(false);
        }
        if (getInstance().isConferenceActive()) {
            CallKitManager.instance.setHold(inCallModel.getCallNumber());
        }

        if (inCallModel.isMultiparty()) {
            AppSdk3.conferenceHold(inCallModel.getCallId());
        } else {
            AppSdk3.holdCall(inCallModel.getCallId());
        }
    }

    /**
     * Remembers the last dialled number in MMKV with separators removed, then opens the call
     * screen with a new outgoing model whose call id is -1.
     */
    private void saveAndCall(Context context, String number, String fromName, String callerName) {
        MmkvStore.putString(context, "last_call_out_number", TextHelper.stripSeparators(number, LoginManager.isMultiCallEnabled()));
        InCallModel model = new InCallModel(-1, callerName, number, fromName);
        model.setCallOut(true);
        model.setIncomeTime(System.currentTimeMillis());
        startCallActivity(context, model);
    }

    /**
     * An empty number after separators are stripped shows a toast and closes the stacked
     * fragments. When routeSelected is false, the current call is blind-transferred to fromNumber
     * followed by number; for example "8" and "1001" give "81001".
     */
    public void makeCallWithDialog(Activity activity, String number, String fromNumber, String fromName, boolean routeSelected) {
        number = TextHelper.stripSeparators(number, LoginManager.isMultiCallEnabled());
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showTopToast(activity.getString(R.string.me_tip_empty, activity.getString(R.string.contacts_number)));
            popFragments(activity);
            return;
        }

        if (routeSelected) {
            callOutWithRoute(activity, fromNumber, fromName, number);
        } else {
            blindTransfer(activity, fromNumber + number);
        }
    }

    /**
     * The linked-id state is updated for the head call of the list, whichever call callId names.
     * Then that call is removed locally, the screen closes if none remain, and the SDK sends the
     * busy reply.
     */
    public void answerBusy(int callId, Context context) {
        Logger.info("newAnswerBusy  callId==" + callId);
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            InCallModel model = inCallModels.get(0);
            String linkId = model.getLinkedId();
            if (!TextUtils.isEmpty(linkId)) {
                LinkedIdCache.getInstance().updateState(linkId, model.getStartTimestamp(), 2);
            }
        }
        removeCallFromList(callId, getInCallModels());
        if (!hasCalls()) {
            AudioRouteManager.getInstance().stopPlay();
            finishAllCalls(context);
        }
        AppSdk3.answerBusy(callId);
    }

    /**
     * Transfers the head call, tells CallKit the disconnect cause first when it is active, and
     * then removes the call from the list. The list is checked again afterwards, so the call
     * screen also closes when the list was already empty.
     */
    private void blindTransfer(Context context, String callNumber) {
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            Logger.info("盲转移 通话情况:" + inCallModels + ";呼出号码:" + callNumber);
            int callId = inCallModels.getFirst().getCallId();
            String number = inCallModels.getFirst().getCallNumber();
            if (getInstance().isConferenceActive()) {
                CallKitManager.instance.setDisconnectCause(number, 0);
            }
            AppSdk3.blindTransfer(callId, callNumber, 0);
            removeCallFromList(callId, this.getInCallModels());
        }

        if (!CollectionUtils.isNotEmpty(inCallModels)) {
            finishAllCalls(context);
        }
    }

    /**
     * Finds the last model with this id. If one is found, it first tidies up the local multiparty
     * and transfer states, then removes the model and updates its call record. The audio stream is
     * closed whether or not a model was found.
     */
    public void removeCallFromList(int callId, LinkedList<InCallModel> inCallModels) {
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            int index = -1;
            for (int i = 0; i < inCallModels.size(); i++) {
                if (inCallModels.get(i).getCallId() == callId)
                    index = i;
            }

            if (index > -1) {
                // 本地三方会议模拟 当 isMultipartyPending && list.size <= 2 isMultiParty = false
                if (isMultipartyPending() && inCallModels.size() <= 2) {
                    setMultipartyPending(false);
                    setLastActionTime(0);
                    for (InCallModel model : inCallModels) {
                        model.setMultiparty(false);
                    }

                    // 本地模拟恢复单通话处理 (只恢复静音状态)
                    int i = index == 0 ? 1 : 0;
                    if (inCallModels.size() > 1) {
                        InCallModel model = inCallModels.get(i);
                        boolean localMuteState = model.isMute();
                        Logger.info("恢复单通通话 解除最后一个成员的静音状态 mute:%b isMute():%b", localMuteState, isMuteAll());

                        if (localMuteState) {
                            getInstance().unmuteMember(model);
                            setMuteAll(false);
                        } else if (isMuteAll()) {
                            getInstance().unmuteModel(model);
                            setMuteAll(false);
                        }
                    }
                }

                // While a transfer is in progress with three calls, removing index 1 ends the
                // transfer on the head call. Removing index 0 only clears the pending flag. With
                // two calls, the other call (1 - index) is taken off hold and its transfer and
                // recording state are cleared.
                if (inCallModels.getFirst().isTransfer()) {
                    if (inCallModels.size() == 3) {
                        if (index == 1) {
                            inCallModels.getFirst().setTransfer(false);
                            setTransferPending(false);
                        } else if (index == 0) {
                            setTransferPending(false);
                        }
                    } else {
                        // This branch assumes two calls. With a single call, index is 0 and 1 -
                        // index is 1, which is outside the list.
                        InCallModel model = inCallModels.get(1 - index);
                        if (model.isHold()) {
                            unholdModel(model);
                        }
                        model.setTransfer(false);
                        setTransferPending(false);
                        setRecordingActive(false);
                    }
                } else {
                    // An ordinary two-call state is reduced to one call. The remaining call is
                    // taken off hold, and the recording flag is cleared.
                    if (inCallModels.size() == 2) {
                        unholdModel(inCallModels.get(1 - index));
                        setRecordingActive(false);
                    }
                }

                Logger.info("remove callId==" + inCallModels.get(index).getCallId());
                InCallModel removeModel = inCallModels.remove(index);
                CallLogManager.getInstance().updateCdrStatus(removeModel, "", "");
            }
        }

        // Runs even when the id is not found, so a stream left over from ringing is always
        // released.
        closeAudioStream();
    }

    /**
     * Resets the shared call state: it closes the call screen and notification, clears the pending
     * flags, stops ringing, releases the audio receivers and remote control, and makes the route
     * be detected again.
     */
    public void finishAllCalls(Context context) {
        Logger.info("finishAllCall");
        finishCallActivity();
        setTransferPending(false);
        setMultipartyPending(false);
        AudioRouteManager.getInstance().stopPlay();
        // SCO is left open while a cellular call is off-hook.
        if (!isGsmInCall()) {
            AudioRouteManager.getInstance().closeSco2();
        }
        AudioRouteManager.getInstance().unregisterAudioChangeReceiver();
        RemoteControlManager.getInstance().close(context);
        AudioRouteManager.getInstance().setRouteType(0);
        setAudioRoute(-1);
    }

    /**
     * Searches a copy of the live list, so the search loop does not iterate the list that other
     * code changes. It returns the same model objects, not copies.
     */
    public InCallModel getModelById(int callId) {
        return findModel(callId, new LinkedList<>(getInstance().getInCallModels()));
    }

    /**
     * Returns the first model with a matching id, or null if there is none or the list is empty.
     */
    public InCallModel findModel(int callId, LinkedList<InCallModel> models) {
        InCallModel inCallModel = null;
        if (CollectionUtils.isNotEmpty(models)) {
            for (InCallModel model : models) {
                if (callId == model.getCallId()) {
                    inCallModel = model;
                    break;
                }
            }
        }
        return inCallModel;
    }

    /**
     * Marks the head call as answered, posts its state with code 200 and stops ringing. Nothing
     * happens when there are no calls.
     */
    public void answerFirstCall() {
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            InCallModel inCallModel = inCallModels.get(0);
            String linkedId = inCallModel.getLinkedId();
            inCallModel.setCallState(0);
            inCallModel.setCallStatus(answerStatus);
            inCallModel.setAnswer(true);
            EventBus.getDefault().post(new CallInfo(200, inCallModel.getCallState(),
                    inCallModel.getCallId(), inCallModel.isCallOut(), inCallModel.getCallNumber()));

            if (!TextUtils.isEmpty(linkedId)) {
                LinkedIdCache.getInstance().updateState(linkedId, inCallModel.getStartTimestamp(), 1);
            }
            AudioRouteManager.getInstance().stopPlay();
        }
    }

    /**
     * Only this path runs AudioRouteManager.init before dialling. It returns the SDK's new call
     * id. The callId argument is passed to the SDK as the route.
     */
    public int makeCall(String fromNumber, String number, String callerName, String callId, Context context) {
        Logger.info("makeCall   calleeName==" + fromNumber + "  number==" + number + "  trunkName==" + callerName + "  route==" + callId);
        int isNetworkConnected = NetworkUtil2.isNetworkAvailable(context) ? 1 : 0;
        AudioRouteManager.init(context);
        return AppSdk3.makeNewCall(number, callId, isNetworkConnected);
    }

    /**
     * Adds an outgoing call, flagged as a transfer, at the head of the list and dials it. It works
     * only while another call already exists; with an empty list it calls finishAllCalls instead
     * and nothing is dialled.
     */
    public void makeTransferCall(String callerName,
                                 String fromNumber, String number, String callId, Context context, Object data) {
        Logger.info("makeTransferCall   calleeName==" + callerName + "  number==" + fromNumber +
                "  trunkName==" + number + "  route==" + callId);
        InCallModel model = new InCallModel(callerName, fromNumber, number);
        model.setObject(data);
        model.setCallOut(true);
        model.setTransfer(true);
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            inCallModels.addFirst(model);
            AppSdk3.makeNewCall(fromNumber, callId, NetworkUtil2.isNetworkAvailable(context) ? 1 : 0);
        } else {
            finishAllCalls(context);
        }
    }

    /**
     * A timeout of 0 or more is returned as given. For -1, a P-series login takes its value from
     * PresenceManager. Otherwise the value comes from the setting configuration, or 30 when there
     * is none.
     */
    public int getRingTimeout(int timeout) {
        if (timeout > -1) {
            return timeout;
        }

        if (LoginManager.isPSeriesLogin()) {
            return PresenceManager.getInstance().getPresenceVersion();
        } else {
            SettingConfModel model = SettingConfManager.getInstance().getSettingConf();
            return model != null ? model.getRingTimeOut() : 30;
        }
    }

    /**
     * Builds the label shown for a call. Only the part after the last colon of the name is
     * compared with the number. If they differ, the result is the bare number for P-series and
     * "number:name" otherwise. For example, "Bob" and "1001" give "1001:Bob"; "ext:1001" and
     * "1001" keep "ext:1001"; equal name and number give the number.
     */
    public String resolveCallName(String callerName, String callerNumber, boolean isPSeries) {
        if (!Objects.equals(callerName, callerNumber)) {
            String cleanedName = callerName;
            if (callerName.contains(":")) {
                String[] split = callerName.split(":");
                cleanedName = split[split.length - 1];
            }

            // 检查处理过的显示名称和号码是否相同。
            if (!Objects.equals(cleanedName, callerNumber)) {
                if (isPSeries) {
                    callerName = callerNumber;
                } else {
                    callerName = callerNumber + ":" + callerName;
                }
            }
        } else {
            callerName = callerNumber;
        }
        return callerName;
    }

    /**
     * Looks up the callee's contact and puts a multiparty outgoing model at the head of the list.
     * The call id returned by the SDK is stored on the model. With no existing call, it calls
     * finishAllCalls instead.
     */
    public void makeMultipartyCall(String calleeNumber, String callerName, String callerNumber, Activity context) {
        Logger.info("makeMultipartyCall  number==%s,  trunkName==%s,  route==%s",
                calleeNumber, callerName, callerNumber);
        Object info = AppHelper.searchContact(calleeNumber, true);
        String calleeName = AppHelper.resolveDisplayName(calleeNumber, info);
        InCallModel model = new InCallModel(calleeName, calleeNumber, callerName);
        model.setObject(info);
        model.setCallOut(true);
        model.setMultiparty(true);
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            inCallModels.addFirst(model);
            int callId = AppSdk3.makeNewCall(calleeNumber, callerNumber, NetworkUtil2.isNetworkAvailable(context) ? 1 : 0);
            model.setCallId(callId);
            popFragments(context);
        } else {
            finishAllCalls(context);
        }
    }

    /**
     * Linear search of the live list. Models with a null linked id are skipped.
     */
    private boolean hasLinkedId(String linkedId) {
        if (CollectionUtils.isNotEmpty(inCallModels)) {
            for (InCallModel inCallModel : inCallModels) {
                String model = inCallModel.getLinkedId();
                if (model != null && model.equals(linkedId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works on a copy of the list, so the live list is left as it is. CallKit is told the
     * disconnect cause for the first two calls before the SDK transfer. The record for each of
     * those two calls is updated afterwards, whatever the transfer result is.
     */
    public void transferCall(int fromCallId, int toCallId, int transferType) {
        if (!CollectionUtils.isNotEmpty(inCallModels)) {
            return;
        }

        LinkedList<InCallModel> models = new LinkedList<>(inCallModels);
        String number = models.getFirst().getCallNumber();
        if (getInstance().isConferenceActive()) {
            CallKitManager.instance.setDisconnectCause(number, 0);

            if (models.size() > 1) {
                String calleeNumber = models.get(1).getCallNumber();
                CallKitManager.instance.setDisconnectCause(calleeNumber, 0);
            }
        }

        int result = AppSdk3.transfer(fromCallId, toCallId, transferType);
        Logger.info("咨询转 result = %d", result);

        if (models.size() > 0) {
            InCallModel inCallModel = models.removeFirst();
            CallLogManager.getInstance().updateCdrStatus(inCallModel, "", "");
        }

        if (models.size() > 0) {
            InCallModel inCallModel2 = models.removeFirst();
            CallLogManager.getInstance().updateCdrStatus(inCallModel2, "", "");
        }
    }

    /**
     * Conference mute: sends the target id plus the current id, hold and mute arrays. These are
     * read before the change, so the target still appears unmuted. The model flag is set only when
     * the result is 0.
     */
    public void muteModel(InCallModel inCallModel) {
        int[] callStates = getCallIds();
        int[] holdStates = getHoldStates();
        int[] muteStates = getMuteStates();

        int result = AppSdk3.conferenceMute(inCallModel.getCallId(), callStates, holdStates, muteStates, callStates.length);
        if (result == 0) {
            inCallModel.setMute(true);
        }
    }

    /**
     * Passes the arrays straight to the SDK. The caller must make size match their length.
     */
    public void joinConference(int currCallId, int[] callIdArr, int[] holdStateArr, int[] muteStateArr, int size) {
        Logger.info("joinMultiPartyCalls currCallId=%d, count=%d", currCallId, size);
        AppSdk3.conferenceJoin(currCallId, callIdArr, holdStateArr, muteStateArr, size);
    }

    /**
     * For the "Conference" number, the display name comes from the trimmed name. For other
     * numbers, it comes from the contact-based state, falling back to the name when that lookup
     * only gives back the number. With a P-series login, the result then goes through
     * resolveCallName.
     */
    public LabeledDataModel getCallNameInfo(String fromName, String fromNumber, boolean isPSeries) {
        fromName = fromName.trim();
        LabeledDataModel state = new LabeledDataModel();
        String callName;

        if ("Conference".equals(fromNumber)) {
            callName = AppHelper.getDisplayName(fromName, true);
        } else {
            state = AppHelper.buildCallState(fromNumber, true);
            callName = state.getLabel();
            if (callName.equals(fromNumber)) {
                callName = fromName;
            }
        }

        Logger.debug("getCallName fromName:%s, fromNumber:%s, callName:%s", fromName, fromNumber, callName);
        callName = LoginManager.isPSeriesLogin() ? resolveCallName(fromName, callName, isPSeries) : callName;
        state.setLabel(callName);
        return state;
    }

    /**
     * Applies one record-status entry. A model whose SIP call id matches the caller or the callee
     * gets: "recording" sets record on and recordable on; "stop" turns both off; anything else
     * turns record off and recordable on. Other models take the conference rules only when the
     * feature is "conference" and the feature number matches their number.
     */
    public void updateRecordStatus(JSONObject json) {
        String recordStatus = json.getString("record_status");
        String callerSipCallId = json.getString("caller_sip_callid");
        String calleeSipCallId = json.getString("callee_sip_callid");
        String callFeature = json.getString("call_feature");
        String callFeatureNumber = json.getString("call_feature_number");
        LinkedList<InCallModel> inCallModels = InCallManager.getInstance().getInCallModels();

        for (InCallModel inCallModel : inCallModels) {
            if (Objects.equals(inCallModel.getSipCallId(), callerSipCallId) ||
                    Objects.equals(inCallModel.getSipCallId(), calleeSipCallId)) {
                if (Objects.equals(recordStatus, "recording")) {
                    inCallModel.setRecord(true);
                    inCallModel.setRecordAble(true);
                } else if (Objects.equals(recordStatus, "stop")) {
                    inCallModel.setRecord(false);
                    inCallModel.setRecordAble(false);
                } else {
                    inCallModel.setRecord(false);
                    inCallModel.setRecordAble(true);
                }
            } else {
                // In a conference, a call that is recording is marked as not recordable, unlike
                // the direct match above.
                if (Objects.equals("conference", callFeature)) {
                    if (Objects.equals(callFeatureNumber, inCallModel.getCallNumber())) {
                        if (Objects.equals(recordStatus, "recording")) {
                            inCallModel.setRecord(true);
                            inCallModel.setRecordAble(false);
                        } else if (Objects.equals(recordStatus, "stop")) {
                            inCallModel.setRecord(false);
                            inCallModel.setRecordAble(false);
                        } else {
                            inCallModel.setRecord(false);
                            inCallModel.setRecordAble(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for a P-series login where at least one model in the given list is recording.
     */
    public boolean isRecordingList(LinkedList<InCallModel> models) {
        if (LoginManager.isPSeriesLogin() && CollectionUtils.isNotEmpty(models)) {
            for (InCallModel model : models) {
                if (model.isRecord()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing if the route is unchanged. Routes 0 and 3 both use the wired-or-earpiece path,
     * 1 uses the speaker, and any other value uses Bluetooth. The route is then saved against the
     * current call number, when one exists, and a route event is posted.
     */
    public void changeAudioRoute(int route, Context context) {
        int audioRoute = getAudioRoute();
        if (audioRoute == route) {
            Logger.info("changeAudioRoute not modify");
            return;
        }

        setAudioRoute(route);
        if (route == 0 || route == 3) {
            AudioRouteManager.getInstance().routeToWiredOrEarpiece(context);
        } else if (route == 1) {
            AudioRouteManager.getInstance().routeToSpeaker(context);
        } else {
            AudioRouteManager.getInstance().routeToBluetooth(context);
        }

        String number = getCurrentCallNumber();
        if (!TextUtils.isEmpty(number)) {
            AudioRouteManager.getInstance().setRoute(getAudioRoute(), number);
        }

        postCallStateChanged();
    }

    /**
     * Toggles the speaker. From speaker (1) it goes to wired headset (3) if one is plugged in, or
     * else to earpiece (0). From any other route it goes to speaker. The new route is then saved
     * against the number that was passed in.
     */
    public void switchAudioRoute(AudioManager mAudioManager, Context context, String number) {
        int audioRoute = getAudioRoute();
        if (audioRoute == 1) {
            RemoteControlManager.getInstance().setSpeakerphoneOn(mAudioManager, false);
            audioRoute = AudioRouteManager.getInstance().isHeadsetPlugged(context) ? 3 : 0;
        } else {
            RemoteControlManager.getInstance().setSpeakerphoneOn(mAudioManager, true);
            audioRoute = 1;
        }

        setAudioRoute(audioRoute);
        AudioRouteManager.getInstance().setRoute(getAudioRoute(), number);
    }

    /**
     * All three must hold: the device is not restricted, the destination matches the linked id of
     * a current call, and source_type is 2.
     */
    public boolean canTransfer(int source_type, String destination) {
        Context context = App.getInstance().getAppContext();
        return !DeviceUtils.isRestricted(context, App.getInstance().isDebugFlag())
                && hasLinkedId(destination)
                && 2 == source_type;
    }
}
