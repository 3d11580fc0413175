/*
 * Immutable pair of ints, returned in constructor order.
 */
package com.jaltalin.linkus.holder;

public class IntPairHolder {

    private int first;
    private int second;

    public IntPairHolder(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
