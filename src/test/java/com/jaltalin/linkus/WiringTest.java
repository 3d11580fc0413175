package com.jaltalin.linkus;

import static org.junit.Assert.assertNotNull;

import androidx.appcompat.app.AppCompatActivity;

import com.estech.emobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WiringTest {

    @Test
    public void appThemeAndGeneratedIdsServeAnActivity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.activity_welcome);
        assertNotNull(activity.findViewById(R.id.welcome_root));
    }
}
