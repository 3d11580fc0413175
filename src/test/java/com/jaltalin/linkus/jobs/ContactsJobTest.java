/*
 * Tests the contact features end to end under Robolectric. Each test reaches the main screen
 * through mainScreen, which logs in only when the shared process is not already logged in. It then
 * browses, searches or edits contacts and checks the rows and texts the screens show. Phone
 * contacts come from PhoneContacts, a content provider registered before each test under the
 * contacts authority, so the phone page and the searches read its rows. The list helpers read
 * adapter data as SortModel names and lay RecyclerViews out at a fixed size, so row views exist to
 * click and type into. After each test, the cleanup waits for contact syncs to stop so none runs
 * into the next test.
 */
package com.jaltalin.linkus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents.Insert;
import android.widget.EditText;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.InfoContainerActivity;
import com.jaltalin.linkus.business.main.contact.AddToContactsActivity;
import com.jaltalin.linkus.business.main.contact.AddToMobileActivity;
import com.jaltalin.linkus.business.main.contact.AllContactSearchActivity;
import com.jaltalin.linkus.business.main.contact.ContactSearchActivity;
import com.jaltalin.linkus.business.main.contact.CreateContactActivity;
import com.jaltalin.linkus.business.main.contact.EditContactActivity;
import com.jaltalin.linkus.business.LoginActivity;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contact jobs from the start: browse the directory, search it, edit the PBX contact books and
 * add a number to a phone contact.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    /** The phone's own contacts, as the system contacts provider serves their numbers. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each row follows the cursor's columns: name, two photo URIs left null, number, phone
         * type and contact id. The two rows with contact id 12 belong to one contact with two
         * numbers.
         */
        static final Object[][] ROWS = {
                {"Zoe Miller", null, null, "555-9001", Phone.TYPE_MOBILE, 11L},
                {"Yuri Adams", null, null, "5559002", Phone.TYPE_MOBILE, 12L},
                {"Yuri Adams", null, null, "5559003", Phone.TYPE_WORK, 12L},
        };

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded successfully.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The projection, selection, arguments and sort order are ignored, so any matching
            // query gets all three rows in this order and with these columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.PHOTO_THUMBNAIL_URI,
                    Phone.PHOTO_URI, Phone.NUMBER, Phone.TYPE, Phone.CONTACT_ID});
            // Only URIs under Phone.CONTENT_URI get the rows; any other query on the authority
            // gets an empty cursor with the same columns.
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                for (Object[] row : ROWS) cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report zero rows,
            // so the rows stay as seeded through every test.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void seedPhoneContacts() {
        // Registers the provider under com.android.contacts, the system contacts authority, before
        // each test, so the app's queries on Phone.CONTENT_URI reach it.
        Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");
    }

    /**
     * The PBX's change events and the contact syncs they start run on after a test's last step:
     * they are let finish, so none reaches into the next test's app.
     */
    @After
    public void letSyncsFinish() {
        // The fixed idle lets pending change events start their syncs. The wait then runs until
        // isSyncing is false or five seconds pass, and its result is not asserted, so a sync still
        // running does not fail the test.
        Jobs.idle(500);
        Jobs.idleUntil(() -> !ContactsManager.getInstance().isSyncing(), 5000);
    }

    /**
     * The main screen from the start: the tests share one process and stay logged in, as a user
     * opening the app again would.
     */
    static Activity mainScreen() {
        // Jobs.start returns the first screen shown: the main screen when a login from an earlier
        // test still holds, otherwise the login screen.
        Activity first = Jobs.start();
        if (first instanceof MainActivity) return first;
        // A fresh login is pointed at Jobs' PBX host and port before the credentials are typed.
        Jobs.setCustomServer((LoginActivity) first, Jobs.PBX_HOST, Jobs.PBX_PORT);
        Jobs.typeAndLogin((LoginActivity) first, Jobs.USER, Jobs.PASSWORD);
        // The main screen after login gets a 15-second wait, longer than the waits for the other
        // screens in these tests.
        return Jobs.waitForScreen(MainActivity.class, 15000);
    }

    /**
     * Joins the text of every visible, non-empty TextView in the tree, in depth-first order and
     * each in brackets. Assertions search for "[value]", so a value has to match a whole label,
     * not part of one.
     */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped along with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** The names of the rows a list page shows, catalog letters left out. */
    public static List<String> rows(Fragment page) {
        // Returns an empty list instead of failing while the page or its view does not exist yet,
        // so pollers can keep waiting.
        List<String> names = new ArrayList<>();
        if (page == null || page.getView() == null) return names;
        RecyclerView list = page.getView().findViewById(R.id.rv_data);
        // Reads the adapter's data, not the views shown, so rows outside the screen count too; the
        // cast assumes each list page uses a BaseQuickAdapter.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            if (item instanceof SortModel) names.add(((SortModel) item).getName());
        }
        return names;
    }

    /** Taps the row of a list page that shows the given name. */
    static void tapRow(Fragment page, String name) {
        RecyclerView list = page.getView().findViewById(R.id.rv_data);
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof SortModel && name.equals(((SortModel) data.get(i)).getName())) {
                // Scrolls to the item, then lays the list out so its view holder exists; without a
                // layout pass, findViewHolderForAdapterPosition would find no holder for the row.
                list.scrollToPosition(i);
                layOut(list);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        // The failure lists the rows present, to show why the name was not found.
        throw new AssertionError(name + " not in " + rows(page));
    }

    /** The contacts tab of the main screen, on its given page (0 extensions, 1 phone, 2 PBX contacts). */
    public static Fragment directoryPage(Activity main, int index) {
        // Clicking the contacts tab first makes sure the fragment tagged DIRECTORY has been added
        // before it is looked up.
        main.findViewById(R.id.extension_layout).performClick();
        Jobs.idle(200);
        Fragment directory = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("DIRECTORY");
        ViewPager pager = directory.getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        Jobs.idle(200);
        // The returned fragment is the one the adapter's getItem gives for the index; tests keep
        // it and read its rows later, calling this method again to switch pages.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Lays a list out on a phone-sized screen so its rows exist. */
    static void layOut(RecyclerView list) {
        // Exact specs of 1080 by 4000 pixels make the list tall enough that the rows these tests
        // touch get laid out, not just a phone screen's worth.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Types into the editor row of a list whose label shows the given text (null: the first row). */
    static void typeInRow(RecyclerView list, String label, String text) {
        // Only rows laid out as children are searched, so the wanted editor row must fall inside
        // the 4000-pixel layout.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // With a null label, a row is chosen because it has a tv_number_tag view, as in the
            // mobile-number list the create test fills. Otherwise the row is chosen by its
            // tv_field_name text.
            TextView name = row.findViewById(label == null ? R.id.tv_number_tag : R.id.tv_field_name);
            if (name != null && (label == null || label.equals(name.getText().toString()))) {
                Jobs.type(row.findViewById(R.id.et_field_value), text);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The three directory pages are checked against the seed data in name order, and then an
     * extension's detail screen is opened from the first page.
     */
    @Test
    public void browsesTheDirectoryAndOpensAnExtension() {
        Activity main = mainScreen();
        Fragment extensions = directoryPage(main, 0);
        // The extensions page fills after the directory loads, so the count of four is polled for
        // before the order is compared.
        assertTrue(Jobs.idleUntil(() -> rows(extensions).size() == 4, 5000));
        assertEquals(Arrays.asList("Ann Lee", "Bob Stone", "Cara Diaz", "Dan Wu"), rows(extensions));
        Fragment phone = directoryPage(main, 1);
        assertTrue(Jobs.idleUntil(() -> rows(phone).size() == 2, 5000));
        // One row per phone contact, however many numbers it has, in name order.
        assertEquals(Arrays.asList("Yuri Adams", "Zoe Miller"), rows(phone));
        Fragment contacts = directoryPage(main, 2);
        // The company contacts and the user's personal contacts.
        assertTrue(rows(contacts).toString(), Jobs.idleUntil(() -> rows(contacts).size() == 4, 5000));
        assertEquals(Arrays.asList("Eve Park", "Frank Ode", "Gina Ruiz", "Hal Berg"), rows(contacts));

        // Goes back to page 0 so the extensions list is on show again before its row is tapped.
        directoryPage(main, 0);
        tapRow(extensions, "Bob Stone");
        InfoContainerActivity detail = Jobs.waitForScreen(InfoContainerActivity.class, 5000);
        String shown = texts(detail.getWindow().getDecorView());
        // The detail must show the name, extension 1001 and a second number, each as a whole
        // label.
        assertTrue(shown, shown.contains("[Bob Stone]") && shown.contains("[1001]") && shown.contains("[5550101]"));
    }

    @Test
    public void aCompanyChangeDuringASyncLeavesThatSyncRunning() {
        mainScreen();
        // Lets the login's own sync end first, so that the flag set by hand below is the only sync
        // marker.
        letSyncsFinish();
        ContactsManager manager = ContactsManager.getInstance();
        manager.setSyncing(true); // as a sync the login started would
        try {
            // A company-contacts change arriving while a sync runs must leave isSyncing true; the
            // finally block clears it so the @After wait does not hang on it.
            manager.getSource().syncCompanyContacts();
            assertTrue(manager.isSyncing());
        } finally {
            manager.setSyncing(false);
        }
    }

    @Test
    public void searchesContactsByNameAndNumber() {
        Activity main = mainScreen();
        directoryPage(main, 0);
        // The second action-bar icon on the contacts tab opens the search across all directories.
        main.findViewById(R.id.actionbar_right_iv2).performClick();
        AllContactSearchActivity search = Jobs.waitForScreen(AllContactSearchActivity.class, 5000);
        ViewPager pager = search.findViewById(R.id.view_pager);
        // Page 0 of the search's pager holds the combined results list.
        Fragment all = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        EditText field = search.findViewById(R.id.actionbar_filter_cet);

        Jobs.type(field, "frank");
        assertTrue(rows(all).toString(), Jobs.idleUntil(() -> rows(all).contains("Frank Ode"), 5000));
        // The lower-case query "frank" finds Frank Ode, and the check below shows that other
        // contacts drop out.
        assertFalse(rows(all).contains("Eve Park"));
        // A number finds the phone contact that has it among its numbers.
        Jobs.type(field, "5559003");
        // Searching by number goes through all of a phone contact's numbers, since 5559003 is Yuri
        // Adams' second number.
        assertTrue(rows(all).toString(), Jobs.idleUntil(() -> rows(all).contains("Yuri Adams"), 5000));
        assertFalse(rows(all).contains("Zoe Miller"));
        Jobs.type(field, "qqqq");
        // A query that matches nothing leaves the list empty.
        assertTrue(rows(all).toString(), Jobs.idleUntil(() -> rows(all).isEmpty(), 5000));
    }

    @Test
    public void createsEditsAndDeletesAPersonalContact() {
        Activity main = mainScreen();
        Fragment contacts = directoryPage(main, 2);
        // Waits for the four seeded contacts first, so the new contact is the only change the
        // later checks see.
        assertTrue(Jobs.idleUntil(() -> rows(contacts).size() == 4, 5000));

        main.findViewById(R.id.actionbar_right_iv).performClick();
        CreateContactActivity create = Jobs.waitForScreen(CreateContactActivity.class, 5000);
        // Chooses the personal contact type before the fields are filled.
        create.findViewById(R.id.tv_personal).performClick();
        RecyclerView fields = create.findViewById(R.id.rv_field);
        typeInRow(fields, create.getString(R.string.contacts_firstname), "Ivo");
        typeInRow(fields, create.getString(R.string.contacts_lastname), "Marsh");
        // Saved without a number: the editor asks for one and stays open.
        create.findViewById(R.id.actionbar_right_iv).performClick();
        // The toast is checked without waiting, so the missing-number check has to happen within
        // the save click.
        assertEquals(create.getString(R.string.contacts_tip_input_phone), toast());
        typeInRow(create.findViewById(R.id.rv_mobiles), null, "5556000");
        Jobs.idle(600); // the editor drops a second tap within its fast-click window
        create.findViewById(R.id.actionbar_right_iv).performClick();
        // The success toast and the new row are polled for, since they follow the save instead of
        // coming with the click.
        assertTrue(toast(), Jobs.idleUntil(() -> create.getString(R.string.contacts_new_tip_addsuccess).equals(toast()), 5000));
        assertTrue(rows(contacts).toString(), Jobs.idleUntil(() -> rows(contacts).contains("Ivo Marsh"), 5000));

        // Open it, edit its remark, save.
        tapRow(contacts, "Ivo Marsh");
        // Opens the detail from the row, then the editor from the detail's action-bar icon.
        InfoContainerActivity detail = Jobs.waitForScreen(InfoContainerActivity.class, 5000);
        detail.findViewById(R.id.actionbar_right_iv).performClick();
        EditContactActivity edit = Jobs.waitForScreen(EditContactActivity.class, 5000);
        Jobs.type(edit.findViewById(R.id.et_remark), "squash");
        Jobs.idle(600);
        edit.findViewById(R.id.actionbar_right_iv).performClick();
        // Each editor save waits for the success toast before the next step, so the remark is
        // saved before the contact is opened again.
        assertTrue(toast(), Jobs.idleUntil(() -> edit.getString(R.string.public_succeed).equals(toast()), 5000));
        tapRow(contacts, "Ivo Marsh");
        detail = Jobs.waitForScreen(InfoContainerActivity.class, 5000);
        // Opens the contact again so the detail is built from the saved data; shown is an
        // effectively final copy of detail for the lambda, since detail is reassigned.
        InfoContainerActivity shown = detail;
        assertTrue(texts(shown.getWindow().getDecorView()), Jobs.idleUntil(() -> texts(shown.getWindow().getDecorView()).contains("[squash]"), 5000));

        // Delete it from the editor, confirming the prompt.
        detail.findViewById(R.id.actionbar_right_iv).performClick();
        // The editor is opened a second time, and the wait covers its fast-click window before the
        // delete press.
        EditContactActivity again = Jobs.waitForScreen(EditContactActivity.class, 5000);
        Jobs.idle(600);
        again.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete button asks for confirmation; the positive button of the latest dialog
        // confirms it, after which the success toast shows and the contact leaves the list.
        assertTrue(toast(), Jobs.idleUntil(() -> again.getString(R.string.contcats_delete_success).equals(toast()), 5000));
        assertTrue(rows(contacts).toString(), Jobs.idleUntil(() -> !rows(contacts).contains("Ivo Marsh"), 5000));
    }

    @Test
    public void addsANumberToACompanyContactFoundByTheDirectorySearch() {
        Activity main = mainScreen();
        // start opens the flow with the number to add, as the screen that offers it would.
        AddToContactsActivity.start(main, "5550177");
        AddToContactsActivity add = Jobs.waitForScreen(AddToContactsActivity.class, 5000);
        // The screen's first fragment is the list of contact books.
        Fragment books = add.getSupportFragmentManager().getFragments().get(0);
        // The PBX has no phonebook licence: every contact the user manages is offered, whatever
        // phonebooks it is in.
        assertTrue(rows(books).toString(), Jobs.idleUntil(() -> rows(books).size() == 4, 5000));
        assertEquals(Arrays.asList("Eve Park", "Frank Ode", "Gina Ruiz", "Hal Berg"), rows(books));
        // Without the licence the directory search falls back to the numbers: Gina's is found.
        add.findViewById(R.id.actionbar_right_iv).performClick();
        // The action-bar icon opens the directory search over company contacts.
        ContactSearchActivity search = Jobs.waitForScreen(ContactSearchActivity.class, 5000);
        Jobs.type(search.findViewById(R.id.actionbar_filter_cet), "5553000");
        Fragment found = search.getSupportFragmentManager().getFragments().get(0);
        // Searching 5553000 must leave Gina Ruiz as the only result.
        assertTrue(rows(found).toString(), Jobs.idleUntil(() -> rows(found).equals(Arrays.asList("Gina Ruiz")), 5000));
        tapRow(found, "Gina Ruiz");
        EditContactActivity edit = Jobs.waitForScreen(EditContactActivity.class, 5000);
        Jobs.idle(600);
        // Saving the editor opened from the search adds 5550177 to Gina's numbers.
        edit.findViewById(R.id.actionbar_right_iv).performClick();
        assertTrue(toast(), Jobs.idleUntil(() -> edit.getString(R.string.public_succeed).equals(toast()), 5000));

        Fragment contacts = directoryPage(main, 2);
        assertTrue(Jobs.idleUntil(() -> rows(contacts).contains("Gina Ruiz"), 5000));
        tapRow(contacts, "Gina Ruiz");
        InfoContainerActivity detail = Jobs.waitForScreen(InfoContainerActivity.class, 5000);
        // The detail must show the new number as well as the number she already had.
        assertTrue(Jobs.idleUntil(() -> texts(detail.getWindow().getDecorView()).contains("[5550177]"), 5000));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("[5553000]"));
    }

    @Test
    public void addsANumberToAPhoneContact() {
        Activity main = mainScreen();
        // start opens the phone-contact picker with the number to add.
        AddToMobileActivity.start(main, "5550199");
        AddToMobileActivity add = Jobs.waitForScreen(AddToMobileActivity.class, 5000);
        Fragment phone = add.getSupportFragmentManager().getFragments().get(0);
        // The two phone contacts from the provider rows are listed once each.
        assertTrue(Jobs.idleUntil(() -> rows(phone).size() == 2, 5000));
        tapRow(phone, "Zoe Miller");
        // The phone's contacts editor opens on that contact with the number to add.
        Intent editor = shadowOf(add).getNextStartedActivity();
        // The tap starts the system editor, not an app screen: an ACTION_EDIT intent on the
        // contact URI.
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        // The URI is built from Zoe Miller's contact id, 11 in the provider row, so her contact
        // record opens, not a single phone row.
        assertEquals(ContentUris.withAppendedId(Contacts.CONTENT_URI, 11), editor.getData());
        assertEquals("5550199", editor.getStringExtra(Insert.PHONE));
        // The add screen finishes once it hands off to the system editor.
        assertTrue(add.isFinishing());
    }
}
