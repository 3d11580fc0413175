/*
 * Runs a contact search screen whose pager holds one result page per filter: all results, types 0
 * and 1, an optional type-4 page when the contacts source is enabled, and type 6. Typing trims the
 * text into keyword and asks the presenter for a search; the presenter reports back through
 * filterComplete, which splits the list by type and binds each page. EventBus events either
 * refresh the presenter's data or, for a remote search whose keyword still matches, filter the
 * remote result on the filter pool and bind it the same way. The page count chosen in
 * setupIndicator must match the indices filterComplete binds.
 */
package com.jaltalin.linkus.business.main.contact;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltalin.linkus.holder.ContactSearchParams;
import com.jaltalin.linkus.holder.MobileChangeEvent;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.base.BaseSearchActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.IndicatorHelper;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllContactSearchActivity extends BaseSearchActivity implements FilterListener {
    private ContactSearchPresenter presenter;

    private FragmentPagerAdapter pagerAdapter;
    private String keyword;
    /**
     * Set once in setupIndicator; it decides whether the pager has four or five pages, and so the
     * index of the last page.
     */
    private boolean hasExtraTab;

    @Override
    public void setupIndicator(MagicIndicator indicator, ViewPager pager) {
        hasExtraTab = ContactsManager.getInstance().isSourceEnabled();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ContactSearchResultFragment());
        fragments.add(new ContactSearchResultFragment());
        fragments.add(new ContactSearchResultFragment());
        if (hasExtraTab) {
            fragments.add(new ContactSearchResultFragment());
        }
        fragments.add(new ContactSearchResultFragment());

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };

        // The limit is the page count minus one, so every page stays alive next to the current one
        // and keeps the results bound to it.
        if (hasExtraTab) {
            pager.setOffscreenPageLimit(4);
        } else {
            pager.setOffscreenPageLimit(3);
        }

        pager.setAdapter(pagerAdapter);

        // The titles come from the contacts manager, so their count has to line up with the
        // fragments added above.
        int[] titleIds = ContactsManager.getInstance().getFilterTitles(true);
        IndicatorHelper.initIndicator(activity, indicator, titleIds, pager::setCurrentItem, pager);
    }

    @Override
    public void findView() {
        super.findView();

        presenter = new ContactSearchPresenter();
        presenter.setOnFilterCompleteListener(this);
        presenter.initData();

        // EventBus rejects a second registration of the same subscriber, hence the check;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder holder) {
        Logger.info("普通联系人搜索页面 ExtensionChangeEvent:%d(0,status change;1,detail change;2,photo change)", holder.getStatus());
        presenter.notifyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMobileChange(MobileChangeEvent holder) {
        Logger.info("普通联系人搜索页面 handleMobileChange");
        presenter.notifyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRemoteSearchChange(ContactSearchParams params) {
        Logger.info("普通联系人搜索页面 handleRemoteSearchChange");
        // Objects.equals treats two nulls as equal, so a remote result that arrives before any
        // text is typed still matches.
        if (Objects.equals(params.getKeyword(), keyword)) {
            ContactFilterResult result = params.getContact();
            final String searchKeyword = keyword;
            new AsyncTaskCompat<Void, Void, ContactFilterResult>() {
                @Override
                protected void onPostExecute(ContactFilterResult result) {
                    super.onPostExecute(result);

                    // The keyword may have changed while the background filter ran; a result for
                    // an older keyword is dropped instead of overwriting newer pages.
                    if (Objects.equals(searchKeyword, keyword)) {
                        filterComplete(result);
                    }
                }

                @Override
                protected ContactFilterResult doInBackground(Void... voids) {
                    return presenter.filterRemote(result, searchKeyword);
                }
            }.executeOnExecutor2(ThreadPoolManager.getInstance().getFilterPool());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AllContactSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Mode 2 is sent when the contacts manager reports its limit reached, otherwise mode 1.
     */
    private void search() {
        if (ContactsManager.getInstance().isLimitReached()) {
            presenter.doSearchOperation(keyword, 2);
        } else {
            presenter.doSearchOperation(keyword, 1);
        }
    }

    @Override
    public void filterComplete(ContactFilterResult result) {
        // The result's start, code and last-page fields are passed on as sort type, group type and
        // the Chinese flag.
        ArrayList<SortModel> items = (ArrayList<SortModel>) result.getList();
        int sortType = result.getStart();
        int groupType = result.getCode();
        boolean isChinese = result.isLastPage();

        Logger.debug("过滤后的数据大小为:" + items.size());

        // instantiateItem returns the fragment the adapter holds for that position; the first page
        // gets the full list with type 5, the others the presenter's subset for their own type.
        ContactSearchResultFragment fragment0 = (ContactSearchResultFragment)pagerAdapter.instantiateItem(viewPager, 0);
        fragment0.bindResults(keyword, items, presenter, sortType, groupType, 5, isChinese);
        List<SortModel> items1 = presenter.getFilterResultByType(items, 0);
        ContactSearchResultFragment fragment1 = (ContactSearchResultFragment)pagerAdapter.instantiateItem(viewPager, 1);
        fragment1.bindResults(keyword, items1, presenter, sortType, groupType, 0, isChinese);
        List<SortModel> items2 = presenter.getFilterResultByType(items, 1);
        ContactSearchResultFragment fragment2 = (ContactSearchResultFragment)pagerAdapter.instantiateItem(viewPager, 2);
        fragment2.bindResults(keyword, items2, presenter, sortType, groupType, 1, isChinese);
        // the optional tab only exists when hasExtraTab is set
        if (hasExtraTab) {
            List<SortModel> items3 = presenter.getFilterResultByType(items, 4);
            ContactSearchResultFragment fragment3 = (ContactSearchResultFragment)pagerAdapter.instantiateItem(viewPager, 3);
            fragment3.bindResults(keyword, items3, presenter, sortType, groupType, 4, isChinese);
        }
        List<SortModel> items4 = presenter.getFilterResultByType(items, 6);
        // The type-6 page is the last one, e.g. index 3 with no extra tab and index 4 with one.
        ContactSearchResultFragment fragment4 = (ContactSearchResultFragment)pagerAdapter.instantiateItem(viewPager, hasExtraTab ? 4 : 3);
        fragment4.bindResults(keyword, items4, presenter, sortType, groupType, 6, isChinese);
    }

    @Override
    public void onSearchTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, so typing "  ab " searches for "ab"; every change starts a new
        // search.
        keyword = s.toString().trim();
        search();
    }
}
