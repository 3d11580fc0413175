/*
 * Binds voice-record models to expandable list rows with a play button, seek bar, highlighted name
 * and number, date and duration. Only one row is expanded at a time: toggleExpand updates the
 * isExpanded flags across the whole data list and animates the affected rows, while convert
 * rebuilds each row from those flags on every bind. Seek-bar and play-button events go to the
 * SeekBarListener set through setProgressListener. Each bind stores the row's SeekBar and
 * play-time TextView back into its model so playback updates can reach the visible views.
 */
package com.jaltalin.linkus.business.media;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.libs.util.DateTimeUtils;
import com.jaltalin.linkus.libs.widget.BadgeView;
import com.jaltalin.linkus.model.VoiceRecordModel;

import java.util.Date;
import java.util.List;

public class RecordListAdapter extends BaseRecordAdapter implements LoadMoreModule {
    /**
     * Target heights for the caller-number line and the expand layout, read once from dimension
     * resources. convert and toggleExpand both use them, so a bound row and an animated row end at
     * the same size.
     */
    private int callerNumberHeight = (int) App.getInstance().getResources().getDimension(R.dimen.dim_20);
    private int expandLayoutHeight = (int) App.getInstance().getResources().getDimension(R.dimen.dim_45);
    /**
     * Set by setProgressListener. Every callback checks it for null, so events that arrive before
     * it is set are dropped.
     */
    private SeekBarListener listener;

    RecordListAdapter(List<VoiceRecordModel> list) {
        super(R.layout.item_record_list, list);
        // Registering tv_callback makes taps and long taps on it reach the item child listeners
        // set on this adapter.
        addChildClickViewIds(R.id.tv_callback);
        addChildLongClickViewIds(R.id.tv_callback);
    }

