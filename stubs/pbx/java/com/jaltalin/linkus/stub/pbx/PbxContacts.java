package com.jaltalin.linkus.stub.pbx;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.model.ResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Stand-in for the PBX's contact books: company contacts, each user's personal contacts, and the
 * phonebooks that group company contacts. Contacts are kept in the P-series JSON form (first_name,
 * number_list, ...) and rendered in the S-series form where the S-series calls ask for it. Every
 * change is logged with an increasing update time, and deletions with an increasing sequence, so
 * that the incremental sync calls can answer "what changed since these cursors". Changes fire the
 * contact events (doSdkEventCode type 1, doContactsChange). Guarded by the Pbx monitor.
 */
final class PbxContacts {

    private static final String[][] S_NUMBERS = {{"mobile_number", "mobile"}, {"mobile_number2", "mobile2"},
            {"business_number", "businessnum"}, {"business_number2", "businessnum2"}, {"business_fax", "businessfax"},
            {"home_number", "homenum"}, {"home_number2", "homenum2"}, {"home_fax", "homefax"}, {"other_number", "othernum"}};

    private final Pbx p;

    PbxContacts(Pbx p) {
        this.p = p;
    }

    // ------------------------------------------------------------------ books

    JSONArray book(String type) {
        if (!"personal".equals(type)) return p.pbx.getJSONArray("company_contacts");
        JSONObject all = p.pbx.getJSONObject("personal_contacts");
        if (!all.containsKey(p.me())) all.put(p.me(), new JSONArray());
        return all.getJSONArray(p.me());
    }

    private String permission() {
        return p.user.getString("company_permission");
    }

    private JSONObject find(String type, int id) {
        for (Object o : book(type)) if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }

    private long stamp() {
        long t = Math.max(System.currentTimeMillis(), p.pbx.getLongValue("contact_stamp") + 1);
        p.pbx.put("contact_stamp", t);
        return t;
    }

    private int nextId() {
        int max = 0;
        for (String type : new String[]{"company", "personal"}) for (Object o : book(type)) max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        for (Object list : p.pbx.getJSONObject("personal_contacts").values()) {
            for (Object o : (JSONArray) list) max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        }
        return max + 1;
    }

    private void changed(String type) {
        if (p.pSeries()) {
            int code = "personal".equals(type) ? 20063 : 20062;
            p.emit(50, () -> AppSdk.doSdkEventCode(code, 1, null));
        } else {
            p.emit(50, () -> AppSdk.doContactsChange(p.listener));
        }
    }

    private void logDeletion(String type, int id) {
        JSONArray log = p.pbx.getJSONArray("deleted_contacts");
        if (log == null) p.pbx.put("deleted_contacts", log = new JSONArray());
        JSONObject d = new JSONObject();
        d.put("seq", log.size() + 1);
        d.put("id", id);
        d.put("book", "personal".equals(type) ? "personal/" + p.me() : "company");
        log.add(d);
    }

    private String numbers(JSONObject c) {
        StringBuilder s = new StringBuilder();
        for (Object o : c.getJSONArray("number_list") == null ? new JSONArray() : c.getJSONArray("number_list")) {
            s.append(' ').append(Pbx.str(((JSONObject) o).getString("number")));
        }
        return s.toString();
    }

    private String name(JSONObject c) {
        return (Pbx.str(c.getString("first_name")) + " " + Pbx.str(c.getString("last_name"))).trim();
    }

    /** A contact as the PBX returns it, with its book as "type". */
    private JSONObject out(JSONObject c, String type) {
        JSONObject o = c.clone();
        o.remove("update_time");
        o.put("type", type);
        o.put("is_mgr", "company".equals(type) && "mgr".equals(permission()) ? 1 : 0);
        return o;
    }

    // ------------------------------------------------------------------ incremental sync

