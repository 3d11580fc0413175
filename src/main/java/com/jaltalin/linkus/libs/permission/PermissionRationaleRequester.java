/*
 * Requests Android runtime permissions through AndPermission, showing a rationale dialog when the
 * library asks for one. checkAndRequest is the entry point: it either reports the permissions as
 * already held or builds a request whose rationale, granted and denied listeners all lead back to
 * the PermissionRationaleCallback. Both result listeners re-check the list with
 * AndPermission.hasPermissions, so the outcome follows the current permission state rather than
 * which listener fired.
 */
package com.jaltalin.linkus.libs.permission;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.jaltalin.linkus.libs.R;

import java.util.List;

/**
 * Request Permission With Rationale
 */

public class PermissionRationaleRequester {
    private Activity                    activity;
    private PermissionRationaleCallback callback;

    public PermissionRationaleRequester(Activity activity, PermissionRationaleCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The rationale listener hands RequestExecutor to a dialog, and that dialog's buttons decide whether the
     * request continues or is cancelled.
     */
    private void requestPermissions(String...permissions) {
        PermissionRequest request = AndPermission.with(activity).runtime().permission(permissions);
        request.rationale(new Rationale<List<String>>() {
            @Override
            public void showRationale(Context context, List<String> permissions, RequestExecutor rationale) {
                new PermissionSettingsDialog(activity).showRationaleDialog(rationale);
            }
        });
        request.onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Granted results go to the sized variant and denied results to handleGrantResult;
                // both run the same checks, so either listener reaches the same three branches.
                handleGrantResultSized(permissions);
            }
        });
        request.onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                handleGrantResult(permissions);
            }
        });
        // All listeners are attached before start() so every outcome of this request reaches one
        // of them.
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
     * Unlike PermissionRequester, there is no separate callback for the AndPermission.hasAlwaysDeniedPermission case. Both denial
     * branches end in onFailure, which fires right after the dialog or toast appears, without
     * waiting for the user.
     */
    private void handleGrantResult(List<String> permissions) {
        if (AndPermission.hasPermissions(activity, permissions.toArray(new String[0]))) {
            callback.onSuccessful(permissions);
        } else {
            //用户个别权限勾选拒绝获取
            if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                // Request code 100 is passed on to startActivityForResult when the user picks the
                // settings button, so the hosting activity sees 100 in onActivityResult.
                new PermissionSettingsDialog(activity, 100).showSettingsDialog();
            } else {
                Toast.makeText(activity, R.string.permission_grant, Toast.LENGTH_SHORT).show();
            }
            callback.onFailure(permissions);
        }
    }

    /**
     * Same logic as handleGrantResult; only the toArray call differs, presizing the array to the
     * list length, which yields the same contents.
     */
    private void handleGrantResultSized(List<String> permissions) {
        int size = permissions.size();
        if (AndPermission.hasPermissions(activity, permissions.toArray(new String[size]))) {
            callback.onSuccessful(permissions);
        } else {
            //用户个别权限勾选拒绝获取
            if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                new PermissionSettingsDialog(activity, 100).showSettingsDialog();
            } else {
                Toast.makeText(activity, R.string.permission_grant, Toast.LENGTH_SHORT).show();
            }
            callback.onFailure(permissions);
        }
    }

    /**
     * alreadyPermission comes only from checkAndRequest; onSuccessful and onFailure receive the
     * list AndPermission handed to the listener.
     */
    public interface PermissionRationaleCallback {
        void alreadyPermission();
        void onFailure(List<String> permissions);
        void onSuccessful(List<String> permission);
    }
}
