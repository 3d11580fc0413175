package com.jaltalin.linkus.holder;

/**
 * Posted when the number typed on the dial pad should be cleared: after calling out (sticky) and
 * on Back; only the type carries meaning.
 */
public class ClearNumberEvent {
}
