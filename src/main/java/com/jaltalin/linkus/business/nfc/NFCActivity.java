/*
 * Screen that reads an NFC tag delivered by intent and reports the result through
 * NFCBottomFragment. Both the launch intent and onNewIntent go to handleIntent. For a MIFARE
 * Ultralight tag, handleIntent connects, authenticates with MifareTagUtil.pwdAuth, reads a
 * ChannelState and passes it to the bottom sheet, or passes null on failure. The Next button
 * either opens the sheet in its waiting state or, when NFC is off, sends the user to the system
 * NFC settings.
 */
package com.jaltalin.linkus.business.nfc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.os.Handler;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.base.BaseNFCActivity;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.DialogUtil;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.e.nfc.ChannelState;
import com.jaltalin.linkus.libs.e.nfc.MifareTagUtil;

import java.io.IOException;
import java.util.Arrays;

public class NFCActivity extends BaseNFCActivity {

    private NFCBottomFragment bottomFragment;

    public NFCActivity() {
        super(R.layout.activity_nfc, R.string.nfc_title);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, NFCActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void beforeSetView() {
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void findView() {

        handleIntent(getIntent());
        // Passing true as the second argument makes the fragment's setData return at once, so the
        // sheet only waits for a tag.
        findViewById(R.id.btnNext).setOnClickListener(view -> {
            if (MifareTagUtil.isNfcEnabled(activity)) {
                showBottomFragment(null, true);
            } else {
                DialogUtil.showDialog(activity, R.string.public_tip, R.string.nfc_open_tip, R.string.public_ok,
                        (dialogInterface, i) -> startActivity(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS)), true);
            }
        });

        String appName = getString(R.string.app_name);
        // Special devices get the tip with no format arguments; other devices get it formatted
        // with the app name.
        String tip = DeviceUtils.isSpecialDevice() ? getString(R.string.nfc_close_tip) : getString(R.string.nfc_close_tip, appName);
        TextView tvDesc = findViewById(R.id.tvDesc);
        tvDesc.setText(tip);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A new sheet is shown only when none exists or the current one is not visible, so a tag read
     * while the sheet is open reuses that sheet.
     */
    private void showBottomFragment(ChannelState nfcData, boolean visible) {
        if (bottomFragment == null || !bottomFragment.isVisible()) {
            bottomFragment = NFCBottomFragment.newInstance();
            bottomFragment.show(getSupportFragmentManager(), "");
        }
        // The one-second delay lets a newly shown dialog inflate its views before setData runs,
        // since setData updates those views through setLoadingState.
        new Handler().postDelayed(() -> bottomFragment.setData(nfcData, visible), 1000);

    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Tag tagFromIntent = intent
                .getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (tagFromIntent == null) {
            return;
        }

        // The tech list is matched as text, so any entry containing MifareUltralight qualifies;
        // any other tag only gets a failure toast.
        if (Arrays.toString(tagFromIntent.getTechList()).contains("MifareUltralight")) {
            MifareUltralight mifareUltralight = MifareUltralight.get(tagFromIntent);
            try {
                mifareUltralight.connect();
                if (mifareUltralight.isConnected()) {
                    Logger.info("开始读nfc数据");
                    // Data is read only after password authentication succeeds; a failed check
                    // sends null, so the sheet shows the failure state.
                    if (MifareTagUtil.pwdAuth(mifareUltralight)) {

                        ChannelState channelState = MifareTagUtil.read(mifareUltralight, value -> {
                            Logger.debug("read doProgressChange %d", value);
                        });
                        Logger.info("当前nfc信息：present=%s", channelState != null);
                        // An enabled ChannelState is passed to the sheet; a disabled one is
                        // reported the same way as a failed read.
                        if (channelState.isEnabled()) {
                            showBottomFragment(channelState, false);
                        } else {
                            showBottomFragment(null, false);
                        }
                    } else {
                        Logger.info("密码校验失败1");
                        showBottomFragment(null, false);

                    }
                }
            } catch (Exception e) {
                // Connection and read errors are only logged, and the sheet is not updated.
                Logger.error("gtd readMifareUltralightTag:%s", e.toString());
            } finally {
                try {
                    mifareUltralight.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            showToast(R.string.nfc_read_failed_tip);
        }
    }

}