    /** The changes of one book since the client's cursors, in the keys of the given prefix. */
    private JSONObject changes(String type, int maxId, int delMaxId, long updateTime, JSONObject body, boolean sForm) {
        String bookName = "personal".equals(type) ? "personal/" + p.me() : "company";
        JSONArray data = new JSONArray();
        int max = 0;
        long time = 0;
        for (Object o : book(type)) {
            JSONObject c = (JSONObject) o;
            max = Math.max(max, c.getIntValue("id"));
            time = Math.max(time, c.getLongValue("update_time"));
            if (maxId == 0 || c.getIntValue("id") > maxId || c.getLongValue("update_time") > updateTime) {
                data.add(sForm ? sContact(c) : out(c, type));
            }
        }
        List<String> deleted = new ArrayList<>();
        int delMax = 0, delMin = 0;
        for (JSONObject d : Pbx.list(p.pbx, "deleted_contacts")) {
            if (!bookName.equals(d.getString("book"))) continue;
            int seq = d.getIntValue("seq");
            delMax = Math.max(delMax, seq);
            delMin = delMin == 0 ? seq : Math.min(delMin, seq);
            if (maxId != 0 && seq > delMaxId) deleted.add(d.getString("id"));
        }
        String pre = sForm ? type : type + "_";
        String sep = sForm ? "" : "_";
        body.put(pre + "max" + sep + "id", max);
        body.put("del" + sep + pre + "max" + sep + "id", delMax);
        body.put("del" + sep + pre + "min" + sep + "id", delMin);
        body.put(pre + "update" + sep + "time", time);
        body.put(sForm ? type + "contacts" : "data", data);
        if (!deleted.isEmpty()) body.put(sForm ? "del" + type + "contacts" : "del_" + type, TextUtils.join(",", deleted));
        return body;
    }

    ResultModel pSeriesSync(String type, int maxId, int delMaxId, long updateTime) {
        if (!p.loggedIn()) return Pbx.result(1, null);
        JSONObject body = new JSONObject();
        if ("company".equals(type)) {
            if ("nil".equals(permission())) return Pbx.result(4, null);
            body.put("company_permission", permission());
            body.put("reach_limit", "no");
        }
        return Pbx.body(0, changes(type, maxId, delMaxId, updateTime, body, false));
    }

    ResultModel sSeriesSync(int cMax, int cDelMax, long cTime, int pMax, int pDelMax, long pTime) {
        if (!p.loggedIn()) return Pbx.result(1, null);
        JSONObject body = new JSONObject();
        String permission = permission();
        body.put("companypermission", "mgr".equals(permission) ? "manage" : "nil".equals(permission) ? "nopermission" : permission);
        changes("company", cMax, cDelMax, cTime, body, true);
        changes("personal", pMax, pDelMax, pTime, body, true);
        return Pbx.result(0, body.toJSONString());
    }

    private JSONObject sContact(JSONObject c) {
        JSONObject s = new JSONObject();
        s.put("id", c.getIntValue("id"));
        s.put("firstname", c.getString("first_name"));
        s.put("lastname", c.getString("last_name"));
        s.put("zipcode", c.getString("zip_code"));
        for (String key : new String[]{"company", "email", "street", "city", "state", "country", "remark"}) s.put(key, c.getString(key));
        for (Object o : c.getJSONArray("number_list") == null ? new JSONArray() : c.getJSONArray("number_list")) {
            JSONObject n = (JSONObject) o;
            for (String[] map : S_NUMBERS) if (map[0].equals(n.getString("num_type"))) s.put(map[1], n.getString("number"));
        }
        return s;
    }

    // ------------------------------------------------------------------ P-series edits

    /** Adds a contact (PSeriesContactsModel JSON); personal contacts need no permission. */
    ResultModel add(String json) {
        if (!p.loggedIn()) return Pbx.result(1, null);
        JSONObject in = JSON.parseObject(json);
        String type = "company".equals(in.getString("type")) ? "company" : "personal";
        if ("company".equals(type) && !"mgr".equals(permission())) return Pbx.body(10005, new JSONObject());
        JSONObject c = new JSONObject();
        c.put("id", nextId());
        for (String key : new String[]{"first_name", "last_name", "company", "email", "number_list", "street", "city",
                "state", "zip_code", "country", "remark"}) {
            if (in.containsKey(key)) c.put(key, in.get(key));
        }
        dropEmptyNumbers(c);
        c.put("update_time", stamp());
        book(type).add(c);
        changed(type);
        JSONObject body = new JSONObject();
        body.put("id", c.getIntValue("id"));
        return Pbx.body(0, body);
    }

    private static void dropEmptyNumbers(JSONObject c) {
        JSONArray numbers = c.getJSONArray("number_list");
        if (numbers != null) numbers.removeIf(o -> TextUtils.isEmpty(((JSONObject) o).getString("number")));
    }

