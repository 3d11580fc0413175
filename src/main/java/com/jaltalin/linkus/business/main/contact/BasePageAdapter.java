package com.jaltalin.linkus.business.main.contact;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaltalin.linkus.libs.base.BaseTabFragment;

import java.util.List;

/**
 * Pages of a tab pager, one fragment per tab in list order; only the shown page is resumed.
 */
public class BasePageAdapter extends FragmentPagerAdapter {
    private final List<BaseTabFragment> fragments;

    public BasePageAdapter(FragmentManager fragmentManager, List<BaseTabFragment> fragments) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
