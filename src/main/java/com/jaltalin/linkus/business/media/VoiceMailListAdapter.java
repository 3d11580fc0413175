/*
 * Binds voicemail records to list rows and keeps at most one row expanded at a time. convert fills
 * each row from its VoiceRecordModel: it sets name, number, unread dot, colours and icons from the
 * pause, play and read flags, the expanded layout and the seek bar state. A play-icon tap or a row
 * tap goes through toggleExpanded, which rewrites the expanded flag of every item and then
 * animates the affected views. Seek bar and play events go to the SeekBarListener given through
 * setListener; until that is called, those events are dropped.
 */
package com.jaltalin.linkus.business.media;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DateTimeUtils;
import com.jaltalin.linkus.libs.widget.BadgeView;
import com.jaltalin.linkus.model.VoiceRecordModel;

import java.util.Date;
import java.util.List;

public class VoiceMailListAdapter extends BaseRecordAdapter implements LoadMoreModule {

    /**
     * Full heights of the number line and the expand panel, read once per adapter. Expanded rows
     * are bound at these heights, and the expand animations use them as targets.
     */
    private int callerNumberHeight = (int) (App.getInstance().getResources().getDimension(R.dimen.dim_20));
    private int expandLayoutHeight = (int) (App.getInstance().getResources().getDimension(R.dimen.dim_45));

    private VoiceRecordPlayer nameResolver;
    private SeekBarListener listener;

    VoiceMailListAdapter(List<VoiceRecordModel> voicemailSet, VoiceRecordPlayer resolver) {
        super(R.layout.item_voice_mail_list, voicemailSet);

        nameResolver = resolver;

        // Registers these views with the base adapter's child click and long-click dispatch; the
        // play icon and the row itself get direct listeners further down instead.
        addChildClickViewIds(R.id.tv_callback, R.id.iv_info);
        addChildLongClickViewIds(R.id.tv_callback);
    }

    @Override
    protected void convert(BaseViewHolder holder, VoiceRecordModel item) {
        Context context = holder.itemView.getContext();
        // This position is captured once per bind, and every listener created below uses it.
        final int position = holder.getAdapterPosition();
        BadgeView badgeView = holder.getView(R.id.badge_tag);

        holder.setText(R.id.tv_caller_name, nameResolver.getCallerDisplayName(item));
        holder.setText(R.id.tv_caller_number, item.getCallbackNumber());
        holder.setVisible(R.id.line_divider, !item.isLast());

        // The read flag is a string, so any value other than "yes" (case ignored), including null,
        // counts as unread and shows the dot.
        boolean isRead = "yes".equalsIgnoreCase(item.getIsread());
        if(isRead) {
            badgeView.showDotView(false);
        } else {
            badgeView.showDotView(true);
        }

        // Pause and play share the blue name and the normal info icon and differ only in the
        // control icon. Idle rows are grey with a disabled info icon when read.
        if(item.isPause()) {
            holder.setTextColor(R.id.tv_caller_name, context.getResources().getColor(R.color.blue));
            holder.setImageResource(R.id.iv_play_control, R.drawable.icon_play);
            holder.setImageResource(R.id.iv_info, R.drawable.ic_exclamation);
        } else if(item.isPlaying()) {
            holder.setTextColor(R.id.tv_caller_name, context.getResources().getColor(R.color.blue));
            holder.setImageResource(R.id.iv_play_control, R.drawable.icon_pause);
            holder.setImageResource(R.id.iv_info, R.drawable.ic_exclamation);
        } else {
            if(isRead) {
                holder.setTextColor(R.id.tv_caller_name, context.getResources().getColor(R.color.gray_5));
                holder.setImageResource(R.id.iv_info, R.drawable.ic_exclamation_disable);
            } else {
                holder.setTextColor(R.id.tv_caller_name, context.getResources().getColor(R.color.text_title));
                holder.setImageResource(R.id.iv_info, R.drawable.ic_exclamation);
            }
            holder.setImageResource(R.id.iv_play_control, R.drawable.icon_play);
        }

        // The info icon is hidden when the item has no read-status entries, whatever icon was
        // chosen above.
        if(CollectionUtils.isNotEmpty(item.getGvReadStatusModelList())) {
            holder.setGone(R.id.iv_info, false);
        } else {
            holder.setGone(R.id.iv_info, true);
        }

        final View expandLayout = holder.getView(R.id.expand_layout);
        View callerNumberView = holder.getView(R.id.tv_caller_number);
        callerNumberView.requestLayout();

        // 获取布局参数
        ViewGroup.LayoutParams paramsExpand = expandLayout.getLayoutParams();
        ViewGroup.LayoutParams paramsCallerNumber = callerNumberView.getLayoutParams();

        // A recycled view may carry another height or alpha from its earlier row, so expanded rows
        // get fixed heights and full opacity set again here.
        if(item.isExpanded()) {
            paramsExpand.height = expandLayoutHeight;
            expandLayout.setLayoutParams(paramsExpand);
            expandLayout.setAlpha(1);

            paramsCallerNumber.height = callerNumberHeight;
            callerNumberView.setLayoutParams(paramsCallerNumber);
            callerNumberView.setAlpha(1);

            holder.setGone(R.id.expand_layout, false);
            holder.setGone(R.id.tv_caller_number, false);
        } else {
            holder.setGone(R.id.expand_layout, true);
            holder.setGone(R.id.tv_caller_number, true);
        }

        SeekBar seekBar = holder.getView(R.id.seekBar);
        // The duration string becomes the seek bar maximum; a non-numeric value makes parseInt
        // throw NumberFormatException. The secondary bar shows the cached amount.
        int maxProgress = Integer.parseInt(item.getDuration());
        int currentProgress = item.getPlayProgress();
        int cacheProgress = item.getCacheProgress();
        seekBar.setMax(maxProgress);
        seekBar.setProgress(currentProgress);
        seekBar.setSecondaryProgress(item.getCacheProgress());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(listener != null) {
                    listener.onProgressSynced(position, seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(listener != null) {
                    listener.onProgressChanged(position, seekBar);
                }
            }
        });
        // Seeking is allowed only while the item is playing or paused.
        if(item.isPause() || item.isPlaying()) {
            seekBar.setEnabled(true);
        } else {
            seekBar.setEnabled(false);
        }

