package com.jaltalin.linkus.holder;

/**
 * Posted when a list under the dial pad is touched or scrolled, so the dial pad hides; only the
 * type carries meaning.
 */
public class ToggleDialPadEvent {
}
