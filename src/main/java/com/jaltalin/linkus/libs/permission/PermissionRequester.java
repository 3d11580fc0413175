package com.jaltalin.linkus.libs.permission;

import android.app.Activity;
import android.widget.Toast;

import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.runtime.f_2;
import com.jaltalin.linkus.libs.R;

import java.util.List;

/**
 * Request Permission
 */

public class PermissionRequester {
    private Activity             activity;
    private PermissionCallback   callback;

    public PermissionRequester(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Both listeners re-check the permissions against the activity instead of trusting which
     * listener fired. So every request ends in exactly one of onSuccessful, onAlwaysDenied or
     * onFailure.
     */
    private void requestPermissions(String...permissions) {
        f_2 request = b_2.a(activity).b().a(permissions);
        request.a(new a_2<List<String>>() {
            @Override
            public void a(List<String> permissions) {
                handleGrantResultSized(permissions);
            }
        });
        request.b(new a_2<List<String>>() {
            @Override
            public void a(List<String> permissions) {
                handleGrantResult(permissions);
            }
        });
        request.start();
    }

    /**
     * If b_2.b accepts all the permissions, only alreadyPermission is called and no request is
     * started.
     */
    public void checkAndRequest(String...permissions) {
        if (b_2.b(activity, permissions)) {
            callback.alreadyPermission();
        } else {
            requestPermissions(permissions);
        }
    }

    /**
     * Three outcomes: onSuccessful; onAlwaysDenied when b_2.a holds for the list; otherwise a
     * toast followed by onFailure with the same list.
     */
    private void handleGrantResult(List<String> permissions) {
        if (b_2.b(activity, permissions.toArray(new String[0]))) {
            callback.onSuccessful(permissions);
        } else {
            //用户个别权限勾选拒绝获取
            if (b_2.a(activity, permissions)) {
                callback.onAlwaysDenied();
            } else {
                Toast.makeText(activity, R.string.permission_grant, Toast.LENGTH_SHORT).show();
                callback.onFailure(permissions);
            }
        }
    }

    /**
     * The branching is the same as in handleGrantResult. The array is presized to the list here,
     * which gives the same array contents.
     */
    private void handleGrantResultSized(List<String> permissions) {
        int size = permissions.size();
        if (b_2.b(activity, permissions.toArray(new String[size]))) {
            callback.onSuccessful(permissions);
        } else {
            //用户个别权限勾选拒绝获取
            if (b_2.a(activity, permissions)) {
                callback.onAlwaysDenied();
            } else {
                Toast.makeText(activity, R.string.permission_grant, Toast.LENGTH_SHORT).show();
                callback.onFailure(permissions);
            }
        }
    }

    public interface PermissionCallback {
        void onAlwaysDenied();
        void alreadyPermission();
        void onFailure(List<String> permissions);
        void onSuccessful(List<String> permission);
    }
}
