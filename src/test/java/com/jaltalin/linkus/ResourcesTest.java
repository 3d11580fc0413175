/*
 * Inflates each file in the layout folder through the app theme and gathers every failure, then
 * fails once with all stack traces. Each file name must also resolve to a generated layout id.
 */
package com.jaltalin.linkus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.estech.emobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every layout of the app inflates with the app's theme, custom views and their attributes included.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflatesWithAppTheme() {
        // Wrapping the application context in AppTheme lets theme attributes in the layouts
        // resolve as they do in the app.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Read relative to the working directory the tests run in.
        String[] files = new File("src/main/res/layout").list();
        // Sorted so the failures are reported in a stable order.
        Arrays.sort(files);
        List<String> failed = new ArrayList<>();
        for (String file : files) {
            String name = file.substring(0, file.length() - ".xml".length());
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            // An id of 0 means the resource lookup found no layout by this name.
            assertNotEquals(name, 0, id);
            try {
                // Attached to a fresh FrameLayout parent, so each root's layout parameters are
                // resolved as they are inside a real container.
                inflater.inflate(id, new FrameLayout(context), true);
            } catch (RuntimeException e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                failed.add(name + ": " + trace);
            }
        }
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
