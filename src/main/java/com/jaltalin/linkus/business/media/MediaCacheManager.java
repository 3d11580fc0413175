/*
 * Keeps one proxy cache for voicemail playback and reports its progress, errors and proxy URL
 * through EventBus as holder objects. loadCache first fills in a missing content length off the
 * main thread, then replaces any running ProxyCache with a new one wired to both listeners. Cache
 * errors are turned into CountHolder codes, and an HTTP failure during StateInfo's deleting state
 * starts a background wait for the network. Progress becomes sticky IndexHolder events and the
 * proxy URL a plain NonNullTextHolder event. release stops the cache and both background tasks,
 * and callers use it when leaving the screen.
 */
package com.jaltalin.linkus.business.media;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.media.sample.StateInfo;
import com.jaltalin.linkus.holder.CountHolder;
import com.jaltalin.linkus.holder.IndexHolder;
import com.jaltalin.linkus.holder.NonNullTextHolder;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.utils.multimediacache.CacheErrorListener;
import com.jaltalin.linkus.utils.multimediacache.CacheProgressListener;
import com.jaltalin.linkus.utils.multimediacache.CacheRequest;
import com.jaltalin.linkus.utils.multimediacache.ContentLengthFetcher;
import com.jaltalin.linkus.utils.multimediacache.ProxyCache;
import com.jaltalin.linkus.utils.multimediacache.ProxyCacheException;

public class MediaCacheManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MediaCacheManager instance;
    private ProxyCache proxyCache;
    /**
     * Non-null while a network wait is pending; the null check in the HTTP branch relies on this
     * so that repeated HTTP errors start at most one wait.
     */
    private AsyncTaskCompat<Void, Void, Void> retryTask;
    private AsyncTaskCompat<Void, Void, CacheRequest> loadTask;

    /**
     * Maps each error type to a sticky CountHolder code (MD5 gives 0, a finished HTTP wait gives
     * 1, SOCKET gives 2); other types are only logged.
     */
    private CacheErrorListener cacheErrorListener = new CacheErrorListener() {

        @Override
        public void onCacheError(Throwable throwable, ErrorType type) {
            Logger.info("缓存失败异常type=" + type.ordinal() + " ..." + throwable.toString());
            if (type == ErrorType.MD5) {
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new CountHolder(0));
            } else if (type == ErrorType.HTTP) {
                Logger.info("缓存失败事件 是否缓冲中:" + StateInfo.getInstance().isDeleting());
                // The network wait only starts when StateInfo reports the deleting state, so an
                // HTTP error at any other time is only logged.
                if (StateInfo.getInstance().isDeleting()) {
                    if (retryTask == null) {
                        retryTask = new AsyncTaskCompat<Void, Void, Void>() {
                            @Override
                            protected void onCancelled(Void unused) {
                                super.onCancelled(unused);
                                // Clearing the field on cancel lets a later HTTP error start a
                                // fresh wait.
                                retryTask = null;
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Polls once a second for at most 20 seconds; an interrupt ends
                                // the wait early and restores the thread's interrupt flag.
                                for (int i = 0; i < 20; i++) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        Thread.currentThread().interrupt();
                                        return null;
                                    }
                                    Logger.debug("缓存失败事件 连接失败重试次数23333 = " + i);
                                    // Both utilities must agree the network is up before the wait
                                    // stops early.
                                    if (NetworkUtil2.isNetworkAvailable(App.getInstance()) && NetworkUtils.isConnected()) {
                                        Logger.debug("缓存失败事件 连接失败重试次数=" + i);
                                        break;
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void unused) {
                                // CountHolder(1) is posted whether the loop ended on a detected
                                // connection or after all 20 tries, so subscribers cannot tell
                                // which.
                                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new CountHolder(1));
                                retryTask = null;
                                super.onPostExecute(unused);
                            }
                        };
                        retryTask.execute();
                    }
                }
            } else if (type == ErrorType.SOCKET) {
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new CountHolder(2));
            }
        }
    };

    /**
     * Posts sticky, so a subscriber registered later still receives the latest percentage.
     */
    private CacheProgressListener cacheProgressListener = (file, url, percentsAvailable) -> {
        Logger.info("缓存进度更新..." + percentsAvailable);
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new IndexHolder(percentsAvailable));
    };


    /**
     * Double-checked locking: the lock is only taken while the instance is still null.
     */
    public static MediaCacheManager getInstance() {
        if (instance == null) {
            synchronized (MediaCacheManager.class) {
                if (instance == null) {
                    instance = new MediaCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shuts the cache down but keeps the reference; loadCache replaces it right after, while
     * release also clears it.
     */
    public void closeCache() {
        if (proxyCache != null) {
            Logger.info("关闭当前的缓存");
            proxyCache.shutdown();
        }
    }

    /**
     * Each call overwrites loadTask without cancelling an earlier one, so release can only cancel
     * the task from the latest call.
     */
    public void loadCache(CacheRequest request, String playUrl) {
        loadTask = new AsyncTaskCompat<Void, Void, CacheRequest>() {
            @Override
            protected CacheRequest doInBackground(Void... voids) {
                // A contentLength of 0 means the size is unknown, so up to 3 fetches are tried; a
                // request with a nonzero length skips the fetch and is used unchanged.
                if (request.contentLength == 0) {
                    ContentLengthFetcher fetcher = new ContentLengthFetcher(request);
                    // 需要多次尝试获取文件总大小
                    long getContentLength = -1L;
                    // The loop runs while the result is still -1 and fewer than 3 attempts were
                    // made; a thrown ProxyCacheException leaves it at -1 and moves on to the next
                    // attempt.
                    for (int i = 0; getContentLength == -1L && i < 3; i++) {
                        try {
                            getContentLength = fetcher.getContentLength();
                            Logger.info("registerListener getContentLength=%d, countNum=%d", getContentLength, i);
                        } catch (ProxyCacheException e) {
                            Logger.error(e, "registerListener");
                        }

                        if (getContentLength > -1L) {
                            // The first length of 0 or more is copied into a new request with the
                            // other fields kept; if every attempt fails, the original request with
                            // length 0 is returned below.
                            return new CacheRequest(request.id, request.kind, request.fileName, request.md5, (int) getContentLength, request.resume);
                        }
                    }
                }
                return request;
            }

            @Override
            protected void onPostExecute(CacheRequest unused) {
                super.onPostExecute(unused);
                // The old cache is shut down before the new one is built, so only the newest
                // request keeps reporting.
                closeCache();
                proxyCache = new ProxyCache(App.getInstance());

                CacheRequest cacheRequest = unused;
                proxyCache.registerCacheListener(cacheProgressListener, cacheRequest);
                proxyCache.registerErrorListener(cacheErrorListener, cacheRequest);

                String proxyUrl = proxyCache.getProxyUrl(playUrl, cacheProgressListener);
                // Posted without sticky, so the URL only reaches subscribers that are already
                // registered.
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new NonNullTextHolder(proxyUrl));
            }
        };
        loadTask.execute();
    }

    /**
     * Releases in order: stop the pending load, shut down and drop the cache, then stop any
     * network wait; each field is nulled so later calls start clean.
     */
    public void release() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (proxyCache != null) {
            Logger.info("退出界面\u3000关闭缓存");
            proxyCache.shutdown();
            proxyCache = null;
        }
        if (retryTask != null && !retryTask.isCancelled()) {
            retryTask.cancel(true);
            retryTask = null;
        }
    }
}
