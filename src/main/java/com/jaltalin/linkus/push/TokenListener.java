/*
 * Receives a push token together with the vendor name it was dispatched under.
 */
package com.jaltalin.linkus.push;

public interface TokenListener {

    void onToken(String from, String token);

}
