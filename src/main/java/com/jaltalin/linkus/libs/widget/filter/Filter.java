package com.jaltalin.linkus.libs.widget.filter;

import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * <p>
 * Runs filtering operations as prioritized asynchronous tasks.
 */
public abstract class Filter {
    /**
     * Holds tasks that are started and have not yet finished or been cancelled. Each task removes
     * itself in onPostExecute or onCancelled.
     */
    List<AsyncTaskCompat<Void, Void, FilterResults>> mTask = new ArrayList<>();
    /**
     * Only the most recently started task; earlier ones are reachable through mTask alone.
     */
    AsyncTaskCompat<Void, Void, FilterResults> task = null;

    /**
     * <p>
     * Cancel all filter task.
     */
    public final void cancelAllFilter() {
        // Interrupts every tracked task still running. A cancelled task's results are not
        // published.
        if (CollectionUtils.isNotEmpty(mTask)) {
            for (AsyncTaskCompat<Void, Void, FilterResults> task : mTask) {
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
            }
        }
    }

    /**
     * <p>
     * Invoked in the background by {@link #filter}. Subclasses perform the filtering operation here.
     *
     * @param prefix The constraint used to filter the data.
     * @return The results of the filtering operation.
     * @see #publishResults(Object, FilterResults)
     */
    protected abstract FilterResults performFiltering(Object prefix);

    /**
     * <p>
     * Invoked with the results of {@link #performFiltering} when a filtering task completes.
     *
     * @param prefix  The constraint used to filter the data.
     * @param results The results of the filtering operation.
     * @see #performFiltering(Object)
     */
    protected abstract void publishResults(Object prefix, FilterResults results);

    /**
     * <p>
     * Converts a result value to a string.
     *
     * @param resultValue the value to convert to a string
     * @return a string representation of the value, or an empty String if {@code resultValue} is null
     */
    public CharSequence convertResultToString(Object resultValue) {
        return resultValue == null ? "" : resultValue.toString();
    }

    /**
     * <p>
     * Starts an asynchronous filtering operation on the default filter pool with priority 1.
     *
     * @param constraint the constraint used to filter the data
     * @see #performFiltering(Object)
     * @see #publishResults(Object, FilterResults)
     */
    public final void filter(Object constraint) {
        filter(constraint, null);
    }

    /**
     * <p>
     * Starts an asynchronous filtering operation on the default filter pool.
     *
     * @param constraint the constraint used to filter the data
     * @see #performFiltering(Object)
     * @see #publishResults(Object, FilterResults)
     */
    public final void filter(Object constraint, int priority) {
        filter(constraint, null, priority);
    }

    /**
     * <p>
     * Starts an asynchronous filtering operation with priority 1 on the given executor,
     * or on the default filter pool if it is null.
     *
     * @param constraint the constraint used to filter the data
     * @see #performFiltering(Object)
     * @see #publishResults(Object, FilterResults)
     */
    public final void filter(Object constraint, ExecutorService executorService) {
        filter(constraint, null, executorService, 1);
    }

    /**
     * <p>
     * Starts an asynchronous filtering operation on the given executor,
     * or on the default filter pool if it is null.
     *
     * @param constraint the constraint used to filter the data
     * @see #performFiltering(Object)
     * @see #publishResults(Object, FilterResults)
     */
    public final void filter(Object constraint, ExecutorService executorService, int priority) {
        filter(constraint, null, executorService, priority);
    }

    /**
     * <p>
     * Starts an asynchronous filtering operation on the given executor,
     * or on the default filter pool if it is null.
     *
     * @param constraint the constraint used to filter the data
     * @param listener   an optional {@link FilterListener}, notified with the result count
     *                   when the filtering has completed
     * @see #performFiltering(Object)
     * @see #publishResults(Object, FilterResults)
     */
    public final void filter(Object constraint, FilterListener listener, ExecutorService executorService, int priority) {
        Logger.debug("constraint=%s,priority=%d", constraint, priority);
        // Each call creates a new task. Earlier tasks are not cancelled, so several filters can
        // run at once.
        task = new AsyncTaskCompat<Void, Void, FilterResults>(priority) {

            @Override
            protected void onCancelled() {
                super.onCancelled();
                mTask.remove(this);
                ThreadPoolManager.getInstance().removeFirstFilterTask();
            }

            @Override
            protected FilterResults doInBackground(Void... params) {
                // An exception is logged and an empty FilterResults is returned instead: count 0,
                // values null, hasResults false. publishResults therefore still runs.
                try {
                    return performFiltering(constraint);
                } catch (Exception e) {
                    Logger.error(e, "filter");
                } finally {
                    ThreadPoolManager.getInstance().removeFirstFilterTask();
                }
                return new FilterResults();
            }

            @Override
            protected void onPostExecute(FilterResults results) {
                // The listener gets the count before publishResults runs. The task leaves mTask
                // only after publishing.
                super.onPostExecute(results);
                if (listener != null) {
                    listener.onFilterComplete(results.count);
                }
                publishResults(constraint, results);
                mTask.remove(this);
            }
        };
        // A null executor means the shared filter pool. The task is tracked only after it has been
        // submitted.
        task.executeOnExecutor2(executorService == null ? ThreadPoolManager.getInstance().getFilterPool() : executorService);
        mTask.add(task);
    }

    /**
     * <p>
     * Holds the results of a filtering operation.
     *
     * @see #performFiltering(Object)
     * @see #publishResults(Object, FilterResults)
     */
    public static class FilterResults {
        public int count;
        public Object values;
        public boolean hasResults;
        public int start;
        public int end;

    }

    /**
     * <p>
     * Listens for the completion of a filtering operation.
     */

    public interface FilterListener {
        /**
         * <p>
         * Notifies the end of a filtering operation.
         *
         * @param count the count from the filtering results
         */
        public void onFilterComplete(int count);
    }

}
