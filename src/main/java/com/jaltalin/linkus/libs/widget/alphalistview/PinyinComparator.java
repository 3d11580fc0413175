/*
 * Orders RootNode group headers for the alphabet list. Null nodes and groups without a name come
 * first, and the "#" group goes last. The rest are ordered by the first letter CharacterParser
 * derives from the group name, in the alphabet of the current language: Polish, Turkish, Greek or
 * the default.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import com.jaltalin.linkus.libs.CollatorHolder;
import com.jaltalin.linkus.libs.util.CollectionUtils;

import java.util.Comparator;

public class PinyinComparator implements Comparator<RootNode> {

    @Override
    public int compare(RootNode pinyin, RootNode lhs) {

        if (pinyin == null && lhs == null) {
            return 0;
        }

        if (pinyin == null) {
            return -1;
        }

        if (lhs == null) {
            return 1;
        }
        // Equal nodes or equal group names compare as 0, so same-named groups keep their relative
        // order under a stable sort such as Collections.sort.
        if (pinyin.equals(lhs))
            return 0;

        if (pinyin.getExtGroup() == null && lhs.getExtGroup() == null) return 0;
        if (pinyin.getExtGroup() == null) return -1;
        if (lhs.getExtGroup() == null) return 1;
        if (pinyin.getExtGroup().equals(lhs.getExtGroup()))
            return 0;
        // "#" compares after any other name, whichever side it is on.
        if ("#".equals(pinyin.getExtGroup()) && !"#".equals(lhs.getExtGroup()))
            return 1;
        if ("#".equals(lhs.getExtGroup()) && !"#".equals(pinyin.getExtGroup()))
            return -1;

        String letter1 = CharacterParser.getInstance().parse(pinyin.getExtGroup()).getFirstLetter();
        String letter2 = CharacterParser.getInstance().parse(lhs.getExtGroup()).getFirstLetter();

        if (CollectionUtils.isLanguage("pl")) {
            return CollectionUtils.compareByOrder(CollatorHolder.POLISH_LETTERS, letter1, letter2);
        }
        if (CollectionUtils.isLanguage("tr")) {
            return CollectionUtils.compareByOrder(CollatorHolder.TURKISH_LETTERS, letter1, letter2);
        }
        if (CollectionUtils.isLanguage("el")) {
            return CollectionUtils.compareByOrder(CollatorHolder.GREEK_LETTERS, letter1 , letter2);
        }
        return CollectionUtils.compareByOrder(CollatorHolder.DEFAULT_LETTERS, letter1 , letter2);
    }

}
