/*
 * Checks two things in the push layer by pinning what the tests expect. The first is which push
 * vendor PushChannelFactory picks from its two flags and the device maker. The second is that
 * PushChannel's static token dispatch reaches only a listener registered for that channel, and
 * only with a non-empty token.
 */
package com.jaltalin.linkus.push;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushChannelFactoryTest {

    @Test
    public void firebaseNeedsBothFlagsThenHuaweiDevicesThenXiaomi() {
        // Build.MANUFACTURER is a static final field, so it is overwritten by reflection for the
        // calls that follow; the case-mixed "Xiaomi" later shows that the maker check is expected
        // to ignore case.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "honor");
        assertEquals("firebase", PushChannelFactory.chooseVendor(true, true));
        assertEquals("huawei", PushChannelFactory.chooseVendor(true, false));
        assertEquals("huawei", PushChannelFactory.chooseVendor(false, true));
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        assertEquals("xiaomi", PushChannelFactory.chooseVendor(false, true));
    }

    @Test
    public void tokensGoOnlyToTheirChannelsListenerAndNeverEmpty() {
        // A one-slot array lets the lambda record the last delivery; staying null proves that
        // nothing arrived.
        String[] got = new String[1];
        new com.jaltalin.linkus.push.fcm.FcmPushChannel().addTokenListener("firebase", (from, token) -> got[0] = from + "/" + token);
        PushChannel.dispatchToken("xiaomi", "t1");
        PushChannel.dispatchToken("firebase", "");
        assertEquals(null, got[0]);
        PushChannel.dispatchToken("firebase", "t2");
        assertEquals("firebase/t2", got[0]);
        // The listener registry is static, so it is emptied here to keep this listener from
        // catching tokens in later tests.
        PushChannel.clearTokenListeners();
    }
}
