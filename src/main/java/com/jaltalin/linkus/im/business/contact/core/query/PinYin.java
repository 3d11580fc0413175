package com.jaltalin.linkus.im.business.contact.core.query;

import android.content.Context;
import android.text.TextUtils;

import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.CharacterParser;
import com.jaltalin.linkus.libs.widget.alphalistview.PinyinModel;

/**
 * Loads the pinyin table the contact lists sort and search Chinese names with, before the first
 * list needs it.
 */
public class PinYin {

    public static void init(Context context) {
        CharacterParser.getInstance();
    }

    /** True when the table turns a Chinese name into pinyin; a failure is logged. */
    public static boolean validate() {
        PinyinModel model = CharacterParser.getInstance().parse("\u62fc\u97f3");
        boolean valid = model != null && !TextUtils.isEmpty(model.getPinyin());
        if (!valid) {
            Logger.info("pinyin table not available");
        }
        return valid;
    }
}
