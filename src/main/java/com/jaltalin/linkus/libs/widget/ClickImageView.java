/*
 * Image view that dims its image as touch feedback and while disabled: alpha drops to 153 of 255
 * while a finger is down or moving, returns to 255 on release or cancel, and sits at 127 while the
 * view is disabled. Android calls an OnTouchListener only for enabled views, so touches do not
 * overwrite the disabled alpha.
 */
package com.jaltalin.linkus.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ClickImageView extends AppCompatImageView {

    public ClickImageView(Context context) {
        super(context);
        init();
    }
    public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        setOnTouchListener(onTouchListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setImageAlpha(255);
        } else {
            setImageAlpha(127);
        }
    }

    /**
     * The field is assigned after the super constructor and before init runs, so init installs a
     * non-null listener.
     */
    private View.OnTouchListener onTouchListener = (v, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setImageAlpha(153);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageAlpha(255);
                break;
        }

        // Returning false lets the event continue to the view's own handling, so clicks and long
        // presses still fire.
        return false;
    };

}
