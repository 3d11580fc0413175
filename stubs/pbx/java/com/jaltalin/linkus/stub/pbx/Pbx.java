package com.jaltalin.linkus.stub.pbx;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.ResultModel;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the PBX and for the state the native SDK (libappSdk) keeps on the client. It
 * replaces both, since neither the library nor a PBX can be had: the shadows of the jni classes
 * serve every native from this object.
 * <p>
 * The PBXes are seeded from {@code pbx-seed.json} on the test class path (or the file named by the
 * system property {@code pbx.seed}): identity, addresses, users with passwords, groups, contacts,
 * phonebooks, mailboxes, recordings, presence, routes and conference rooms. Every answer is computed
 * from that state and the call's input. Events the SDK sends back (the static do* methods of
 * AppSdk, AppSdk2 and AppSdk3) are delivered on the "pbx-events" thread, as the native SDK delivers
 * them on its own threads, and only once startEventListener has given the context they carry.
 * All state is guarded by this object's monitor; callbacks run without it.
 */
public final class Pbx {

    private static Pbx current;

    /** The seeded root: client values, templates and the PBX list. */
    final JSONObject seed;
    final List<JSONObject> pbxes = new ArrayList<>();

    /** Client side of the SDK. */
    Object listener;
    String projectPath;
    String language = "en";
    String uuid = "";
    String pushMode = "";
    String pushToken = "";
    String keepAlive = "no";
    String codec = "";
    int iceEnabled;
    /** Audio settings of the sound device: webrtc echo mode, AGC mode, speaker and mic gain. */
    int webrtcMode;
    int agcMode = 1;
    float speakerGain = 1.0f;
    float micGain = 1.0f;
    int noiseMode;
    int localRecord;
    boolean sleeping;
    boolean inForeground = true;

    /** The logged-in PBX and user, or null. pendingChange marks a 409 half session. */
    JSONObject pbx;
    JSONObject user;
    boolean pendingChange;
    /** Remembered passwords per account ("sn/loginName"), and the last account used. */
    final Map<String, String> remembered = new HashMap<>();
    JSONObject lastAccount = new JSONObject();
    /** The local call log of each account, as the SDK keeps it. */
    final Map<String, List<JSONObject>> localCdrs = new HashMap<>();
    long nextCdrId = 1;

