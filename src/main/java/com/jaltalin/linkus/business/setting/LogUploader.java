/*
 * Zips the app's log folders and uploads the archive to object storage through the OSS SDK.
 * reportBug stores the report's file path, the callback and the contact email. A background task
 * then zips the "log" and "cache/im/log" folders under the app root into that path and calls
 * requestStsToken on the same thread. requestStsToken posts the report metadata to an auth
 * endpoint and, on a valid reply, passes the returned credentials to uploadToOss. uploadToOss
 * starts an asynchronous put and reports percent progress, completion or failure through the
 * stored callback.
 */
package com.jaltalin.linkus.business.setting;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.setting.bugreport.BugReportData;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.libs.base.Marker;
import com.jaltalin.linkus.libs.base.ResultCallback;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ExtensionModel;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.nohttp.rest.SyncRequestExecutor;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LogUploader implements Marker {

    /**
     * Starts as the report's email. uploadToOss may replace it with a stored or extension email
     * before it chooses the callback server.
     */
    private String contactInfo = "";
    private String zipFilePath;
    /**
     * Shared by requestStsToken and the OSS callbacks. The most recent reportBug call decides
     * which callback receives the results.
     */
    private ResultCallback<String> callback;
    /**
     * Non-null while a zip-and-auth task is pending. This blocks a second task from starting.
     */
    private AsyncTaskCompat<Void, Void, Void> uploadTask;

    void reportBug(BugReportData reportData, ResultCallback<String> callback) {
        String rootDir = StoragePaths.getAppRootDir();
        String logDirPath = rootDir + "/log";
        String imLogPath = rootDir + "/cache/im/log";
        zipFilePath = reportData.getFileUrl();
        this.callback = callback;
        this.contactInfo = reportData.getEmail();
        // If a task is already pending, the call only overwrites the stored path, callback and
        // contact, and those are what the pending task reads.
        if (uploadTask == null) {
            uploadTask = new AsyncTaskCompat<Void, Void, Void>() {

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    // Clearing the reference lets the next reportBug start a new task.
                    uploadTask = null;
                }

                @Override
                protected Void doInBackground(Void... nothing) {

                    String[] logPathList = new String[]{logDirPath, imLogPath};
                    // The child paths of both log folders are gathered into one zip written at
                    // zipFilePath. The auth request below runs only after zipping returns.
                    FileUtils.zipFiles(FileUtils.listChildPaths(logPathList), zipFilePath, "zipcompress");
                    requestStsToken(reportData);
                    return null;
                }

                @Override
                protected void onPostExecute(Void nothing) {
                    super.onPostExecute(nothing);
                    // doInBackground returns once the asynchronous put has been started, so a new
                    // report can begin while an earlier upload is still in progress.
                    uploadTask = null;
                }
            };
            uploadTask.executeParallel();
        }
    }

    /**
     * The given report-server URL, or the same path on the server the system property
     * app.bugreport.server names when it is set (e.g. a stand-in on this machine).
     */
    private static String reportServer(String url) {
        String server = System.getProperty("app.bugreport.server");
        // The server value replaces everything before the first "/api/". With server value S, a
        // url ending in "/api/v1/oss/auth" becomes S + "/api/v1/oss/auth".
        return TextUtils.isEmpty(server) ? url : server + url.substring(url.indexOf("/api/"));
    }

    private void requestStsToken(BugReportData reportData) {

        Map<String, Object> jsonMap = new HashMap<>();
        String requestUrl;
        // An email ending in ".beta" selects the alternate auth server. uploadToOss repeats the
        // suffix check on contactInfo, which may hold a different email by then.
        if (reportData.getEmail().endsWith(".beta")) {
            requestUrl = reportServer("http://203.0.113.6:8088/api/v1/oss/auth");
        } else {
            requestUrl = reportServer("https://crashlog.example/api/v1/oss/auth");
        }

        StringRequest request = new StringRequest(requestUrl, RequestMethod.POST);

        jsonMap.put("fileName", reportData.getFileName());
        jsonMap.put("issueCode", reportData.getIssueCode());
        jsonMap.put("issueDetail", reportData.getDescription());
        jsonMap.put("deviceType", reportData.getPlatform());
        jsonMap.put("deviceVersion", reportData.getDeviceInfo());
        jsonMap.put("clientVersion", reportData.getAppVersion());
        jsonMap.put("serverVersion", reportData.getServerVersion());
        jsonMap.put("imageVersion", reportData.getOs());
        jsonMap.put("crashTime", reportData.getReportTime());
        jsonMap.put("timestamp", reportData.getTimestamp());
        jsonMap.put("contactInfo", reportData.getEmail());
        jsonMap.put("sign", reportData.getToken());
        jsonMap.put("oemId", "0001");

        // The system report data for the report's PBX is parsed as JSON. sn and fqdn are sent only
        // when non-empty. ras is always sent: true only when the value is exactly "yes", and false
        // otherwise, including when it is missing.
        String systemReportData = AppSdk2.getDebugSystemReportData(reportData.getPbxIdentify());
        JSONObject tmp = JSON.parseObject(systemReportData);
        String sn = tmp.getString("sn");

        String ras = tmp.getString("ras");
        boolean isChecked = Objects.equals("yes", ras);
        String fqdn = tmp.getString("fqdn");

        if (!TextUtils.isEmpty(sn)) {
            jsonMap.put("sn", sn);
        }

        jsonMap.put("ras", isChecked);

        if (!TextUtils.isEmpty(fqdn)) {
            jsonMap.put("fqdn", fqdn);
        }

        request.addHeader("Content-Type", "application/json");
        request.setDefineRequestBodyForJson(JSON.toJSON(jsonMap).toString());

        // This is a blocking request. It runs on the background task's thread, because
        // doInBackground calls this method.
        Response httpResponse = SyncRequestExecutor.INSTANCE.execute(request);
        if (httpResponse.isSucceed()) {
            String response = (String) httpResponse.get();
            try {
                JSONObject jsonObject = JSON.parseObject(response);
                // Upload starts only when success is true and code is 0. A missing success or code
                // field throws while being unboxed, and the catch below reports that as a JSON
                // error.
                boolean success = jsonObject.getBoolean("success");
                if (success && jsonObject.getInteger("code") == 0) {
                    JSONObject jsonResponse = jsonObject.getJSONObject("response");
                    uploadToOss(reportData.getToken(), jsonResponse);
                } else {
                    callback.onError("上传日志失败： getStsToken response is null");
                }
            } catch (Exception e) {
                callback.onError("上传日志失败： JSON exception:"
                        + e.toString());
            }
        } else {
            // Transport-level failures carry the request's exception text to the callback.
            callback.onError("上传日志失败： onFailed:" + httpResponse.getException().toString());
        }
    }

    private void uploadToOss(String token, JSONObject json) {
        // All six values come from the auth reply's "response" object. The last three make up the
        // temporary credential.
        String endpoint = json.getString("endpoint");
        String bucketName = json.getString("bucket");
        String objectName = json.getString("object");
        String accessKeyId = json.getString("accessKeyId");
        String accessKeySecret = json.getString("accessKeySecret");
        String securityToken = json.getString("securityToken");
        com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider ossCredentialProvider = new com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        // 超时、并发与重试配置
        ClientConfiguration conf = new ClientConfiguration();
        // 15-second connect and socket timeouts, at most 5 concurrent requests, and 2 retries per
        // failed request.
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(15000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSS oss = new OSSClient(App.getInstance().getAppContext(), endpoint, ossCredentialProvider, conf);
        OSSLog.enableLog();

        //接收结果邮箱的优先级： 系统设置 > 电话本 > 服务器分配
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        // A stored "bugReportEmail" wins over the user's own extension email. If neither is set,
        // the report's email stays. The result is used here only to choose the callback server.
        String emailValue = MmkvStore.getString(App.getInstance().getAppContext(), "bugReportEmail", "");
        if (!TextUtils.isEmpty(emailValue)) {
            contactInfo = emailValue;
        } else if (myExtension != null && !TextUtils.isEmpty(myExtension.getEmail())) {
            contactInfo = myExtension.getEmail();
        }

        // ${object} and ${size} are OSS callback variables that the service fills in. sign carries
        // the report token back to the callback server.
        String callbackBody = "{\"fileName\":${object},\"size\":${size},\"sign\":\"" + token + "\"}";
        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, zipFilePath);
        // The callback parameters are built in an anonymous HashMap subclass whose initializer
        // fills the map.
        put.setCallbackParam(new HashMap<String, String>() {{
            if (contactInfo.endsWith(".beta")) {
                put("callbackUrl", reportServer("http://203.0.113.6:8088/api/v1/oss/callback"));
            } else {
                put("callbackUrl", reportServer("https://crashlog.example/api/v1/oss/callback"));
            }
            // The callback host is set to the storage endpoint taken from the auth reply.
            put("callbackHost", endpoint);
            put("callbackBodyType", "application/json");
            put("callbackBody", callbackBody);
        }});

        // 异步上传时可以设置进度回调。
        put.setProgressCallback((request, currentSize, totalSize) -> {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(0);
            // For example, 512 of 2048 bytes gives 25, shown with no decimals as "25". The "%"
            // sign is added, and the text is sent through onSuccess, which the presenter forwards
            // as progress.
            String value = nf.format((float) currentSize / (float) totalSize * 100);
            callback.onSuccess(value + "%");
            Logger.info("BugReport onProgress:%s", value);
        });
        oss.asyncPutObject(put, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.info("BugReport onSuccess");
                // Completion is signalled only once the put succeeds. The presenter then handles
                // manual and non-manual reports differently.
                callback.onComplete();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Logger.info("BugReport onFailure");
                // Either exception may be null; both are written into the message as they are.
                callback.onError("上传日志失败 客户端错误：" + clientException + "；服务端错误：" + serviceException);
            }
        });

    }
}
