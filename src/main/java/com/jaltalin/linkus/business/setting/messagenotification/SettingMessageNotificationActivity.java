/*
 * Shows and edits three message notification settings backed by the IM SDK: whether push
 * notifications arrive, whether they play a sound, and which of two options applies to pushes
 * while logged in on several devices. findView reads the current state into the views first and
 * attaches listeners afterwards, so the initial setChecked calls neither trigger the sound
 * listener nor send anything. Push changes go through the SDK and are confirmed in callbacks. The
 * sound flag is stored locally and passed to the SDK. Option taps update the SDK's multi-device
 * push setting and move the radio selection in the shared options list.
 */
package com.jaltalin.linkus.business.setting.messagenotification;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.settings.SettingsService;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.im.impl.preference.UserPreferences;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.MsgNotifyOptionModel;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CancelAdapt;

public class SettingMessageNotificationActivity extends ToolBarActivity implements CancelAdapt
{
    private CheckBox msgNotifyCheckBox;
    private CheckBox soundCheckBox;
    private ListView optionListView;
    /**
     * Holds the two multi-device options in display order, type "0" at position 0 and "1" at
     * position 1; the click handler maps positions to settings by that order.
     */
    private ArrayList<MsgNotifyOptionModel> options = new ArrayList<>();
    private MsgNotifyOptionAdapter optionAdapter;

    public SettingMessageNotificationActivity()
    {
        super(R.layout.activity_setting_message_notification, R.string.setting_imnotify);
    }

    @Override
    public void findView()
    {
        msgNotifyCheckBox = findViewById(R.id.cb_msg_notification);
        soundCheckBox = findViewById(R.id.cb_notification_sound);
        optionListView = findViewById(R.id.lv_msg_notification);
        TextView tvNotificationTip = findViewById(R.id.msnotification_tv_msg_content);
        tvNotificationTip.setText(getString(R.string.setting_imnotify_pclogin_tip, getString(R.string.app_name)));

        //获取配置信息
        loadNotificationState();
        initOptions();

        initAdapter();
        setListener();
    }

    private void loadNotificationState()
    {
        //消息通知
        NoDisturbConfig pushConfig = NIMClient.getService(MixPushService.class).getPushNoDisturbConfig();
        boolean pushNoDisturbOpen = pushConfig != null && pushConfig.isOpen();
        // The box shows notifications as on when no-disturb is off or absent, so a null config
        // reads as notifications on.
        msgNotifyCheckBox.setChecked(!pushNoDisturbOpen);

        //提示音
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig(App.getInstance().getAppContext());
        // With no stored status config, the sound box keeps its layout default.
        if (config != null)
        {
            boolean setSoundPlay = config.ring;
            soundCheckBox.setChecked(setSoundPlay);
        }
    }

    private void setListener()
    {
        //推送消息通知
        msgNotifyCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!NetworkUtil2.isNetworkAvailable(activity))
                {
                    Logger.error("MessageNotification isNetworkConnected :false");
                    showToast(R.string.nonetworktip_error);
                    // The click has already toggled the box, so without a network it is flipped
                    // back to undo the change.
                    msgNotifyCheckBox.setChecked(!msgNotifyCheckBox.isChecked());
                    return;
                }
                final boolean checked = msgNotifyCheckBox.isChecked();

                // Turning notifications off switches no-disturb on for the whole day, from 00:00
                // to 24:00, and turning them on switches it off. The box keeps its new state until
                // a callback confirms or reverts it.
                NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(!checked, "00:00", "24:00")
                .setCallback(new RequestCallback<Void>()
                {
                    @Override
                    public void onSuccess(Void v)
                    {
                        msgNotifyCheckBox.setChecked(checked);
                        // Once the SDK reports success, local notification display is switched to
                        // match the box.
                        NIMClient.toggleNotification(checked);
                    }

                    @Override
                    public void onFailed(int code)
                    {
                        msgNotifyCheckBox.setChecked(!checked);
                        showToast(R.string.public_failed);
                        Logger.error("setPushNoDisturbConfig 保存失败 错误码:" + code);
                    }

                    @Override
                    public void onException(Throwable exception)
                    {
                        // An exception reverts the box just as a failure does, but shows no toast.
                        msgNotifyCheckBox.setChecked(!checked);
                    }
                });
            }
        });

        //通知声音
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The config is read fresh on each change and written back whole, with only the
                // ring flag changed.
                StatusBarNotificationConfig config = UserPreferences.getStatusConfig(activity);
                if (config != null)
                {
                    config.ring = isChecked;
                    // 更新配置
                    UserPreferences.setStatusConfig(activity, config);

                    // 更新SDK配置
                    NIMClient.updateStatusBarNotificationConfig(config);
                }
            }
        });

        //宽松模式列表点击，设置多端登录的推送策略
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 turns multi-device push off and position 1 turns it on, matching the
                // order set in initOptions.
                if (position == 0)
                {
                    //关闭宽松模式
                    NIMClient.getService(SettingsService.class).updateMultiportPushConfig(false);
                }
                else if (position == 1)
                {
                    //打开宽松模式
                    NIMClient.getService(SettingsService.class).updateMultiportPushConfig(true);
                }
                // Only the tapped option stays checked, so the two radio buttons behave as one
                // group.
                for (int i = 0; i < options.size(); i++)
                {
                    if (position == i)
                    {
                        options.get(i).setChecked(true);
                    }
                    else
                    {
                        options.get(i).setChecked(false);
                    }
                }
                optionAdapter.setOptions(options);
                optionAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initOptions()
    {
        // The currently enabled option is marked checked, so the radio state reflects the SDK
        // setting when the screen opens.
        if (NIMClient.getService(SettingsService.class).isMultiportPushOpen())
        {
            //宽松模式打开
            options.add(new MsgNotifyOptionModel("0", false));
            options.add(new MsgNotifyOptionModel("1", true));
        }
        else
        {
            options.add(new MsgNotifyOptionModel("0", true));
            options.add(new MsgNotifyOptionModel("1", false));
        }
    }

    private void initAdapter()
    {
        // The adapter holds the same list object that the click handler edits, so flag changes
        // show after notifyDataSetChanged.
        optionAdapter = new MsgNotifyOptionAdapter(this, options);
        optionListView.setAdapter(optionAdapter);
        optionAdapter.notifyDataSetChanged();
    }

}
