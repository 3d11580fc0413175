package com.jaltalin.linkus.business;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.util.ObjectsCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.github.nukc.stateview.StateView;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.ActivityInitializer;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.SslUtils;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.ResultModel;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.download.SimpleDownloadListener;
import com.yanzhenjie.nohttp.download.SyncDownloadExecutor;

import java.io.File;

import javax.net.ssl.SSLContext;

public class GdPrActivity extends ToolBarActivity {
    /**
     * Read from the "type" extra: 1 shows the agree and refuse buttons and blocks back, 0 lets
     * back close the screen, and -1 is the value when no extra was given.
     */
    private int type = -1;
    private WebView webView;
    private TextView gdprTitleView;
    private LinearLayout buttonLayout;
    private Button agreeButton;
    /**
     * Written by the background task in loadData, including from inside the download listener; it
     * stays empty when no page could be fetched, which onPostExecute treats as a failure.
     */
    private String htmlUrl;
    /**
     * From the "IS409" extra; when true, agreeing neither saves the shown flag nor restarts at
     * WelcomeActivity.
     */
    private boolean is409;
    private WebViewClient webViewClient = new WebViewClient() {
        // The agree button is re-enabled here because showNetworkError disables it; the buttons
        // appear only for type 1, and only after a page has finished loading.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.info("onPageFinished url:%s", url);
            if (type == 1) {
                buttonLayout.setVisibility(View.VISIBLE);
            } else {
                buttonLayout.setVisibility(View.GONE);
            }
            agreeButton.setEnabled(true);
            showDataView();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.info("onPageStarted");
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.info("onReceivedError errorcode:%d, error:%s", error.getErrorCode(), error.getDescription());
        }
    };

    public GdPrActivity() {
        super(R.layout.activity_gd_pr, R.string.setting_ppa);
    }

    @Override
    public void findView() {
        // With type 1 the back arrow and the confirm-time title are hidden below.
        type = getIntent().getIntExtra("type", -1);
        is409 = getIntent().getBooleanExtra("IS409", false);
        webView = findViewById(R.id.wv_content);
        gdprTitleView = findViewById(R.id.tv_gdpr_title);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(webViewClient);
        buttonLayout = findViewById(R.id.ll_btn);
        agreeButton = findViewById(R.id.btn_agree);
        if (type == 1) {
            showBack(false);
            gdprTitleView.setVisibility(View.GONE);
        }

        // The state view wraps the WebView, so the loading, retry and data states replace the page
        // in place.
        stateView = StateView.inject(webView);
        setEmptyStateViewResId(R.drawable.default_page_error, R.string.nonetworktip_error);
        setListener();
        loadData();
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when type is 0; with type 1 or the default -1 the press is
        // swallowed, so the user has to agree or refuse.
        if (type == 0) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    private void loadData() {

        // The buttons are hidden and the loading state is shown before any check, so a reload from
        // the error view starts from the same blank state.
        buttonLayout.setVisibility(View.GONE);
        showLoadingView();

        if (!NetworkUtil2.isNetworkAvailable(this)) {
            showNetworkError();
            return;
        }

        // The confirm-time header is fetched only for P-series logins, whether the login comes
        // from LoginManager or from the LoginResultModel in the "data" extra.
        if (LoginManager.isPSeriesLogin() || isPSeriesFromIntent()) {
            showGdprConfirmTime(type);
        } else {
            gdprTitleView.setVisibility(View.GONE);
        }

        new AsyncTaskCompat<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                int ret = -1;
                htmlUrl = "";
                boolean isDarkMode = DeviceUtils.isDarkMode(activity);
                String mode = isDarkMode ? "dark" : "light";

                // Both conditions must hold for the download path; a P-series login in the default
                // edition still uses the native block in the else branch.
                if (!EditionConfig.isDefaultEdition() && (LoginManager.isPSeriesLogin() || isPSeriesFromIntent())) {

                    String privacypolicyUrl = AppSdk.getPSeriesGdprUrl();
                    if (!TextUtils.isEmpty(privacypolicyUrl)) {
                        String fileName = "privacypolicy.html";
                        // The old copy is deleted first, so a failed download leaves no earlier
                        // file behind and htmlUrl stays empty.
                        FileUtils.deletePath(StoragePaths.getAppRootDir() + "/" + fileName);

                        DownloadRequest downloadFile = new DownloadRequest(privacypolicyUrl,
                                RequestMethod.GET,
                                StoragePaths.getAppRootDir(),
                                fileName,
                                false, true);

                        try {
                            SSLContext sslContext = SslUtils.getSslContext();
                            if (sslContext != null) {
                                downloadFile.setSSLSocketFactory(sslContext.getSocketFactory());//设置证书
                                downloadFile.setHostnameVerifier(SslUtils.getHostnameVerifier());
                            }

                            // SyncDownloadExecutor runs the download on this background thread, so
                            // onFinish has set htmlUrl, or the error callback has fired, by the
                            // time doInBackground returns.
                            SyncDownloadExecutor downloadManager = SyncDownloadExecutor.INSTANCE;

                            downloadManager.execute(0, downloadFile, new SimpleDownloadListener() {
                                @Override
                                public void onProgress(int what, int progress, long fileSize, long speed) {

                                }

                                @Override
                                public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long totalSize) {

                                }

                                @Override
                                public void onFinish(int what, String filePath) {
                                    Logger.debug("onFinish filePath=%s", filePath);
                                    if (DeviceUtils.isDarkMode(activity)) {
                                        // The regex matches the literal "{mode}" placeholder in
                                        // the downloaded page and puts "dark-mode" in its place
                                        // before the page is loaded.
                                        FileUtils.replaceTextInFile(new File(StoragePaths.getAppRootDir() + "/" + fileName), "\\{mode\\}", "dark-mode");
                                    }
                                    htmlUrl = "file:///" + StoragePaths.getAppRootDir() + "/privacypolicy.html";
                                }

                                @Override
                                public void onDownloadError(int what, Exception exception) {
                                    super.onDownloadError(what, exception);
                                    Logger.error(exception, "onDownloadError");
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String language = ActivityInitializer.getLanguage();

                    int time = 0;
                    // Up to 10 attempts, stopping at the first 0. For example, results -1, -1, 0
                    // leave ret at 0 after three calls, while ten failures leave ret non-zero and
                    // htmlUrl empty.
                    while (ret != 0 && time < 10) {
                        ret = AppSdk.getPrivatePolicyBlock(language, mode);
                        time++;
                    }

                    if (ret == 0) {
                        //成功
                        File htmlPath = new File(StoragePaths.getAppRootDir() + "/privacypolicy.html");
                        Logger.debug("htmlPath ==>> " + htmlPath.getAbsolutePath());
                        // A success code alone is not enough: the file must also exist, or htmlUrl
                        // stays empty and the error view is shown.
                        if (htmlPath.exists()) {
                            htmlUrl = "file:///" + StoragePaths.getAppRootDir() + "/privacypolicy.html";
                        }
                    }
                }
                Logger.debug("htmlUrl == " + htmlUrl);

                return htmlUrl;
            }

            @Override
            protected void onPostExecute(String url) {
                super.onPostExecute(url);
                if (!TextUtils.isEmpty(url)) {

                    // The download branch never runs in the default edition, so dark mode for the
                    // natively fetched page is applied only here, on the main thread, after the
                    // file has been written.
                    if (EditionConfig.isDefaultEdition()) {
                        //深色处理
                        if (DeviceUtils.isDarkMode(activity)) {
                            FileUtils.replaceTextInFile(new File(StoragePaths.getAppRootDir() + "/privacypolicy.html"), "\\{mode\\}", "dark-mode");
                        }
                    }
                    webView.loadUrl(url);

                } else {
                    showNetworkError();
                    Logger.info("LoadGDPR fail!!!");
                }
            }
        }.executeParallel();
    }

    public void setListener() {
        findViewById(R.id.btn_refuse).setOnClickListener(v -> {
            Logger.info("拒绝 GDPR协议");
            // Refusing is handed entirely to DisagreeGdprTask with this activity.
            new DisagreeGdprTask(this).executeParallel();
        });
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens when isNetworkConnected returns false.
                if (!isNetworkConnected()) return;

                showProgressDialog(R.string.public_saving, true);
                Logger.info("同意 GDPR协议");

                new AsyncTaskCompat<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... voids) {
                        int ret = 1;
                        int time = 0;
                        // The silence flag is 1 for a P-series login from either source and 0
                        // otherwise.
                        int evenSilence = LoginManager.isPSeriesLogin() || isPSeriesFromIntent() ? 1 : 0;

                        // Up to 3 attempts, stopping at the first 0; any other final value is only
                        // logged, leaving the screen open with the progress dialog closed.
                        while (ret != 0 && time < 3) {
                            ret = AppSdk.agreePolicy("privacypolicy", "privacypolicy", evenSilence);
                            time++;
                        }
                        return ret;
                    }

                    @Override
                    protected void onPostExecute(Integer ret) {
                        super.onPostExecute(ret);
                        closeProgressDialog();
                        if (ret == 0) {
                            finishAgreement();
                        } else {
                            Logger.info("同意 GDPR协议 失败 error code=%d", ret);
                        }
                    }
                }.executeParallel();
            }
        });
    }

    @Override
    public void showNetworkError() {

        // For type 1 the buttons stay visible but agree is disabled, so only refuse works until a
        // reload succeeds and onPageFinished re-enables it.
        if (type == 1) {
            buttonLayout.setVisibility(View.VISIBLE);
            agreeButton.setEnabled(false);
        }

        gdprTitleView.setVisibility(View.GONE);

        // The retry view's children are reached by position 1, 2 and 3 as icon, title and reload
        // button, so this depends on that layout's child order.
        ViewGroup stateErrorView = (ViewGroup) stateView.showRetry();
        ImageView icon = (ImageView) stateErrorView.getChildAt(1);
        TextView titleView = (TextView) stateErrorView.getChildAt(2);
        TextView reloadsBtn = (TextView) stateErrorView.getChildAt(3);
        icon.setImageResource(R.drawable.default_page_error);
        titleView.setText(R.string.login_gdpr_failedfetch);
        reloadsBtn.setText(R.string.public_reload);
        reloadsBtn.setBackgroundResource(R.drawable.selector_button_blue);
        // Reload runs loadData again after 400 ms, posted on the WebView.
        reloadsBtn.setOnClickListener(v -> webView.postDelayed(() -> loadData(), 400));
    }

    public static void start(Context context, int type, boolean is409) {
        Intent intent = createIntent(context, type, is409);
        context.startActivity(intent);
    }

    private void finishAgreement() {

        //本地数据保存 showPrivacyPolicy  事务
        markPolicyShown();

        // WelcomeActivity is started in a cleared new task only when the app's startup flag is not
        // set and the screen was not opened with IS409; in every case this screen then finishes.
        if (!App.getInstance().isStartupFlag() && !is409) {
            Intent intent = new Intent(activity, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        finish();
    }

    /**
     * True only when the "data" extra holds a p_series login whose supportMultiCall is above 3;
     * for example 4 gives true and 3 gives false, and a missing extra gives false.
     */
    final boolean isPSeriesMultiCall() {
        LoginResultModel loginResultModel = (LoginResultModel) getIntent().getSerializableExtra("data");
        if (loginResultModel != null) {
            if (ObjectsCompat.equals("p_series", loginResultModel.getServerType())) {
                return loginResultModel.getSupportMultiCall() > 3;
            }
        }
        return false;
    }

    /**
     * Checks the LoginResultModel passed in the "data" extra, separate from the login saved in
     * LoginManager, and logs it as JSON.
     */
    private boolean isPSeriesFromIntent() {
        LoginResultModel loginResultModel = (LoginResultModel) getIntent().getSerializableExtra("data");
        Logger.debug("judgePSeriesByIntent() = %s", JSON.toJSONString(loginResultModel));
        return loginResultModel != null && ObjectsCompat.equals("p_series", loginResultModel.getServerType());
    }

    private void markPolicyShown() {

        // With IS409 the saved login result is left unchanged.
        if (is409) return;

        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        if (loginResultModel == null) return;

        // Setting showPrivacyPolicy to "no" and saving it records that the policy has been handled
        // for this login.
        loginResultModel.setShowPrivacyPolicy("no");
        LoginManager.saveLoginResult(loginResultModel);
    }

    public static void startWithData(Context context, int type, boolean is409, LoginResultModel loginResultModel) {
        Intent intent = createIntent(context, type, is409);
        intent.putExtra("data", loginResultModel);
        context.startActivity(intent);
    }

    @NonNull
    private static Intent createIntent(Context context, int type, boolean is409) {
        Logger.info("GdPrActivity start type,is409:" + type + ";" + is409);
        Intent intent = new Intent(context, GdPrActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("IS409", is409);
        // NEW_TASK allows start and startWithData to be called with a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void showGdprConfirmTime(int type) {

        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        ExtensionModel extensionModel = ExtensionCache.getMyExtension();
        // Nothing runs when either the saved login or the user's own extension is missing, so the
        // title keeps its current visibility.
        if (loginResultModel != null && extensionModel != null) {
            new AsyncTaskCompat<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... voids) {

                    // Type 1 always returns 1, which hides the title in onPostExecute.
                    if (type == 1) return 1;

                    //如果没有GDPR确认时间，先调用获取时间接口
                    if (TextUtils.isEmpty(loginResultModel.getGdprConfirmTime())) {
                        ResultModel resultModel = AppSdk.getGdprConfirmTime();
                        if (resultModel != null && resultModel.getCode() == 0) {
                            JSONObject object = JSON.parseObject(resultModel.getObject().toString());
                            String confirmTime = object.getString("gdpr_confirm_time");
                            //返回时间保存
                            loginResultModel.setGdprConfirmTime(confirmTime);
                            LoginManager.saveLoginResult(loginResultModel);
                        } else {
                            return 1;
                        }
                    }
                    return 0;
                }

                @Override
                protected void onPostExecute(Integer code) {
                    super.onPostExecute(code);
                    if (code == 0) {
                        gdprTitleView.setVisibility(View.VISIBLE);
                        // The email, when present, is appended in parentheses right after the
                        // name; with an empty email the name is used alone.
                        String emailAddress = TextUtils.isEmpty(extensionModel.getEmail()) ? "" : String.format("(%s)", extensionModel.getEmail());
                        String name = extensionModel.getName() + emailAddress;
                        String time = loginResultModel.getGdprConfirmTime();
                        String confirmTime = getString(R.string.settings_gdpr_gdpr_confirm_time, name, time);
                        gdprTitleView.setText(confirmTime);
                    } else {
                        gdprTitleView.setVisibility(View.GONE);
                    }
                }
            }.executeParallel();
        }
    }
}
