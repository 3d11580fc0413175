/*
 * Generic interface that declares no methods.
 */
package com.jaltalin.linkus.libs.base;

public interface Callback<T> {
}
