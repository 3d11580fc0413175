package com.jaltalin.linkus.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.LoginActivity;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.jobs.Jobs;
import com.jaltalin.linkus.stub.pbx.Pbx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The server ends the session: the SDK's logout events bring the user back to the login page with
 * the reason shown and the session data cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkEventImplTest {

    @Test
    public void loginOnAnotherPhoneLogsOutWithTheReason() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Jobs.loginFromStart();
        Pbx.get().loginElsewhere();
        LoginActivity login = Jobs.waitForScreen(LoginActivity.class, 10000);
        assertTrue(Jobs.idleUntil(() -> !LoginManager.isLogined(), 5000));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.login_tip_abnormallogin),
                ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
    }
}
