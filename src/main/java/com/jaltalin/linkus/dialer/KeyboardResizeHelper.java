/*
 * Keeps the activity's content view sized to the area above the soft keyboard by rewriting its
 * layout height on each global layout. attach builds an instance held only by the listener it
 * registers on the content view's tree observer. A gap between the root height and the visible
 * bottom larger than a quarter of the root counts as an open keyboard.
 */
package com.jaltalin.linkus.dialer;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizeHelper {
    private int bottomInset;
    private View contentView;
    /**
     * Captured on the first global layout and restored when the keyboard is judged hidden.
     */
    private int originalHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    private boolean firstLayout = true;
    /**
     * Starts at 0, so the first layout goes through unless the visible bottom is also 0.
     */
    private int lastVisibleHeight;

    private KeyboardResizeHelper(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    originalHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        // The first child of android.R.id.content sits in a FrameLayout, so its params are
        // FrameLayout.LayoutParams.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new KeyboardResizeHelper(activity);
    }


    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // An unchanged bottom returns early. requestLayout below triggers further global layouts,
        // which would otherwise relayout repeatedly.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }

        int screenHeight = contentView.getRootView().getHeight();
        // 最大视图高度 - 可视高度 = 输入法高度(height)
        int height = screenHeight - visibleHeight;
        // Example: a root of 2000 with a visible bottom of 1200 gives a gap of 800, above 500, so
        // the height becomes 1200 plus bottomInset on KitKat and later. A bottom of 1950 gives a
        // gap of 50, so originalHeight is restored.
        if (height > screenHeight / 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                contentLayoutParams.height = screenHeight - height + bottomInset;
            } else {
                contentLayoutParams.height = screenHeight - height;
            }
        } else {
            contentLayoutParams.height = originalHeight;
        }

        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        // 可以理解为 选择构建视图的可见区域
        contentView.getWindowVisibleDisplayFrame(rect);
        // Returns the bottom edge of the visible frame rather than its height, and the top offset
        // is not subtracted.
        return rect.bottom;
    }


}
