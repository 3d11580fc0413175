package com.jaltalin.linkus.holder;

/**
 * Posted (sticky) when the connection to the PBX drops or comes back; only the type carries
 * meaning.
 */
public class ConnectionChangeEvent {
}
