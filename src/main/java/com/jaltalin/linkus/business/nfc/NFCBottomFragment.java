/*
 * Bottom-sheet dialog that shows the outcome of an NFC tag read and then moves on. setData stores
 * a ChannelState and calls switchView. switchView shows a spinner, waits one second in a
 * background task, then shows failure for null data or success for a selected state. A second
 * later it either dismisses, or opens NFCReadPageActivity for a selected state and
 * NFCWritePageActivity otherwise before dismissing, provided its activity is still alive.
 * setLoadingState and updateWritingProgress share the writing flag, which decides whether a
 * progress percentage is shown.
 */
package com.jaltalin.linkus.business.nfc;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.e.nfc.ChannelState;

public class NFCBottomFragment extends DialogFragment {

    /**
     * Set by setLoadingState; updateWritingProgress changes the text only while this flag is true.
     */
    private boolean writing;

    private View contentView;
    private ImageView iconView;
    private TextView tipView;
    private ProgressBar progressBar;

    /**
     * The last data passed to setData; null means the read failed.
     */
    private ChannelState stateInfo;

    /**
     * The no-argument Handler binds to the thread that builds the fragment and runs the delayed
     * page launch and dismiss there.
     */
    private Handler handler = new Handler();

    private void showSuccess() {
        // Hides the title so that only the result icon and the tip remain.
        contentView.setVisibility(View.INVISIBLE);
        iconView.setImageResource(R.drawable.nfc_success);
        iconView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tipView.setText(R.string.nfc_read_success_tip);

    }

    private void showFailure() {
        contentView.setVisibility(View.INVISIBLE);
        iconView.setImageResource(R.drawable.nfc_fail);
        iconView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tipView.setText(R.string.nfc_read_failed_tip);
    }

    private void switchView() {
        Logger.info("switchView -------------------");
        setLoadingState(false);
        new AsyncTaskCompat<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The one-second pause runs off the main thread, so the loading state stays on
                    // screen before the result appears.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (stateInfo == null) {
                    showFailure();
                    handler.postDelayed(() -> {
                        // The dialog is dismissed only while its host activity still exists.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            return;
                        }
                        dismiss();
                    }, 1000);
                } else {
                    // Captured once, so the delayed runnable opens the page that matches the icon
                    // shown.
                    boolean isSelected = stateInfo.isSelected();
                    if (isSelected) {
                        showSuccess();
                    }
                    handler.postDelayed(() -> {
                        if (isSelected) {
                            // The launch uses the application context, so it does not depend on
                            // this fragment's activity still existing.
                            NFCReadPageActivity.launch(App.getInstance().getAppContext(), stateInfo);
                        } else {
                            NFCWritePageActivity.launch(App.getInstance().getAppContext(), stateInfo);
                        }

                        if (getActivity() == null || getActivity().isDestroyed()) {
                            return;
                        }
                        dismiss();
                    }, 1000);
                }
            }
        }.executeParallel();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Removes the title and padding and pins the window to the bottom at full width and
        // content height, using the BottomDialogAnimation style.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        wlp.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(wlp);
        // A default ColorDrawable replaces the window background, so the inflated layout draws its
        // own background.
        window.setBackgroundDrawable(new ColorDrawable());

        View mView = inflater.inflate(R.layout.fragment_nfc_bottom,
                container, false);
        contentView = mView.findViewById(R.id.tvTitle);
        iconView = mView.findViewById(R.id.ivDesc);
        tipView = mView.findViewById(R.id.tvTip);
        String appName = getString(R.string.app_name);
        String tip = DeviceUtils.isSpecialDevice() ? getString(R.string.nfc_close_tip) : getString(R.string.nfc_close_tip, appName);
        tipView.setText(tip);
        progressBar = mView.findViewById(R.id.pb);
        Logger.info("onCreateView -------------------");
        return mView;
    }

    public static NFCBottomFragment newInstance() {
        Bundle args = new Bundle();
        NFCBottomFragment fragment = new NFCBottomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setData(ChannelState nfcData, boolean error) {
        Logger.info("bottom setData init = %b, nfcData present=%s", error, nfcData != null);
        // When error is true, the stored state and the visible tip are left untouched.
        if (error) {
            return;
        }
        stateInfo = nfcData;
        switchView();
    }

    public void updateWritingProgress(int value) {
        if (writing) {
            // For a value of 40, the tip shows the writing text, then a space, then 40%.
            tipView.setText(String.format("%s %s", getString(R.string.nfc_writing_tip), value + "%"));
        }
    }

    public void setLoadingState(boolean writing) {
        iconView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        this.writing = writing;
        if (writing) {
            tipView.setText(R.string.nfc_writing_tip);
        } else {
            tipView.setText(R.string.public_loading);
        }
    }
}
