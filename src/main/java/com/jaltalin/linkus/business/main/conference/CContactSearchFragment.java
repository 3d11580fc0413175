/*
 * Lets the user search contacts and pick members to add to an existing conference. findView builds
 * the search controller, registers with EventBus and reads the conference from the arguments;
 * setupIndicator builds three or four result pages. Each typed keyword goes to the controller,
 * whose results reach filterComplete either directly or, for remote lookups, through an EventBus
 * event filtered on a background pool. Picked members live in the shared SelectedMemberManager
 * singleton, and refreshSelection redraws the avatar strip and confirm button from it after every
 * change.
 */
package com.jaltalin.linkus.business.main.conference;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.call.CallContainerActivity;
import com.jaltalin.linkus.business.conference.CBottomAvatarAdapter;
import com.jaltalin.linkus.business.conference.SelectedMemberManager;
import com.jaltalin.linkus.business.main.contact.ContactFilterResult;
import com.jaltalin.linkus.business.main.contact.FilterListener;
import com.jaltalin.linkus.dialer.KeyboardResizeHelper;
import com.jaltalin.linkus.holder.ContactSearchParams;
import com.jaltalin.linkus.holder.MobileChangeEvent;
import com.jaltalin.linkus.holder.PrefixFragmentHolder;
import com.jaltalin.linkus.holder.SelectionHolder;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.base.BaseSearchFragment;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.IndicatorHelper;
import com.jaltalin.linkus.libs.util.KeyboardUtil;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.HorizontalRecyclerView;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.SelectedModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Contact search page used to pick conference members.
 */
public class CContactSearchFragment extends BaseSearchFragment implements FilterListener {

    private ConferenceModel conferenceModel;
    private HorizontalRecyclerView avatarRecyclerView;
    private CBottomAvatarAdapter avatarAdapter;
    private Button confirmButton;
    /**
     * Free member slots in the conference, shown as the denominator in the confirm button text; it
     * stays 0 when no arguments were passed.
     */
    private int totalSelectedCount;
    private FragmentManager fragmentManager = null;
    private ConferenceContactSearch searchController;
    /**
     * Last trimmed search text; remote results computed for any other keyword are discarded.
     */
    private String keyword;
    /**
     * Set in setupIndicator; filterComplete reads it so it never asks the pager for a fourth page
     * that does not exist.
     */
    private boolean hasExternalTab;
    private FragmentPagerAdapter pagerAdapter;

    public CContactSearchFragment() {
        super(R.layout.fragment_ccontact_search_team);
    }

    /**
     * A page opened by handleContactPrefixCustom hides this fragment, so listeners are set again
     * each time it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.info("会议搜索页签:hidden = " + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setListener();
        }
    }

    /**
     * Redraws from the manager's current list and scrolls to the newest avatar. With 2 members
     * picked and 5 free slots, the button reads the ok label followed by "(2/5)". The button stays
     * disabled while nothing is picked.
     */
    private void refreshSelection() {
        avatarAdapter.setList(SelectedMemberManager.getInstance().getSelectedList());
        avatarAdapter.notifyDataSetChanged();
        avatarRecyclerView.scrollToPosition(avatarAdapter.getItemCount() - 1);
        int selectedCount = SelectedMemberManager.getInstance().getSelectedCount();
        String confirmText = getString(R.string.public_ok) + "(" + selectedCount + "/" + totalSelectedCount + ")";
        confirmButton.setText(confirmText);
        confirmButton.setEnabled(selectedCount != 0);
    }

    /**
     * refreshSelection needs both confirmButton and totalSelectedCount, so it runs only after both
     * are set, and super.findView runs last.
     */
    @Override
    public void findView( View view) {
        searchController = new ConferenceContactSearch();
        searchController.initData();
        searchController.setOnFilterCompleteListener(this);
        if (activity instanceof CallContainerActivity) {
            KeyboardResizeHelper.attach((FragmentActivity) activity);
        }
        // The guard avoids EventBus's error when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        fragmentManager = activity.getSupportFragmentManager();
        Bundle bundle = getArguments();
        // Without arguments conferenceModel stays null, so the slot count stays 0.
        if (bundle != null) {
            conferenceModel = (ConferenceModel) bundle.getSerializable("data");
            // slots left: at most 9 members minus those already in the conference
            totalSelectedCount = conferenceModel != null ? 9 - conferenceModel.getMemberList().size() : 0;
        }
        avatarRecyclerView = (HorizontalRecyclerView) view.findViewById(R.id.rv_avatar);
        avatarAdapter = new CBottomAvatarAdapter(SelectedMemberManager.getInstance().getSelectedList());
        avatarRecyclerView.setAdapter(avatarAdapter);
        confirmButton = (Button) view.findViewById(R.id.btn_ok);
        refreshSelection();
        super.findView(view);
    }

