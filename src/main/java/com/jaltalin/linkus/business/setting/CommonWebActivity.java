/*
 * Shows a web page picked by an intent type in a WebView. It loads through a Sonic session when
 * one can be created and through plain loadUrl otherwise. beforeSetView chooses the URL and
 * creates the session and its client, and findView relies on both when it sets up the view and
 * starts loading. The WebViewClient sends resource requests and page-finish events to the session
 * client, and it records main-frame errors in loadFailed so that onPageFinished can pick the error
 * view or the content. The retry action reruns loadContent.
 */
package com.jaltalin.linkus.business.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.estech.emobile.R;
import com.github.nukc.stateview.StateView;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.jaltalin.linkus.business.setting.sonic.SonicJavascriptBridge;
import com.jaltalin.linkus.business.setting.sonic.SonicSessionClientImpl;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.extension.GdprDialog;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.widget.ProgressWebView;

public class CommonWebActivity extends ToolBarActivity {

    private ProgressWebView webView;
    private SonicSession sonicSession;
    /**
     * Set by main-frame errors and cleared when loadContent starts a load. onPageFinished reads
     * it to pick the error view or the content.
     */
    private boolean loadFailed = false;

    private String url = null;
    private SonicSessionClientImpl sessionClient = null;

    public CommonWebActivity() {
        super(R.layout.activity_common_web);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        // Titles reported by the page become the action bar title.
        webView.setCallBack((webView, title) -> setActionBarTitle(title));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug("vasSonic onPageFinished");
                // The Sonic client is told about the finished URL whether or not the load failed.
                if (sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
                if (loadFailed) {
                    showNetworkError();
                } else {
                    showDataView();
                }
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.debug("vasSonic onReceivedError isForMainFrame() = %b", request.isForMainFrame());
                // Only main-frame failures mark the page as failed, so a broken image or script
                // still lets the content show.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }

            @Override
            @TargetApi(21)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Forwards to the string-URL overload so both API levels answer from the same
                // Sonic lookup. A null result lets the WebView fetch the resource itself.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (sonicSession != null) {
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On API 23 and up, the request-based onReceivedError above sets the flag, so this
                // older callback only marks failure on lower versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }

                Logger.debug("vasSonic onReceivedError 废弃方法 ");
                loadFailed = true;
            }
        });
        settings.setJavaScriptEnabled(true);
        // Removes the searchBoxJavaBridge_ name that the system WebView registers on some older
        // Android versions.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        Intent intent = getIntent();
        // The load start time is stamped on the intent before the intent is handed to the bridge.
        // sessionClient is null here if session creation failed.
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        webView.addJavascriptInterface(new SonicJavascriptBridge(sessionClient, intent),"sonic");
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setSaveFormData(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private void loadContent() {
        // Cleared on every attempt, including retries, so an earlier failure does not force the
        // error view. With a session, binding the view and calling clientReady leaves the load to
        // Sonic; without one, url is loaded directly.
        loadFailed = false;
        if (sessionClient != null) {
            sessionClient.bindWebView(webView);
            sessionClient.clientReady();
            Logger.debug("vasSonic clientReady");
        } else {
            webView.loadUrl(url);
        }
    }

    private void setListener() {
        setRetryListener(CommonWebActivity.this::loadContent);
    }

    @Override
    public void beforeSetView() {
        // Type 2 gives the terms URL, 3 the free-trial URL and 1 the privacy policy URL. Any other
        // value leaves url null.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 2) {
            url = EditionConfig.getTermsUrl(this);
        } else if (type == 3) {
            url = EditionConfig.getFreeTrialUrl(this);
        } else if (type == 1) {
            url = GdprDialog.getInstance().getPrivacyPolicyUrl();
        }

        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        builder.setSupportLocalServer(true);
        sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
        // When createSession returns null, sessionClient stays null and loadContent falls back to
        // loadUrl.
        if (null != sonicSession) {
            sessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sessionClient);
        } else {
            Logger.debug("create session fail!");
        }
    }

    @Override
    public void findView() {
        webView = findViewById(R.id.web);
        initWebSettings();

        // StateView wraps the WebView so that the error state can take its place. The
        // network-error image and text are set before any load starts.
        stateView = StateView.inject(webView);
        setEmptyStateViewResId(R.drawable.default_page_network, R.string.nonetworktip_error);

        setListener();
        // With no network, the error view is shown and nothing loads. The retry listener set above
        // reruns loadContent.
        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            showNetworkError();
        } else {
            loadContent();
        }
    }

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the web history before closing the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // After destroy, nulling the field makes the client callbacks that check for null skip the
        // session.
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history and consumes the event. With no history it finishes the
        // activity and still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
