/*
 * Immutable wrapper that carries a single int status.
 */
package com.jaltalin.linkus.holder;

public class StatusHolder {
    private int status;

    public StatusHolder(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
