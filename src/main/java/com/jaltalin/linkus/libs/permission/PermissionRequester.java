/*
 * Requests Android runtime permissions through AndPermission with no rationale step and reports
 * each outcome through PermissionCallback. checkAndRequest either reports the permissions as
 * already held or starts a request whose granted and denied listeners both re-check the returned
 * list with AndPermission.hasPermissions before choosing between success, permanent denial and
 * ordinary denial. No dialog is shown here; a caller handling onAlwaysDenied decides what to show.
 */
package com.jaltalin.linkus.libs.permission;

import android.app.Activity;
import android.widget.Toast;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;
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

    private void requestPermissions(String...permissions) {
        PermissionRequest request = AndPermission.with(activity).runtime().permission(permissions);
        request.onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Both listeners reach the same three-way decision, so a list reported as granted
                // still ends in onFailure or onAlwaysDenied if the re-check fails.
                handleGrantResultSized(permissions);
            }
        });
        request.onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                handleGrantResult(permissions);
            }
        });
        // Listeners are attached before start() so each result of this request reaches them.
        request.start();
    }

    /**
     * If AndPermission.hasPermissions accepts all the permissions, only alreadyPermission is called and no request is
     * started.
     */
    public void checkAndRequest(String...permissions) {
        if (AndPermission.hasPermissions(activity, permissions)) {
            callback.alreadyPermission();
        } else {
            requestPermissions(permissions);
        }
    }

    /**
     * Three outcomes: onSuccessful; onAlwaysDenied when AndPermission.hasAlwaysDeniedPermission holds for the list; otherwise a
     * toast followed by onFailure with the same list.
     */
    private void handleGrantResult(List<String> permissions) {
        if (AndPermission.hasPermissions(activity, permissions.toArray(new String[0]))) {
            callback.onSuccessful(permissions);
        } else {
            //用户个别权限勾选拒绝获取
            if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                // onAlwaysDenied carries no list and no toast is shown on this branch, unlike
                // onFailure.
                callback.onAlwaysDenied();
            } else {
                Toast.makeText(activity, R.string.permission_grant, Toast.LENGTH_SHORT).show();
                callback.onFailure(permissions);
            }
        }
    }

    /**
     * Identical to handleGrantResult apart from presizing the toArray array to the list length.
     */
    private void handleGrantResultSized(List<String> permissions) {
        int size = permissions.size();
        if (AndPermission.hasPermissions(activity, permissions.toArray(new String[size]))) {
            callback.onSuccessful(permissions);
        } else {
            //用户个别权限勾选拒绝获取
            if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                callback.onAlwaysDenied();
            } else {
                Toast.makeText(activity, R.string.permission_grant, Toast.LENGTH_SHORT).show();
                callback.onFailure(permissions);
            }
        }
    }

    /**
     * alreadyPermission fires only from checkAndRequest; the other three fire from the result
     * handlers after a request.
     */
    public interface PermissionCallback {
        void onAlwaysDenied();
        void alreadyPermission();
        void onFailure(List<String> permissions);
        void onSuccessful(List<String> permission);
    }
}
