package net.lucode.hackware.magicindicator.abs;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Stand-in for MagicIndicator's {@code IPagerNavigator}: what a {@link MagicIndicator} shows, told
 * of every move of the pages it follows.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Set in place on a {@link MagicIndicator}. */
    void onAttachToMagicIndicator();

    /** Taken off its {@link MagicIndicator}. */
    void onDetachFromMagicIndicator();

    /** The pages changed; rebuild. */
    void notifyDataSetChanged();
}
