/*
 * Lets the user pick one codec from a list and applies it with the confirm button. The list and
 * the starting choice come from CodecManager. A tap moves the single check mark and records the
 * tapped item's name in selectedCodec. Saving pushes that name to the native SDK and writes it
 * into the cached login result before the screen closes.
 */
package com.jaltalin.linkus.business.setting.codec;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.model.LoginResultModel;

import java.util.List;

public class SettingCodecActivity extends ToolBarActivity
{
    private SettingCodecAdapter adapter;
    /**
     * Internal codec name to save; it starts as the current codec and is replaced on each item
     * tap.
     */
    private String selectedCodec;

    public SettingCodecActivity()
    {
        super(R.layout.activity_setting_codec, R.string.setting_codec);
    }

    public static void start(Activity activity)
    {
        // Started for a result with request code 0; this screen sets no result before it finishes.
        activity.startActivityForResult(new Intent(activity, SettingCodecActivity.class), 0);
    }

    @Override
    public void findView()
    {
        RecyclerView rvCodec = findViewById(R.id.rv_codec);
        adapter = new SettingCodecAdapter(null);
        rvCodec.setLayoutManager(new LinearLayoutManager(this));
        rvCodec.setAdapter(adapter);

        loadCodecs();

        setRightIv(R.drawable.complete, v -> saveCodec());

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            selectItem(position);
            selectedCodec = adapter.getData().get(position).getName();
        });
    }

    private void selectItem(int selectedPosition)
    {
        for (int i = 0; i < adapter.getData().size(); i++)
        {
            if (selectedPosition == i)
            {
                adapter.getData().get(i).setSelected(true);
            }
            else
            {
                adapter.getData().get(i).setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }


    private void loadCodecs()
    {
        List<CodecItem> list = CodecManager.getInstance().getCodecList();
        if (CollectionUtils.isNotEmpty(list))
        {
            adapter.setList(list);
            // Start from the codec that is currently in use
            selectedCodec = CodecManager.getInstance().getSelectedCodec();
        }
        else
        {
            // A null or empty list means there is no login result, so there is nothing to choose
            // and the screen closes.
            finish();
        }
    }

    private void saveCodec()
    {
        // The SDK is updated first, then the same value is stored on the login result so
        // CodecManager reports it as the selection afterwards.
        AppSdk2.setCodec(selectedCodec);
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        loginResultModel.setCodec(selectedCodec);
        LoginManager.saveLoginResult(loginResultModel);
        finish();
    }
}
