/*
 * Keeps seven lazily created executors for call, sdk, glide, dataSync, contactsSearch, filter and
 * connect work. Each has at most one worker thread, which exits after 60 idle seconds, and each is
 * paired with a static list of the FutureTasks submitted to it. A submit method fetches its pool,
 * rebuilds it if it has been shut down, submits the task and records it. The removeFirst methods
 * trim a list from its front, and the cancel methods interrupt every unfinished recorded task and
 * then empty the list. All pools and lists are static, so every instance and the getInstance
 * singleton share them.
 */
package com.jaltalin.linkus.libs;

import com.jaltalin.linkus.libs.executor.PriorityThreadPoolExecutor;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 管理通话、sdk、同步等事件的线程池
 */
public class ThreadPoolManager {

    /**
     * Each pool field is paired with a list that records, in submission order, the tasks given to
     * that pool, so they can be cancelled together or trimmed from the front.
     */
    private static PriorityThreadPoolExecutor sdkPool;
    private static List<FutureTask> sdkTasks = new ArrayList<>();

    private static ExecutorService callPool;
    private static List<FutureTask> callTasks = new ArrayList<>();

    private static ExecutorService glidePool;
    private static List<FutureTask> glideTasks = new ArrayList<>();

    private static PriorityThreadPoolExecutor dataSyncPool;
    private static List<FutureTask> dataSyncTasks = new ArrayList<>();

    private static ExecutorService contactsSearchPool;
    private static List<FutureTask> contactsSearchTasks = new ArrayList<>();

    private static ExecutorService filterPool;
    private static List<FutureTask> filterTasks = new ArrayList<>();

    private static ExecutorService connectPool;
    private static List<FutureTask> connectTasks = new ArrayList<>();

    /**
     * Volatile so that the unlocked first check in getInstance never sees a half-built object.
     */
    private static volatile ThreadPoolManager instance = null;

    /**
     * Number of processors
     */
    private final static int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core threads
     */
    private final static int corePoolSize = cpuCount > 7 ? cpuCount - 7 : 1;
    /**
     * Maximum number of threads
     */
    private final static int maximumPoolSize = corePoolSize * 2 + 1;

    /**
     * The value comes from the processor count: 8 processors give 8 > 7, so 8 - 7 = 1; 12 give 5;
     * 4 give the fallback 1. The pools built below pass their own sizes (core 0, max 1) and do not
     * read this value.
     */
    public static int getCorePoolSize() {
        return corePoolSize;
    }

    /**
     * Derived as core * 2 + 1, so 12 processors give 5 * 2 + 1 = 11, and any count up to 8 gives
     * 3.
     */
    public static int getMaximumPoolSize() {
        return maximumPoolSize;
    }

    /**
     * Double-checked locking: only the first callers race into the synchronized block, and the
     * second null check there stops two instances from being built.
     */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the sdk, call, dataSync and glide pools up front; connect, contactsSearch and filter
     * stay unbuilt until their first getter or submit call.
     */
    public void initPools() {
        getSdkPool();
        getCallPool();
        getDataSyncPool();
        getGlidePool();
    }

    /**
     * Core 0, max 1 and an unbounded FIFO queue mean call tasks run one at a time in submission
     * order. When the only thread idles out after 60 s, the next submit starts a new one.
     */
    public synchronized ExecutorService getCallPool() {
        if (callPool == null) {
            Logger.info("new call pool");
            callPool = new ThreadPoolExecutor(0, 1,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new CollectionUtils.NamedThreadFactory("callTask"));
        }
        return callPool;
    }

    /**
     * Queued work is taken in the order the PriorityBlockingQueue ranks it, so it need not match
     * submission order.
     */
    public PriorityThreadPoolExecutor getSdkPool() {
        if (sdkPool == null) {
            Logger.info("new sdk pool");
            sdkPool = new PriorityThreadPoolExecutor(0, 1,
                    60L, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(),
                    new CollectionUtils.NamedThreadFactory("sdkTask"));
        }
        return sdkPool;
    }

    private ExecutorService getGlidePool() {
        if (glidePool == null) {
            Logger.info("new glide pool");
            glidePool = new ThreadPoolExecutor(0, 1,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new CollectionUtils.NamedThreadFactory("glideTask"));
        }
        return glidePool;
    }

    public PriorityThreadPoolExecutor getDataSyncPool() {
        if (dataSyncPool == null) {
            Logger.info("new dataSync pool");
            dataSyncPool = new PriorityThreadPoolExecutor(0, 1,
                    60L, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(),
                    new CollectionUtils.NamedThreadFactory("dataSyncTask"));
        }
        return dataSyncPool;
    }

    public ExecutorService getConnectPool() {
        if (connectPool == null) {
            Logger.info("new connect pool");
            connectPool = new ThreadPoolExecutor(0, 1,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new CollectionUtils.NamedThreadFactory("connectTask"));
        }
        return connectPool;
    }

