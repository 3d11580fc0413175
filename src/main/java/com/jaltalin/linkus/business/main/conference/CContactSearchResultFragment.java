/*
 * Shows contact search results for picking conference members or, in call mode, for placing a
 * call, and keeps the selection in SelectedMemberManager in step with taps. setConferenceParams or
 * setCallParams must run before findView, because the adapter is built from resultCode and
 * isCallMode. The search presenter pushes results in through setSearchData, and the list and its
 * state view are redrawn from those stored fields. Choosing a route prefix goes through an action
 * sheet; for routes whose custom flag is neither "0" nor "1" it goes on through
 * SettingPrefixDetailFragment, whose result comes back over EventBus. The fields number, prefix
 * and newNumber carry a pending number across these steps until addContactToConference clears
 * them.
 */
package com.jaltalin.linkus.business.main.conference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.estech.emobile.R;
import com.github.nukc.stateview.StateView;
import com.jaltalin.linkus.business.InfoContainerActivity;
import com.jaltalin.linkus.business.conference.SelectedMemberManager;
import com.jaltalin.linkus.business.main.LoadMoreView;
import com.jaltalin.linkus.business.main.contact.ContactSearchPresenter;
import com.jaltalin.linkus.business.setting.SettingPrefixDetailFragment;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.RoutePrefixManager;
import com.jaltalin.linkus.holder.ActivityResultData;
import com.jaltalin.linkus.holder.ConferenceRouteEvent;
import com.jaltalin.linkus.holder.PrefixFragmentHolder;
import com.jaltalin.linkus.holder.SelectionHolder;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.KeyboardUtil;
import com.jaltalin.linkus.libs.widget.actionsheet.ActionSheetDialog;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.RouteModel;
import com.jaltalin.linkus.model.SelectedModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ClickableViewAccessibility")
public class CContactSearchResultFragment extends BaseFragment {

    private RecyclerView resultList;
    private CContactSearchAdapter adapter;
    /**
     * resultCode tags this instance so shared EventBus events are matched only to the fragment
     * that raised them; the paging values are kept so refreshList can replay the last search
     * state.
     */
    private int resultCode, totalPages, pageIndex, resultCount, callType;
    /**
     * Set as 9 minus the conference's current member count; compared against the number of
     * selected members.
     */
    private int remainingSeats;
    private String keyword;
    /**
     * Pending number for the contact being added or called: number is the raw number, prefix the
     * chosen route prefix, and newNumber the number built by AppSdk3.getNewNumber from the two.
     * All three are cleared after each add attempt.
     */
    private String number, prefix, newNumber;
    private boolean isCallMode;
    private boolean hasMore;
    private ContactSearchPresenter contactSearchController;
    private ArrayList<SortModel> contacts;
    private SortModel selectedContact;

    public CContactSearchResultFragment() {
        super(R.layout.fragment_contact_search_result);
    }

