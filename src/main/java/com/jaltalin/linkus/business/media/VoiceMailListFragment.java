/*
 * Shows the voicemail list with pull-to-refresh, paged loading and, when LoginManager.hasPApi(),
 * an all/read/unread filter. Fetches run in AsyncTaskCompat tasks and rebuild the shared records
 * list that the adapter shows. Playback and caching are handed to a VoiceRecordPlayer presenter,
 * which gets EventBus events from MediaCacheManager and MediaManager plus numbered messages
 * through messageHandler. findView builds the views and presenter and must run before the
 * lifecycle callbacks that use them. onResume starts TimerService, registers for events and
 * refreshes when flagged, while onPause undoes all of that and cancels pending fetches.
 */
package com.jaltalin.linkus.business.media;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.estech.emobile.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.media.sample.PlaybackTimeCalculator;
import com.jaltalin.linkus.business.media.sample.StateInfo;
import com.jaltalin.linkus.business.media.sample.TimerService;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.extension.ApiManager;
import com.jaltalin.linkus.extension.VoiceMailManager;
import com.jaltalin.linkus.holder.CountHolder;
import com.jaltalin.linkus.holder.ToggleDialPadEvent;
import com.jaltalin.linkus.holder.IndexHolder;
import com.jaltalin.linkus.holder.LevelHolder;
import com.jaltalin.linkus.holder.NonNullTextHolder;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.BaseTabFragment;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DateTimeUtils;
import com.jaltalin.linkus.libs.widget.VerticalRecyclerView;
import com.jaltalin.linkus.libs.widget.refreshlayout.TrackRefreshLayout;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.model.VoiceRecordModel;
import com.jaltalin.linkus.widget.popup.group.GroupItem;
import com.jaltalin.linkus.widget.popup.group.GroupPopupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceMailListFragment extends BaseTabFragment implements VoiceRecordView {

    private VerticalRecyclerView recyclerView;
    private TrackRefreshLayout refreshLayout;
    private VoiceMailListAdapter adapter;

    /**
     * View.
     */
    private LinearLayout headerLayout;
    private TextView headerNameView;

    /**
     * Data.
     */
    private List<VoiceRecordModel> records = new ArrayList<>();
    /**
     * Scratch list holding just the last page from loadMore before it is appended to records.
     */
    private List<VoiceRecordModel> newRecords = new ArrayList<>();

    /**
     * filter
     */
    private String allLabel = App.getInstance().getAppContext().getString(R.string.voicemail_all);
    private String readLabel = App.getInstance().getAppContext().getString(R.string.voicemail_read);
    private String unreadLabel = App.getInstance().getAppContext().getString(R.string.voicemail_unread);
    /**
     * Starts as the display label so filterLabels picks up allLabel as its first entry;
     * setupFilter then switches it to the request value "all".
     */
    private String filterValue = allLabel;
    /**
     * Last page number fetched in paged mode; a refresh sets it back to 1 and each successful
     * loadMore raises it by one.
     */
    private int pageIndex = 1;

    private List<String> filterLabels = Arrays.asList(filterValue, readLabel, unreadLabel);
    /**
     * Values sent to the API, matched to filterLabels by index.
     */
    private List<String> filterValues = Arrays.asList("all", "read", "unread");

    /**
     * Task
     */
    private AsyncTaskCompat<Void, Void, ResultModel> refreshTask;
    private AsyncTaskCompat<Void, Void, ResultModel> loadMoreTask;

    /**
     * Presenter
     */
    private VoiceRecordPlayer presenter;

    public VoiceMailListFragment() {
        super(R.layout.fragment_voice_mail_list);
    }

    private void setListener() {
        // Connects seek bar gestures from the adapter to the presenter's play, seek and time label
        // logic.
        adapter.setListener(new SeekBarListener() {
            @Override
            public void onProgress(int position) {
                presenter.togglePlay(position);
            }

            @Override
            public void onProgressChanged(int position, SeekBar seekBar) {
                presenter.onSeekBarStopped(position, seekBar, recyclerView);
            }

            @Override
            public void onProgressSynced(int position, SeekBar seekBar, int progress, boolean isTouched) {
                // Positions at or past the adapter's last index are ignored, so the time label is
                // only updated for earlier rows.
                if (position >= adapter.getItemCount() - 1) return;
                VoiceRecordModel model = adapter.getItem(position);
                // Only while the user drags is the label rewritten with the dragged position,
                // formatted by DateTimeUtils.
                if (isTouched && model != null) {
                    String duration = DateTimeUtils.formatDurationShort(progress);
                    model.getTvPlayTime().setText(duration);
                }
            }
        });

        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            showItemMenu(position);
            // Returning false leaves the long press unconsumed after the menu opens.
            return false;
        });

        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMore);

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_callback) {
                // Playback is paused before dialing back.
                presenter.pausePlayingInBackground();
                presenter.dialBackWithName(position);
            }

            if (view.getId() == R.id.iv_info) {
                VoiceRecordModel model = records.get(position);
                String displayName = presenter.getCallerDisplayName(model);
                // Disabling the presenter marks that the detail screen is open; onResume sees the
                // flag and skips the reload when the user comes back.
                presenter.setEnabled(false);
                GVDetailActivity.start(activity, displayName, model.getGvReadStatusModelList());
            }
        });

        // A long press on the call-back control dials without the caller name and consumes the
        // event.
        adapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_callback) {
                presenter.dialBack(position);
                return true;
            }
            return false;
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshing() {
                // Pulling down reloads the first page, and message 1 makes the handler reset all
                // playback state.
                reloadData();
                // reset the playback state
                messageHandler.sendEmptyMessage(1);
            }
        });
        refreshLayout.setTrackTouch(() -> org.greenrobot.eventbus.EventBus.getDefault().post(new ToggleDialPadEvent()));
    }

    /**
     * Only one page request runs at a time; a call while loadMoreTask is set does nothing.
     */
    private void loadMore() {
        if (loadMoreTask == null) {
            loadMoreTask = new AsyncTaskCompat<Void, Void, ResultModel>() {
                @Override
                protected void onPostExecute(ResultModel result) {
                    super.onPostExecute(result);
                    if (result != null && result.getCode() == 0) {
                        // Only paged mode counts pages: after a refresh pageIndex is 1, the
                        // request asks for page 2, and success moves pageIndex to 2.
                        if (LoginManager.hasPApi()) pageIndex++;
                        int length = 0;
                        VoiceRecordModel[] list = (VoiceRecordModel[]) result.getObject();
                        if (list != null) {
                            length = list.length;
                            newRecords.clear();
                            newRecords.addAll(Arrays.asList(list).subList(0, length));
                        } else {
                            newRecords.clear();
                        }

                        if (CollectionUtils.isNotEmpty(newRecords)) {
                            records.addAll(newRecords);
                            presenter.markLastItem(records);
                            adapter.setList(records);
                            adapter.notifyDataSetChanged();
                            // A short page means the server has nothing more: 15 new records end
                            // loading, while 20 leave it open for another request.
                            if (newRecords.size() < 20) {
                                // 请求得到的数据没有20条
                                adapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } else {
                            // An empty page also ends loading, while a failed or non-zero result
                            // code shows the fail state.
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                    } else {
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                    // Cleared on every finish so that the next scroll can start a new request.
                    loadMoreTask = null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    loadMoreTask = null;
                }

                @Override
                protected ResultModel doInBackground(Void... voids) {
                    // Paged mode sends the filter and the next page number, while the other mode
                    // uses the last record's date as a cursor with filter "all" and page -1.
                    if (LoginManager.hasPApi()) {
                        return ApiManager.getInstance().getApi().getVoiceMail("", filterValue, pageIndex + 1);
                    }
                    String date = records.get(records.size() - 1).getDateTime();
                    return ApiManager.getInstance().getApi().getVoiceMail(date, "all", -1);
                }

            };
            loadMoreTask.execute();
        }
    }

    @Override
    public void findView(View view) {
        // The presenter must exist before initBreakpointSupport and the adapter, since both hand
        // it values.
        presenter = new VoiceRecordPlayer(this, activity, messageHandler, false);
        initBreakpointSupport();

        refreshLayout = view.findViewById(R.id.trl_voice);
        initRefreshLayout();

        recyclerView = view.findViewById(R.id.rv_voice);
        headerLayout = view.findViewById(R.id.ll_header);
        headerNameView = view.findViewById(R.id.tv_header_name);

        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new VoiceMailListAdapter(records, presenter);
        recyclerView.setAdapter(adapter);

        // Load-more is not triggered while the first page does not fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        adapter.getLoadMoreModule().setLoadMoreView(new VoiceMailLoadMoreView());

        presenter.setAdapter(adapter);
        presenter.setLayoutManager((LinearLayoutManager) recyclerView.getLayoutManager());

        setListener();

        if (LoginManager.hasPApi()) {
            setupFilter();
        }
        // Marks the list as needing a load, so the first onResume fetches data.
        VoiceMailManager.getInstance().setLoading(true);
    }

    /**
     * Sticky subscriptions deliver the latest cache error, cache progress and player events even
     * if they were posted before this fragment registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleCacheError(CountHolder countHolder) {
        presenter.onCacheError(countHolder);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleCacheProgress(IndexHolder indexHolder) {
        presenter.onCacheChanged(indexHolder);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleMediaPlayerEvent(LevelHolder levelHolder) {
        presenter.onMediaPlayerEvent(levelHolder);
    }

    /**
     * The proxy URL and system ring events are not sticky, so they are only received while
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleProxyUrl(NonNullTextHolder nonNullTextHolder) {
        presenter.onProxyUrlEvent(nonNullTextHolder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSystemRing(String event) {
        presenter.onSystemEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StateInfo.getInstance().clearState();
        MediaManager.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pausePlayingInBackground();
        presenter.resetAll();

        /*Unregister*/
        org.greenrobot.eventbus.EventBus.getDefault().unregister(VoiceMailListFragment.this);
        // Removing sticky events stops stale progress or errors from being replayed to the next
        // subscriber.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(IndexHolder.class);
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(CountHolder.class);
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(LevelHolder.class);
        StateInfo.getInstance().clearState();
        MediaCacheManager.getInstance().release();
        MediaManager.getInstance().release();
        activity.stopService(new Intent(activity, TimerService.class));

        if (refreshTask != null && !refreshTask.isCancelled()) {
            refreshTask.cancel(true);
            refreshTask = null;
        }

        if (loadMoreTask != null && !loadMoreTask.isCancelled()) {
            loadMoreTask.cancel(true);
            loadMoreTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.startService(new Intent(activity, TimerService.class));
        Logger.debug("VoiceMail refresh detail:%b, notify:%b", presenter.isEnabled(), VoiceMailManager.getInstance().isLoading());
        // Reloads only when the presenter is enabled and a load was requested; after a reload the
        // request flag is cleared.
        if (presenter.isEnabled() && VoiceMailManager.getInstance().isLoading()) {
            // An empty list starts the refresh layout's own refresh, whose listener calls
            // reloadData, while a filled list reloads directly.
            if (adapter.getData().size() == 0) {
                refreshLayout.autoRefresh(false);
            } else {
                reloadData();
            }
            VoiceMailManager.getInstance().setLoading(false);
        }
        // Re-enables the presenter after a visit to the detail screen had disabled it.
        presenter.setEnabled(true);

        // The check prevents a second registration, which EventBus rejects.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(VoiceMailListFragment.this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    /**
     * For an LCS login the SDK is asked off the main thread and the presenter gets the inverse of
     * its answer; other logins set resume support to false.
     */
    private void initBreakpointSupport() {
        if (LoginManager.isLcsLogin()) {
            new AsyncTaskCompat<Void, Void, Boolean>() {
                @Override
                protected void onPostExecute(Boolean isSupport) {
                    super.onPostExecute(isSupport);
                    presenter.setResumeSupported(!isSupport);
                    Logger.info("是否支持断点续传功能：" + isSupport);
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    return AppSdk.isSupportBreakPointBlock();
                }
            }.execute();
        } else {
            presenter.setResumeSupported(false);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<VoiceRecordModel> modelList = adapter.getData();
            String tag = StateInfo.getInstance().getTag();
            int index = PlaybackTimeCalculator.getInstance().findIndexByTag(modelList, tag, true);
            switch (msg.what) {
                case 1:
                    presenter.resetAll();
                    break;
                case 0:
                    presenter.setPlayingItem(index);
                    break;
                case 2:
                    presenter.updatePlayProgress(index, tag);
                    break;
                case 3:
                    presenter.updateCacheProgress(index, tag, msg);
                    break;
                case 4:
                    presenter.pauseAll();
                    break;
            }
        }
    };

    /**
     * Builds the three filter entries and marks the one whose value equals filterValue as
     * selected; for example with "read" only the second entry is checked.
     */
    private List<GroupItem> buildFilterItems() {
        List<GroupItem> filterItems = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (Objects.equals(filterValues.get(i), filterValue)) {
                filterItems.add(new GroupItem(filterLabels.get(i), filterValues.get(i), true));
            } else {
                filterItems.add(new GroupItem(filterLabels.get(i), filterValues.get(i), false));
            }
        }

        return filterItems;
    }

    /**
     * Shows the filter header, resets to "all" and page 1, and opens a popup on tap.
     */
    public void setupFilter() {
        headerLayout.setVisibility(View.VISIBLE);
        headerNameView.setText(allLabel);

        filterValue = "all";
        pageIndex = 1;
        headerLayout.setOnClickListener(view -> {
            List<GroupItem> filterItems = buildFilterItems();

            XPopup.Builder builder = new XPopup.Builder(view.getContext());
            builder.hasShadowBg(Boolean.valueOf(false));
            builder.enableDrag(true);
            builder.isDestroyOnDismiss(true);
            BasePopupView popupView = new GroupPopupView(view.getContext(), filterItems, false, position -> {
                // Picking the filter already active does nothing.
                if (Objects.equals(filterValue, filterItems.get(position).getTag().toString())) return;

                filterValue = filterItems.get(position).getTag().toString();
                headerNameView.setText(filterItems.get(position).getName());
                presenter.pausePlayingInBackground();
                MediaCacheManager.getInstance().release();
                // Both tasks are cancelled and cleared before reloading, because reloadData starts
                // nothing while refreshTask is still set.
                if (refreshTask != null && !refreshTask.isCancelled()) {
                    refreshTask.cancel(true);
                    refreshTask = null;
                }

                if (loadMoreTask != null && !loadMoreTask.isCancelled()) {
                    loadMoreTask.cancel(true);
                    loadMoreTask = null;
                }
                reloadData();
            });
            builder.asCustom(popupView);
            popupView.show();
        });
    }

    @Override
    public void reloadData() {
        if (refreshTask == null) {
            refreshTask = new AsyncTaskCompat<Void, Void, ResultModel>() {
                @Override
                protected void onPostExecute(ResultModel result) {
                    super.onPostExecute(result);
                    refreshLayout.refreshComplete();
                    if (result != null && result.getCode() == 0) {
                        applyResult(result);
                    } else {
                        // A failed fetch shows a retry view whose tap reloads and posts
                        // ToggleDialPadEvent.
                        View emptyView = getLayoutInflater().inflate(R.layout.layout_voice_mail_retry, recyclerView, false);
                        adapter.setEmptyView(emptyView);
                        emptyView.setOnClickListener(view -> {
                            reloadData();
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ToggleDialPadEvent());
                        });
                    }
                    refreshTask = null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    refreshLayout.refreshComplete();
                    refreshTask = null;
                }

                @Override
                protected ResultModel doInBackground(Void... voids) {
                    ResultModel result;
                    if (LoginManager.hasPApi()) {
                        // Paged mode always restarts at page 1 with the current filter; the other
                        // mode fetches everything with filter "all" and page -1.
                        pageIndex = 1;
                        result = ApiManager.getInstance().getApi().getVoiceMail("0", filterValue, pageIndex);
                    } else {
                        result = ApiManager.getInstance().getApi().getVoiceMail("0", "all", -1);
                    }
                    return result;
                }
            };
            refreshTask.execute();
        }
    }

    @Override
    public List<VoiceRecordModel> getVoiceRecords() {
        return records;
    }

    private void showItemMenu(int position) {
        VoiceRecordModel model = adapter.getItem(position);
        if (model == null) return;
        // An isread value of "no" means unread, which decides the options the menu offers.
        boolean isUn_read = TextUtils.equals(model.getIsread(), "no");
        CallDialogHelper.showVoicemailOptions(activity, isUn_read,
                (v) -> presenter.dialBackWithName(position),
                (v) -> presenter.dialBack(position),
                (v) -> presenter.markAsRead(position),
                (v) -> presenter.deleteRecord(position, false));
    }

    /**
     * 处理接口返回的数据
     */
    private void applyResult(ResultModel result) {
        VoiceRecordModel[] object = (VoiceRecordModel[]) result.getObject();
        records.clear();
        if (object != null) {
            int length = object.length;
            // records is swapped for a new list, which setList below passes to the adapter.
            records = new ArrayList<>(length);
            records.addAll(Arrays.asList(object).subList(0, length));
        }

        presenter.markLastItem(records);

        adapter.setList(records);
        adapter.notifyDataSetChanged();

        // No records shows an empty view, fewer than 20 ends load-more, and a full page leaves it
        // open.
        if (!CollectionUtils.isNotEmpty(records)) {
            View emptyView = getLayoutInflater().inflate(R.layout.layout_voice_mail_empty, recyclerView, false);
            adapter.setEmptyView(emptyView);
            emptyView.setOnClickListener(view -> org.greenrobot.eventbus.EventBus.getDefault().post(new ToggleDialPadEvent()));
        } else if (records.size() < 20) {
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

}
