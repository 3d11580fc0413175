/*
 * Shows a team member list; its mode ("from") and administrator ("contact") come from the fragment
 * arguments. findView builds the adapter over the fragment's own row list and fills it from
 * ImManager's sort list. notifyData can refill it from any member list, and the host activity
 * calls it after each change. Row taps and long presses are forwarded to whatever
 * ItemClickListener the host has set.
 */
package com.jaltalin.linkus.im.business.team.memberinfo;

import android.view.View;

import com.estech.emobile.R;
import com.jaltalin.linkus.im.api.ItemClickListener;
import com.jaltalin.linkus.im.business.contact.ImManager;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.VerticalRecyclerView;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberListFragment extends BaseFragment {

    /**
     * Handed to the adapter once and then cleared and refilled in place, so the adapter always
     * reads the current rows.
     */
    private List<SortModel> list = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private TeamMemberListAdapter adapter;
    private boolean isRemove;
    private ExtensionModel admin;


    public TeamMemberListFragment() {
        super(R.layout.fragment_vertical_rv);
    }

    @Override
    public void findView(View view) {
        setStateViewResId(R.drawable.default_page_contacts, R.string.contacts_defaultpage);

        VerticalRecyclerView recyclerView = view.findViewById(R.id.rv);

        List<ExtensionModel> sortList = ImManager.getInstance().getSortList();

        // getArguments() is dereferenced without a check, so arguments must be set before the
        // fragment's view is created.
        isRemove = getArguments().getBoolean("from", false);
        admin = (ExtensionModel) getArguments().getSerializable("contact");

        adapter = new TeamMemberListAdapter(list, isRemove, admin);
        recyclerView.setAdapter(adapter);

        // The listener is looked up at click time, so a listener set after this point still
        // receives events.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((SortModel) adapter.getData().get(position));
            }
        });

        adapter.setOnItemLongClickListener((adapter, view12, position) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemLongClick((SortModel) adapter.getData().get(position));
            }

            return false;
        });

        notifyData(sortList);
    }

    /**
     * Wraps each member in a SortModel carrying its name, sort keys and extension. For 3 members,
     * index 0 is flagged first and index 2 last, since 2 + 1 equals the size. A null or empty list
     * leaves no rows, but the adapter is still notified so stale rows disappear.
     */
    public void notifyData(List<ExtensionModel> orgList) {
        list.clear();

        if (CollectionUtils.isNotEmpty(orgList)) {
            for (int i = 0, size = orgList.size(); i < size; i++) {
                ExtensionModel model = orgList.get(i);
                SortModel sortModel = new SortModel();
                sortModel.setName(model.getName());
                sortModel.setPinyinModel(model.getPinyinModel());
                sortModel.setSortLetters(model.getSortLetters());
                sortModel.setNumber(model.getExtension());
                sortModel.setType(1000);
                sortModel.setItemType(0);
                sortModel.setObject(model);

                sortModel.setFirst(i == 0);
                sortModel.setLast(i + 1 == size);

                list.add(sortModel);
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
