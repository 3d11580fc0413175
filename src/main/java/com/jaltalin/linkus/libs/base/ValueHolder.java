package com.jaltalin.linkus.libs.base;

/**
 * Holds one value of type V in which null means empty, so both clear and setValue(null) make
 * hasValue false.
 */
public abstract class ValueHolder<V> {
    private V value;

    public void setValue(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }

    public boolean hasValue() {
        return value != null;
    }

    public void clear() {
        value = null;
    }
}
