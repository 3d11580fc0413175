/*
 * Sorts SortModel contacts with SortModelComparator and RootNode sections with PinyinComparator
 * using Collections.sort. It then compares the sorted names or section letters with a fixed list.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import static org.junit.Assert.assertEquals;

import com.chad.library.adapter.base.entity.node.BaseNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The order of the contact lists: by pinyin section letter, then by name ignoring case, with the
 * "#" section last; the sections themselves in alphabet order.
 */
@RunWith(RobolectricTestRunner.class)
public class SortModelComparatorTest {

    @Test
    public void contactsSortByPinyinLetterThenNameWithHashLast() {
        List<SortModel> contacts = new ArrayList<>();
        // 安娜 falls under A, 张三 under Z and 123 under "#", so Latin and hanzi names mix in one
        // alphabet.
        for (String name : new String[]{"123", "张三", "Bob", "安娜", "bill"}) {
            SortModel contact = new SortModel();
            contact.setName(name);
            contacts.add(contact);
        }
        Collections.sort(contacts, new SortModelComparator());
        List<String> names = new ArrayList<>();
        for (SortModel contact : contacts) {
            names.add(contact.getName());
        }
        // Both B names come before 张三, and bill comes before Bob because "bi" < "bo" when case is
        // ignored.
        assertEquals(Arrays.asList("安娜", "bill", "Bob", "张三", "123"), names);
    }

    @Test
    public void sectionsFollowTheAlphabetWithHashLast() {
        List<RootNode> sections = new ArrayList<>();
        for (String letter : new String[]{"#", "Z", "B", "A", "M"}) {
            // Sections are built with empty child lists; only the letter affects the order.
            sections.add(new RootNode(new ArrayList<BaseNode>(), letter));
        }
        Collections.sort(sections, new PinyinComparator());
        List<String> letters = new ArrayList<>();
        for (RootNode section : sections) {
            letters.add(section.getExtGroup());
        }
        // "#" sorts last even though it was first in the input.
        assertEquals(Arrays.asList("A", "B", "M", "Z", "#"), letters);
    }
}
