/*
 * Callback that receives a file and may fail with an IOException.
 */
package com.jaltalin.linkus.utils.multimediacache.q;

import java.io.File;
import java.io.IOException;

public interface FileCallback {
    void accept(File file) throws IOException;
}
