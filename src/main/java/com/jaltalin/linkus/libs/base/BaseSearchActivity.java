/*
 * Base activity for search screens. Its fixed layout holds a MagicIndicator and a ViewPager, which
 * subclasses wire up in setupIndicator. The toolbar's search input forwards each edit to
 * onSearchTextChanged.
 */
package com.jaltalin.linkus.libs.base;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.viewpager.widget.ViewPager;

import com.jaltalin.linkus.libs.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class BaseSearchActivity extends ToolBarActivity {
    protected ViewPager viewPager;

    public BaseSearchActivity() {
        // Passing true shows the action bar, which carries the search input.
        super(R.layout.activity_base_search, true);
    }

    @Override
    public void findView() {
        MagicIndicator indicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        setupIndicator(indicator, viewPager);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the final text is forwarded; start, before and count are always 0, so
                // subclasses must not rely on them.
                onSearchTextChanged(s, 0, 0, 0);
            }
        };
        // No editor-action listener is passed, so only text changes reach the subclass.
        setSearchBar(null, textWatcher);
    }

    public abstract void setupIndicator(MagicIndicator indicator, ViewPager viewPager);

    public abstract void onSearchTextChanged(CharSequence s, int start, int before, int count);
}
