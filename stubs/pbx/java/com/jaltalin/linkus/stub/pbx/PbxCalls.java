/*
 * Simulates a PBX's SIP side inside the app: registration, a call table keyed by ids counting up
 * from 1, and conference rooms kept in the PBX's JSON. Each operation changes state under the Pbx
 * monitor and schedules its callbacks through p.at or p.emit, so the app hears of each change only
 * after the given delay. step moves a call only if it is still in the state it expects, so a
 * hang-up that ends the call first cancels a pending ring or answer. later and end remove the
 * call, write a server CDR and any recording entry, and tell the other extension its status
 * changed. makeCall picks the outcome from the target's JSON: busy or do-not-disturb gives 486, no
 * registered device gives 480, and a number with no user, route, room or IVR gives 404.
 */
package com.jaltalin.linkus.stub.pbx;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.manager.callState.model.CallReportModel;
import com.jaltalin.linkus.manager.callState.model.SipStatusModel;
import com.jaltalin.linkus.model.CallQualityModel;
import com.jaltalin.linkus.model.ExtensionStatusModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the SIP side of the PBX and the SDK's SIP stack: registration, the call table and
 * the server conferences. A call placed to an extension rings and is answered by that extension
 * when it is reachable (its device is registered, it is not busy or on do-not-disturb); other
 * numbers go out through an allowed route or are refused. Every step reaches the app through the
 * same callbacks the native stack makes (doCallStateChange with states 1 calling, 3 ringing, 5
 * answered, 6 ended; doCallInComingChanged; doRegisterStateChange; doConferenceStatusChange), on
 * the PBX event thread. State is guarded by the Pbx monitor.
 */
public final class PbxCalls {

    private final Pbx p;
    final Map<Integer, JSONObject> calls = new LinkedHashMap<>();
    boolean registered;
    private int nextCallId = 1;
    private int nextStreamId = 1;
    private long linkedSeq = 20;

    PbxCalls(Pbx p) {
        this.p = p;
    }

    // ------------------------------------------------------------------ registration

    int register(String ip, int port, String userName, String password) {
        int state, code;
        synchronized (p) {
            JSONObject target = null;
            for (JSONObject candidate : p.pbxes) {
                JSONObject sip = candidate.getJSONObject("sip");
                // PBXes may share a SIP address: the one the user logged in to takes the registration.
                if (Objects.equals(ip, sip.getString("ip")) && port == sip.getIntValue("port") && target != p.pbx) target = candidate;
            }
            JSONObject u = target == null ? null : p.findUser(target, userName);
            registered = u != null && target == p.pbx && Objects.equals(password, u.getString("sip_password"));
            state = registered ? 0 : -2;
            code = target == null ? 408 : registered ? 200 : 403;
        }
        p.emit(30, () -> AppSdk3.doRegisterStateChange(p.listener, 0, state, code));
        return 0;
    }

    int unregister() {
        synchronized (p) {
            if (!registered) return -1;
            registered = false;
            for (Integer id : new ArrayList<>(calls.keySet())) later(id, 0, 503);
        }
        p.emit(30, () -> AppSdk3.doRegisterStateChange(p.listener, 0, -1, 200));
        return 0;
    }

    /** Drops the stack without telling the app, as on logout or a new login. */
    void dropSession() {
        synchronized (p) {
            calls.clear();
            registered = false;
        }
    }

    // ------------------------------------------------------------------ directory answers

    /** Whether a user's phone would ring: a registered device, or this app once registered. */
    boolean isReachable(JSONObject u) {
        if (u == p.user) return registered;
        return !"none".equals(u.getString("device"));
    }

    /** 2 while a call with the number rings, 3 while it talks, else 0. */
    int lineState(String number) {
        for (JSONObject c : calls.values()) {
            if (number.equals(c.getString("remote")) || number.equals(p.me())) {
                return c.getIntValue("state") == 5 ? 3 : 2;
            }
        }
        return 0;
    }

