package com.jaltalin.linkus.holder;

/**
 * Posted (sticky) when the user's permission to view call recordings changes; only the type
 * carries meaning.
 */
public class ViewRecordEvent {
}
