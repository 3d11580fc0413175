/*
 * Lists contacts matching a typed keyword and lets the host react to row taps. Each text change
 * sends the trimmed keyword to ImContactSearchPresent.doSearchOperation. The presenter answers
 * through filterComplete, which replaces the adapter data and switches between the data and empty
 * views. The host must call setOnItemClickListener before the view is created. updateData reruns
 * the last keyword so that selection marks redraw.
 */
package com.jaltalin.linkus.im.business.contact;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.contact.ContactFilterResult;
import com.jaltalin.linkus.business.main.contact.FilterListener;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.dialer.SimpleTextWatcher;

import java.util.ArrayList;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;

public class ImContactsSearchFragment extends BaseFragment implements FilterListener {
    private ListView lvContact;
    private String mKeyWord;
    private int selectType;
    private CommonAdapter<SortModel> adapter;
    private ImContactSearchPresent present;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ImContactsSearchFragment() {
        super(R.layout.fragment_im_contacts_search);
    }

    private void initData() {
        // Requires arguments to be set. The select type is passed to every ImContactItem row.
        selectType = getArguments().getInt("select_type", 0);
        present = new ImContactSearchPresent();
        present.setDelaySearch(false);
        present.initData();
        present.setOnFilterCompleteListener(this::filterComplete);
        // Starts with no data and a single item type, so every row is an ImContactItem.
        adapter = new CommonAdapter<SortModel>(null, 1) {

            @Override
            @NonNull
            public AdapterItem createItem(Object type) {
                return new ImContactItem(selectType);
            }
        };
        lvContact.setAdapter(adapter);
    }

    private void setListener() {
        setSearchBar(R.string.public_search, null, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Trimmed, so leading and trailing spaces do not change the search.
                mKeyWord = s.toString().trim();
                present.doSearchOperation(mKeyWord, 1);
            }
        });

        // The listener is applied only here. A listener set after the view is built is stored but
        // never attached.
        if (onItemClickListener != null) {
            lvContact.setOnItemClickListener(onItemClickListener);
        }
    }

    private void switchDiffStateView() {
        // The empty view appears only for a non-blank keyword with no matches. A blank keyword
        // with no rows still shows the data view.
        if (adapter.getCount() <= 0 && !TextUtils.isEmpty(mKeyWord)) {
            showEmptyView();
        } else {
            showDataView();
        }
    }

    @Override
    public void filterComplete(ContactFilterResult result) {
        // Assumes the presenter returns an ArrayList.
        ArrayList<SortModel> list = (ArrayList<SortModel>) result.getList();

        adapter.setData(list);
        adapter.notifyDataSetChanged();

        switchDiffStateView();
    }

    @Override
    public void findView(View view) {
        lvContact = view.findViewById(R.id.lv_contact);
        setStateViewResId(R.drawable.default_page_not_found, R.string.public_search_result);

        initData();
        setListener();
    }

    public Object getItem(int position) {
        // Returns null before initData has built the adapter.
        return adapter == null ? null : adapter.getItem(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void updateData() {
        // Does nothing before the view exists. Otherwise it marks the search as an update and
        // reruns it with the last keyword, which is still null if nothing has been typed.
        if (adapter != null) {
            Logger.debug("ChatContactsSearchActivity notifyData");
            present.setUpdateData(true);
            present.doSearchOperation(mKeyWord, 1);
        }
    }
}