    private boolean dnd(JSONObject u) {
        if (Pbx.isPSeries(p.pbx)) return "do_not_disturb".equals(u.getString("presence_status"));
        // Without presence on the PBX, the user's call settings alone decide.
        if ("yes".equals(p.pbx.getString("support_presence"))) for (JSONObject s : Pbx.list(u, "s_presence")) {
            if (Objects.equals(s.getString("presenceid"), u.getString("presence_status"))) return "yes".equals(s.getString("dnd"));
        }
        return "yes".equals(u.getJSONObject("settings").getString("dnd"));
    }

    /** The user's presence settings in force: the current P-series presence, or the S-series ones. */
    private JSONObject presenceOf(JSONObject u) {
        String key = Pbx.isPSeries(p.pbx) ? "presence_list" : "s_presence", id = Pbx.isPSeries(p.pbx) ? "status" : "presenceid";
        if (Pbx.isPSeries(p.pbx) || "yes".equals(p.pbx.getString("support_presence"))) {
            for (JSONObject e : Pbx.list(u, key)) if (Objects.equals(e.getString(id), u.getString("presence_status"))) return e;
        }
        return Pbx.isPSeries(p.pbx) ? new JSONObject() : u.getJSONObject("settings");
    }

    /** Whether a call to the user goes elsewhere at once: do not disturb or always forward. */
    private boolean diverted(JSONObject u, boolean internal) {
        JSONObject e = presenceOf(u);
        if (Pbx.isPSeries(p.pbx)) return dnd(u) || e.getIntValue(internal ? "enb_in_always_forward" : "enb_ex_always_forward") == 1;
        return dnd(u) || "yes".equals(e.getString("alwaysforward")) || "yes".equals(u.getJSONObject("settings").getString("alwaysForward"));
    }

    /** How long a call rings the user: the presence's ring timeout, else the PBX's. */
    private int ringTimeout(JSONObject u) {
        JSONObject e = presenceOf(u);
        String own = e == null ? null : e.getString(Pbx.isPSeries(p.pbx) ? "ring_timeout" : "ringTimeOut");
        if (own == null && !Pbx.isPSeries(p.pbx)) own = u.getJSONObject("settings").getString("ringTimeOut");
        return own != null && own.matches("\\d+") ? Integer.parseInt(own) : p.pbx.getJSONObject("timing").getIntValue("ring_timeout_s");
    }

    /** The user that answers a number: an extension, or the first reachable member of a group. */
    private JSONObject answerer(String number) {
        JSONObject u = p.userByNumber(number);
        if (u != null) return u;
        for (String key : new String[]{"ring_groups", "queues"}) {
            for (JSONObject g : Pbx.list(p.pbx, key)) {
                if (!number.equals(g.getString("number"))) continue;
                for (Object member : g.getJSONArray("members")) {
                    JSONObject m = p.userByNumber((String) member);
                    if (m != null && isReachable(m) && !dnd(m)) return m;
                }
            }
        }
        return null;
    }

    /** An allowed route whose dial pattern starts the number, or null. */
    JSONObject routeFor(String number) {
        for (JSONObject r : Pbx.list(p.pbx, "routes")) {
            JSONArray members = r.getJSONArray("members");
            boolean allowed = members.contains("all") || members.contains(p.me());
            String pattern = r.getString("first_dial_pattern");
            if (allowed && number.startsWith(pattern) && number.length() > pattern.length()) return r;
        }
        return null;
    }

    // ------------------------------------------------------------------ calls

    private JSONObject newCall(String remote, String name, boolean out) {
        JSONObject c = new JSONObject();
        c.put("id", nextCallId++);
        c.put("remote", remote);
        c.put("name", name);
        c.put("out", out);
        c.put("state", out ? 1 : 3);
        c.put("start", Pbx.now());
        c.put("linked_id", Pbx.now() + "." + linkedSeq++);
        c.put("sip_call_id", "call-" + c.getIntValue("id") + "-" + System.nanoTime() + "@" + p.pbx.getString("fqdn"));
        calls.put(c.getIntValue("id"), c);
        return c;
    }

