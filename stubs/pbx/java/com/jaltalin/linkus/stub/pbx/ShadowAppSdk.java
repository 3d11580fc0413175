/*
 * Replaces the native methods of the jni class AppSdk under Robolectric with Java that reads and
 * changes one shared in-memory Pbx, fetched through Pbx.get() and cleared by the Resetter between
 * tests. Methods typically lock that Pbx, answer an error code or null when nobody is logged in,
 * and return the forms the callers parse: int codes, model arrays, ResultModel values from
 * Pbx.result or Pbx.body, or JSON text. Changes that clients must hear of go back through the
 * AppSdk do* callbacks by way of p.emit, while background logins and the end of a temporary
 * presence run on p.events. Voicemail and recording addresses come from the local PbxFiles server,
 * and encrypt and decrypt use AES keyed by the first 16 bytes of the SHA-256 of getKey().
 */
package com.jaltalin.linkus.stub.pbx;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.model.AccountModel;
import com.jaltalin.linkus.model.CdrModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExtensionStatusModel;
import com.jaltalin.linkus.model.ExtensionVersionModel;
import com.jaltalin.linkus.model.ImInfoModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.PresenceModel;
import com.jaltalin.linkus.model.PresenceOtherData;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.model.RouteModel;
import com.jaltalin.linkus.model.VoiceRecordModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Robolectric shadow of the jni class AppSdk: stands in for the native SDK library (libappSdk)
 * and serves each of its natives from the in-memory {@link Pbx}: login and session, the local call
 * log, the directory, contacts, voicemail, recordings, presence, routes, GDPR, photos and the
 * client-side keys. Return values have the form the Java callers parse.
 */
@Implements(AppSdk.class)
public class ShadowAppSdk {

    /** The 32 S-series presence fields, in the order of setPresenceBlock and doPresenceChange. */
    static final String[] PRESENCE_KEYS = {"extid", "currentid", "presenceid", "stateinfo", "alwaysforward",
            "atransferto", "atransfernum", "atransferext", "atransferprefix", "atransferqueue", "atransferringgroup",
            "atransferivr", "noanswerforward", "ntransferto", "ntransfernum", "ntransferext", "ntransferprefix",
            "ntransferqueue", "ntransferringgroup", "ntransferivr", "busyforward", "btransferto", "btransfernum",
            "btransferext", "btransferprefix", "btransferqueue", "btransferringgroup", "btransferivr", "dnd",
            "ringingpriority1", "ringingpriority2", "extension"};
    private static final int PAGE = 20;

    @Resetter
    public static void reset() {
        Pbx.reset();
    }

    private static Pbx pbx() {
        return Pbx.get();
    }

    // ------------------------------------------------------------------ bootstrap and keys

    @Implementation
    protected static void setProjectPath(String path) {
        pbx().projectPath = path;
    }

    @Implementation
    protected static int initAppInfo(String lcsServer, String clientInfo, String os, byte[] uuid, String appInfo, int supportIce) {
        pbx().uuid = new String(uuid, StandardCharsets.UTF_8);
        pbx().iceEnabled = supportIce;
        return 0;
    }

    @Implementation
    protected static void upgradeDataSync(byte[] local, int localPort, byte[] remote, int remotePort, byte[] identify, byte[] mode, byte[] uuid) {
        Pbx p = pbx();
        synchronized (p) {
            p.lastAccount.put("local", new String(local, StandardCharsets.UTF_8));
            p.lastAccount.put("local_port", localPort);
            p.lastAccount.put("remote", new String(remote, StandardCharsets.UTF_8));
            p.lastAccount.put("remote_port", remotePort);
            p.lastAccount.put("identify", new String(identify, StandardCharsets.UTF_8));
            p.lastAccount.put("mode", new String(mode, StandardCharsets.UTF_8));
            p.uuid = new String(uuid, StandardCharsets.UTF_8);
        }
    }

    @Implementation
    protected static String getKey() {
        return pbx().seed.getJSONObject("client").getString("key");
    }

    @Implementation
    protected static String getBugReportKey() {
        return pbx().seed.getJSONObject("client").getString("bug_report_key");
    }

    @Implementation
    protected static String getUpdateApkUrl() {
        return pbx().seed.getJSONObject("client").getString("update_url");
    }

