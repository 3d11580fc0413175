package com.jaltalin.linkus.libs.permission;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.d_2;
import com.yanzhenjie.permission.e_2;
import com.yanzhenjie.permission.h.g;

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
     * All three listeners are registered before start(). The e_2 rationale object is dropped, so
     * onShowRationale receives nothing it could use to continue or cancel the request.
     */
    public void request() {
        g request = b_2.a(activity).a().a();
        request.a(new d_2<Void>() {
            @Override
            public void a(Context context, Void aVoid, e_2 rationale) {
                callback.onShowRationale();
            }
        });
        request.a(new a_2<Void>() {
            @Override
            public void a(Void aVoid) {
                callback.onGranted();
            }
        });
        request.b(new a_2<Void>() {
            @Override
            public void a(Void aVoid) {
                callback.onDenied();
            }
        });
        request.start();
    }

    public interface SystemPermissionCallback {
        void onGranted();
        void onDenied();
        void onShowRationale();
    }
}