    /** Places a call; the number goes out with the route prefix unless it already carries it. */
    int makeCall(String number, String prefix, int networkConnected) {
        synchronized (p) {
            if (!registered || networkConnected == 0 || !p.loggedIn() || TextUtils.isEmpty(number)) return -1;
            String dialed = TextUtils.isEmpty(prefix) || number.startsWith(prefix) ? number : prefix + number;
            JSONObject target = answerer(dialed);
            boolean busy = target != null && lineState(target.getString("number")) > 0;
            JSONObject c = newCall(dialed, target == null ? dialed : p.displayName(target), true);
            int id = c.getIntValue("id");
            JSONObject timing = p.pbx.getJSONObject("timing");
            long ring = timing.getLongValue("ring_ms"), answer = timing.getLongValue("answer_ms");
            step(id, 0, 1, 1, 0);
            JSONObject room = room(dialed);
            if (target == p.user) {
                later(id, ring, 486);
            } else if (target != null) {
                if (dnd(target) || busy) {
                    later(id, ring, 486);
                } else if (!isReachable(target)) {
                    later(id, ring, 480);
                } else {
                    step(id, ring, 1, 3, 180);
                    if (target.containsKey("answer_ms") && target.getLongValue("answer_ms") < 0) {
                        later(id, ring + timing.getLongValue("ring_timeout_s") * 1000, 408);
                    } else {
                        step(id, ring + answer, 3, 5, 200);
                        long talk = target.getLongValue("talk_ms");
                        if (talk > 0) later(id, ring + answer + talk, 200);
                    }
                    p.emit(ring, () -> statusChanged(target));
                }
            } else if (room != null || routeFor(dialed) != null || isIvr(dialed)) {
                if (room != null) c.put("conf_id", room.getString("id"));
                step(id, ring, 1, 3, 180);
                step(id, ring + answer, 3, 5, 200);
            } else {
                later(id, ring, 404);
            }
            return id;
        }
    }

    private boolean isIvr(String number) {
        for (JSONObject ivr : Pbx.list(p.pbx, "ivrs")) if (number.equals(ivr.getString("number"))) return true;
        return false;
    }

    /**
     * A call to the logged-in user from another extension or an outside number, as the PBX sends
     * it: it rings until answered, rejected or the user's ring timeout. Returns the call id, or -1
     * when the user's app is not registered or the user's presence sends the call elsewhere (do
     * not disturb, always forward).
     */
    public int incoming(String from) {
        int id;
        String name, linkedId;
        long start;
        int timeout;
        synchronized (p) {
            JSONObject caller = p.userByNumber(from);
            if (!registered || diverted(p.user, caller != null)) return -1;
            JSONObject c = newCall(from, caller == null ? from : p.displayName(caller), false);
            id = c.getIntValue("id");
            name = c.getString("name");
            linkedId = c.getString("linked_id");
            start = c.getLongValue("start");
            timeout = ringTimeout(p.user);
            later(id, timeout * 1000L, 487);
        }
        p.emit(0, () -> AppSdk3.doCallInComingChanged(p.listener, from, name, id, "", "", "", "", 0, linkedId, start, timeout, 0));
        return id;
    }

    /** The far end of a call hangs up. */
    public void remoteHangup(int callId) {
        synchronized (p) {
            later(callId, 0, 200);
        }
    }

    /** Moves a call from one state to another after a delay, if it is still in the first. */
    private void step(int id, long delay, int from, int to, int code) {
        p.at(delay, () -> {
            SipStatusModel m, connecting = null;
            boolean multiparty;
            String recordStatus = null;
            synchronized (p) {
                JSONObject c = calls.get(id);
                if (c == null || c.getIntValue("state") != from) return;
                c.put("state", to);
                if (to == 5) c.put("answered_at", System.currentTimeMillis());
                m = status(c, to, code);
                // The far end's 200 OK: the stack reports the call connecting (state 4) as
                // answered before it is confirmed (state 5).
                if (to == 5 && c.getBooleanValue("out")) {
                    connecting = status(c, 4, code);
                    connecting.setCallStatus("answer");
                }
                multiparty = to == 5 && c.getBooleanValue("out") && calls.size() > 1;
                // A P-series PBX reports the record state of each call it connects.
                if (to == 5 && p.pSeries()) recordStatus = recordStatus(c).toJSONString();
            }
            SipStatusModel answered = connecting;
            if (answered != null) p.send(() -> AppSdk3.doCallStateChange(answered));
            p.send(() -> AppSdk3.doCallStateChange(m));
            String json = recordStatus;
            if (json != null) p.send(() -> AppSdk.doRecordingCallStatus(json));
            if (multiparty) p.emit(100, () -> AppSdk3.doMultiPartyCallUnHold(id));
        });
    }

