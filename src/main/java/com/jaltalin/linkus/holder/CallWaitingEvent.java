package com.jaltalin.linkus.holder;

/**
 * Posted when an incoming call waits behind the current one; only the type carries meaning.
 */
public class CallWaitingEvent {
}
