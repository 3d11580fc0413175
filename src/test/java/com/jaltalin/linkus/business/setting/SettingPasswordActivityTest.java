/*
 * Builds the password page the way the forced change after login code 409 opens it. A
 * LoginResultModel carrying the server type and the strong-password flag goes into the intent.
 * submit types both fields, presses complete, runs the main looper and returns the tip dialog's
 * message. Each expected tip is a resource string formatted with the shortest allowed length, 10
 * or 6. A sticky ValueHolder is posted on the EventBus before the first page opens.
 */
package com.jaltalin.linkus.business.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.holder.ValueHolder;
import com.jaltalin.linkus.model.LoginResultModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The checks the password page makes before it asks the PBX: the shortest password by server type
 * and the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPasswordActivityTest {

    /** The page as the forced change after login code 409 opens it. */
    private static SettingPasswordActivity forced(String serverType, String strongPwd) {
        // Only the server type and the strong-password flag are set on the model. The page reads
        // the model from the "data" extra.
        LoginResultModel model = new LoginResultModel();
        model.setServerType(serverType);
        model.setStrongPwd(strongPwd);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPasswordActivity.class)
                .putExtra("from", 409).putExtra("data", model);
        return Robolectric.buildActivity(SettingPasswordActivity.class, intent).setup().get();
    }

    /** Types the new password twice, presses complete and returns the tip shown. */
    private static String submit(SettingPasswordActivity page, String fresh, String confirm) {
        ((EditText) page.findViewById(R.id.setting_new_password_et)).setText(fresh);
        ((EditText) page.findViewById(R.id.setting_confirm_password_et)).setText(confirm);
        // The click's work is posted to the main looper. Idling it makes the tip dialog exist
        // before it is read.
        page.findViewById(R.id.btn_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        return ((TextView) tip.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newPasswordNeedsTheLengthOfTheServerTypeAndAMatchingConfirmation() {
        // A weak-password notice from the PBX before the page opens outranks the login result.
        EventBus.getDefault().postSticky(new ValueHolder("yes"));
        // With the sticky "yes" notice, an s_series server without a strong-password flag is still
        // held to 10.
        SettingPasswordActivity noticed = forced("s_series", "no");
        // "Abc#1234" has 8 characters, which is under 10, so the length tip is shown.
        assertEquals(noticed.getString(R.string.setting_password_limit1, 10), submit(noticed, "Abc#1234", "Abc#1234"));

        SettingPasswordActivity pSeries = forced("p_series", "no");
        // A p_series server needs 10 characters even with the flag "no".
        assertEquals(pSeries.getString(R.string.setting_password_limit1, 10), submit(pSeries, "Abc#1234", "Abc#1234"));
        // The 12-character password passes the length check, so the differing last digit of the
        // confirmation gives the confirm tip.
        assertEquals(pSeries.getString(R.string.setting_password_confirm), submit(pSeries, "Abcdef#12345", "Abcdef#12346"));

        // The flag "yes" on s_series raises the minimum to 10.
        SettingPasswordActivity strong = forced("s_series", "yes");
        assertEquals(strong.getString(R.string.setting_password_limit1, 10), submit(strong, "Abc#1234", "Abc#1234"));

        SettingPasswordActivity plain = forced("s_series", "no");
        // The expected 6 shows that the earlier sticky notice no longer applies to this new page.
        // "ab12" has 4 characters, which is under 6.
        assertEquals(plain.getString(R.string.setting_password_limit1, 6), submit(plain, "ab12", "ab12"));
    }
}