        // While playing, the thumb becomes a running loading animation if nothing has played yet
        // or the cache is behind playback. For example, played 12 and cached 8 shows the loader,
        // while played 12 and cached 20 shows the normal thumb.
        if(item.isPlaying()) {
            if(currentProgress == 0 || cacheProgress < currentProgress) {
                seekBar.setThumb(context.getResources().getDrawable(R.drawable.animlist_loading));
                AnimationDrawable animationDrawable = (AnimationDrawable) seekBar.getThumb();
                animationDrawable.start();
            } else {
                seekBar.setThumb(context.getResources().getDrawable(R.drawable.selector_seekbar));
            }
        } else {
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.selector_seekbar));
        }

        // The stored time is in seconds, and Long keeps the product in range. For example, " 120 "
        // is trimmed and becomes 120000 ms.
        long millis = Long.parseLong(item.getDateTime().trim()) * 1000;
        holder.setText(R.id.tv_date, DateTimeUtils.formatDateAndTime(context, new Date(millis)));
        String duration = DateTimeUtils.formatDurationShort(maxProgress);
        holder.setText(R.id.tv_duration0, "(" + duration + ")");
        holder.setText(R.id.tv_duration, duration);
        String transplayTime = DateTimeUtils.formatDurationShort(currentProgress);
        TextView tvPlayTime = holder.getView(R.id.tv_played_time);
        tvPlayTime.setText(transplayTime);
        // The model keeps this row's seek bar and play-time text view, so code holding the model
        // can update the views that are bound now.
        VoiceRecordModel voicemail = getItem(position);
        if(voicemail != null) {
            voicemail.setSeekBar(seekBar);
            voicemail.setTvPlayTime(tvPlayTime);
        }

        holder.getView(R.id.iv_play_control).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics.getInstance(App.getInstance().getAppContext()).logEvent("ad_audio_play", null);

                // The play tap always leaves the row expanded and never collapses it. The listener
                // is called 300 ms later on the view's handler, after the expand state has been
                // updated.
                toggleExpanded(true, position, holder);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null) {
                            listener.onProgress(position);
                        }
                    }
                }, 300);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpanded(false, position, holder);
            }
        });
    }

    /**
     * Updates the model first, then the views. The loop collapses every item except the one at
     * position and records the last index that was expanded before this call. The tapped item
     * flips its flag, except that a play tap on an already expanded item keeps it expanded. For
     * example, with item 2 expanded, a tap on item 5 sets expandedPosition to 2, expands 5 and
     * collapses 2.
     */
    private void toggleExpanded(boolean playTape, int position, BaseViewHolder holder) {
        int expandedPosition = -1;
        for (int i = 0; i < getData().size(); i++) {
            VoiceRecordModel si = getData().get(i);
            if (si.isExpanded()) {
                expandedPosition = i;
            }
            if (i == position){
                // 设置选择项为展开状态，如果原来也是展开且不是点击播放，就关闭
                if(si.isExpanded() && playTape) {
                    si.setExpanded(true);
                } else {
                    si.setExpanded(!si.isExpanded());
                }
            } else {
                // 所有不是选择的项全部折叠
                si.setExpanded(false);
            }
        }

        // The view decides the animation. A collapsed view is animated open, and the row that was
        // open before is closed on screen as well. An open view is animated closed only for a
        // plain row tap; a play tap leaves it as it is.
        if(holder.getView(R.id.expand_layout).getVisibility() == View.GONE) {
            ViewHeightAnimator.expand(holder.getView(R.id.tv_caller_number), callerNumberHeight);
            ViewHeightAnimator.expand(holder.getView(R.id.expand_layout), expandLayoutHeight);

            // 查找原来展开的项，在视图上关闭它
            RecyclerView parent = (RecyclerView) holder.itemView.getParent();
            if(expandedPosition != -1) {
                // When the row that was open before is off screen, it has no bound holder, so it
                // is rebound through notifyItemChanged and picks up its cleared flag there.
                BaseViewHolder vh = (BaseViewHolder) parent.findViewHolderForLayoutPosition(expandedPosition);
                if(vh != null) {
                    ViewHeightAnimator.collapse(vh.getView(R.id.tv_caller_number));
                    ViewHeightAnimator.collapse(vh.getView(R.id.expand_layout));
                } else {
                    notifyItemChanged(expandedPosition);
                }
            }
        } else {
            if(!playTape) {
                ViewHeightAnimator.collapse(holder.getView(R.id.tv_caller_number));
                ViewHeightAnimator.collapse(holder.getView(R.id.expand_layout));
            }
        }
    }

    /**
     * Must be set for seek and play events to reach anyone, because every callback site checks for
     * null and skips the call.
     */
    void setListener(SeekBarListener listener) {
        this.listener = listener;
    }

}
