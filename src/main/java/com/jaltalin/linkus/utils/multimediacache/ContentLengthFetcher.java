package com.jaltalin.linkus.utils.multimediacache;

import com.jaltalin.linkus.jni.AppSdk;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the PBX for the size of a file before it is cached.
 */
public class ContentLengthFetcher {
    private final CacheRequest request;

    public ContentLengthFetcher(CacheRequest request) {
        this.request = request;
    }

    /**
     * The PBX's download address of the request's file.
     */
    static String remoteUrl(CacheRequest request) {
        return AppSdk.getRecordingUrlBlock(request.id, request.kind, 0, 0, 0);
    }

    /**
     * The size in bytes, or -1 when the PBX does not tell it.
     */
    public long getContentLength() throws ProxyCacheException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(remoteUrl(request)).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new ProxyCacheException("HTTP " + code + " for " + request.id);
            }
            return connection.getContentLengthLong();
        } catch (IOException e) {
            throw new ProxyCacheException("No size for " + request.id, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
