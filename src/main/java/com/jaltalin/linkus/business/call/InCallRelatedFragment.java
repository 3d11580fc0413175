package com.jaltalin.linkus.business.call;

import android.view.View;

import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.base.BaseFragment;

/**
 * Base of the pickers opened over a call (transfer and add-party). It registers each picker with
 * InCallManager while attached, so the manager can pop it off the call screen once the picked
 * number is dialled.
 */
public abstract class InCallRelatedFragment extends BaseFragment {

    public InCallRelatedFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void findView(View view) {
        InCallManager.getInstance().addFragment(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        InCallManager.getInstance().removeFragment(getClass().getSimpleName());
    }
}