    public final PbxCalls calls = new PbxCalls(this);
    /** The file download service, serving voicemail and recording audio over HTTP. */
    public final PbxFiles files = new PbxFiles(this);
    final PbxContacts contacts = new PbxContacts(this);
    final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pbx-events");
        t.setDaemon(true);
        return t;
    });

    private Pbx(JSONObject seed) {
        this.seed = seed;
        JSONObject templates = seed.getJSONObject("presence_templates");
        for (Object o : seed.getJSONArray("pbxes")) {
            JSONObject p = (JSONObject) o;
            pbxes.add(p);
            for (JSONObject u : list(p, "users")) {
                u.put("errors", 0);
                if (isPSeries(p)) {
                    JSONArray presences = (JSONArray) templates.getJSONArray("p_series").clone();
                    for (int i = 0; i < presences.size(); i++) {
                        presences.set(i, ((JSONObject) presences.get(i)).clone());
                    }
                    u.put("presence_list", presences);
                } else {
                    JSONArray presences = new JSONArray();
                    for (Object t : templates.getJSONArray("s_series")) {
                        JSONObject s = ((JSONObject) t).clone();
                        s.put("extid", u.getString("ext_id"));
                        s.put("extension", u.getString("number"));
                        presences.add(s);
                    }
                    u.put("s_presence", presences);
                    JSONObject settings = new JSONObject();
                    settings.put("callWaiting", "enable");
                    settings.put("dnd", "no");
                    settings.put("ringTimeOut", p.getJSONObject("timing").getIntValue("ring_timeout_s"));
                    settings.put("mobile", u.getString("mobile"));
                    if (u.containsKey("settings")) settings.putAll(u.getJSONObject("settings"));
                    u.put("settings", settings);
                }
            }
        }
    }

    /** The PBX of this run, seeded on first use. */
    public static synchronized Pbx get() {
        if (current == null) current = new Pbx(loadSeed());
        return current;
    }

    /** The push vendor and token the client last gave the SDK, as "mode/token". */
    public synchronized String pushRegistration() {
        return pushMode + "/" + pushToken;
    }

    /** The codec the client last gave the SDK to offer in calls ("" for the default). */
    public synchronized String codec() {
        return codec;
    }

    /** The audio settings the client last gave the SDK, as "webrtc=3 agc=0 speaker=4.0 mic=1.0 noise=1 record=0". */
    public synchronized String audio() {
        return "webrtc=" + webrtcMode + " agc=" + agcMode + " speaker=" + speakerGain + " mic=" + micGain
                + " noise=" + noiseMode + " record=" + localRecord;
    }

    /** The keep-alive (background mode) flag the client last gave the SDK, "yes" or "no". */
    public synchronized String keepAlive() {
        return keepAlive;
    }

    /** The language the client last configured in the SDK. */
    public synchronized String language() {
        return language;
    }

    /** Drops all state and pending events; the next call seeds a fresh PBX. */
    public static synchronized void reset() {
        if (current != null) {
            current.events.shutdownNow();
            current.files.stop();
        }
        current = null;
    }

    private static JSONObject loadSeed() {
        String path = System.getProperty("pbx.seed");
        try (InputStream in = TextUtils.isEmpty(path)
                ? Pbx.class.getClassLoader().getResourceAsStream("pbx-seed.json") : new FileInputStream(path)) {
            if (in == null) throw new IllegalStateException("pbx-seed.json is not on the class path");
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = o == null ? null : o.getJSONArray(key);
        if (array != null) for (Object item : array) result.add((JSONObject) item);
        return result;
    }

    static boolean isPSeries(JSONObject p) {
        return p != null && "p_series".equals(p.getString("server_type"));
    }

    boolean pSeries() {
        return isPSeries(pbx);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static ResultModel result(int code, Object object) {
        return new ResultModel(code, object);
    }

    /** A JSON answer: transport code 0 and the PBX errcode inside the body. */
    static ResultModel body(int errcode, JSONObject body) {
        body.put("errcode", errcode);
        return new ResultModel(0, body.toJSONString());
    }

    boolean loggedIn() {
        return pbx != null && user != null && !pendingChange;
    }

    String me() {
        return user == null ? "" : user.getString("number");
    }

    String accountKey() {
        return pbx == null ? "" : pbx.getString("sn") + "/" + me();
    }

    JSONObject findUser(JSONObject p, String loginName) {
        for (JSONObject u : list(p, "users")) {
            if (Objects.equals(u.getString("number"), loginName) || u.getString("email") != null
                    && u.getString("email").equalsIgnoreCase(loginName)) {
                return u;
            }
        }
        return null;
    }

    JSONObject userByNumber(String number) {
        return pbx == null ? null : findUser(pbx, number);
    }

    JSONObject userByExtId(int extId) {
        for (JSONObject u : list(pbx, "users")) if (u.getIntValue("ext_id") == extId) return u;
        return null;
    }

    String displayName(JSONObject u) {
        String first = str(u.getString("first_name")), last = str(u.getString("last_name"));
        return ("last_first".equals(pbx.getString("name_display_fmt")) ? last + " " + first : first + " " + last).trim();
    }

    /** The line state the app shows: 1 idle, 2 busy in a call, 4 offline (no registered device). */
    int extStatus(JSONObject u) {
        if (calls.lineState(u.getString("number")) > 0) return 2;
        return calls.isReachable(u) ? 1 : 4;
    }

    /** An extension in the P-series form the directory calls return. */
    JSONObject extJson(JSONObject u) {
        JSONObject e = new JSONObject(true);
        e.put("ext_id", u.getIntValue("ext_id"));
        e.put("ext_num", u.getString("number"));
        e.put("first_name", u.getString("first_name"));
        e.put("last_name", u.getString("last_name"));
        e.put("email_addr", u.getString("email"));
        e.put("mobile_number", u.getString("mobile"));
        e.put("caller_id", u.getString("caller_id"));
        e.put("photo", photo(u));
        e.put("oss_photo", photo(u));
        e.put("photo_sync_version", Math.max(1, u.getIntValue("photo_version")));
        e.put("im_id", str(u.getString("im_id")));
        e.put("presence_status", u.getString("presence_status"));
        e.put("presence_information", str(u.getString("presence_information")));
        e.put("status", extStatus(u));
        return e;
    }

    /** The user's photo file name; without an upload it is the name the app draws as letters. */
    static String photo(JSONObject u) {
        return TextUtils.isEmpty(u.getString("photo")) ? "uploadphoto2.jpg" : u.getString("photo");
    }

    /** Bumps the directory version; versioned sync calls return what changed after a version. */
    void touch(JSONObject u) {
        int version = pbx.getIntValue("ext_version") + 1;
        pbx.put("ext_version", version);
        u.put("version", version);
    }

    // ------------------------------------------------------------------ events

    /** Runs a step of the PBX on the event thread after delayMs. */
    void at(long delayMs, Runnable step) {
        if (events.isShutdown()) return;
        events.schedule(() -> {
            try {
                step.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /** Sends a callback to the app on the event thread after delayMs, if a listener is registered. */
    void emit(long delayMs, Runnable callback) {
        if (listener != null) at(delayMs, callback);
    }

    /** Sends a callback now, from a step on the event thread, if a listener is registered. */
    void send(Runnable callback) {
        if (listener != null) callback.run();
    }

    // ------------------------------------------------------------------ login

    /**
     * Logs in to the PBX found at one of the given addresses. "lcs" mode goes to the vendor's cloud
     * login service, a subscription service whose stand-in always answers 411 (service stopped).
     * password null means the remembered one; linkType non-null means password is a one-time link
     * token.
     */
    synchronized LoginResultModel login(String name, String password, String localAddr, int localPort,
                                        String remoteAddr, int remotePort, String pbxIdentify,
                                        String mode, String linkType) {
        lastAccount = new JSONObject();
        lastAccount.put("name", name);
        lastAccount.put("local", localAddr);
        lastAccount.put("local_port", localPort);
        lastAccount.put("remote", remoteAddr);
        lastAccount.put("remote_port", remotePort);
        lastAccount.put("identify", pbxIdentify);
        lastAccount.put("mode", mode);
        if ("lcs".equals(mode) || TextUtils.isEmpty(localAddr) && TextUtils.isEmpty(remoteAddr)) {
            return failure(411, null);
        }
        JSONObject p = null;
        for (JSONObject candidate : pbxes) {
            if (atAddress(candidate, localAddr, localPort) || atAddress(candidate, remoteAddr, remotePort)) {
                p = candidate;
                break;
            }
        }
        if (p == null) return failure(1, null);
        JSONObject u = findUser(p, name);
        if (u == null) return failure(404, null);
        int blockSeconds = p.getIntValue("block_seconds");
        if (u.getLongValue("blocked_until") > now()) {
            return failure(407, "{\"block_second\":" + blockSeconds + "}");
        }
        String key = p.getString("sn") + "/" + u.getString("number");
        if (linkType != null) {
            JSONObject link = null;
            for (JSONObject l : list(p, "login_links")) {
                if (Objects.equals(l.getString("token"), password) && Objects.equals(l.getString("user"), u.getString("number"))) link = l;
            }
            if (link == null || link.getBooleanValue("used")) return failure(408, null);
            link.put("used", true);
        } else {
            if (password == null) password = remembered.get(key);
            if (password == null) return failure(403, "no remembered password");
            if (!Objects.equals(password, u.getString("password"))) {
                int errors = u.getIntValue("errors") + 1;
                int max = p.getIntValue("max_password_errors");
                u.put("errors", errors);
                if (errors >= max) {
                    u.put("errors", 0);
                    u.put("blocked_until", now() + blockSeconds);
                    return failure(407, "{\"block_second\":" + blockSeconds + "}");
                }
                LoginResultModel model = failure(403, null);
                model.setPwderrtimes(max - errors);
                return model;
            }
            remembered.put(key, password);
        }
        u.put("errors", 0);
        if (u.getIntValue("mobile_client") == 0) return failure(405, null);
        calls.dropSession();
        pbx = p;
        user = u;
        pendingChange = u.getBooleanValue("must_change_password");
        LoginResultModel model = loginResult();
        if (pendingChange) {
            model.setRet(409);
            return model;
        }
        // The SDK's event link to the PBX comes up after the login and reports itself.
        LoginResultModel connected = loginResult();
        emit(50, () -> AppSdk.doReconnectSuccess(listener, connected));
        return model;
    }

    private static boolean atAddress(JSONObject p, String address, int port) {
        return !TextUtils.isEmpty(address) && port == p.getIntValue("port")
                && (address.equalsIgnoreCase(p.getString("local_address")) || address.equalsIgnoreCase(p.getString("remote_address")));
    }

    private static LoginResultModel failure(int ret, String errmsg) {
        LoginResultModel model = new LoginResultModel();
        model.setRet(ret);
        model.setErrmsg(errmsg);
        return model;
    }

    /** The full login result of the current session. */
    LoginResultModel loginResult() {
        JSONObject sip = pbx.getJSONObject("sip"), im = pbx.getJSONObject("im");
        LoginResultModel m = new LoginResultModel();
        m.setRet(0);
        m.setSn(pbx.getString("sn"));
        m.setOldSn(pbx.getString("sn"));
        m.setOs("linux");
        m.setVersion(pbx.getString("version"));
        m.setRecordcode(pbx.getString("record_code"));
        m.setSipport(sip.getString("port"));
        m.setSippasswd(user.getString("sip_password"));
        m.setSipAddress(sip.getString("ip"));
        m.setSipmappingport(sip.getString("mapped_port"));
        m.setTimezone(pbx.getString("timezone"));
        m.setRegistername(user.getString("number"));
        m.setUserName(user.getString("number"));
        m.setTransport(sip.getString("transport"));
        m.setStrp(sip.getString("srtp"));
        m.setFirebase(pbx.getString("firebase"));
        m.setSupportpresence(pbx.getString("support_presence"));
        m.setShowPrivacyPolicy(user.containsKey("show_privacy_policy") ? user.getString("show_privacy_policy") : pbx.getString("show_privacy_policy"));
        m.setGdprConfirmTime(user.getString("gdpr_confirm_time"));
        m.setImId(str(user.getString("im_id")));
        m.setImToken(str(user.getString("im_token")));
        m.setImAppkey(im.getString("app_key"));
        m.setImType(im.getString("type"));
        m.setImStatus(im.getString("status"));
        m.setImRevokeTime(im.getString("revoke_time"));
        m.setImFileSize(im.getString("file_size"));
        m.setLcsLogin("no");
        m.setRegisterIp(sip.getString("ip"));
        m.setRegisterPort(sip.getString("port"));
        m.setPcLogin(str(user.getString("pc_login")));
        m.setStrongPwd(pbx.getString("strong_password"));
        m.setRealIpAddr(sip.getString("real_ip"));
        m.setApiversion(pbx.getString("api_version"));
        m.setSupportVersion(pbx.getIntValue("support_version"));
        m.setServerType(pbx.getString("server_type"));
        m.setNameDisplayFmt(pbx.getString("name_display_fmt"));
        m.setSupportMultiCall(pbx.getIntValue("support_multi_call"));
        m.setCtlRecord(user.getString("ctl_record"));
        m.setViewRecord(user.getString("view_record"));
        m.setFirstStartTime(pbx.getString("first_start_time"));
        m.setPApiVersion(pbx.getIntValue("p_api_version"));
        m.setPhoneBookStatus(pbx.getString("phonebook_status"));
        return m;
    }

    /** Ends the session on the client side; the PBX keeps its data. */
    synchronized void logout() {
        calls.dropSession();
        pbx = null;
        user = null;
        pendingChange = false;
    }

    // ------------------------------------------------------------------ call log

    List<JSONObject> cdrs() {
        return localCdrs.computeIfAbsent(accountKey(), k -> new ArrayList<>());
    }

    /** Writes the PBX's own record of a finished call and tells the clients the log changed. */
    void serverCdr(String caller, String callee, long start, long billsec, boolean answered, String linkedId) {
        JSONObject cdr = new JSONObject();
        cdr.put("caller", caller);
        cdr.put("callee", callee);
        cdr.put("start", start);
        cdr.put("billsec", billsec);
        cdr.put("status", answered ? "ANSWERED" : "NO ANSWER");
        cdr.put("linkedid", linkedId);
        cdr.put("internal", userByNumber(caller) != null && userByNumber(callee) != null);
        pbx.getJSONArray("cdrs").add(cdr);
        if (pSeries()) {
            String body = "{\"personal_cdr\":{\"timestamp\":" + start + "}}";
            emit(100, () -> AppSdk.doPCdr(body));
        } else {
            emit(100, AppSdk::doCdr);
        }
    }

    /** Merges the PBX's records of this user's calls since a time into the local call log. */
    synchronized int syncCdrs(long since) {
        if (!loggedIn()) return 1;
        String me = me();
        for (JSONObject s : list(pbx, "cdrs")) {
            if (s.getLongValue("start") < since || !me.equals(s.getString("caller")) && !me.equals(s.getString("callee"))) continue;
            String status = me.equals(s.getString("caller")) ? "callout" : "ANSWERED".equals(s.getString("status")) ? "answer" : "noanswer";
            JSONObject local = null;
            for (JSONObject c : cdrs()) {
                // A row the app wrote before the PBX gave the call its linked id is the same call.
                boolean sameCall = TextUtils.isEmpty(c.getString("linkedid")) && Objects.equals(c.getString("caller"), s.getString("caller"))
                        && Objects.equals(c.getString("callee"), s.getString("callee")) && Math.abs(c.getLongValue("startTime") - s.getLongValue("start")) <= 5;
                if (sameCall || Objects.equals(c.getString("linkedid"), s.getString("linkedid"))) local = c;
            }
            if (local != null) local.put("linkedid", s.getString("linkedid"));
            if (local == null) {
                local = newCdr(s.getString("linkedid"), s.getString("callee"), s.getString("caller"), s.getLongValue("start"), "server", "answer".equals(status) || "callout".equals(status) ? "yes" : "no");
                cdrs().add(local);
            }
            local.put("status", status);
            local.put("billableseconds", s.getString("billsec"));
            local.put("duration", s.getString("billsec"));
            local.put("userField", s.getBooleanValue("internal") ? "Internal" : "External");
        }
        return 0;
    }

    JSONObject newCdr(String linkedId, String callee, String caller, long start, String type, String read) {
        JSONObject c = new JSONObject();
        c.put("id", nextCdrId++);
        c.put("linkedid", linkedId);
        c.put("callee", callee);
        c.put("caller", caller);
        c.put("startTime", start);
        c.put("billableseconds", "0");
        c.put("duration", "0");
        c.put("type", type);
        c.put("isread", read);
        c.put("conference", "");
        return c;
    }

    // ------------------------------------------------------------------ other clients and the administrator

    /** The administrator makes a user read and accept the privacy policy at the next login. */
    public synchronized void requirePrivacyPolicy(String number) {
        for (JSONObject p : pbxes) {
            JSONObject u = findUser(p, number);
            if (u != null) u.put("show_privacy_policy", "yes");
        }
    }

    /** A desktop client ("window_pc" or "mac_pc") logs in as the logged-in user; the app is told. */
    public synchronized void desktopLogin(String platform) {
        if (!loggedIn()) return;
        user.put("pc_login", platform);
        emit(0, () -> AppSdk.doPcLoginNotify(listener, platform));
    }

    /** Another phone logs in as the logged-in user: the PBX ends this session and says so. */
    public synchronized void loginElsewhere() {
        if (!loggedIn()) return;
        emit(0, () -> AppSdk.doUserRelogin(listener));
    }
}
