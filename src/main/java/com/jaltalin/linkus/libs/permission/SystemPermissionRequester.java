/*
 * Asks for the notification permission through AndPermission's notification request and relays the
 * three outcomes to SystemPermissionCallback as argument-free calls. A caller builds one with an
 * activity and callback, then calls request(); the callback holds all follow-up logic.
 */
package com.jaltalin.linkus.libs.permission;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.notify.PermissionRequest;

/**
 * Request System Permission
 */

public class SystemPermissionRequester {
    private Activity                    activity;
    private SystemPermissionCallback    callback;

    public SystemPermissionRequester(Activity activity, SystemPermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * All three listeners are registered before start(). The RequestExecutor rationale object is dropped, so
     * onShowRationale receives nothing it could use to continue or cancel the request.
     */
    public void request() {
        // notification().permission() takes no permission names; its rationale and actions carry
        // Void, so there is no data to pass on.
        PermissionRequest request = AndPermission.with(activity).notification().permission();
        request.rationale(new Rationale<Void>() {
            @Override
            public void showRationale(Context context, Void aVoid, RequestExecutor rationale) {
                callback.onShowRationale();
            }
        });
        request.onGranted(new Action<Void>() {
            @Override
            public void onAction(Void aVoid) {
                callback.onGranted();
            }
        });
        request.onDenied(new Action<Void>() {
            @Override
            public void onAction(Void aVoid) {
                callback.onDenied();
            }
        });
        request.start();
    }

    /**
     * Each method corresponds to exactly one listener registered in request(), with no data
     * attached.
     */
    public interface SystemPermissionCallback {
        void onGranted();
        void onDenied();
        void onShowRationale();
    }
}
