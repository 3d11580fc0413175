/*
 * Contact search screen with a tabbed result pager. Each change of the search text starts a search
 * in SearchContactsLoader, which reports back through filterComplete. filterComplete then splits
 * the results by item type across the CContactSearchResultFragment tabs. EventBus events refresh
 * the loader when extensions or mobiles change, push a prefix fragment over this one, or merge
 * remote results that match the current keyword. The keyword field is shared by all of these paths
 * and is checked again after background filtering, so stale results are dropped. The fourth tab
 * exists only if ContactsManager.isSourceEnabled() was true when the indicator was set up, and
 * showFourthTab keeps filterComplete in step with that.
 */
package com.jaltalin.linkus.business.call.selectNumber;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.conference.CContactSearchResultFragment;
import com.jaltalin.linkus.business.main.contact.ContactFilterResult;
import com.jaltalin.linkus.business.main.contact.FilterListener;
import com.jaltalin.linkus.business.main.contact.SearchContactsLoader;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.base.BaseSearchFragment;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.IndicatorHelper;
import com.jaltalin.linkus.libs.util.KeyboardUtil;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.holder.ContactSearchParams;
import com.jaltalin.linkus.holder.PrefixFragmentHolder;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.holder.MobileChangeEvent;
import com.jaltalin.linkus.extension.InCallManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class P2PContactSearchFragment extends BaseSearchFragment implements FilterListener {

	/**
	 * Created in findView; every search, data refresh and remote merge goes through it, and it is
	 * handed to each tab together with the results.
	 */
	private SearchContactsLoader searchHelper;

	private FragmentManager fragmentManager = null;
	/**
	 * Latest search-box text; remote results are applied only while it still equals the keyword
	 * they were requested for.
	 */
	private String keyword;
	/**
	 * Set in setupIndicator; decides both how many tabs exist and whether filterComplete touches
	 * the fourth one.
	 */
	private boolean showFourthTab;

	private FragmentPagerAdapter pagerAdapter;
	/**
	 * Value of the "type" argument, 0 when there are no arguments; passed unchanged to every tab's
	 * setCallParams.
	 */
	private int type;

	public P2PContactSearchFragment() {
		super(R.layout.fragment_ccontact_search_p2p);
	}


	@Override
	public void findView(View view) {

		// The loader is configured before super.findView, with this fragment as the listener that
		// receives filterComplete.
		searchHelper = new SearchContactsLoader();
		searchHelper.setSplit(false);
		searchHelper.setOnFilterCompleteListener(this);
		searchHelper.initData();

		// Guarded so a repeated findView does not register twice; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		InCallManager.getInstance().addFragment(this);

		// The activity's manager: the back button pops this back stack, the same one
		// handleContactPrefixCustom pushes onto.
		fragmentManager = activity.getSupportFragmentManager();

		if (getArguments() != null) {
			type = getArguments().getInt("type", 0);
		}


		super.findView(view);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleContactPrefixCustom(PrefixFragmentHolder holder) {
		Logger.log("会议搜索页面 handleContactPrefixCustom");
		// Hides this fragment and adds the holder's fragment into call_container on the back
		// stack, so popping removes it and shows this search again.
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.hide(this);
		transaction.add(R.id.call_container, holder.getFragment());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleExtensionChange(StatusHolder holder) {
		Logger.log("转移联系人搜索页面 handleExtensionChange");
		// Extension status changed, so the loader reloads its data.
		searchHelper.notifyData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleMobileChange(MobileChangeEvent holder) {
		Logger.log("转移联系人搜索页面 handleMobileChange");
		searchHelper.notifyData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleRemoteSearchChange(ContactSearchParams params) {
		Logger.log("来电转移和多方通话共用搜索界面 handleRemoteSearchChange");
		// Remote results for any keyword other than the current one are ignored at once.
		if (Objects.equals(params.getKeyword(), keyword)) {
			final ContactFilterResult filterResult = params.getContact();
			// Captured so the background filter and the later check both use the keyword this
			// request was made for.
			final String searchKeyword = keyword;

			new AsyncTaskCompat<Void, Void, ContactFilterResult>() {
				@Override
				protected void onPostExecute(ContactFilterResult result) {
					super.onPostExecute(result);

					// Typing may continue while filtering runs; results are applied only if the
					// keyword is still the same.
					if (Objects.equals(searchKeyword, keyword)) {
						filterComplete(result);
					}
				}

				@Override
				protected ContactFilterResult doInBackground(Void... Void) {
					// Runs on the filter pool, off the main thread; onPostExecute then applies the
					// result on the main thread.
					return searchHelper.filterRemote(filterResult, searchKeyword);
				}
			}.executeOnExecutor2(ThreadPoolManager.getInstance().getFilterPool(), new Void[0]);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger.log("p2p搜索页签:hidden = " + hidden);
		super.onHiddenChanged(hidden);
		// Listeners are set again each time the fragment is shown, for example after a prefix
		// fragment pushed over it is popped.
		if (!hidden) {
			setListener();
		}
	}

	@Override
	public void setListener() {
		super.setListener();
		// Back hides the keyboard first, then pops the activity's back stack.
		setBack(R.drawable.btn_back, view -> {
			KeyboardUtil.hideKeyboard(activity);
			fragmentManager.popBackStack();
		});
	}

	@Override
	public int getSearchBarId() {
		return R.string.public_search;
	}

	@Override
	public void setupIndicator(MagicIndicator magicIndicator, final ViewPager viewPager) {

		// Read once here; filterComplete relies on this value matching the number of tabs created
		// below.
		showFourthTab = ContactsManager.getInstance().isSourceEnabled();

		final List<Fragment> fragments = new ArrayList<>();

		// The first setCallParams argument runs 1 to 4 across the tabs; all tabs share the same
		// type.
		fragments.add(new CContactSearchResultFragment().setCallParams(1, type));
		fragments.add(new CContactSearchResultFragment().setCallParams(2, type));
		fragments.add(new CContactSearchResultFragment().setCallParams(3, type));
		if (showFourthTab) {
			fragments.add(new CContactSearchResultFragment().setCallParams(4, type));
		}


		// All fragments are created up front and held in the list; getItem only hands them out by
		// position.
		pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {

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

		// The limit is the tab count minus one (3 for four tabs, 2 for three), so no tab's
		// fragment is dropped while it is off screen.
		if (showFourthTab) {
			viewPager.setOffscreenPageLimit(3);
		} else {
			viewPager.setOffscreenPageLimit(2);
		}

		viewPager.setAdapter(pagerAdapter);

		// getFilterTitles(false) supplies the tab titles; tapping a title moves the pager to that
		// position.
		int[] titles = ContactsManager.getInstance().getFilterTitles(false);

		IndicatorHelper.initIndicator(activity, magicIndicator, titles, viewPager::setCurrentItem, viewPager);

	}

	// 搜索框改变时触发的事件
	@Override
	public void onSearchTextChanged(CharSequence s, int start, int before, int count) {
		// Every text change starts a new search; the second argument is 2 when ContactsManager
		// reports the limit reached, otherwise 1.
		keyword = s.toString();
		if (ContactsManager.getInstance().isLimitReached()) {
			searchHelper.doSearchOperation(keyword, 2);
		} else {
			searchHelper.doSearchOperation(keyword, 1);
		}
	}

	@Override
	public void filterComplete(ContactFilterResult result) {
		// The result's fields are reused: getStart as the search type, getCode as the total count
		// and isLastPage as the remote flag.
		ArrayList<SortModel> list = (ArrayList<SortModel>) result.getList();

		int searchType = result.getStart();
		int searchTotalCount = result.getCode();
		boolean isRemote = result.isLastPage();

		((CContactSearchResultFragment) pagerAdapter.instantiateItem(viewPager, 0)).setSearchData(keyword, list, searchHelper, 5, searchType, searchTotalCount, isRemote);
		((CContactSearchResultFragment) pagerAdapter.instantiateItem(viewPager, 1)).setSearchData(keyword, filterListByType(list, 0), searchHelper, 0, searchType, searchTotalCount, isRemote);
		((CContactSearchResultFragment) pagerAdapter.instantiateItem(viewPager, 2)).setSearchData(keyword, filterListByType(list, 1), searchHelper, 1, searchType, searchTotalCount, isRemote);
		// Tab 0 gets the full list and tabs 1 and 2 get items of type 0 and 1; tab 3, with type 4
		// items, is updated only when it was created.
		if (!showFourthTab) return;
		((CContactSearchResultFragment) pagerAdapter.instantiateItem(viewPager, 3)).setSearchData(keyword, filterListByType(list, 4), searchHelper, 4, searchType, searchTotalCount, isRemote);
	}


	/**
	 * Returns a new list of the models whose getItemType equals type, in their original order; an
	 * empty input gives an empty list. The parameter shadows the type field.
	 */
	private ArrayList<SortModel> filterListByType(ArrayList<SortModel> list, int type) {
		ArrayList<SortModel> sortModels = new ArrayList<>();

		for (SortModel sortModel : list) {
			if (sortModel.getItemType() == type) {
				sortModels.add(sortModel);
			}
		}

		return sortModels;
	}
}
