package kale.adapter.c;

import kale.adapter.item.AdapterItem;

/**
 * Stand-in for kale CommonAdapter's {@code AdapterItem} under its obfuscated name {@code kale.adapter.c.a_2},
 * which one row class implements.
 */
public interface a_2<T> extends AdapterItem<T> {
}
