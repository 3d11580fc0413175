/*
 * Holds a reference to one prefix-detail settings fragment, so it keeps that fragment reachable
 * for as long as the holder lives.
 */
package com.jaltalin.linkus.holder;

import com.jaltalin.linkus.business.setting.SettingPrefixDetailFragment;

public class PrefixFragmentHolder {

    private SettingPrefixDetailFragment fragment;

    public PrefixFragmentHolder(SettingPrefixDetailFragment fragmentHolder) {
        this.fragment = fragmentHolder;
    }


    public SettingPrefixDetailFragment getFragment() {
        return fragment;
    }
}
