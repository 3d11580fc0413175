/*
 * Builds the codec choices for the settings screen from two parallel arrays and reads the current
 * choice from the cached login result held by LoginManager. The arrays are matched by index, so
 * entry i of the label array is the display text for entry i of the name array, and both must keep
 * the same length and order. getSelectedCodec falls back to "ilbc" when the login result has no
 * codec. The list and the label lookup both build on it.
 */
package com.jaltalin.linkus.business.setting.codec;

import android.text.TextUtils;

import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.LoginResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CodecManager
{
    /**
     * Internal codec names; the selected codec is matched against these by exact, case-sensitive
     * equality.
     */
    private String[] codecNames = {"ulaw", "alaw", "ilbc", "g722", "g729"};
    private String[] codecLabels = {"u-law", "a-law", "iLBC", "G722", "G729"};
    private static volatile CodecManager instance = null;

    public static CodecManager getInstance()
    {
        if (null == instance)
        {
            synchronized (CodecManager.class)
            {
                if (null == instance)
                {
                    instance = new CodecManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns null rather than an empty list when there is no login result, and the settings
     * screen closes on that. A login result exists past this check, so the selected codec is never
     * empty, and with no stored codec the "ilbc" item is the one marked.
     */
    public List<CodecItem> getCodecList()
    {
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        if (loginResultModel == null)
        {
            return null;
        }

        String selectedCodec = getSelectedCodec();
        List<CodecItem> list = new ArrayList<>();
        int size = codecNames.length;
        for (int i = 0; i < size; i++)
        {
            list.add(new CodecItem(codecLabels[i], codecNames[i], Objects.equals(selectedCodec, codecNames[i])));
        }

        return list;
    }

    public String getSelectedCodec()
    {
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        String selectedCodec = "";
        if (loginResultModel != null)
        {
            if (TextUtils.isEmpty(loginResultModel.getCodec()))
            {
                selectedCodec = "ilbc";
            }
            else
            {
                selectedCodec = loginResultModel.getCodec();
            }

        }

        Logger.info("getSelectCodec:%s", selectedCodec);
        return selectedCodec;
    }

    public String getSelectedCodecLabel()
    {
        int length = codecNames.length;
        String selectedCodec = getSelectedCodec();
        for (int i = 0; i < length; i++)
        {
            if (Objects.equals(codecNames[i], selectedCodec))
                return codecLabels[i];
        }

        // Reached when the stored codec is not one of the five names, or when there is no login
        // result and the selection is "".
        return "";
    }

    public boolean isMultiCallSupported()
    {
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        // Compared as a number: a value of 5 or more counts as supported, 4 or less does not.
        return loginResultModel != null && loginResultModel.getSupportMultiCall() > 4;
    }

    /**
     * True when the user picked a codec, which is then stored on the login result; the SIP stack
     * starts with it instead of its own default.
     */
    public boolean isCodecCustomized()
    {
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        return loginResultModel != null && !TextUtils.isEmpty(loginResultModel.getCodec());
    }
}
