package com.jaltalin.linkus;

import static org.junit.Assert.assertNotNull;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WiringTest {

    @Test
    public void appThemeAndGeneratedIdsServeAnActivity() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.login_username_et));
    }
}
