/*
 * Turns taps on the in-call screen into calls on InCallManager and AudioRouteManager and decides
 * which layout the InCallView shows. The presenter keeps a snapshot of the call list and its first
 * entry as the current call, taken in the constructor and re-read by refreshCallState. Most button
 * handlers act on that current call and call finishAllCalls when it is null. Transfer, conference,
 * keypad and call-manager actions switch the screen by putting a fragment in the call container
 * and on the back stack. Recording is sent to the native layer with a feature code from the login
 * result.
 */
package com.jaltalin.linkus.business.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.estech.emobile.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.call.selectNumber.InCallTransferFragment;
import com.jaltalin.linkus.business.call.selectNumber.MultipartyCallFragment;
import com.jaltalin.linkus.business.call.selectNumber.MultipartyCallManagerFragment;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.RoutePrefixManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.model.CdrModel;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.model.LoginResultModel;

import java.util.LinkedList;
import java.util.concurrent.FutureTask;

/**
 * In-call screen Presenter: handles the business logic for user actions on the call screen.
 */
public class InCallPresenter extends InCallBasePresenter {

    private InCallView view;
    /** The context of the current activity.  */
    private Context context;
    /**
     * Fetched here and fetched again in toggleAudioRoute; refreshCallState sets the route for an
     * answered second call only when it is non-null.
     */
    private AudioManager audioManager;
    /** Current list of calls.  */
    private LinkedList<InCallModel> callList;
    /** The current call (first in the list).  */
    private InCallModel currentCall;


    /**
     * currentCall stays null when the manager has no calls, and the button handlers below then end
     * all calls instead of acting.
     */
    public InCallPresenter(InCallView view, Context context) {
        this.view = view;
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        callList = InCallManager.getInstance().getInCallModels();
        if (CollectionUtils.isNotEmpty(callList)){
            currentCall = callList.getFirst();
        }
        attachView(view);
    }

    //*****************************************************************************************************************************************************//
    //**************************************************************         button              *************************************************//
    //******************************************************************************************************************************************************//
    /**
     * Handles the transfer button click.
     * type 0: Attended (supervised) transfer.
     * type 1: Blind transfer.
     */
    public void transferCall(int type) {
        Logger.debug("通话界面 按转移按钮 type=%d (0:咨询转 1:盲转)", type);
        FirebaseAnalytics.getInstance(App.getInstance().getAppContext()).logEvent("ad_transfer_call", null);
        if (null == currentCall) {
            InCallManager.getInstance().finishAllCalls(context);
            return;
        }

        // The current call is put on hold and the transfer marked pending before the picker
        // fragment opens; cancelTransfer and confirmTransfer clear that flag.
        InCallManager.getInstance().holdModel(currentCall);
        InCallManager.getInstance().setTransferPending(true);

        if (isViewAttached()) {
            Fragment inCallTranFragment = new InCallTransferFragment();
            Bundle bundle = new Bundle();
            bundle.putString("number", currentCall.getCallNumber());
            // The transfer type is passed under the key "data" and the current number under
            // "number".
            bundle.putInt("data", type);
            inCallTranFragment.setArguments(bundle);
            showFragment(inCallTranFragment);
        }
    }


    void multipartyCall() {
        Logger.debug("通话界面 按下多方通话按钮");
        FirebaseAnalytics.getInstance(App.getInstance().getAppContext()).logEvent("ad_multi_call", null);
        if (null == currentCall) {
            InCallManager.getInstance().finishAllCalls(context);
            return;
        }
        // 进入多方通话时，解除第一通电话的静音
        if (currentCall.isMute() && !currentCall.isMultiparty()) {
            currentCall.setMute(false);
        }
        // A lone call gets the status "answer" first. Then the mute-all flag is cleared, the
        // conference is marked pending and all members are held before the picker fragment is
        // shown.
        if (InCallManager.getInstance().isSingleCall()) {
            currentCall.setCallStatus("answer");
        }
        InCallManager.getInstance().setMuteAll(false);
        InCallManager.getInstance().setMultipartyPending(true);
        InCallManager.getInstance().holdAllMembers();

        if (isViewAttached()) {
            Fragment multipartyCallFragment = new MultipartyCallFragment();
            Bundle bundle = new Bundle();
            bundle.putString("number", currentCall.getCallNumber());
            multipartyCallFragment.setArguments(bundle);
            showFragment(multipartyCallFragment);
        }
    }

