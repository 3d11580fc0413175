package com.jaltalin.linkus.business.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.estech.emobile.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.AlreadyLoggedInActivity;
import com.jaltalin.linkus.business.conference.detail.ConferenceDetailActivity;
import com.jaltalin.linkus.business.main.conference.ConferenceFragment;
import com.jaltalin.linkus.business.main.contact.AllContactFragment;
import com.jaltalin.linkus.business.main.contact.AllContactSearchActivity;
import com.jaltalin.linkus.business.main.contact.CreateContactActivity;
import com.jaltalin.linkus.business.main.dial.CallFragment;
import com.jaltalin.linkus.business.main.me.MeActivity;
import com.jaltalin.linkus.business.main.tip.ConferenceTipHelper;
import com.jaltalin.linkus.business.main.tip.TipBar;
import com.jaltalin.linkus.business.main.update.UpdateChecker;
import com.jaltalin.linkus.business.setting.ConnectErrorActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.holder.CodeHolder;
import com.jaltalin.linkus.holder.ConferenceHolder;
import com.jaltalin.linkus.holder.ConferenceStatusEvent;
import com.jaltalin.linkus.holder.ConnectionChangeEvent;
import com.jaltalin.linkus.holder.ClearNumberEvent;
import com.jaltalin.linkus.holder.EnabledHolder;
import com.jaltalin.linkus.holder.PositionHolder;
import com.jaltalin.linkus.holder.PresenceChangeEvent;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.holder.StringArgHolder;
import com.jaltalin.linkus.holder.TextHolder;
import com.jaltalin.linkus.holder.TypeHolder;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.api.NimUIKit;
import com.jaltalin.linkus.im.api.model.contact.ContactChangedObserver;
import com.jaltalin.linkus.im.api.model.team.TeamDataChangedObserver;
import com.jaltalin.linkus.im.business.contact.ImContactsActivity;
import com.jaltalin.linkus.im.business.recent.RecentContactsFragment;
import com.jaltalin.linkus.im.business.team.helper.TeamHelper;
import com.jaltalin.linkus.im.session.SessionHelper;
import com.jaltalin.linkus.avatar.glide.AvatarKey;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.base.BaseActivity;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.permission.PermissionRationaleRequester;
import com.jaltalin.linkus.libs.permission.SystemPermissionRequester;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.DensityUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.DialogUtil;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.NotificationHelper;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.BadgeView;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExtensionStatusModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.TipModel;
import com.jaltalin.linkus.push.PushChannel;
import com.jaltalin.linkus.push.PushChannelFactory;
import com.jaltalin.linkus.push.fcm.FcmPushChannel;
import com.jaltalin.linkus.widget.popup.menu.MenuPopupView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ToolBarActivity implements View.OnClickListener {

    private View imLayout;

    private ImageView contactIcon;
    private ImageView dialIcon;
    private ImageView conferenceIcon;
    private ImageView imIcon;

    private TextView contactText;
    private TextView dialText;
    private TextView conferenceText;
    private TextView imText;

    private BadgeView dialUnreadBadge, chatUnreadBadge;
    private TipBar tipBar;

    private FragmentManager fragmentManager;
    private AsyncTaskCompat<Void, Void, Boolean> pushInfoTask;
    private int currentTab = 0;

    private AllContactFragment allContactFragment;
    private CallFragment callFragment;
    private ConferenceFragment conferenceFragment;
    private RecentContactsFragment recentContactsFragment;

    public MainActivity() {
        super(R.layout.activity_main);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // 不调用 super，不保存实例状态
    }

    @Override
    public void findView() {
        initMeView();
        checkAppUpdate();

        fragmentManager = getSupportFragmentManager();
        App.getInstance().setStartupFlag(true);

        requestPermissions();
        initViews();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        handleStartIntent();

        setMeClickLister(v -> MeActivity.start(activity));
    }

    private void initViews() {
        final View extensionLayout = this.findViewById(R.id.extension_layout);
        final View dialLayout = this.findViewById(R.id.dial_layout);
        final View conferenceLayout = this.findViewById(R.id.conference_layout);

        contactIcon = findViewById(R.id.iv_extension_main_image);
        dialIcon = findViewById(R.id.iv_dial_main_image);
        conferenceIcon = findViewById(R.id.iv_conference_main_image);

        contactText = findViewById(R.id.tv_extension_text);
        dialText = findViewById(R.id.tv_dial_main_text);
        conferenceText = findViewById(R.id.tv_conference_main_text);

        dialUnreadBadge = findViewById(R.id.tv_dial_unread_calllog);
        chatUnreadBadge = findViewById(R.id.tv_chat_unread);
        imLayout = this.findViewById(R.id.im_layout);

        imIcon = findViewById(R.id.iv_im_main_image);
        imText = findViewById(R.id.tv_im_main_text);
        tipBar = findViewById(R.id.view_tb);

        extensionLayout.setOnClickListener(this);
        dialLayout.setOnClickListener(this);
        conferenceLayout.setOnClickListener(this);

        // 聊天 tab 的单击/双击交给手势识别处理
        imLayout.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

        showBack(false);
    }

    private void initPushToken() {
        Logger.info("initPushToken");
        final LoginResultModel resultModel = LoginManager.getLoginResultModel();
        if (resultModel != null) {
            Logger.info("serverVersion==" + resultModel.getVersion() + "  fireBase==" + resultModel.getFirebase());
            if (LoginManager.isVersionSupported(resultModel)) {
                startPushInfoTask();
            } else {
                fetchFirebaseToken();
            }
        }
    }

    private void startPushInfoTask() {
        pushInfoTask =
                new AsyncTaskCompat<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        try {
                            return AppHelper.updatePushMode(activity);
                        } catch (Exception e) {
                            Logger.error(e, "initPushInfoNew");
                        } finally {
                            ThreadPoolManager.getInstance().removeFirstSdkTask();
                        }
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean hasPermission) {
                        new Handler().postDelayed(() -> {
                            Logger.debug("===应用启动权限引导弹窗===");
                            boolean extra_show_permission = MmkvStore.getBooleanOrTrue(activity, "extra_show_permission");
                            if (hasPermission != null && extra_show_permission && !hasPermission && EditionConfig.isOverseasEdition() && !DeviceUtils.isBackgroundAllowed()) {
                                DeviceUtils.showBackgroundPermissionGuide(activity);
                                com.xdandroid.hellodaemon.IntentWrapper.whiteListMatters(activity, null);
                                MmkvStore.putBoolean(activity, "extra_show_permission", false);
                            }

                            if (MmkvStore.getBooleanOrTrue(activity, "notify_permission_rationale")) {
                                showPermissionDialog();

                                boolean canNotify = AppHelper.isNotificationEnabled((Context) activity);
                                DeviceUtils.showNotificationTip(activity, canNotify, R.string.public_tip, R.string.privilege_call_notification);
                            }
                        }, 200L);
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                        ThreadPoolManager.getInstance().removeFirstSdkTask();
                    }

                };
        pushInfoTask.executeOnExecutor2(ThreadPoolManager.getInstance().getSdkPool());
    }

    private void fetchFirebaseToken() {
        FcmPushChannel fcmPushChannel = new FcmPushChannel();
        fcmPushChannel.addTokenListener("firebase", (id, oldToken) -> {
            Logger.info("old token==" + oldToken);

            //本地旧token缓存
            MmkvStore.putString(this, "sp_push_token", oldToken);
            // callback 的 token, 同样透传入 sdk
            AppSdk.setPushToken(oldToken);
        });
        fcmPushChannel.register(activity);
    }

    private void checkLowVersion() {
        // Google 服务不可用时不提示
        boolean googleServiceAvailable = PushChannelFactory.isGoogleServiceAvailable(this, false);
        if (!googleServiceAvailable) {
            return;
        }

        LoginResultModel resultModel = LoginManager.getLoginResultModel();
        // P 系列 || LoginResultModel == null 不提示升级
        if (LoginManager.isPSeriesLogin() || resultModel == null) return;

        boolean nowVersionGreaterThanOld = TextHelper.isVersionGreater("1.3.0", resultModel.getVersion());
        if (!nowVersionGreaterThanOld) return;

        DialogUtil.showDialog(this, R.string.public_tip, R.string.public_tip_low_version, R.string.public_ok, null, false);
    }

    private void handleStartIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            if (message == null) {
                return;
            } else {
                Logger.info("跳转聊天：" + message.getSessionType());
            }
            if (SessionTypeEnum.P2P == message.getSessionType()) {
                SessionHelper.startP2PSession(activity, message.getSessionId());
            } else {
                SessionHelper.startTeamSession(activity, message.getSessionId());
            }
        }

        AppHelper.cacheMainData((Context) activity);

        switchTab(2);

        checkLowVersion();
        handlePushIntent(intent);
        initPushToken();

        updateImStatus(ImCache.getImStatus());
    }

    private void refreshMeAvatar() {
        final ExtensionModel myExtension = ExtensionCache.getMyExtension();

        if (myExtension == null) return;
        final String userAvatar = AppHelper.getExtensionPhotoJson(myExtension);

        RequestOptions requestOptions = RequestOptions.circleCropTransform()
                .signature(new AvatarKey(userAvatar))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_contact_avatar);

        Glide.with(getAvatarIv())
                .load(userAvatar)
                .apply(requestOptions)
                .error(R.drawable.default_contact_avatar)
                .into(getAvatarIv());

        ExtensionStatusModel presenceStatus = ExtensionManager.getInstance().getPresenceStatus(myExtension.getExtension());
        getStatusIv().setImageResource(presenceStatus.getPresenceSrc());
    }

    private void requestPermissions() {
        new PermissionRationaleRequester(activity, new PermissionRationaleRequester.PermissionRationaleCallback() {
            @Override
            public void alreadyPermission() {
            }

            @Override
            public void onSuccessful(List<String> perms) {
            }

            @Override
            public void onFailure(List<String> perms) {
            }
        }).checkAndRequest(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fragmentManager = getSupportFragmentManager();
        NotificationHelper.cancelAllNotifications(activity);
        setIntent(intent);
        handlePushIntent(intent);
        Logger.debug(" === onNewIntent ===");
        handleStartIntent();
    }

    private void refreshRecentUnread() {
        if (!ImCache.getAutoLogin(activity)) {
            Logger.info("不是自动登录，不能查询最近会话");
            return;
        }

        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        if (code == 200 && recents != null) {
                            SessionHelper.initMuteList(recents);
                            int unreadNum = 0;
                            for (RecentContact r : recents) {
                                unreadNum += SessionHelper.isMute(r) ? 0 : r.getUnreadCount(); // 消息免打扰
                            }
                            setChatUnreadCount(unreadNum);
                        }
                    }
                });
    }

    // 未接来电数加未读语音留言数
    private void updateCallBadge() {
        int num = CallLogManager.getInstance().getMissedCallCount() + MmkvStore.getInt(activity, "voicemailUnreadcount");
        dialUnreadBadge.setBadgeCount(num);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleUpdate(CodeHolder codeHolder) {
        if (codeHolder.getCode() < 112) {
            com.xdandroid.hellodaemon.IntentWrapper.whiteListMatters(activity, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder holder) {
        Logger.info("handleExtensionChange reInitMeAvatar");
        refreshMeAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePcLoginNotify(StringArgHolder holder) {
        // pc 端登录, 刷新 tip
        refreshTips("PcLoginEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCallLogChange(TypeHolder event) {
        if (callFragment != null && callFragment.getTabIndex() == 0) {
            AppSdk.readAllCdr();
        }
        updateCallBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePresenceChange(PresenceChangeEvent event) {
        refreshMeAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleImLoginResult(EnabledHolder event) {
        updateImStatus(ImCache.getImStatus());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleImStatusChanged(TextHolder event) {
        updateImStatus(event.getText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleChatUnreadCount(PositionHolder event) {
        setChatUnreadCount(event.getPosition());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleConferenceException(ConferenceHolder event) {
        refreshTips("ConferenceExceptionEvent1");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConferenceStatus(ConferenceStatusEvent event) {
        Logger.debug("MainActivity conference");
        if (tipBar.isRejoinTipShown()) {
            ConferenceHolder holder = EventBus.getDefault().getStickyEvent(ConferenceHolder.class);
            if (holder == null) {
                return;
            }

            ConferenceModel conferenceModel = holder.getConference();
            if (event.getConferenceId().equals(conferenceModel.getConferenceId())
                    && event.getUserName().equals(ExtensionCache.getCachedUserName())) {
                if (event.getStatus() == 2) { // hang up
                    ConferenceTipHelper.clearConferenceState(() -> refreshTips("update conferenceStatus"));
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleConnectionChange(ConnectionChangeEvent event) {
        // 手动移除粘性事件
        EventBus.getDefault().removeStickyEvent(event);
        refreshTips("updateConnect");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.extension_layout) {
            switchTab(1);
        } else if (i == R.id.dial_layout) {
            switchTab(2);
        } else if (i == R.id.conference_layout) {
            switchTab(3);
        }
        refreshTips("onClick");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 先清除设置监听
        PushChannel.clearTokenListeners();

        EventBus.getDefault().unregister(this);

        App.getInstance().setStartupFlag(false);
        App.getInstance().setDebugFlagValue(false);

        if (pushInfoTask != null && !pushInfoTask.isCancelled()) {
            pushInfoTask.cancel(true);
        }

        if (ImCache.isShowIm()) {
            registerObservers(false);
        }
    }

    GestureDetectorCompat gestureDetector = new GestureDetectorCompat(App.getInstance().getAppContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Logger.info("chat onDoubleTap");
            switchTab(4);
            if (recentContactsFragment != null) {
                recentContactsFragment.doubleTap();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.info("chat onSingleTapConfirmed");
            switchTab(4);
            return super.onSingleTapConfirmed(e);
        }
    });

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTab == 2 && callFragment != null && !TextUtils.isEmpty(callFragment.getInputNumber())) {
                EventBus.getDefault().post(new ClearNumberEvent());
            } else {
                // 返回键回到桌面而不是关闭页面
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    return true;
                } catch (IllegalStateException e) {
                    StoragePaths.reportCrash(e, "onKeyDown backHomePage");
                }
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!InCallManager.getInstance().isGsmInCall()) {
            AudioRouteManager.getInstance().closeSco2();
        }

        refreshTips("onResume");
        updateCallBadge();

        // 更新 App 版本提示
        checkAppUpdate();

        refreshUpdateBadge();
    }

    private void switchTab(int i) {
        Logger.debug("updateTabIndex=%d", i);
        setTabActionBar(i);
        showTabFragment(currentTab, i);

    }

    private void resetTabColors() {
        contactIcon.setImageResource(R.drawable.tab_contact_unselected);
        contactText.setTextColor(ContextCompat.getColor(this, R.color.tab_bar_color_normal));

        dialIcon.setImageResource(R.drawable.tab_call_unselected);
        dialText.setTextColor(ContextCompat.getColor(this, R.color.tab_bar_color_normal));

        conferenceIcon.setImageResource(R.drawable.tab_conference_unselected);
        conferenceText.setTextColor(ContextCompat.getColor(this, R.color.tab_bar_color_normal));

        imIcon.setImageResource(R.drawable.tab_chat_unselected);
        imText.setTextColor(ContextCompat.getColor(this, R.color.tab_bar_color_normal));
    }

    private void findFragments() {
        allContactFragment = (AllContactFragment) fragmentManager.findFragmentByTag("DIRECTORY");
        callFragment = (CallFragment) fragmentManager.findFragmentByTag("CALL");
        conferenceFragment = (ConferenceFragment) fragmentManager.findFragmentByTag("CONFERENCE");
        recentContactsFragment = (RecentContactsFragment) fragmentManager.findFragmentByTag("CHAT");
    }

    private void refreshUpdateBadge() {
        showBadge(UpdateChecker.hasUnseenUpdate(activity));
    }

    private void initMeView() {
        setMeCl(true);
        refreshMeAvatar();
    }

    private void showPermissionDialog() {
        new SystemPermissionRequester(activity, new SystemPermissionRequester.SystemPermissionCallback() {
            @Override
            public void onShowRationale() {
                DeviceUtils.showPermissionTip(activity, R.string.public_tip, R.string.privilege_call_notification);
            }

            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }
        }).request();
    }

    private void updateImStatus(String presence) {
        Logger.info("Main onImStatusChanged:" + presence);
        if (!ImCache.isShowIm()) {

            if (currentTab == 4) {
                refreshTips("onImStatusChanged");
                switchTab(2);
            }

            imLayout.setVisibility(View.GONE);

        } else {
            if (currentTab == 4) {
                refreshTips("onImStatusChanged");
            }

            refreshRecentUnread();
            registerObservers(true);

            imLayout.setVisibility(View.VISIBLE);
        }
    }

    private void checkAppUpdate() {
        if (EditionConfig.isOverseasEdition()) {
            UpdateChecker.checkUpdateDaily(activity);
        }
    }

    private void showTabFragment(int oldTabIndex, int newTabIndex) {

        resetTabColors();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        detachFragment(oldTabIndex, newTabIndex, transaction);

        switch (newTabIndex) {
            case 1:
                contactIcon.setImageResource(R.drawable.tab_contact_selected);
                contactText.setTextColor(getResources().getColor(R.color.tab_bar_color_selected));
                if (allContactFragment == null) {
                    allContactFragment = new AllContactFragment();
                    transaction.add(R.id.content, allContactFragment, "DIRECTORY");
                } else {
                    transaction.attach(allContactFragment);
                }
                currentTab = newTabIndex;
                break;
            case 2:
                dialIcon.setImageResource(R.drawable.tab_call_selected);
                dialText.setTextColor(getResources().getColor(R.color.tab_bar_color_selected));
                if (callFragment == null) {
                    callFragment = new CallFragment();
                    transaction.add(R.id.content, callFragment, "CALL");
                } else {
                    transaction.attach(callFragment);
                }
                currentTab = newTabIndex;
                break;
            case 3:
                conferenceIcon.setImageResource(R.drawable.tab_conference_selected);
                conferenceText.setTextColor(getResources().getColor(R.color.tab_bar_color_selected));
                if (conferenceFragment == null) {
                    conferenceFragment = new ConferenceFragment();
                    transaction.add(R.id.content, conferenceFragment, "CONFERENCE");
                } else {
                    transaction.attach(conferenceFragment);
                }
                currentTab = newTabIndex;
                break;
            case 4:
                imIcon.setImageResource(R.drawable.tab_chat_selected);
                imText.setTextColor(getResources().getColor(R.color.tab_bar_color_selected));
                if (recentContactsFragment == null) {
                    recentContactsFragment = new RecentContactsFragment();
                    transaction.add(R.id.content, recentContactsFragment, "CHAT");
                } else {
                    transaction.attach(recentContactsFragment);
                }
                currentTab = newTabIndex;
                refreshTips("change to chats");
                break;
            default:
                currentTab = newTabIndex;
                break;
        }

        if (!isDestroyed()) {
            transaction.commitNowAllowingStateLoss();
        }
    }

    private void detachFragment(int oldTabIndex, int newTabIndex, FragmentTransaction transaction) {
        findFragments();
        if (oldTabIndex != 0 && newTabIndex != oldTabIndex) {
            switch (oldTabIndex) {
                case 1:
                    if (allContactFragment != null && !allContactFragment.isDetached()) {
                        transaction.detach(allContactFragment);
                    }
                    break;
                case 2:
                    if (callFragment != null && !callFragment.isDetached()) {
                        transaction.detach(callFragment);
                    }
                    break;
                case 3:
                    if (conferenceFragment != null && !conferenceFragment.isDetached()) {
                        transaction.detach(conferenceFragment);
                    }
                    break;
                case 4:
                    if (recentContactsFragment != null && !recentContactsFragment.isDetached()) {
                        transaction.detach(recentContactsFragment);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void handlePushIntent(Intent intent) {
        String pushType = intent.getStringExtra("from");
        String number = intent.getStringExtra("number");
        Logger.debug("getIntentData pushType=%s", pushType);

        if (!TextUtils.isEmpty(pushType)) {
            switchTab(2);

            switch (pushType) {
                case "New Voicemail":
                    Logger.debug("getIntentData jump to VoiceMail");
                    callFragment.setNumberDelayed("");
                    callFragment.setTabIndex(1);
                    break;
                default:
                    break;
            }
        } else if (!TextUtils.isEmpty(number)) {
            AppHelper.finishActivitiesExceptMain();
            switchTab(2);
            callFragment.setNumberDelayed(number);
        }
    }

    private void showAddMenu(final Context context, View anchorView) {
        final List<com.jaltalin.linkus.widget.popup.menu.MenuItem> menuItems = new ArrayList<>();
        if (ContactsManager.getInstance().isSourceEnabled()) {
            com.jaltalin.linkus.widget.popup.menu.MenuItem contactItem = new com.jaltalin.linkus.widget.popup.menu.MenuItem();
            {
                contactItem.setTitleRes(R.string.contacts_contact_add);
                contactItem.setIconRes(R.drawable.ic_toolbar_contacts_add);
            }
            menuItems.add(contactItem);
        }
        if (ImCache.isShowIm()) {
            com.jaltalin.linkus.widget.popup.menu.MenuItem chatItem = new com.jaltalin.linkus.widget.popup.menu.MenuItem();
            {
                chatItem.setTitleRes(R.string.im_group_create);
                chatItem.setIconRes(R.drawable.ic_toolbar_chat_add);
            }
            menuItems.add(chatItem);
        }
        {
            com.jaltalin.linkus.widget.popup.menu.MenuItem conferenceItem = new com.jaltalin.linkus.widget.popup.menu.MenuItem();
            {
                conferenceItem.setTitleRes(R.string.conference_defaultpage_create);
                conferenceItem.setIconRes(R.drawable.ic_toolbar_conference_add);
            }
            menuItems.add(conferenceItem);
        }
        if (menuItems.size() == 1) {
            ConferenceDetailActivity.start(this);
            return;
        }
        for (int i = 0, size = menuItems.size(); i < size; i++) {
            com.jaltalin.linkus.widget.popup.menu.MenuItem menuItem = menuItems.get(i);
            menuItem.setFirst(i == 0);
            menuItem.setLast(i == size - 1);
        }

        // 右侧按钮列表弹窗
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.isDestroyOnDismiss(true);
        builder.atView(anchorView);
        builder.offsetX(-DensityUtils.dp2px(context, 11.0f));
        builder.offsetY(-DensityUtils.dp2px(context, 5.0f));
        builder.popupAnimation(PopupAnimation.NoAnimation);
        AttachPopupView popupView = new MenuPopupView(activity, menuItems, position -> {
            com.jaltalin.linkus.widget.popup.menu.MenuItem menuItem = menuItems.get(position);
            if (menuItem.getTitleRes() == R.string.contacts_contact_add) {
                CreateContactActivity.startNew(activity);
            } else if (menuItem.getTitleRes() == R.string.im_group_create) {
                if (ImCache.isImStop()) {
                    showToast(R.string.im_tip_chat_stop);
                    return;
                }
                ImContactsActivity.Option option = TeamHelper.getCreateContactSelectOption_(null, 199);
                NimUIKit.startContactSelector_(activity, option, 101);
            } else {
                ConferenceDetailActivity.start(this);
            }
        });
        builder.asCustom(popupView);
        popupView.show();
    }

    private void setTabActionBar(int i) {
        switch (i) {
            case 1:
                setMainActionBarTitle(R.string.contacts_directory);
                if (ContactsManager.getInstance().isSourceEnabled()) {
                    setDoubleRightIv(R.drawable.ic_toolbar_search, v -> AllContactSearchActivity.start(activity), R.drawable.ic_toolbar_contacts_add, v -> CreateContactActivity.startNew(activity));
                } else {
                    setRightIv(R.drawable.ic_toolbar_search, v -> AllContactSearchActivity.start(activity));
                    setMeCl(true);
                }
                break;
            case 2:
                setMainActionBarTitle(R.string.calls_navgationbar_title);
                setDoubleRightIv(R.drawable.ic_toolbar_search, v -> AllContactSearchActivity.start(activity), R.drawable.ic_toolbar_add, v -> showAddMenu(activity, v));
                break;
            case 3:
                setMainActionBarTitle(R.string.conference_conference);
                setDoubleRightIv(R.drawable.ic_toolbar_search, v -> AllContactSearchActivity.start(activity), R.drawable.ic_toolbar_conference_add, v -> ConferenceDetailActivity.start(this));
                break;
            case 4:
                setMainActionBarTitle(R.string.public_chat);
                setDoubleRightIv(R.drawable.ic_toolbar_search, v -> AllContactSearchActivity.start(activity), R.drawable.ic_toolbar_chat_add, v -> {
                    if (ImCache.isImStop()) {
                        showToast(R.string.im_tip_chat_stop);
                        return;
                    }
                    ImContactsActivity.Option option = TeamHelper.getCreateContactSelectOption_(null, 199);
                    NimUIKit.startContactSelector_(activity, option, 101);
                });
                break;
        }
    }

    private void refreshTips(String event) {
        if (tipBar == null) return;
        List tipList = ConferenceTipHelper.buildTipList(event, currentTab == 4, false);
        tipBar.setData(tipList);
        tipBar.setItemClickListener((adapter, view, position, id) -> {
            int tipType = ((TipModel) tipList.get(position)).getTipType();
            if (tipType == 3) {
                ConferenceTipHelper.returnConference((BaseActivity) activity,
                        () -> refreshTips("returnConference"));
            } else if (tipType == 5 || tipType == 6) {
                AlreadyLoggedInActivity.start(activity);
            } else if (tipType == 0 || tipType == 1) {
                ConnectErrorActivity.launch(activity, tipType);
            }
        });
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentContactObserver, register);
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(contactObserver, register);
    }

    Observer<List<RecentContact>> recentContactObserver = (List<RecentContact> recentContacts) -> refreshRecentUnread();

    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            refreshRecentUnread();
        }

        @Override
        public void onRemoveTeam(Team team) {
        }
    };

    ContactChangedObserver contactObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {

        }

        @Override
        public void onDeletedFriends(List<String> accounts) {

        }

        @Override
        public void onAddUserToBlackList(List<String> accounts) {

        }

        @Override
        public void onRemoveUserFromBlackList(List<String> accounts) {

        }

        @Override
        public void onMuteChangedList(String sessionId) {
            refreshRecentUnread();
        }
    };

    private void setChatUnreadCount(int unreadNum) {
        chatUnreadBadge.setBadgeCount(unreadNum);
    }

}
