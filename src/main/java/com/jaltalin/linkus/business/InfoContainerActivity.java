/*
 * Hosts one detail fragment chosen by the "type" extra, passing the "data" Bundle extra to it as
 * arguments and placing it in info_container through switchContent. The back key is first
 * forwarded to the hosted fragment when it is a ConferenceContactNewFragment, then handled as
 * usual.
 */
package com.jaltalin.linkus.business;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.conference.ConferenceContactNewFragment;
import com.jaltalin.linkus.business.main.contact.ContactDetailFragment;
import com.jaltalin.linkus.business.main.contact.ExtensionDetailFragment;
import com.jaltalin.linkus.business.main.contact.MobileDetailFragment;
import com.jaltalin.linkus.business.setting.SettingPrefixDetailFragment;
import com.jaltalin.linkus.libs.base.ToolBarActivity;

//信息容器
public class InfoContainerActivity extends ToolBarActivity {

    public InfoContainerActivity() {
        super(R.layout.activity_info_container, false);
    }

    @Override public void beforeSetView() {
    }

    @Override public void findView() {
        // Codes 9 to 13 each pick one fragment: 9 contact detail, 10 extension detail, 11 mobile
        // detail, 12 new conference contact and 13 prefix setting detail. The default -1 and any
        // other value add nothing, leaving the container empty.
        int type = getIntent().getIntExtra("type", -1);
        Bundle bundle = getIntent().getBundleExtra("data");
        if (type == 10) {
            ExtensionDetailFragment extensionDetailFragment = new ExtensionDetailFragment();
            extensionDetailFragment.setArguments(bundle);
            extensionDetailFragment.setContainerId(R.id.info_container);
            switchContent(extensionDetailFragment);
        } else if (type == 11) {
            MobileDetailFragment mobileDetailFragment = new MobileDetailFragment();
            mobileDetailFragment.setArguments(bundle);
            mobileDetailFragment.setContainerId(R.id.info_container);
            switchContent(mobileDetailFragment);
        } else if (type == 13) {
            SettingPrefixDetailFragment settingPrefixDetailFragment = new SettingPrefixDetailFragment();
            settingPrefixDetailFragment.setArguments(bundle);
            settingPrefixDetailFragment.setContainerId(R.id.info_container);
            switchContent(settingPrefixDetailFragment);
        } else if (type == 12) {
            ConferenceContactNewFragment contactNewFragment = new ConferenceContactNewFragment();
            contactNewFragment.setArguments(bundle);
            contactNewFragment.setContainerId(R.id.info_container);
            switchContent(contactNewFragment);
        } else if (type == 9) {
            ContactDetailFragment addressBookDetailFragment = new ContactDetailFragment();
            addressBookDetailFragment.setArguments(bundle);
            addressBookDetailFragment.setContainerId(R.id.info_container);
            switchContent(addressBookDetailFragment);
        }
    }

    /**
     * Only a ConferenceContactNewFragment found in info_container gets the back notification; any
     * other fragment is not told.
     */
    private void notifyFragmentOnBack() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.info_container);
        if (currentFragment instanceof ConferenceContactNewFragment) {
            ((ConferenceContactNewFragment) currentFragment).onBackPressed();
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment is told first, and the key is still passed to the base handling
            // afterwards, so the notification does not stop the normal back behaviour.
            notifyFragmentOnBack();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
