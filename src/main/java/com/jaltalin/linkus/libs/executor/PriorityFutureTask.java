/*
 * Wraps a Callable in a FutureTask that carries an int priority; compareTo casts the other object
 * to this task class and subtracts, so lower priorities sort first.
 */
package com.jaltalin.linkus.libs.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PriorityFutureTask<Result, Integer> extends FutureTask<Result> implements Comparable<Integer> {
    private int priority;

    public PriorityFutureTask(@NonNull Callable<Result> callable, int priority) {
        super(callable);
        this.priority = priority;
    }

    @Override
    public int compareTo(@NonNull Integer o) {
        return priority - ((PriorityFutureTask<?, ?>) o).priority;
    }
}
