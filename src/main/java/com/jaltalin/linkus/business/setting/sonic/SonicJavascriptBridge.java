package com.jaltalin.linkus.business.setting.sonic;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;

/**
 * The "sonic" object that the web pages' scripts see: it reports when the page was asked for, from
 * the "clickTime" and "loadUrlTime" extras of the page's intent (-1 when not set).
 */
public class SonicJavascriptBridge {
    private final Intent intent;

    /**
     * The page's session client (null without a session) takes no part in what the bridge tells.
     */
    public SonicJavascriptBridge(SonicSessionClientImpl sessionClient, Intent intent) {
        this.intent = intent;
    }

    @JavascriptInterface
    public String getPerformance() {
        JSONObject result = new JSONObject();
        result.put("clickTime", intent.getLongExtra("clickTime", -1));
        result.put("loadUrlTime", intent.getLongExtra("loadUrlTime", -1));
        return result.toJSONString();
    }
}
