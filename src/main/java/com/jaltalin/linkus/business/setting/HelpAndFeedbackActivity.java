/*
 * Shows the help site in a web view and offers a way into the bug report screen. beforeSetView
 * picks the page address from locale, dark mode, edition and an optional system property, then
 * tries to create a Sonic session and bind a session client to it. setupWebView then configures
 * the web view, which either hands itself to that client or loads the address directly when no
 * session exists. A title callback records each page in pageTitles, and back presses pop that map
 * alongside web history so the toolbar shows the previous page's title. onDestroy releases the
 * session.
 */
package com.jaltalin.linkus.business.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.estech.emobile.R;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.jaltalin.linkus.business.setting.bugreport.SettingBugReportActivity;
import com.jaltalin.linkus.business.setting.sonic.SonicJavascriptBridge;
import com.jaltalin.linkus.business.setting.sonic.SonicSessionClientImpl;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.extension.AccountManager;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.ProgressWebView;
import com.jaltalin.linkus.model.AccountModel;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HelpAndFeedbackActivity extends ToolBarActivity {
    private ProgressWebView webView;
    private String url;
    /**
     * Null when createSession fails, and again after onDestroy; each use checks for null first.
     */
    private SonicSession sonicSession;
    /**
     * Insertion order follows the pages as they were last titled, and the last entry is the
     * current page. A url that is already present is removed before it is put again, so it moves
     * to the end.
     */
    private LinkedHashMap<String, String> pageTitles = new LinkedHashMap<>();
    /**
     * Set only when a session was created, so null here selects the plain loadUrl path in
     * setupWebView.
     */
    private SonicSessionClientImpl sessionClient = null;

    public HelpAndFeedbackActivity() {
        super(R.layout.activity_help_and_feedback, R.string.feedback_help);
    }

    private void updateActionBarTitle(String title) {
        if (title != null && title.startsWith("https://")) {
            setActionBarTitle(R.string.feedback_help);
        } else {
            setActionBarTitle(title);
        }
    }

    /**
     * Steps web history back once, drops the current page's entry, then shows the title of the
     * entry now last. Example: with {start: Help, faq: FAQ}, going back removes faq and shows
     * Help. If the map empties, the default help title is used.
     */
    private void navigateBack() {
        webView.goBack();
        Map.Entry<String, String> lastEntry = lastEntry(pageTitles);
        if (lastEntry != null) {
            pageTitles.remove(lastEntry.getKey());
        }
        lastEntry = lastEntry(pageTitles);
        updateActionBarTitle(lastEntry == null ? getString(R.string.feedback_help) : lastEntry.getValue());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webViewSetting = webView.getSettings();
        // Each reported title is recorded and shown in the toolbar at once.
        webView.setCallBack((url, title) -> {
            pageTitles.remove(url);
            pageTitles.put(url, title);
            updateActionBarTitle(title);
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Page-finished events reach the session client only while a session exists.
                if (null != sonicSession) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The request-object overload delegates to the string overload, so both callback
                // forms share one lookup.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A null return lets the web view fetch the resource itself; with a session, the
                // client's requestResource supplies the response instead.
                if (null != sonicSession) {
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }
        });

        webViewSetting.setJavaScriptEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        Intent intent = getIntent();
        // Stamps the load start time on the launch intent before that intent is handed to the
        // bridge, together with sessionClient, which may be null.
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        webView.addJavascriptInterface(new SonicJavascriptBridge(sessionClient, intent), "sonic");
        webViewSetting.setAllowFileAccess(true);
        webViewSetting.setAllowContentAccess(true);
        webViewSetting.setDatabaseEnabled(true);
        webViewSetting.setDomStorageEnabled(true);
        webViewSetting.setAppCacheEnabled(true);
        webViewSetting.setSaveFormData(false);
        webViewSetting.setUseWideViewPort(true);
        webViewSetting.setLoadWithOverviewMode(true);

        // webview is ready now, just tell session client to bind
        if (null != sessionClient) {
            sessionClient.bindWebView(webView);
            sessionClient.clientReady();
        } else { // default mode
            // With no session, the web view loads the chosen address itself.
            webView.loadUrl(url);
        }
    }

    /**
     * Takes the first configured locale on Android N and later, and the single legacy locale
     * before that. A language of "zh" gives true, "en" gives false.
     */
    private boolean isChineseLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        return locale.getLanguage().endsWith("zh");
    }

    @Override
    public void beforeSetView() {
        if (isChineseLocale()) {
            url = DeviceUtils.isDarkMode(this) ? "https://help.vendor.example/zh-cn/linkus_client_mobile/?mode=dark&system=android" : "https://help.vendor.example/zh-cn/linkus_client_mobile/?mode=normal&system=android";
        } else {
            url = DeviceUtils.isDarkMode(this) ? "https://help.vendor.example/en/linkus_client_mobile/?mode=dark&system=android" : "https://help.vendor.example/en/linkus_client_mobile/?mode=normal&system=android";
        }
        // This edition check runs after the locale choice, so it overrides it.
        if (EditionConfig.isEdition4()) {
            url = "https://www.service.partner.example/help";
        }
        // The system property app.help.site, when set, serves the same page from another site
        // (e.g. a stand-in on this machine).
        String helpSite = System.getProperty("app.help.site");
        if (!TextUtils.isEmpty(helpSite)) {
            url = helpSite + url.substring(url.indexOf('/', "https://".length()));
        }
        SonicSessionConfig config = new SonicSessionConfig.Builder()
                .setSupportLocalServer(true).build();

        // The session is keyed by the final url, so any override above must already be applied.
        sonicSession = SonicEngine.getInstance().createSession(url, config);

        // Binding the client here is what later makes setupWebView take the session path.
        if (null != sonicSession) {
            sonicSession.bindClient(sessionClient = new SonicSessionClientImpl());
        } else {
            Logger.log("create session fail!");
        }
    }

    @Override
    public void findView() {
        webView = (ProgressWebView) findViewById(R.id.pWebView);
        // setupWebView uses url and sessionClient, both of which beforeSetView must already have
        // set.
        setupWebView();

        String title = getString(R.string.feedback_help);
        // Seeding the start page means the map still holds an entry after the user backs out of
        // every later page.
        pageTitles.put(url, title);
    }

    @Override
    public void onBackPressed() {
        // Back first walks web history; only with no history left does it close the screen.
        if (webView.canGoBack()) {
            navigateBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true when the key was used for navigation; otherwise it finishes and still
            // passes the event to super.
            if (webView.canGoBack()) {
                navigateBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void reportBugs(View view) {
        // Forwards the email and data extras from the launch intent; both are absent when
        // startFromAccount found no account.
        SettingBugReportActivity.startWithCredentials(this, getIntent().getStringExtra("email"), getIntent().getStringExtra("data"));
    }

    public static void startWithEmailAndData(Context context, String email, String data) {
        Intent intent = new Intent(context, HelpAndFeedbackActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    public static void startFromAccount(Context context) {
        Intent intent = new Intent(context, HelpAndFeedbackActivity.class);
        AccountModel account = AccountManager.getInstance().getAccount();
        // With no logged-in account, the intent carries no extras.
        if (account != null) {
            intent.putExtra("email", account.getLoginName());
            intent.putExtra("data", account.getPbxidentify());
        }
        context.startActivity(intent);
    }

    /**
     * Returns the last entry by walking the whole entry set, which is linear in map size, and
     * returns null for an empty map.
     */
    private <K, V> Map.Entry<K, V> lastEntry(LinkedHashMap<K, V> map) {
        Map.Entry<K, V> lastEntry = null;
        Set<Map.Entry<K, V>> entrySet = map.entrySet();
        for (Map.Entry<K, V> entry : entrySet) {
            lastEntry = entry;
        }
        return lastEntry;
    }
}