    /**
     * Load more is on only while ContactsManager reports its limit reached, so only then are
     * further pages fetched from the presenter through its loadMore.
     */
    private void setupLoadMore() {
        if (ContactsManager.getInstance().isLimitReached()) {
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            adapter.getLoadMoreModule().setAutoLoadMore(true);
        } else {
            adapter.getLoadMoreModule().setEnableLoadMore(false);
            adapter.getLoadMoreModule().setAutoLoadMore(false);
        }
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            contactSearchController.loadMore();
        });

        // Keeps load more from firing while the results do not fill the page.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * With 3 existing members remainingSeats is 6, so the limit is hit once 6 contacts are
     * selected.
     */
    private boolean isMemberLimitReached() {
        int selectedCount = SelectedMemberManager.getInstance().getSelectedCount();
        return selectedCount >= remainingSeats;
    }

    /**
     * Uses whatever number, prefix and newNumber hold at call time; a plain tap leaves prefix and
     * newNumber null from the last clear. A conflicting contact that is already selected has its
     * prefix updated in place and is announced again; a conflicting one that is not selected is
     * refused with a duplicate toast. Every path clears the pending number.
     */
    private void addContactToConference() {
        if (SelectedMemberManager.getInstance().isConflicting(selectedContact)) {
            if (SelectedMemberManager.getInstance().isSelectedInList(selectedContact)) {
                SelectedMemberManager.getInstance().updatePrefix(selectedContact, number, prefix, newNumber);
                SelectedModel selectedModel = SelectedMemberManager.getInstance().findSelected(selectedContact);
                EventBus.getDefault().post(new SelectionHolder(0, selectedModel));
                clearPendingNumber();
            } else {
                clearPendingNumber();
                showToast(R.string.conference_contact_duplicate);
            }
        } else {
            // 无冲突，直接添加
            SelectedMemberManager.getInstance().addSelected(selectedContact, number, prefix, newNumber);
            SelectedModel selectedModel = SelectedMemberManager.getInstance().findSelected(selectedContact);
            EventBus.getDefault().post(new SelectionHolder(0, selectedModel));
            clearPendingNumber();
        }
    }

    /**
     * Registration is guarded because EventBus throws when the same subscriber is registered
     * twice.
     */
    @Override
    public void findView(View view) {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        resultList = view.findViewById(R.id.rv_data);

        // Reads isCallMode and resultCode now, so later calls to the setters do not change the
        // adapter's mode.
        adapter = new CContactSearchAdapter(isCallMode, resultCode);
        adapter.getLoadMoreModule().setLoadMoreView(new LoadMoreView());
        resultList.setLayoutManager(new LinearLayoutManager(activity));
        resultList.setAdapter(adapter);

        stateView = StateView.inject(resultList);
        setStateViewResId(R.drawable.default_page_not_found, R.string.public_search_result);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view,
                          int position) {
                // In call mode a tap dials at once with no prefix, joining the pending multiparty
                // call when one is waiting.
                selectedContact = (SortModel) adapter.getItem(position);
                if (isCallMode) {
                    number = selectedContact.getNumber();
                    if (InCallManager.getInstance().isMultipartyPending()) {
                        InCallManager.getInstance().makeMultipartyCall(number, "", "", activity);
                    } else {
                        InCallManager.getInstance().makeCallWithDialog(activity, number, "", "", callType == 0);
                    }
                } else {
                    // In conference mode a tap toggles the contact: it is removed if already
                    // selected and otherwise added, unless the seat limit is reached. Contacts
                    // with a duplicate number or one already in the call are left alone, and the
                    // list is not refreshed for them.
                    if (SelectedMemberManager.getInstance().hasDuplicateNumber(selectedContact)) {
                        showToast(R.string.conference_tip_select);
                    } else if (!SelectedMemberManager.getInstance().isInCallWithNumber(selectedContact)) {
                        if (SelectedMemberManager.getInstance().isSelectedInList(selectedContact)) {
                            SelectedMemberManager.getInstance().removeItem(selectedContact);
                            SelectedModel selectedModel = SelectedMemberManager.getInstance().findSelected(selectedContact);
                            EventBus.getDefault().post(new SelectionHolder(0, selectedModel));
                        } else {
                            if (isMemberLimitReached()) {
                                Logger.log("达到会议室成员9人限制");
                                showToast(R.string.conference_tip_reach_limit);
                                return;
                            }
                            number = selectedContact.getNumber();
                            addContactToConference();
                        }
                        refreshList();
                    }
                }
            }
        });

        // Returning false lets the list still scroll and take clicks after the keyboard is hidden.
        resultList.setOnTouchListener((view1, motionEvent) -> {
            KeyboardUtil.hideKeyboard(activity);
            return false;
        });

        setupLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRouteSelectEvent(ConferenceRouteEvent event) {
        if (resultCode == event.getResultCode()) {
            int position = event.getPosition();
            selectedContact = adapter.getItem(position);
            number = selectedContact.getNumber();
            List<RouteModel> prefixList = RoutePrefixManager.getInstance().getRouteList(activity);
            if (CollectionUtils.isNotEmpty(prefixList)) {
                showPrefixDialog(prefixList);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgentEvent(ActivityResultData event) {
        int requestCode = event.getRequestCode();
        int resultCode = event.getResultCode();
        Intent data = event.getData();

        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            int from = data.getIntExtra("from_conference", 0);
            int anchor = data.getIntExtra("from_conference_result", -1);
            if (from == 5 && anchor == this.resultCode) {
                prefix = data.getStringExtra("number");
                newNumber = AppSdk3.getNewNumber(number, prefix);
                addContactToConference();
                refreshList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void clearPendingNumber() {
        number = null;
        prefix = null;
        newNumber = null;
    }

    /**
     * Reapplies the stored contacts and paging values, so it shows selection changes without a new
     * search.
     */
    void refreshList() {
        if (adapter != null) {
            adapter.setData(contacts);
            adapter.notifyDataSetChanged();
            updateStateView(totalPages, pageIndex, resultCount, hasMore);
        }
    }

    /**
     * Chooses among load-more states from resultCount and totalPages; footers are removed first so
     * repeated calls never stack them. Both zero means a paged search succeeded: data or empty
     * view, then load more ends when hasMore is true and is enabled otherwise. Only totalPages
     * nonzero means a first partial answer, shown with a fixed loading footer added once. Only
     * resultCount nonzero means the online search failed. Both nonzero only logs.
     */
    private void switchPSeriesStateView(int size, int totalPages, int resultCount, boolean hasMore) {
        adapter.removeAllFooterView();
        if (resultCount == 0 && totalPages == 0) {
            showDataOrEmptyState(size);

            if (hasMore) {
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                adapter.getLoadMoreModule().setEnableLoadMore(true);
            }
            Logger.logf("switchPSeriesStateView 分次搜索成功", new Object[0]);
        } else if (resultCount == 0 && totalPages != 0) {
            Logger.logf("switchPSeriesStateView 分次搜索,第一次返回结果", new Object[0]);
            adapter.getLoadMoreModule().setEnableLoadMore(false);
            showDataView();
            // The footer is added only when no load is running and none is attached, so the footer
            // view appears at most once.
            if (!adapter.getLoadMoreModule().isLoading() && adapter.getFooterLayoutCount() == 0) {
                View footerView = inflater.inflate(R.layout.custom_view_load_more, resultList, false);
                adapter.addFooterView(footerView);
            }
        } else if (resultCount != 0 && totalPages == 0) {
            Logger.logf("switchPSeriesStateView 在线搜索失败", new Object[0]);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            // With nothing shown yet the whole page becomes a retry view; search mode 2 is used
            // when ContactsManager reports its limit reached and mode 1 otherwise. With rows
            // already shown, only the page load fails and a toast appears.
            if (size == 0) {
                setReTryStateView(R.drawable.default_page_error, R.string.contacts_data_error,
                        R.string.public_reload, R.drawable.selector_button_blue,
                        view -> {
                            showLoadingView();
                            if (ContactsManager.getInstance().isLimitReached()) {
                                contactSearchController.doSearchOperation(keyword, 2);
                            } else {
                                contactSearchController.doSearchOperation(keyword, 1);
                            }
                        });
            } else {
                adapter.getLoadMoreModule().loadMoreFail();
                showToast(R.string.contacts_data_error);
            }
        } else {
            Logger.logf("switchPSeriesStateView 暂时不存在这种情况", new Object[0]);
        }
    }

    /**
     * The empty view appears only for a non-empty keyword; an empty keyword with no results shows
     * the blank data view instead.
     */
    private void showDataOrEmptyState(int size) {
        if (size <= 0 && !TextUtils.isEmpty(keyword)) {
            // Touching the empty view also closes the keyboard, like the list's own touch
            // listener.
            stateView.showEmpty().setOnTouchListener((view, event) -> {
                closeKeyboard();
                return false;
            });
        } else {
            showDataView();
        }
    }

    /**
     * Turns the fragment into conference mode; returns this so it can be chained at creation.
     */
    CContactSearchResultFragment setConferenceParams(int resultCode, ConferenceModel conferenceModel) {
        this.resultCode = resultCode;
        this.remainingSeats = 9 - conferenceModel.getMemberList().size();
        return this;
    }

    /**
     * Turns on call mode; callType 0 is passed on to makeCallWithDialog as true.
     */
    public CContactSearchResultFragment setCallParams(int resultCode, int callType) {
        this.resultCode = resultCode;
        this.isCallMode = true;
        this.callType = callType;
        return this;
    }

    /**
     * Before findView has built the adapter the values are only stored, and refreshList applies
     * them later. Once the adapter exists, the list and state view are updated at once.
     */
    public void setSearchData(String keyword, ArrayList<SortModel> data,
                              ContactSearchPresenter contactSearchController,
                              int totalPages, int pageIndex, int resultCount, boolean hasMore) {
        this.keyword = keyword;
        this.contacts = data;
        this.contactSearchController = contactSearchController;
        this.totalPages = totalPages;
        this.pageIndex = pageIndex;
        this.resultCount = resultCount;
        this.hasMore = hasMore;
        if (adapter != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            updateStateView(totalPages, pageIndex, resultCount, hasMore);
        }
    }

    /**
     * Lists every route with a check mark on the current one, read from the contact's existing
     * selection. The first and last items join name and prefix directly; the others put ": "
     * between them.
     */
    private void showPrefixDialog(List<RouteModel> prefixs) {
        final ActionSheetDialog sheetDialog = new ActionSheetDialog(activity);
        sheetDialog.build();
        sheetDialog.setCancelable(true);
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.setTitle(R.string.call_prefix);
        int length = prefixs.size();
        SelectedModel curModel = SelectedMemberManager.getInstance().findSelected(selectedContact);
        String currentPrefix = curModel.getPrefix();

        // route and key are new locals in each pass, so each item's listener keeps its own route.
        for (int i = 0; i < length; i++) {
            RouteModel route = prefixs.get(i);
            int logo = 0;
            String itemStr;
            String key = route.getPrefix();
            String name = route.getName();
            if (i == 0 || i == length - 1) {
                itemStr = name + key;
            } else {
                itemStr = name + ": " + key;
            }
            // Without a current prefix, only a custom route with the same prefix is marked
            boolean isSelected = TextUtils.isEmpty(currentPrefix)
                    ? route.getCustom().equals("1") && route.getPrefix().equals(currentPrefix)
                    : Objects.equals(currentPrefix, key);
            if (isSelected) {
                logo = R.drawable.complete;
            }

            sheetDialog.addItem(itemStr, ActionSheetDialog.SheetColor.Blue, logo, new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The seat check runs on every pick in conference mode, including a prefix
                    // change for a contact already selected.
                    if (!isCallMode && isMemberLimitReached()) {
                        Logger.logf("达到会议室成员9人限制");
                        showToast(R.string.conference_tip_reach_limit);
                        return;
                    }
                    // Custom flags "0" and "1" use the route's prefix as is; the number is rebuilt
                    // and then either dialled or added to the conference.
                    if ("0".equals(route.getCustom()) || "1".equals(route.getCustom())) {
                        prefix = key;
                        newNumber = AppSdk3.getNewNumber(number, key);
                        if (isCallMode) {
                            if (InCallManager.getInstance().isMultipartyPending()) {
                                InCallManager.getInstance().makeMultipartyCall(number, route.getName(), prefix, activity);
                            } else {
                                InCallManager.getInstance().makeCallWithDialog(activity, number, prefix, route.getName(), callType == 0);
                            }
                        } else {
                            addContactToConference();
                            refreshList();
                        }
                    } else {
                        // Any other custom flag needs SettingPrefixDetailFragment to finish the
                        // prefix. In call mode the screen is posted for the host to show and no
                        // result returns here. In conference mode the bundle carries
                        // "from_conference" 5 and resultCode, which onAgentEvent checks to finish
                        // the add.
                        if (isCallMode) {
                            Bundle bundle = new Bundle();
                            bundle.putString("number", number);
                            // The "from" value differs depending on whether a party is being added
                            // to the call; "type" is set only for a transfer.
                            if (InCallManager.getInstance().isMultipartyPending()) {
                                bundle.putInt("from", 6);
                            } else {
                                bundle.putInt("from", 2);
                                bundle.putBoolean("type", true);
                            }
                            SettingPrefixDetailFragment fragment = new SettingPrefixDetailFragment();
                            fragment.setArguments(bundle);
                            EventBus.getDefault().post(new PrefixFragmentHolder(fragment));
                        } else {
                            // An InfoContainerActivity host opens the screen directly; other hosts
                            // get the fragment over EventBus.
                            if (activity instanceof InfoContainerActivity) {
                                Bundle bundle = new Bundle();
                                bundle.putString("number", number);
                                bundle.putInt("from", 3);
                                bundle.putInt("from_conference", 5);
                                bundle.putInt("from_conference_result", resultCode);
                                SettingPrefixDetailFragment.start(activity, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("number", number);
                                bundle.putInt("from", 3);
                                bundle.putInt("from_conference", 5);
                                bundle.putInt("from_conference_result", resultCode);
                                SettingPrefixDetailFragment fragment = new SettingPrefixDetailFragment();
                                fragment.setArguments(bundle);
                                EventBus.getDefault().post(new PrefixFragmentHolder(fragment));
                            }
                        }
                    }
                }
            });
        }
        sheetDialog.show();
    }

    /**
     * The paged states are used only when the source is enabled, the ContactsManager limit is
     * reached and totalPages is neither 0 nor 1; in every other case the plain data or empty view
     * is chosen. Note that pageIndex is passed in the totalPages slot of switchPSeriesStateView.
     */
    private void updateStateView(int totalPages, int pageIndex, int resultCount, boolean hasMore) {
        int size = adapter.getData().size();
        if (ContactsManager.getInstance().isSourceEnabled() && ContactsManager.getInstance().isLimitReached() && totalPages != 0 && totalPages != 1) {
            switchPSeriesStateView(size, pageIndex, resultCount, hasMore);
        } else {
            showDataOrEmptyState(size);
        }
    }
}
