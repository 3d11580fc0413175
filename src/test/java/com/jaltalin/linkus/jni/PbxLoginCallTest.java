package com.jaltalin.linkus.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.model.CdrModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.RegisterModel;
import com.jaltalin.linkus.stub.pbx.Pbx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Login and one call through the app's own AppSdk natives, served by the PBX stand-in seeded from
 * pbx-seed.json (user 1000 on the PBX at 127.0.0.1:59111). The plain Application keeps the test
 * apart from the app's start-up; the SDK callbacks still reach the app's own handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbxLoginCallTest {

    private static LoginResultModel login(String password) {
        return AppSdk.loginByUserInputBlock("1000", password, "127.0.0.1", 59111, "", 59111, "", 1, "custom");
    }

    @Test
    public void loginAcceptsOnlyTheRightPassword() {
        LoginResultModel wrong = login("wrong");
        assertEquals(403, wrong.getRet());
        assertEquals(4, wrong.getPwderrtimes());
        assertEquals(411, AppSdk.loginByUserInputBlock("1000", "Secret#2024", "", 59111, "", 59111, "3631A0000001", 1, "lcs").getRet());
        LoginResultModel right = login("Secret#2024");
        assertEquals(0, right.getRet());
        assertEquals("3631A0000001", right.getSn());
    }

    @Test
    public void callToAnExtensionRingsIsAnsweredAndEnds() throws Exception {
        AppSdk.startEventListener(RuntimeEnvironment.getApplication());
        RegisterModel sip = new RegisterModel(login("Secret#2024"));
        assertEquals(0, AppSdk3.registerPjsuaSip(sip.getIpAdderss(), sip.getPort(), sip.getUserName(), sip.getPassword(),
                sip.getRegisterName(), sip.getTransport(), sip.getStrp(), 1, sip.getRealIpAddr()));
        CdrModel cdr = AppSdk.insertCdr("", "1001", "1000", "0", "callout", System.currentTimeMillis() / 1000 + "", "local", "yes")[0];

        int callId = AppSdk3.makeNewCall("1001", "", 1);
        assertTrue(callId > 0);
        for (int i = 0; i < 100 && stateOf(callId) != 5; i++) Thread.sleep(50);
        assertEquals(5, stateOf(callId));
        assertEquals(0, AppSdk3.hangUpCall(callId));
        for (int i = 0; i < 100 && Pbx.get().calls.call(callId) != null; i++) Thread.sleep(50);
        assertNull(Pbx.get().calls.call(callId));

        assertEquals(0, AppSdk.syncPSeriesCdrBlock(0));
        CdrModel logged = null;
        for (CdrModel c : AppSdk.getCdr(100)) if (c.getId() == cdr.getId()) logged = c;
        assertNotNull(logged);
        assertEquals("callout", logged.getStatus());
        assertTrue(logged.getLinkedid().length() > 0);
    }

    private static int stateOf(int callId) {
        JSONObject call = Pbx.get().calls.call(callId);
        return call == null ? -1 : call.getIntValue("state");
    }
}
