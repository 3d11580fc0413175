/*
 * Interface with no methods; PushHandler implements it.
 */
package com.jaltalin.linkus.push;

public interface PushProcessor {
}
