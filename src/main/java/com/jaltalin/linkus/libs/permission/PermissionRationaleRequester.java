package com.jaltalin.linkus.libs.permission;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.d_2;
import com.yanzhenjie.permission.e_2;
import com.yanzhenjie.permission.runtime.f_2;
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
     * The rationale listener hands e_2 to a dialog, and that dialog's buttons decide whether the
     * request continues or is cancelled.
     */
    private void requestPermissions(String...permissions) {
        f_2 request = b_2.a(activity).b().a(permissions);
        request.a(new d_2<List<String>>() {
            @Override
            public void a(Context context, List<String> permissions, e_2 rationale) {
                new PermissionSettingsDialog(activity).showRationaleDialog(rationale);
            }
        });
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
     * Unlike PermissionRequester, there is no separate callback for the b_2.a case. Both denial
     * branches end in onFailure, which fires right after the dialog or toast appears, without
     * waiting for the user.
     */
    private void handleGrantResult(List<String> permissions) {
        if (b_2.b(activity, permissions.toArray(new String[0]))) {
            callback.onSuccessful(permissions);
        } else {
            //用户个别权限勾选拒绝获取
            if (b_2.a(activity, permissions)) {
                // Request code 100 is what the activity receives back after the user returns from
                // the settings screen.
                new PermissionSettingsDialog(activity, 100).showSettingsDialog();
            } else {
                Toast.makeText(activity, R.string.permission_grant, Toast.LENGTH_SHORT).show();
            }
            callback.onFailure(permissions);
        }
    }

    /**
     * The branching is the same as in handleGrantResult. Only the array sizing differs, and the
     * contents are the same.
     */
    private void handleGrantResultSized(List<String> permissions) {
        int size = permissions.size();
        if (b_2.b(activity, permissions.toArray(new String[size]))) {
            callback.onSuccessful(permissions);
        } else {
            //用户个别权限勾选拒绝获取
            if (b_2.a(activity, permissions)) {
                new PermissionSettingsDialog(activity, 100).showSettingsDialog();
            } else {
                Toast.makeText(activity, R.string.permission_grant, Toast.LENGTH_SHORT).show();
            }
            callback.onFailure(permissions);
        }
    }

    public interface PermissionRationaleCallback {
        void alreadyPermission();
        void onFailure(List<String> permissions);
        void onSuccessful(List<String> permission);
    }
}
