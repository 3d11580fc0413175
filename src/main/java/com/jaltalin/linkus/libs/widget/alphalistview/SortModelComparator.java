/*
 * Orders SortModels for an alphabetic list by the same rules as SortItemComparator: null models
 * first, then models without a sort letter, then by sort letter with "#" last and other letters
 * collated by locale, and within one letter by lower-cased name.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import com.jaltalin.linkus.libs.CollatorHolder;
import com.jaltalin.linkus.libs.util.CollectionUtils;

import java.util.Comparator;

public class SortModelComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel o1, SortModel o2) {
        // Null models, and after them null letters, sort ahead of non-null ones.
        if (o1 == null && o2 == null) return 0;
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        if (o1.equals(o2)) return 0;
        // getSortLetters may parse the name on first use, so comparing can fill in pinyinModel as
        // a side effect.
        if (o1.getSortLetters() == null && o2.getSortLetters() == null) return 0;
        if (o1.getSortLetters() == null) return -1;
        if (o2.getSortLetters() == null) return 1;
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            if (o1.getName() == null && o2.getName() == null) return 0;
            if (o1.getName() == null) return -1;
            if (o2.getName() == null) return 1;
            if (o1.getName().equals(o2.getName())) return 0;
            // Same letter: names are compared after lower-casing, so "Anna" and "anna" give 0.
            return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
        }
        // "#" 分组排在最后
        if ("#".equals(o1.getSortLetters()) && !"#".equals(o2.getSortLetters())) {
            // "#" against "B" returns 1 and "B" against "#" returns -1, keeping the "#" group
            // last.
            return 1;
        }
        if ("#".equals(o2.getSortLetters()) && !"#".equals(o1.getSortLetters())) {
            return -1;
        }
        // When CollectionUtils.isLanguage matches "pl", "tr" or "el", the matching CollatorHolder
        // collator is used; otherwise the default collator is used.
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