    /**
     * Only position 0 triggers a redraw; this fragment itself posts positions 1 and 2, so its own
     * posts are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConferenceContactChange(SelectionHolder selectionHolder) {
        if (selectionHolder.getPosition() == 0) {
            refreshSelection();
        }
    }

    /**
     * Opens the carried fragment inside call_container on top of this one, hiding this page and
     * recording the change on the back stack so that back restores it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleContactPrefixCustom(PrefixFragmentHolder customEvent) {
        Logger.info("会议搜索页面 handleContactPrefixCustom");
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.hide(this);
        transaction.add(R.id.call_container, customEvent.getFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Status changes make the controller refresh its data and then update the selection view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder extensionEvent) {
        Logger.info("会议搜索页面 handleExtensionChange");
        searchController.notifyData();
        refreshSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMobileChange(MobileChangeEvent mobileEvent) {
        Logger.info("会议搜索页面 handleMobileChange");
        searchController.notifyData();
        refreshSelection();
    }

    /**
     * Remote results apply only when they match the current keyword. Filtering runs on the filter
     * pool, and the captured keyword is checked again in onPostExecute. Results computed for "an"
     * are dropped if the text has since become "ann".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRemoteSearchChange(ContactSearchParams remoteSearchEvent) {
        Logger.info("会议室搜索页面 handleRemoteSearchChange");
        if (Objects.equals(remoteSearchEvent.getKeyword(), keyword)) {
            ContactFilterResult filterResult = remoteSearchEvent.getContact();
            final String searchKeyword = keyword;
            AsyncTaskCompat<Void, Void, ContactFilterResult> asyncTaskCompat = new AsyncTaskCompat<Void, Void, ContactFilterResult>() {
                @Override
                protected ContactFilterResult doInBackground(Void... voids) {
                    searchController.filterRemote(filterResult, searchKeyword);
                    return filterResult;
                }

                @Override
                protected void onPostExecute(ContactFilterResult result) {
                    super.onPostExecute(result);
                    if (Objects.equals(searchKeyword, keyword)) {
                        filterComplete(result);
                    }
                }
            };
            asyncTaskCompat.executeOnExecutor2(ThreadPoolManager.getInstance().getFilterPool());
        }
    }

    /**
     * Page 0 gets the full list tagged with type 5. Pages 1, 2 and 3 get only the items of types
     * 0, 1 and 4, each tagged with its own type. instantiateItem returns the fragment the pager
     * already holds for that page, so the data reaches the live pages. Paging values are passed to
     * every page unchanged.
     */
    @Override
    public void filterComplete(ContactFilterResult result) {
        ArrayList<SortModel> sortModelList = (ArrayList<SortModel>) result.getList();
        int totalPages = result.getStart();
        int currentPage = result.getCode();
        boolean hasMore = result.isLastPage();
        ((CContactSearchResultFragment) pagerAdapter.instantiateItem(viewPager, 0)).setSearchData(keyword, sortModelList, searchController, 5, totalPages, currentPage, hasMore);
        ((CContactSearchResultFragment) pagerAdapter.instantiateItem(viewPager, 1)).setSearchData(keyword, filterByType(sortModelList, 0), searchController, 0, totalPages, currentPage, hasMore);
        ((CContactSearchResultFragment) pagerAdapter.instantiateItem(viewPager, 2)).setSearchData(keyword, filterByType(sortModelList, 1), searchController, 1, totalPages, currentPage, hasMore);
        if (!hasExternalTab) return;
        ((CContactSearchResultFragment) pagerAdapter.instantiateItem(viewPager, 3)).setSearchData(keyword, filterByType(sortModelList, 4), searchController, 4, totalPages, currentPage, hasMore);
    }

