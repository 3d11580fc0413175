/*
 * Works out which status tips the main screen's tip bar shows, and handles the tap that returns
 * the user to a running conference. buildTipList gets one status code from getConferenceStatus,
 * which checks network, chat service and ongoing conference in priority order, and may then append
 * a desktop-login tip taken from the login result. The ongoing conference is kept as a sticky
 * ConferenceHolder event on EventBus: while it is there the status is 3. returnConference reads
 * that event and asks the server in the background whether the conference can be rejoined. On
 * success it removes the event and opens the conference screen once permissions are settled;
 * clearConferenceState also removes the event.
 */
package com.jaltalin.linkus.business.main.tip;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.ApiManager;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.holder.ConferenceHolder;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.libs.base.BaseActivity;
import com.jaltalin.linkus.libs.permission.PermissionRationaleRequester;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.TipModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示栏的提示类型计算, 以及返回会议
 */
public class ConferenceTipHelper {

    /**
     * Each call to returnConference that finds a stored conference replaces this reference with a
     * new task.
     */
    private static AsyncTaskCompat<Void, Void, Integer> returnTask;

    /**
     * 加入会议
     *
     * @param mActivity  Activity
     * @param conference 会议模型
     */
    private static void joinConference(BaseActivity mActivity, ConferenceModel conference) {
        // The permission callback can arrive after the page has been left, so the launch is
        // skipped when the activity is finishing or destroyed.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            ConferenceManager.getInstance().startConferenceActivity(mActivity, conference);
        }
    }

    /**
     * 启动会议前申请电话状态、存储、录音权限
     */
    private static void joinConferenceWithPermissions(BaseActivity baseActivity, ConferenceModel conference) {
        // The already-granted and newly-granted callbacks both join the conference; a refusal does
        // nothing, so the user stays on the current page.
        PermissionRationaleRequester requester = new PermissionRationaleRequester(baseActivity, new PermissionRationaleRequester.PermissionRationaleCallback() {
            @Override
            public void alreadyPermission() {
                if (conference != null) {
                    joinConference(baseActivity, conference);
                }
            }

            @Override
            public void onFailure(List<String> refusedPermissionList) {
            }

            @Override
            public void onSuccessful(List<String> grantPermissionList) {
                if (conference != null) {
                    joinConference(baseActivity, conference);
                }
            }
        });
        requester.checkAndRequest(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 获取提示类型
     *
     * @return 0 无网络, 1 重新连接, 2 聊天停止, 3 返回会议, 4 无提示
     */
    private static int getConferenceStatus(Context context, boolean isImCheck) {
        // Checks run in priority order and only the first match is reported: with no network and a
        // stopped chat service the result is 0, not 2. If NetworkUtil2 reports the network
        // available but NetworkUtils.isConnected is false, the result is 1.
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            return 0;
        } else if (!NetworkUtils.isConnected()) {
            return 1;
        }

        // The chat-stop state counts only when the caller asks for it; otherwise the check falls
        // through to the conference test.
        if (isImCheck && ImCache.isImStop()) {
            return 2;
        } else if (EventBus.getDefault().getStickyEvent(ConferenceHolder.class) != null) {
            return 3;
        }

        return 4;
    }

    /**
     * The result holds at most one status tip followed by at most one desktop-login tip; from is
     * used only as a label in the log line.
     */
    public static List<TipModel> buildTipList(String from, boolean isImCheck, boolean isPcCheck) {
        List<TipModel> tips = new ArrayList<>();
        Context context = App.getInstance().getAppContext();
        int status = getConferenceStatus(context, isImCheck);
        // Any status other than 4 adds exactly one tip, for example status 3 gives [TipModel(3)].
        if (status == 2 && isImCheck) {
            tips.add(new TipModel(status));
        } else if (status != 4) {
            tips.add(new TipModel(status));
        }

        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        // The desktop-login tip is left out while offline or reconnecting (status 0 or 1), but it
        // can appear together with status 2, 3 or 4.
        if (loginResultModel != null && isPcCheck && status != 0 && status != 1) {
            String pcLogin = loginResultModel.getPcLogin();
            Logger.log(" setPcLoginTip pcLogin = " + pcLogin);
            if (!TextUtils.isEmpty(pcLogin)) {
                // 5 Windows 电脑端, 6 Mac 电脑端
                int type = "window_pc".equals(pcLogin) ? 5 : 6;
                tips.add(new TipModel(type));
            }
        }
        Logger.log("initTipShow all---" + from + "#" + tips.toString());
        return tips;
    }

    /**
     * 返回会议
     * 会议举行中,显示返回会议提示, 点击后返回会议界面
     *
     * @param baseActivity 当前页面
     */
    public static void returnConference(BaseActivity baseActivity, ConferenceEndCallback callback) {
        // When AppHelper.checkConnected returns false, nothing else happens here and no dialog is
        // shown.
        if (AppHelper.checkConnected(baseActivity)) {
            baseActivity.showProgressDialog(R.string.conference_tip_get_information, true);
            ConferenceHolder conferenceHolder = EventBus.getDefault().getStickyEvent(ConferenceHolder.class);
            if (conferenceHolder != null && conferenceHolder.getConference() != null) {
                final ConferenceModel conference = conferenceHolder.getConference();
                // The current conference is set before the server check and is reset to null on
                // the failure paths below.
                ConferenceManager.getInstance().setCurrentConference(conference);
                returnTask = new AsyncTaskCompat<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        // Without a cached user name no request is sent and 1 is returned, which
                        // lands in the generic error branch.
                        if (ExtensionCache.getCachedUserName() != null) {
                            return ApiManager.getInstance().getApi().returnConferenceBlock(conference.getConferenceId(),
                                    ExtensionCache.getCachedUserName()).getCode();
                        } else {
                            return 1;
                        }
                    }

                    @Override
                    protected void onPostExecute(final Integer result) {
                        // Code 0 means rejoin is allowed: the sticky event is removed so tip 3
                        // disappears, then the callback runs and the join starts. Code 4 means the
                        // conference is over: a toast is shown and all state is cleared. Any other
                        // code clears only the current conference and keeps the sticky event, so
                        // the rejoin tip stays.
                        if (result == 0) {
                            EventBus.getDefault().removeStickyEvent(ConferenceHolder.class);
                            if (callback != null) {
                                callback.onComplete();
                            }
                            joinConferenceWithPermissions(baseActivity, conference);
                        } else if (result == 4) {
                            baseActivity.showToast(R.string.conference_tip_end);
                            clearConferenceState(callback);
                        } else {
                            ConferenceManager.getInstance().setCurrentConference((ConferenceModel) null);
                            baseActivity.showToast(R.string.nonetworktip_error);
                        }
                        // The progress dialog is closed after every branch, including the one that
                        // has just started the permission request.
                        baseActivity.closeProgressDialog();
                    }
                };
                returnTask.executeParallel();
            } else {
                // With no stored conference the callback still runs, so the caller can refresh its
                // tips, and the dialog opened above is closed.
                if (callback != null) {
                    callback.onComplete();
                }
                baseActivity.closeProgressDialog();
            }
        }
    }

    /**
     * Clearing both the current conference and the sticky event means getConferenceStatus no
     * longer returns 3.
     */
    public static void clearConferenceState(ConferenceEndCallback callback) {
        ConferenceManager.getInstance().setCurrentConference((ConferenceModel) null);
        EventBus.getDefault().removeStickyEvent(ConferenceHolder.class);
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Called when the conference tip should be refreshed: after a successful rejoin check, when
     * the conference has ended, when no conference was stored, or from clearConferenceState.
     */
    public interface ConferenceEndCallback {
        void onComplete();
    }


}
