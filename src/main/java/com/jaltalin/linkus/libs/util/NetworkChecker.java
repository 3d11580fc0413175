/*
 * Probes HTTP reachability and only logs the outcome. Both public checks run a blocking GET
 * through fetchUrlResponse with one retry and 2000 ms connect and read timeouts, then log whether
 * it succeeded. Nothing is returned, so callers can learn the result only from the log.
 */
package com.jaltalin.linkus.libs.util;

import com.jaltalin.linkus.libs.e.logging.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.nohttp.rest.SyncRequestExecutor;

import javax.net.ssl.SSLContext;

public class NetworkChecker {

    /**
     * Builds a network-only GET that bypasses the cache and blocks the calling thread until it
     * finishes. When SslUtils supplies a context, its socket factory and hostname verifier replace
     * the defaults on this request.
     */
    private static Response<String> fetchUrlResponse(String url, int retry, int connTimeout, int readTimeout) {
        StringRequest request = new StringRequest(url, RequestMethod.GET);
        SSLContext sslContext = SslUtils.getSslContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
            request.setHostnameVerifier(SslUtils.getHostnameVerifier());
        }
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.setRetryCount(retry);
        request.setConnectTimeout(connTimeout);
        request.setReadTimeout(readTimeout);
        return SyncRequestExecutor.INSTANCE.execute(request);
    }

    public static void checkLcsConnection(String url) {
        long startTime = System.currentTimeMillis();
        // costTime measures the whole blocking call, including any retry.
        Response<String> netWorkResponse = fetchUrlResponse(url, 1, 2000, 2000);
        long costTime = System.currentTimeMillis() - startTime;
        Logger.log("isLCSConnect isSucceed:" + netWorkResponse.isSucceed() + " costTime:" + costTime);
    }

    public static void checkNetworkConnected() {
        String url = "http://captive.apple.com/hotspot-detect.html";
        Response<String> response = fetchUrlResponse(url, 1, 2000, 2000);
        Logger.log("isNetworkConnected isSucceed:" + response.isSucceed());
    }


}