    public ExecutorService getContactsSearchPool() {
        if (contactsSearchPool == null) {
            Logger.info("new connect pool");
            contactsSearchPool = new ThreadPoolExecutor(0, 1,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new CollectionUtils.NamedThreadFactory("contactsSearchTask"));
        }
        return contactsSearchPool;
    }

    /**
     * The queue is bounded to 10 and fair. With one thread busy and 10 tasks waiting, an 12th
     * submission is rejected, and submitFilterTask logs that and does not record the task.
     */
    public ExecutorService getFilterPool() {
        if (filterPool == null) {
            Logger.info("new filter pool");
            filterPool = new ThreadPoolExecutor(0, 1,
                    60L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(10, true),
                    new CollectionUtils.NamedThreadFactory("filterTask"));
        }
        return filterPool;
    }

    /**
     * A shut-down pool cannot take work, so it is dropped and rebuilt before submitting. The task
     * is recorded only after submit returns; if submit throws, it is logged and never enters
     * callTasks.
     */
    public void submitCallTask(FutureTask task) {
        callPool = getCallPool();
        if (callPool.isTerminated() || callPool.isShutdown()) {
            callPool = null;
            callPool = getCallPool();
        }
        try {
            // The executor wraps the given FutureTask in its own task. Cancelling the recorded
            // task still stops its body, because a cancelled FutureTask does nothing when run.
            callPool.submit(task);
            addCallTask(task);
        } catch (Exception ex) {
            Logger.error("handlerCall Exception:" + ex.toString());
        }
    }

    public void submitSdkTask(FutureTask task) {
        sdkPool = getSdkPool();
        if (sdkPool.isTerminated() || sdkPool.isShutdown()) {
            sdkPool = null;
            sdkPool = getSdkPool();
        }
        try {
            sdkPool.submit(task);
            addSdkTask(task);
        } catch (Exception ex) {
            Logger.error("handlerSdkEvent Exception:" + ex.toString());
        }
    }

    /**
     * Unlike the other pools with an add method, glide tasks are appended straight to glideTasks
     * under this method's lock.
     */
    public synchronized void submitGlideTask(FutureTask task) {
        glidePool = getGlidePool();
        if (glidePool.isTerminated() || glidePool.isShutdown()) {
            glidePool = null;
            glidePool = getGlidePool();
        }
        try {
            glidePool.submit(task);
            glideTasks.add(task);
        } catch (Exception ex) {
            Logger.error("handlerGlideEvent Exception:" + ex.toString());
        }
    }

    public void submitDataSyncTask(FutureTask task) {
        dataSyncPool = getDataSyncPool();
        if (dataSyncPool.isTerminated() || dataSyncPool.isShutdown()) {
            dataSyncPool = null;
            dataSyncPool = getDataSyncPool();
        }
        try {
            dataSyncPool.submit(task);
            addDataSyncTask(task);
        } catch (Exception ex) {
            Logger.error("handlerDataSync Exception:" + ex.toString());
        }
    }

    public void submitFilterTask(FutureTask task) {
        filterPool = getFilterPool();
        if (filterPool.isTerminated() || filterPool.isShutdown()) {
            filterPool = null;
            filterPool = getFilterPool();
        }
        try {
            // A full queue throws from here, so the catch below also covers rejection.
            filterPool.submit(task);
            addFilterTask(task);
        } catch (Exception ex) {
            Logger.error("handlerFilterEvent Exception:" + ex.toString());
        }
    }

    public synchronized void submitContactsSearchTask(FutureTask task) {
        contactsSearchPool = getContactsSearchPool();
        if (contactsSearchPool.isTerminated() || contactsSearchPool.isShutdown()) {
            contactsSearchPool = null;
            contactsSearchPool = getContactsSearchPool();
        }
        try {
            contactsSearchPool.submit(task);
            contactsSearchTasks.add(task);
        } catch (Exception ex) {
            Logger.error("handlerContactsSearchEvent Exception:" + ex.toString());
        }
    }

    public synchronized void submitConnectTask(FutureTask task) {
        connectPool = getConnectPool();
        if (connectPool.isTerminated() || connectPool.isShutdown()) {
            connectPool = null;
            connectPool = getConnectPool();
        }
        try {
            connectPool.submit(task);
            connectTasks.add(task);
        } catch (Exception ex) {
            Logger.error("handlerConnectEvent Exception:" + ex.toString());
        }
    }

    /**
     * Recreates the list if it has been set to null before appending, so a recorded task is never
     * lost to a null list.
     */
    public synchronized void addCallTask(FutureTask task) {
        if (callTasks == null) {
            callTasks = new ArrayList<>();
        }
        callTasks.add(task);
    }

