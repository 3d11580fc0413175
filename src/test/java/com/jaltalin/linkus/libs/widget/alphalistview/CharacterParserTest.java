/*
 * Parses names with CharacterParser's shared instance and checks each field of the returned
 * PinyinModel.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A contact name gives its pinyin, acronym, keypad digits and section letter, which the contact
 * lists sort and search by.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterParserTest {

    @Test
    public void hanziNameGivesPinyinAcronymAndKeypadDigits() {
        PinyinModel model = CharacterParser.getInstance().parse("张三");
        assertEquals("Z", model.getFirstLetter());
        assertEquals("ZHANGSAN", model.getPinyin());
        // Each letter maps to its keypad digit: Z9 H4 A2 N6 G4 S7 A2 N6.
        assertEquals("94264726", model.getPinyinNum());
        assertEquals("ZS", model.getAcronym());
        // The acronym ZS gives Z→9 and S→7.
        assertEquals("97", model.getAcronymNum());
        // These are end offsets of the syllables in the pinyin: ZHANG ends at 5 and SAN at 5 + 3 =
        // 8.
        assertEquals(Arrays.asList(5, 8), model.getAcronymLenList());
    }

    @Test
    public void familyNameReadingAppliesOnlyAtTheStart() {
        // 单 reads SHAN when it starts a name and DAN elsewhere.
        assertEquals("SHANTIANFANG", CharacterParser.getInstance().parse("单田芳").getPinyin());
        assertEquals("JIANDAN", CharacterParser.getInstance().parse("简单").getPinyin());
    }

    @Test
    public void latinAndDigitsMapToTheKeypadAndNonLettersGoUnderHash() {
        PinyinModel model = CharacterParser.getInstance().parse("Bob +2");
        assertEquals("B", model.getFirstLetter());
        assertEquals("BOB +2", model.getPinyin());
        // B→2, O→6, B→2; the space becomes "?", while + and 2 stay as they are.
        assertEquals("262?+2", model.getPinyinNum());
        // Names starting with a digit, and empty names, fall under "#".
        assertEquals("#", CharacterParser.getInstance().parse("123").getFirstLetter());
        assertEquals("#", CharacterParser.getInstance().parse("").getFirstLetter());
    }
}
