/*
 * Base activity that routes NFC tag intents to itself while it is in the foreground. onStart gets
 * the adapter and a PendingIntent aimed at the concrete subclass. onResume enables foreground
 * dispatch and onPause disables it, so both rely on onStart having run earlier.
 */
package com.jaltalin.linkus.libs.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

public abstract class BaseNFCActivity extends ToolBarActivity {
    private NfcAdapter nfcAdapter;
    //系统NFC调度器，派遣器
    private PendingIntent pendingIntent;

    public BaseNFCActivity(int layoutRes, int actionBarTitle) {
        super(layoutRes, actionBarTitle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is null on devices without NFC, so dispatch is skipped there.
        if (null != nfcAdapter) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != nfcAdapter) {
            // Null filters and tech lists let this activity receive any discovered tag.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        /*
         * 第一步：获取NFC的默认适配器
         */
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        /*
         * 第二步：设置NFC调度器，并将该类设置为NFC感应时默认打开窗口
         */
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()), 0);
    }
}
