/*
 * Keeps app-wide helpers around a shared list of open activities and the SIP/contact caches. Push
 * setup picks a vendor, saves the token it returns and sends it to the native SDK, and it also
 * decides whether keep-alive runs. Number lookups strip separators and then search in a fixed
 * order: own extension, extension list, phone contacts, contact source, and finally a bare
 * external number. The display-name, photo-JSON and call-state builders all start from that lookup
 * result. Background cache loads and token saves run as data-sync tasks on ThreadPoolManager. Each
 * task calls removeFirstDataSyncTask when it finishes.
 */
package com.jaltalin.linkus.cache;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.LoginActivity;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.LinkedIdCache;
import com.jaltalin.linkus.extension.MobileContactCache;
import com.jaltalin.linkus.extension.RoutePrefixManager;
import com.jaltalin.linkus.extension.SleepManager;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.business.session.activity.P2PMessageActivity;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.RootNode;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.callState.model.LabeledDataModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExternalModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.MobileContactModel;
import com.jaltalin.linkus.model.PhotoModel;
import com.jaltalin.linkus.push.PushChannel;
import com.jaltalin.linkus.push.PushChannelFactory;
import com.jaltalin.linkus.utils.service.ForegroundService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.FutureTask;

/**
 * Holds only static helpers; the activity list in the one static field is shared by every caller
 * and is not synchronized.
 */
public class AppHelper {

    /**
     * Weak references let an activity be garbage-collected while still listed; entries whose
     * referent is gone stay until a finish or remove pass drops them. The list is created lazily
     * by getActivities, but the finish methods read this field directly.
     */
    private static ArrayList<WeakReference<Activity>> activities;

    /**
     * 更新推送模式
     */
    @NonNull
    public static Boolean updatePushMode(Activity activity) {
        // Google push is only possible when the server's login result enables it (firebase "1")
        // and the device has Google services. Outside the overseas edition isGooglePush is always
        // true, so a domestic build never takes the keep-alive branch below.
        boolean isUseGoogleOfLogin = isFirebaseEnabled();// 登录响应是否使用谷歌推送
        boolean isSupportGooglePush = PushChannelFactory.isGoogleServiceAvailable(App.getInstance().getAppContext(), isUseGoogleOfLogin);// 是否支持谷歌服务
        boolean isGooglePush = isUseGoogleOfLogin && isSupportGooglePush || !EditionConfig.isOverseasEdition();//是否是谷歌推送

        // Keep-alive is only configured for a logged-in overseas build. On the first run the
        // "back_ground" key is absent, so the choice is worked out and saved. Later calls only
        // replay the saved flag to AppSdk and do not start or stop ForegroundService.
        if (LoginManager.getLoginResultModel() != null && EditionConfig.isOverseasEdition()) {
            if (!MmkvStore.contains(App.getInstance().getAppContext(), "back_ground")) {
                // The stored flag is the inverse of isGooglePush, and isInBackground later reads
                // it. For example, with no Google push it stores true, and then starts the
                // foreground service unless the device restricts keep-alive.
                MmkvStore.putBoolean(App.getInstance().getAppContext(), "back_ground", !isGooglePush);
                if (isGooglePush || DeviceUtils.isKeepAliveRestricted()) {
                    AppSdk.setKeepAlive("no");
                    ForegroundService.stopService();
                } else {
                    AppSdk.setKeepAlive("yes");
                    ForegroundService.startService();
                }
            } else {
                if (MmkvStore.getBoolean(App.getInstance().getAppContext(), "back_ground", false)) {
                    AppSdk.setKeepAlive("yes");
                } else {
                    AppSdk.setKeepAlive("no");
                }
            }
        }

        Logger.info("isGooglePush==" + isGooglePush + "  isServiceAble==" + isUseGoogleOfLogin + "  isSupportGooglePush==" + isSupportGooglePush);

        // The vendor is chosen from the same two inputs as isGooglePush. isMultiCallEnabled
        // recomputes it the same way, so both agree on the mode string.
        final String pushMode = PushChannelFactory.chooseVendor(isUseGoogleOfLogin, isSupportGooglePush);
        Logger.info("pushMode==" + pushMode);
        //获取推送token回调
        PushChannel pushChannel = PushChannelFactory.createChannel(activity, pushMode);

        // The listener may fire more than once or after a token refresh. Each time, a token is
        // saved only if it is non-empty and the network is up; otherwise it is dropped and not
        // retried here.
        pushChannel.addTokenListener(pushMode, (pushMode1, token) -> {
            if (!TextUtils.isEmpty(token) && NetworkUtils.isNetworkAvailable()) {
                // Saving the token and pushing it to the SDK run off the callback thread as a
                // data-sync task. The same mode and token are passed twice to setPushInfo.
                FutureTask<Void> networkTaskSetToken = new FutureTask<Void>(() -> {
                    try {
                        MmkvStore.putString(activity, "sp_push_mode", pushMode1);
                        MmkvStore.putString(activity, "sp_push_token", token);
                        AppSdk.setPushInfo(pushMode1, token, pushMode1, token, 1);
                    } catch (Exception e) {
                        StoragePaths.reportCrash(e, "setToken");
                    } finally {
                        // This runs on both the success and the exception path, so the data-sync
                        // queue entry for this task is removed even when saving fails.
                        ThreadPoolManager.getInstance().removeFirstDataSyncTask();
                    }
                    return null;
                });
                // 设置token
                ThreadPoolManager.getInstance().submitDataSyncTask(networkTaskSetToken);
            }
        });
        //申请获取推送token回调
        pushChannel.register(activity);

        // The return value reflects the edition and Google availability only, not whether
        // registration later succeeds.
        return isGooglePush;
    }

