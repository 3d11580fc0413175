/*
 * Shows the call log grouped into rows, with a popup that switches between all calls and missed
 * calls, for picking a number during a call. findView registers the fragment with InCallManager,
 * reads the "type" argument, binds the views and builds both group lists once from CallLogManager.
 * It then attaches an adapter that starts without a list. onResume hands the adapter whichever
 * list tabType selects. A popup choice updates selectedFilter, the header text and tabType, then
 * swaps the list. onDetach unregisters the fragment by its simple class name.
 */
package com.jaltalin.linkus.business.call.selectNumber;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.estech.emobile.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.StatusBarHelper;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.CallLogModel;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.widget.popup.group.GroupPopupView;
import com.jaltalin.linkus.widget.popup.group.GroupItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class InCallHistoryFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private InCallHistoryAdapter adapter;
    private LinearLayout switchLayout;
    private TextView headerText;
    private int callType;
    /**
     * Labels resolved from the application context when the fragment is built; they serve both as
     * popup rows and as the value compared when a row is picked.
     */
    private String allOption = App.getInstance().getAppContext().getString(R.string.voicemail_all);
    private String missedOption = App.getInstance().getAppContext().getString(R.string.cdr_miss);
    private String selectedFilter;
    /**
     * 1 selects the all-calls list and 2 the missed-calls list; onResume and the popup callback
     * both read it.
     */
    public int tabType = 1;
    /**
     * The assignment inside the call starts selectedFilter at allOption, which matches the
     * starting tabType of 1; allOption is declared above, so it is already set here.
     */
    private List<String> filterOptions = Arrays.asList(selectedFilter = allOption, missedOption);
    private ArrayList<SortModel> allCallGroups = new ArrayList<>();
    private ArrayList<SortModel> missedCallGroups = new ArrayList<>();

    public InCallHistoryFragment() {
        super(R.layout.fragment_incall_history);
    }

    /**
     * Builds the popup rows in filterOptions order, marking only the row whose label equals
     * selectedFilter; Objects.equals also copes with a null selection.
     */
    private List<GroupItem> buildFilterItems() {
        List<GroupItem> items = new ArrayList<>();
        for (String option : filterOptions) {
            if (Objects.equals(option, selectedFilter)) {
                items.add(new GroupItem(option, true));
            } else {
                items.add(new GroupItem(option, false));
            }
        }
        return items;
    }

    /**
     * Clears and refills the two list instances the adapter may already hold, so the adapter's
     * reference stays valid across reloads.
     */
    private void loadCallGroups() {
        allCallGroups.clear();
        missedCallGroups.clear();
        // Both grouping passes read this one copied list; the first pass passes false and fills
        // the all-calls list, the second passes true and fills the missed-calls list.
        ArrayList<CallLogModel> callLogList = new ArrayList<>(CallLogManager.getInstance().getCallLogList());
        ArrayList<ArrayList<CallLogModel>> resultList = CallLogManager.getInstance().groupCallLogs(callLogList, false);
        ArrayList<ArrayList<CallLogModel>> missedCallLog = CallLogManager.getInstance().groupCallLogs(callLogList, true);
        int allSize = resultList.size();
        int missedSize = missedCallLog.size();
        if (allSize > 0) {
            for (ArrayList<CallLogModel> resultModel : resultList) {
                SortModel sortModel = new SortModel();
                // Name, pinyin, sort letters and number all come from the group's first entry, so
                // every group must hold at least one entry; the whole group is kept as the row's
                // object.
                sortModel.setName(resultModel.get(0).getName());
                sortModel.setPinyinModel(resultModel.get(0).getSortModel().getPinyinModel());
                sortModel.setSortLetters(resultModel.get(0).getSortModel().getSortLetters());
                sortModel.setNumber(resultModel.get(0).getNumber());
                sortModel.setObject(resultModel);
                allCallGroups.add(sortModel);
            }
            // The size check keeps this from reading index -1 on an empty result; with 3 groups,
            // index 2 is the one flagged as last.
            allCallGroups.get(allSize - 1).setLast(true);
        }
        if (missedSize > 0) {
            for (ArrayList<CallLogModel> resultModel : missedCallLog) {
                SortModel sortModel = new SortModel();
                sortModel.setName(resultModel.get(0).getName());
                sortModel.setPinyinModel(resultModel.get(0).getSortModel().getPinyinModel());
                sortModel.setSortLetters(resultModel.get(0).getSortModel().getSortLetters());
                sortModel.setNumber(resultModel.get(0).getNumber());
                sortModel.setObject(resultModel);
                missedCallGroups.add(sortModel);
            }
            missedCallGroups.get(missedSize - 1).setLast(true);
        }
    }

    /**
     * A new popup is built on each click and destroyed on dismiss; filterItems is captured so the
     * chosen index maps to the rows that were shown.
     */
    private void setupFilterClick() {
        switchLayout.setOnClickListener(sv -> {
            List<GroupItem> filterItems = buildFilterItems();
            XPopup.Builder popupBuilder = new XPopup.Builder(sv.getContext());
            popupBuilder.hasShadowBg(Boolean.valueOf(false));
            popupBuilder.enableDrag(true);
            popupBuilder.isDestroyOnDismiss(true);
            BasePopupView popupView = new GroupPopupView(sv.getContext(), filterItems, false, index -> {
                selectedFilter = filterItems.get(index).getName();
                headerText.setText(selectedFilter);
                // Any choice other than the all-calls label is treated as the missed-calls filter.
                if (Objects.equals(allOption, selectedFilter)) {
                    tabType = 1;
                    showAllCalls();
                } else {
                    tabType = 2;
                    showMissedCalls();
                }
            });
            popupBuilder.asCustom(popupView);
            popupView.show();
        });
    }

    /**
     * Passes the fragment's own list instance to the adapter, then rebinds every row.
     */
    public void showAllCalls() {
        adapter.setList(allCallGroups);
        adapter.notifyDataSetChanged();
    }

    public void showMissedCalls() {
        adapter.setList(missedCallGroups);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void findView(View rootView) {
        // Paired with the removal in onDetach.
        InCallManager.getInstance().addFragment(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to 0 when the key is absent; the value is handed to the adapter.
            callType = arguments.getInt("type", 0);
        }

        // Every time the view is built, the fragment goes back to the all-calls list.
        tabType = 1;
        recyclerView = rootView.findViewById(R.id.tab_dial_calllog_rv);
        switchLayout = rootView.findViewById(R.id.ll_switch_cdr_type);
        headerText = rootView.findViewById(R.id.tv_select_header);
        setupFilterClick();
        loadCallGroups();
        // Created after the click listener is set; this is safe because the listener only touches
        // the adapter when the user makes a choice.
        adapter = new InCallHistoryAdapter(activity, callType);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        setListener();
        if (DeviceUtils.isStatusBarTintSupported(activity)) {
            int color = ContextCompat.getColor(activity, R.color.toolbar_background);
            StatusBarHelper.setStatusBarColor(activity, color, 1);
            StatusBarHelper.setLightStatusBar(activity);
        } else {
            StatusBarHelper.setTransparentStatusBar(activity);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        InCallManager.getInstance().removeFragment(InCallHistoryFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any other tabType value leaves the adapter's current list in place.
        if (tabType == 1) {
            showAllCalls();
        } else if (tabType == 2) {
            showMissedCalls();
        }
    }

    public void setListener() {
        setBack(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the transaction that opened this screen, returning to the dial-pad screen
                // below it.
                activity.getSupportFragmentManager().popBackStack();
            }
        });
        setActionBarTitle(R.string.cdr_calllogs);
    }
}
