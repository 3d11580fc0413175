package com.jaltalin.linkus.holder;

/**
 * Posted when the audio route of the current call changes or is reset; only the type carries
 * meaning.
 */
public class AudioRouteEvent {
}
