package com.jaltalin.linkus.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the client reaches besides the PBX, on 127.0.0.1 in this process: the
 * crash-log server (STS credentials for a bug report, checked by the report's signature, and the OSS
 * upload callback that records the report), the OSS object store the log zip is put into (it calls
 * the callback URL the upload names, as OSS does), the update server (release manifest and APK file)
 * and the online help site. The app reaches it through the system properties
 * {@code app.bugreport.server} and {@code app.help.site}, and the update check through the
 * PBX seed's {@code client.update_url} (http://127.0.0.1:18080/update), whose port it is started on.
 */
public class LocalServers implements Closeable {

    /** The bucket the STS grant names. */
    public static final String BUCKET = "bug-report";

    public final String base;
    /** Objects put into OSS, by "bucket/object". */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Reports the crash-log server got through the OSS callback, in arrival order. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** Query strings of the update checks, in arrival order. */
    public final List<String> updateChecks = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final String reportKey;
    private volatile JSONObject release;
    private volatile byte[] apk;

    private LocalServers(int port, String reportKey) throws IOException {
        this.reportKey = reportKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api/v1/oss/auth", this::auth);
        server.createContext("/api/v1/oss/callback", this::callback);
        server.createContext("/" + BUCKET + "/", this::putObject);
        server.createContext("/update", this::update);
        server.createContext("/download/", exchange -> send(exchange, apk == null ? 404 : 200,
                "application/vnd.android.package-archive", apk == null ? new byte[0] : apk));
        server.createContext("/", exchange -> send(exchange, 200, "text/html; charset=utf-8",
                "<html><head><title>Help</title></head><body><h1>Help</h1></body></html>"
                        .getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    /**
     * Starts the servers on the given port (0: any free one); reportKey is the secret the client
     * signs bug reports with.
     */
    public static LocalServers start(int port, String reportKey) throws IOException {
        return new LocalServers(port, reportKey);
    }

    /** Publishes a release: the manifest names it and the file is served for download. */
    public void publish(String version, String content, byte[] file) {
        apk = file;
        JSONObject response = new JSONObject();
        response.put("version", version);
        response.put("content", content);
        response.put("url", base + "/download/" + version + ".apk");
        JSONObject manifest = new JSONObject();
        manifest.put("success", true);
        manifest.put("response", response);
        release = manifest;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void update(HttpExchange exchange) throws IOException {
        updateChecks.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
        JSONObject manifest = release;
        send(exchange, 200, "application/json", (manifest == null ? "{\"success\":false}" : manifest.toJSONString())
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Grants temporary OSS credentials for one log file when the report's signature holds. */
    private void auth(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(new String(body(exchange), StandardCharsets.UTF_8));
        String expected = sha256(request.getString("fileName") + request.getString("timestamp")
                + request.getString("issueCode") + request.getString("contactInfo") + reportKey);
        JSONObject answer = new JSONObject();
        if (!expected.equals(request.getString("sign"))) {
            answer.put("success", false);
            answer.put("code", 40001);
        } else {
            JSONObject grant = new JSONObject();
            grant.put("endpoint", base);
            grant.put("bucket", BUCKET);
            grant.put("object", "logs/" + request.getString("fileName"));
            grant.put("accessKeyId", "STS.local");
            grant.put("accessKeySecret", "local-secret");
            grant.put("securityToken", "local-token");
            answer.put("success", true);
            answer.put("code", 0);
            answer.put("response", grant);
        }
        send(exchange, 200, "application/json", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** OSS PutObject: stores the object, then posts the upload's callback and answers with its reply. */
    private void putObject(HttpExchange exchange) throws IOException {
        if (!"PUT".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "application/xml", new byte[0]);
            return;
        }
        String key = exchange.getRequestURI().getPath().substring(1);
        byte[] data = body(exchange);
        objects.put(key, data);
        exchange.getResponseHeaders().add("ETag", "\"" + sha256(new String(data, StandardCharsets.ISO_8859_1)) + "\"");
        exchange.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
        String callbackHeader = exchange.getRequestHeaders().getFirst("x-oss-callback");
        if (callbackHeader == null) {
            send(exchange, 200, "application/xml", new byte[0]);
            return;
        }
        JSONObject callback = JSON.parseObject(new String(Base64.getDecoder().decode(callbackHeader), StandardCharsets.UTF_8));
        String object = key.substring(key.indexOf('/') + 1);
        String callbackBody = callback.getString("callbackBody")
                .replace("${object}", JSON.toJSONString(object))
                .replace("${size}", String.valueOf(data.length));
        HttpURLConnection connection = (HttpURLConnection) new URL(callback.getString("callbackUrl")).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", callback.getString("callbackBodyType"));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(callbackBody.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            byte[] reply = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (code == 200) {
                send(exchange, 200, "application/json", reply);
            } else {
                send(exchange, 203, "application/xml", ("<Error><Code>CallbackFailed</Code><Message>callback answered "
                        + code + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The crash-log server's end of the OSS callback: the report is in. */
    private void callback(HttpExchange exchange) throws IOException {
        reports.add(JSON.parseObject(new String(body(exchange), StandardCharsets.UTF_8)));
        send(exchange, 200, "application/json", "{\"success\":true,\"code\":0}".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        return read(exchange.getRequestBody());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static String sha256(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
