package com.jaltalin.linkus.im.api;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.jaltalin.linkus.im.NimPushContentProvider;
import com.jaltalin.linkus.im.api.model.contact.ContactChangedObservable;
import com.jaltalin.linkus.im.business.contact.ImContactsActivity;
import com.jaltalin.linkus.im.impl.cache.TeamDataCache;

import java.io.File;

/**
 * Entry point of the app's IM layer over the IM SDK: starts it, logs the IM account in and out,
 * and hands out the team data, the change observers and the contact picker.
 */
public final class NimUIKit {
    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();
    private static Context context;
    private static String account;
    private static NimPushContentProvider pushContentProvider;

    private NimUIKit() {
    }

    /**
     * Makes the cache folder and starts following the SDK's mute list and team changes. Runs once,
     * after NIMClient.init.
     */
    public static void init(Context appContext, UIKitOptions options) {
        context = appContext.getApplicationContext();
        if (options.appCacheDir != null) {
            new File(options.appCacheDir).mkdirs();
        }
        NIMClient.getService(FriendServiceObserve.class).observeMuteListChangedNotify(
                notify -> contactChangedObservable.notifyMuteChanged(notify.getAccount()), true);
        TeamDataCache.getInstance().registerObservers(true);
    }

    /** On success the account becomes the IM layer's account and the team cache starts afresh. */
    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                setAccount(param.getAccount());
                TeamDataCache.getInstance().clear();
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
        account = null;
        TeamDataCache.getInstance().clear();
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String imAccount) {
        account = imAccount;
    }

    public static Context getContext() {
        return context;
    }

    /** Adds the push payload to each message sent. */
    public static void setCustomPushContentProvider(NimPushContentProvider provider) {
        pushContentProvider = provider;
    }

    public static NimPushContentProvider getCustomPushContentProvider() {
        return pushContentProvider;
    }

    /** Looks teams up by id. */
    public static TeamDataCache getTeamProvider() {
        return TeamDataCache.getInstance();
    }

    /** Registers team change observers. */
    public static TeamDataCache getTeamChangedObservable() {
        return TeamDataCache.getInstance();
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }

    /** Opens the IM contact picker; context must be an Activity, which gets the result. */
    public static void startContactSelector_(Context context, ImContactsActivity.Option option, int requestCode) {
        ImContactsActivity.startActivityForResult(context, option, requestCode);
    }
}