    private void later(int id, long delay, int code) {
        p.at(delay, () -> {
            SipStatusModel m = end(id, code, 0);
            if (m != null) p.send(() -> AppSdk3.doCallStateChange(m));
        });
    }

    /** Ends a call now: writes the PBX record, and returns the status the app must be sent. */
    private SipStatusModel end(int id, int code, int dontShowMisscall) {
        synchronized (p) {
            JSONObject c = calls.remove(id);
            if (c == null) return null;
            boolean answered = c.getIntValue("state") == 5;
            long billsec = answered ? (System.currentTimeMillis() - c.getLongValue("answered_at")) / 1000 : 0;
            c.put("billsec", billsec);
            String me = p.me(), remote = c.getString("remote");
            if (p.pbx != null && !"Conference".equals(remote)) {
                boolean out = c.getBooleanValue("out");
                p.serverCdr(out ? me : remote, out ? remote : me, c.getLongValue("start"), billsec, answered, c.getString("linked_id"));
                if (!out && !answered) {
                    String linkedId = c.getString("linked_id");
                    long start = c.getLongValue("start");
                    // "yes": the PBX asks the app to show the missed call.
                    p.emit(0, () -> AppSdk.doMisscallStatus(p.listener, remote, linkedId, "yes", start, ""));
                }
                if (c.getBooleanValue("record")) {
                    JSONObject rec = new JSONObject();
                    JSONArray recordings = p.pbx.getJSONArray("recordings");
                    rec.put("id", recordings.size() + 1);
                    rec.put("extension", me);
                    rec.put("timestamp", c.getLongValue("start"));
                    rec.put("number", remote);
                    rec.put("src", out ? me : remote);
                    rec.put("dst", out ? remote : me);
                    rec.put("duration", billsec);
                    rec.put("size", billsec * 8000 + 44);
                    rec.put("record_file", c.getString("linked_id") + ".wav");
                    recordings.add(rec);
                }
                JSONObject other = p.userByNumber(remote);
                if (other != null) p.emit(0, () -> statusChanged(other));
            }
            if (c.containsKey("conf_id")) leaveRoom(c.getString("conf_id"));
            SipStatusModel m = status(c, 6, code);
            m.setDontShowMisscall(dontShowMisscall);
            return m;
        }
    }

    private SipStatusModel status(JSONObject c, int state, int code) {
        SipStatusModel m = new SipStatusModel();
        m.setObject(p.listener);
        m.setCallId(c.getIntValue("id"));
        m.setStatus(state);
        m.setStatusCode(code);
        m.setCallNumber(c.getString("remote"));
        m.setSipCallId(c.getString("sip_call_id"));
        m.setCallStatus(state == 5 ? "answer" : null);
        if (state == 6) {
            CallReportModel report = new CallReportModel();
            // The end-of-call report is built from elapsed time alone: 50 packets a second each
            // way, with no loss or jitter, and ICE is reported as a success whenever it is
            // enabled. A real media stack measures these figures from the traffic it sent and
            // received.
            long packets = c.getLongValue("billsec") * 50;
            report.setCall_id(c.getString("sip_call_id"));
            report.setCodec(TextUtils.isEmpty(p.codec) ? "PCMU" : p.codec);
            report.setDuration(c.getString("billsec"));
            report.setTimestamp(c.getString("start"));
            report.setRx(packets + "");
            report.setTx(packets + "");
            report.setRx_lost("0");
            report.setTx_lost("0");
            report.setRx_max_jitter("0");
            report.setRx_avg_jitter("0");
            report.setTx_max_jitter("0");
            report.setTx_avg_jitter("0");
            report.setIce_result(p.iceEnabled == 1 ? "success" : "disabled");
            m.setCallReportModel(report);
        }
        return m;
    }

    private void statusChanged(JSONObject u) {
        ExtensionStatusModel s = new ExtensionStatusModel();
        synchronized (p) {
            if (p.pbx == null) return;
            s.setExtId(u.getIntValue("ext_id"));
            s.setExtension(u.getString("number"));
            s.setStatus(p.extStatus(u));
            s.setPresenceId(u.getString("presence_status"));
        }
        AppSdk.doExtStatusChanged(p.listener, new ExtensionStatusModel[]{s});
    }

