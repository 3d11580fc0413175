package me.dkzwm.widget.srl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for SmoothRefreshLayout's {@code SmoothRefreshLayout}: pulling its content down from the top
 * shows a spinning header; let go past the header's height and it refreshes, holding the header
 * until {@code refreshComplete}. The content is its first child from the layout.
 */
public class SmoothRefreshLayout extends FrameLayout {

    /** Stand-in for {@code SmoothRefreshLayout.OnRefreshListener}. */
    public interface OnRefreshListener {

        void onRefreshing();

        /**
         * This stub never calls this, as it has no footer and no loading at the bottom;
         * SmoothRefreshLayout calls it when loading more is triggered there.
         */
        void onLoadingMore();
    }

    private final View header;
    private final int headerHeight;
    private final int touchSlop;
    private OnRefreshListener listener;
    private ValueAnimator animator;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = Math.round(56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        FrameLayout frame = new FrameLayout(context);
        int size = headerHeight * 3 / 5;
        frame.addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
        header = frame;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        moveTo(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Refreshes as if pulled; at once skips the header's slide. */
    public void autoRefresh(boolean atOnce) {
        if (refreshing) {
            return;
        }
        startRefreshing(atOnce);
    }

    /** Ends the refresh and hides the header. */
    public void refreshComplete() {
        refreshing = false;
        animateTo(0);
    }


    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && event.getY() - downY > touchSlop
                        && (content == null || !content.canScrollVertically(-1))) {
                    dragging = true;
                    downY = event.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing) {
                    dragging = true;
                    moveTo(Math.max(0, (event.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && !refreshing) {
                    if (offset >= headerHeight) {
                        startRefreshing(false);
                    } else {
                        animateTo(0);
                    }
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRefreshing(boolean atOnce) {
        refreshing = true;
        if (atOnce) {
            moveTo(headerHeight);
        } else {
            animateTo(headerHeight);
        }
        if (listener != null) {
            listener.onRefreshing();
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> moveTo((Float) animation.getAnimatedValue()));
        animator.start();
    }

    private void moveTo(float newOffset) {
        offset = newOffset;
        header.setTranslationY(offset - headerHeight);
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }
}
