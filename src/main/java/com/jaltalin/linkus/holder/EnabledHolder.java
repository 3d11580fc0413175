/*
 * Immutable wrapper that carries a single boolean enabled state.
 */
package com.jaltalin.linkus.holder;

public class EnabledHolder {

    private boolean enabled = false;

    public EnabledHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
