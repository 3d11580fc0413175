/*
 * Keeps process-wide IM state in static fields and connects the app's login data to the NIM SDK.
 * The update methods store login credentials encrypted in MmkvStore under "im_info".
 * getImInfoModel and getLoginInfo read them back, and loginIm uses them, retrying through NimUIKit
 * and a background resync until the retry count reaches 10. An auto-login flag is kept both in
 * memory and in MmkvStore, and it doubles as the guard that makes loginIm return early. A lazily
 * built map from IM id to ExtensionModel backs the name, avatar and contact lookups, which fall
 * back to placeholders for unknown ids. setContext must run before the methods that use the stored
 * context, such as updateImInfoModel, updatePSeriesImInfoModel and updateLocale.
 */
package com.jaltalin.linkus.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.call.CallContainerActivity;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.VersionCache;
import com.jaltalin.linkus.holder.EnabledHolder;
import com.jaltalin.linkus.holder.TextHolder;
import com.jaltalin.linkus.im.api.NimUIKit;
import com.jaltalin.linkus.im.business.uinfo.UserInfoHelper;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ImInfoModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.PSeriesUserInfo;
import com.jaltalin.linkus.model.PhotoModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import static com.jaltalin.linkus.cache.StoragePaths.getPhotoFilePath;
import static com.jaltalin.linkus.cache.AppHelper.getExtensionPhotoJson;
import static com.jaltalin.linkus.libs.util.CollectionUtils.isNotEmpty;


public class ImCache {

    /**
     * Application context set by setContext; the update and locale methods read it, so it stays
     * null until setContext has run.
     */
    private static Context context;
    private static StatusBarNotificationConfig notificationConfig;
    /**
     * IM account passed to the last login attempt; setAccount also hands it to NimUIKit, while
     * clear resets only this field.
     */
    private static String account;

    /**
     * Cached auto-login flag: -1 means not yet read from MmkvStore, 0 means off and 1 means on.
     */
    private static AtomicInteger autoLogin = new AtomicInteger(-1);

    /**
     * Cache of bracketed labels per message type, filled up front by initStringRes or on demand by
     * getMsgTypeName.
     */
    private static Map<MsgTypeEnum, String> msgTypeMap = new HashMap<>();

    /**
     * Extension records keyed by IM id; entries without an IM id are never stored, and the map
     * stays empty until initExtensionMap finds extensions.
     */
    private static Map<String, ExtensionModel> extensionMap = new ConcurrentHashMap<>();


    public static void clear() {
        account = null;
    }

    public static void clearExtensionMap() {
        extensionMap.clear();
    }

    /**
     * Removes only the stored encrypted record; the in-memory account and flags are left
     * untouched.
     */
    private static void clearLoginInfo(Context context) {
        Logger.info("im退出登录 清空im登录信息");
        MmkvStore.remove(context, "im_info");
    }

    /**
     * Does nothing for an empty map or an empty id, so deleting an unknown id is harmless.
     */
    public static void delExtension(String imId) {
        if (isNotEmpty(extensionMap) && !TextUtils.isEmpty(imId)) {
            if (extensionMap.containsKey(imId)) {
                extensionMap.remove(imId);
            }
        }
    }

    public static String getAccount() {
        return account;
    }

    /**
     * Reads the persisted value at most once per process; later calls use the atomic copy that
     * setAutoLogin keeps in step. Only the stored value 1 counts as on, and a missing key defaults
     * to 0.
     */
    public static boolean getAutoLogin(Context context) {
        int autoLogin = ImCache.autoLogin.get();
        if (autoLogin == -1) {
            autoLogin = MmkvStore.getInt(context, "im_auto_login", 0);
            ImCache.autoLogin.set(autoLogin);
        }
        return autoLogin == 1;
    }

    public static String getAvatarByImId(String imid) {
        return getAvatarByImId(imid, false);
    }

