/*
 * Builds a tab strip inside a MagicIndicator, making one title view per string resource and one
 * line indicator under the selected title. A tap on a title first switches the page, through the
 * ViewPager if there is one or else through the FragmentContainerHelper, and then tells the
 * listener. Only a given ViewPager is bound to the indicator, so that swipes move the selection.
 * On the container path, nothing here moves the line except the handlePageSelected call made on a
 * tap.
 */
package com.jaltalin.linkus.libs.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.jaltalin.linkus.libs.R;
import com.jaltalin.linkus.libs.base.TypefaceTitleView;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Fills a {@link MagicIndicator} with tabs titled by string resources, the tabs sharing the width
 * with a line under the selected one. The indicator follows the pager when one is given, else the
 * container helper that switches the pages by hand.
 */
public final class IndicatorHelper {

    /** Told the index of a tab the user tapped. */
    public interface OnIndicatorSelectListener {
        void onIndicatorSelect(int index);
    }

    private IndicatorHelper() {
    }

    public static void initIndicator(Activity activity, MagicIndicator indicator, int[] titleResIds,
                                     OnIndicatorSelectListener listener, ViewPager viewPager) {
        // The short form passes no container helper and uses 15sp titles, so without a pager a tap
        // only reaches the listener.
        initIndicator(activity, indicator, titleResIds, listener, viewPager, null, 15);
    }

    public static void initIndicator(Activity activity, MagicIndicator indicator, int[] titleResIds,
                                     OnIndicatorSelectListener listener, ViewPager viewPager,
                                     FragmentContainerHelper containerHelper, int textSizeSp) {
        CommonNavigator navigator = new CommonNavigator(activity);
        // Adjust mode spreads the titles over the indicator's width instead of letting the strip
        // scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleResIds.length;
            }

            @Override
            public IMeasurablePagerTitleView getTitleView(Context context, int index) {
                TypefaceTitleView titleView = new TypefaceTitleView(context);
                titleView.setText(titleResIds[index]);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.text_sub_title));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.blue));
                // The pager wins when both are given; with neither, the tap only notifies the
                // listener, always after the page switch and with the same index.
                titleView.setOnClickListener(v -> {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    } else if (containerHelper != null) {
                        containerHelper.handlePageSelected(index, true);
                    }
                    if (listener != null) {
                        listener.onIndicatorSelect(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator line = new LinePagerIndicator(context);
                // The line is as wide as the title's text, not the whole tab.
                line.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                line.setColors(ContextCompat.getColor(context, R.color.blue));
                return line;
            }
        });
        indicator.setNavigator(navigator);
        // Binding forwards the pager's scroll and page changes to the indicator, which keeps the
        // line in step with swipes.
        if (viewPager != null) {
            ViewPagerHelper.bind(indicator, viewPager);
        }
    }
}
