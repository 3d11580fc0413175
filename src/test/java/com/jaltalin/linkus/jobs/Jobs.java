package com.jaltalin.linkus.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.LoginActivity;
import com.jaltalin.linkus.business.WelcomeActivity;
import com.jaltalin.linkus.business.call.CallContainerActivity;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.stub.pbx.Pbx;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would, from its launcher: the helpers every job test shares.
 */
public final class Jobs {

    /** The P-series PBX of the stand-in's seed, reached by a custom server address. */
    public static final String PBX_HOST = "127.0.0.1";
    public static final String PBX_PORT = "59111";
    public static final String USER = "1000";
    public static final String PASSWORD = "Secret#2024";

    /** The screens built so far, by their controllers. */
    private static final Map<Activity, ActivityController<? extends Activity>> screens = new WeakHashMap<>();

    private Jobs() {
    }

    /** Runs the main looper, letting the app's worker and PBX threads post to it, until cond holds. */
    public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            SystemClock.sleep(20);
        }
    }

    public static void idle(long ms) {
        idleUntil(() -> false, ms);
    }

    /** The next screen of the app that was started, built and shown, or null. */
    public static Activity nextScreen() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.jaltalin.linkus.")) {
                try {
                    Class<? extends Activity> type =
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, next).setup();
                    screens.put(screen.get(), screen);
                    shadowOf(Looper.getMainLooper()).idle();
                    return screen.get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    /** The user is back on a screen once those opened over it have gone: it pauses and resumes. */
    static void backTo(Activity screen) {
        screens.get(screen).pause().resume().postResume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to open a screen of the given type and shows it. */
    public static <T extends Activity> T waitForScreen(Class<T> type, long timeoutMs) {
        Activity[] found = new Activity[1];
        idleUntil(() -> {
            Activity next = nextScreen();
            if (next != null && type.isInstance(next)) {
                found[0] = next;
            }
            return found[0] != null;
        }, timeoutMs);
        if (found[0] == null) {
            throw new AssertionError("no " + type.getSimpleName() + " was opened; last toast: "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return type.cast(found[0]);
    }

    /** Starts the app from its launcher and returns the screen it routes to. */
    public static Activity start() {
        // The user accepts the system's permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Activity[] screen = new Activity[1];
        idleUntil(() -> (screen[0] = nextScreen()) != null, 5000);
        return screen[0];
    }

    /** Sets the custom server address in the login page's server dialog, as a user would. */
    public static void setCustomServer(LoginActivity login, String host, String port) {
        login.findViewById(R.id.login_configure_server_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.custom_setting_cb)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.login_remote_address_et)).setText(host);
        ((EditText) dialog.findViewById(R.id.login_remote_port_et)).setText(port);
        dialog.findViewById(R.id.ok_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a text field and types into it. */
    public static void type(View field, String text) {
        field.requestFocus();
        ((EditText) field).setText(text);
    }

    /** Types the account and presses log in. */
    public static void typeAndLogin(LoginActivity login, String user, String password) {
        type(login.findViewById(R.id.login_username_et), user);
        type(login.findViewById(R.id.login_password_et), password);
        View button = login.findViewById(R.id.login_btn);
        button.performClick();
    }

    /** From the start: log in to the P-series stand-in PBX and return the main screen. */
    public static Activity loginFromStart() {
        LoginActivity login = (LoginActivity) start();
        setCustomServer(login, PBX_HOST, PBX_PORT);
        typeAndLogin(login, USER, PASSWORD);
        return waitForScreen(com.jaltalin.linkus.business.main.MainActivity.class, 15000);
    }

    /**
     * A call from the number reaches the user: the call screen rings. The caller then hangs up and
     * the screen closes, so that nothing of the call reaches the app of a later test.
     */
    public static void callRings(String from) {
        int id = Pbx.get().calls.incoming(from);
        if (id <= 0) throw new AssertionError("the PBX did not put the call from " + from + " through");
        CallContainerActivity call = waitForScreen(CallContainerActivity.class, 5000);
        Pbx.get().calls.remoteHangup(id);
        if (!idleUntil(call::isFinishing, 5000)) throw new AssertionError("the call screen stayed open");
    }

    /** Logs the user out, if logged in, once the app has synced what the login fetched, and waits until it has. */
    public static void logOut() {
        if (LoginManager.isLogined()) {
            ThreadPoolExecutor sync = ThreadPoolManager.getInstance().getDataSyncPool();
            idleUntil(() -> sync.getCompletedTaskCount() == sync.getTaskCount(), 10000);
            LoginManager.logout(null);
            idleUntil(() -> !LoginManager.isLogined(), 5000);
        }
    }

    /** The notifications whose title is title, as "title: text". */
    static String shown(String title) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder found = new StringBuilder();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                found.append(title).append(": ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        return found.toString();
    }

    /** The shown dialog that says the text. */
    static Dialog waitForDialog(String text) {
        Dialog[] found = new Dialog[1];
        Jobs.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) found[0] = d;
            }
            return found[0] != null;
        }, 3000);
        if (found[0] == null) throw new AssertionError("no dialog says " + text);
        return found[0];
    }

    /** Taps the view showing a text, as a finger on it reaches the nearest clickable view. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The shown text view that says the text, or null. */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible texts of a view tree, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The view of a list's row at the position. */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