    @Override protected void convert(BaseViewHolder holder, VoiceRecordModel item) {
        Context context = holder.itemView.getContext();
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue));
        // Every listener created below captures this bind-time position, so it reports the
        // position the row had when it was last bound.
        final int position = holder.getAdapterPosition();

        final View expandLayout = holder.getView(R.id.expand_layout);
        final View tvCallerNumber = holder.getView(R.id.tv_caller_number);
        ViewGroup.LayoutParams expandLayoutLayoutParams = expandLayout.getLayoutParams();
        ViewGroup.LayoutParams marginLayoutParams = tvCallerNumber.getLayoutParams();

        // Heights and alpha are set explicitly so a recycled row shows at full size whatever size
        // or transparency an earlier animation left on its views.
        if (item.isExpanded()) {
            expandLayoutLayoutParams.height = expandLayoutHeight;
            expandLayout.setLayoutParams(expandLayoutLayoutParams);
            expandLayout.setAlpha(1f);
            marginLayoutParams.height = callerNumberHeight;
            tvCallerNumber.setLayoutParams(marginLayoutParams);
            tvCallerNumber.setAlpha(1f);
            holder.setGone(R.id.expand_layout, false);
            holder.setGone(R.id.tv_caller_number, false);
        } else {
            holder.setGone(R.id.expand_layout, true);
            holder.setGone(R.id.tv_caller_number, true);
        }

        SpannableStringBuilder nameSpan = new SpannableStringBuilder(item.getCallername());
        // A span is applied only when start is above -1 and end is not below start. For example,
        // start 2 and end 5 color characters 2 to 4 blue, and an end equal to start adds an empty
        // span.
        if (item.getHighlightedNameStart() > -1 && item.getHighlightedNameEnd() >= item.getHighlightedNameStart()) {
            nameSpan.setSpan(blueSpan,
                    item.getHighlightedNameStart(),
                    item.getHighlightedNameEnd(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        SpannableStringBuilder callbackSpan = new SpannableStringBuilder(item.getCallbackNumber());
        if (item.getHighlightedNumStart() > -1 && item.getHighlightedNumEnd() >= item.getHighlightedNumStart()) {
            callbackSpan.setSpan(blueSpan,
                    item.getHighlightedNumStart(),
                    item.getHighlightedNumEnd(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        holder.setText(R.id.tv_caller_name, nameSpan);
        holder.setText(R.id.tv_caller_number, callbackSpan);

        BadgeView badgeView = (BadgeView) holder.getView(R.id.badge_tag);
        badgeView.showDotView(false);

        // isLast is set by markLastItem after sorting, so the last record has no divider.
        holder.setVisible(R.id.line_divider, !item.isLast());
        // Paused is checked before playing, so a model flagged as both shows the play icon.
        if (item.isPause()) {
            holder.setTextColor(R.id.tv_caller_name, context.getResources().getColor(R.color.blue));
            holder.setImageResource(R.id.iv_play_control, R.drawable.icon_play);
        } else if (item.isPlaying()) {
            holder.setTextColor(R.id.tv_caller_name, context.getResources().getColor(R.color.blue));
            holder.setImageResource(R.id.iv_play_control, R.drawable.icon_pause);
        } else {
            holder.setTextColor(R.id.tv_caller_name, context.getResources().getColor(R.color.text_title));
            holder.setImageResource(R.id.iv_play_control, R.drawable.icon_play);
        }

        SeekBar seekBar = holder.getView(R.id.seekBar);
        // Duration is a string of digits; any other text gives 0. The same value feeds setMax and
        // formatDurationShort, so "95" gives a bar maximum of 95.
        int duration = TextUtils.isDigitsOnly(item.getDuration()) ? Integer.parseInt(item.getDuration()) : 0;
        int progress = item.getPlayProgress();
        int secondaryProgress = item.getCacheProgress();
        seekBar.setMax(duration);
        seekBar.setProgress(progress);
        seekBar.setSecondaryProgress(secondaryProgress);

        // The listener names differ from SeekBar's. Every progress change goes to onProgressSynced
        // with its fromUser flag, and releasing the thumb goes to onProgressChanged.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seek, int progress2, boolean fromUser) {
                if (null != listener) listener.onProgressSynced(position, seek, progress2, fromUser);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar2) { }

            @Override public void onStopTrackingTouch(SeekBar seekBar2) {
                if (null != listener) listener.onProgressChanged(position, seekBar2);
            }
        });

        // Only a playing or paused row can be dragged.
        if (item.isPlaying() || item.isPause()) {
            seekBar.setEnabled(true);
        } else {
            seekBar.setEnabled(false);
        }

        // While playing, the loading thumb shows when progress is still 0 or the cached position
        // lags behind. For example, progress 30 with cache 20 shows loading, while cache 40
        // restores the normal thumb.
        if (item.isPlaying()) {
            // nothing cached up to the play position yet: show a loading thumb
            if (progress == 0 || secondaryProgress < progress) {
                seekBar.setThumb(context.getResources().getDrawable(R.drawable.animlist_loading));
                // The loading thumb is an animation list, and it must be started explicitly or it
                // stays on its first frame.
                AnimationDrawable firstFrame = (AnimationDrawable) seekBar.getThumb();
                firstFrame.start();
            } else {
                seekBar.setThumb(context.getResources().getDrawable(R.drawable.selector_seekbar));
            }
        } else {
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.selector_seekbar));
        }

        // Timestamps are in seconds. Multiplying by 1000L in long arithmetic gives the
        // milliseconds Date expects without int overflow.
        long time = item.getTimestamp() * 1000L;
        Date date = new Date(time);
        String formatDate = DateTimeUtils.formatDateAndTime(context, date);
        holder.setText(R.id.tv_date, formatDate);

        String dur = item.getDuration();
        String formatDuration = DateTimeUtils.formatDurationShort(TextUtils.isDigitsOnly(dur) ? Integer.parseInt(dur) : 0);
        // The duration appears twice: in parentheses in tv_duration0 and bare in tv_duration.
        holder.setText(R.id.tv_duration0, "(" + formatDuration + ")");
        holder.setText(R.id.tv_duration, formatDuration);

        String currentProgress = DateTimeUtils.formatDurationShort(progress);
        TextView tvPlayTime = holder.getView(R.id.tv_played_time);
        tvPlayTime.setText(currentProgress);

        // Storing the views in the model lets playback code update the bar and the time label
        // directly. The fragment's drag handler writes to getTvPlayTime this way.
        VoiceRecordModel positionItem = getItem(position);
        if (positionItem != null) {
            positionItem.setSeekBar(seekBar);
            positionItem.setTvPlayTime(tvPlayTime);
        }

        holder.getView(R.id.iv_play_control).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Logs an analytics event on each play tap.
                FirebaseAnalytics.getInstance(App.getInstance().getAppContext()).logEvent("ad_audio_play", null);

                // The play button only expands and never collapses an open row. The presenter's
                // togglePlay is then reached through onProgress after a 300 ms delay.
                toggleExpand(true, position, holder);

                v.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (null != listener) listener.onProgress(position);
                    }
                }, 300);

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row body toggles it, collapsing it if it is already open.
                toggleExpand(false, position, holder);
            }
        });
    }

    /**
     * Expands the item at the given position and collapses the previously expanded one.
     *
     * @param isOnlyExpand keep the item expanded instead of toggling it
     * @param position     item position
     * @param holder       holder
     */
    private void toggleExpand(boolean isOnlyExpand, int position, BaseViewHolder holder) {
        // Index of the row that was expanded before this call, or -1 if none. It is read in the
        // same pass, before each row's flag is changed.
        int oldExpandedPosition = -1;
        for (int i = 0; i < getData().size(); i++) {
            VoiceRecordModel item = (VoiceRecordModel) getData().get(i);

            if (item.isExpanded()) {
                oldExpandedPosition = i;
            }

            // The target row stays expanded when it already was and isOnlyExpand is set; otherwise
            // it flips. Every other row is collapsed. For example, with row 2 open, a body tap on
            // row 5 sets oldExpandedPosition to 2, opens row 5 and closes row 2.
            if (i == position) {
                if (item.isExpanded() && isOnlyExpand) {
                    item.setExpanded(true);
                } else {
                    item.setExpanded(!item.isExpanded());
                }
            } else {
                item.setExpanded(false);
            }
        }

        // The animation follows the row's current view visibility, not the new flag. A gone layout
        // is animated open; a visible one is collapsed only for a toggle.
        if (holder.getView(R.id.expand_layout).getVisibility() == View.GONE) {
            ViewHeightAnimator.expand(holder.getView(R.id.tv_caller_number), callerNumberHeight);
            ViewHeightAnimator.expand(holder.getView(R.id.expand_layout), expandLayoutHeight);

            RecyclerView recyclerView = (RecyclerView) holder.itemView.getParent();
            // If the previously open row is on screen, its views are animated closed. Otherwise
            // notifyItemChanged rebinds it from its now-false flag.
            if (oldExpandedPosition != -1) {
                BaseViewHolder oldRoot = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(oldExpandedPosition);

                if (oldRoot != null) {
                    ViewHeightAnimator.collapse(oldRoot.getView(R.id.tv_caller_number));
                    ViewHeightAnimator.collapse(oldRoot.getView(R.id.expand_layout));
                } else {
                    notifyItemChanged(oldExpandedPosition);
                }
            }
        } else if (!isOnlyExpand) {
            ViewHeightAnimator.collapse(holder.getView(R.id.tv_caller_number));
            ViewHeightAnimator.collapse(holder.getView(R.id.expand_layout));
        }
    }

    void setProgressListener(SeekBarListener listener) {
        this.listener = listener;
    }
}
