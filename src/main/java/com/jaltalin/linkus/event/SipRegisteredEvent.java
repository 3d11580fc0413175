package com.jaltalin.linkus.event;

/**
 * Posted (sticky) when the SIP account has registered successfully; only the type carries meaning.
 */
public class SipRegisteredEvent {
}
