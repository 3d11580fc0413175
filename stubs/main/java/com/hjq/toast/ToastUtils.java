package com.hjq.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for hjq ToastUtils' {@code com.hjq.toast.ToastUtils}: holds the application and the toast
 * style, and shows styled toasts on the main thread for {@code lib.toast.core.Toaster}.
 */
public final class ToastUtils {

    private static Application application;
    private static IToastStyle style;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void initStyle(IToastStyle toastStyle) {
        style = toastStyle;
    }

    /**
     * Shows {@code text} in the style set, at {@code gravity} moved by the offsets (gravity 0: where the
     * style puts it); does nothing before {@link #init(Application)}.
     */
    public static void show(CharSequence text, int gravity, int xOffset, int yOffset) {
        if (application == null || text == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> show(text, gravity, xOffset, yOffset));
            return;
        }
        int duration = text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(application, text, duration);
        IToastStyle s = style;
        if (s != null) {
            TextView view = new TextView(application);
            view.setText(text);
            view.setTextColor(s.getTextColor());
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.getTextSize());
            view.setMaxLines(s.getMaxLines());
            view.setGravity(Gravity.CENTER);
            view.setPaddingRelative(s.getPaddingStart(), s.getPaddingTop(), s.getPaddingEnd(), s.getPaddingBottom());
            view.setZ(s.getZ());
            GradientDrawable background = new GradientDrawable();
            background.setColor(s.getBackgroundColor());
            background.setCornerRadius(s.getCornerRadius());
            view.setBackground(background);
            toast.setView(view);
        }
        if (gravity != 0) {
            toast.setGravity(gravity, xOffset, yOffset);
        } else if (s != null) {
            toast.setGravity(s.getGravity(), s.getXOffset(), s.getYOffset());
        }
        toast.show();
    }

    /** The application given to {@link #init(Application)}, or null. */
    public static Application getApplication() {
        return application;
    }
}
