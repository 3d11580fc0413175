package com.jaltalin.linkus.libs.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.jaltalin.linkus.cache.AppHelper;

import java.text.Collator;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Small null-safe checks used all over the app: empty collections and maps, live contexts,
 * locale-aware comparison of sort letters, and the thread factory that names pool threads.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isNotEmptyMap(Map<?, ?> map) {
        return isNotEmpty(map);
    }

    /** The value itself, null included. */
    public static <T> T nonNull(T value) {
        return value;
    }

    /** The value, or "" for null. */
    public static Object nullToEmpty(Object value) {
        return value == null ? "" : value;
    }

    /** Whether the context is gone: null, or an activity that is finishing or destroyed. */
    public static boolean isContextInvalid(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return AppHelper.isActivityDead((Activity) context);
        }
        return false;
    }

    /** Whether the default locale's language is {@code language} (e.g. "pl"). */
    public static boolean isLanguage(String language) {
        return language != null && language.equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    /** Compares with the collator; null sorts first. */
    public static int compare(Collator collator, String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return collator.compare(a, b);
    }

    /**
     * Compares by position in {@code order}; a value not in it sorts after all that are, and two
     * such values compare as text.
     */
    public static int compareByOrder(String[] order, String a, String b) {
        int indexA = indexOf(order, a);
        int indexB = indexOf(order, b);
        if (indexA < 0 && indexB < 0) {
            return a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
        }
        if (indexA < 0) {
            return 1;
        }
        if (indexB < 0) {
            return -1;
        }
        return Integer.compare(indexA, indexB);
    }

    private static int indexOf(String[] order, String value) {
        for (int i = 0; i < order.length; i++) {
            if (order[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /** Names its threads {@code <prefix>-1}, {@code <prefix>-2}, ... */
    public static class NamedThreadFactory implements ThreadFactory {

        private final String namePrefix;
        private final AtomicInteger count = new AtomicInteger();

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, namePrefix + "-" + count.incrementAndGet());
        }
    }
}
