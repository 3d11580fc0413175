package com.jaltalin.linkus.libs.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the wheel widget with item views by index, in the style of Android adapters: a
 * passed-in view may be reused instead of inflating a new one, and registered observers hear of
 * data changes.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @param contentView a view that may be reused
     * @param parent the wheelView parent
     * @return the wheel item view
     */
    public View getView(int index,View contentView, ViewGroup parent);

    /**
     * Gets a wheel item view that is not bound to an index.
     *  @param contentView a view that may be reused
     * @param parent The parent that this view will eventually be attached to
     * @return the wheel item view
     */
    public View getDropDownView(View contentView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
