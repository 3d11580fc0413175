package com.jaltalin.linkus.holder;

/**
 * Posted when a presence status or the current presence changes; only the type carries meaning.
 */
public class PresenceChangeEvent {
}
