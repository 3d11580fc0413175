package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Stand-in for MagicIndicator's {@code CommonNavigatorAdapter}: the titles and the indicator of a
 * {@code CommonNavigator}.
 */
public abstract class CommonNavigatorAdapter {

    private Runnable observer;

    public abstract int getCount();

    /** The title view of page {@code index}; it must be a View. */
    public abstract IMeasurablePagerTitleView getTitleView(Context context, int index);

    /** The indicator, a View, or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);

    /** Rebuilds the navigator showing this adapter. */
    public final void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    /** Set by the navigator that shows this adapter. */
    public final void setObserver(Runnable observer) {
        this.observer = observer;
    }
}