    void startCallOut() {
        // Dialing runs as a task on the call-task pool, so the call-log insert and makeCall run
        // off the calling thread. The finally block removes the first queued call task whether the
        // dial succeeded or threw.
        final FutureTask<Void> futureTask = new FutureTask<Void>(() -> {
            try {
                if (null != currentCall) {
                    String callNumber = currentCall.getCallNumber();
                    String callName = currentCall.getCallName();
                    String trunk = currentCall.getTrunk();
                    String routeName = null;
                    // A trunk with no matching route name dials with routeName null rather than an
                    // empty string.
                    if (!TextUtils.isEmpty(trunk)) {
                        routeName = RoutePrefixManager.getInstance().getRouteName(trunk);
                        if (TextUtils.isEmpty(routeName)) {
                            routeName = null;
                        }
                    }

                    String userName = ExtensionCache.getCachedUserName();
                    // A local outgoing call-log row is written only when both the number and the
                    // cached user name are set. Its timestamp is whole seconds (currentTimeMillis
                    // divided by 1000), and the new row's id is stored on the first call in the
                    // manager's list.
                    if (!TextUtils.isEmpty(callNumber) && !TextUtils.isEmpty(userName)) {
                        CdrModel[] cdrModels = AppSdk.insertCdr("", callNumber, userName, "0", "callout", System.currentTimeMillis() / 1000 + "", "local", "yes");
                        if (cdrModels != null && cdrModels.length > 0) {
                            CallLogManager.getInstance().insertOrReplaceCdr(cdrModels[0]);
                            if (InCallManager.getInstance().hasCalls()) {
                                InCallManager.getInstance().getInCallModels().getFirst().setCdrId(cdrModels[0].getId() + "");
                            }
                        }
                    }
                    InCallManager.getInstance().makeCall(callName,callNumber, routeName, trunk, context);
                }
            } catch (Exception e) {
                Logger.error(e, "callOut");
            } finally {
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitCallTask(futureTask);
        // Runs right after submitting, without waiting for the task, so the view may show the
        // outgoing call before makeCall has run.
        view.showSingleCall(currentCall);
    }



    public void cancelTransfer() {
        Logger.debug("通话界面 取消转移");
        // The first call in the list is taken as the transfer target and is hung up only if it is
        // flagged as a transfer call; with an active conference, CallKit first gets disconnect
        // cause 0 for its number. The pending flag is cleared in every case.
        if (CollectionUtils.isNotEmpty(callList)) {
            InCallModel transferCallModel = callList.getFirst();
            if (InCallManager.getInstance().isConferenceActive()) {
                CallKitManager.instance.setDisconnectCause(transferCallModel.getCallNumber(), 0);
            }
            if (transferCallModel.isTransfer()) {
                InCallManager.getInstance().hangUpCallById(transferCallModel.getCallId(), context);
            }
        }
        InCallManager.getInstance().setTransferPending(false);
    }

    public void confirmTransfer() {
        Logger.debug("通话界面 确认转移");
        // Needs at least two calls: index 0 is the transfer target and index 1 the original call.
        // The target is unheld before transferCall joins them. Afterwards an empty list ends
        // everything; otherwise the first remaining call is unmuted, unheld if needed and shown as
        // a single call.
        if (null != callList && callList.size() > 1) {
            int transferCallId = callList.getFirst().getCallId();
            int mainCallId = callList.get(1).getCallId();
            AppSdk3.unHoldCall(transferCallId);
            InCallManager.getInstance().transferCall(mainCallId, transferCallId, 0);
            if (callList.size() == 0) {
                InCallManager.getInstance().finishAllCalls(context);
            } else {
                InCallModel main = callList.getFirst();
                main.setMute(false);
                if (main.isHold()) {
                    InCallManager.getInstance().unholdModel(main);
                }
                if (isViewAttached()){
                    view.showSingleCall(callList.getFirst());
                }

            }
        }
        InCallManager.getInstance().setTransferPending(false);
    }



    /** Opens the dialpad screen.  */
    void openKeypad() {
        Logger.debug("通话界面 按下键盘按钮");
        if (null != currentCall) {
            Fragment signatureFragment = new InCallSignatureFragment();
            Bundle bundle = new Bundle();
            // The current call's id is passed under "from" together with its number.
            bundle.putInt("from", currentCall.getCallId());
            bundle.putString("number", currentCall.getCallNumber());
            signatureFragment.setArguments(bundle);
            showFragment(signatureFragment);
        } else {
            InCallManager.getInstance().finishAllCalls(context);
        }
    }

    /** Handles the hang up button click.  */
    public void holdCurrentCall() {
        Logger.debug("通话界面 挂断当前通话 总通话数="+InCallManager.getInstance().getInCallModels().size());
        Logger.debug("通话界面 挂断当前通话 当前通话=" + currentCall);
        // Ends calls rather than holding them. An accepted, really answered conference is hung up
        // as a whole. Otherwise the call is ended by id, or through endFirstCall when its id is
        // -1, and a conference not yet answered then unholds the remaining members. For a plain
        // call, an active conference also gives CallKit disconnect cause 0 for the ended number.
        if (null != currentCall) {
            int callId = currentCall.getCallId();
            String callNumber = currentCall.getCallNumber();
            if (currentCall.isMultiparty()) {
                if (currentCall.isAccept() && currentCall.isRealAnswer()) {
                    InCallManager.getInstance().hangUpConference(context);
                } else {
                    if (callId != -1) {
                        InCallManager.getInstance().hangUpCallById(callId, context);
                    } else {
                        InCallManager.getInstance().endFirstCall(context, false);
                    }
                    InCallManager.getInstance().unholdAllMembers();
                }
            } else {
                if (callId != -1) {
                    InCallManager.getInstance().hangUpCallById(callId, context);
                } else {
                    InCallManager.getInstance().endFirstCall(context, false);
                }
                if (InCallManager.getInstance().isConferenceActive()) {
                    CallKitManager.instance.setDisconnectCause(callNumber, 0);
                }
            }
        } else {
            InCallManager.getInstance().finishAllCalls(context);
        }

    }

    /** Handles the hold button click.  */
    public void toggleHoldCall() {
        if (null == currentCall) {
            InCallManager.getInstance().finishAllCalls(context);
            return;
        }

        // While a conference is pending and the current call is really answered, hold acts on all
        // members at once, and mute is cleared first; otherwise only the current call's hold
        // flips. refreshCallState then picks the layout again.
        if (InCallManager.getInstance().isMultipartyPending() && currentCall.isRealAnswer()) {
            currentCall.setMute(false);
            InCallManager.getInstance().setMuteAll(false);
            if (InCallManager.getInstance().isHoldingAll()) {
                InCallManager.getInstance().unholdAllMembers();
            } else {
                InCallManager.getInstance().holdAllMembers();
            }
        } else {
            if (!currentCall.isHold()) {
                InCallManager.getInstance().holdModel(currentCall);
            } else {
                InCallManager.getInstance().unholdModel(currentCall);
            }
        }

        if (isViewAttached()){
            refreshCallState();
        }
    }

    void openCallManager() {
        if (null == currentCall) {
            InCallManager.getInstance().finishAllCalls(context);
            return;
        }
        if (isViewAttached()){
            showFragmentWithAnimation(new MultipartyCallManagerFragment(), false);
        }
    }

    /**
	* Sets the mute state.
	*/
    public void toggleMute() {
        Logger.debug("通话界面 按下静音按钮");
        if (null == currentCall) {
            InCallManager.getInstance().finishAllCalls(context);
            return;
        }
        // A conference toggles mute for all members. A plain call toggles only once accepted, so
        // tapping mute on a call not yet accepted changes nothing but still refreshes the view.
        if (currentCall.isMultiparty()) {
            if (InCallManager.getInstance().isMuteAll()) {
                InCallManager.getInstance().unmuteAll(false);
            } else {
                InCallManager.getInstance().muteAllMembers();
            }
        } else if (currentCall.isAccept()) {
            if (currentCall.isMute()) {
                InCallManager.getInstance().unmuteModel(currentCall);
            } else {
                InCallManager.getInstance().muteModel(currentCall);
            }
        }

        if (isViewAttached()){
            view.updateCall(currentCall);
        }
    }

    public void toggleRecord() {
        Logger.debug("通话界面 按下录音按钮");
        // For a pending conference when LoginManager.isPSeriesLogin() is true, recording is
        // handled as a group. If isRecordingList reports recording, recordCall goes only to
        // members whose isRecord is true; otherwise it goes to every member. Example: with A
        // recording and B not, only A is sent the record code.
        if (InCallManager.getInstance().isMultipartyPending() && LoginManager.isPSeriesLogin()) {
            LinkedList<InCallModel> callModels = InCallManager.getInstance().getInCallModels();
            boolean isRecording = InCallManager.getInstance().isRecordingList(callModels);
            for (InCallModel callModel : callModels) {
                if (isRecording) {
                    if (callModel.isRecord()) {
                        recordCall(callModel);
                    }
                } else {
                    recordCall(callModel);
                }
            }
        } else {
            recordCall(currentCall);
        }
    }


    public void refreshCallState() {
        if (isViewAttached()) {
            callList = InCallManager.getInstance().getInCallModels();
            if (CollectionUtils.isNotEmpty(callList)) {
                currentCall = callList.getFirst();
                Logger.debug("通话界面 来电状态通知 总的通话详情：" + callList +
                        " 当前通话callId==" + currentCall.getCallId() + "  当前通话状态=" + currentCall.getCallState() + " (通话状态：0 null,1 calling,2 incoming,3 响铃,4 连接中,5 接通,6 挂断 )");
                // Layout choice, checked in order. One call shows the single view. A conference
                // first call shows the active view if it is accepted and really answered, else the
                // pending view. Exactly two plain calls show the transfer pair; otherwise, when
                // the second is accepted, audio is routed to it and the list is updated, else the
                // two-pending view is shown. Three or more plain calls show the call list.
                if (callList.size() == 1) {
                    view.showSingleCall(currentCall);
                } else if (currentCall.isMultiparty()) {
                    if (currentCall.isAccept() && currentCall.isRealAnswer()) {
                        view.showActiveMultiparty(callList);
                    } else {
                        view.showPendingMultiparty(callList);
                    }
                } else if (callList.size() == 2) {
                    if (currentCall.isTransfer()) {
                        view.showTransferCalls(callList);
                    } else {
                        InCallModel secondCallModel = callList.getLast();
                        Logger.debug("两通通话 secondCallModel：" + secondCallModel);
                        if (secondCallModel.isAccept()) {
                            if (audioManager != null){
                                AudioRouteManager.getInstance().setRoute(InCallManager.getInstance().getAudioRoute(), secondCallModel.getCallNumber());
                            }
                            view.updateCallList(callList);
                        } else {
                            view.showTwoCallsPending(callList);
                        }
                    }
                } else {
                    view.showCallList(callList);
                }
            } else {
                // An empty list ends all calls and clears the snapshot.
                Logger.debug("callId is null");
                InCallManager.getInstance().finishAllCalls(context);
                callList = null;
                currentCall = null;
            }
        } else {
            // Without a view the snapshot is cleared too, so handlers that check currentCall end
            // all calls instead of acting.
            callList = null;
            currentCall = null;
        }
    }

    /**
    *Adjust the audio routing.
    */
    void toggleAudioRoute() {
        // With a Bluetooth headset connected, a route picker dialog is shown; otherwise the route
        // is switched directly.
        if (AudioRouteManager.getInstance().isBluetoothHeadsetConnected()) {
            Logger.debug("通话界面 按下音频切换按钮");
            InCallManager.getInstance().showAudioRouteDialog(context);
        } else {
            Logger.debug("通话界面 按下免提按钮");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (null == currentCall || null == audioManager) return;

            AppSdk.sndSetAudioDevBlock();

            String callNumber = currentCall.getCallNumber();
            // In a really answered conference the route is switched using the number of the last
            // call in the list instead of the first.
            if (currentCall.isMultiparty() && currentCall.isRealAnswer()) {
                callNumber = InCallManager.getInstance().getInCallModels().getLast().getCallNumber();
            }
            InCallManager.getInstance().switchAudioRoute(audioManager, context, callNumber);

            if (isViewAttached()){
                view.updateCall(currentCall);
            }
        }

    }

    /**
     * Switches to the other call.
     */
    void switchCall() {
        Logger.debug("通话界面 切换通话");
        // Rotates the list: the first call is held and moved to the tail, and the new first call
        // is unheld and gets the audio route. Example: [A, B] becomes [B, A] with A held and B
        // active. With a single call the same call is held and then unheld; the list must not be
        // empty.
        InCallModel mainCallModel = callList.getFirst(); // 当前接通的第一通电话
        InCallManager.getInstance().holdModel(mainCallModel);
        callList.removeFirst();
        callList.add(mainCallModel); //把刚保持的电话加入到总列表的末尾
        currentCall = callList.getFirst(); // 保存刚恢复的那通电话
        InCallManager.getInstance().unholdModel(currentCall);
        AudioRouteManager.getInstance().setRoute(InCallManager.getInstance().getAudioRoute(), currentCall.getCallNumber());
        view.updateCall(currentCall);
        view.updateCallList(callList);
    }


    private void showFragment(Fragment inCallFragment) {
        showFragmentWithAnimation(inCallFragment, true);
    }

    /**
     * @param withAni        是否播放翻转动画
     */
    private void showFragmentWithAnimation(Fragment inCallFragment, boolean withAni) {
        // Needs a FragmentActivity context; with any other context nothing is shown. The new
        // fragment replaces whatever is in call_container and is added to the back stack, so back
        // returns to the previous screen. withAni adds the card-flip enter, exit, pop-enter and
        // pop-exit animations.
        if (context == null || !(context instanceof FragmentActivity)) return;
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction();
        if (withAni) {
            transaction.setCustomAnimations(R.anim.anim_card_flip_right_in, R.anim.anim_card_flip_left_out,
                    R.anim.anim_card_flip_left_in, R.anim.anim_card_flip_right_out);
        }
        transaction.replace(R.id.call_container, inCallFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    public void recordCall(InCallModel callModel) {
        if (callModel == null) return;

        // a held call can neither start nor stop recording
        if (callModel.isHold() && !callModel.isRecord()) {
            ToastUtils.showTopToastResId(R.string.call_tip_hold);
            return;
        }
        if (callModel.isHold() && callModel.isRecord()) {
            ToastUtils.showTopToastResId(R.string.call_tip_hold);
            return;
        }

        // Without a login result there is no record code, so the record-failed tip is shown.
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        if (loginResultModel == null) {
            ToastUtils.showTopToastResId(R.string.call_record_faild);
            return;
        }
        // An empty record code from the login falls back to "*1". A native record result of -1 is
        // the only result treated as a failure.
        String recordCode = TextUtils.isEmpty(loginResultModel.getRecordcode()) ? "*1" : loginResultModel.getRecordcode();
        if (AppSdk3.record(callModel.getCallId(), recordCode) == -1) {
            ToastUtils.showTopToastResId(R.string.call_record_faild);
        }
    }
}
