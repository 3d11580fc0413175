package com.jaltalin.linkus.stub.pbx;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;

/**
 * Stand-in for the PBX's file download service: serves the audio of voicemails ("voicemail", by
 * message id), P-series recordings ("p_recording", by id) and S-series recordings ("monitor", by
 * file path) over HTTP on 127.0.0.1, at a port of its own, with HEAD and ranged GET. The audio is a
 * generated WAV file (8 kHz, 8-bit mono tone) of the size the PBX's record gives, so what the app
 * caches can be checked byte for byte. A file the user may not see, or that is gone, is a 404.
 */
public final class PbxFiles {

    private final Pbx p;
    private ServerSocket server;

    PbxFiles(Pbx p) {
        this.p = p;
    }

    /** The download address of a file, starting the service on first use. */
    synchronized String url(String kind, String id) {
        if (server == null) {
            try {
                server = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread t = new Thread(this::accept, "pbx-files");
            t.setDaemon(true);
            t.start();
        }
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + kind + "/" + URLEncoder.encode(id, StandardCharsets.UTF_8);
    }

    synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void accept() {
        ServerSocket s = server;
        while (!s.isClosed()) {
            try {
                Socket socket = s.accept();
                Thread t = new Thread(() -> serve(socket), "pbx-files-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The size in bytes of the file of a kind and id the user may fetch, or -1. */
    long size(String kind, String id) {
        synchronized (p) {
            if (!p.loggedIn()) return -1;
            JSONObject record = null;
            if ("voicemail".equals(kind)) {
                for (JSONObject m : Pbx.list(p.pbx, "voicemails")) {
                    if (Objects.equals(m.getString("msg_id"), id) && mayHear(m.getString("mailbox"))) record = m;
                }
            } else if ("p_recording".equals(kind) || "monitor".equals(kind)) {
                String name = id.substring(id.lastIndexOf('/') + 1);
                for (JSONObject r : Pbx.list(p.pbx, "recordings")) {
                    boolean match = "p_recording".equals(kind) ? Objects.equals(r.getString("id"), id) : name.equals(r.getString("record_file"));
                    if (match && p.me().equals(r.getString("extension"))) record = r;
                }
            }
            if (record == null) return -1;
            return record.containsKey("size") ? record.getLongValue("size") : 44 + record.getLongValue("duration") * 8000;
        }
    }

    private boolean mayHear(String mailbox) {
        if (p.me().equals(mailbox)) return true;
        for (JSONObject g : Pbx.list(p.pbx, "group_voicemails")) {
            if (g.getString("number").equals(mailbox) && g.getJSONArray("members").contains(p.me())) return true;
        }
        return false;
    }

    /** Byte i of a generated WAV file of the given size: a RIFF header, then a 500 Hz tone. */
    static int wavByte(long size, long i) {
        if (i >= 44) return (int) (128 + 64 * Math.sin(2 * Math.PI * 500 * (i - 44) / 8000.0)) & 0xff;
        long data = size - 44;
        long[] fields = {0x46464952L, size - 8, 0x45564157L, 0x20746d66L, 16, 1 | 1 << 16, 8000, 8000, 1 | 8 << 16, 0x61746164L, data};
        return (int) (fields[(int) (i / 4)] >> (8 * (i % 4))) & 0xff;
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            String request = in.readLine();
            if (request == null) return;
            String[] parts = request.split(" ");
            long from = 0, to = -1;
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                String header = line.toLowerCase(Locale.US);
                if (header.startsWith("range: bytes=")) {
                    String[] range = header.substring(13).trim().split("-", -1);
                    from = Long.parseLong(range[0].trim());
                    if (!range[1].trim().isEmpty()) to = Long.parseLong(range[1].trim());
                }
            }
            String[] path = parts.length > 1 ? parts[1].split("/", 3) : new String[0];
            long size = path.length == 3 ? size(path[1], URLDecoder.decode(path[2], StandardCharsets.UTF_8)) : -1;
            OutputStream out = socket.getOutputStream();
            if (size < 0 || from >= size) {
                int code = size < 0 ? 404 : 416;
                out.write(("HTTP/1.1 " + code + (size < 0 ? " Not Found" : " Range Not Satisfiable")
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            if (to < 0 || to >= size) to = size - 1;
            boolean partial = from > 0 || to < size - 1;
            StringBuilder head = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            head.append("Content-Type: audio/x-wav\r\nAccept-Ranges: bytes\r\nConnection: close\r\n");
            head.append("Content-Length: ").append(to - from + 1).append("\r\n");
            if (partial) head.append("Content-Range: bytes ").append(from).append('-').append(to).append('/').append(size).append("\r\n");
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.US_ASCII));
            if ("GET".equals(parts[0])) {
                byte[] buffer = new byte[8192];
                for (long i = from; i <= to; ) {
                    int n = (int) Math.min(buffer.length, to - i + 1);
                    for (int k = 0; k < n; k++) buffer[k] = (byte) wavByte(size, i + k);
                    out.write(buffer, 0, n);
                    i += n;
                }
            }
            out.flush();
        } catch (IOException e) {
            // The client went away.
        }
    }
}
