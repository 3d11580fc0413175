/*
 * Opens the voicemail greeting presence screen under the ring strategy title; start launches it
 * without expecting a result. findView calls getIntentData, initViews and setListener in that
 * order. The complete icon only shows a fixed toast and sends no request.
 */
package com.jaltalin.linkus.business.setting.presence;

import android.content.Context;
import android.content.Intent;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.base.ToolBarActivity;

public class PresenceVoiceMailGreetingActivity extends ToolBarActivity {

    public PresenceVoiceMailGreetingActivity() {
        super(R.layout.activity_presence_voicemail_greeting, R.string.setting_ring_strategy);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PresenceVoiceMailGreetingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void findView() {
        getIntentData();
        initViews();
        setListener();
    }

    public void setListener() {

        setRightIv(R.drawable.complete, v -> showToast("保存语音留言问候语配置！！！"));
    }


    private void getIntentData() {

    }

    private void initViews() {

    }

}
