/*
 * Reaches the running ActivityThread through reflection, reads its mH handler and swaps that
 * handler's mCallback for a wrapper that chains to the previous callback. A null at any lookup
 * step leaves the handler untouched, and any Exception is caught, so failures do not propagate to
 * the caller. The outcome is only reported through debug logging.
 */
package com.jaltalin.linkus.libs.hook;

import android.os.Handler;

import com.tengdag.reflection.ReflectWrapper;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/*
 * Installs ActivityThreadHandlerCallback as the callback of the ActivityThread's mH handler.
 */
public class ActivityThreadHook {

    public static void hookActivityThread() {
        boolean success = false;
        try {
            Class<?> cls =  Class.forName("android.app.ActivityThread");
            Method method = ReflectWrapper.findMethod(cls, "currentActivityThread", new Class[0]);
            if (null != method) {
                // currentActivityThread is static, so the receiver argument passed to invoke is
                // ignored.
                Object obj = method.invoke(cls); /* currentActivityThread */
                if (null != obj) {
                    Handler handler = (Handler) ReflectionHelper.getFieldValue(obj, "mH");
                    if (null != handler) {
                        Field field = ReflectWrapper.findField(Class.forName("android.os.Handler"), "mCallback" );
                        if (null != field) {
                            field.setAccessible(true);
                            // The existing callback, possibly null, becomes the wrapper's next
                            // callback; calling this method again wraps the wrapper, adding
                            // another layer.
                            field.set(handler, new ActivityThreadHandlerCallback( (Handler.Callback)field.get(handler) ) );
                            success = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug("HookActityThreadH:{%s}", e.getLocalizedMessage());
            success = false;
        }
        Logger.debug("HookActityThreadH:{%b}", success);
    }
}
