/*
 * FileCallback whose accept does nothing and never actually throws the declared IOException.
 */
package com.jaltalin.linkus.utils.multimediacache.q;

import java.io.File;
import java.io.IOException;

public class NoOpFileCallback implements FileCallback {
    @Override
    public void accept(File file) throws IOException {
        // nothing to do
    }
}
