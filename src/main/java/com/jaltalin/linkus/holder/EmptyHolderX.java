package com.jaltalin.linkus.holder;

/**
 * Has no fields or methods; instances differ only by type.
 */
public class EmptyHolderX {
}
