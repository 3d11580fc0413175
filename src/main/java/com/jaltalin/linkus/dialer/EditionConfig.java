package com.jaltalin.linkus.dialer;

import android.content.Context;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.model.LoginResultModel;

public class EditionConfig {
    public static boolean isLoginAllowed(LoginResultModel login) {
        // With default on and OEM off, this reduces to LoginManager.isPSeriesModel(login).
        return !(isDefaultEdition() && !LoginManager.isPSeriesModel(login)) && !isOemEdition();
    }

    public static int getPort() {
        // The default edition gives 59111; any other edition gives 8111.
        return isDefaultEdition() ? 59111 : 8111;
    }

    public static boolean isVendorEdition() {
        return false;
    }
    public static boolean isPrivateEdition() {
        // Both flags are false, so this is false.
        return isOemEdition() || isEdition4();
    }
    public static boolean isOverseasEdition() {
        // True through isDefaultEdition.
        return isVendorEdition() || isDefaultEdition();
    }
    public static boolean isJapanEdition() {
        return false;
    }
    public static boolean isDefaultEdition() {
        return true;
    }
    public static boolean isOemBranding() {
        return isOemEdition();
    }
    public static boolean isOemEdition() {
        return false;
    }
    public static boolean isEdition4() {
        return false;
    }

    public static String getFreeTrialUrl(Context context) {
        if (isOemEdition()) {
            return "http://www.brand-partner.example/pbx-free-trial";
        }
        // OEM gets a fixed link. Otherwise the dark or normal variant of the same page is chosen
        // by the device's dark mode.
        if (DeviceUtils.isDarkMode(context)) {
            return "https://www.vendor-site.example/free-trial?utm_source=linkus_desktop&utm_medium=login&utm_campaign=linkus_release/?mode=dark&system=android";
        }else {
            return "https://www.vendor-site.example/free-trial?utm_source=linkus_desktop&utm_medium=login&utm_campaign=linkus_release/?mode=normal&system=android";

        }
    }

    public static String getTermsUrl(Context context) {
        if (isOemEdition()) {
            return "http://www.brand-partner.example/pbx-terms";
        } else if (isJapanEdition()) {
            return "https://www.service.regional-partner.example/terms";
        } else {
            if (DeviceUtils.isDarkMode(context)) {
                return "https://www.vendor-site.example/terms-of-service-linkus/?mode=dark&system=android";
            }else {
                return "https://www.vendor-site.example/terms-of-service-linkus/?mode=normal&system=android";
            }

        }
    }

    /**
     * 用于区分多个版本的 copyright
     *
     * @return copyright 字符串资源ID
     */
    public static int getCopyrightStringRes() {
        // Checked in the order OEM, default, edition 4, and the first true flag wins, so this
        // returns setting_copyright3. setting_copyright1 comes back only when all three are false.
        if (isOemEdition()) {
            return R.string.setting_copyright2;
        }
        if (isDefaultEdition()) {
            return R.string.setting_copyright3;
        }
        if (isEdition4()) {
            return R.string.setting_copyright4;
        }

        return R.string.setting_copyright1;
    }
}
