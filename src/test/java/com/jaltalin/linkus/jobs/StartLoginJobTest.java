package com.jaltalin.linkus.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.jaltalin.linkus.business.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartLoginJobTest {

    @Test
    public void logsInByCustomServerFromTheStart() {
        Activity main = Jobs.loginFromStart();
        assertNotNull((MainActivity) main);
    }
}
