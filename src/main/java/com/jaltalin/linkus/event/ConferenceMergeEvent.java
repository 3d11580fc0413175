package com.jaltalin.linkus.event;

/**
 * Posted when a pending multiparty call has been merged into a conference; only the type carries
 * meaning.
 */
public class ConferenceMergeEvent {
}
