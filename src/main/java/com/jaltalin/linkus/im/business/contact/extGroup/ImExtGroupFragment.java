/*
 * Shows the extension groups as a selectable list and turns checkbox taps into additions to or
 * removals from ImManager's cached selection. The fragment owns the list that the adapter
 * displays. updateData rebuilds that list from ExtGroupManager, working out each group's member
 * count, and runs on creation and whenever the fragment is shown again. Row taps and selection
 * changes are reported to the ImExtGroupSelect listener, if one is set.
 */
package com.jaltalin.linkus.im.business.contact.extGroup;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.estech.emobile.R;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension2.ExtGroupManager;
import com.jaltalin.linkus.im.business.contact.ImManager;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.model.ExtGroupModel;

import java.util.ArrayList;
import java.util.List;

public class ImExtGroupFragment extends BaseFragment {
    private ImExtGroupAdapter adapter;
    /**
     * This is the same instance that is passed to the adapter, so clearing and refilling it in
     * updateData changes what the adapter shows.
     */
    private List<ImExtGroupModel> list = new ArrayList<>();
    private ImExtGroupSelect imExtGroupSelect;

    public interface ImExtGroupSelect {
        void onImExtGroupSelect(ImExtGroupModel model);
        void onImExtGroupClick(ImExtGroupModel model);
    }

    public ImExtGroupFragment() {
        super(R.layout.fragment_vertical_rv);
    }

    private void setListener() {
        // A tap on the row body only notifies the listener; it never changes the selection.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (imExtGroupSelect != null) {
                imExtGroupSelect.onImExtGroupClick(list.get(position));
            }
        });
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if (view.getId() == R.id.iv_select) {
                ImExtGroupModel model = list.get(position);
                boolean isDisable = !ExtGroupModel.MEMBER_SELECT_TYPE_ALL.equals(model.getMember_select())
                        && !CollectionUtils.isNotEmpty(model.getMember_ext_id_list());
                // Disabled groups and groups already covered by the default selection ignore taps,
                // which matches the adapter's drawing precedence.
                if (isDisable) {
                    return;
                }
                if (adapter.isDefault(model)) {
                    return;
                }
                if (adapter.isCache(model)) {
                    ImManager.getInstance().removeCaches(model);
                } else {
                    int count = ImManager.getInstance().saveCaches(model);
                    // A result of -2 shows the member-limit toast. The list is still refreshed and
                    // the listener is still notified afterwards.
                    if (count == -2) {
                        ToastUtils.showTopToastResId(R.string.im_tip_member_limit);
                    }
                }
                // Every row is redrawn, not just the tapped one, because changing the cache can
                // change the selected state of other groups that share members.
                adapter.notifyDataSetChanged();
                if (imExtGroupSelect != null) {
                    imExtGroupSelect.onImExtGroupSelect(list.get(position));
                }
            }
        });
    }

    @Override
    public void findView(View view) {
        setStateViewResId(R.drawable.default_page_contacts, R.string.contacts_defaultpage);
        RecyclerView rv = view.findViewById(R.id.rv);

        // The adapter must exist before updateData runs, because updateData calls
        // adapter.notifyDataSetChanged.
        adapter = new ImExtGroupAdapter(list);
        rv.setAdapter(adapter);

        updateData();

        setListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshing each time the fragment becomes visible picks up changes to groups or the
        // cache made while it was hidden.
        if (!hidden) {
            updateData();
        }
    }

    public void setImExtGroupSelect(ImExtGroupSelect imExtGroupSelect) {
        this.imExtGroupSelect = imExtGroupSelect;
    }

    public void updateData() {
        getToolBarHelper().setLeftIconVisible(false);
        getToolBarHelper().setCenterTextRes(R.string.public_extension_group);

        list.clear();

        // The loop iterates over a copy of the manager's groups rather than the list that
        // getAllGroups returns.
        List<ExtGroupModel> groupList = new ArrayList<>(ExtGroupManager.getInstance().getAllGroups());
        for (ExtGroupModel model : groupList) {
            ImExtGroupModel imExtGroupModel = new ImExtGroupModel(model);
            // The count is the size of the whole extension list for "select all" groups, the
            // number of member ids for explicit groups, and 0 when no ids exist.
            if (ExtGroupModel.MEMBER_SELECT_TYPE_ALL.equals(model.getMember_select())) {
                imExtGroupModel.setCount(ExtensionManager.getInstance().getExtensionList().size());
            } else if (CollectionUtils.isNotEmpty(model.getMember_ext_id_list())) {
                imExtGroupModel.setCount(model.getMember_ext_id_list().size());
            } else {
                imExtGroupModel.setCount(0);
            }
            list.add(imExtGroupModel);
        }
        adapter.notifyDataSetChanged();

        // The empty state view is shown when there are no groups.
        if (list.size() > 0) {
            showDataView();
        } else {
            showEmptyView();
        }
    }
}
