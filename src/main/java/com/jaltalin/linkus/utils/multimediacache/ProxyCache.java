/*
 * Serves one remote file to the media player through a loopback HTTP server while downloading it
 * to disk. setRequest picks the cache and partial files, getProxyUrl starts the download and
 * returns the local address, and a player connection runs serve on a pool thread. download appends
 * to the partial file and raises downloaded under lock. serve waits on the same lock and streams
 * only the bytes written so far. complete, failed and running end every wait, and shutdown clears
 * running and closes the socket.
 */
package com.jaltalin.linkus.utils.multimediacache;

import android.net.Uri;
import android.text.TextUtils;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP proxy on this device that the media player plays from. It downloads the registered
 * PBX file into the download directory (as name + ".download" until it is complete) and serves the
 * bytes to the player as they arrive, so playback starts before the download ends. A file cached
 * before is played straight from disk. Progress in percent and failures go to the registered
 * listeners. One ProxyCache serves one file; shutdown stops it.
 */
public class ProxyCache {
    /**
     * Cached pool threads run the accept loop, the download and one serve task for each player
     * connection, so they can all block at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Monitor guarding downloaded, total, complete and failed. Serve threads wait on it, and
     * download, fail and shutdown call notifyAll.
     */
    private final Object lock = new Object();
    private ServerSocket serverSocket;
    /**
     * Cleared only by shutdown. Every loop and wait condition checks it so that threads stop.
     */
    private volatile boolean running = true;
    private CacheRequest request;
    private CacheProgressListener progressListener;
    private CacheErrorListener errorListener;
    private File cacheFile;
    private File partFile;
    private boolean downloading;
    private volatile boolean complete;
    private volatile boolean failed;
    /**
     * Counts bytes in the partial file, including any resumed offset. A total of -1 means the
     * length is not known yet.
     */
    private volatile long downloaded;
    private volatile long total = -1;
    private String url;

