/*
 * Shows one of two connection-error panels, chosen by the intent type, with buttons to close the
 * screen or log out.
 */
package com.jaltalin.linkus.business.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.libs.base.ToolBarActivity;

public class ConnectErrorActivity extends ToolBarActivity {

    public ConnectErrorActivity() {
        super(R.layout.activity_connect_error, R.string.nonetworktip_error);
    }

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, ConnectErrorActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void findView() {
        View itemNetworkError = findViewById(R.id.item_network_error);
        View itemServerCLose = findViewById(R.id.item_connect_server_error);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out with a null argument. This handler does not finish the screen.
                LoginManager.logout(null);
            }
        });

        // Type 0 shows the no-network panel and title, and 1 shows the server-connection panel and
        // title. The default of -1, or any other value, leaves both panels and the constructor's
        // title as the layout and superclass set them.
        int type = getIntent().getIntExtra("type", -1);
        if (type == 0) {
            setActionBarTitle(R.string.nonetworktip_error);
            itemNetworkError.setVisibility(View.VISIBLE);
            itemServerCLose.setVisibility(View.GONE);
        } else if(type == 1) {
            setActionBarTitle(R.string.connectiontip_connect_fail);
            itemServerCLose.setVisibility(View.VISIBLE);
            itemNetworkError.setVisibility(View.GONE);
        }
    }
}
