/*
 * On a system locale change, refreshes language-dependent state in a background task: the contact
 * cache, the extension list, the SDK language, the IM locale and the notification channels. The
 * work happens only if the user is logged in and the network is available when the task runs.
 * Otherwise the change is dropped without any retry.
 */
package com.jaltalin.linkus.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.MobileContactCache;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.util.ActivityInitializer;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.util.NotificationHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ImInfoModel;

public class LanguageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(Intent.ACTION_LOCALE_CHANGED.equals(action)){
            // A new task is built for each locale broadcast, and the refresh runs in its
            // doInBackground.
            new AsyncTaskCompat<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    if(LoginManager.isLogined() && NetworkUtils.isNetworkAvailable()){
                            // 清空联系人缓存
                            MobileContactCache.getInstance().clearCache();
                            // 刷新分机号列表
                            ExtensionManager.getInstance().initExtensionManager();

                            String language = ActivityInitializer.getLanguage();
                            String country = ActivityInitializer.getCountry();
                            Logger.info("LanguageChangeReceiver language=%s  country=%s", ActivityInitializer.getLanguageTag(), country);
                            // The SDK receives the lowercased language code, so a null language
                            // would throw here; the country is only logged.
                            AppSdk.configLanguage("language", language.toLowerCase());

                            // IM接口切换语言
                            ImInfoModel imInfoModel = ImCache.getImInfoModel(context);
                            // The IM locale is updated only if IM info is cached and its status
                            // allows showing IM.
                            if(imInfoModel != null && ImCache.isShowIm(imInfoModel.getImStatus())){
                                ImCache.updateLocale();
                            }
                            // 重新更新语言通知
                            NotificationHelper.createNotificationChannels(App.getInstance().getAppContext());
                        }
                    return null;
                }
            }.execute();
        }
    }
}