    /**
     * @Param: [imId, external 是否外部请求]
     * @Return: java.lang.String
     */
    public static String getAvatarByImId(String imId, boolean external) {
        // Picks one of three results: with no record, a default photo JSON labelled with the user
        // name; for an external record on an internal request, the same default photo labelled
        // with the extension number; otherwise the photo JSON that AppHelper builds from the
        // record.
        ExtensionModel extensionModelByImId = getExtensionModelByImId(imId);
        if (extensionModelByImId == null) {
            String userNameByImId = getUserNameByImId(imId);
            return JSON.toJSONString(new PhotoModel(getPhotoFilePath("uploadphoto2.jpg"), "", false, userNameByImId));
        }
        if (isExternal(extensionModelByImId) && !external) {
            return JSON.toJSONString(new PhotoModel(getPhotoFilePath("uploadphoto2.jpg"), "", false, extensionModelByImId.getExtension()));
        }
        return getExtensionPhotoJson(extensionModelByImId);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Builds the map lazily, but only when the client version is positive; with a version of 0 or
     * less and an empty map it returns null, so callers must handle null as well as empty.
     */
    private static Map<String, ExtensionModel> getExtensionMap() {
        if (!isNotEmpty(extensionMap)) {
            long clientVersion = VersionCache.getInstance().getClientVersion();
            if (clientVersion > 0) {
                initExtensionMap();
            } else {
                return null;
            }
        }
        return extensionMap;
    }

    /**
     * Returns null for an empty id, for an unavailable map, or for an id with no entry.
     */
    public static ExtensionModel getExtensionModelByImId(String imId) {
        Map<String, ExtensionModel> extensionMap;
        if (!TextUtils.isEmpty(imId) && isNotEmpty(extensionMap = getExtensionMap())) {
            return extensionMap.get(imId);
        }
        return null;
    }

    /**
     * Returns a record that is always non-null and suited to a one-to-one chat.
     */
    public static ExtensionModel getExtensionModelByP2P(String imId) {
        ExtensionModel extensionModelByImId;
        extensionModelByImId = getExtensionModelByImId(imId);
        // For external records a fresh object is built, so the cached record is never changed
        // here; it shows the extension number as the name and uses the default photo path.
        if (isExternal(extensionModelByImId)) {
            ExtensionModel extensionModel = new ExtensionModel();
            extensionModel.setName(extensionModelByImId.getExtension());
            extensionModel.setExtension(extensionModelByImId.getExtension());
            extensionModel.setImId(imId);
            extensionModel.setPhotoUri(getPhotoFilePath("uploadphoto2.jpg"));
            extensionModel.setOssphotoaddr("");
            extensionModelByImId = extensionModel;
        } else if (extensionModelByImId == null) {
            extensionModelByImId = new ExtensionModel();
            extensionModelByImId.setName(getUserNameByImId(imId));
            extensionModelByImId.setImId(imId);
            extensionModelByImId.setPhotoUri(getPhotoFilePath("uploadphoto2.jpg"));
            extensionModelByImId.setOssphotoaddr("");
        }
        return extensionModelByImId;
    }

    /**
     * Unlike the P2P variant, an external record is returned unchanged, and the placeholder gets
     * sort letters but no IM id.
     */
    public static ExtensionModel getExtensionModelByTeam(String imId) {
        ExtensionModel extensionModelByImId = getExtensionModelByImId(imId);
        if (extensionModelByImId == null) {
            extensionModelByImId = new ExtensionModel();
            extensionModelByImId.setName(getUserNameByImId(imId));
            extensionModelByImId.initSortLetters();
            extensionModelByImId.setPhotoUri(getPhotoFilePath("uploadphoto2.jpg"));
            extensionModelByImId.setOssphotoaddr("");
        }
        return extensionModelByImId;
    }

    /**
     * Returns null when nothing is stored or the decrypted text fails to parse as JSON; a parse
     * failure is logged, not thrown.
     */
    public static ImInfoModel getImInfoModel(Context context) {
        ImInfoModel imInfoModel = null;
        String imInfoEncrypt = MmkvStore.getString(context, "im_info", "");
        if (!TextUtils.isEmpty(imInfoEncrypt)) {
            // The stored string is the output of AppSdk.encrypt, so decryption must go through the
            // matching AppSdk call before parsing.
            String imInfoDecrypt = AppSdk.decrypt(imInfoEncrypt.getBytes());
            try {
                imInfoModel = JSON.parseObject(imInfoDecrypt, ImInfoModel.class);
            } catch (Exception e) {
                Logger.info("getImInfoModel exception:%s", e.toString());
            }
        } else {
            Logger.info("getImInfoModel imInfoDecrypt 为空");
        }
        return imInfoModel;
    }

    public static String getImRevokeTime() {
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        if (loginResultModel != null) {
            return loginResultModel.getImRevokeTime();
        }
        return "";
    }

    public static String getImStatus() {
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        if (loginResultModel != null) {
            return loginResultModel.getImStatus();
        }
        return "";
    }

    /**
     * Also rewrites the auto-login flag: on when usable credentials exist, off otherwise. loginIm
     * relies on this, because the flag turns on before the SDK login result arrives.
     */
    public static LoginInfo getLoginInfo(Context context) {
        ImInfoModel imInfoModel = getImInfoModel(context);
        LoginInfo loginInfo = null;
        // Credentials count only when the stored status passes isShowIm, i.e. it is non-empty and
        // neither "disable" nor "p_disable".
        if (imInfoModel != null && isShowIm(imInfoModel.getImStatus())) {
            loginInfo = new LoginInfo(imInfoModel.getImId(), imInfoModel.getImToken(), imInfoModel.getImAppkey());
            setAutoLogin(context, true);
        } else {
            setAutoLogin(context, false);
        }
        Logger.info("imAccount isNull:%b", loginInfo == null);
        return loginInfo;
    }

    /**
     * Lookup goes through the cache first; on a miss the label is the localized string in
     * brackets, built from the application context.
     */
    public static String getMsgTypeName(MsgTypeEnum mte) {
        if (!isNotEmpty(msgTypeMap)) {
            msgTypeMap = new HashMap<>();
        }
        // Every type other than image, video and tip is stored under the custom key, not its own.
        // A text type therefore always misses the cache, yet still gets the custom label.
        if (msgTypeMap.containsKey(mte)) {
            return msgTypeMap.get(mte);
        }
        String format;
        Context mcontext;
        switch (mte) {
            case image:
                mcontext = App.getInstance().getAppContext();
                format = String.format("[%s]", mcontext.getString(R.string.im_photo));
                msgTypeMap.put(MsgTypeEnum.image, format);
                return format;
            case video:
                mcontext = App.getInstance().getAppContext();
                format = String.format("[%s]", mcontext.getString(R.string.im_video));
                msgTypeMap.put(MsgTypeEnum.video, format);
                return format;
            case tip:
                mcontext = App.getInstance().getAppContext();
                format = String.format("[%s]", mcontext.getString(R.string.im_tip));
                msgTypeMap.put(MsgTypeEnum.tip, format);
                return format;
            // The default label sits in front of the custom case and falls through into it, so
            // unknown types share the custom label.
            default:
            case custom:
                mcontext = App.getInstance().getAppContext();
                format = String.format("[%s]", mcontext.getString(R.string.im_custom_msg));
                msgTypeMap.put(MsgTypeEnum.custom, format);
                return format;
        }
    }

    public static String getNickNameByImId(String imId) {
        return getNickNameByImId(imId, false);
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    /**
     * Finds the index of the next contact with unread messages, scanning forward from a computed
     * start. It returns -1 for an empty list and 0 when nothing matches, which looks the same as a
     * match at index 0.
     */
    public static int getRecentIndex(List<RecentContact> items, int direction, int startIndex, int lastPosition, boolean calc) {
        if (isNotEmpty(items)) {
            int size = items.size();
            int formIndex = startIndex;
            // Start index example: with 5 items, lastPosition 2, startIndex 1 and calc false, the
            // scan starts at 2. With lastPosition 4, the last index, it wraps to 0. With calc true
            // it starts at startIndex itself.
            if (lastPosition < size - 1) {
                if (!calc) {
                    formIndex = startIndex + 1;
                }
            } else {
                formIndex = 0;
            }
            // A positive direction restricts the scan to unmuted contacts; zero or negative checks
            // unread counts only.
            boolean up = direction > 0;
            int devolution = 0;
            int unReadIndex = 0;
            if (up) {
                for (int i = formIndex; i < size; i++) {
                    RecentContact item = items.get(i);
                    Map<String, Object> extension = item.getExtension();
                    // A contact counts as unmuted when it has no extension map or its "mute" entry
                    // is 0; the entry must hold an Integer for the cast to work. An extension map
                    // without a "mute" key counts as muted and is skipped.
                    boolean mute =
                            extension == null ||
                                    (extension.containsKey("mute") && (int) extension.get("mute") == 0);
                    if (mute && item.getUnreadCount() > devolution) {
                        unReadIndex = i;
                        break;
                    }
                }
            } else {
                for (int i = formIndex; i < size; i++) {
                    if (items.get(i).getUnreadCount() > devolution) {
                        unReadIndex = i;
                        break;
                    }
                }
            }
            return unReadIndex;
        }
        return -1;
    }

    /**
     * Falls back to the raw IM id when UserInfoHelper gives an empty name; a name equal to the id
     * yields the same result.
     */
    private static String getUserNameByImId(String imId) {
        String userName = UserInfoHelper.getUserName(imId);
        if (TextUtils.isEmpty(userName) || userName.equals(imId)) {
            userName = imId;
        }
        return userName;
    }

    /**
     * Runs only while the map is empty, and copies the extension list first so the manager's list
     * is not read while iterating. A new map instance replaces the old one, so earlier references
     * to the old map no longer see changes.
     */
    public static void initExtensionMap() {
        if (!isNotEmpty(extensionMap)) {
            List<ExtensionModel> models = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
            if (isNotEmpty(models)) {
                extensionMap = new ConcurrentHashMap<>();
                for (ExtensionModel model : models) {
                    if (!TextUtils.isEmpty(model.getImId())) {
                        extensionMap.put(model.getImId(), model);
                    }
                }
            }
        }
    }

    /**
     * Fills the four labels that getMsgTypeName also builds lazily, using the context passed in
     * rather than the application instance.
     */
    private static void initStringRes(Context context) {
        String format = String.format("[%s]", context.getString(R.string.im_photo));
        msgTypeMap.put(MsgTypeEnum.image, format);
        format = String.format("[%s]", context.getString(R.string.im_video));
        msgTypeMap.put(MsgTypeEnum.video, format);
        format = String.format("[%s]", context.getString(R.string.im_tip));
        msgTypeMap.put(MsgTypeEnum.tip, format);
        format = String.format("[%s]", context.getString(R.string.im_custom_msg));
        msgTypeMap.put(MsgTypeEnum.custom, format);
    }

    /**
     * Treated as external only under a P-series login, and only for a non-null record whose
     * extension group is empty; a null record is never external.
     */
    public static boolean isExternal(ExtensionModel extensionModelByImId) {
        return LoginManager.isPSeriesLogin() && (extensionModelByImId != null && TextUtils.isEmpty(extensionModelByImId.getExtGroup()));
    }

    /**
     * Status comes from the current LoginResultModel on each of its reads, and an empty status is
     * never stopped.
     */
    public static boolean isImStop() {
        return !TextUtils.isEmpty(getImStatus()) && ("stop".equals(getImStatus()) || "p_stop".equals(getImStatus()));
    }


    /**
     * Same rule as isShowIm(String), applied to the status of the current login result rather than
     * the stored one.
     */
    public static boolean isShowIm() {
        return !TextUtils.isEmpty(getImStatus()) && !"disable".equals(getImStatus()) && !"p_disable".equals(getImStatus());
    }

    /**
     * @Param: [context, retryCount 重试次数]
     * @Return: void
     */

    public static void loginIm(Context context, int retryCount) {
        // Calling getAutoLogin for the log can load the cached flag from MmkvStore as a side
        // effect.
        Logger.info("loginIm retryCount=" + retryCount + " autoLogin=" + getAutoLogin(context));
        // An on flag is treated as already logged in or logging in, so the call stops here; the
        // failure paths turn the flag off before retrying so that the retry can get past this
        // check.
        if (getAutoLogin(context)) {
            return;
        }

        final LoginInfo loginInfo = getLoginInfo(context);
        // Retries stop once retryCount reaches 10: a call with 9 can still try, and its failure
        // passes 10, which then does nothing.
        if (loginInfo != null && retryCount < 10) {
            NimUIKit.login(loginInfo, new RequestCallback() {
                @Override
                public void onSuccess(Object param) {
                    Logger.info("im登录成功");
                    // On success the flag is stored again and an EnabledHolder(true) event tells
                    // subscribers that IM is usable.
                    setAutoLogin(context, true);
                    EventBus.getDefault().post(new EnabledHolder(true));
                }

                @Override
                public void onFailed(int code) {
                    Logger.info("im登录失败:" + code);
                    setAutoLogin(context, false);
                    int retry = retryCount + 1;

                    // The retry path depends on the failure code: 416 waits a minute, 302 and 422
                    // fetch fresh credentials before retrying, and any other code retries at once
                    // with the same stored credentials.
                    switch (code) {
                        case 416:
                            // The Handler is created on the thread running this callback, so that
                            // thread needs a Looper; the retry runs after 60 000 ms.
                            new Handler().postDelayed(() -> loginIm(context, retry), 60 * 1000);
                            break;
                        case 302:
                        case 422:
                            updateLoginInfoReLogin(context, retry);
                            break;
                        default:
                            loginIm(context, retry);
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    // Exceptions always go through the credential resync path, with the counter
                    // raised just as for failures.
                    int retry = retryCount + 1;

                    setAutoLogin(context, false);
                    updateLoginInfoReLogin(context, retry);
                    Logger.info("im登录异常：" + exception.toString());
                    Logger.info("im登录异常信息：account=" + loginInfo.getAccount() + ";AppKey=" + loginInfo.getAppKey());
                }
            });
            // Account and context are recorded as soon as the login request is sent, before its
            // result is known.
            setAccount(loginInfo.getAccount());
            setContext(context);
        } else if (loginInfo == null && retryCount < 10) {
            int retry = retryCount + 1;
            Logger.info("im登录信息为空，重试中,次数为" + retry);

            updateLoginInfoReLogin(context, retry);
        }
    }

    public static void logoutIm(Context context) {
        Logger.info("im退出登录");
        // Sends the empty message with what code 1006 to AppSdk's handler; the stored credentials
        // are then removed and auto-login is turned off.
        AppSdk.handler.sendEmptyMessage(1006);
        clearLoginInfo(context);
        setAutoLogin(context, false);
    }

    public static void setAccount(String account) {
        ImCache.account = account;
        NimUIKit.setAccount(account);
    }


    /**
     * Updates the in-memory flag and the persisted copy together, so getAutoLogin never needs to
     * reread after this.
     */
    public static void setAutoLogin(Context context, boolean autoLogin) {
        if (autoLogin) {
            ImCache.autoLogin.set(1);
            MmkvStore.putInt(context, "im_auto_login", 1);
        } else {
            ImCache.autoLogin.set(0);
            MmkvStore.putInt(context, "im_auto_login", 0);
        }
    }

    /**
     * Only the application context is kept, so no activity is held by this static field; the
     * passed context is still used once to fill the label cache.
     */
    public static void setContext(Context context) {
        ImCache.context = context.getApplicationContext();
        initStringRes(context);
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        ImCache.notificationConfig = notificationConfig;
    }

    /**
     * Reacts to a change of IM status: it refreshes extension data when the status first appears,
     * saves the new status, may return the user to MainActivity, and always posts the status as a
     * sticky TextHolder event.
     */
    public static void synchronizeImInfo(String oldStatus, String newStatus) {
        // When the status goes from empty to non-empty, the client version is reset to 0 and
        // extensions are synced. While the version stays at 0, lookups through getExtensionMap
        // return null if the map is empty.
        if (TextUtils.isEmpty(oldStatus) && !TextUtils.isEmpty(newStatus)) {
            VersionCache.getInstance().updateClientVersion(0);
            ExtensionManager.getInstance().syncExtension();
        }

        VersionCache.getInstance().saveImStatus(newStatus);

        WeakReference<Activity> activityRef = App.getInstance().getActivityRef();
        Logger.info("获取im信息之新旧状态分别：" + newStatus + ";" + oldStatus);

        if (activityRef != null) {
            Activity activity = activityRef.get();
            boolean notMainActivity = !(activity instanceof MainActivity);
            boolean notCallContainerActivity = !(activity instanceof CallContainerActivity);
            // Despite its name, this is true when the old and new status are equal.
            boolean statusNull = Objects.equals(oldStatus, newStatus);
            boolean isP_disable_Status = "disable".equals(newStatus) || "p_disable".equals(newStatus);
            // Example: changing from "stop" to "disable" gives true; "disable" to "disable" gives
            // false, so repeated updates do not navigate again.
            boolean needBackMainActivity = isP_disable_Status && !statusNull;
            Logger.info("im禁用是否切回主页：" + activity + ";" + notMainActivity + ";" + needBackMainActivity + ";" + notCallContainerActivity);
            if (activity != null
                    && notMainActivity
                    && needBackMainActivity
                    && notCallContainerActivity) {
                Intent mainIntent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity to the front and finishes activities
                // above it; a call screen is excluded by the check above.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(mainIntent);
            }
        }

        // A sticky post lets subscribers that register later still receive the latest status.
        EventBus.getDefault().postSticky(new TextHolder(newStatus));
    }

    /**
     * Updates are applied only to a map that is already populated, so calls made before
     * initExtensionMap has loaded data are dropped; entries with an empty IM id are skipped.
     */
    public static void updateExtensionMap(List<ExtensionModel> modelList) {
        if (isNotEmpty(extensionMap) && isNotEmpty(modelList)) {
            for (ExtensionModel feedBack : modelList) {
                if (!TextUtils.isEmpty(feedBack.getImId())) {
                    extensionMap.put(feedBack.getImId(), feedBack);
                }
            }
        }
    }

    /**
     * Same rule for a single record: ignored when the map is empty, the record is null or its IM
     * id is empty.
     */
    public static void updateExtensionMap(ExtensionModel model) {
        if (isNotEmpty(extensionMap) && model != null && !TextUtils.isEmpty(model.getImId())) {
            extensionMap.put(model.getImId(), model);
        }
    }

    /**
     * Writes a new encrypted record only when the login result carries a status. Without a token,
     * the new record replaces the old one with id, token and app key unset. Requires setContext to
     * have run, since the static context is used.
     */
    public static void updateImInfoModel(LoginResultModel loginResultModel) {
        if (!TextUtils.isEmpty(loginResultModel.getImStatus())) {
            ImInfoModel imInfoModel = new ImInfoModel();
            imInfoModel.setImType(loginResultModel.getImType());
            imInfoModel.setImStatus(loginResultModel.getImStatus());
            imInfoModel.setImfilesize(loginResultModel.getImFileSize());
            imInfoModel.setImRevokeTime(loginResultModel.getImRevokeTime());
            if (!TextUtils.isEmpty(loginResultModel.getImToken())) {
                imInfoModel.setImToken(loginResultModel.getImToken());
                imInfoModel.setImAppkey(loginResultModel.getImAppkey());
                imInfoModel.setImId(loginResultModel.getImId());
            }
            String encrypt = AppSdk.encrypt(JSON.toJSONString(imInfoModel));
            // The key matches the one read by getImInfoModel and removed by clearLoginInfo.
            MmkvStore.putString(context, "im_info", encrypt);
        }
    }

    /**
     * Replaces the SDK's text for multiple incoming messages with the localized string; uses the
     * stored context, so setContext must come first.
     */
    public static void updateLocale() {
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming = context.getString(R.string.im_message_new);
        NIMClient.updateStrings(strings);
    }

    /**
     * Runs the credential sync and the next login attempt on the SDK thread pool rather than the
     * caller's thread. The task's result is always null, and removeFirstSdkTask runs in finally so
     * the pool's task record is removed even when an error is reported.
     */
    private static void updateLoginInfoReLogin(Context context, int retry) {
        FutureTask<String> esx = new FutureTask<>(() -> {
            try {
                Logger.info("updateLoginInfoReLogin count=%d", retry);
                LoginManager.syncImInfo(context);
                loginIm(context, retry);
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "updateLoginInfoReLogin");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(esx);
    }

    /**
     * Builds the stored record from P-series credentials plus status fields from the current login
     * result; nothing is written without a token or without a login result. Uses the static
     * context like updateImInfoModel.
     */
    public static void updatePSeriesImInfoModel(PSeriesUserInfo info) {
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        if (!TextUtils.isEmpty(info.getIm_token()) && loginResultModel != null) {
            ImInfoModel imInfoModel = new ImInfoModel();
            imInfoModel.setImToken(info.getIm_token());
            imInfoModel.setImId(info.getIm_id());
            imInfoModel.setImAppkey(info.getIm_app_key());
            imInfoModel.setImfilesize(loginResultModel.getImFileSize());
            imInfoModel.setImRevokeTime(loginResultModel.getImRevokeTime());
            imInfoModel.setImStatus(loginResultModel.getImStatus());
            imInfoModel.setImType(loginResultModel.getImType());
            String encrypt = AppSdk.encrypt(JSON.toJSONString(imInfoModel));
            MmkvStore.putString(context, "im_info", encrypt);
        }
    }

    /**
     * Extension data is consulted only when the client version is positive. External records give
     * the extension number unless external is true; otherwise the name is used, or the extension
     * number when the name is empty. Anything else falls back to the user name or the id.
     */
    public static String getNickNameByImId(String imId, boolean external) {
        if (VersionCache.getInstance().getClientVersion() > 0) {
            ExtensionModel modelByImId = getExtensionModelByImId(imId);
            if (modelByImId != null) {
                if (isExternal(modelByImId) && !external) {
                    return modelByImId.getExtension();
                }
                return TextUtils.isEmpty(modelByImId.getName()) ? modelByImId.getExtension() : modelByImId.getName();
            }
        }
        return getUserNameByImId(imId);
    }

    /**
     * Non-empty statuses other than "disable" and "p_disable" count as showing IM.
     */
    public static boolean isShowIm(String imStatus) {
        return !TextUtils.isEmpty(imStatus) && !"disable".equals(imStatus) && !"p_disable".equals(imStatus);
    }
}