    /** Applies the changed fields of a contact; the answer code is the PBX errcode. */
    ResultModel update(String json) {
        if (!p.loggedIn()) return Pbx.result(1, null);
        JSONObject in = JSON.parseObject(json);
        String type = "company".equals(in.getString("type")) ? "company" : "personal";
        if ("company".equals(type) && !"mgr".equals(permission())) return Pbx.result(10005, "{\"errcode\":10005}");
        JSONObject c = find(type, in.getIntValue("id"));
        if (c == null) return Pbx.result(60001, "{\"errcode\":60001}");
        for (String key : in.keySet()) {
            if ("number_list".equals(key)) {
                JSONArray numbers = c.getJSONArray("number_list");
                if (numbers == null) c.put("number_list", numbers = new JSONArray());
                for (Object o : in.getJSONArray(key)) {
                    JSONObject n = (JSONObject) o;
                    numbers.removeIf(x -> Objects.equals(((JSONObject) x).getString("num_type"), n.getString("num_type")));
                    numbers.add(n);
                }
                dropEmptyNumbers(c);
            } else if (!"id".equals(key) && !"type".equals(key) && !"extension".equals(key)) {
                c.put(key, in.get(key));
            }
        }
        c.put("update_time", stamp());
        changed(type);
        return Pbx.result(0, "{\"errcode\":0}");
    }

    ResultModel delete(String json) {
        if (!p.loggedIn()) return Pbx.result(1, null);
        JSONObject in = JSON.parseObject(json);
        String type = "company".equals(in.getString("type")) ? "company" : "personal";
        if ("company".equals(type) && !"mgr".equals(permission())) return Pbx.result(10005, "{\"errcode\":10005}");
        JSONObject c = find(type, in.getIntValue("id"));
        if (c == null) return Pbx.result(60001, "{\"errcode\":60001}");
        book(type).remove(c);
        logDeletion(type, c.getIntValue("id"));
        changed(type);
        return Pbx.result(0, "{\"errcode\":0}");
    }

    ResultModel byId(String json) {
        if (!p.loggedIn()) return Pbx.result(1, null);
        JSONObject in = JSON.parseObject(json);
        String type = "company".equals(in.getString("type")) ? "company" : "personal";
        JSONObject c = find(type, in.getIntValue("id"));
        JSONObject body = new JSONObject();
        if (c == null) return Pbx.body(60001, body);
        body.put("data", out(c, type));
        return Pbx.body(0, body);
    }

    /** Names of contacts in a book that share a number with the given contact. */
    private JSONArray duplicates(String type, JSONObject contact) {
        JSONArray names = new JSONArray();
        for (Object o : contact.getJSONArray("number_list") == null ? new JSONArray() : contact.getJSONArray("number_list")) {
            String number = ((JSONObject) o).getString("number");
            if (TextUtils.isEmpty(number)) continue;
            for (Object b : book(type)) {
                JSONObject other = (JSONObject) b;
                if (numbers(other).contains(" " + number) && !names.contains(name(other))) names.add(name(other));
            }
        }
        return names;
    }

    /** Copies a contact of one book into the other ("ask" only checks for duplicates). */
    ResultModel copyToOther(String json) {
        if (!p.loggedIn()) return Pbx.result(1, null);
        JSONObject in = JSON.parseObject(json);
        String from = "company".equals(in.getString("type")) ? "company" : "personal";
        String to = "company".equals(from) ? "personal" : "company";
        JSONObject c = find(from, in.getIntValue("id"));
        if (c == null) return Pbx.body(60001, new JSONObject());
        JSONObject copy = c.clone();
        copy.put("type", to);
        return askOrAdd(copy, to, in.getString("is_check"));
    }

    /** Uploads a phone contact into a book ("ask" only checks for duplicates). */
    ResultModel uploadPhoneContact(String json) {
        if (!p.loggedIn()) return Pbx.result(1, null);
        JSONObject in = JSON.parseObject(json);
        JSONObject data = in.getJSONObject("data");
        String to = "company".equals(in.getString("to_type")) ? "company" : "personal";
        data.put("type", to);
        return askOrAdd(data, to, in.getString("is_check"));
    }

