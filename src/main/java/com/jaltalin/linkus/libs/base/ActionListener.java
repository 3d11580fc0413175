/*
 * Declares four callbacks named for hidden, refreshed, cleared and shown events.
 */
package com.jaltalin.linkus.libs.base;

public interface ActionListener {
    void onHidden();

    void onRefreshed();

    void onCleared();

    void onShown();
}
