/*
 * Draws an endless wheel of text items and turns it by touch. The single position that dragging,
 * flinging, snapping and drawing all read and write is totalScrollY, in pixels. GestureDetector
 * adds drag distances straight to it and starts OverScroller flings. computeScroll copies the
 * scroller's position back each frame and, once a fling runs out, starts a short snap to the
 * nearest item boundary. onDraw turns the position into row indices through wrap, and reports to
 * the listener when the centred item changes; setScrollState reports state changes.
 */
package com.jaltalin.linkus.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import com.estech.emobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker that loops: the items turn endlessly in both directions, the one between the two
 * lines in the middle is the selected one. Drag or fling it; when it stops it snaps to the nearest
 * item. Used for the hour and minute wheels of the temporary presence dialog.
 */
public class LoopView extends View {

    /**
     * States handed to OnItemScrollListener; setScrollState reports only real changes between
     * them.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /** Items shown at once; the middle one is the selected one. */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SNAP_DURATION_MS = 200;

    /**
     * textPaint draws the outer rows and centerTextPaint the centred row; onDraw rewrites the
     * alpha of both on every row it draws.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    private List<String> items = new ArrayList<>();
    private int initPosition;
    /** How far the wheel has turned from initPosition, in pixels; positive turns to later items. */
    private float totalScrollY;
    /**
     * One fifth of the height inside the padding, set in onSizeChanged; it stays 0 until the first
     * layout, and the methods that divide by it check for that first.
     */
    private float itemHeight;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * True only while the scroller runs a snap rather than a fling, so computeScroll knows an
     * ending settle means idle and not another snap.
     */
    private boolean snapping;
    /**
     * Item last reported through onItemScrolling; -1 means none yet, so the first draw after a
     * reset always reports.
     */
    private int lastPassItem = -1;
    private OnItemScrollListener onItemScrollListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18sp turned into pixels for this display; the centred row uses 10% more.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(context, R.color.text_disable));
        centerTextPaint.setTextSize(textSize * 1.1f);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(ContextCompat.getColor(context, R.color.text_title));
        linePaint.setColor(ContextCompat.getColor(context, R.color.divider_line_color));
        // One density-independent pixel wide.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes GestureDetector go on to deliver onScroll
                // and onFling for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setScrollState(SCROLL_STATE_DRAGGING);
                // distanceY is the previous y minus the current y, so moving the finger up makes
                // it positive and turns the wheel towards later items.
                totalScrollY += distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                snapping = false;
                // The velocity is negated because a downward fling gives a positive velocityY but
                // must lower totalScrollY. The min and max bounds are so wide that the fling is in
                // effect unbounded both ways, as the loop needs.
                scroller.fling(0, Math.round(totalScrollY), 0, (int) -velocityY, 0, 0,
                        Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                setScrollState(SCROLL_STATE_SETTLING);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        // A null list becomes an empty one, so the isEmpty checks in the other methods never meet
        // null.
        this.items = items == null ? new ArrayList<>() : items;
        reset();
    }

    /**
     * Makes the item at this index the selected one, without turning the wheel.
     */
    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        reset();
    }

    public void setOnItemScrollListener(OnItemScrollListener listener) {
        this.onItemScrollListener = listener;
    }

    /**
     * The item under the centre line, or null when there are no items.
     */
    public String getSelectedItemValue() {
        int index = getCurrentPassItem();
        return index < 0 ? null : items.get(index);
    }

    /**
     * Stops any fling or snap and puts the wheel back at initPosition; clearing lastPassItem makes
     * the next draw report the centred item again.
     */
    private void reset() {
        scroller.forceFinished(true);
        snapping = false;
        totalScrollY = 0;
        lastPassItem = -1;
        scrollState = SCROLL_STATE_IDLE;
        invalidate();
    }

    private int getCurrentPassItem() {
        if (items.isEmpty()) {
            return -1;
        }
        // Rounds to whole items, for example itemHeight 40 and totalScrollY 70 give round(1.75) =
        // 2, so the item two past initPosition.
        int steps = itemHeight > 0 ? Math.round(totalScrollY / itemHeight) : 0;
        return wrap(initPosition + steps);
    }

    private int wrap(int index) {
        int size = items.size();
        // Keeps the index in range for negative values too: with 12 items, -1 gives ((-1 % 12) +
        // 12) % 12 = 11.
        return ((index % size) + size) % size;
    }

    private void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        int oldState = scrollState;
        scrollState = state;
        if (onItemScrollListener != null) {
            // The listener gets the centred item as it is at the moment of the change.
            onItemScrollListener.onItemScrollStateChanged(this, getCurrentPassItem(), oldState, state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the same item in the middle when the height changes.
        float steps = itemHeight > 0 ? totalScrollY / itemHeight : 0;
        // Example: totalScrollY 100 with itemHeight 40 is 2.5 steps; a new inner height of 300
        // gives itemHeight 60 and totalScrollY 150, the same fraction of the turn.
        itemHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) VISIBLE_ITEMS;
        totalScrollY = steps * itemHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Catching a turning wheel holds it until the finger lifts.
            scroller.forceFinished(true);
            snapping = false;
            if (scrollState == SCROLL_STATE_SETTLING) {
                setScrollState(SCROLL_STATE_DRAGGING);
            }
            // Keeps parent views from taking over the vertical drag halfway through.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // If the finger lifted without a fling, the scroller is already finished and the snap
        // starts here. If a fling started, computeScroll snaps once that fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            snapToNearest();
        }
        return handled || super.onTouchEvent(event);
    }

    private void snapToNearest() {
        if (itemHeight <= 0) {
            return;
        }
        // Nearest multiple of itemHeight: with itemHeight 40 and totalScrollY 55, round(1.375) =
        // 1, so target 40, distance -15 and a 200 ms scroll back up.
        float target = Math.round(totalScrollY / itemHeight) * itemHeight;
        int start = Math.round(totalScrollY);
        int distance = Math.round(target) - start;
        if (distance == 0) {
            // Already in place to the pixel, so it only drops any fraction left over and goes idle
            // without animating.
            totalScrollY = target;
            snapping = false;
            setScrollState(SCROLL_STATE_IDLE);
            invalidate();
            return;
        }
        snapping = true;
        scroller.startScroll(0, start, 0, distance, SNAP_DURATION_MS);
        setScrollState(SCROLL_STATE_SETTLING);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroller works in whole pixels, so during a fling or snap the position moves in
            // integer steps.
            totalScrollY = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            if (snapping) {
                snapping = false;
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                // A fling has run out: settle on the nearest item.
                snapToNearest();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty() || itemHeight <= 0) {
            return;
        }
        // The listener is told from the draw pass, so item changes are reported as they are drawn,
        // not from touch events.
        int current = getCurrentPassItem();
        if (current != lastPassItem) {
            int previous = lastPassItem;
            lastPassItem = current;
            if (onItemScrollListener != null) {
                onItemScrollListener.onItemScrolling(this, current, previous, scrollState, Math.round(totalScrollY));
            }
        }

        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // base is the whole item just at or above the position and offset is the part of an item
        // left over, from 0 up to itemHeight. For example, itemHeight 40 and totalScrollY 70 give
        // base 1 and offset 30, so row 1 sits 10 px below centre and is the one drawn with the
        // centre paint.
        int base = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - base * itemHeight;
        // One row more than half of VISIBLE_ITEMS on each side, 7 rows in all, so rows sliding in
        // at the edges are already drawn mid-turn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY);
            Paint paint = distance < itemHeight / 2 ? centerTextPaint : textPaint;
            // Items fade out towards the edges.
            float fade = Math.max(0f, 1f - distance / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f)));
            paint.setAlpha((int) (255 * fade));
            // Moves the baseline so that the text's vertical middle lands on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(items.get(wrap(initPosition + base + i)), centerX, baseline, paint);
        }
        // The two lines mark the band, one item high, in which a row counts as selected.
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2, getWidth() - getPaddingRight(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2, getWidth() - getPaddingRight(), centerY + itemHeight / 2, linePaint);
    }
}
