package com.jaltalin.linkus.libs.util;

import b.g.a.y.a_2;
import b.g.a.y.c_2;

import com.jaltalin.linkus.libs.e.logging.Logger;

import javax.net.ssl.SSLContext;

public class NetworkChecker {

    private static b.g.a.y.e_2<String> fetchUrlResponse(String url, int retry, int connTimeout, int readTimeout) {
        b.g.a.y.g request = new b.g.a.y.g(url, b.g.a.p.GET);
        SSLContext sslContext = SslUtils.getSslContext();
        // Without an SSL context, the request keeps its default socket factory and trust manager.
        if (sslContext != null) {
            request.a(sslContext.getSocketFactory());
            request.a(SslUtils.getHostnameVerifier());
        }
        request.a(a_2.ONLY_REQUEST_NETWORK);
        request.c(retry);
        ((c_2) request).a(connTimeout);
        ((c_2) request).b(readTimeout);
        return b.g.a.y.h.INSTANCE.a(request);
    }

    public static void checkLcsConnection(String url) {
        long startTime = System.currentTimeMillis();
        // One retry with 2000 ms connect and read timeouts. costTime is wall-clock time and
        // includes the retry.
        b.g.a.y.e_2<String> netWorkResponse = fetchUrlResponse(url, 1, 2000, 2000);
        long costTime = System.currentTimeMillis() - startTime;
        // The outcome is only logged; callers get nothing back.
        Logger.log("isLCSConnect isSucceed:" + netWorkResponse.a() + " costTime:" + costTime);
    }

    public static void checkNetworkConnected() {
        String url = "http://captive.apple.com/hotspot-detect.html";
        b.g.a.y.e_2<String> response = fetchUrlResponse(url, 1, 2000, 2000);
        Logger.log("isNetworkConnected isSucceed:" + response.a());
    }


}
