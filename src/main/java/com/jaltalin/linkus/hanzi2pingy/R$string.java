/*
 * Holds a generated integer resource identifier for the application name string.
 */
package com.jaltalin.linkus.hanzi2pingy;

public final class R$string {
   public static final int app_name = 2131886122;

   private R$string() {
   }
}
