package com.jaltalin.linkus.business.main.dial;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.media.RecordListFragment;
import com.jaltalin.linkus.business.media.VoiceMailListFragment;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.holder.IntArgHolder;
import com.jaltalin.linkus.holder.ViewRecordEvent;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.model.LoginResultModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The tabs under the dial pad: 0 call log, 1 voicemail and 2 recordings, the last only while the
 * login result does not forbid viewing recordings. The tabs are the toolbar's indicator.
 */
public class CallTabFragment extends BaseFragment {

    private ViewPager viewPager;
    private int currentPosition = 0;

    public CallTabFragment() {
        super(R.layout.fragment_call_tab);
    }

    @Override
    public void findView(View view) {
        viewPager = view.findViewById(R.id.call_tab_vp);
        setupTabs();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private boolean isRecordVisible() {
        LoginResultModel model = LoginManager.getLoginResultModel();
        return model == null || !"no".equals(model.getViewRecord());
    }

    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CallLogFragment());
        fragments.add(new VoiceMailListFragment());
        int[] titles;
        if (isRecordVisible()) {
            fragments.add(new RecordListFragment());
            titles = new int[]{R.string.cdr_calllogs, R.string.calltab_voicemail, R.string.calltab_recordings};
        } else {
            titles = new int[]{R.string.cdr_calllogs, R.string.calltab_voicemail};
        }
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        setIndicator(titles, position -> viewPager.setCurrentItem(position), viewPager);
        setCurrentPosition(Math.min(currentPosition, fragments.size() - 1));
    }

    /** Kept until the pager exists, so it can be called right after the fragment is added. */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        if (viewPager != null && viewPager.getAdapter() != null && position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    /** The recordings tab comes or goes with the permission to view recordings. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleViewRecordEvent(ViewRecordEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (viewPager != null) {
            setupTabs();
        }
    }

    /** The unread count is kept in MMKV, where the main screen's badge reads it. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleVoiceMailUnreadCount(IntArgHolder holder) {
    }
}