    private ResultModel askOrAdd(JSONObject contact, String to, String check) {
        if ("company".equals(to) && !"mgr".equals(permission())) return Pbx.body(10005, new JSONObject());
        JSONArray names = duplicates(to, contact);
        if (!"force".equals(check)) {
            JSONObject body = new JSONObject();
            if (!names.isEmpty()) body.put("contacts_name", names);
            return Pbx.body(names.isEmpty() ? 0 : 70077, body);
        }
        contact.remove("id");
        return add(contact.toJSONString());
    }

    // ------------------------------------------------------------------ search

    private static String t9(String s) {
        String keys = "22233344455566677778889999";
        StringBuilder out = new StringBuilder();
        for (char ch : s.toLowerCase(Locale.ROOT).toCharArray()) {
            if (ch >= 'a' && ch <= 'z') out.append(keys.charAt(ch - 'a'));
            else if (Character.isDigit(ch)) out.append(ch);
        }
        return out.toString();
    }

    private List<JSONObject[]> all() {
        List<JSONObject[]> result = new ArrayList<>();
        for (String type : new String[]{"company", "personal"}) {
            if ("company".equals(type) && "nil".equals(permission())) continue;
            for (Object o : book(type)) result.add(new JSONObject[]{(JSONObject) o, new JSONObject(java.util.Map.of("type", type))});
        }
        result.sort((a, b) -> name(a[0]).compareToIgnoreCase(name(b[0])));
        return result;
    }

