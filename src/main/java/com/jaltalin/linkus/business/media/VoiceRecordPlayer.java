/*
 * Coordinates playback of voicemail or call-recording list items. Taps, seek-bar releases, dial
 * and delete actions, and events for cache progress, cache errors, player state, play URLs and
 * system notices are mapped onto the shared MediaManager player, the StateInfo singleton and each
 * item's playing/pause flags. A new play goes from togglePlay to startNewPlay. If a complete local
 * .wav exists, the events onProxyUrlEvent and onCacheChanged handle are posted; otherwise
 * checkNetworkAndDownload leads to startDownload and MediaCacheManager. When the player reports it
 * is prepared, startPlayback runs. StateInfo holds the shared state: tag marks the playing item,
 * totalCount the play position in seconds, pendingCount the cache percent, pageIndex the cached
 * seconds, and completed marks a play position beyond the cached data. setAdapter, and for
 * progress updates setLayoutManager, must be called first, because most methods use these fields
 * without null checks.
 */
package com.jaltalin.linkus.business.media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.media.sample.PlaybackTimeCalculator;
import com.jaltalin.linkus.business.media.sample.StateInfo;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.dialer.FloorDivHelper;
import com.jaltalin.linkus.extension.ApiManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.RoutePrefixManager;
import com.jaltalin.linkus.extension.VoiceMailManager;
import com.jaltalin.linkus.holder.CountHolder;
import com.jaltalin.linkus.holder.IndexHolder;
import com.jaltalin.linkus.holder.LevelHolder;
import com.jaltalin.linkus.holder.NonNullTextHolder;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DateTimeUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.model.GVReadStatusModel;
import com.jaltalin.linkus.model.VoiceRecordModel;
import com.jaltalin.linkus.utils.multimediacache.CacheRequest;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public class VoiceRecordPlayer extends MediaPresenter {

    /**
     * Supplies the full record list that deletions are removed from, and is asked to reload once
     * the adapter becomes empty.
     */
    private VoiceRecordView callback;
    private boolean enabled = true;
    /**
     * Receives the what codes sent here: 0 just before a URL is played, 1 after errors, a finished
     * item or deletion of the playing item, 2 on a progress tick, 3 with the cache percent in obj,
     * and 4 on download cancel or on completion while the ready flag is set.
     */
    private Handler handler;
    private Activity activity;
    private BaseRecordAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AlertDialog dialog;
    /**
     * Selects recordings over voicemail: it changes how the local file name is taken, which tag
     * variant is used and which download type is requested, and it turns off automatic read
     * marking.
     */
    private boolean monitorMode;
    /**
     * When true, playback is started only once the cache reaches 100 percent, rather than as soon
     * as the player is prepared.
     */
    private boolean supportResume;

    VoiceRecordPlayer(VoiceRecordView view, Activity activity, Handler handler, boolean isMonitor) {
        this.callback = view;
        this.activity = activity;
        this.handler = handler;
        this.monitorMode = isMonitor;
        setValue(view);
    }

    /**
     * Returns the adapter index whose tag matches the tag stored by startNewPlay, or -1, which
     * every caller here treats as nothing playing.
     */
    private int getPlayingPosition() {
        List<VoiceRecordModel> data = adapter.getData();
        String currentTag = StateInfo.getInstance().getTag();
        return PlaybackTimeCalculator.getInstance().findIndexByTag(data, currentTag, !monitorMode);
    }

    private void startPlayback() {
        Logger.debug("准备好了开始播放");
        // While the app is in the background, a prepared player is paused rather than started.
        if (App.getInstance().isActive()) {
            Logger.debug("后台先暂停处理");
            pausePlayingInBackground();
            return;
        }
        int playingPosition = getPlayingPosition();
        if (playingPosition == -1) return;

        // Set by onSeekBarStopped when the drag went past the cached time; here it means the saved
        // position is not yet buffered.
        boolean progressTag = StateInfo.getInstance().isCompleted();
        // Saved play position in seconds; seekTo below multiplies it by 1000.
        int currentPlayProgressTime = StateInfo.getInstance().getTotalCount();
        VoiceRecordModel voiceRecordModel = adapter.getData().get(playingPosition);

        SeekBar seekBar = voiceRecordModel.getSeekBar();
        if (seekBar == null) return;
        // Scales the saved seconds to the player's millisecond duration. For example, 30 s with a
        // seek-bar max of 60 and a duration of 60000 gives 30000. A result equal to the duration
        // means the item is at its end, so message 1 is sent instead of starting.
        int progress = FloorDivHelper.floorDivide(currentPlayProgressTime * 1.0 * MediaManager.getInstance().getDuration(), seekBar.getMax());
        if (progress == MediaManager.getInstance().getDuration() && !progressTag) {
            handler.sendEmptyMessage(1);
            return;
        }
        // An item the user paused stays paused even when the player finishes preparing.
        if (voiceRecordModel.isPause()) {
            Logger.debug("准备好开始播放，当前item已暂停");
            return;
        }
        Logger.debug("准备好了开始播放 播放进度：" + currentPlayProgressTime + ";progressTag:" + progressTag + ";播放器进度:" + progress);
        // Without resume support the player is started at once. If the position is past the cache
        // it is paused immediately, and updateCacheProgress seeks and restarts it once the cache
        // covers that position.
        if (!supportResume) {
            //进入播放页面时，设置屏幕常亮
            DeviceUtils.setKeepScreenOn(activity, true);
            MediaManager.getInstance().start();
            if (progressTag) {
                MediaManager.getInstance().pause();
            } else {
                if (progress != 0) {
                    MediaManager.getInstance().seekTo(currentPlayProgressTime * 1000);
                }
            }
        } else {
            // With resume support, the player is started only when the cache is at 100 percent and
            // the item is still marked as playing.
            int cachePercent = StateInfo.getInstance().getPendingCount();
            Logger.debug("准备好了开始播放 cachePercent：" + cachePercent);
            if (cachePercent == 100 && voiceRecordModel.isPlaying()) {
                MediaManager.getInstance().start();
                if (progress != 0) {
                    MediaManager.getInstance().seekTo(currentPlayProgressTime * 1000);
                }
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only the item holding the current tag is affected, and only while it is playing. It is
     * switched to the same paused state (repeat off, autoPlay on) that togglePlay sets.
     */
    void pausePlayingInBackground() {
        Logger.debug("切换后台或来电　暂停播放录音");
        int playingPosition = getPlayingPosition();
        if (playingPosition == -1) {
            return;
        }
        VoiceRecordModel model = adapter.getData().get(playingPosition);
        if (model == null) {
            return;
        }
        if (model.isPlaying()) {
            MediaManager.getInstance().pause();
            StateInfo.getInstance().setRepeat(false);
            StateInfo.getInstance().setAutoPlay(true);
            model.setPlaying(false);
            model.setPause(true);
            adapter.notifyItemChanged(playingPosition);
        }
    }

    /**
     * Marks the given row as playing unless it is paused. Every other row has its flags and both
     * progress values cleared, and the whole list is redrawn.
     */
    void setPlayingItem(int position) {
        List<VoiceRecordModel> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            VoiceRecordModel model = data.get(i);
            if (i == position) {
                if (!model.isPause()) {
                    model.setPlaying(true);
                    model.setPause(false);
                    StateInfo.getInstance().setRepeat(true);
                    StateInfo.getInstance().setAutoPlay(false);
                }
            } else {
                model.setPlaying(false);
                model.setPause(false);
                model.setPlayProgress(0);
                model.setCacheProgress(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    void pauseAll() {
        List<VoiceRecordModel> data = adapter.getData();
        // The player is paused unconditionally, even if no row is marked as playing; then each
        // playing row is flipped to paused.
        MediaManager.getInstance().pause();
        for (int i = 0; i < data.size(); i++) {
            VoiceRecordModel model = data.get(i);
            if (model.isPlaying()) {
                model.setPlaying(false);
                model.setPause(true);
                StateInfo.getInstance().setRepeat(false);
                StateInfo.getInstance().setAutoPlay(true);
                adapter.notifyItemChanged(i);
            }
        }
    }

    void setResumeSupported(boolean supportResume) {
        Logger.debug("设置是否支持断点续传:" + !supportResume);
        this.supportResume = supportResume;
    }

    /**
     * Does nothing when the callback number is empty. A missing name falls back to
     * getCallerDisplayName. A number that is not a known extension opens dial options; a known
     * extension is called directly.
     */
    void dialBack(int position) {
        VoiceRecordModel model = adapter.getData().get(position);
        String callerNumber = model.getCallbackNumber();
        String callerName = model.getCallername();
        if (!TextUtils.isEmpty(callerNumber)) {
            // Requests the route prefix list before either dial path runs.
            RoutePrefixManager.getInstance().getRouteList(activity);
            if (TextUtils.isEmpty(callerName)) {
                callerName = AppHelper.getCallerDisplayName(callerNumber);
            }
            if (!AppHelper.hasExtension(callerNumber)) {
                CallDialogHelper.showDialOptions(activity, callerNumber, callerName);
            } else {
                InCallManager.getInstance().callOut(activity, callerNumber, callerName);
            }
        }
    }

    /**
     * Toggles read state rather than always marking read: an item whose value is "yes" is sent
     * "unread", and any other value, including null, is sent "read".
     */
    void markAsRead(final int position) {
        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            ToastUtils.showTopToastResId(R.string.nonetworktip_error);
            Logger.debug("网络不可用导致　标记已读未读操作失败");
            return;
        }
        VoiceRecordModel model = adapter.getItem(position);
        if (model == null) return;
        String isRead = model.getIsread();
        boolean read = "yes".equals(isRead);
        String operaType = read ? "unread" : "read";
        String msgId = model.getMsgId();
        // The server call runs off the main thread. The model and row change only when it returns
        // 0, in onPostExecute on the main thread.
        new AsyncTaskCompat<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return AppSdk.operaVoiceMailBlock(msgId, operaType);
            }

            @Override
            protected void onPostExecute(Integer resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode == 0) {
                    if (read) {
                        model.setIsread("no");
                    } else {
                        model.setIsread("yes");
                    }
                    adapter.notifyItemChanged(position);
                }
            }
        }.execute();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Always calls directly, falling back to getCallerDisplayName for the name.
     */
    void dialBackWithName(int position) {
        VoiceRecordModel model = adapter.getData().get(position);
        String callerNumber = model.getCallbackNumber();
        String callerName = model.getCallername();
        if (!TextUtils.isEmpty(callerNumber)) {
            if (!TextUtils.isEmpty(callerName)) {
                InCallManager.getInstance().callOut(activity, callerNumber, callerName);
            } else {
                InCallManager.getInstance().callOut(activity, callerNumber, AppHelper.getCallerDisplayName(callerNumber));
            }
        }
    }

    public void setAdapter(BaseRecordAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Records the index and tag in StateInfo first, so later events can find this row.
     */
    private void startNewPlay(int position, VoiceRecordModel model) {
        Logger.debug("startNewPlay position=%d,model=%s", position, model.toString());
        StateInfo.getInstance().setRecordIndex(position);
        StateInfo.getInstance().setTag(model.getTag(!monitorMode));
        String fileName;
        // For recordings, the name is the last path segment of the part before the first "&". For
        // example, "a/b/c.wav&x=1" gives "c.wav". Voicemail uses the msgId as the name.
        if (monitorMode) {
            String filename = model.getFilename();
            String[] nameSplit = filename.split("&")[0].split("/");
            fileName = nameSplit[nameSplit.length - 1];
        } else {
            fileName = model.getMsgId();
        }
        VoiceMailManager.getInstance().scanDownloadedFiles();
        String tempPlayPath = VoiceMailManager.getInstance().findDownloadedFile(fileName);
        Logger.debug("临时文件路径：" + tempPlayPath + ";文件名：" + fileName);
        int fileSize = model.getFileSize();
        // A size of -1 is reported as error type 3, which onCacheError shows as not found.
        if (fileSize == -1) {
            EventBus.getDefault().post(new CountHolder(3));
        } else if (tempPlayPath != null && new File(tempPlayPath).exists()) {
            File file = new File(tempPlayPath);
            long length = file.length();
            Logger.debug("临时文件大小：" + length + ";总文件大小：" + fileSize);
            // The local file is used only when its byte length equals the expected size and it is
            // a .wav. Partial or other files are downloaded again.
            if (fileSize == length && file.getAbsolutePath().endsWith(".wav")) {
                if (!monitorMode && "no".equalsIgnoreCase(model.getIsread())) {
                    markAsRead(position);
                }
                Logger.debug("本地有完整文件直接播放");
                StateInfo.getInstance().setCompleted(false);
                // Posts the local path and a 100 percent cache event, the event types
                // onProxyUrlEvent and onCacheChanged handle, so a local file follows the same path
                // as a finished download.
                EventBus.getDefault().post(new NonNullTextHolder(file.getAbsolutePath()));
                EventBus.getDefault().post(new IndexHolder(100));
            } else {
                checkNetworkAndDownload(model, fileName, position);
            }
        } else {
            checkNetworkAndDownload(model, fileName, position);
        }
    }

    /**
     * Applies only to items with group read-status entries. It updates the entry whose number
     * equals the cached user name.
     */
    private void markGvRead(VoiceRecordModel model) {
        List<GVReadStatusModel> gvReadStatusModelList = model.getGvReadStatusModelList();
        if (CollectionUtils.isNotEmpty(gvReadStatusModelList)) {
            for (GVReadStatusModel statusModel : gvReadStatusModelList) {
                if (Objects.equals(statusModel.getNumber(), ExtensionCache.getCachedUserName())) {
                    if (!statusModel.isRead()) {
                        statusModel.setRead(true);
                        // A "read" request is sent only when the whole message is already "yes",
                        // and its result is ignored; the local entry is marked read either way.
                        if ("yes".equalsIgnoreCase(model.getIsread())) {
                            final String msgId = model.getMsgId();
                            new AsyncTaskCompat<Void, Void, Integer>() {
                                @Override
                                protected Integer doInBackground(Void... voids) {
                                    return AppSdk.operaVoiceMailBlock(msgId, "read");
                                }
                            }.execute();
                        }
                    }
                }
            }
        }
    }

    /**
     * The range is inclusive. When nothing is laid out, LinearLayoutManager returns -1 for both
     * ends, so no real position counts as visible.
     */
    private boolean isItemVisible(int position) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        return position >= firstVisibleItemPosition && position <= lastVisibleItemPosition;
    }

    /**
     * Stops the player and clears every row and the saved position. Repeat and autoPlay both end
     * false, unlike the paused state, which sets autoPlay true.
     */
    void resetAll() {
        List<VoiceRecordModel> data = adapter.getData();
        StateInfo.getInstance().setTotalCount(0);
        MediaManager.getInstance().stop();
        for (int i = 0; i < data.size(); i++) {
            VoiceRecordModel next = data.get(i);
            next.setPlaying(false);
            next.setPause(false);
            next.setCacheProgress(0);
            next.setPlayProgress(0);
        }
        StateInfo.getInstance().setRepeat(false);
        StateInfo.getInstance().setAutoPlay(false);
        adapter.notifyDataSetChanged();
    }

    //删除数据的同时删除本地wav
    private void deleteLocalWavByMsgId(String msgId) {
        // Rescans first so the list reflects files on disk now. Matching is by substring, so every
        // downloaded path that contains the key is deleted. Callers pass either a msgId or a
        // filename as the key.
        VoiceMailManager.getInstance().scanDownloadedFiles();
        List<String> list = VoiceMailManager.getInstance().getDownloadedFiles();
        Logger.info("deleteLocalWavWhenDeleteClick list:%s", list.toString());
        for (String path : list) {
            if (!TextUtils.isEmpty(path) && path.contains(msgId)) {
                Logger.info("deleteLocalWavWhenDeleteClick msgId:%s, path:%s", msgId, path);
                FileUtils.deletePath(path);
            }
        }
    }

    /**
     * With no network, the user only sees a toast and nothing downloads.
     */
    private void checkNetworkAndDownload(final VoiceRecordModel model, final String filename, final int position) {
        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            Logger.debug("网络检查 提示无网络");
            ToastUtils.showTopToastResId(R.string.nonetworktip_error);
        } else {
            // Once the offline flag is set, downloads start without asking; unread voicemail is
            // marked read first.
            if (App.getInstance().isOfflineMode()) {
                if (!monitorMode && "no".equalsIgnoreCase(model.getIsread())) {
                    markAsRead(position);
                }
                startDownload(model, filename);
            } else {
                // Keeps a second confirmation dialog from being stacked on one that is showing.
                // Cancel sends message 4.
                if (dialog == null || !dialog.isShowing()) {
                    dialog = new AlertDialog.Builder(activity).
                            setTitle(TextHelper.colorTextByResource(activity, R.string.public_tip, R.color.text_title)).
                            setCancelable(false).
                            setMessage(R.string.voicemail_tip_download).
                            setNegativeButton(R.string.call_cancel, (dialog, which) -> handler.sendEmptyMessage(4)).
                            setPositiveButton(R.string.voicemail_continue, (dialog, which) -> {
                                if (!monitorMode && "no".equalsIgnoreCase(model.getIsread())) {
                                    markAsRead(position);
                                }
                                // Set before downloading, so later calls, when isOfflineMode
                                // returns true, skip this dialog.
                                App.getInstance().setOfflineFlag(true);
                                startDownload(model, filename);
                            }).create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Deletes on the server in the background, then updates local state only when the result is 0.
     */
    void deleteRecord(final int position, final boolean isRecording) {
        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            ToastUtils.showTopToastResId(R.string.nonetworktip_error);
            return;
        }
        final VoiceRecordModel model = adapter.getItem(position);
        if (model == null) {
            return;
        }
        new AsyncTaskCompat<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                int result = -1;
                // For recordings, P-series logins delete by the msgId parsed as an int; an empty
                // msgId leaves the result at -1. Multi-call extended logins send a JSON body of
                // datetime, src, dst and filepath through common operation 1. Any other login
                // keeps -1, so nothing is removed.
                if (isRecording) {
                    if (LoginManager.isPSeriesLogin()) {
                        if (TextUtils.isEmpty(model.getMsgId())) return result;
                        int recordingId = Integer.parseInt(model.getMsgId());
                        result = AppSdk.pSeriesRecordingDelete(recordingId);
                    } else if (LoginManager.isMultiCallExtended()) {
                        JSONObject param = new JSONObject();
                        param.put("datetime", model.getDateTime());
                        param.put("src", model.getSrc());
                        param.put("dst", model.getDst());
                        param.put("filepath", model.getFilename());
                        String s = JSON.toJSONString(param);
                        result = ApiManager.getInstance().getApi().commonJniOperateBlock(1, s).getCode();
                    }
                } else {
                    // Voicemail is deleted by msgId with the "del" operation.
                    result = AppSdk.operaVoiceMailBlock(model.getMsgId(), "del");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    // If the deleted row is the one recorded by startNewPlay, message 1 is sent
                    // before the rows shift.
                    if (StateInfo.getInstance().getRecordIndex() == position) {
                        handler.sendEmptyMessage(1);
                    }
                    // Local files are keyed by msgId for P-series logins and by filename
                    // otherwise, matching the ids startDownload uses.
                    if (LoginManager.isPSeriesLogin()) {
                        deleteLocalWavByMsgId(model.getMsgId());
                    } else {
                        deleteLocalWavByMsgId(model.getFilename());
                    }
                    adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                    // The item is also removed from the view's full list by msgId, so it does not
                    // come back from that copy; an empty adapter triggers a reload.
                    removeFromList(callback.getVoiceRecords(), model);
                    if (adapter.getData().size() == 0) {
                        callback.reloadData();
                    }
                }
            }
        }.execute();
    }

    /**
     * Builds a CacheRequest with the md5, size and resume flag. Recordings use the msgId with
     * "p_recording" for P-series logins, or the filename with "monitor", and keep the local name.
     * Voicemail uses the msgId with "voicemail" and appends ".wav" to the local name.
     */
    private void startDownload(final VoiceRecordModel model, String filename) {
        if (monitorMode) {
            CacheRequest request;
            if (LoginManager.isPSeriesLogin()) {
                request = new CacheRequest(model.getMsgId(), "p_recording",
                        filename, model.getFilemd5sum(), model.getFileSize(), supportResume);
            } else {
                request = new CacheRequest(model.getFilename(), "monitor",
                        filename, model.getFilemd5sum(), model.getFileSize(), supportResume);
            }
            MediaCacheManager.getInstance().loadCache(request, filename);
        } else {
            CacheRequest request = new CacheRequest(model.getMsgId(), "voicemail",
                    filename + ".wav",
                    model.getFilemd5sum(), model.getFileSize(), supportResume);
            MediaCacheManager.getInstance().loadCache(request, filename);
        }
    }

    /**
     * Has three branches. A playing row is paused. A paused row is resumed. An idle row closes any
     * current cache, sends message 1 and starts a new play.
     */
    void togglePlay(final int position) {
        VoiceRecordModel model = adapter.getData().get(position);
        // Group read status is updated on every tap, whichever branch runs.
        markGvRead(model);
        if (model.isPlaying()) {
            Logger.debug("暂停播放");
            MediaManager.getInstance().pause();
            StateInfo.getInstance().setRepeat(false);
            StateInfo.getInstance().setAutoPlay(true);
            model.setPlaying(false);
            model.setPause(true);
            adapter.notifyItemChanged(position);
        } else if (model.isPause()) {
            // Resume path: the row is set back to playing before startPlayback runs, because
            // startPlayback returns early for paused rows.
            StateInfo.getInstance().setRepeat(true);
            StateInfo.getInstance().setAutoPlay(false);
            Logger.debug("重新播放：" + StateInfo.getInstance().isReady() + ";" + StateInfo.getInstance().getSelectedId());
            model.setPlaying(true);
            model.setPause(false);
            adapter.notifyItemChanged(position);
            if (!monitorMode && "no".equalsIgnoreCase(model.getIsread())) {
                markAsRead(position);
            }
            //进入播放页面时，设置屏幕常亮
            DeviceUtils.setKeepScreenOn(activity, true);
            // startPlayback is called only when the player is prepared and the position is not
            // past the cache. With resume support the cache must also be at 100 percent.
            boolean progressTag = StateInfo.getInstance().isCompleted();
            MediaManager.getInstance().isPrepared();
            boolean prepared = MediaManager.getInstance().isPrepared();
            if (supportResume) {
                if (StateInfo.getInstance().getPendingCount() == 100 && !progressTag && prepared) {
                    startPlayback();
                }
            } else {
                if (!progressTag && prepared) {
                    startPlayback();
                }
            }
            // The ready flag is true only after onCacheError and false after onCacheChanged, so
            // resuming after a failed download requests the file again.
            if (StateInfo.getInstance().isReady()) {
                startNewPlay(position, model);
            }
        } else {
            MediaCacheManager.getInstance().closeCache();
            handler.sendEmptyMessage(1);
            startNewPlay(position, model);
        }
    }

    void onSeekBarStopped(int position, SeekBar seekBar, RecyclerView rv) {
        Logger.debug("拖动进度条结束啦");
        // Cached seconds stored by updateCacheProgress. A drag beyond it marks the position as
        // past the cache. For example, with 20 s cached, a drag to 35 sets the flag and a playing
        // player is paused; a drag to 10 seeks to 10000 ms.
        int cachePencent = StateInfo.getInstance().getPageIndex();
        int progress = seekBar.getProgress();
        boolean prepared = MediaManager.getInstance().isPrepared();
        if (cachePencent < progress) {
            StateInfo.getInstance().setCompleted(true);
        } else {
            StateInfo.getInstance().setCompleted(false);
        }
        VoiceRecordModel model = adapter.getData().get(position);
        // Dragging a paused row resumes it. The player is started only if it is prepared and, with
        // resume support, the cache is complete.
        if (model.isPause()) {
            if (supportResume) {
                int cacheProgress = StateInfo.getInstance().getPendingCount();
                if (cacheProgress == 100 && prepared) {
                    MediaManager.getInstance().start();
                }
            } else {
                if (prepared) {
                    MediaManager.getInstance().start();
                }
            }
            StateInfo.getInstance().setRepeat(true);
            StateInfo.getInstance().setAutoPlay(false);
            model.setPlaying(true);
            model.setPause(false);
        } else if (model.isPlaying()) {
            if (prepared && !StateInfo.getInstance().isCompleted()) {
                MediaManager.getInstance().start();
            }
        }
        model.setPlayProgress(progress);
        // RecyclerView throws if notified while computing layout, so the update is posted to run
        // afterwards.
        if (rv.isComputingLayout()) {
            rv.post(() -> adapter.notifyItemChanged(position));
        } else {
            adapter.notifyItemChanged(position);
        }
        // The drag position becomes the saved position that startPlayback and updatePlayProgress
        // read.
        StateInfo.getInstance().setTotalCount(progress);
        MediaPlayer player = MediaManager.getInstance().getPlayer();
        Logger.debug("拖动进度条结束：缓存进度=" + cachePencent + ";拖动进度=" + progress);
        if (MediaManager.getInstance().isPlaying()) {
            if (cachePencent < progress) {
                Logger.debug("拖动进度条结束: 暂停播放");
                MediaManager.getInstance().pause();
            } else {
                Logger.debug("拖动进度条结束: 播放器seekTo位置=" + FloorDivHelper.floorDivide(progress * 1.0 * player.getDuration(), seekBar.getMax()) + ";总播放时长=" + player.getDuration());
                MediaManager.getInstance().seekTo(progress * 1000);
            }
        }
        // As in togglePlay, after a cache error the drag also requests the file again.
        if (StateInfo.getInstance().isReady()) {
            startNewPlay(position, model);
        }
    }

    /**
     * Clears the error state set by onCacheError and forwards the percent as message 3 with an int
     * obj, which is the form updateCacheProgress reads.
     */
    void onCacheChanged(IndexHolder holder) {
        Logger.debug("处理缓存变更事件");
        StateInfo.getInstance().setReady(false);
        StateInfo.getInstance().setSelectedId(-1);
        int index = holder.getIndex();
        Message msg = new Message();
        msg.what = 3;
        msg.obj = index;
        handler.sendMessage(msg);
    }

    /**
     * The type codes come from the log text: 0 md5, 1 http, 2 socket, 3 missing file. The ready
     * flag and selected id record the error for togglePlay and onSeekBarStopped.
     */
    void onCacheError(CountHolder holder) {
        Logger.debug("缓存失败事件：类型=" + holder.getCount() + "(0:md5错误,1:http错误,2:SOCKET错误,3:文件不存在)");
        int count = holder.getCount();
        StateInfo.getInstance().setReady(true);
        StateInfo.getInstance().setSelectedId(count);
        if (count == 0) {
            ToastUtils.showTopToastResId(R.string.public_md5_error);
            handler.sendEmptyMessage(1);
        } else if (count == 1) {
            // HTTP errors only show a toast when there is no network or the mobile network is not
            // connected. When connected, the current item is requested again, and message 1 is not
            // sent on this branch.
            if (!NetworkUtil2.isNetworkAvailable(activity)) {
                Logger.debug("重试下载操作　提示无网络");
                ToastUtils.showTopToastResId(R.string.nonetworktip_error);
            } else if (NetworkUtil2.isMobileNetwork(activity) && !NetworkUtils.isConnected()) {
                Logger.debug("重试下载操作　提示网络变更");
                ToastUtils.showTopToastResId(R.string.public_network_change);
            } else if (NetworkUtils.isConnected()) {
                List<VoiceRecordModel> data = adapter.getData();
                int playingPosition = getPlayingPosition();
                if (playingPosition != -1) {
                    VoiceRecordModel model = data.get(playingPosition);
                    startNewPlay(playingPosition, model);
                }
            }
        } else if (count == 3) {//不存在
            ToastUtils.showTopToastResId(R.string.public_urlnotfound_tip);
            handler.sendEmptyMessage(1);
        } else {
            ToastUtils.showTopToastResId(R.string.voicemail_tip_download_failed);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Level 1 means prepared and starts playback. Any other level is treated as finished: message
     * 1 normally, or 4 when a cache error is pending.
     */
    void onMediaPlayerEvent(LevelHolder holder) {
        Logger.debug("处理MediaPlayerEvent事件" + holder.getLevel() + "(1:准备完毕，2:播放完毕)");
        if (holder.getLevel() == 1) {
            startPlayback();
        } else {
            if (!StateInfo.getInstance().isReady()) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Message 0 is sent before play. The text is a local path or a proxy URL, depending on whether
     * startNewPlay found a complete local file.
     */
    void onProxyUrlEvent(NonNullTextHolder holder) {
        handler.sendEmptyMessage(0);
        Logger.debug("处理代理url事件");
        String text = holder.getText();
        MediaManager.getInstance().play(text);
    }

    /**
     * Compares exact string literals: the first pauses like a background switch, the second sends
     * a progress tick as message 2. Any other text is only logged.
     */
    void onSystemEvent(String arg) {
        Logger.debug("收到了系统来电或计时器通知:" + arg);
        if (Objects.equals("系统来电", arg)) {
            pausePlayingInBackground();
        } else if (Objects.equals("播放进度", arg)) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Returns early when nothing is playing.
     */
    void updatePlayProgress(int playingPosition, String tag) {
        if (playingPosition == -1) {
            return;
        }
        int currentPlayProgressTime = StateInfo.getInstance().getTotalCount();
        VoiceRecordModel voiceRecordModel = adapter.getData().get(playingPosition);
        int latestPlayProgressTime = PlaybackTimeCalculator.getInstance().calculatePlayedTime(voiceRecordModel);
        Logger.debug("计算已播放时间 更新播放进度：上次进度=" + currentPlayProgressTime + ";最新进度=" + latestPlayProgressTime);

        // A new computed time means playback moved, so the past-cache flag is cleared and the
        // thumb drawable is reset.
        if (currentPlayProgressTime != latestPlayProgressTime) {
            StateInfo.getInstance().setCompleted(false);
            SeekBar seekBar = voiceRecordModel.getSeekBar();
            if (seekBar != null) {
                seekBar.setThumb(activity.getResources().getDrawable(R.drawable.selector_seekbar));
            }
        }

        // While the position is past the cache, the stored time is kept and the computed one is
        // discarded, so the bar stays where the user dropped it.
        if (!StateInfo.getInstance().isCompleted()) {
            StateInfo.getInstance().setTotalCount(latestPlayProgressTime);
        } else {
            latestPlayProgressTime = StateInfo.getInstance().getTotalCount();
        }
        Logger.debug("播放进度更新：当前播放的文件名=" + voiceRecordModel.getFilename() + ";tag=" + tag);
        // Views are updated only for the row whose tag matches and only while it is on screen.
        // Off-screen rows keep the value in the model for their next bind.
        if (Objects.equals(voiceRecordModel.getTag(!monitorMode), tag)) {
            voiceRecordModel.setPlayProgress(latestPlayProgressTime);
            String progressTime = DateTimeUtils.formatDurationShort(latestPlayProgressTime);
            boolean visible = isItemVisible(playingPosition);
            if (voiceRecordModel.getTvPlayTime() != null && visible) {
                voiceRecordModel.getTvPlayTime().setText(progressTime);
            }
            if (voiceRecordModel.getSeekBar() != null && visible) {
                voiceRecordModel.getSeekBar().setProgress(latestPlayProgressTime);
            }
        }
    }

    /**
     * Cache percent arrives in msg.obj as an int and is stored before the -1 check, so it is kept
     * even when no row matches.
     */
    void updateCacheProgress(int playingPosition, String tag, Message msg) {
        int cache = (int) msg.obj;
        StateInfo.getInstance().setPendingCount(cache);
        // The deleting flag stays true while the cache is anything other than complete.
        StateInfo.getInstance().setDeleting(cache != 100);
        MediaPlayer player = MediaManager.getInstance().getPlayer();
        boolean metTag = StateInfo.getInstance().isCompleted();
        int currentPlayProgressTime = StateInfo.getInstance().getTotalCount();
        if (playingPosition == -1) {
            return;
        }
        VoiceRecordModel voiceRecordModel = adapter.getData().get(playingPosition);
        // The duration must be a decimal integer string of seconds; anything else makes parseInt
        // throw.
        final int totalTime = Integer.parseInt(voiceRecordModel.getDuration());
        boolean playing = voiceRecordModel.isPlaying();
        boolean noCache = (cache == 0);
        // Converts percent to cached seconds with integer division. For example, 45 percent of 120
        // s gives 54, and 0 percent gives 0.
        int cacheTimeProgress = (int) (noCache ? 0 : cache * totalTime / 100);
        Logger.info("progressTag=%b,cacheTimeProgress=%d,playProgress=%d,playProgress+(totalTime/100)=%d", metTag,
                cacheTimeProgress, currentPlayProgressTime, currentPlayProgressTime + (totalTime / 100));
        boolean prepared = MediaManager.getInstance().isPrepared();
        // True once the cached time reaches the saved position; the past-cache flag is then
        // cleared.
        boolean offset = cacheTimeProgress >= currentPlayProgressTime;
        if (offset) {
            StateInfo.getInstance().setCompleted(false);
        }
        if (supportResume) {
            if (offset) {
                StateInfo.getInstance().setCompleted(false);
            }
        } else {
            if (voiceRecordModel.isPause() && offset) {
                StateInfo.getInstance().setCompleted(false);
            } else if (playing && prepared && metTag && offset) {
                // Without resume support, a playing, prepared row that was waiting past the cache
                // is now covered: it seeks to the saved second and restarts, or sends message 1 if
                // the position equals the end.
                StateInfo.getInstance().setCompleted(false);
                DeviceUtils.setKeepScreenOn(activity, true);
                SeekBar seekBar = voiceRecordModel.getSeekBar();
                int progress = FloorDivHelper.floorDivide(currentPlayProgressTime * 1.0 * player.getDuration(), seekBar.getMax());
                Logger.debug("缓存进度大于播放进度：" + currentPlayProgressTime + ";" + progress + ";" + player.getDuration());
                if (progress == player.getDuration()) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                MediaManager.getInstance().seekTo(currentPlayProgressTime * 1000);
                MediaManager.getInstance().start();
            }
        }

        // With resume support, playback starts only here once the cache is complete and the player
        // is prepared.
        if (supportResume) {
            if (cache == 100 && prepared) {
                startPlayback();
            }
        }
        // onSeekBarStopped compares a drag against this value.
        StateInfo.getInstance().setPageIndex(cacheTimeProgress);
        // The secondary progress is drawn only on the matching, visible row.
        if (Objects.equals(voiceRecordModel.getTag(!monitorMode), tag)) {
            voiceRecordModel.setCacheProgress(cacheTimeProgress);
            boolean visible = isItemVisible(playingPosition);
            if (voiceRecordModel.getSeekBar() != null && visible) {
                voiceRecordModel.getSeekBar().setSecondaryProgress(cacheTimeProgress);
            }
        }
    }

    /**
     * Synchronized on this player. Null or empty lists and a null model are skipped. Every entry
     * with an equal msgId is removed, and two null ids count as equal.
     */
    private synchronized void removeFromList(List<VoiceRecordModel> recordModels, VoiceRecordModel model) {
        if (!CollectionUtils.isNotEmpty(recordModels)) return;
        if (model == null) {
            Logger.debug("删除项数据为空不执行后续操作");
            return;
        }
        ListIterator<VoiceRecordModel> iterator = recordModels.listIterator();
        while (iterator.hasNext()) {
            if (Objects.equals(iterator.next().getMsgId(), model.getMsgId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Appends the group name in parentheses when one exists. For example, caller "A" in group "G"
     * gives "A(G)".
     */
    String getCallerDisplayName(VoiceRecordModel model) {
        String callerName;
        callerName = model.getCallername();
        if (!TextUtils.isEmpty(model.getGvName())) {
            callerName = callerName + "(" + model.getGvName() + ")";
        }
        return callerName;
    }

    /**
     * Leaves an empty list untouched. Otherwise only the final element gets true and every other
     * element false.
     */
    void markLastItem(List<VoiceRecordModel> objectList) {
        if (CollectionUtils.isNotEmpty(objectList)) {
            int size = objectList.size();
            for (int i = 0; i < size; i++) {
                VoiceRecordModel model = objectList.get(i);
                model.setLast(i == size - 1);
            }
        }
    }
}
