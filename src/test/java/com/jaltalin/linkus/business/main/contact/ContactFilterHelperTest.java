/*
 * Tests of the contact search filter. Rows are built as SortModel objects and passed one by one
 * through the ContactFilterHelper singleton's filterItem, which appends each matching row to an
 * output list. The match position and the kind of field matched are recorded on the row itself,
 * and the tests read them back through getSectionIndex, getGroupIndex and getSectionPosition.
 */
package com.jaltalin.linkus.business.main.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules the contact search filters rows by: name, pinyin and initials, email and number matches, and one
 * row per contact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactFilterHelperTest {

    /**
     * Every row points to this one object, which makes both rows in the duplicate test the same
     * contact.
     */
    private static final Object EVE = new Object();

    private static SortModel row(String name, int type, String number) {
        SortModel model = new SortModel();
        model.setName(name);
        model.setType(type);
        model.setNumber(number);
        model.setObject(EVE);
        // Called after the name is set, since the sort letters come from it. For the Chinese name
        // the letter is "Z".
        model.initSortLetters();
        return model;
    }

    private static ArrayList<SortModel> filter(String constraint, boolean allFields, SortModel... rows) {
        ArrayList<SortModel> out = new ArrayList<>();
        // filterItem appends to out only when the row matches, so the list size counts the
        // matches.
        for (SortModel row : rows) ContactFilterHelper.getInstance().filterItem(out, constraint, row, allFields, false);
        return out;
    }

    @Test
    public void matchesNamesByTextPinyinOrInitials() {
        SortModel byText = filter("park", true, row("Eve Park", 0, "")).get(0);
        // "park" starts at index 4 of the 8-character name "Eve Park" and ends at 8. These are the
        // section and group indexes read here.
        assertEquals(4, byText.getSectionIndex());
        assertEquals(8, byText.getGroupIndex());
        // A Chinese name matches by its pinyin or by the initials of its syllables.
        SortModel byInitials = filter("zw", true, row("张伟", 0, "")).get(0);
        assertEquals(0, byInitials.getSectionIndex());
        SortModel byPinyin = filter("wei", true, row("张伟", 0, "")).get(0);
        // "wei" is the pinyin of the second character, so the match index is 1. The initials "zw"
        // matched from character 0.
        assertEquals(1, byPinyin.getSectionIndex());
        assertEquals("Z", row("张伟", 0, "").getSortLetters());
        // "vp" is neither a substring of the name nor its initials, so the row is not added.
        assertEquals(0, filter("vp", true, row("Eve Park", 0, "")).size());
    }

    @Test
    public void matchesEmailWithoutCaseAndNumbersExactly() {
        SortModel email = row("Eve Park", R.string.feedback_email, "Eve@Acme.example");
        // The lower-case query finds "Acme" in the address, so the email match ignores case.
        assertEquals(Arrays.asList(email), filter("acme", true, email));
        // An email match records position kind 4. The number match below records 3.
        assertEquals(4, email.getSectionPosition());
        SortModel number = row("Eve Park", 0, "5551001");
        // With allFields false the number is still searched. "1001" occurs at the end of
        // "5551001".
        assertEquals(Arrays.asList(number), filter("1001", false, number));
        assertEquals(3, number.getSectionPosition());
        // "9" occurs nowhere in the number, so there is no match.
        assertEquals(0, filter("9", false, row("Eve Park", 0, "5551001")).size());
    }

    @Test
    public void keepsOnlyTheMatchingRowOfAContact() {
        SortModel home = row("Eve Park", 0, "5551000");
        SortModel mobile = row("Eve Park", 0, "5551001");
        ArrayList<SortModel> rows = new ArrayList<>();
        for (SortModel row : new SortModel[]{home, mobile}) {
            // Unlike in the other tests, the last flag passed here is true.
            ContactFilterHelper.getInstance().filterItem(rows, "1001", row, false, true);
        }
        // "5551000" does not contain "1001" but "5551001" does. After the duplicate pass, only the
        // row holding the match is left.
        ContactFilterHelper.getInstance().removeDuplicateEntries(rows);
        assertEquals(1, rows.size());
        assertSame(mobile, rows.get(0));
    }
}
