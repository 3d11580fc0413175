/*
 * ViewPager whose page-change animation runs at a fixed length and constant speed. Each
 * constructor first lets ViewPager build itself and then uses reflection to swap ViewPager's
 * private mScroller for a scroller that ignores the duration it is asked for and always uses 200
 * ms with a linear interpolator. If the field cannot be found or set, the stack trace is printed
 * and the stock scroller stays in use.
 */
package com.jaltalin.linkus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class SmoothViewPager extends ViewPager {

    public SmoothViewPager(@NonNull Context context) {
        super(context);
        setScroller(context);
    }

    public SmoothViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScroller(context);
    }

    /**
     * 通过反射将 ViewPager 的 mScroller 替换为固定滚动时长的自定义 Scroller
     */
    private void setScroller(Context context) {
        try {
            Class c = ViewPager.class;
            // The lookup is made on ViewPager.class, not getClass(), because the private field is
            // declared there and getDeclaredField does not search superclasses.
            Field scrollerField = c.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // This must run after the super constructor, which creates the stock scroller; setting
            // the field afterwards replaces that one.
            scrollerField.set(this, new FixedDurationScroller(context, new LinearInterpolator()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner class, so each instance holds a reference to its SmoothViewPager.
     */
    class FixedDurationScroller extends Scroller {
        /**
         *	更改此值以设置新的滚动持续时间（以毫秒为单位）。
         */
        private int duration = 200;

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // This overload passes no duration, so it keeps Scroller's default length rather than
            // the fixed 200 ms.
            super.startScroll(startX, startY, dx, dy);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The caller's duration argument is ignored; ViewPager's own smooth scrolls pass a
            // duration through this overload, so each of them lasts 200 ms.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

    }

}
