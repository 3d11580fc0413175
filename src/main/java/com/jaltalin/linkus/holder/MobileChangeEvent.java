package com.jaltalin.linkus.holder;

/**
 * Posted when the phone's own contacts change; only the type carries meaning.
 */
public class MobileChangeEvent {
}
