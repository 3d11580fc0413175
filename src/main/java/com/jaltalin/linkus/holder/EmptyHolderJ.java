/*
 * Type with no members; only its class identity distinguishes it.
 */
package com.jaltalin.linkus.holder;

public class EmptyHolderJ {
}
