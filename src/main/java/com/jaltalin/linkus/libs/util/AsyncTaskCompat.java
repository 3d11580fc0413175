/*
 * Runs a unit of background work in the style of Android's AsyncTask: doInBackground runs on a
 * pool thread inside a PriorityFutureTask, and its result is posted to a Handler on the main
 * looper, which calls onPostExecute or onCancelled there. Each instance may be executed once,
 * moving PENDING to RUNNING and, after the main-thread callback, to FINISHED. The default executor
 * is a serial queue feeding a shared ThreadPoolExecutor, while executeParallel and the
 * executeOnExecutor variants hand the future straight to a chosen executor.
 */
package com.jaltalin.linkus.libs.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.executor.PriorityFutureTask;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTaskCompat<Params, Progress, Result> {
    private static final String LOG_TAG = "BetterAsyncTask";

    /**
     * Names pool threads with a counter starting at 1, for example BetterAsyncTask #1, then #2.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "BetterAsyncTask #" + count.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> sPoolWorkQueue;
    /**
     * Created before the static block assigns THREAD_POOL_EXECUTOR; this works because
     * SerialExecutor reads that field only when a task is scheduled, not in its constructor.
     */
    private static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    private static final Executor THREAD_POOL_EXECUTOR;

    /**
     * Runs tasks one at a time in submission order on THREAD_POOL_EXECUTOR; active is non-null
     * while a wrapped task is in the pool.
     */
    private static final class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks;
        Runnable active;

        private SerialExecutor() {
            tasks = new ArrayDeque<>();
        }

        synchronized void scheduleNext() {
            if((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        public synchronized void execute(@NonNull final Runnable runnable) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        // In finally, so the next queued task starts even when this one throws.
                        scheduleNext();
                    }
                }
            });
            // Only start directly when idle; otherwise the running wrapper's finally picks this
            // task up.
            if(active == null) {
                scheduleNext();
            }
        }
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Bound to the main looper, so finish and progress callbacks run on the main thread whichever
     * thread posts them.
     */
    private static final InternalHandler sHandler = new InternalHandler(Looper.getMainLooper());

    private final AsyncWorker<Params, Result> mWorker;
    private final PriorityFutureTask<Result, Integer> mFuture;

    private volatile Status mStatus = Status.PENDING;

    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Set as soon as the worker starts; done() checks it so a task whose call() already posted a
     * result does not post a second one.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    private static volatile Executor sDefaultExecutor;

    private static final int KEEP_ALIVE = 1;

    static{
        // The shared pool queues at most 10 waiting tasks; when that is full and the pool is at
        // its maximum size, execute throws RejectedExecutionException.
        sPoolWorkQueue = new LinkedBlockingQueue<>(10);
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(ThreadPoolManager.getCorePoolSize(), ThreadPoolManager.getMaximumPoolSize(), 1, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        sDefaultExecutor = SERIAL_EXECUTOR;
    }

    public AsyncTaskCompat(){
        mWorker = initWorker();
        // Default priority is 1.
        mFuture = initFuture(1);
    }

    public AsyncTaskCompat(int priority){
        mWorker = initWorker();
        mFuture = initFuture(priority);
    }

    private PriorityFutureTask initFuture(Integer priority) {
        return new PriorityFutureTask<Result, Integer>(mWorker, priority) {
            @Override
            protected void done() {
                try {
                    // Runs on the thread that completes the future. Normal completion finds
                    // mTaskInvoked true and posts nothing more; cancellation before call() starts
                    // throws CancellationException here and posts null, so finish still runs with
                    // onCancelled(null); cancellation during call() also lands here but posts
                    // nothing, leaving call() to post its own result when it returns.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    Log.w(LOG_TAG, e);
                } catch (ExecutionException e) {
                    // Failures in doInBackground surface as a RuntimeException thrown on the
                    // thread completing the future.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    private AsyncWorker<Params, Result> initWorker() {
        return new AsyncWorker<Params, Result>() {
            @Override
            public Result call() throws Exception {
                mTaskInvoked.set(true);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // Posting inside call() queues the main-thread callback before the future
                // completes; the result is also returned so get() sees it.
                return postResult(doInBackground(params));
            }
        };
    }

    private Result postResult(Result result) {
        // The result travels as the single element of TaskMessage's varargs array, read back as
        // data[0].
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT, new TaskMessage<>(this, result));
        message.sendToTarget();
        return result;
    }

    private void postResultIfNotInvoked(Result result) {
        if(!mTaskInvoked.get()) {
            postResult(result);
        }
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute(){

    }

    protected void onPostExecute(Result result) {

    }

    private void onProgressUpdate(Progress... values) {

    }

    protected void onCancelled() {

    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before cancelling the future, so finish picks onCancelled even when the
        // future had already completed and cancel returns false, as long as the result message has
        // not yet been handled.
        mCancelled.set(true);

        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    public final AsyncTaskCompat<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    public final AsyncTaskCompat<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        if(mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                case PENDING:
                default: break;
            }
        }

        mStatus = Status.RUNNING;

        // onPreExecute runs on the calling thread before submission, and params are stored before
        // the future is handed over so the worker reads them.
        onPreExecute();

        mWorker.params = params;
        try {
            executor.execute(mFuture);
        } catch (RejectedExecutionException e){
            e.printStackTrace();
            Logger.warn("executeOnExecutor Exception:" + e.toString());
            // A rejected submission becomes a cancellation: the future's done() then posts null
            // and finish calls onCancelled(null) on the main thread.
            cancel(false);
        }

        return this;
    }

    public final AsyncTaskCompat<Params, Progress, Result> executeOnExecutor2(ExecutorService executor, Params... params) {
        if(mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                case PENDING:
                default: break;
            }
        }

        mStatus = Status.RUNNING;

        onPreExecute();

        mWorker.params = params;
        try {
            // Compares by identity with ThreadPoolManager's pools and passes the future to the
            // matching add...Task method before submitting it to the given executor.
            if(executor == ThreadPoolManager.getInstance().getDataSyncPool()){
                ThreadPoolManager.getInstance().addDataSyncTask(mFuture);
            } else if(executor == ThreadPoolManager.getInstance().getCallPool()){
                ThreadPoolManager.getInstance().addCallTask(mFuture);
            } else if(executor == ThreadPoolManager.getInstance().getSdkPool()){
                ThreadPoolManager.getInstance().addSdkTask(mFuture);
            } else if(executor == ThreadPoolManager.getInstance().getFilterPool()){
                ThreadPoolManager.getInstance().addFilterTask(mFuture);
            }
            executor.submit(mFuture);
        } catch (RejectedExecutionException e){
            e.printStackTrace();
            Logger.warn("executeOnExecutor2 Exception:" + e.toString());
            cancel(false);
        }

        return this;
    }

    public static void execute(Runnable runnable) {
        // Queues a plain Runnable on the default serial executor, behind any tasks already waiting
        // there.
        sDefaultExecutor.execute(runnable);
    }

    public final AsyncTaskCompat<Params, Progress, Result> executeParallel(Params... params) {
        // Skips the serial queue and goes straight to the shared pool, so it can run alongside
        // other tasks.
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    private final void publishProgress(Progress... values) {
        // Progress published after cancel is dropped.
        if (!isCancelled()) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS, new TaskMessage<>(this, values)).sendToTarget();
        }
    }

    public final Status getStatus() {
        return mStatus;
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // Status becomes FINISHED only after the callback, on the main thread.
        mStatus = Status.FINISHED;
    }

    private abstract static class AsyncWorker<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static class InternalHandler extends Handler {
        InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            TaskMessage message;
            switch (msg.what){
                case MESSAGE_POST_RESULT:
                    message = (TaskMessage)msg.obj;
                    // Result messages carry one element; progress messages pass the whole varargs
                    // array.
                    message.task.finish(message.data[0]);
                    break;

                case MESSAGE_POST_PROGRESS:
                    message = (TaskMessage)msg.obj;
                    message.task.onProgressUpdate(message.data);
                    break;

                default:
                    break;
            }
        }
    }

    private static class TaskMessage<Data> {
        final AsyncTaskCompat task;
        final Data[] data;

        @SafeVarargs
        TaskMessage(AsyncTaskCompat task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
