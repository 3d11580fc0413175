package com.jaltalin.linkus.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.GdprDialog;

/**
 * The launcher. It opens MainActivity when a login is stored and LoginActivity otherwise, handing
 * on the launch intent's extras (a notification's payload) and, as LoginManager's last message,
 * the login link the app was opened with. When the first-start privacy notice (GdprDialog) is
 * required it comes first, and refusing it closes the app.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        if (GdprDialog.getInstance().isShowRequired()) {
            GdprDialog.getInstance().showDialog(this, new GdprDialog.Callback() {
                @Override
                public void onAccept() {
                    route();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        } else {
            route();
        }
    }

    private void route() {
        Intent intent = getIntent();
        Uri link = intent.getData();
        if (link != null) {
            LoginManager.setLastMessage(link.toString());
        }
        Intent next = new Intent(this, LoginManager.isLogined() ? MainActivity.class : LoginActivity.class);
        if (intent.getExtras() != null) {
            next.putExtras(intent.getExtras());
        }
        startActivity(next);
        finish();
    }
}