    /** A copy of a call in the table (state 1 calling, 3 ringing, 5 answered), or null once ended. */
    public JSONObject call(int id) {
        synchronized (p) {
            JSONObject c = calls.get(id);
            return c == null ? null : c.clone();
        }
    }

    int answer(int id) {
        synchronized (p) {
            JSONObject c = calls.get(id);
            if (c == null || c.getBooleanValue("out") || c.getIntValue("state") != 3) return -1;
            step(id, 0, 3, 5, 200);
            if (c.containsKey("conf_id")) joinRoom(c.getString("conf_id"), p.me());
            return 0;
        }
    }

    int hangUp(int id, int code) {
        synchronized (p) {
            JSONObject c = calls.get(id);
            if (c == null) return -1;
            if (code == 0) code = c.getIntValue("state") == 5 ? 200 : c.getBooleanValue("out") ? 487 : 603;
            later(id, 0, code);
            return 0;
        }
    }

    int hangUpAll() {
        synchronized (p) {
            for (Integer id : new ArrayList<>(calls.keySet())) hangUp(id, 0);
            return 0;
        }
    }

    /** Sets a flag of a call; -1 when there is no such call. */
    int flag(int id, String name, boolean value) {
        synchronized (p) {
            JSONObject c = calls.get(id);
            if (c == null) return -1;
            c.put(name, value);
            return 0;
        }
    }

    int flags(int[] ids, int count, String name, boolean value) {
        int result = 0;
        for (int i = 0; ids != null && i < Math.min(count, ids.length); i++) result |= flag(ids[i], name, value);
        return result;
    }

    /** Joins the legs into one local conference and reports the merge. */
    int join(int currentId, int[] ids, int count) {
        synchronized (p) {
            if (!calls.containsKey(currentId)) return -1;
            flags(ids, count, "hold", false);
            flags(ids, count, "joined", true);
            flag(currentId, "joined", true);
        }
        p.emit(0, () -> AppSdk3.doMultiPartyCallState(currentId));
        return 0;
    }

    /** Attended transfer: the two far ends are connected and both local legs end. */
    int transfer(int fromId, int toId) {
        synchronized (p) {
            JSONObject a = calls.get(fromId), b = calls.get(toId);
            if (a == null || b == null || b.getIntValue("state") != 5) return -1;
            later(toId, 0, 200);
            later(fromId, 0, 200);
            return 0;
        }
    }

    int blindTransfer(int id, String number) {
        synchronized (p) {
            JSONObject c = calls.get(id);
            if (c == null || answerer(number) == null && routeFor(number) == null && !isIvr(number)) return -1;
            c.put("transferred_to", number);
            later(id, 0, 200);
            return 0;
        }
    }

    /** Starts or stops recording an answered call, when the user may control recording. */
    int record(int id) {
        boolean on;
        String json;
        synchronized (p) {
            JSONObject c = calls.get(id);
            if (c == null || c.getIntValue("state") != 5 || p.pSeries() && !"yes".equals(p.user.getString("ctl_record"))) return -1;
            on = !c.getBooleanValue("record");
            c.put("record", on);
            JSONObject status = new JSONObject();
            status.put("record_status", on ? "recording" : "pause");
            status.put("caller_sip_callid", c.getString("sip_call_id"));
            status.put("callee_sip_callid", c.getString("sip_call_id"));
            status.put("call_feature", "");
            status.put("call_feature_number", "");
            json = status.toJSONString();
        }
        if (p.pSeries()) {
            p.emit(0, () -> AppSdk.doRecordingCallStatus(json));
        } else {
            p.emit(0, () -> {
                if (on) AppSdk.doRecordStart(p.listener);
                else AppSdk.doRecordStop(p.listener);
            });
        }
        return 0;
    }

    /** The record state of the current calls, in the form of getPSeriesCallRecordStatus. */
    JSONObject recordStatus() {
        JSONArray list = new JSONArray();
        for (JSONObject c : calls.values()) list.add(recordStatus(c));
        JSONObject body = new JSONObject();
        body.put("call_list", list);
        return body;
    }

