/*
 * Shows a two-page swipe view for a ChannelState. launch puts the state in the intent. findView
 * sets a tab indicator with the info and network titles, then gives the pager one
 * NFCReadListFragment of each type, both built from the same state. The indicator and the pager
 * stay in step because both work by page index.
 */
package com.jaltalin.linkus.business.nfc;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.nfc.ChannelState;

import java.util.ArrayList;
import java.util.List;

public class NFCReadPageActivity extends ToolBarActivity {

    public NFCReadPageActivity() {
        super(R.layout.activity_nfc_read_page);
    }

    public static void launch(Context context, ChannelState config) {
        Intent intent = new Intent(context, NFCReadPageActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", config);
        context.startActivity(intent);
    }

    @Override
    public void findView() {
        int[] res = new int[2];
        res[0] = R.string.nfc_page_information;
        res[1] = R.string.nfc_page_network;

        ViewPager viewPager = findViewById(R.id.viewPager);
        setIndicator(res, viewPager::setCurrentItem, viewPager);

        final List<Fragment> list = new ArrayList<>();
        ChannelState data = (ChannelState) getIntent().getSerializableExtra("data");
        // With no state, the indicator is still set up but the pager gets no adapter, so no pages
        // appear.
        if (data == null) {
            return;
        }
        list.add(NFCReadListFragment.newInstance(NFCReadListFragment.typeInfo, data));
        list.add(NFCReadListFragment.newInstance(NFCReadListFragment.typeNetwork, data));

        // Both fragments are created up front and returned by position: page 0 is info and page 1
        // is network, matching the order of res.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            @NonNull
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                // Fixed at two to match the two fragments in list and the two titles.
                return 2;
            }
        };

        viewPager.setAdapter(adapter);

    }
}