    public ProxyCache(App app) {
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            executor.execute(this::acceptClients);
        } catch (IOException e) {
            Logger.error(e, "ProxyCache start");
        }
    }

    public void registerCacheListener(CacheProgressListener listener, CacheRequest request) {
        progressListener = listener;
        setRequest(request);
    }

    public void registerErrorListener(CacheErrorListener listener, CacheRequest request) {
        errorListener = listener;
        setRequest(request);
    }

    /**
     * Passing the same request object again changes nothing. A new one points both files at the
     * download directory and counts as complete when the finished file already exists.
     */
    private synchronized void setRequest(CacheRequest request) {
        if (this.request == request) {
            return;
        }
        this.request = request;
        File dir = new File(StoragePaths.getDownloadDir());
        cacheFile = new File(dir, request.fileName);
        partFile = new File(dir, request.fileName + ".download");
        complete = cacheFile.exists();
        if (complete) {
            downloaded = total = cacheFile.length();
        }
    }

    /**
     * The address the player opens for the file: its path when it is cached completely, else this
     * proxy's address, and the download starts.
     */
    public String getProxyUrl(String url, CacheProgressListener listener) {
        this.url = url;
        if (listener != null) {
            progressListener = listener;
        }
        // A complete file goes straight to the player as a path, with 100 percent reported and no
        // download.
        if (complete) {
            notifyProgress(100);
            return cacheFile.getAbsolutePath();
        }
        startDownload();
        // serve reads only the headers, so the encoded url in the path is never parsed back.
        return "http://127.0.0.1:" + (serverSocket == null ? 0 : serverSocket.getLocalPort()) + "/" + Uri.encode(url);
    }

    public void shutdown() {
        // running is cleared before notifyAll, so woken serve threads see it and return.
        running = false;
        synchronized (lock) {
            lock.notifyAll();
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            Logger.error(e, "ProxyCache shutdown");
        }
        // shutdownNow interrupts the blocked download and serve threads.
        executor.shutdownNow();
    }

    private synchronized void startDownload() {
        // serve calls this on every connection. The flags keep a second download from starting
        // while one runs or after completion.
        if (downloading || complete || request == null) {
            return;
        }
        downloading = true;
        executor.execute(this::download);
    }

    /**
     * With resume support a partial file is continued from its end; otherwise it starts again.
     */
    private void download() {
        // Reads the request once so the whole transfer uses the same id, md5 and length.
        CacheRequest cacheRequest = request;
        HttpURLConnection connection = null;
        try {
            // With resume, a 1,000,000-byte partial file gives offset 1000000 and the header
            // "Range: bytes=1000000-".
            long offset = cacheRequest.resume && partFile.exists() ? partFile.length() : 0;
            connection = (HttpURLConnection) new URL(ContentLengthFetcher.remoteUrl(cacheRequest)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            // Any non-2xx status becomes an IOException and is reported as an HTTP error by the
            // catch below.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + cacheRequest.id);
            }
            // A 200 instead of 206 carries the whole body, so offset drops to 0 and the stream
            // below overwrites the file instead of appending.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                offset = 0;
            }
            long length = connection.getContentLengthLong();
            // The request's own length wins. Otherwise offset 1000000 plus a body of 500000 gives
            // 1500000, and a missing length leaves -1.
            total = cacheRequest.contentLength > 0 ? cacheRequest.contentLength : (length >= 0 ? offset + length : -1);
            downloaded = offset;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(partFile, offset > 0)) {
                byte[] buffer = new byte[8192];
                int lastPercent = -1;
                int read;
                while (running && (read = in.read(buffer)) != -1) {
                    // Bytes reach the file before downloaded grows under the lock, so a serve
                    // thread reading up to downloaded finds them written.
                    out.write(buffer, 0, read);
                    out.flush();
                    synchronized (lock) {
                        downloaded += read;
                        lock.notifyAll();
                    }
                    // 750000 of 1500000 gives 50. Only changed values below 100 are sent, and 100
                    // is sent after the rename.
                    int percent = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        notifyProgress(percent);
                    }
                }
            }
            // After shutdown the partial file is kept for a later resume, and nothing is reported.
            if (!running) {
                return;
            }
            // The check runs only when the request carries an md5. A mismatch deletes the partial
            // file so the next try starts from zero.
            if (!TextUtils.isEmpty(cacheRequest.md5) && !cacheRequest.md5.equalsIgnoreCase(md5(partFile))) {
                partFile.delete();
                fail(new ProxyCacheException("MD5 mismatch for " + cacheRequest.id), CacheErrorListener.ErrorType.MD5);
                return;
            }
            synchronized (lock) {
                // Renaming, fixing total and setting complete in one locked block lets waiters see
                // all three together.
                partFile.renameTo(cacheFile);
                total = downloaded;
                complete = true;
                lock.notifyAll();
            }
            notifyProgress(100);
        } catch (IOException e) {
            // Errors caused by shutdown closing things are not reported.
            if (running) {
                fail(e, CacheErrorListener.ErrorType.HTTP);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * shutdown closes the server socket, so accept throws. With running false the loop then
     * returns silently.
     */
    private void acceptClients() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                executor.execute(() -> serve(socket));
            } catch (IOException e) {
                if (running) {
                    fail(e, CacheErrorListener.ErrorType.SOCKET);
                }
                return;
            }
        }
    }

    /**
     * Answers one player request, honouring a "Range: bytes=N-" header. The player closing the
     * connection early, as it does when seeking, is not an error.
     */
    private void serve(Socket client) {
        // Headers are read up to the blank line. Only the start of a Range is used, so "Range:
        // bytes=500-999" gives offset 500.
        try (Socket socket = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            long offset = 0;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                String header = line.toLowerCase(Locale.US);
                if (header.startsWith("range: bytes=")) {
                    offset = Long.parseLong(header.substring(13, header.indexOf('-')).trim());
                }
            }
            startDownload();
            synchronized (lock) {
                // Waits, re-checking each second, until data past offset exists and total is
                // known, or the transfer ends or fails.
                while (running && !complete && !failed && (downloaded <= offset || total < 0)) {
                    lock.wait(1000);
                }
            }
            if (!running || failed) {
                return;
            }
            // With total 1500000 and offset 500000 the headers are Content-Length 1000000 and
            // Content-Range bytes 500000-1499999/1500000.
            long length = total;
            StringBuilder head = new StringBuilder(offset > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            head.append("Accept-Ranges: bytes\r\nContent-Type: audio/x-wav\r\n");
            head.append("Content-Length: ").append(length - offset).append("\r\n");
            if (offset > 0) {
                head.append("Content-Range: bytes ").append(offset).append('-').append(length - 1).append('/').append(length).append("\r\n");
            }
            head.append("\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
            // Once complete, the partial file has been renamed, so the finished file is read
            // instead.
            File source = complete || !partFile.exists() ? cacheFile : partFile;
            try (RandomAccessFile file = new RandomAccessFile(source, "r")) {
                file.seek(offset);
                long position = offset;
                byte[] buffer = new byte[8192];
                // Each pass waits for data past position, then reads at most available minus
                // position. At position 8000 with 10000 available it reads up to 2000 bytes.
                while (running && position < length) {
                    long available;
                    synchronized (lock) {
                        while (running && !complete && !failed && downloaded <= position) {
                            lock.wait(1000);
                        }
                        available = downloaded;
                    }
                    // The wait can end with no new data when the transfer stopped, failed or
                    // completed, and then the response ends here.
                    if (position >= available) {
                        break;
                    }
                    int read = file.read(buffer, 0, (int) Math.min(buffer.length, available - position));
                    if (read <= 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    position += read;
                }
            }
            out.flush();
        } catch (IOException e) {
            // A seek or stop makes the player drop the connection, which is logged and not
            // reported as an error.
            Logger.info("ProxyCache player connection closed: " + e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that shutdownNow set.
            Thread.currentThread().interrupt();
        }
    }

    private void notifyProgress(int percent) {
        // Reads the field once so a listener swapped in meanwhile is not called half-way.
        CacheProgressListener listener = progressListener;
        if (listener != null) {
            listener.onCacheAvailable(cacheFile, url, percent);
        }
    }

    private void fail(Throwable throwable, CacheErrorListener.ErrorType type) {
        // Setting failed under the lock wakes serve threads, which then return without sending
        // headers or more data.
        synchronized (lock) {
            failed = true;
            lock.notifyAll();
        }
        CacheErrorListener listener = errorListener;
        if (listener != null) {
            listener.onCacheError(throwable, type);
        }
    }

    /**
     * Hex is lowercase with two digits per byte. The caller compares it ignoring case.
     */
    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so download's IOException handler reports it like any other failure.
            throw new IOException(e);
        }
    }
}
