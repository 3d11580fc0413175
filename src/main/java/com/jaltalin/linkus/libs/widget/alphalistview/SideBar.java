/*
 * A vertical strip of letters the user touches to jump through an alphabet list. The letters come
 * from the current language's alphabet, chosen at construction. onDraw splits the height evenly
 * among them and highlights the current one. dispatchTouchEvent maps the touch height to a letter
 * and updates the highlight. It then reports the letter, the touch state and a y offset for a tip
 * bubble to the OnTouchingLetterChangedListener.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltalin.linkus.libs.CollatorHolder;
import com.jaltalin.linkus.libs.R;
import com.jaltalin.linkus.libs.util.CollectionUtils;

public class SideBar extends View {

    /**
     * Static, so it is shared by every SideBar, and each constructor call resets it to the current
     * language's alphabet.
     */
    public static String[] LETTERS = CollatorHolder.DEFAULT_LETTERS;
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no letter is highlighted.
     */
    private int currentIndex = -1;
    private Paint paint = new Paint();
    /**
     * Set in onDraw, so it stays 0 until the first draw.
     */
    private int letterHeight;

    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String str, float y);

        void onTouchingChanged(boolean isTouching);
    }

    public SideBar(Context context) {
        super(context);
        initLetters();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLetters();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLetters();
    }

    private void initLetters() {
        setBackgroundResource(R.drawable.shape_sidebar_bg);
        if (CollectionUtils.isLanguage("pl")) {
            LETTERS = CollatorHolder.POLISH_LETTERS;
        } else if (CollectionUtils.isLanguage("tr")) {
            LETTERS = CollatorHolder.TURKISH_LETTERS;
        } else if (CollectionUtils.isLanguage("el")) {
            LETTERS = CollatorHolder.GREEK_LETTERS;
        } else {
            LETTERS = CollatorHolder.DEFAULT_LETTERS;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final OnTouchingLetterChangedListener listener = this.listener;
        // Scales the touch height to a letter index: height 520, 26 letters and y = 130 give 130 /
        // 520 * 26 = 6.5, cast to 6. An index outside the array changes nothing but the touch
        // state.
        final int index = (int) (y / getHeight() * LETTERS.length);

        if (action != MotionEvent.ACTION_UP) {
            if (index >= 0 && index < LETTERS.length) {
                if (listener != null) {
                    Rect rect = new Rect();
                    paint.getTextBounds(LETTERS[index], 0, LETTERS[index].length(), rect);
                    // The reported y is a fixed offset from the letter's slot; with text 10 high
                    // and slots of 20, index 6 gives 15 + 120 + 150 = 285.
                    int margin = (int) ((40 - rect.height()) * 0.5);
                    float top = margin + index*letterHeight + 150;
                    listener.onLetterChanged(LETTERS[index], top);
                }
                currentIndex = index;
                invalidate();
            }
            // For ACTION_DOWN the listener gets the letter first and then the touch start, while
            // moves only report letters.
            if(event.getAction() == MotionEvent.ACTION_CANCEL){
                if(listener != null){
                    listener.onTouchingChanged(false);
                }
            }else if(event.getAction() == MotionEvent.ACTION_DOWN){
                if(listener != null){
                    listener.onTouchingChanged(true);
                }
            }
        }else{
            // On release the highlight is kept, and only a redraw and the end of touching are
            // reported.
            invalidate();
            if(listener != null){
                listener.onTouchingChanged(false);
            }
        }
        // Every event is consumed, so the view receives the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        // Integer division, so any leftover pixels stay empty at the bottom.
        letterHeight = height / LETTERS.length;


        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(R.color.text_sub_title));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimension(R.dimen.sp_11));
            if (i == currentIndex) {
                paint.setColor(getResources().getColor(R.color.blue));
                paint.setFakeBoldText(true);
            }
            // Each letter is centered, with its baseline at the bottom of its slot, (i + 1) *
            // letterHeight.
            float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float y = letterHeight * i + letterHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
            // Resetting clears the bold and color set for the highlighted letter, which is why
            // every setting is applied again on each pass.
            paint.reset();

        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setCurrentLetter(String letter) {
        // Walks down without a break, so among several case-insensitive matches the lowest index
        // wins; with no match the highlight stays as it was.
        for(int i = LETTERS.length - 1; i >= 0; i --) {
            if (LETTERS[i].equalsIgnoreCase(letter)) {
                currentIndex = i;
            }
        }

        invalidate();
    }

}