    /** The cloud login service is not available to this stand-in. */
    @Implementation
    protected static String getLCSUrl() {
        return "";
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(getKey().getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    @Implementation
    protected static String encrypt(String content) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static String decrypt(byte[] bytes) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(new String(bytes, StandardCharsets.UTF_8).trim()));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static int startEventListener(Object context) {
        pbx().listener = context;
        return 0;
    }

    @Implementation
    protected static int configLanguage(String key, String language) {
        pbx().language = language;
        return 0;
    }

    @Implementation
    protected static boolean setSleep(boolean sleep) {
        pbx().sleeping = sleep;
        return true;
    }

    @Implementation
    protected static boolean getSleep() {
        return pbx().sleeping;
    }

    @Implementation
    protected static int setKeepAlive(String param) {
        pbx().keepAlive = param;
        return 0;
    }

    @Implementation
    protected static int setPushToken(String token) {
        pbx().pushToken = token;
        return 0;
    }

    @Implementation
    protected static int setPushInfo(String mode, String token, String mode2, String token2, int update) {
        pbx().pushMode = mode;
        pbx().pushToken = token;
        return 0;
    }

    @Implementation
    protected static int appInForeground() {
        Pbx p = pbx();
        p.inForeground = true;
        return p.loggedIn() ? 1 : 0;
    }

    @Implementation
    protected static void appInBackground() {
        pbx().inForeground = false;
    }

    @Implementation
    protected static void sndSetAudioDevBlock() {
    }

    @Implementation
    protected static ResultModel callReport(String report) {
        return Pbx.result(TextUtils.isEmpty(report) ? 1 : 0, "");
    }

    // ------------------------------------------------------------------ login and session

    @Implementation
    protected static LoginResultModel loginByUserInputBlock(String name, String password, String localAddr, int localPort,
                                                           String remoteAddr, int remotePort, String identify, int netType, String mode) {
        return pbx().login(name, password, localAddr, localPort, remoteAddr, remotePort, identify, mode, null);
    }

    @Implementation
    protected static LoginResultModel loginByUrlBlock(String name, String token, String localAddr, int localPort,
                                                     String remoteAddr, int remotePort, String identify, int netType, String type) {
        return pbx().login(name, token, localAddr, localPort, remoteAddr, remotePort, identify, linkMode(identify), Pbx.str(type));
    }

    @Implementation
    protected static LoginResultModel loginByOtherAccountBlock(String name, String password, String localAddr, int localPort,
                                                              String remoteAddr, int remotePort, String identify, int netType, String type) {
        return pbx().login(name, password, localAddr, localPort, remoteAddr, remotePort, identify, linkMode(identify), TextUtils.isEmpty(type) ? null : type);
    }

    /** A link that names its PBX by serial number goes through the cloud login, as the app's login mode then is. */
    private static String linkMode(String identify) {
        return TextUtils.isEmpty(identify) ? "custom" : "lcs";
    }

    @Implementation
    protected static LoginResultModel syncLoginWithCacheInfoBlock(String name, String localAddr, int localPort, String remoteAddr,
                                                                 int remotePort, String identify, int netType, String mode) {
        return pbx().login(name, null, localAddr, localPort, remoteAddr, remotePort, identify, mode, null);
    }

    /** Logs in again in the background with the last account; the result comes as an event. */
    @Implementation
    protected static void asyncLoginWithCacheInfo(int netType) {
        Pbx p = pbx();
        JSONObject a;
        synchronized (p) {
            a = p.lastAccount.clone();
        }
        if (netType <= 0) {
            // Without a network the PBX cannot be reached: the link is reported down.
            networkChanged(netType);
            return;
        }
        if (TextUtils.isEmpty(a.getString("name"))) {
            p.emit(0, () -> AppSdk.doCacheLoginUserNotFound(p.listener));
            return;
        }
        p.events.execute(() -> {
            LoginResultModel result = p.login(a.getString("name"), null, a.getString("local"), a.getIntValue("local_port"),
                    a.getString("remote"), a.getIntValue("remote_port"), a.getString("identify"), a.getString("mode"), null);
            if (result.getRet() == 403 || result.getRet() == 404) p.emit(0, () -> AppSdk.doCacheLoginUserNotFound(p.listener));
            else if (result.getRet() == 407) p.emit(0, () -> AppSdk.doExtensionLock(p.listener));
            else if (result.getRet() != 0) p.emit(0, () -> AppSdk.doLoginInfoIllegal(p.listener));
        });
    }

    /** The link to the PBX is lost without a network and comes back with one. */
    @Implementation
    protected static void networkChanged(int netType) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return;
            if (netType <= 0) {
                p.emit(0, () -> AppSdk.doConnectInterrupted(p.listener));
            } else {
                LoginResultModel result = p.loginResult();
                p.emit(0, () -> AppSdk.doReconnectSuccess(p.listener, result));
            }
        }
    }

    @Implementation
    protected static int logout() {
        pbx().logout();
        return 0;
    }

    @Implementation
    protected static int passwordIsNull() {
        Pbx p = pbx();
        synchronized (p) {
            for (JSONObject candidate : p.pbxes) {
                String key = candidate.getString("sn") + "/" + p.lastAccount.getString("name");
                if (p.remembered.containsKey(key)) return 0;
            }
            return 1;
        }
    }

    /**
     * Parses a login link or QR code ("...package=token" or "...qcodeid=token"). The token names a
     * single-use login of one user; the account it gives carries the token as its password.
     */
    @Implementation
    protected static AccountModel parseUrl(String text) {
        Pbx p = pbx();
        AccountModel account = new AccountModel();
        String token = null;
        for (String key : new String[]{"package=", "qcodeid="}) {
            int at = text == null ? -1 : text.indexOf(key);
            if (at >= 0) token = text.substring(at + key.length()).split("[&\\s]")[0];
        }
        synchronized (p) {
            for (JSONObject candidate : p.pbxes) {
                for (JSONObject link : Pbx.list(candidate, "login_links")) {
                    if (!Objects.equals(token, link.getString("token"))) continue;
                    account.setResultCod(0);
                    account.setLoginName(link.getString("user"));
                    account.setPassword(token);
                    account.setType(link.getString("type"));
                    account.setLocalAddress(candidate.getString("local_address"));
                    account.setLocalPort(candidate.getString("port"));
                    account.setRemoteAddress(candidate.getString("remote_address"));
                    account.setRemotePort(candidate.getString("port"));
                    // A link may name its PBX by serial number, which the app then logs in to through the cloud.
                    account.setPbxidentify(link.getBooleanValue("by_sn") ? candidate.getString("sn") : "");
                    account.setSnCode(candidate.getString("sn"));
                    return account;
                }
            }
        }
        account.setResultCod(token == null ? -1 : 1);
        return account;
    }

    /** Checks the old password (none in the forced-change case), reuse and strength. */
    @Implementation
    protected static int modifyPasswordBlock(String oldPassword, String newPassword) {
        Pbx p = pbx();
        synchronized (p) {
            if (p.user == null) return 1;
            JSONObject u = p.user;
            if (!(p.pendingChange && TextUtils.isEmpty(oldPassword)) && !Objects.equals(oldPassword, u.getString("password"))) return 401;
            if (Objects.equals(newPassword, u.getString("password"))) return 405;
            if (Objects.equals(newPassword, u.getString("initial_password"))) return 406;
            if (newPassword.contains(u.getString("number"))) return 413;
            boolean strong = newPassword.length() >= 8 && newPassword.matches(".*[a-z].*") && newPassword.matches(".*[A-Z].*")
                    && newPassword.matches(".*[0-9].*");
            if (newPassword.length() < 6 || "yes".equals(p.pbx.getString("strong_password")) && !strong) return 412;
            u.put("password", newPassword);
            u.put("must_change_password", false);
            p.remembered.remove(p.accountKey());
            p.emit(100, () -> AppSdk.doModifyPassword(p.listener));
            return 0;
        }
    }

    @Implementation
    protected static int letPcLogout() {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return 1;
            p.user.put("pc_login", "");
        }
        p.emit(0, () -> AppSdk.doPcLoginNotify(p.listener, ""));
        return 0;
    }

    @Implementation
    protected static ImInfoModel getImInfoBlock() {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return null;
            JSONObject im = p.pbx.getJSONObject("im"), info = new JSONObject();
            info.put("imId", Pbx.str(p.user.getString("im_id")));
            info.put("imToken", Pbx.str(p.user.getString("im_token")));
            info.put("imAppkey", im.getString("app_key"));
            info.put("imType", im.getString("type"));
            info.put("imStatus", im.getString("status"));
            info.put("imRevokeTime", im.getString("revoke_time"));
            info.put("imfilesize", im.getString("file_size"));
            return info.toJavaObject(ImInfoModel.class);
        }
    }

    // ------------------------------------------------------------------ GDPR

    @Implementation
    protected static int getPrivatePolicyBlock(String language, String mode) {
        Pbx p = pbx();
        String html;
        synchronized (p) {
            if (p.pbx == null || p.projectPath == null) return 1;
            html = p.pbx.getString("privacy_policy_html").replace("{mode}", "dark".equals(mode) ? "dark-mode" : "");
        }
        try {
            Files.write(new File(p.projectPath, "privacypolicy.html").toPath(), html.getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (Exception e) {
            return 2;
        }
    }

    @Implementation
    protected static String getPSeriesGdprUrl() {
        Pbx p = pbx();
        synchronized (p) {
            return p.pbx == null ? "" : "http://" + p.pbx.getString("local_address") + ":" + p.pbx.getString("port") + "/privacypolicy.html";
        }
    }

    @Implementation
    protected static int agreePolicy(String name, String language, int pSeries) {
        Pbx p = pbx();
        synchronized (p) {
            if (p.user == null) return 1;
            p.user.put("show_privacy_policy", "no");
            p.user.put("gdpr_confirm_time", String.valueOf(Pbx.now()));
            return 0;
        }
    }

    @Implementation
    protected static ResultModel disagreeGdpr() {
        Pbx p = pbx();
        synchronized (p) {
            if (p.user == null) return Pbx.result(1, null);
            p.user.put("show_privacy_policy", "yes");
            p.user.remove("gdpr_confirm_time");
            return Pbx.body(0, new JSONObject());
        }
    }

    @Implementation
    protected static ResultModel getGdprConfirmTime() {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn() || TextUtils.isEmpty(p.user.getString("gdpr_confirm_time"))) return Pbx.result(1, null);
            JSONObject body = new JSONObject();
            body.put("gdpr_confirm_time", p.user.getString("gdpr_confirm_time"));
            return Pbx.body(0, body);
        }
    }

    // ------------------------------------------------------------------ local call log

    private static CdrModel cdr(JSONObject c) {
        CdrModel m = new CdrModel();
        m.setId(c.getLongValue("id"));
        m.setCallee(c.getString("callee"));
        m.setCaller(c.getString("caller"));
        m.setStartTime(c.getLongValue("startTime"));
        m.setBillableseconds(c.getString("billableseconds"));
        m.setStatus(c.getString("status"));
        m.setConference(c.getString("conference"));
        m.setLinkedid(c.getString("linkedid"));
        m.setDuration(c.getString("duration"));
        m.setIsread(c.getString("isread"));
        m.setType(c.getString("type"));
        m.setUserField(c.getString("userField"));
        return m;
    }

    private static JSONObject findCdr(Pbx p, String key, String value) {
        for (JSONObject c : p.cdrs()) if (!TextUtils.isEmpty(value) && value.equals(c.getString(key))) return c;
        return null;
    }

    @Implementation
    protected static CdrModel[] insertCdr(String linkedId, String callee, String caller, String billsec, String status,
                                          String startTime, String type, String read) {
        Pbx p = pbx();
        synchronized (p) {
            JSONObject c = findCdr(p, "linkedid", linkedId);
            if (c == null) {
                c = p.newCdr(linkedId, callee, caller, Long.parseLong(startTime), type, read);
                p.cdrs().add(c);
            }
            c.put("billableseconds", billsec);
            c.put("status", status);
            return new CdrModel[]{cdr(c)};
        }
    }

    @Implementation
    protected static CdrModel[] getCdr(int count) {
        Pbx p = pbx();
        synchronized (p) {
            List<JSONObject> rows = new ArrayList<>(p.cdrs());
            rows.sort((a, b) -> Long.compare(b.getLongValue("startTime"), a.getLongValue("startTime")));
            CdrModel[] result = new CdrModel[Math.min(count, rows.size())];
            for (int i = 0; i < result.length; i++) result[i] = cdr(rows.get(i));
            return result;
        }
    }

    @Implementation
    protected static int updateCdrStatus(String id, String read, String status, String billsec, String linkedId) {
        Pbx p = pbx();
        synchronized (p) {
            JSONObject c = findCdr(p, "id", id);
            if (c == null) return 1;
            c.put("isread", read);
            c.put("status", status);
            c.put("billableseconds", billsec);
            c.put("duration", billsec);
            if (!TextUtils.isEmpty(linkedId)) c.put("linkedid", linkedId);
            return 0;
        }
    }

    @Implementation
    protected static int updateCdrStatusByLinkedId(String linkedId, String status, String read) {
        Pbx p = pbx();
        synchronized (p) {
            JSONObject c = findCdr(p, "linkedid", linkedId);
            if (c == null) return 1;
            c.put("status", status);
            c.put("isread", read);
            return 0;
        }
    }

    @Implementation
    protected static int updateCdrCallee(String id, String callee) {
        Pbx p = pbx();
        synchronized (p) {
            JSONObject c = findCdr(p, "id", id);
            if (c == null || TextUtils.isEmpty(callee)) return 1;
            c.put("callout".equals(c.getString("status")) ? "callee" : "caller", callee);
            return 0;
        }
    }

    @Implementation
    protected static int deleteCdr(String ids) {
        Pbx p = pbx();
        synchronized (p) {
            List<String> list = Arrays.asList(Pbx.str(ids).split(","));
            return p.cdrs().removeIf(c -> list.contains(c.getString("id"))) ? 0 : 1;
        }
    }

    @Implementation
    protected static int deleteAllCdr() {
        Pbx p = pbx();
        synchronized (p) {
            p.cdrs().clear();
            return 0;
        }
    }

    @Implementation
    protected static void clearCdr() {
        deleteAllCdr();
    }

    @Implementation
    protected static int readAllCdr() {
        Pbx p = pbx();
        synchronized (p) {
            for (JSONObject c : p.cdrs()) c.put("isread", "yes");
            return 0;
        }
    }

    @Implementation
    protected static int getMissCallCdrCount() {
        Pbx p = pbx();
        synchronized (p) {
            int n = 0;
            for (JSONObject c : p.cdrs()) if ("noanswer".equals(c.getString("status")) && !"yes".equals(c.getString("isread"))) n++;
            return n;
        }
    }

    /** A result code, as its siblings return: 0 when the PBX holds a record for the linked id. */
    @Implementation
    protected static int hasCdrByLinkedId(String linkedId) {
        Pbx p = pbx();
        synchronized (p) {
            return findCdr(p, "linkedid", linkedId) == null ? 1 : 0;
        }
    }

    @Implementation
    protected static int syncCdrBlock() {
        return pbx().syncCdrs(0);
    }

    @Implementation
    protected static int syncPSeriesCdrBlock(int timestamp) {
        return pbx().syncCdrs(timestamp);
    }

    // ------------------------------------------------------------------ directory and own profile

    private static ExtensionModel extension(Pbx p, JSONObject u) {
        ExtensionModel m = new ExtensionModel();
        m.setExtId(u.getIntValue("ext_id"));
        m.setExtension(u.getString("number"));
        m.setFirstName(u.getString("first_name"));
        m.setLastName(u.getString("last_name"));
        m.setName(p.displayName(u));
        m.setEmail(u.getString("email"));
        m.setMobile(u.getString("mobile"));
        m.setCallerid(u.getString("caller_id"));
        m.setPresenceInfo(Pbx.str(u.getString("presence_information")));
        m.setImId(Pbx.str(u.getString("im_id")));
        m.setPhotoUri(Pbx.photo(u));
        m.setOssphotoaddr(Pbx.photo(u));
        m.setPhotoVersion(Math.max(1, u.getIntValue("photo_version")));
        m.setClientVersion(p.pbx.getIntValue("ext_version"));
        return m;
    }

    private static ExtensionStatusModel status(Pbx p, JSONObject u) {
        ExtensionStatusModel s = new ExtensionStatusModel();
        s.setExtId(u.getIntValue("ext_id"));
        s.setExtension(u.getString("number"));
        s.setStatus(p.extStatus(u));
        s.setPresenceId(u.getString("presence_status"));
        return s;
    }

    @Implementation
    protected static ExtensionModel getExtContactInfoBlock() {
        Pbx p = pbx();
        synchronized (p) {
            return p.loggedIn() ? extension(p, p.user) : null;
        }
    }

    @Implementation
    protected static ExtensionModel getSpecificExtInfoBlock(String number) {
        Pbx p = pbx();
        synchronized (p) {
            JSONObject u = p.loggedIn() ? p.userByNumber(number) : null;
            return u == null ? null : extension(p, u);
        }
    }

    @Implementation
    protected static ExtensionModel[] getAllDetailInfoBlock(int clientVersion) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return null;
            List<ExtensionModel> list = new ArrayList<>();
            for (JSONObject u : Pbx.list(p.pbx, "users")) {
                if (clientVersion == 0 || u.getIntValue("version") > clientVersion) list.add(extension(p, u));
            }
            return list.toArray(new ExtensionModel[0]);
        }
    }

    @Implementation
    protected static String getAllExtDetailBlockByJson(int clientVersion) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return null;
            JSONArray details = new JSONArray();
            for (JSONObject u : Pbx.list(p.pbx, "users")) {
                if (clientVersion != 0 && u.getIntValue("version") <= clientVersion) continue;
                JSONObject d = new JSONObject();
                d.put("extension", u.getString("number"));
                d.put("username", p.displayName(u));
                d.put("email", u.getString("email"));
                d.put("mobile", u.getString("mobile"));
                d.put("stateinfo", Pbx.str(u.getString("presence_information")));
                d.put("imid", Pbx.str(u.getString("im_id")));
                d.put("callerid", u.getString("caller_id"));
                d.put("photoaddr", Pbx.photo(u));
                d.put("ossphotoaddr", Pbx.photo(u));
                d.put("photoversion", Math.max(1, u.getIntValue("photo_version")));
                details.add(d);
            }
            JSONObject body = new JSONObject();
            body.put("total", details.size());
            body.put("version", Math.max(1, p.pbx.getIntValue("ext_version")));
            body.put("extdetail", details);
            return body.toJSONString();
        }
    }

    @Implementation
    protected static ExtensionStatusModel[] firstGetAllExtStatusBlock() {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return null;
            List<ExtensionStatusModel> list = new ArrayList<>();
            for (JSONObject u : Pbx.list(p.pbx, "users")) list.add(status(p, u));
            return list.toArray(new ExtensionStatusModel[0]);
        }
    }

    @Implementation
    protected static ResultModel getExtensionDetailBlock(int clientVersion) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return Pbx.result(1, null);
            JSONArray list = new JSONArray();
            for (JSONObject u : Pbx.list(p.pbx, "users")) {
                if (clientVersion == 0 || u.getIntValue("version") > clientVersion) list.add(p.extJson(u));
            }
            JSONObject body = new JSONObject();
            body.put("total_number", list.size());
            body.put("max_linkus_sync_version", Math.max(1, p.pbx.getIntValue("ext_version")));
            body.put("ext_contact_list", list);
            return Pbx.body(0, body);
        }
    }

    @Implementation
    protected static ResultModel getExtensionStatusBlock() {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return Pbx.result(1, null);
            JSONArray list = new JSONArray();
            for (JSONObject u : Pbx.list(p.pbx, "users")) {
                JSONObject s = new JSONObject();
                s.put("ext_id", u.getIntValue("ext_id"));
                s.put("ext_num", u.getString("number"));
                s.put("presence_status", u.getString("presence_status"));
                s.put("status", p.extStatus(u));
                list.add(s);
            }
            JSONObject body = new JSONObject();
            body.put("ext_status_list", list);
            return Pbx.body(0, body);
        }
    }

    @Implementation
    protected static String getPSeriesVisibleExtGroup() {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return null;
            JSONObject body = new JSONObject(true);
            body.put("errcode", 0);
            body.put("visable_ext_group_list", p.pbx.getJSONArray("groups"));
            return body.toJSONString();
        }
    }

    @Implementation
    protected static ExtensionVersionModel[] getExtensionVersionBlock(int photoVersion) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return null;
            JSONArray list = new JSONArray();
            for (JSONObject u : Pbx.list(p.pbx, "users")) {
                if (u.getIntValue("photo_version") <= photoVersion) continue;
                JSONObject v = new JSONObject();
                v.put("extension", u.getString("number"));
                v.put("photoAddr", Pbx.photo(u));
                v.put("version", u.getIntValue("photo_version"));
                list.add(v);
            }
            return JSON.parseArray(list.toJSONString(), ExtensionVersionModel.class).toArray(new ExtensionVersionModel[0]);
        }
    }

    /** Uploads the user's photo: the PBX keeps the bytes under a new name and version. */
    @Implementation
    protected static int setUserPhotoBlock(String path) {
        Pbx p = pbx();
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            synchronized (p) {
                if (!p.loggedIn()) return 1;
                int version = p.user.getIntValue("photo_version") + 1;
                String name = p.me() + "_" + version + ".jpg";
                JSONObject photos = p.pbx.getJSONObject("photos");
                if (photos == null) p.pbx.put("photos", photos = new JSONObject());
                photos.put(name, Base64.getEncoder().encodeToString(bytes));
                p.user.put("photo", name);
                p.user.put("photo_version", version);
                p.touch(p.user);
                extensionChanged(p, p.user);
            }
            return 0;
        } catch (Exception e) {
            return 2;
        }
    }

    /** Tells the clients that an extension's details changed. */
    static void extensionChanged(Pbx p, JSONObject u) {
        if (p.pSeries()) {
            String json = p.extJson(u).toJSONString();
            p.emit(50, () -> AppSdk.doPExtContactsChange(json));
        } else {
            p.emit(50, () -> AppSdk.doExtContactChanged(p.listener));
        }
    }

    /** Downloads a photo the PBX holds into a file; 1 when there is no such photo. */
    @Implementation
    protected static int getUserPhoto(String name, String path) {
        Pbx p = pbx();
        String data;
        synchronized (p) {
            JSONObject photos = p.pbx == null ? null : p.pbx.getJSONObject("photos");
            data = photos == null ? null : photos.getString(name);
        }
        if (data == null) return 1;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            Files.write(file.toPath(), Base64.getDecoder().decode(data));
            return 0;
        } catch (Exception e) {
            return 2;
        }
    }

    private static String fileUrl(String kind, String name) {
        Pbx p = pbx();
        synchronized (p) {
            if (p.pbx == null) return "";
            return "http://" + p.pbx.getString("local_address") + ":" + p.pbx.getString("port") + "/" + kind + "/" + name;
        }
    }

    @Implementation
    protected static String getUserPhotoUrl(String photo, String ossKey) {
        return fileUrl("photo", photo);
    }

    @Implementation
    protected static String getPSeriesPhotoUrl(String photo, String ossKey) {
        return fileUrl("photo", TextUtils.isEmpty(ossKey) ? photo : ossKey);
    }

    /** The download address of a file: fileId is its id or path, fileName its kind (voicemail, p_recording, monitor). */
    @Implementation
    protected static String getRecordingUrlBlock(String fileId, String fileName, int status, int callType, int type) {
        return pbx().files.url(fileName, fileId);
    }

    /** S-series profile edit: name, mobile and email; 408 when the email belongs to another user. */
    @Implementation
    protected static int setExtContactInfoBlock(String number, String name, String mobile, String email, String reserved) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn() || !Objects.equals(number, p.me())) return 1;
            for (JSONObject u : Pbx.list(p.pbx, "users")) {
                if (u != p.user && !TextUtils.isEmpty(email) && email.equalsIgnoreCase(u.getString("email"))) return 408;
            }
            String[] names = Pbx.str(name).trim().split("\\s+", 2);
            p.user.put("first_name", names[0]);
            p.user.put("last_name", names.length > 1 ? names[1] : "");
            p.user.put("mobile", mobile);
            p.user.put("email", email);
            p.touch(p.user);
            extensionChanged(p, p.user);
            return 0;
        }
    }

    // ------------------------------------------------------------------ contacts

    @Implementation
    protected static ResultModel getPSeriesCompanyContacts(int maxId, int delMaxId, long updateTime) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.pSeriesSync("company", maxId, delMaxId, updateTime);
        }
    }

    @Implementation
    protected static ResultModel getPSeriesPersonalContacts(int maxId, int delMaxId, long updateTime) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.pSeriesSync("personal", maxId, delMaxId, updateTime);
        }
    }

    @Implementation
    protected static ResultModel getContactsSyncByJson(int cMax, int cDelMax, long cTime, int pMax, int pDelMax, long pTime) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.sSeriesSync(cMax, cDelMax, cTime, pMax, pDelMax, pTime);
        }
    }

    @Implementation
    protected static ResultModel searchPSeriesCompanyContacts(String json) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.search(json);
        }
    }

    @Implementation
    protected static ResultModel dialPadMatchPSeriesContacts(String json) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.dialPadMatch(json);
        }
    }

    @Implementation
    protected static ResultModel exactMatchPSeriesContacts(String json) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.exactMatch(json);
        }
    }

    @Implementation
    protected static ResultModel getPSeriesContactsById(String json) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.byId(json);
        }
    }

    @Implementation
    protected static ResultModel addPSeriesContacts(String json) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.add(json);
        }
    }

    @Implementation
    protected static ResultModel updatePSeriesContacts(String json) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.update(json);
        }
    }

    @Implementation
    protected static ResultModel delPSeriesContacts(String json) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.delete(json);
        }
    }

    @Implementation
    protected static ResultModel addPSeriesContactsToOthers(String json) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.copyToOther(json);
        }
    }

    @Implementation
    protected static ResultModel addPhoneContactsToPSeries(String json) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.uploadPhoneContact(json);
        }
    }

    @Implementation
    protected static ResultModel operateContacts(String op, String book, String id, String firstName, String lastName,
                                                 String email, String company, String business, String business2,
                                                 String businessFax, String mobile, String mobile2, String home, String home2,
                                                 String homeFax, String other, String zipCode, String street, String city,
                                                 String state, String country) {
        Pbx p = pbx();
        synchronized (p) {
            return p.contacts.operate(op, book, id, new String[]{firstName, lastName, email, company, business, business2,
                    businessFax, mobile, mobile2, home, home2, homeFax, other, zipCode, street, city, state, country});
        }
    }

    /**
     * 1 deletes an S-series recording, 2 gives the IM account, 3 tells whether the PBX supports
     * ICE (0 yes, 100 no), 4 the phonebook permissions, 5 the phonebooks, 6 the phonebook links.
     */
    @Implementation
    protected static ResultModel commonJniOperateBlock(int op, String param) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return Pbx.result(1, null);
            switch (op) {
                case 1: {
                    JSONObject in = JSON.parseObject(param);
                    boolean removed = p.pbx.getJSONArray("recordings").removeIf(o -> mine(p, (JSONObject) o)
                            && Objects.equals(((JSONObject) o).getString("record_file"), new File(Pbx.str(in.getString("filepath"))).getName()));
                    return Pbx.result(removed ? 0 : 1, null);
                }
                case 2: {
                    JSONObject body = new JSONObject();
                    body.put("im_id", Pbx.str(p.user.getString("im_id")));
                    body.put("im_token", Pbx.str(p.user.getString("im_token")));
                    return Pbx.body(0, body);
                }
                case 3:
                    return Pbx.result("yes".equals(p.pbx.getString("ice")) ? 0 : 100, null);
                case 4:
                    return Pbx.result(0, p.contacts.permissions());
                case 5:
                    return Pbx.result(0, p.contacts.phonebooks());
                case 6:
                    return Pbx.result(0, p.contacts.phonebookRefs(param));
                default:
                    return Pbx.result(2, null);
            }
        }
    }

    // ------------------------------------------------------------------ voicemail and recordings

    private static boolean mine(Pbx p, JSONObject recording) {
        return p.me().equals(recording.getString("extension"));
    }

    /** Messages in the user's mailbox and in the group mailboxes the user belongs to, newest first. */
    private static List<JSONObject> voicemails(Pbx p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : Pbx.list(p.pbx, "voicemails")) {
            String box = m.getString("mailbox");
            JSONObject group = null;
            for (JSONObject g : Pbx.list(p.pbx, "group_voicemails")) if (g.getString("number").equals(box)) group = g;
            if (group == null && !p.me().equals(box) || group != null && !group.getJSONArray("members").contains(p.me())) continue;
            JSONObject v = m.clone();
            if (group != null) {
                JSONArray readBy = m.getJSONArray("read_by");
                v.put("is_read", readBy != null && readBy.contains(p.me()) ? 1 : 0);
                v.put("group_vm_name", group.getString("name"));
                v.put("group_vm_number", group.getString("number"));
                JSONArray status = new JSONArray();
                for (Object member : group.getJSONArray("members")) {
                    JSONObject u = p.userByNumber((String) member), s = new JSONObject();
                    s.put("name", u == null ? member : p.displayName(u));
                    s.put("number", member);
                    s.put("is_read", readBy != null && readBy.contains(member) ? 1 : 0);
                    status.add(s);
                }
                v.put("group_voicemail_read_status", status);
            }
            list.add(v);
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("origtime"), a.getLongValue("origtime")));
        return list;
    }

    private static int unread(Pbx p) {
        int n = 0;
        for (JSONObject v : voicemails(p)) if (v.getIntValue("is_read") == 0) n++;
        return n;
    }

    @Implementation
    protected static ResultModel getVoiceMessageByPageBlock(int page, String filter) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return Pbx.result(1, null);
            JSONArray list = new JSONArray();
            int skip = (Math.max(1, page) - 1) * PAGE;
            for (JSONObject v : voicemails(p)) {
                boolean read = v.getIntValue("is_read") == 1;
                if ("read".equals(filter) && !read || "unread".equals(filter) && read || skip-- > 0) continue;
                if (list.size() < PAGE) list.add(v);
            }
            JSONObject body = new JSONObject();
            body.put("voicemail_list", list);
            return Pbx.body(0, body);
        }
    }

    /** S-series paging by time: the messages older than the given one, or the newest for "0". */
    @Implementation
    protected static ResultModel getVoiceMessageByDateTimeBlock(String before, String filter) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return Pbx.result(1, null);
            long limit = TextUtils.isEmpty(before) || "0".equals(before) ? Long.MAX_VALUE : Long.parseLong(before);
            List<VoiceRecordModel> list = new ArrayList<>();
            for (JSONObject v : voicemails(p)) {
                if (v.getLongValue("origtime") >= limit || list.size() >= PAGE) continue;
                VoiceRecordModel m = new VoiceRecordModel();
                m.setMsgId(v.getString("msg_id"));
                m.setCallerId(v.getString("caller_id"));
                m.setCallername(v.getString("caller_name"));
                m.setCallernum(v.getString("number"));
                m.setFilename(v.getString("file_name"));
                m.setDuration(v.getString("duration"));
                m.setFileSize(v.getIntValue("size"));
                m.setDateTime(v.getString("origtime"));
                m.setTimestamp(v.getIntValue("origtime"));
                m.setIsread(v.getIntValue("is_read") == 1 ? "yes" : "no");
                m.setMailboxuser(v.getString("mailbox"));
                list.add(m);
            }
            return Pbx.result(0, list.toArray(new VoiceRecordModel[0]));
        }
    }

    @Implementation
    protected static ResultModel getVoiceMailUnReadCountBlock(int pApi) {
        Pbx p = pbx();
        synchronized (p) {
            return p.loggedIn() ? Pbx.result(0, unread(p)) : Pbx.result(1, null);
        }
    }

    /** Marks a message read or unread, or deletes it, and reports the mailbox change. */
    @Implementation
    protected static int operaVoiceMailBlock(String msgId, String op) {
        Pbx p = pbx();
        int unread;
        String box;
        synchronized (p) {
            if (!p.loggedIn()) return 1;
            JSONObject message = null;
            for (JSONObject v : voicemails(p)) if (v.getString("msg_id").equals(msgId)) message = v;
            if (message == null) return 2;
            box = message.getString("mailbox");
            for (JSONObject m : Pbx.list(p.pbx, "voicemails")) {
                if (!m.getString("msg_id").equals(msgId) || !m.getString("mailbox").equals(box)) continue;
                if ("del".equals(op)) {
                    p.pbx.getJSONArray("voicemails").remove(m);
                } else if (message.containsKey("group_vm_number")) {
                    JSONArray readBy = m.getJSONArray("read_by");
                    if (readBy == null) m.put("read_by", readBy = new JSONArray());
                    readBy.remove(p.me());
                    if ("read".equals(op)) readBy.add(p.me());
                } else {
                    m.put("is_read", "read".equals(op) ? 1 : 0);
                }
            }
            unread = unread(p);
        }
        if (p.pSeries()) p.emit(0, () -> AppSdk.doPVoiceMailStatus(p.listener));
        else p.emit(0, () -> AppSdk.doVoiceMailStatus(p.listener, op, box, msgId, unread, "", ""));
        return 0;
    }

    @Implementation
    protected static boolean isSupportBreakPointBlock() {
        return true;
    }

    private static List<JSONObject> recordings(Pbx p, String keyword) {
        List<JSONObject> list = new ArrayList<>();
        if (!"yes".equals(p.user.getString("view_record"))) return list;
        for (JSONObject r : Pbx.list(p.pbx, "recordings")) {
            if (mine(p, r) && (TextUtils.isEmpty(keyword) || Pbx.str(r.getString("number")).contains(keyword))) list.add(r);
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("timestamp"), a.getLongValue("timestamp")));
        return list;
    }

    @Implementation
    protected static ResultModel searchPSeriesRecording(int page, String keyword) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return Pbx.result(1, null);
            List<JSONObject> all = recordings(p, keyword);
            JSONArray list = new JSONArray();
            for (int i = (Math.max(1, page) - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) list.add(all.get(i));
            JSONObject body = new JSONObject();
            body.put("total_number", all.size());
            body.put("personal_recording_list", list);
            return Pbx.body(0, body);
        }
    }

    @Implementation
    protected static ResultModel getOneKeyRecordingBlock(int page, String from, String to, String keyword) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return Pbx.result(1, null);
            List<JSONObject> all = recordings(p, keyword);
            List<VoiceRecordModel> list = new ArrayList<>();
            for (int i = page * PAGE; i < Math.min(all.size(), (page + 1) * PAGE); i++) {
                JSONObject r = all.get(i);
                VoiceRecordModel m = new VoiceRecordModel();
                m.setMsgId(r.getString("id"));
                m.setTimestamp(r.getIntValue("timestamp"));
                m.setDateTime(r.getString("timestamp"));
                m.setCallernum(r.getString("number"));
                m.setSrc(r.getString("src"));
                m.setDst(r.getString("dst"));
                m.setDuration(r.getString("duration"));
                m.setFileSize(r.getIntValue("size"));
                m.setFilename(r.getString("record_file"));
                list.add(m);
            }
            return Pbx.result(0, list.toArray(new VoiceRecordModel[0]));
        }
    }

    @Implementation
    protected static int pSeriesRecordingDelete(int id) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return 1;
            return p.pbx.getJSONArray("recordings").removeIf(o -> mine(p, (JSONObject) o) && ((JSONObject) o).getIntValue("id") == id) ? 0 : 2;
        }
    }

    @Implementation
    protected static ResultModel getPSeriesCallRecordStatus() {
        Pbx p = pbx();
        synchronized (p) {
            return p.loggedIn() ? Pbx.result(0, p.calls.recordStatus().toJSONString()) : Pbx.result(1, null);
        }
    }

    // ------------------------------------------------------------------ presence, routes, settings

    /** The user's current P-series presence entry. */
    private static JSONObject currentPresence(Pbx p) {
        for (JSONObject e : Pbx.list(p.user, "presence_list")) {
            if (Objects.equals(e.getString("status"), p.user.getString("presence_status"))) return e;
        }
        return null;
    }

    @Implementation
    protected static String getPSeriesPresenceBlock(int extId) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return null;
            JSONObject u = p.userByExtId(extId);
            if (u == null) return "{\"errcode\":60001}";
            JSONObject ext = new JSONObject();
            ext.put("id", u.getIntValue("ext_id"));
            ext.put("number", u.getString("number"));
            ext.put("first_name", u.getString("first_name"));
            ext.put("last_name", u.getString("last_name"));
            ext.put("caller_id_name", p.displayName(u));
            ext.put("email_addr", u.getString("email"));
            ext.put("mobile_number", u.getString("mobile"));
            ext.put("presence_status", u.getString("presence_status"));
            ext.put("presence_information", Pbx.str(u.getString("presence_information")));
            ext.put("temporary_presence_expire_time", u.getIntValue("temporary_presence_expire_time"));
            ext.put("im_app_key", p.pbx.getJSONObject("im").getString("app_key"));
            ext.put("im_id", Pbx.str(u.getString("im_id")));
            ext.put("im_token", Pbx.str(u.getString("im_token")));
            ext.put("photo", Pbx.photo(u));
            ext.put("oss_photo", Pbx.photo(u));
            ext.put("enb_mobile_client", u.getIntValue("mobile_client"));
            ext.put("enb_all_busy_mode", u.getIntValue("enb_all_busy_mode"));
            ext.put("enb_vm", 1);
            ext.put("presence_list", u.getJSONArray("presence_list"));
            for (String key : u.keySet()) if (key.startsWith("enb_") || key.endsWith("_switch")) ext.put(key, u.get(key));
            JSONObject body = new JSONObject();
            body.put("extension", ext);
            return Pbx.body(0, body).getObject().toString();
        }
    }

    /** Fires the events of a changed presence: the status dot and the presence details. */
    private static void presenceChanged(Pbx p, String oldStatus) {
        JSONObject u = p.user;
        JSONObject change = new JSONObject();
        change.put("ext_num", u.getString("number"));
        change.put("presence_status", u.getString("presence_status"));
        change.put("presence_information", Pbx.str(u.getString("presence_information")));
        String json = change.toJSONString(), number = u.getString("number"), status = u.getString("presence_status");
        p.touch(u);
        if (p.pSeries()) {
            if (!Objects.equals(oldStatus, status)) p.emit(0, () -> AppSdk.doPPresenceChange(p.listener, json));
            p.emit(0, () -> AppSdk.doPPresenceInfoChange(p.listener));
        } else if (!Objects.equals(oldStatus, status)) {
            p.emit(0, () -> AppSdk.doPresenceIdChange(p.listener, number, oldStatus, status));
        }
    }

    /**
     * Applies a patch to the user's P-series settings: top-level fields replace the user's, and
     * each presence_list entry changes the presence with the same status. A duplicate email
     * answers errcode 40003; the code of the answer is the errcode.
     */
    @Implementation
    protected static ResultModel updatePSeriesPersonalInfo(String json) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return Pbx.result(1, null);
            JSONObject in = JSON.parseObject(json);
            JSONObject u = in.containsKey("id") ? p.userByExtId(in.getIntValue("id")) : p.user;
            if (u != p.user) return Pbx.result(10005, "{\"errcode\":10005}");
            String email = in.getString("email_addr");
            for (JSONObject other : Pbx.list(p.pbx, "users")) {
                if (other != u && email != null && email.equalsIgnoreCase(other.getString("email"))) {
                    JSONObject body = JSON.parseObject("{\"errcode\":40003,\"duplicate_field_list\":[{\"field\":\"email_addr\"}]}");
                    return Pbx.result(40003, body.toJSONString());
                }
            }
            String oldStatus = u.getString("presence_status");
            boolean profile = false;
            for (String key : in.keySet()) {
                if ("presence_list".equals(key)) {
                    for (Object o : in.getJSONArray(key)) {
                        JSONObject patch = (JSONObject) o;
                        for (JSONObject e : Pbx.list(u, "presence_list")) if (Objects.equals(e.getString("status"), patch.getString("status"))) e.putAll(patch);
                    }
                } else if (!"id".equals(key)) {
                    String field = "email_addr".equals(key) ? "email" : "mobile_number".equals(key) ? "mobile" : key;
                    profile |= field.equals("first_name") || field.equals("last_name") || field.equals("email") || field.equals("mobile");
                    u.put(field, in.get(key));
                }
            }
            if (in.containsKey("presence_status")) {
                u.remove("temporary_presence_expire_time");
                JSONObject presence = currentPresence(p);
                u.put("presence_information", presence == null ? "" : Pbx.str(presence.getString("information")));
            }
            presenceChanged(p, oldStatus);
            if (profile) extensionChanged(p, u);
            return Pbx.result(0, "{\"errcode\":0}");
        }
    }

    /** A presence for a while: it turns back to the previous one when the time is up. */
    @Implementation
    protected static int setTemporaryPresence(String json) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return 1;
            JSONObject in = JSON.parseObject(json);
            String oldStatus = p.user.getString("presence_status");
            int seconds = in.getIntValue("temporary_seconds");
            p.user.put("presence_status", in.getString("temporary_presence_status"));
            p.user.put("presence_information", Pbx.str(in.getString("temporary_presence_information")));
            p.user.put("temporary_presence_expire_time", seconds);
            presenceChanged(p, oldStatus);
            JSONObject u = p.user;
            if (seconds > 0) {
                p.events.schedule(() -> {
                    synchronized (p) {
                        if (p.user != u || !u.containsKey("temporary_presence_expire_time")) return;
                        String status = u.getString("presence_status");
                        u.remove("temporary_presence_expire_time");
                        u.put("presence_status", oldStatus);
                        presenceChanged(p, status);
                    }
                }, seconds, java.util.concurrent.TimeUnit.SECONDS);
            }
            return 0;
        }
    }

    @Implementation
    protected static String getPSeriesPersonalMenuOption(String json) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return null;
            String menu = Pbx.str(JSON.parseObject(json).getString("menu"));
            JSONObject body = new JSONObject();
            String[][] kinds = {{"extension", "users"}, {"ivr", "ivrs"}, {"ring_group", "ring_groups"}, {"queue", "queues"}, {"group_vm", "group_voicemails"}};
            for (String[] kind : kinds) {
                if (!Arrays.asList(menu.split(" ")).contains(kind[0])) continue;
                JSONArray options = new JSONArray();
                for (JSONObject o : Pbx.list(p.pbx, kind[1])) {
                    if (o == p.user) continue;
                    JSONObject option = new JSONObject();
                    option.put("value", o.getString("number"));
                    option.put("text", "users".equals(kind[1]) ? p.displayName(o) : o.getString("name"));
                    option.put("text2", o.getString("number"));
                    options.add(option);
                }
                body.put(kind[0] + "_options", options);
            }
            if (menu.contains("vm_greeting")) {
                JSONArray options = new JSONArray();
                for (Object g : p.pbx.getJSONArray("vm_greetings")) options.add(JSON.parseObject("{\"value\":\"" + g + "\",\"text\":\"" + g + "\"}"));
                body.put("vm_greeting_options", options);
            }
            return body.toJSONString();
        }
    }

    @Implementation
    protected static PresenceModel[] getPresenceBlock(String reserved, int count) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn() || p.user.getJSONArray("s_presence") == null) return null;
            List<PresenceModel> list = new ArrayList<>();
            for (JSONObject s : Pbx.list(p.user, "s_presence")) {
                if (list.size() >= count) break;
                JSONObject m = s.clone();
                m.put("currentid", p.user.getString("presence_status"));
                list.add(m.toJavaObject(PresenceModel.class));
            }
            return list.toArray(new PresenceModel[0]);
        }
    }

    @Implementation
    protected static int selectPresence(String reserved, String presenceId) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return 1;
            String oldStatus = p.user.getString("presence_status");
            p.user.put("presence_status", presenceId);
            presenceChanged(p, oldStatus);
            return 0;
        }
    }

    /** Saves one S-series presence (the 32 fields of PRESENCE_KEYS) and reports it back. */
    @Implementation
    protected static int setPresenceBlock(String extId, String currentId, String presenceId, String stateInfo, String s5, String s6,
                                          String s7, String s8, String s9, String s10, String s11, String s12, String s13,
                                          String s14, String s15, String s16, String s17, String s18, String s19, String s20,
                                          String s21, String s22, String s23, String s24, String s25, String s26, String s27,
                                          String s28, String dnd, String priority1, String priority2, String extension) {
        String[] values = {extId, currentId, presenceId, stateInfo, s5, s6, s7, s8, s9, s10, s11, s12, s13, s14, s15, s16,
                s17, s18, s19, s20, s21, s22, s23, s24, s25, s26, s27, s28, dnd, priority1, priority2, extension};
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn() || p.user.getJSONArray("s_presence") == null) return 1;
            JSONObject target = null;
            for (JSONObject s : Pbx.list(p.user, "s_presence")) if (Objects.equals(s.getString("presenceid"), presenceId)) target = s;
            if (target == null) return 2;
            for (int i = 0; i < PRESENCE_KEYS.length; i++) if (i != 1) target.put(PRESENCE_KEYS[i], values[i]);
            String oldStatus = p.user.getString("presence_status");
            if (!TextUtils.isEmpty(currentId)) p.user.put("presence_status", currentId);
            presenceChanged(p, oldStatus);
            p.emit(0, () -> AppSdk.doPresenceChange(p.listener, values[0], values[1], values[2], values[3], values[4], values[5],
                    values[6], values[7], values[8], values[9], values[10], values[11], values[12], values[13], values[14],
                    values[15], values[16], values[17], values[18], values[19], values[20], values[21], values[22], values[23],
                    values[24], values[25], values[26], values[27], values[28], values[29], values[30], values[31]));
            return 0;
        }
    }

    @Implementation
    protected static PresenceOtherData[] getPresenceOtherDataBlock() {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return null;
            JSONArray list = new JSONArray();
            String[][] kinds = {{"queues", "queue"}, {"ring_groups", "ringgroup"}, {"ivrs", "ivr"}};
            for (String[] kind : kinds) {
                for (JSONObject o : Pbx.list(p.pbx, kind[0])) {
                    JSONObject d = new JSONObject();
                    d.put("name", o.getString("name"));
                    d.put("number", o.getString("number"));
                    d.put("type", kind[1]);
                    list.add(d);
                }
            }
            return JSON.parseArray(list.toJSONString(), PresenceOtherData.class).toArray(new PresenceOtherData[0]);
        }
    }

    @Implementation
    protected static String getRingTimeOutBlock() {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return null;
            JSONObject presence = currentPresence(p), settings = p.user.getJSONObject("settings");
            if (presence != null) return presence.getString("ring_timeout");
            return settings != null ? settings.getString("ringTimeOut") : p.pbx.getJSONObject("timing").getString("ring_timeout_s");
        }
    }

    @Implementation
    protected static int setRingTimeOut(String timeout) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn() || !Pbx.str(timeout).matches("\\d+")) return 1;
            JSONObject presence = currentPresence(p);
            if (presence != null) presence.put("ring_timeout", Integer.parseInt(timeout));
            else if (p.user.getJSONObject("settings") != null) p.user.getJSONObject("settings").put("ringTimeOut", Integer.parseInt(timeout));
            else return 2;
            p.emit(0, () -> AppSdk.doPPresenceInfoChange(p.listener));
            return 0;
        }
    }

    @Implementation
    protected static int setCallWaiting(String callWaiting) {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return 1;
            if (p.user.getJSONObject("settings") != null) p.user.getJSONObject("settings").put("callWaiting", callWaiting);
            else p.user.put("call_waiting", callWaiting);
            return 0;
        }
    }

    private static List<JSONObject> routes(Pbx p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : Pbx.list(p.pbx, "routes")) {
            JSONArray members = r.getJSONArray("members");
            if (members.contains("all") || members.contains(p.me())) list.add(r);
        }
        return list;
    }

    @Implementation
    protected static RouteModel[] getExtAllowRoutesBlock() {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return null;
            JSONArray list = new JSONArray();
            for (JSONObject r : routes(p)) {
                JSONObject m = new JSONObject();
                m.put("name", r.getString("route_name"));
                m.put("prefix", r.getString("first_dial_pattern"));
                m.put("custom", "0");
                list.add(m);
            }
            return JSON.parseArray(list.toJSONString(), RouteModel.class).toArray(new RouteModel[0]);
        }
    }

    @Implementation
    protected static ResultModel getPExtAllowRoutesBlock() {
        Pbx p = pbx();
        synchronized (p) {
            if (!p.loggedIn()) return Pbx.result(1, null);
            JSONArray list = new JSONArray();
            for (JSONObject r : routes(p)) {
                JSONObject m = new JSONObject();
                m.put("route_name", r.getString("route_name"));
                m.put("first_dial_pattern", r.getString("first_dial_pattern"));
                list.add(m);
            }
            JSONObject body = new JSONObject();
            body.put("outbound_first_dial_pattern", list);
            return Pbx.body(0, body);
        }
    }
}
