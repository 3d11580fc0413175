package com.jaltalin.linkus.manager.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.jaltalin.linkus.business.LoginActivity;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.jobs.ContactsJobTest;
import com.jaltalin.linkus.jobs.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The S-series source of the contacts tab: the PBX's typed contact books, synced after login.
 */
@RunWith(RobolectricTestRunner.class)
public class SSeriesContactsStrategyTest {

    @Test
    public void showsTheCompanyContactsOfAnSSeriesPbx() {
        LoginActivity login = (LoginActivity) Jobs.start();
        Jobs.setCustomServer(login, "127.0.0.1", "8111");
        Jobs.typeAndLogin(login, "2000", "ivy2000");
        Activity main = Jobs.waitForScreen(MainActivity.class, 15000);
        assertTrue(ContactsManager.getInstance().getSource() instanceof SSeriesContactsStrategy);
        Fragment contacts = ContactsJobTest.directoryPage(main, 2);
        assertTrue(ContactsJobTest.rows(contacts).toString(),
                Jobs.idleUntil(() -> ContactsJobTest.rows(contacts).contains("Kim Lo"), 5000));
        assertEquals(Arrays.asList("Kim Lo"), ContactsJobTest.rows(contacts));
        // The app registered with this PBX (another one shares its SIP address): its calls ring.
        Jobs.callRings("2001");
    }
}
