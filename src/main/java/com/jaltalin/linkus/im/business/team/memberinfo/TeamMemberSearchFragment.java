/*
 * Searches team members. In findView it flattens ImManager's sorted member list into SortModel
 * rows, hands them to a TeamMemberSearchPresent and sends each search-bar edit to that presenter.
 * Results come back through filterComplete, which replaces the adapter's rows and switches between
 * the empty view and the data view. The arguments must carry the admin under "contact" and the
 * removal flag under "from" before findView runs. Clicks and long clicks are forwarded to an
 * optional ItemClickListener.
 */
package com.jaltalin.linkus.im.business.team.memberinfo;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.contact.ContactFilterResult;
import com.jaltalin.linkus.business.main.contact.FilterListener;
import com.jaltalin.linkus.dialer.SimpleTextWatcher;
import com.jaltalin.linkus.im.api.ItemClickListener;
import com.jaltalin.linkus.im.business.contact.ImManager;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.VerticalRecyclerView;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberSearchFragment extends BaseFragment implements FilterListener {

    private TeamMemberSearchAdapter adapter;
    private TeamMemberSearchPresent present;
    private String mKeyWord;
    /**
     * Rows built by convertExt2Sort, which appends without clearing; findView hands this list to
     * the presenter after the first fill.
     */
    private List<SortModel> list = new ArrayList<>();
    private ExtensionModel admin;
    private ItemClickListener itemClickListener;
    private boolean isRemove;

    public TeamMemberSearchFragment() {
        super(R.layout.fragment_vertical_rv);
    }

    /**
     * Each member yields up to two rows that share its name, pinyin data, sort letters and the
     * member itself as object: type 1000 carries the extension and type 1001 the mobile. For
     * example, a member with extension 201 and a mobile gives two rows, one with each number. A
     * member with neither gives none, and null or empty input adds nothing.
     */
    private void convertExt2Sort(List<ExtensionModel> models) {
        if (CollectionUtils.isNotEmpty(models)) {
            int size = models.size();

            for (int index = 0; index < size; ++index) {
                ExtensionModel ext = models.get(index);
                // one entry for the extension number
                if (!TextUtils.isEmpty(ext.getExtension())) {
                    SortModel sortModel = new SortModel();
                    sortModel.setName(ext.getName());
                    sortModel.setPinyinModel(ext.getPinyinModel());
                    sortModel.setSortLetters(ext.getSortLetters());
                    sortModel.setNumber(ext.getExtension());
                    sortModel.setType(1000);
                    sortModel.setItemType(0);
                    sortModel.setObject(ext);
                    list.add(sortModel);
                }

                // and one for the mobile number
                if (!TextUtils.isEmpty(ext.getMobile())) {
                    SortModel sortModel = new SortModel();
                    sortModel.setName(ext.getName());
                    sortModel.setPinyinModel(ext.getPinyinModel());
                    sortModel.setSortLetters(ext.getSortLetters());
                    sortModel.setNumber(ext.getMobile());
                    sortModel.setType(1001);
                    sortModel.setItemType(0);
                    sortModel.setObject(ext);
                    list.add(sortModel);
                }
            }
        }
    }

    /**
     * The empty view appears only when there are no results and a keyword was typed; an empty
     * result with no keyword, as before the first edit or after clearing the bar, still shows the
     * data view.
     */
    private void switchDiffStateView() {
        if (adapter.getData().size() <= 0 && !TextUtils.isEmpty(mKeyWord)) {
            showEmptyView();
        } else {
            showDataView();
        }
    }

    @Override
    public void filterComplete(ContactFilterResult result) {
        // The cast needs the result's list to be an ArrayList, otherwise it throws
        // ClassCastException.
        ArrayList<SortModel> sortModels = (ArrayList<SortModel>) result.getList();
        adapter.setData(sortModels);
        adapter.notifyDataSetChanged();
        switchDiffStateView();
    }

    @Override
    public void findView(View rootView) {
        setStateViewResId(R.drawable.default_page_not_found, R.string.public_search_result);

        List<ExtensionModel> models = ImManager.getInstance().getSortList();
        // getArguments must be non-null here. "contact" supplies the admin whose row gets the tag
        // and the disabled box, and "from" turns on removal mode, defaulting to false when absent.
        admin = (ExtensionModel) getArguments().getSerializable("contact");
        isRemove = getArguments().getBoolean("from", false);

        // The rows must exist before present.setData below, which copies the list at that moment.
        convertExt2Sort(models);

        VerticalRecyclerView rv = rootView.findViewById(R.id.rv);
        // Starts with no rows; rows arrive only through filterComplete.
        adapter = new TeamMemberSearchAdapter(null, isRemove, admin);
        rv.setAdapter(adapter);

        present = new TeamMemberSearchPresent();
        present.setDelaySearch(false);
        present.initData();
        present.setData(list);
        present.setOnFilterCompleteListener(this::filterComplete);

        setSearchBar(R.string.public_search, null, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // The trimmed text is kept in mKeyWord so that switchDiffStateView and notifyData
                // reuse it. The 1 is passed through to the presenter unchanged.
                mKeyWord = editable.toString().trim();
                present.doSearchOperation(mKeyWord, 1);
            }
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((SortModel) adapter.getData().get(position));
            }
        });

        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemLongClick((SortModel) adapter.getData().get(position));
            }
            // Returning false leaves the long press unconsumed.
            return false;
        });
    }

    /**
     * Adds rows for the given members to the local list and reruns the search with the current
     * keyword. mKeyWord is null until the first edit, so a call before that searches with null.
     */
    public void notifyData(List<ExtensionModel> models) {
        convertExt2Sort(models);
        present.doSearchOperation(mKeyWord, 1);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
