/*
 * Dial-pad screen used to transfer the current call. findView binds the views, takes "number" for
 * a blurred background and "data" as transferType, disables the dial button, and then wires the
 * listeners. transferType is passed on as the "type" argument of the history and contact screens.
 * It also sets the boolean given to makeCallWithDialog and to the prefix dialog, which is true
 * only when transferType is 0. Each time the fragment is destroyed it posts an
 * ActivityResultData(0, 0, null) event on the default EventBus.
 */
package com.jaltalin.linkus.business.call.selectNumber;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.call.InCallRelatedFragment;
import com.jaltalin.linkus.libs.widget.Dialpad.DialPadLayout;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.dialer.BlurBitmapHelper;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.holder.ActivityResultData;

import org.greenrobot.eventbus.EventBus;

public class InCallTransferFragment extends InCallRelatedFragment {
    private LinearLayout backLayout;
    private DialPadLayout dialPad;
    private TextView historyContainer = null;
    private TextView contactContainer = null;
    private ImageView dialButton = null;
    private String pendingNumber = "";
    /**
     * Stays 0 when there are no arguments or the "data" key is absent.
     */
    private int transferType = 0;

    public InCallTransferFragment() {
        super(R.layout.fragment_incall_transfer);
    }

    @Override
    public void findView(View rootView) {
        super.findView(rootView);
        backLayout = rootView.findViewById(R.id.back_layout);
        dialPad = rootView.findViewById(R.id.dial_pad_layout);
        historyContainer = rootView.findViewById(R.id.incall_history_container);
        contactContainer = rootView.findViewById(R.id.incall_contact_container);
        dialButton = rootView.findViewById(R.id.incall_dial_iv);
        ConstraintLayout fragmentRoot = rootView.findViewById(R.id.calltransfer_fl_root);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String number = bundle.getString("number");
            transferType = bundle.getInt("data", 0);
            if (!TextUtils.isEmpty(number)) {
                // The blurred background is applied only when a non-empty number was passed.
                BlurBitmapHelper.setBlurredBackground(fragmentRoot, getContext(), AppHelper.getBlurredPhotoJson(number));
            }
        }
        // The dial button stays disabled until the dial pad reports non-empty input.
        setDialEnabled(false);
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A plain, non-sticky post, so only subscribers registered at this moment receive it.
        EventBus.getDefault().post(new ActivityResultData(0, 0, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the history or contact screen through
        // the back stack.
        setActionBarShow(false);
    }

    public void setListener() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getSupportFragmentManager().popBackStack();
            }
        });
        dialPad.setDialPadCallBack(new DialPadLayout.DialPadCallBack() {
            @Override
            public void onInputChanged(String number) {
                if (TextUtils.isEmpty(number)) {
                    setDialEnabled(false);
                } else {
                    setDialEnabled(true);
                }
            }
        });
        historyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new InCallHistoryFragment(), transferType);
            }
        });
        contactContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new InCallContactFragment(), transferType);
            }
        });
        dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingNumber = dialPad.getInputNumber();
                // The last argument is true only for transferType 0.
                InCallManager.getInstance().makeCallWithDialog(activity, pendingNumber, "", "", transferType == 0);
            }
        });
        dialButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pendingNumber = dialPad.getInputNumber();
                // A long press sends numbers that AppHelper.hasExtension rejects through the
                // prefix dialog; other numbers are dialled the same way as with a tap.
                if (!AppHelper.hasExtension(pendingNumber)) {
                    CallDialogHelper.showPrefixDialog(activity, pendingNumber, transferType == 0);
                } else {
                    InCallManager.getInstance().makeCallWithDialog(activity, pendingNumber, "", "", transferType == 0);
                }
                return true;
            }
        });
    }

    /**
     * Replaces the content of call_container and adds the step to the back stack, so popBackStack
     * in the opened screen returns here; the "type" key is what InCallHistoryFragment reads in
     * findView.
     */
    private void openFragment(Fragment fragment, int transtype) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", transtype);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.call_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void setDialEnabled(boolean enable) {
        dialButton.setEnabled(enable);
        // A disabled button is drawn at half opacity.
        dialButton.setAlpha(enable ? 1.0f : 0.5f);
    }
}
