package com.jaltalin.linkus.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.jaltalin.linkus.utils.service.MusicService;
import com.yanzhenjie.permission.bridge.BridgeService;

import org.robolectric.Robolectric;

/**
 * The Android host's part that Robolectric leaves to the caller: a bound service of the app is
 * created and its binder handed to whoever binds it, as the system would.
 */
public final class Host {

    private Host() {
    }

    public static void bindServices(Application app) {
        Intent intent = new Intent(app, MusicService.class);
        MusicService service = Robolectric.buildService(MusicService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, MusicService.class), service.onBind(intent));
        Intent bridge = new Intent(app.getPackageName() + ".andpermission.bridge").setPackage(app.getPackageName());
        BridgeService bridgeService = Robolectric.buildService(BridgeService.class, bridge).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bridge, new ComponentName(app, BridgeService.class), bridgeService.onBind(bridge));
    }
}
