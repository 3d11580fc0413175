/*
 * Hosts the forward-target picker and returns the chosen SortModel to its caller. It starts with
 * the recent-contact fragment and adds a search fragment over it when the toolbar search icon is
 * pressed. Both fragments report clicks to itemClick, which puts the item in the result intent
 * under "data" and finishes. backStackCount mirrors the number of fragment transactions added, and
 * both back handling and the refresh in onResume depend on it.
 */
package com.jaltalin.linkus.im.business.forward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.estech.emobile.R;
import com.jaltalin.linkus.im.api.ItemClickListener;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;

public class ForwardImActivity extends ToolBarActivity {

    private FragmentManager fragmentManager = null;
    private ForwardContactFragment forwardContactFragment;
    private ForwardSearchFragment forwardSearchFragment;
    /**
     * Incremented once per added fragment transaction and decremented once per pop. A value of 1
     * means only the contact fragment is in place.
     */
    private int backStackCount = 0;

    public ForwardImActivity() {
        super(R.layout.activity_im_forward, R.string.im_contact_select);
    }

    @Override
    public void findView() {
        fragmentManager = getSupportFragmentManager();

        jumpForwardContactFragment();

        setRightIv(R.drawable.ic_toolbar_search, view -> {
            jumpForwardSearchFragment();
        });
    }

    private void jumpForwardContactFragment() {
        forwardContactFragment = new ForwardContactFragment();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_layout, forwardContactFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        forwardContactFragment.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(SortModel item) {
                itemClick(item);
            }

            @Override
            public void onItemLongClick(SortModel item) {

            }
        });

        backStackCount++;
    }

    private void jumpForwardSearchFragment() {
        forwardSearchFragment = new ForwardSearchFragment();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_layout, forwardSearchFragment);
        transaction.addToBackStack(null);
        // The hide is recorded in the back-stack entry, so popping it shows the contacts again.
        // Each press of the search icon adds another search fragment and another entry.
        transaction.hide(forwardContactFragment);
        transaction.commit();

        forwardSearchFragment.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(SortModel item) {
                itemClick(item);
            }

            @Override
            public void onItemLongClick(SortModel item) {

            }
        });

        backStackCount++;
    }

    private void itemClick(SortModel sortModel) {
        // Extension items (type 0) with an empty IM id are rejected with a toast, and the picker
        // stays open instead of returning them.
        if (sortModel.getItemType() == 0){
            ExtensionModel extensionModel = (ExtensionModel) sortModel.getObject();
            if (TextUtils.isEmpty(extensionModel.getImId())) {
                showToast(R.string.im_chat_support);
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("data", sortModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first entry, which holds the contact fragment, is never popped: at a count of 1 the
        // activity finishes rather than leaving the container empty. With contacts plus one search
        // fragment, back pops to the contacts and the count drops from 2 to 1.
        if (backStackCount > 1) {
            fragmentManager.popBackStack();
            backStackCount--;
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (backStackCount == 1) {
            if (forwardContactFragment != null && !forwardContactFragment.isHidden()) {
                forwardContactFragment.initData();
            }
        }
    }

    /**
     * context must be an Activity, because the result is delivered through
     * Activity.startActivityForResult; any other Context fails the cast.
     */
    public static void startActivityForResult(Context context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ForwardImActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