    public synchronized void addSdkTask(FutureTask task) {
        if (sdkTasks == null) {
            sdkTasks = new ArrayList<>();
        }
        sdkTasks.add(task);
    }

    public synchronized void addDataSyncTask(FutureTask task) {
        if (dataSyncTasks == null) {
            dataSyncTasks = new ArrayList<>();
        }
        dataSyncTasks.add(task);
    }

    public synchronized void addFilterTask(FutureTask task) {
        if (filterTasks == null) {
            filterTasks = new ArrayList<>();
        }
        filterTasks.add(task);
    }

    /**
     * Drops the oldest recorded entry whether or not that task has finished, and does nothing when
     * the list is empty. For the single-thread FIFO call pool, that entry is the earliest task
     * submitted.
     */
    public synchronized void removeFirstCallTask() {
        if (CollectionUtils.isNotEmpty(callTasks)) {
            callTasks.remove(0);
        }
    }

    public synchronized void removeFirstSdkTask() {
        if (CollectionUtils.isNotEmpty(sdkTasks)) {
            sdkTasks.remove(0);
        }
    }

    public synchronized void removeFirstContactsSearchTask() {
        if (CollectionUtils.isNotEmpty(contactsSearchTasks)) {
            contactsSearchTasks.remove(0);
        }
    }

    public synchronized void removeFirstDataSyncTask() {
        if (CollectionUtils.isNotEmpty(dataSyncTasks)) {
            dataSyncTasks.remove(0);
        }
    }

    public synchronized void removeFirstGlideTask() {
        if (CollectionUtils.isNotEmpty(glideTasks)) {
            glideTasks.remove(0);
        }
    }

    public synchronized void removeFirstFilterTask() {
        if (CollectionUtils.isNotEmpty(filterTasks)) {
            filterTasks.remove(0);
        }
    }

    public synchronized void removeFirstConnectTask() {
        if (CollectionUtils.isNotEmpty(connectTasks)) {
            connectTasks.remove(0);
        }
    }

    /**
     * cancel(true) interrupts a task that is already running, and a queued one becomes a no-op
     * when the pool reaches it. The list is then emptied, but the pool stays open, so later
     * submissions still run.
     */
    public synchronized void cancelCallTasks() {
        Logger.info("cancelCallTask");
        if (CollectionUtils.isNotEmpty(callTasks)) {
            for (FutureTask task : callTasks) {
                // A cancelled task also reports isDone, so in effect only unfinished tasks are
                // cancelled.
                if (!(task.isDone() || task.isCancelled())) {
                    task.cancel(true);
                }
            }
            callTasks.clear();
        }
    }

    public synchronized void cancelSdkTasks() {
        Logger.info("cancelSdkEvent");
        if (CollectionUtils.isNotEmpty(sdkTasks)) {
            for (FutureTask task : sdkTasks) {
                if (!(task.isDone() || task.isCancelled())) {
                    task.cancel(true);
                }
            }
            sdkTasks.clear();
        }
    }

    public synchronized void cancelDataSyncTasks() {
        Logger.info("cancelDataSyncTask");
        if (CollectionUtils.isNotEmpty(dataSyncTasks)) {
            for (FutureTask task : dataSyncTasks) {
                if (!(task.isDone() || task.isCancelled())) {
                    task.cancel(true);
                }
            }
            dataSyncTasks.clear();
        }
    }

    /**
     * Works like the other cancel methods but writes no log line.
     */
    public synchronized void cancelGlideTasks() {
        if (CollectionUtils.isNotEmpty(glideTasks)) {
            for (FutureTask task : glideTasks) {
                if (!(task.isDone() || task.isCancelled())) {
                    task.cancel(true);
                }
            }
            glideTasks.clear();
        }
    }

    public synchronized void cancelContactsSearchTasks() {
        Logger.info("cancelContactsSearchEvent");
        if (CollectionUtils.isNotEmpty(contactsSearchTasks)) {
            for (FutureTask task : contactsSearchTasks) {
                if (!(task.isDone() || task.isCancelled())) {
                    task.cancel(true);
                }
            }
            contactsSearchTasks.clear();
        }
    }

    public synchronized void cancelFilterTasks() {
        Logger.info("cancelFilterEvent");
        if (CollectionUtils.isNotEmpty(filterTasks)) {
            for (FutureTask task : filterTasks) {
                if (!(task.isDone() || task.isCancelled())) {
                    task.cancel(true);
                }
            }
            filterTasks.clear();
        }
    }

    public synchronized void cancelConnectTasks() {
        Logger.info("cancelConnectEvent");
        if (CollectionUtils.isNotEmpty(connectTasks)) {
            for (FutureTask task : connectTasks) {
                if (!(task.isDone() || task.isCancelled())) {
                    task.cancel(true);
                }
            }
            connectTasks.clear();
        }
    }
}
