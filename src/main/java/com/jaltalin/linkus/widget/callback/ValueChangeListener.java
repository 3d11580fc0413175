/*
 * Callback that receives a newly selected integer value.
 */
package com.jaltalin.linkus.widget.callback;

public interface ValueChangeListener {

    void onValueChanged(int selectedValue);
}