    private static JSONObject recordStatus(JSONObject c) {
        JSONObject s = new JSONObject();
        s.put("record_status", c.getBooleanValue("record") ? "recording" : "idle");
        s.put("caller_sip_callid", c.getString("sip_call_id"));
        s.put("callee_sip_callid", c.getString("sip_call_id"));
        s.put("call_feature", c.containsKey("conf_id") ? "conference" : "");
        s.put("call_feature_number", c.containsKey("conf_id") ? c.getString("remote") : "");
        return s;
    }

    int stream(int id) {
        synchronized (p) {
            return calls.containsKey(id) ? nextStreamId++ : -1;
        }
    }

    /** Packet counters of a call so far: 50 packets a second each way, no loss. */
    CallQualityModel quality(int id) {
        synchronized (p) {
            JSONObject c = calls.get(id);
            if (c == null) return null;
            // Counters come from the seconds since answer at 50 packets a second, so 3 seconds
            // gives 150 each way with 0.00% loss. A real stack counts the packets it actually
            // exchanged.
            long secs = c.getIntValue("state") == 5 ? (System.currentTimeMillis() - c.getLongValue("answered_at")) / 1000 : 0;
            String packets = String.valueOf(secs * 50);
            String remote = p.pbx.getJSONObject("sip").getString("ip");
            CallQualityModel q = new CallQualityModel(remote, "0.00%", packets, "0", "0", "0", "0", "0",
                    "0.00%", packets, "0", "0", "0", "0", "0");
            q.setCallId(id);
            return q;
        }
    }

    // ------------------------------------------------------------------ server conferences

    JSONObject room(String id) {
        for (JSONObject r : Pbx.list(p.pbx, "conference_rooms")) {
            if (Objects.equals(id, r.getString("id")) && r.getBooleanValue("active")) return r;
        }
        return null;
    }

    private JSONObject member(JSONObject room, String number) {
        for (JSONObject m : Pbx.list(room, "members")) if (number.equals(m.getString("number"))) return m;
        return null;
    }

    /** Creates a conference led by the user, calls the user in and rings every member. */
    String startConference(String name, String[] numbers) {
        synchronized (p) {
            JSONArray rooms = p.pbx.getJSONArray("conference_rooms");
            int last = p.pbx.getIntValue("conference_first_id");
            for (Object r : rooms) last = Math.max(last, ((JSONObject) r).getIntValue("id"));
            String id = String.valueOf(last + 1);
            JSONObject room = new JSONObject();
            room.put("id", id);
            room.put("name", name);
            room.put("admin", p.me());
            room.put("active", true);
            room.put("members", new JSONArray());
            rooms.add(room);
            addMember(room, p.me());
            for (String number : numbers) if (!p.me().equals(number)) invite(id, number);
            callIntoRoom(room);
            return id;
        }
    }

    private JSONObject addMember(JSONObject room, String number) {
        JSONObject m = member(room, number);
        if (m == null) {
            m = new JSONObject();
            m.put("number", number);
            m.put("mute", false);
            room.getJSONArray("members").add(m);
        }
        m.put("status", 0);
        return m;
    }

    /** Calls the user into a room; the stack answers such legs itself (auto answer) and the user joins. */
    private void callIntoRoom(JSONObject room) {
        JSONObject c = newCall("Conference", room.getString("name"), false);
        c.put("conf_id", room.getString("id"));
        int id = c.getIntValue("id");
        String info = "admin=" + room.getString("admin") + "&id=" + room.getString("id") + "&name=" + room.getString("name");
        String members = members(room), linkedId = c.getString("linked_id");
        long start = c.getLongValue("start");
        int timeout = p.pbx.getJSONObject("timing").getIntValue("ring_timeout_s");
        long answer = p.pbx.getJSONObject("timing").getLongValue("answer_ms");
        p.emit(0, () -> AppSdk3.doCallInComingChanged(p.listener, "Conference", c.getString("name"), id,
                room.getString("id"), info, members, "", 1, linkedId, start, timeout, 0));
        step(id, answer, 3, 5, 200);
        memberEvent(room, p.me(), 1, answer);
    }