    private ResultModel page(List<JSONObject> found, JSONObject in) {
        int size = Math.max(1, in.getIntValue("page_size")), page = Math.max(1, in.getIntValue("page"));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) data.add(found.get(i));
        JSONObject body = new JSONObject();
        body.put("total_number", found.size());
        body.put("offset", (page - 1) * size);
        body.put("data", data);
        return Pbx.body(0, body);
    }

    /** Company contacts whose name, company, email or number holds the text. */
    ResultModel search(String json) {
        if (!p.loggedIn()) return Pbx.result(1, null);
        JSONObject in = JSON.parseObject(json);
        String value = Pbx.str(in.getString("search_value")).toLowerCase(Locale.ROOT);
        boolean noEmail = in.getIntValue("not_search_email") == 1;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject[] entry : all()) {
            JSONObject c = entry[0];
            if (!"company".equals(entry[1].getString("type"))) continue;
            String text = (name(c) + " " + Pbx.str(c.getString("company")) + (noEmail ? "" : " " + Pbx.str(c.getString("email"))) + numbers(c)).toLowerCase(Locale.ROOT);
            if (text.contains(value)) found.add(out(c, "company"));
        }
        return page(found, in);
    }

    /** Contacts whose number holds the digits or whose name starts with them on a dial pad. */
    ResultModel dialPadMatch(String json) {
        if (!p.loggedIn()) return Pbx.result(1, null);
        JSONObject in = JSON.parseObject(json);
        String digits = Pbx.str(in.getString("search_value"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject[] entry : all()) {
            JSONObject c = entry[0];
            if (numbers(c).contains(digits) || t9(name(c)).startsWith(digits) || t9(Pbx.str(c.getString("last_name"))).startsWith(digits)) {
                found.add(out(c, entry[1].getString("type")));
            }
        }
        return page(found, in);
    }

    ResultModel exactMatch(String json) {
        if (!p.loggedIn()) return Pbx.result(1, null);
        String number = JSON.parseObject(json).getString("number");
        for (JSONObject[] entry : all()) {
            if ((numbers(entry[0]) + " ").contains(" " + number + " ")) {
                JSONObject body = new JSONObject();
                body.put("data", out(entry[0], entry[1].getString("type")));
                return Pbx.body(0, body);
            }
        }
        return Pbx.body(60001, new JSONObject());
    }

    // ------------------------------------------------------------------ S-series edits

    /**
     * add, update or del on companycontacts or personalcontacts, with the fields in the order
     * SSeriesContactsStrategy sends them. The answer object is the contact id.
     */
    ResultModel operate(String op, String bookName, String id, String[] fields) {
        if (!p.loggedIn()) return Pbx.result(1, null);
        String type = "companycontacts".equals(bookName) ? "company" : "personal";
        if ("company".equals(type) && !"mgr".equals(permission())) return Pbx.result(4, null);
        JSONObject c = "add".equals(op) ? new JSONObject() : find(type, TextUtils.isEmpty(id) ? -1 : Integer.parseInt(id));
        if (c == null) return Pbx.result(2, null);
        if ("del".equals(op)) {
            book(type).remove(c);
            logDeletion(type, c.getIntValue("id"));
        } else {
            String[] keys = {"first_name", "last_name", "email", "company", "business_number", "business_number2", "business_fax",
                    "mobile_number", "mobile_number2", "home_number", "home_number2", "home_fax", "other_number",
                    "zip_code", "street", "city", "state", "country"};
            JSONArray numbers = new JSONArray();
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].endsWith("_number") || keys[i].endsWith("_number2") || keys[i].endsWith("_fax")) {
                    if (!TextUtils.isEmpty(fields[i])) numbers.add(new JSONObject(java.util.Map.of("num_type", keys[i], "number", fields[i])));
                } else {
                    c.put(keys[i], fields[i]);
                }
            }
            c.put("number_list", numbers);
            if ("add".equals(op)) {
                c.put("id", nextId());
                book(type).add(c);
            }
            c.put("update_time", stamp());
        }
        changed(type);
        return Pbx.result(0, c.getString("id"));
    }

    // ------------------------------------------------------------------ phonebooks (commonJniOperateBlock 4, 5, 6)

    private boolean in(JSONObject book, String key) {
        return book.getJSONArray(key) != null && book.getJSONArray(key).contains(p.me());
    }

    private int members(JSONObject book) {
        int n = 0;
        for (Object o : book("company")) {
            JSONArray ids = ((JSONObject) o).getJSONArray("phonebook_id_list");
            if ("sel_all".equals(book.getString("member_select")) || ids != null && ids.contains(book.getIntValue("id"))) n++;
        }
        return n;
    }

    String permissions() {
        JSONArray view = new JSONArray(), mgr = new JSONArray();
        for (JSONObject b : Pbx.list(p.pbx, "phonebooks")) {
            if (in(b, "view")) view.add(b.getIntValue("id"));
            if (in(b, "mgr")) mgr.add(b.getIntValue("id"));
        }
        JSONObject body = new JSONObject();
        body.put("errcode", 0);
        body.put("view_phonebook", view.isEmpty() ? "0" : "1");
        body.put("view_phonebook_list", view);
        body.put("mgr_phonebook", mgr.isEmpty() ? "0" : "1");
        body.put("mgr_phonebook_list", mgr);
        return body.toJSONString();
    }

    String phonebooks() {
        JSONArray list = new JSONArray();
        int view = 0, mgr = 0;
        for (JSONObject b : Pbx.list(p.pbx, "phonebooks")) {
            JSONObject o = new JSONObject();
            for (String key : new String[]{"id", "name", "member_select", "tag", "status"}) o.put(key, b.get(key));
            o.put("total", members(b));
            list.add(o);
            if (in(b, "view") || in(b, "mgr")) view += members(b);
            if (in(b, "mgr")) mgr += members(b);
        }
        JSONObject body = new JSONObject();
        body.put("errcode", 0);
        body.put("view_contacts_total", view);
        body.put("mgr_contacts_total", mgr);
        body.put("list", list);
        return body.toJSONString();
    }

    /** Contact-phonebook links; a stale version is told to reload them all. */
    String phonebookRefs(String json) {
        String version = p.pbx.getIntValue("pb_rel_version") + 1 + "-0-0";
        String asked = JSON.parseObject(json).getString("version");
        JSONObject body = new JSONObject();
        body.put("version", version);
        body.put("is_end", "yes");
        body.put("reach_limit", "no");
        if (!"0-0-0".equals(asked) && !version.equals(asked)) {
            body.put("mandatory_reload", "yes");
            return body.toJSONString();
        }
        JSONArray refs = new JSONArray();
        if (!version.equals(asked)) {
            for (Object o : book("company")) {
                JSONObject c = (JSONObject) o;
                for (Object pid : c.getJSONArray("phonebook_id_list") == null ? new JSONArray() : c.getJSONArray("phonebook_id_list")) {
                    refs.add(new JSONObject(java.util.Map.of("pid", pid, "cid", c.getIntValue("id"))));
                }
            }
        }
        body.put("pb_contacts_rel", refs);
        body.put("del_pb_contacts_rel", new JSONArray());
        return body.toJSONString();
    }
}
