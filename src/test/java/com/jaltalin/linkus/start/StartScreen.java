/*
 * Boots the app as a launcher would and reports the screen that ends up on top. It builds the
 * manifest's launch activity, drains the main looper, then follows each activity the app starts in
 * turn. It prints the visible text of the final screen's view tree. When the system property
 * start.out names a file and the window has a size, it also draws that window into a PNG; NATIVE
 * graphics mode is what gives real pixels.
 */
package com.jaltalin.linkus.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The host's part of the start: the launcher activity of the manifest, the main looper, the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        android.app.Application context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and becoming visible, so its
        // views exist before the looper runs.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks the activity posted, such as a redirect it queued, so that a started
        // activity is recorded before it is looked for below.
        shadowOf(Looper.getMainLooper()).idle();
        // The launcher may hand on to the next screen at once: show the one that is on top now.
        Intent next = shadowOf(context).getNextStartedActivity();
        // Only the app's own screens; a library's helper activity (the permission bridge) is the system's part.
        while (next != null && next.getComponent() != null
                && next.getComponent().getClassName().startsWith("com.jaltalin.linkus.")) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Each newly built screen may itself start another, so the loop only ends once no
            // further app activity was started.
            next = shadowOf(context).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root);
        String out = System.getProperty("start.out");
        // Without the property, only text is printed; a zero-sized window is skipped because a
        // bitmap needs a positive width and height.
        if (out != null && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream file = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            System.out.println("Picture: " + out);
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over the hint; for an empty field with the hint "Password" the line
            // printed is "  [Password]".
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
