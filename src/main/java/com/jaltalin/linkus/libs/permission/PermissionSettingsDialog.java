/*
 * Shows the two permission dialogs used by the requesters through DialogUtil: one that resumes or
 * cancels a pending AndPermission request, and one that sends the user to this app's system
 * settings page. It also wraps two AndPermission checks.
 */
package com.jaltalin.linkus.libs.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.jaltalin.linkus.libs.R;
import com.jaltalin.linkus.libs.util.DialogUtil;

/**
 * 提示用户去应用设置界面手动开启拒绝权限
 */

public class PermissionSettingsDialog {
    private Activity    activity;
    /**
     * Zero unless the package-private constructor sets it; used as the startActivityForResult
     * request code.
     */
    private int         requestCode;

    public PermissionSettingsDialog(Activity activity) {
        this.activity = activity;
    }

    PermissionSettingsDialog(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }


    public boolean hasPermissions(String...permissions) {
        return AndPermission.hasPermissions(activity, permissions);
    }

    public boolean shouldShowRationale(String...permissions) {
        // Returns hasAlwaysDeniedPermission, true when AndPermission reports one of the
        // permissions as always denied.
        return AndPermission.hasAlwaysDeniedPermission(activity, permissions);
    }

    void showRationaleDialog(RequestExecutor rationale) {
        DialogUtil.showDialog(activity, R.string.permission_denied,
                R.string.permission_refuse,
                R.string.voicemail_continue,
                R.string.call_cancel,
                (dialog, which) -> rationale.execute(),
                (dialog, which) -> rationale.cancel(), false);
    }

    void showSettingsDialog() {
        DialogUtil.showDialog(activity, R.string.permission_failed,
                R.string.permission_grant_failed,
                R.string.setting,
                R.string.call_cancel,
                (dialog, which) -> {
                    // Opens the application details settings screen for this package, addressed by
                    // a package: URI built from the package name; the cancel button has no
                    // listener.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, requestCode);
                },
                null, true);

    }
}
