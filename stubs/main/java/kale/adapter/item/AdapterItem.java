package kale.adapter.item;

import android.view.View;

/**
 * Stand-in for kale CommonAdapter's {@code AdapterItem}: one row of a list, which names its layout,
 * finds its views once and shows each item it is given.
 */
public interface AdapterItem<T> {

    /** The row's layout. */
    int getLayoutResId();

    /** Finds the row's views in the freshly inflated {@code root}. */
    void bindViews(View root);

    /** Sets the views up once, after {@link #bindViews}. */
    void setViews();

    /** Shows {@code t}, the item at {@code position}. */
    void handleData(T t, int position);
}
