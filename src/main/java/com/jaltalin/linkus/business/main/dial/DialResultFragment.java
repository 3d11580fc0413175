/*
 * Shows the dial pad's search results, merging call logs and contacts, in a RecyclerView with a
 * StateView for the empty, error and loading pages. Each keyword change goes through search or
 * startSearch to a 500 ms debounced SearchTask, which runs the adapter's filter. Results arrive
 * through the adapter's result listener, or through a remote-search event. Both paths end in
 * applyResult, which replaces the data and picks the placeholder or footer to show. EventBus
 * call-log, extension and remote-search events refresh the list only while the fragment is
 * resumed, because the subscription is dropped in onPause.
 */
package com.jaltalin.linkus.business.main.dial;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.estech.emobile.R;
import com.github.nukc.stateview.StateView;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.main.contact.ContactFilterResult;
import com.jaltalin.linkus.business.main.contact.SectionEntry;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.holder.ContactSearchParams;
import com.jaltalin.linkus.holder.ToggleDialPadEvent;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.holder.TypeHolder;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialResultFragment extends BaseFragment {
    /**
     * The adapter, state view and listeners are created in findView, and every later method
     * expects them to exist.
     */
    private RecyclerView recyclerView;
    private CombineAdapter adapter;
    /**
     * The handler is created on the thread that builds the fragment, and the debounced searches
     * are posted to it.
     */
    private Handler handler = new Handler();
    /**
     * The latest keyword typed. Asynchronous results compare against it to drop stale answers.
     */
    private String keyword;
    /**
     * Holds only the most recently scheduled search, so a new one can cancel it.
     */
    private SearchTask searchTask;

    public DialResultFragment() {
        super(R.layout.fragment_dial_result);
    }

    private void fillCombineData() {
        if (null != adapter) {
            Logger.info("DialResultFragment fillCombineData");
            // Asks the adapter to reload its source data. The visible result is then recomputed by
            // the search that updateData starts.
            adapter.requestUpdate();
        }
    }

    private void notifyCombineData() {
        if (null != adapter) {
            Logger.info("DialResultFragment notifyCombineData");
            // Before searching, the keyword is passed through RegexValidator.filterByRegex with
            // the dial-pad character pattern of digits, plus, star and hash.
            String dataKey = RegexValidator.filterByRegex(keyword, "[0-9+*#]*");
            startSearch(dataKey);
        }
    }

    private void updateStateView() {
        int syncStatus = CallLogManager.getInstance().getSyncStatus();
        View view;
        // Once there is data, the list is shown with an empty footer and no placeholder is used.
        if (adapter.getData().size() > 0) {
            showDataView();
            view = getLayoutInflater().inflate(R.layout.item_empty, recyclerView, false);
            adapter.setFooterView(view, 0);
            return;
        }
        // Status 0 shows the empty page: the call-log default image when there is no keyword, or
        // the not-found image while searching.
        if (syncStatus == 0) {
            view = stateView.showEmpty();
            ViewGroup viewGroup = (ViewGroup) view;
            // The child views are fetched by position (image at 1, text at 2, button at 3), so
            // these indexes depend on the StateView layouts.
            ImageView imageView = (ImageView) viewGroup.getChildAt(1);
            TextView textView = (TextView) viewGroup.getChildAt(2);
            if (TextUtils.isEmpty(keyword)) {
                imageView.setImageResource(R.drawable.default_page_cdr);
                textView.setText(R.string.cdr_defaultpage);
            } else {
                imageView.setImageResource(R.drawable.default_page_not_found);
                textView.setText(R.string.public_search_result);
            }
        } else if (syncStatus == 1
                || (syncStatus == -1 && !NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext()))) {
            // sync failed, or not synced while offline: offer a reload
            view = stateView.showRetry();
            ViewGroup viewGroup = (ViewGroup) view;
            ImageView imageView = (ImageView) viewGroup.getChildAt(1);
            TextView textView = (TextView) viewGroup.getChildAt(2);
            TextView button = (TextView) viewGroup.getChildAt(3);
            imageView.setImageResource(R.drawable.default_page_error);
            textView.setText(R.string.contacts_data_error);
            button.setText(R.string.public_reload);
            button.setBackgroundResource(R.drawable.selector_button_blue);
            button.setOnClickListener(v -> {
                showLoadingView();
                // The resync starts after 400 ms, once the loading view has been shown.
                postDelayed(() -> {
                    CallLogManager.getInstance().syncCdrFromServerDefault();
                }, 400);
            });
        } else {
            // Any other sync status is treated as still in progress.
            view = stateView.showLoading();
        }
        // Touching a placeholder posts ToggleDialPadEvent, just as scrolling the list does.
        // Returning false leaves the touch unconsumed.
        view.setOnTouchListener((v, event) -> {
            EventBus.getDefault().post(new ToggleDialPadEvent());
            return false;
        });
    }


    private void updateData() {
        Logger.info("DialResultFragment updateData");
        fillCombineData();
        if (!TextUtils.isEmpty(keyword)) {
            notifyCombineData();
        }
    }

    public void search(String keyword) {
        // The raw keyword is stored and searched as given, while updateData's re-search goes
        // through the dial-pad filter.
        this.keyword = keyword;
        startSearch(keyword);
    }

    @Override
    public void findView(View view) {
        recyclerView = view.findViewById(R.id.tab_dial_combine_rv);
        adapter = new CombineAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        stateView = StateView.inject(recyclerView);
        setStateViewResId(R.drawable.default_page_cdr, R.string.cdr_defaultpage);
        // The loading page stays until the first result goes through applyResult.
        showLoadingView();
        // Local filter results arrive through this listener, and remote results through
        // handleRemoteSearchChange. Both are applied the same way.
        adapter.setOnResultListener((result, totalCount, filterMode) -> applyResult(result, totalCount, filterMode));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every change of scroll state, including the start of a drag, posts the dial-pad
                // toggle.
                EventBus.getDefault().post(new ToggleDialPadEvent());
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCallLogChange(TypeHolder event) {
        updateData();

        int result = event.getType();
        Logger.info("CallLogChangeEvent result=%d", result);
        // The data is always refreshed, but the placeholder is updated only when the event type is
        // non-zero.
        if (result != 0) {
            updateStateView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder event) {
        Logger.info("ExtensionChangeEvent:%d(0,status change;1,detail change;2,photo change)", event.getStatus());
        updateData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRemoteSearchChange(ContactSearchParams params) {
        Logger.info("拨号盘搜索页面 handleRemoteSearchChange");
        // A remote result is used only if it belongs to the current keyword. Filtering it runs on
        // the filter pool, off the main thread.
        if (Objects.equals(params.getKeyword(), keyword)) {
            ContactFilterResult contact = params.getContact();
            final String searchKeyword = keyword;
            new AsyncTaskCompat<Void, Void, ContactFilterResult>() {

                @Override
                protected void onPostExecute(ContactFilterResult result) {
                    super.onPostExecute(result);
                    // Checked again after the background work, because the user may have typed in
                    // the meantime. A result for an older keyword is discarded.
                    if (Objects.equals(searchKeyword, keyword)) {
                        applyResult((ArrayList<SortModel>) result.getList(), result.getStart(), result.getCode());
                    }
                }

                @Override
                protected ContactFilterResult doInBackground(Void... voids) {
                    return adapter.filterRemote(contact, searchKeyword);
                }

            }.executeOnExecutor2(ThreadPoolManager.getInstance().getFilterPool(), new Void[0]);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, no event refreshes the list. onResume makes up for this by calling
        // updateData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
        // EventBus rejects registering the same subscriber twice, so the call is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void showSearchState(int totalCount, int filterMode) {
        // Footers are cleared first so that repeated results never stack several footers.
        adapter.removeAllFooterView();
        // In mode 0 a count of 0 means the staged search is finished, and a non-zero count means
        // the first batch has arrived and more is loading. In any other mode a count of 0 means
        // the online search failed.
        if (filterMode == 0 && totalCount == 0) {
            updateStateView();
            View footerView = getLayoutInflater().inflate(R.layout.item_empty, recyclerView, false);
            adapter.setFooterView(footerView, 0);
            Logger.debug("switchPSeriesStateView 分次搜索成功");
        } else if (filterMode == 0 && totalCount != 0) {
            Logger.debug("switchPSeriesStateView 分次搜索,第一次返回结果");
            showDataView();
            View footerView = getLayoutInflater().inflate(R.layout.custom_view_load_more, recyclerView, false);
            adapter.addFooterView(footerView);
        } else if (filterMode != 0 && totalCount == 0) {
            Logger.debug("switchPSeriesStateView 在线搜索失败");
            // With nothing on screen, the failure takes the whole page with a retry button. With
            // results already shown, they stay, and a tappable failure footer and a toast are
            // added instead.
            if (adapter.getData().size() == 0) {
                setReTryStateView(R.drawable.default_page_error, R.string.contacts_data_error,
                        R.string.public_reload, R.drawable.selector_button_blue, v -> {
                            showLoadingView();
                            startSearch(keyword);
                        }).setOnTouchListener((v, event) -> {
                    EventBus.getDefault().post(new ToggleDialPadEvent());
                    return false;
                });
            } else {
                View footerView1 = getLayoutInflater().inflate(R.layout.view_search_fail, recyclerView, false);
                adapter.addFooterView(footerView1);

                footerView1.setOnClickListener(v -> {
                    startSearch(keyword);
                });
                showToast(R.string.contacts_data_error);
            }

        } else {
            Logger.debug("switchPSeriesStateView 暂时不存在这种情况");
        }
    }

    private void applyResult(ArrayList<SortModel> result, int totalCount, int filterMode) {
        // The adapter's data is replaced as a whole, and the list is then fully redrawn before the
        // state is chosen.
        adapter.setData(result);
        adapter.notifyDataSetChanged();
        handleSearchResult(totalCount, filterMode);
    }

    private void startSearch(String dataKey) {
        // A search uses section entry 2 only when the contacts limit is reached and there is a
        // keyword. An empty keyword, or no limit reached, uses entry 1.
        if (ContactsManager.getInstance().isLimitReached() && !TextUtils.isEmpty(dataKey)) {
            SectionEntry entry = new SectionEntry(2, 1, dataKey);
            scheduleSearch(entry);
        } else {
            SectionEntry entry = new SectionEntry(1, 1, dataKey);
            scheduleSearch(entry);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void handleSearchResult(int totalCount, int filterMode) {
        // The staged footers and failure handling are used only when the contact source is enabled
        // and the limit is reached. Otherwise the plain state view logic applies.
        if (ContactsManager.getInstance().isSourceEnabled() && ContactsManager.getInstance().isLimitReached()) {
            showSearchState(totalCount, filterMode);
        } else {
            updateStateView();
        }
    }

    // debounces searches: a pending one is cancelled when a new request arrives
    private void scheduleSearch(SectionEntry request) {
        if (searchTask != null) {
            searchTask.cancel();
            // Removing all of the handler's pending callbacks also stops the old task from
            // running, and the cancel flag covers a task that has already been dequeued. For
            // example, typing "12" and then "123" within 500 ms filters only "123".
            handler.removeCallbacksAndMessages(null);
        }
        searchTask = new SearchTask(request);
        // A new search starts only 500 ms after the last request.
        handler.postDelayed(searchTask, 500);
    }

    private class SearchTask implements Runnable {
        SectionEntry request;
        /**
         * Set on the main thread and read in run on the same handler thread, so no synchronization
         * is needed here.
         */
        private boolean cancelled = false;

        SearchTask(SectionEntry request) {
            this.request = request;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (cancelled) return;
            // Filtering is asynchronous. Its result comes back through the listener set in
            // findView.
            adapter.getFilter().filter(request);
        }
    }
}