    /**
     * 获取上次呼出号码
     */
    public static String getLastCallOutNumber(Context context) {
        return MmkvStore.getString(context, "last_call_out_number", (String) null);
    }

    // 添加一个活动到活动链表
    public static void addActivity(Activity activity) {
        // Duplicates are not checked; adding the same activity twice leaves two entries.
        getActivities().add(new WeakReference<>(activity));
    }

    // 移除一个活动
    public static void removeActivity(Activity activity) {
        // Matching uses reference identity. Passing null removes every entry whose referent is
        // already gone, since get() then returns null.
        Iterator<WeakReference<Activity>> iterator = getActivities().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == activity) {
                // Removing through the iterator avoids the ConcurrentModificationException that a
                // direct list remove inside the loop would cause.
                iterator.remove();
            }
        }
    }

    // 返回活动链表
    private static ArrayList<WeakReference<Activity>> getActivities() {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        return activities;
    }

    // 关闭所有的活动
    public static void finishAllActivities() {
        // Only live, not-destroyed activities are finished and removed; cleared or destroyed
        // entries are skipped and left in the list.
        if (CollectionUtils.isNotEmpty(activities)) {
            for (ListIterator<WeakReference<Activity>> iterator = activities.listIterator(); iterator.hasNext(); ) {
                WeakReference<Activity> weakReference = iterator.next();
                if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                    weakReference.get().finish();
                    iterator.remove();
                }
            }
        }
    }

    // 关闭除登录页外的所有活动
    protected static void finishActivitiesExceptLogin() {
        if (CollectionUtils.isNotEmpty(activities)) {
            for (ListIterator<WeakReference<Activity>> iterator = activities.listIterator(); iterator.hasNext(); ) {
                WeakReference<Activity> weakReference = iterator.next();
                // The check uses the exact runtime class name, so a subclass of LoginActivity is
                // still finished.
                if (weakReference.get() != null && !weakReference.get().isDestroyed() &&
                        !weakReference.get().getClass().getName().equals(LoginActivity.class.getName())) {
                    weakReference.get().finish();
                    iterator.remove();
                }
            }
        }
    }

    public static void finishActivitiesExceptMain() {
        if (CollectionUtils.isNotEmpty(activities)) {
            for (ListIterator<WeakReference<Activity>> iterator = activities.listIterator(); iterator.hasNext(); ) {
                WeakReference<Activity> weakReference = iterator.next();
                if (weakReference.get() != null && !weakReference.get().isDestroyed() &&
                        !weakReference.get().getClass().getName().equals(MainActivity.class.getName())) {
                    weakReference.get().finish();
                    iterator.remove();
                }
            }
        }
    }

    public static void finishActivitiesExceptMainAndChat() {
        if (CollectionUtils.isNotEmpty(activities)) {
            for (ListIterator<WeakReference<Activity>> iterator = activities.listIterator(); iterator.hasNext(); ) {
                WeakReference<Activity> weakReference = iterator.next();
                // Both MainActivity and P2PMessageActivity survive, so a chat screen stays open on
                // top of the main screen.
                if (weakReference.get() != null && !weakReference.get().isDestroyed() &&
                        (!weakReference.get().getClass().getName().equals(MainActivity.class.getName())
                                && !weakReference.get().getClass().getName().equals(P2PMessageActivity.class.getName()))) {
                    weakReference.get().finish();
                    iterator.remove();
                }
            }
        }
    }

    // 标记最后一个分组的最后一项
    public static void selectLastItem(List<RootNode> rootNodes) {
        // Marks only the final child of the final group, for example the last name under the last
        // letter. The child must be a SortModel or the cast throws ClassCastException.
        if (CollectionUtils.isNotEmpty(rootNodes)) {
            List<BaseNode> nodes = rootNodes.get(rootNodes.size() - 1).getChildNode();
            if (CollectionUtils.isNotEmpty(nodes)) {
                SortModel sortModel = (SortModel) nodes.get(nodes.size() - 1);
                sortModel.setLast(true);
            }
        }
    }

    // 退出应用程序
    public static void exitApp() {
        // Activities are finished first, then the native SIP stack is torn down, and only then is
        // the process killed, so the SIP layer is shut down before the process ends.
        finishAllActivities();

        AppSdk3.destoryPjsuaSip();

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 清除缓存数据
     */
    public static void releaseAll() {
        // Clears the syncing flag before the extension data is dropped. The other caches are
        // emptied so that nothing from the previous account is served after logout.
        ExtensionManager.getInstance().setSyncing(false);
        ExtensionManager.getInstance().clearExtensionData();
        MobileContactCache.getInstance().clearCache();
        CallLogManager.getInstance().clearLocalCallLogs();
        ConferenceManager.getInstance().clearConferenceList();
        LinkedIdCache.getInstance().clearCache();
        ImCache.clearExtensionMap();
        ExtensionCache.clearCachedUserName();
        ContactsManager.getInstance().resetSource();
    }

    // 是否有分机
    public static boolean hasExtension(String number) {
        // The extension list is copied into a new ArrayList, so the loop walks a snapshot that
        // other threads cannot change mid-iteration. The match is an exact string equality on the
        // extension field only.
        List<ExtensionModel> extensions = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
        if (CollectionUtils.isNotEmpty(extensions)) {
            for (ExtensionModel extModel : extensions) {
                if (Objects.equals(number, extModel.getExtension())) {
                    return true;
                }
            }
        }
        return false;
    }

    /****************************************** background ******************************************/
    public static void cacheLogin(Context context) {
        // The network type is read before the connectivity check, but the SDK cache login runs
        // only when no connection is present.
        int netType = NetworkUtil2.getNetworkType(context);
        if (!NetworkUtils.isConnected()) {
            // 调用协议栈缓存登录
            AppSdk.cacheLogin(netType);
            Logger.info("cacheLogin");
        }
    }

    // 缓存数据
    public static void cacheMainData(Context context) {
        // All loads run in one task in a fixed order. An exception in any step skips every later
        // step, is reported through reportCrash, and still removes the queue entry in finally.
        FutureTask<Void> networkTaskCache = new FutureTask<>(() -> {
            try {
                long startTime = System.currentTimeMillis();

                // 同步扩展通讯录数据
                ExtensionManager.getInstance().initExtensionManager();
                // 缓存本地手机的联系人信息
                MobileContactCache.getInstance().getContacts();

                //加载可关联
                LinkedIdCache.getInstance().getLinkedIds();

                // 缓存自己分机信息
                ExtensionCache.getMyExtension();

                // 缓存外线前缀
                RoutePrefixManager.getInstance().loadRoutes();
                ConferenceManager.getInstance().loadConferences(context);

                ImCache.initExtensionMap();

                // Logs elapsed milliseconds; a failing run never reaches this line, so no timing
                // is logged for it.
                Logger.debug("cacheMainData耗时:%d", System.currentTimeMillis() - startTime);
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "cacheMainData");
            } finally {
                ThreadPoolManager.getInstance().removeFirstDataSyncTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitDataSyncTask(networkTaskCache);
    }

    // 更新扩展分机数据
    public static void refreshExtensions() {
        if (LoginManager.isLogined()) {
            // Runs synchronously on the caller's thread, unlike cacheMainData.
            ExtensionManager.getInstance().initExtensionManager();
        }
    }

    static void refreshMainData() {
        if (LoginManager.isLogined()) {
            ExtensionManager.getInstance().initExtensionManager();
            ImCache.initExtensionMap();
        }
    }

    /**
     * Does the same lookup as searchContact's first two stages, but without the caller-id pass and
     * without setting callerIdMatch. It returns null rather than an ExternalModel when nothing
     * matches.
     */
    public static ExtensionModel findExtension(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }

        // 是否有符号替换，多线号码保留分隔符，替换或删除多余分隔符
        String stripped = TextHelper.stripSeparators(number, LoginManager.isMultiCallEnabled());
        if (TextUtils.isEmpty(stripped)) {
            return null;
        }

        // 如果号码和自己的号码一致，返回
        if (Objects.equals(stripped, ExtensionCache.getCachedUserName())) {
            return ExtensionCache.getMyExtension();
        }

        // 在分机列表中查找
        List<ExtensionModel> extensions = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
        if (CollectionUtils.isNotEmpty(extensions)) {
            int size = extensions.size();
            for (int i = 0; i < size; i++) {
                ExtensionModel extension = extensions.get(i);
                if (extension == null) {
                    continue;
                }

                // 如果号码匹配，返回
                if (extension.containsNumber(stripped)) {
                    // On P-series logins, an extension with no group is skipped even when its
                    // number matches, and the scan continues to later entries.
                    if (LoginManager.isPSeriesLogin() && TextUtils.isEmpty(extension.getExtGroup())) {
                        continue;
                    }
                    return extension;
                }
            }
        }
        return null;
    }

    /****************************************** 联系人 ******************************************/
    // 查找通讯录
    public static Object searchContact(String number, boolean isRealtime) {
        // Returns null only for empty input or an empty stripped number. Any other input always
        // produces a non-null result, falling back to ExternalModel.
        if (TextUtils.isEmpty(number)) {
            return null;
        }

        // 是否有符号替换，多线号码保留分隔符，替换或删除多余分隔符
        String stripped = TextHelper.stripSeparators(number, LoginManager.isMultiCallEnabled());
        if (TextUtils.isEmpty(stripped)) {
            return null;
        }

        // 如果号码和自己的号码一致，返回
        if (Objects.equals(stripped, ExtensionCache.getCachedUserName())) {
            return ExtensionCache.getMyExtension();
        }

        // 在分机列表中查找
        List<ExtensionModel> extensions = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
        if (CollectionUtils.isNotEmpty(extensions)) {
            int size = extensions.size();
            for (int i = 0; i < size; i++) {
                ExtensionModel extension = extensions.get(i);
                if (extension == null) {
                    continue;
                }

                // 如果号码匹配，返回
                if (extension.containsNumber(stripped)) {
                    if (LoginManager.isPSeriesLogin() && TextUtils.isEmpty(extension.getExtGroup())) {
                        continue;
                    }
                    // The flag is written on the shared ExtensionModel, because the snapshot copy
                    // holds the same objects. buildPhotoModel later reads it to pick the generic
                    // photo.
                    extension.setCallerIdMatch(false);
                    return extension;
                }
            }

            // A second pass runs only on P-series logins and only after no number matched. It
            // matches by caller ID, requires a group, and marks the hit with callerIdMatch true.
            if (LoginManager.isPSeriesLogin()) {
                for (int i = 0; i < size; i++) {
                    ExtensionModel extension = extensions.get(i);
                    if (extension == null) {
                        continue;
                    }
                    if (extension.isCallerId(stripped) && !TextUtils.isEmpty(extension.getExtGroup())) {
                        extension.setCallerIdMatch(true);
                        return extension;
                    }
                }
            }
        }

        List<MobileContactModel> mobileContacts = MobileContactCache.getInstance().getContacts();
        if (CollectionUtils.isNotEmpty(mobileContacts)) {
            int size = mobileContacts.size();
            for (int i = 0; i < size; i++) {
                MobileContactModel contact = mobileContacts.get(i);
                if (contact == null) {
                    continue;
                }

                if (contact.containsNumber(stripped)) {
                    return contact;
                }
            }
        }

        if (ContactsManager.getInstance().isSourceEnabled()) {
            String searchNumber = stripped;
            // When multi-call is off, each star is escaped as "[*]" for the contact source, so
            // "*97" is searched as "[*]97". In multi-call mode the star is passed unchanged.
            if (stripped.contains("*") && !LoginManager.isMultiCallEnabled()) {
                // 转换特殊号码
                searchNumber = stripped.replace("*", "[*]");
            }
            Logger.debug("ContactsManager searchNumber:%s, isRealtime:%b", searchNumber, isRealtime);
            ContactsModel contactsModel = ContactsManager.getInstance().findContact(searchNumber, isRealtime);
            if (contactsModel != null) {
                return contactsModel;
            }
        }
        // The fallback carries the stripped number, not the raw input. For example, a raw "800-1"
        // would be returned as ExternalModel("8001"), provided the stripping removes the dash.
        return new ExternalModel(stripped);
    }

    public static PhotoModel buildPhotoModel(Object object) {
        if (object instanceof ExtensionModel) {
            ExtensionModel extensionModel = (ExtensionModel) object;
            // A caller-ID match or a missing photo path gets the generic photo with an empty name,
            // so a caller-ID hit never shows that extension's picture or name.
            if (extensionModel.isCallerIdMatch() || extensionModel.getPhotoPath() == null) {
                return new PhotoModel(StoragePaths.getPhotoFilePath("uploadphoto2.jpg"), "", false, "");
            } else {
                return new PhotoModel(extensionModel.getPhotoPath(), extensionModel.getOssphotoaddr(), false, extensionModel.getName());
            }
        }

        if (object instanceof MobileContactModel) {
            MobileContactModel mobileContactModel = (MobileContactModel) object;
            return new PhotoModel(mobileContactModel.getPhotoUri(), "", false, mobileContactModel.getName());
        }

        if (object instanceof ContactsModel) {
            ContactsModel contactsModel = (ContactsModel) object;
            // A contacts type of 0 picks the company default image; any other value picks the
            // personal one.
            String defaultPhotoName = contactsModel.getContactsType() == 0 ? "default_company_contacts.jpg" : "default_personal_contacts.jpg";
            return new PhotoModel(StoragePaths.getPhotoFilePath(defaultPhotoName), "", false, contactsModel.getDisplayName());
        }

        // Anything that reached this point is cast to ExternalModel. A null cast succeeds and
        // gives an empty name, but any other type throws ClassCastException.
        ExternalModel externalModel = (ExternalModel) object;
        String externNumber = externalModel == null ? "" : externalModel.getNumber();
        return new PhotoModel(StoragePaths.getPhotoFilePath("uploadphoto2.jpg"), "", false, externNumber);
    }

    public static void clearCallerSettings(Context context) {
        // Only these four keys are removed; "back_ground" stays, so the saved keep-alive choice
        // survives into the next login.
        MmkvStore.remove(context, "last_call_out_number");// 清除上次呼出号码
        MmkvStore.remove(context, "sp_push_mode");// 清除推送模式
        MmkvStore.remove(context, "sp_push_token");// 清除推送token
        MmkvStore.remove(context, "voicemailUnreadcount");// 清除未读语音信箱消息数
    }

    public static boolean isMultiCallEnabled() {
        boolean isUseGoogleOfLogin = isFirebaseEnabled();
        boolean isSupportGooglePush = PushChannelFactory.isGoogleServiceAvailable(App.getInstance().getAppContext(), isUseGoogleOfLogin);
        String mode = PushChannelFactory.chooseVendor(isUseGoogleOfLogin, isSupportGooglePush);
        LoginResultModel model = LoginManager.getLoginResultModel();

        // A huawei or firebase vendor returns true before the login result is examined. Otherwise
        // a P-series login returns true when PApiVersion is below 2, and other logins when
        // SupportMultiCall is below 8; for example, SupportMultiCall 7 gives true and 8 gives
        // false.
        if ("huawei".equals(mode) || "firebase".equals(mode)) {
            return true;
        }
        if (model == null) {
            return false;
        }
        return LoginManager.isPSeriesLogin() ? model.getPApiVersion() < 2 : (model.getSupportMultiCall() < 8);
    }

    public static boolean isFirebaseEnabled() {
        LoginResultModel model = LoginManager.getLoginResultModel();
        return model != null && Objects.equals(model.getFirebase(), "1");
    }

    public static boolean isInBackground() {
        // 判断是否后台
        return LoginManager.isLogined() && MmkvStore.getBoolean(App.getInstance().getAppContext(), "back_ground", false);
    }

    public static boolean isActivityDead(Activity activity) {
        // Short-circuits, so a null activity is never dereferenced. isDestroyed is only called on
        // API 17 and higher.
        return activity == null
                || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed());
    }

    public static boolean checkConnected(Activity activity) {
        // Both failure paths show the same toast but start different recovery steps: a cache login
        // when disconnected, or SIP handler registration when connected but not registered.
        if (!NetworkUtils.isConnected()) {
            cacheLogin(activity);
            ToastUtils.showTopToastRes(R.string.connectiontip_connect_fail);
            return false;
        } else if (!NetworkUtils.isRegistered()) {
            AppSdk.registerSipHandler();
            ToastUtils.showTopToastRes(R.string.connectiontip_connect_fail);
            return false;
        }
        return true;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean needsOverlayPermission(Context context) {
        // Xiaomi and Vivo on Android O or later always report true, whether or not the permission
        // is granted. On other devices it is true only on Q or later when overlays are not yet
        // allowed.
        return (PushChannelFactory.isXiaomiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ||
                (PushChannelFactory.isVivoDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context));
    }

    /************************************ Caller Info ***********************************/
    // 默认返回号码
    public static String getCallerDisplayName(String caller) {
        // Uses the non-realtime lookup; the caller number is returned when no match has a
        // non-empty name.
        return resolveDisplayName(caller, findContact(caller));
    }

    public static String getDisplayName(String number, boolean isRealtime) {
        Object target = searchContact(number, isRealtime);
        return resolveDisplayName(number, target);
    }

    public static Object findContact(String phone) {
        return searchContact(phone, false);
    }

    public static String resolveDisplayName(String number, Object target) {
        // Starts from the raw number, so an ExternalModel, a null target or an empty name all give
        // back the input unchanged.
        String displayName = number;
        if (target instanceof ExtensionModel) {
            ExtensionModel extension = (ExtensionModel) target;
            if (!TextUtils.isEmpty(extension.getName())) {
                displayName = extension.getName();
            }
        } else if (target instanceof MobileContactModel) {
            MobileContactModel mobile = (MobileContactModel) target;
            if (!TextUtils.isEmpty(mobile.getName())) {
                displayName = mobile.getName();
            }
        } else if (target instanceof ContactsModel) {
            ContactsModel contacts = (ContactsModel) target;
            if (!TextUtils.isEmpty(contacts.getDisplayName())) {
                displayName = contacts.getDisplayName();
            }
        }
        return displayName;
    }

    public static String getExtensionPhotoJson(ExtensionModel extension) {
        if (extension == null) {
            // A null extension gets the generic photo and an empty name; a non-null one keeps its
            // photo path even if that path is null, unlike buildPhotoModel.
            return JSON.toJSONString(new PhotoModel(StoragePaths.getPhotoFilePath("uploadphoto2.jpg"), "", false, ""));
        } else {
            return JSON.toJSONString(new PhotoModel(extension.getPhotoPath(), extension.getOssphotoaddr(), false, extension.getName()));
        }
    }

    public static String getContactPhotoJson(ContactsModel contacts) {
        String defaultPhotoName = contacts.getContactsType() == 0 ? "default_company_contacts.jpg" : "default_personal_contacts.jpg";
        return JSON.toJSONString(new PhotoModel(StoragePaths.getPhotoFilePath(defaultPhotoName), "", false, contacts.getDisplayName()));
    }

    public static String getExternalPhotoJson(ExternalModel external) {
        return JSON.toJSONString(new PhotoModel(StoragePaths.getPhotoFilePath("uploadphoto2.jpg"), "", false, external.getNumber()));
    }

    public static String getMobileContactPhotoJson(MobileContactModel mobileContact) {
        // Uses the HD photo URI, whereas getMobileContactPhotoUriJson and buildPhotoModel use the
        // regular URI.
        return JSON.toJSONString(new PhotoModel(mobileContact.getPhotoHDUri(), "", false, mobileContact.getName()));
    }

    public static String getMobileContactPhotoUriJson(MobileContactModel mobileContact) {
        return JSON.toJSONString(new PhotoModel(mobileContact.getPhotoUri(), "", false, mobileContact.getName()));
    }

    public static PhotoModel getPhotoModel(String caller) {
        Object target = findContact(caller);
        return buildPhotoModel(target);
    }

    public static String getPhotoJson(Object object) {
        return JSON.toJSONString(buildPhotoModel(object));
    }

    public static String getNumberPhotoJson(String caller) {
        return JSON.toJSONString(getPhotoModel(caller));
    }

    public static String getBlurredPhotoJson(String caller) {
        PhotoModel photoEntity = getPhotoModel(caller);
        // Marks the resolved caller photo for blurred display before it is serialized.
        photoEntity.setBlur(true);
        return JSON.toJSONString(photoEntity);
    }

    public static String getDefaultGroupPhotoJson() {
        // A fixed group placeholder, always blurred and with no name.
        PhotoModel groupPhoto = new PhotoModel(StoragePaths.getPhotoFilePath("default_multi_call_contacts.jpg"), "", false, "");
        groupPhoto.setBlur(true);
        return JSON.toJSONString(groupPhoto);
    }

    /**
     * 构架通话状态model
     */
    public static LabeledDataModel buildCallState(String number, boolean isRealtime) {
        // The label follows the same fallback as resolveDisplayName. The name field is set only
        // for a ContactsModel, to its company, and stays null for every other result.
        String name = number;
        Object object = searchContact(number, isRealtime);
        LabeledDataModel callStateModel = new LabeledDataModel();
        String company = null;
        if (object instanceof ExtensionModel) {
            ExtensionModel extensionModel = (ExtensionModel) object;
            if (!TextUtils.isEmpty(extensionModel.getName())) {
                name = extensionModel.getName();
            }
        } else if (object instanceof MobileContactModel) {
            MobileContactModel mobileContactModel = (MobileContactModel) object;
            if (!TextUtils.isEmpty(mobileContactModel.getName())) {
                name = mobileContactModel.getName();
            }
        } else if (object instanceof ContactsModel) {
            ContactsModel contactsModel = (ContactsModel) object;
            if (!TextUtils.isEmpty(contactsModel.getDisplayName())) {
                name = contactsModel.getDisplayName();
            }
            company = contactsModel.getCompany();
        }
        // The matched object is kept as data, including an ExternalModel fallback or null for
        // empty input.
        callStateModel.setData(object);
        callStateModel.setName(company);
        callStateModel.setLabel(name);
        return callStateModel;
    }

    /**
     * 查找ActivityByClass,未找到返回null
     */
    public static Activity findActivityByClass(String classStr) {
        // Returns the first live, not-destroyed activity whose exact class name matches. Destroyed
        // matches are skipped, so an older live instance further on can still be returned.
        if (CollectionUtils.isNotEmpty(getActivities()) && !TextUtils.isEmpty(classStr)) {
            for (WeakReference<Activity> activity : activities) {
                if (activity.get() != null && !activity.get().isDestroyed()) {
                    if (Objects.equals(activity.get().getClass().getName(), classStr)) {
                        return activity.get();
                    }
                }
            }
            return null;
        }
        return null;
    }

    // 启动事件监听和线程池
    public static void startServices(Context context) {
        // Order matters: the event listener and sleep schedule start first, then the pools are
        // initialized. The extension refresh runs last, and only when logged in.
        int id = AppSdk.startEventListener(context);
        Logger.info("startEventListener id==============%d", id);
        // 启动唤醒
        SleepManager.getInstance().scheduleSleep();
        // 启动线程池
        ThreadPoolManager.getInstance().initPools();

        // 更新扩展分机数据
        AppHelper.refreshExtensions();
    }

}
