/*
 * Fragment that inflates its view only once and hands the same view back on every later
 * onCreateView call.
 */
package com.jaltalin.linkus.libs.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public abstract class BaseTabFragment extends BaseFragment {
    private View cacheView;

    public BaseTabFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls skip inflation, and the cache lasts as long as this fragment instance.
        if (cacheView == null) {
            cacheView = super.onCreateView(inflater, container, savedInstanceState);
        }

        return cacheView;
    }
}
