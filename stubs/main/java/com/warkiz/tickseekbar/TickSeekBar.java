package com.warkiz.tickseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for TickSeekBar's {@code TickSeekBar}: a seek bar from 0 to 100 whose thumb snaps to its
 * ticks, one per tick text and spread evenly, with the texts below. The track between two ticks takes
 * the colour the colour collector gives that section; the part left of the thumb is drawn in the
 * theme's accent colour otherwise.
 */
public class TickSeekBar extends View {

    /**
     * The range is fixed at 0 to 100 in this stub, unlike the library's bar, whose minimum and
     * maximum come from its attributes or setters.
     */
    private static final float MIN = 0;
    private static final float MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int accent;
    private float progress;
    private String[] tickTexts = new String[0];
    private ColorCollector colorCollector;
    private int[] sectionColors;
    private OnSeekChangeListener listener;

    public TickSeekBar(Context context) {
        this(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        // Only the View's own attributes reach the superclass here; this stub reads none of the
        // library's tsb_ layout attributes for ticks, colours or range.
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        TypedValue value = new TypedValue();
        accent = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) ? value.data : Color.BLUE;
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Moves the thumb to the tick nearest {@code progress}. */
    public synchronized void setProgress(float progress) {
        this.progress = snap(progress);
        notifySeeking(false);
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    /** Kept, and asked again whenever the number of ticks changes. */
    public void customSectionTrackColor(ColorCollector collector) {
        colorCollector = collector;
        collectSectionColors();
        invalidate();
    }

    /** One text per tick; also sets how many ticks there are. */
    public void customTickTexts(String[] tickTexts) {
        this.tickTexts = tickTexts == null ? new String[0] : tickTexts;
        collectSectionColors();
        progress = snap(progress);
        requestLayout();
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private void collectSectionColors() {
        int[] colors = new int[sections()];
        sectionColors = colorCollector != null && tickTexts.length > 1
                && colorCollector.collectSectionTrackColor(colors) ? colors : null;
    }

    private int sections() {
        return Math.max(1, tickTexts.length - 1);
    }

    private float snap(float value) {
        value = Math.max(MIN, Math.min(MAX, value));
        if (tickTexts.length < 2) {
            return value;
        }
        float step = (MAX - MIN) / sections();
        return MIN + Math.round((value - MIN) / step) * step;
    }

    private float trackLeft() {
        return getPaddingLeft() + 12 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    private float xOf(float value) {
        return trackLeft() + (trackRight() - trackLeft()) * (value - MIN) / (MAX - MIN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getPaddingTop() + getPaddingBottom() + 24 * density
                + (tickTexts.length > 0 ? paint.getFontSpacing() + 4 * density : 0));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + 12 * density;
        float thumbX = xOf(progress);
        paint.setStrokeWidth(2 * density);
        int sections = sections();
        for (int i = 0; i < sections; i++) {
            float from = xOf(MIN + (MAX - MIN) * i / sections);
            float to = xOf(MIN + (MAX - MIN) * (i + 1) / sections);
            if (sectionColors != null) {
                paint.setColor(sectionColors[i]);
                canvas.drawLine(from, y, to, y, paint);
            } else {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(from, y, to, y, paint);
                paint.setColor(accent);
                canvas.drawLine(from, y, Math.min(to, Math.max(from, thumbX)), y, paint);
            }
        }
        for (int i = 0; i < tickTexts.length; i++) {
            float x = xOf(MIN + (MAX - MIN) * i / sections);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(x, y, 3 * density, paint);
            canvas.drawText(tickTexts[i], x, y + 12 * density + paint.getFontSpacing(), paint);
        }
        paint.setColor(accent);
        canvas.drawCircle(thumbX, y, 8 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                seekTo(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x) {
        float width = trackRight() - trackLeft();
        float value = snap(width <= 0 ? MIN : MIN + (x - trackLeft()) / width * (MAX - MIN));
        if (value != progress) {
            progress = value;
            notifySeeking(true);
            invalidate();
        }
    }

    private void notifySeeking(boolean fromUser) {
        if (listener == null) {
            return;
        }
        SeekParams params = new SeekParams(this);
        params.progress = getProgress();
        params.progressFloat = progress;
        params.fromUser = fromUser;
        if (tickTexts.length > 1) {
            params.thumbPosition = Math.round((progress - MIN) / ((MAX - MIN) / sections()));
            params.tickText = tickTexts[params.thumbPosition];
        }
        listener.onSeeking(params);
    }
}
