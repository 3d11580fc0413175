/*
 * Shows which desktop client (Windows or Mac) is signed in to the same account and lets the user
 * sign it out. setListener reads the PC type from the saved login result into pcType and fills the
 * tip and button text from it. The button opens a confirm dialog that reuses the same pcType.
 * Confirming starts the native logout on a background thread, blanks the stored PC login, posts an
 * empty StringArgHolder on the EventBus and closes the screen a second later.
 */
package com.jaltalin.linkus.business;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.holder.StringArgHolder;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.model.LoginResultModel;

import org.greenrobot.eventbus.EventBus;

public class AlreadyLoggedInActivity extends ToolBarActivity {

    /**
     * Overwritten in setListener from the saved login result; only "window_pc" and "mac_pc" change
     * the text shown, and any other value leaves the layout's own text in place.
     */
    private String pcType = "window_pc";

    public static void start(Context context) {
        Intent intent = new Intent(context, AlreadyLoggedInActivity.class);
        context.startActivity(intent);
    }

    public AlreadyLoggedInActivity() {
        super(R.layout.activity_already_login, R.string.login_logged_in);
    }

    @Override public void findView() {
        setListener();
    }

    public void setListener() {
        pcType = LoginManager.getLoginResultModel().getPcLogin();

        Button btn = findViewById(R.id.pc_client_logout_btn);
        TextView tv = findViewById(R.id.tip_tv);
        String name = getString(R.string.app_name);
        if ("window_pc".equals(pcType)) {
            btn.setText(getString(R.string.login_tip_log_out, "Windows", name));
            tv.setText(getString(R.string.login_tip_loggedin, "Windows", name));
        } else if ("mac_pc".equals(pcType)) {
            btn.setText(getString(R.string.login_tip_log_out, "Mac", name));
            tv.setText(getString(R.string.login_tip_loggedin, "Mac", name));
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

    }

    /**
     * The dialog is shown before its views are looked up, and its device label is filled from the
     * same pcType that setListener read.
     */
    private void showLogoutDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = getLayoutInflater().inflate(R.layout.layout_pc_logout_dialog, null);
        dialog.setView(view);
        dialog.show();

        TextView pcNameTv = view.findViewById(R.id.device_tv);
        if ("window_pc".equals(pcType)) {
            pcNameTv.setText("Windows");
        } else if ("mac_pc".equals(pcType)) {
            pcNameTv.setText("Mac");
        }

        view.findViewById(R.id.logout_tv).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new AsyncTaskCompat<Void, Void, Void>() {
                    @Override protected Void doInBackground(Void... params) {
                        // The native logout runs off the main thread; the local state below is
                        // cleared right away without waiting for its outcome.
                        AppSdk.letPcLogout();
                        return null;
                    }
                }.executeParallel();

                // 退出本地保存的PC登录状态
                LoginResultModel model = LoginManager.getLoginResultModel();
                if (model != null) {
                    model.setPcLogin("");
                    LoginManager.saveLoginResult(model);
                }
                EventBus.getDefault().post(new StringArgHolder(""));
                dialog.dismiss();
                // The screen closes 1000 ms after the dialog is dismissed, posted on a Handler
                // created on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        finish();
                    }
                }, 1000);
            }
        });
    }
}
