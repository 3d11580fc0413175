package lib.toast.core;

import android.app.Application;

import com.hjq.toast.ToastUtils;

/**
 * Stand-in for hjq Toaster's {@code Toaster} (here {@code lib.toast.core.Toaster}): shows toasts in the
 * style and for the application given to the older ToastUtils entry point
 * ({@code com.hjq.toast.ToastUtils}), at the position set last.
 */
public final class Toaster {

    private static volatile int gravity;
    private static volatile int xOffset;
    private static volatile int yOffset;

    private Toaster() {
    }

    /** Where the following toasts appear. */
    public static void setGravity(int gravity, int xOffset, int yOffset) {
        Toaster.gravity = gravity;
        Toaster.xOffset = xOffset;
        Toaster.yOffset = yOffset;
    }

    public static void show(CharSequence text) {
        ToastUtils.show(text, gravity, xOffset, yOffset);
    }

    public static void show(int id) {
        Application application = ToastUtils.getApplication();
        if (application != null) {
            show(application.getText(id));
        }
    }
}
