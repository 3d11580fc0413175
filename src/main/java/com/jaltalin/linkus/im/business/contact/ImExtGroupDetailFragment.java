/*
 * Shows the members of the extension group whose id ImManager holds, sorted, with the group name
 * and count in the toolbar. Row taps go to a host-supplied callback and then redraw the
 * checkboxes. The list refreshes when the view is built and whenever the fragment becomes visible
 * again. On destroy the fragment resets the stored group id to -1.
 */
package com.jaltalin.linkus.im.business.contact;

import android.text.TextUtils;
import android.view.View;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.VerticalRecyclerView;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModelComparator;
import com.jaltalin.linkus.model.ExtGroupModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.extension2.ExtGroupManager;
import com.jaltalin.linkus.extension.ExtensionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImExtGroupDetailFragment extends BaseFragment {
    private ImExtGroupDetailAdapter adapter;

    /**
     * The same list object is given to the adapter, so updateData fills it in place and only
     * notifies the adapter.
     */
    private List<SortModel> list = new ArrayList<>();

    private ImExtGroupDetailSelect imExtGroupDetailSelect;

    public ImExtGroupDetailFragment() {
        super(R.layout.fragment_vertical_rv);
    }

    @Override
    public void findView(View view) {
        setStateViewResId(R.drawable.default_page_contacts, R.string.contacts_defaultpage);
        VerticalRecyclerView recyclerView = view.findViewById(R.id.rv);
        adapter = new ImExtGroupDetailAdapter(list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view1, position) -> {
            // Without a callback, taps are ignored and no redraw happens.
            if (imExtGroupDetailSelect != null) {
                imExtGroupDetailSelect.onItemSelector(list.get(position));
                this.adapter.notifyDataSetChanged();
            }
        });

        updateData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImManager.getInstance().setExtGroupId(-1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads when shown again, for example after a search fragment above it is popped, so the
        // checkboxes reflect selections made there.
        if (!hidden) {
            updateData();
        }
    }

    public void setImExtGroupDetailSelect(ImExtGroupDetailSelect imExtGroupDetailSelect) {
        this.imExtGroupDetailSelect = imExtGroupDetailSelect;
    }

    /**
     * An unknown group id, or a group with no extensions, leaves count at 0 and shows the empty
     * view.
     */
    public void updateData() {
        list.clear();
        int extGroupId = ImManager.getInstance().getExtGroupId();
        ExtGroupModel extGroupModel = ExtGroupManager.getInstance().getGroupById(extGroupId);
        List<ExtensionModel> extensionModels = new ArrayList<>();
        int count = 0;
        String groupName = "";
        if (extGroupModel != null) {
            extensionModels = ExtensionManager.getInstance().getExtensionsByGroup(extGroupModel);
            groupName = extGroupModel.getName();
        }
        if (CollectionUtils.isNotEmpty(extensionModels)) {
            count = extensionModels.size();
            for (int i = 0; i < count; i++) {
                ExtensionModel extensionModel = extensionModels.get(i);
                SortModel model = new SortModel();
                model.setName(extensionModel.getName());
                model.setItemType(0);
                model.setPinyinModel(extensionModel.getPinyinModel());
                model.setSortLetters(extensionModel.getSortLetters());
                model.setObject(extensionModel);
                // The last flag is set on insertion but recomputed after sorting, because sorting
                // reorders rows. With 3 rows, only index 2 hides its divider.
                model.setLast((i + 1) == count);
                list.add(model);
            }
            // 对数据进行排序
            SortModelComparator comparator = new SortModelComparator();
            Collections.sort(list, comparator);
            for (int j = 0; j < count; j++) {
                list.get(j).setLast((j + 1) == count);
            }
        }

        // The toolbar title is set only when the group has a name. It pairs the name with the
        // count, for example the name plus "(5)".
        if (!TextUtils.isEmpty(groupName)) {
            getToolBarHelper().setCenterTextPair(groupName, "(" + count + ")");
        }
        getToolBarHelper().setLeftIconVisible(true);
        adapter.notifyDataSetChanged();

        if (count > 0) {
            showDataView();
        } else {
            showEmptyView();
        }
    }

    public interface ImExtGroupDetailSelect {
        void onItemSelector(Object object);
    }
}