    /**
     * Unregistering here pairs with the registration in findView, so events stop reaching a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This can run more than once because onHiddenChanged calls it; each setter replaces the
     * previous listener rather than adding another.
     */
    @Override
    public void setListener() {
        setBack(R.drawable.btn_back, v -> {
            KeyboardUtil.hideKeyboard(activity);
            fragmentManager.popBackStack();
        });
        // Position 2 with no model announces that the selection is confirmed; the page then
        // closes.
        confirmButton.setOnClickListener(v -> {
            EventBus.getDefault().post(new SelectionHolder(2, null));
            activity.getSupportFragmentManager().popBackStack();

        });
        // Tapping an avatar deselects that member. The member is removed from the manager, the
        // strip and count are redrawn, and a position 1 event carries the model to other
        // listeners. Every result page then refreshes its list to reflect the removal.
        avatarAdapter.setOnItemClickListener((adapter, view, position) -> {
            SelectedModel selectedModel = (SelectedModel) adapter.getItem(position);
            if (selectedModel != null) {
                SelectedMemberManager.getInstance().removeSelected(selectedModel);
                adapter.notifyItemRemoved(position);
                refreshSelection();
                EventBus.getDefault().post(new SelectionHolder(1, selectedModel));
                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    ((CContactSearchResultFragment) pagerAdapter.getItem(index)).refreshList();
                }
            }
        });
        super.setListener();
    }

    @Override
    public void setupIndicator(MagicIndicator magicIndicator, ViewPager viewPager) {
        hasExternalTab = ContactsManager.getInstance().isSourceEnabled();
        List<Fragment> fragmentList = new ArrayList<>();
        // Pages are created with parameters 1 to 4, and the fourth only when the contact source is
        // enabled, matching hasExternalTab.
        fragmentList.add(new CContactSearchResultFragment().setConferenceParams(1, conferenceModel));
        fragmentList.add(new CContactSearchResultFragment().setConferenceParams(2, conferenceModel));
        fragmentList.add(new CContactSearchResultFragment().setConferenceParams(3, conferenceModel));
        if (hasExternalTab)
            fragmentList.add(new CContactSearchResultFragment().setConferenceParams(4, conferenceModel));
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        };
        // The offscreen limit is the page count minus one (3 pages give 2, 4 pages give 3), so
        // every page stays alive and filterComplete can reach each one.
        if (hasExternalTab) {
            viewPager.setOffscreenPageLimit(3);
        } else {
            viewPager.setOffscreenPageLimit(2);
        }
        int[] filterTitles = ContactsManager.getInstance().getFilterTitles(false);
        viewPager.setAdapter(pagerAdapter);
        // Tapping an indicator title switches the pager to that page.
        IndicatorHelper.initIndicator(activity, magicIndicator, filterTitles, viewPager::setCurrentItem, viewPager);
    }

    @Override
    public int getSearchBarId() {
        return R.string.call_transfer_search;
    }

    @Override
    public void onSearchTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text, or text that isDialable rejects, goes to the contact search: mode 2 is used
        // once ContactsManager reports its limit reached, and mode 1 otherwise. Dialable text goes
        // to searchExternalNumber instead.
        keyword = s.toString().trim();
        if (TextUtils.isEmpty(this.keyword) || !RegexValidator.isDialable(this.keyword)) {
            Logger.info("会议室搜索联系人!" + keyword);
            if (ContactsManager.getInstance().isLimitReached()) {
                searchController.doSearchOperation(keyword, 2);
            } else {
                searchController.doSearchOperation(keyword, 1);
            }
        } else {
            Logger.info("会议室搜索联系人 外部!" + keyword);
            searchController.searchExternalNumber(keyword);
        }
    }

    /**
     * Builds a new list of the items whose type equals the given one, keeping their order; the
     * source list is untouched, and an input with no matches gives an empty list.
     */
    private ArrayList<SortModel> filterByType(ArrayList<SortModel> list, int type) {
        ArrayList<SortModel> result = new ArrayList<>();
        for (SortModel item : list) {
            if (item.getItemType() == type) {
                result.add(item);
            }
        }
        return result;
    }
}
