/*
 * Has no fields, so every instance holds the same state.
 */
package com.jaltalin.linkus.holder;

public class IntArgHolder {

    public IntArgHolder(int arg) {
    }
}