    /** Members as the SDK sends them: "number:status:mute-...", mute 3 and unmuted 4. */
    String members(JSONObject room) {
        StringBuilder s = new StringBuilder();
        for (JSONObject m : Pbx.list(room, "members")) {
            if (s.length() > 0) s.append('-');
            s.append(m.getString("number")).append(':').append(m.getIntValue("status")).append(':').append(m.getBooleanValue("mute") ? 3 : 4);
        }
        return s.toString();
    }

    private void memberEvent(JSONObject room, String number, int status, long delay) {
        String id = room.getString("id");
        p.at(delay, () -> {
            synchronized (p) {
                JSONObject m = member(room, number);
                if (m == null || status == 1 && m.getIntValue("status") != 0) return;
                if (status <= 2 || status >= 5) m.put("status", status);
                if (status == 3 || status == 4) m.put("mute", status == 3);
            }
            p.send(() -> AppSdk2.doConferenceStatusChange(p.listener, id, number, status));
        });
    }

    int invite(String roomId, String number) {
        synchronized (p) {
            JSONObject room = room(roomId);
            if (room == null) return 4;
            addMember(room, number);
            JSONObject u = answerer(number);
            JSONObject timing = p.pbx.getJSONObject("timing");
            memberEvent(room, number, 0, 0);
            boolean reachable = u != null && isReachable(u) && !dnd(u) || u == null && routeFor(number) != null;
            memberEvent(room, number, reachable ? 1 : 5, timing.getLongValue("ring_ms") + timing.getLongValue("answer_ms"));
            return 0;
        }
    }

    private void joinRoom(String roomId, String number) {
        JSONObject room = room(roomId);
        if (room != null && member(room, number) != null) {
            member(room, number).put("status", 0);
            memberEvent(room, number, 1, 0);
        }
    }

    private void leaveRoom(String roomId) {
        JSONObject room = room(roomId);
        if (room == null || member(room, p.me()) == null) return;
        memberEvent(room, p.me(), 2, 0);
    }

    int kick(String roomId, String number) {
        synchronized (p) {
            JSONObject room = room(roomId);
            if (room == null || member(room, number) == null) return 4;
            if (number.equals(p.me())) {
                for (JSONObject c : new ArrayList<>(calls.values())) if (roomId.equals(c.getString("conf_id"))) later(c.getIntValue("id"), 0, 200);
            } else {
                memberEvent(room, number, 2, 0);
            }
            return 0;
        }
    }

    int mute(String roomId, String number, boolean mute) {
        synchronized (p) {
            JSONObject room = room(roomId);
            if (room == null || member(room, number) == null) return 4;
            memberEvent(room, number, mute ? 3 : 4, 0);
            return 0;
        }
    }

    int muteAll(String roomId, boolean mute) {
        synchronized (p) {
            JSONObject room = room(roomId);
            if (room == null) return 4;
            for (JSONObject m : Pbx.list(room, "members")) {
                if (!m.getString("number").equals(room.getString("admin"))) memberEvent(room, m.getString("number"), mute ? 3 : 4, 0);
            }
            return 0;
        }
    }

    int endConference(String roomId) {
        synchronized (p) {
            JSONObject room = room(roomId);
            if (room == null) return 4;
            if (!p.me().equals(room.getString("admin"))) return 5;
            for (JSONObject m : Pbx.list(room, "members")) memberEvent(room, m.getString("number"), 2, 0);
            for (JSONObject c : new ArrayList<>(calls.values())) if (roomId.equals(c.getString("conf_id"))) later(c.getIntValue("id"), 0, 200);
            room.put("active", false);
            return 0;
        }
    }

    /** Calls the user back into a running conference. */
    int returnToConference(String roomId, String number) {
        synchronized (p) {
            JSONObject room = room(roomId);
            if (room == null || !registered) return 4;
            addMember(room, number);
            callIntoRoom(room);
            return 0;
        }
    }

    /** Ids of the running conferences the user belongs to, joined by "-". */
    String activeConferences() {
        List<String> ids = new ArrayList<>();
        for (JSONObject r : Pbx.list(p.pbx, "conference_rooms")) {
            JSONObject m = member(r, p.me());
            if (r.getBooleanValue("active") && m != null && m.getIntValue("status") != 2) ids.add(r.getString("id"));
        }
        return TextUtils.join("-", ids);
    }
}
