/*
 * Orders SortItems for an alphabetic list: null items first, then items without a sort letter,
 * then by sort letter with the "#" group last and other letters collated by a locale-specific
 * Collator, and within one letter by lower-cased name.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import com.jaltalin.linkus.libs.CollatorHolder;
import com.jaltalin.linkus.libs.util.CollectionUtils;

import java.util.Comparator;

public class SortItemComparator implements Comparator<SortItem> {
    @Override
    public int compare(SortItem o1, SortItem o2) {
        // Null items, and after them null letters, sort ahead of non-null ones.
        if (o1 == null && o2 == null) return 0;
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        // SortItem does not override equals, so this is a reference check; getSortLetters below
        // may parse the name on first use, filling in pinyinModel as a side effect.
        if (o1.equals(o2)) return 0;
        if (o1.getSortLetters() == null && o2.getSortLetters() == null) return 0;
        if (o1.getSortLetters() == null) return -1;
        if (o2.getSortLetters() == null) return 1;
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            if (o1.getName() == null && o2.getName() == null) return 0;
            if (o1.getName() == null) return -1;
            if (o2.getName() == null) return 1;
            if (o1.getName().equals(o2.getName())) return 0;
            // Same letter: names are compared after lower-casing, so "bob" and "Bob" give 0.
            return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
        } else {
            // "#" 分组排在最后
            if ("#".equals(o1.getSortLetters()) && !"#".equals(o2.getSortLetters())) {
                // "#" against "A" returns 1 and "A" against "#" returns -1, so "#" sorts after
                // every other letter.
                return 1;
            }
            if ("#".equals(o2.getSortLetters()) && !"#".equals(o1.getSortLetters())) {
                return -1;
            }
            // Polish, Turkish and Greek each get their own collator from CollatorHolder when
            // CollectionUtils.isLanguage matches "pl", "tr" or "el"; any other language uses the
            // default collator.
            if (CollectionUtils.isLanguage("pl")) {
                return CollectionUtils.compare(CollatorHolder.polishCollator, o1.getSortLetters(), o2.getSortLetters());
            } else if (CollectionUtils.isLanguage("tr")) {
                return CollectionUtils.compare(CollatorHolder.turkishCollator, o1.getSortLetters(), o2.getSortLetters());
            } else if (CollectionUtils.isLanguage("el")) {
                return CollectionUtils.compare(CollatorHolder.greekCollator, o1.getSortLetters(), o2.getSortLetters());
            }
            return CollectionUtils.compare(CollatorHolder.defaultCollator, o1.getSortLetters(), o2.getSortLetters());
        }
    }
}
