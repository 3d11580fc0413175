package com.jaltalin.linkus.libs.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

/**
 * A pull-to-refresh layout that also reports when the user puts a finger on it. The record and
 * voicemail lists use that to fold the dial pad as soon as the list is touched. The touch is only
 * reported, never consumed, so scrolling and pulling work as usual.
 */
public class TrackRefreshLayout extends SmoothRefreshLayout {

    /**
     * Called when a touch starts anywhere on the layout.
     */
    public interface OnTrackTouchListener {
        void onTrackTouch();
    }

    private OnTrackTouchListener trackTouchListener;

    public TrackRefreshLayout(Context context) {
        super(context);
    }

    public TrackRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTrackTouch(OnTrackTouchListener listener) {
        this.trackTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && trackTouchListener != null) {
            trackTouchListener.onTrackTouch();
        }
        return super.dispatchTouchEvent(event);
    }
}
