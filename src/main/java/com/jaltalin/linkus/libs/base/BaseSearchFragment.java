/*
 * Fragment version of the search screen. findView wires the indicator and pager found in the
 * layout, then calls setListener, which attaches a text watcher to the search bar whose id the
 * subclass supplies. Subclasses may override setListener to attach other listeners.
 */
package com.jaltalin.linkus.libs.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jaltalin.linkus.libs.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class BaseSearchFragment extends BaseFragment {

    protected ViewPager viewPager;

    public BaseSearchFragment() {
        super(R.layout.activity_base_search);
    }

    @Override
    public void findView(View view) {
        MagicIndicator indicator = view.findViewById(R.id.magic_indicator);
        // Any layout given to the other constructor must also contain these two ids, or
        // findViewById returns null.
        viewPager = view.findViewById(R.id.view_pager);
        setupIndicator(indicator, viewPager);
        setListener();
    }

    protected void setListener() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The offsets are always passed as 0; only the text itself carries meaning.
                onSearchTextChanged(s, 0, 0, 0);
            }
        };
        setSearchBar(getSearchBarId(), null, textWatcher);
    }

    /**
     * Lets a subclass use a layout other than the default search layout.
     */
    public BaseSearchFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    public abstract void setupIndicator(MagicIndicator indicator, ViewPager viewPager);

    public abstract void onSearchTextChanged(CharSequence s, int start, int before, int count);

    protected abstract int getSearchBarId();
}
