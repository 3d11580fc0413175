package com.jaltalin.linkus.stub.device;

import android.nfc.tech.TagTechnology;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

/**
 * Robolectric shadow of the tag technologies' common base (android.nfc.tech.BasicTagTechnology),
 * standing in for the NFC service the platform reaches through the tag: connect, close and raw
 * transceive go to the {@link NfcTag} the tag belongs to.
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class ShadowTagTechnology {

    @RealObject
    private TagTechnology real;
    private boolean connected;

    @Implementation
    protected void connect() throws IOException {
        NfcTag tag = NfcTag.of(real.getTag());
        if (tag == null) {
            throw new IOException("Tag is out of date");
        }
        tag.connect();
        connected = true;
    }

    @Implementation
    protected void reconnect() throws IOException {
        connect();
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected void close() {
        connected = false;
    }

    @Implementation
    protected byte[] transceive(byte[] data, boolean raw) throws IOException {
        if (!connected) {
            throw new IllegalStateException("Call connect() first!");
        }
        return NfcTag.of(real.getTag()).transceive(data);
    }
}
