/*
 * Thread pool that, through the newTaskFor hooks, wraps each task given to submit or invokeAll in
 * a ComparableFutureTask, so an ordering work queue such as a PriorityBlockingQueue can sort tasks
 * by the wrapped objects' own compareTo. Runnables given straight to execute bypass newTaskFor and
 * are queued as passed.
 */
package com.jaltalin.linkus.libs.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool whose tasks compare by the wrapped Runnable or Callable.
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                      TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {

        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                workQueue, threadFactory);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new ComparableFutureTask<T>(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new ComparableFutureTask<T>(callable);
    }

    protected class ComparableFutureTask<V> extends FutureTask<V> implements Comparable<ComparableFutureTask<V>> {
        /**
         * Holds the original Runnable or Callable so compareTo can delegate to it.
         */
        private Object    task;

        public ComparableFutureTask(Callable<V> callable) {
            super(callable);
            task = callable;
        }

        public ComparableFutureTask(Runnable runnable, V result) {
            super(runnable, result);
            task = runnable;
        }

        @Override
        public int compareTo(ComparableFutureTask<V> another) {
            if(this == another)
                return 0;

            // A null argument ranks this task first.
            if(another == null)
                return -1;

            // Delegates only when both wrapped tasks are the same class and that class implements
            // Comparable; any other pair returns 0, so mixed task kinds count as equal.
            if(task != null && another.task != null && task.getClass().equals(another.task.getClass())
                    && task instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<Object> comparable = (Comparable<Object>)task;
                return comparable.compareTo(another.task);
            }

            return 0;
        }
    }
}
