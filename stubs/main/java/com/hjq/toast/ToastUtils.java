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
 * Stand-in for hjq ToastUtils' {@code ToastUtils} (obfuscated {@code b.b.a.k}): holds the application and
 * the toast style, and shows styled toasts on the main thread for {@code lib.toast.core.Toaster}.
 */
public final class ToastUtils {

    private static Application application;
    private static IToastStyle style;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    /** {@code init(application)}. */
    public static void a(Application app) {
        application = app;
    }

    /** {@code initStyle(style)}. */
    public static void a(IToastStyle toastStyle) {
        style = toastStyle;
    }

    /**
     * Shows {@code text} in the style set, at {@code gravity} moved by the offsets (gravity 0: where the
     * style puts it); does nothing before {@link #a(Application)}.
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
            view.setTextColor(s.c());
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.e());
            view.setMaxLines(s.d());
            view.setGravity(Gravity.CENTER);
            view.setPaddingRelative(s.getPaddingStart(), s.h(), s.getPaddingEnd(), s.a());
            view.setZ(s.getZ());
            GradientDrawable background = new GradientDrawable();
            background.setColor(s.j());
            background.setCornerRadius(s.f());
            view.setBackground(background);
            toast.setView(view);
        }
        if (gravity != 0) {
            toast.setGravity(gravity, xOffset, yOffset);
        } else if (s != null) {
            toast.setGravity(s.b(), s.g(), s.i());
        }
        toast.show();
    }

    /** The application given to {@link #a(Application)}, or null. */
    public static Application getApplication() {
        return application;
    }
}
