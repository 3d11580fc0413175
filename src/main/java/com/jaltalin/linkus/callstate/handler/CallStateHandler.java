/*
 * Single-method contract each call-state handler implements, typed by its event model.
 */
package com.jaltalin.linkus.callstate.handler;

public interface CallStateHandler<T> {
     void handle(T model);
}
