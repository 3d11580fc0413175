/*
 * Shows the paged voice-record list with pull-to-refresh and load-more, and hands playback to a
 * VoiceRecordPlayer presenter. Pages come from VoiceMailManager on background tasks: refresh
 * replaces the list, load-more appends to it, and both re-sort before giving it to
 * RecordListAdapter. The presenter receives the adapter, the layout manager and a Handler whose
 * message codes drive its play, pause, reset and progress updates. EventBus events are passed
 * straight to the presenter. onResume starts TimerService, loads data and registers for events,
 * and onPause undoes this and releases the media and cache managers.
 */
package com.jaltalin.linkus.business.media;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.media.sample.PlaybackTimeCalculator;
import com.jaltalin.linkus.business.media.sample.StateInfo;
import com.jaltalin.linkus.business.media.sample.TimerService;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.CallDialogHelper;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordListFragment extends BaseTabFragment implements VoiceRecordView {
    private TrackRefreshLayout refreshLayout;
    private VerticalRecyclerView recyclerView;
    private RecordListAdapter adapter;
    private AsyncTaskCompat<Void, Void, ResultModel> refreshTask;
    private AsyncTaskCompat<Void, Void, ResultModel> loadMoreTask;
    private boolean breakpointSupported;
    private VoiceRecordPlayer presenter;

    /**
     * Backing list shared with the adapter. showResult replaces it with the fetched page, and
     * loadMore appends to it before calling setList.
     */
    private List<VoiceRecordModel> records = new ArrayList<>();
    private List<VoiceRecordModel> pageRecords;
    /**
     * Number of the last requested page. Refresh sets it to 0, load-more raises it before fetching
     * and lowers it again on failure, so a retry asks for the same page.
     */
    private int pageIndex = 0;

    @Override public List<VoiceRecordModel> getVoiceRecords() {
        return null;
    }

    /**
     * Bound to the thread that creates the fragment and handed to VoiceRecordPlayer in findView.
     * Codes 0 to 4 set the playing item, reset all, update play progress, update cache progress
     * from the message, or pause all. Pull-to-refresh sends code 1.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<VoiceRecordModel> records = adapter.getData();
            final String tag = StateInfo.getInstance().getTag();
            // The matching index is looked up for every code, but only codes 0, 2 and 3 use it.
            int playIndex = PlaybackTimeCalculator.getInstance().findIndexByTag(records, tag, false);
            switch (msg.what) {
                case 0: {
                    presenter.setPlayingItem(playIndex);
                    break;
                }
                case 1: {
                    presenter.resetAll();
                    break;
                }
                case 2: {
                    presenter.updatePlayProgress(playIndex, tag);
                    break;
                }
                case 3: {
                    presenter.updateCacheProgress(playIndex, tag, msg);
                    break;
                }
                case 4: {
                    presenter.pauseAll();
                    break;
                }
            }
        }
    };

    public RecordListFragment() {
        super(R.layout.fragment_record_list);
    }

    private void setListener() {
        adapter.setProgressListener(new SeekBarListener() {
            // The adapter calls this 300 ms after a play-button tap, and the presenter toggles
            // playback of that row.
            @Override public void onProgress(int position) {
                presenter.togglePlay(position);
            }

            @Override
            public void onProgressSynced(int position, SeekBar seek, int progress, boolean fromUser) {
                // Only user drags update the label; progress set by code is ignored here.
                // Positions at or past the adapter's last index are skipped as well.
                if (!fromUser) {
                    return;
                }
                if (position >= adapter.getItemCount() - 1) {
                    return;
                }

                VoiceRecordModel item = adapter.getItem(position);
                if (null == item) {
                    Logger.log("\u624b\u52a8\u62d6\u52a8\u8fdb\u5ea6\u6761\u540e\u5931\u8d25...");
                    return;
                }

                // While dragging, the row's time label follows the thumb, for example progress 75
                // formatted by formatDurationShort. The seek itself happens on release.
                String duration = DateTimeUtils.formatDurationShort(progress);
                item.getTvPlayTime().setText(duration);
            }

            @Override public void onProgressChanged(int position, SeekBar seek) {
                // Runs when the user lifts the thumb, and the presenter performs the seek.
                presenter.onSeekBarStopped(position, seek, recyclerView);
            }
        });

        // A tap on the callback control pauses playback before dialing back with the caller name.
        // A long tap dials back directly and consumes the event by returning true.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_callback) {
                presenter.pausePlayingInBackground();
                presenter.dialBackWithName(position);
            }
        });

        adapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_callback) {
                presenter.dialBack(position);
                return true;
            }
            return false;
        });

        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            showItemMenu(position);
            // Returning false leaves the long press unconsumed.
            return false;
        });

        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadMore());
    }

    private void loadMore() {
        // A new task is built only when none is pending. onPostExecute and onCancelled clear the
        // field so the next load-more builds a fresh one.
        if (null == loadMoreTask) {
            loadMoreTask = new AsyncTaskCompat<Void, Void, ResultModel>() {
                @Override
                protected void onPostExecute(ResultModel model) {
                    loadMoreTask = null;
                    // Code 0 means success. Any other code rolls pageIndex back and marks the load
                    // as failed.
                    if (model.getCode() == 0) {
                        pageRecords = (List<VoiceRecordModel>) model.getObject();
                        if (CollectionUtils.isNotEmpty(pageRecords)) {
                            final String tag = StateInfo.getInstance().getTag();
                            for (VoiceRecordModel record : pageRecords) {
                                // A record whose tag matches the StateInfo tag is the one
                                // currently playing. It is flagged as playing and given its play
                                // and cache progress from StateInfo, so the new row shows the
                                // ongoing playback.
                                if (Objects.equals(tag, record.getTag(false))) {
                                    record.setPlaying(true);
                                    record.setPlayProgress(StateInfo.getInstance().getTotalCount());
                                    record.setCacheProgress(StateInfo.getInstance().getPageIndex());
                                }
                            }
                            records.addAll(pageRecords);
                            // The whole list is re-sorted after appending, so new rows can land
                            // anywhere, and the last-item flag is recomputed.
                            sortRecords();
                            adapter.setList(records);
                            // A page with fewer than 20 records ends loading; 20 or more leaves
                            // load-more enabled. So 20 records allow another page and 19 do not.
                            if (pageRecords.size() < 20) {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } else {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                    } else {
                        pageIndex--;
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                    super.onPostExecute(model);
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    loadMoreTask = null;
                }

                @Override
                protected ResultModel doInBackground(Void... voids) {
                    // pageIndex changes on the background thread, before the request for the new
                    // page.
                    pageIndex++;
                    return VoiceMailManager.getInstance().getRecordList(pageIndex, "");
                }
            };
        }
        loadMoreTask.execute();
    }

    /**
     * Sorts by VoiceRecordModel's natural order and reverses the result, giving a descending list.
     * The presenter then flags the last record, which hides its divider.
     */
    private synchronized void sortRecords() {
        Collections.sort(records);
        Collections.reverse(records);
        presenter.markLastItem(records);
    }

    @Override public void findView(View root) {
        // The presenter is created first because checkBreakpointSupport and the later setters use
        // it.
        presenter = new VoiceRecordPlayer(this, activity, handler, true);

        checkBreakpointSupport();
        refreshLayout = root.findViewById(R.id.trl_record);
        setupRefresh();
        recyclerView = root.findViewById(R.id.rv_list);
        adapter = new RecordListAdapter(records);

        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off just above, so notifyItemChanged rebinds rows without a
        // cross-fade.
        recyclerView.setAdapter(adapter);
        // Load-more does not trigger when the first page does not fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        adapter.getLoadMoreModule().setLoadMoreView(new VoiceMailLoadMoreView());

        presenter.setAdapter(adapter);
        presenter.setLayoutManager((LinearLayoutManager) recyclerView.getLayoutManager());

        setListener();
    }

    /**
     * Sticky subscriptions also receive the last such event posted before registration in
     * onResume. onPause removes these sticky events so a stale one is not replayed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleCacheError(CountHolder event) {
        presenter.onCacheError(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleCacheProgress(IndexHolder event) {
        presenter.onCacheChanged(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleMediaPlayerEvent(LevelHolder event) {
        presenter.onMediaPlayerEvent(event);
    }

    /**
     * Not sticky, so proxy URL events are received only while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleProxyUrl(NonNullTextHolder event) {
        presenter.onProxyUrlEvent(event);
    }

    /**
     * Priority 1 receives String events ahead of default-priority subscribers.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void handleSystemRing(String event) {
        presenter.onSystemEvent(event);
    }

    @Override public void onPause() {
        super.onPause();

        // Teardown runs in this order: pause playback, stop receiving events and drop stored
        // sticky ones, release the media player, clear shared playback state, release the cache,
        // cancel pending loads, then stop TimerService.
        presenter.pausePlayingInBackground();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(IndexHolder.class);
        EventBus.getDefault().removeStickyEvent(CountHolder.class);
        EventBus.getDefault().removeStickyEvent(LevelHolder.class);
        MediaManager.getInstance().release();
        StateInfo.getInstance().clearState();
        MediaCacheManager.getInstance().release();

        // Cancelling also clears the field so onResume can start fresh tasks.
        if (null != loadMoreTask && !loadMoreTask.isCancelled()) {
            loadMoreTask.cancel(true);
            loadMoreTask = null;
        }
        if (null != refreshTask && !refreshTask.isCancelled()) {
            refreshTask.cancel(true);
            refreshTask = null;
        }

        activity.stopService(new Intent(activity, TimerService.class));
    }

    @Override public void onResume() {
        super.onResume();
        activity.startService(new Intent(activity, TimerService.class));
        // With no rows yet, autoRefresh runs the refresh listener, which reloads and resets the
        // presenter through code 1. Otherwise reloadData runs directly.
        if (adapter.getData().size() == 0) {
            refreshLayout.autoRefresh(false);
        } else {
            reloadData();
        }
        // Registering only when not already registered keeps EventBus from throwing on a second
        // register.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    private void checkBreakpointSupport() {
        // AppSdk is queried only when isLcsLogin is true; otherwise resume support is set to
        // false.
        if (LoginManager.isLcsLogin()) {
            new AsyncTaskCompat<Void, Void, Boolean>() {
                @Override protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The AppSdk flag is inverted: true from isSupportBreakPointBlock means resume
                    // is not supported.
                    breakpointSupported = !aBoolean;
                    presenter.setResumeSupported(!aBoolean);
                    Logger.log("\u662f\u5426\u652f\u6301\u65ad\u70b9\u7eed\u4f20\u529f\u80fd\uff1a" + aBoolean);
                }

                @Override protected Boolean doInBackground(Void... voids) {
                    return AppSdk.isSupportBreakPointBlock();
                }
            }.execute();
        } else {
            presenter.setResumeSupported(false);
        }
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new me.dkzwm.widget.srl.RefreshingListenerAdapter() {
            @Override
            public void onRefreshing() {
                // Refresh reloads page 0 and sends code 1, so the handler calls
                // presenter.resetAll.
                reloadData();
                handler.sendEmptyMessage(1);
            }
        });

        // Touching the refresh area posts ToggleDialPadEvent.
        refreshLayout.setTrackTouch(() -> {
            EventBus.getDefault().post(new ToggleDialPadEvent());
        });
    }

    @Override public void reloadData() {
        // Only one refresh runs at a time, and a call made while one is pending is ignored. The
        // finished or cancelled task clears the field.
        if (null == refreshTask) {
            refreshTask = new AsyncTaskCompat<Void, Void, ResultModel>() {
                @Override
                protected void onPostExecute(ResultModel model) {
                    super.onPostExecute(model);
                    refreshTask = null;
                    // The refresh indicator stops on both success and failure.
                    refreshLayout.refreshComplete();

                    if (null != model && model.getCode() == 0) {
                        showResult(model);
                    } else {
                        // A null model or a non-zero code shows a retry view. Tapping it reloads
                        // and also posts ToggleDialPadEvent.
                        View emptyView = getLayoutInflater().inflate(R.layout.layout_recording_retry, recyclerView, false);
                        adapter.setEmptyView(emptyView);
                        emptyView.setOnClickListener(view -> {
                            reloadData();
                            EventBus.getDefault().post(new ToggleDialPadEvent());
                        });
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    refreshLayout.refreshComplete();
                    refreshTask = null;
                }

                @Override
                protected ResultModel doInBackground(Void... voids) {
                    pageIndex = 0;
                    return VoiceMailManager.getInstance().getRecordList(pageIndex, "");
                }
            };

            refreshTask.execute();
        }
    }

    private void showItemMenu(int position) {
        VoiceRecordModel item = adapter.getItem(position);
        if (null == item) {
            return;
        }

        // The three menu actions are dial back with name, dial back, and delete.
        CallDialogHelper.showCallRecordOptions(activity, view2 -> {
            presenter.dialBackWithName(position);
        }, view2 -> {
            presenter.dialBack(position);
        }, view2 -> {
            presenter.deleteRecord(position, true);
        });
    }

    private void showResult(ResultModel resultModel) {
        // The field is replaced by the fetched list, not copied into, so later load-more pages
        // append to this list.
        records = (List<VoiceRecordModel>) resultModel.getObject();
        if (CollectionUtils.isNotEmpty(records)) {
            sortRecords();

            adapter.setList(records);
            adapter.notifyDataSetChanged();
            if (records.size() < 20) {
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        } else {
            // A successful but empty result shows the empty layout instead of the retry one.
            // Tapping it only posts ToggleDialPadEvent.
            View emptyView = getLayoutInflater().inflate(R.layout.layout_recording_empty, recyclerView, false);
            adapter.setEmptyView(emptyView);
            emptyView.setOnClickListener(v -> {
                EventBus.getDefault().post(new ToggleDialPadEvent());
            });
        }
    }
}
