/*
 * Logs in from the start screen and waits until the login's sync has written extensions, presence
 * rows and contacts into the account's database. It then saves settings and closes the database.
 * After reopening the same file through DatabaseManager, it reads back each table to show that the
 * data came from disk and not from the closed instance.
 */
package com.jaltalin.linkus.utils.wcdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaltalin.linkus.extension.SettingConfManager;
import com.jaltalin.linkus.jobs.Jobs;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.model.SettingConfModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The database the app opens for a PBX and account after login: one file named by both, its
 * tables written by the login and kept across a close and reopen.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * The account's file name; its first two parts are the same serial and user name the reopened
     * login row must hold.
     */
    private static final String NAME = "3631A0000001-1000-linkus";

    @Test
    public void loginDataAndSettingsSurviveReopeningTheAccountsFile() {
        Jobs.loginFromStart();
        DatabaseManager manager = DatabaseManager.getInstance();
        assertEquals(NAME, manager.getDbName());
        AppDatabase first = manager.getDatabase();
        // The contacts come last in the login's sync, after its settings sync has cleared the table.
        assertTrue("the login's sync filled the tables", Jobs.idleUntil(() ->
                first.getExtensionDao().getAll().size() == 4 && first.getPSeriesPresenceDao().getAll().size() == 6
                        && !first.getContactsDao().getAll().isEmpty(), 15000));
        // A new default model is stored first and then only its ringing priority is changed, so
        // the reopened row should show the change alongside the model's defaults, such as call
        // waiting "yes".
        SettingConfModel settings = new SettingConfModel();
        SettingConfManager.getInstance().saveSettingConf(settings);
        SettingConfManager.getInstance().setRingingPriority("mobile_first");

        // Closing before the reads means every value below has to come back from the file.
        manager.close();
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getDatabasePath(NAME).exists());
        AppDatabase db = manager.getDatabase();
        // A new instance is required; handing back the closed one would pass without ever reading
        // the file.
        assertNotSame(first, db);

        LoginResultModel login = db.getLoginResultDao().findFirst();
        assertEquals("3631A0000001", login.getSn());
        assertEquals("1000", login.getUserName());
        List<String> extensions = new ArrayList<>();
        for (ExtensionModel extension : db.getExtensionDao().getAll()) {
            extensions.add(extension.getExtension() + " " + extension.getName());
        }
        assertTrue(extensions.toString(), extensions.contains("1001 Bob Stone"));
        PSeriesPresenceModel away = db.getPSeriesPresenceDao().findByStatus("away");
        // The "away" presence row keeps the ring timeout of 20 that the sync wrote.
        assertEquals(20, away.getRing_timeout());
        List<String> contacts = new ArrayList<>();
        for (ContactsModel contact : db.getContactsDao().getAll()) {
            contacts.add(contact.getDisplayName() + " " + contact.getSortLetters());
        }
        // Each contact is stored with its index letter, so "Eve Park" is expected under "E".
        assertTrue(contacts.toString(), contacts.contains("Eve Park E"));
        SettingConfModel stored = db.getSettingConfDao().getSettingConf();
        assertNotNull(stored);
        // The getter name is spelled as the model defines it.
        assertEquals("mobile_first", stored.getRingingPriorty());
        assertEquals("yes", stored.getCallWaiting());
    }
}
