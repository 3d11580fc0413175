/*
 * Handles network change broadcasts by re-registering the SDK connection when the local IP
 * changes. onReceive wraps the work in a FutureTask submitted to the SDK queue of
 * ThreadPoolManager. The task posts a sticky EmptyHolderN and skips roaming where the IP is
 * unchanged on network type 3. It then records the new IP and calls reconnect when the user is
 * logged in or the app is in the foreground.
 */
package com.jaltalin.linkus.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.holder.EmptyHolderN;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化时的广播接收器
 */

public class NetWorkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        FutureTask<Void> futureTask = new FutureTask<>(() -> {
                try {
                    String localIp = NetworkUtil2.getLocalIp();
                    Logger.info("NetWorkReceiver==" + action + "  localeIp===" + localIp + " available==" + NetworkUtil2.isNetworkAvailable(context) + " connected==" + NetworkUtil2.isNetworkAvailable(context));

                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        EventBus.getDefault().postSticky(new EmptyHolderN());

                        Logger.info("lastIp:" + NetworkUtils.getLastIp());
                        // wifi下IP未变化时视为漫游
                        if (NetworkUtil2.getNetworkType(context) == 3 && localIp.equals(NetworkUtils.getLastIp())) {
                            Logger.info("wifi漫游不用重新注册");
                            // The last IP is left as is on this early return, so the next
                            // broadcast compares against the same value.
                            return null;
                        }

                        // Stored before the login check, so a later broadcast with the same IP on
                        // type 3 is skipped even if no reconnect happened here.
                        NetworkUtils.setLastIp(localIp);

                        if (!LoginManager.isLogined()) {
                            // 如果APP仍旧处于前台，也需要进行网络变更策略
                            if( !App.getInstance().isForegroundFlag()){
                                return null;
                            }
                        }

                        reconnect(context);
                    }
                    return null;
                } catch(Exception e) {
                    StoragePaths.reportCrash(e, "NetWorkReceiver");
                }
            finally {
                // Runs on every exit path, including early returns, exceptions and
                // non-connectivity actions, to drop the head of the SDK task queue.
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
        onNetworkIdle();

    }

    /**
     * 重新连接SDK
     */
    private void reconnect(Context context) {
        int networkType = NetworkUtil2.getNetworkType(context);
        // The last login time is reset to 0 before the cached login, the IP change handling and
        // the SIP re-registration run, in that order.
        NetworkUtils.setLastLoginTime(0L);
        AppSdk.cacheLogin(networkType);
        AppSdk3.handleIpChange();
        AppSdk.registerSipHandler();
    }

    private void onNetworkIdle(){
    }

}
