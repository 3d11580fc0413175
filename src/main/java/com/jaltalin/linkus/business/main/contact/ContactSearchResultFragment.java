package com.jaltalin.linkus.business.main.contact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.LoadMoreView;
import com.jaltalin.linkus.business.main.conference.ConferenceCombineProvider;
import com.jaltalin.linkus.business.main.dial.ContactCombineAdapter;
import com.jaltalin.linkus.business.main.dial.ExtensionCombineAdapter;
import com.jaltalin.linkus.business.main.dial.MobileCombineAdapter;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One result page of a contact search: extension, phone contact, PBX contact and conference rows.
 * A tap calls the row's number; with a number set (see {@link #setNumber(String)}) a tap adds that
 * number to the tapped phone or PBX contact instead. Results may be bound before the page has its
 * view. When the PBX keeps its contacts remotely, the "all" (type 5) and contacts (type 4) pages
 * page through the server with load more.
 */
public class ContactSearchResultFragment extends BaseFragment {
    private ResultAdapter adapter;
    private boolean addNumber;
    private String number;
    private String keyword;
    private List<SortModel> items = new ArrayList<>();
    private ContactSearchPresenter presenter;
    private int start;
    private int code;
    private int type;
    private boolean lastPage;
    private TextView emptyView;

    public ContactSearchResultFragment() {
        super(R.layout.fragment_contact_search_result);
    }

    /**
     * The number a tap adds to a contact; call before the page has its view.
     */
    void setNumber(String number) {
        this.addNumber = true;
        this.number = number;
    }

    @Override
    public void findView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ResultAdapter(addNumber, number);
        adapter.getLoadMoreModule().setLoadMoreView(new LoadMoreView());
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            if (presenter != null) {
                presenter.loadMore();
            }
        });
        recyclerView.setAdapter(adapter);
        emptyView = (TextView) LayoutInflater.from(activity).inflate(R.layout.fragment_extension_empty, recyclerView, false);
        emptyView.setText(R.string.public_search_result);
        showResults();
    }

    public void bindResults(String keyword, List<SortModel> items, ContactSearchPresenter presenter,
                            int start, int code, int type, boolean lastPage) {
        this.keyword = keyword;
        this.items = items;
        this.presenter = presenter;
        this.start = start;
        this.code = code;
        this.type = type;
        this.lastPage = lastPage;
        if (adapter != null) {
            showResults();
        }
    }

    /**
     * A code other than 0 is a failed remote page; a start of 0 is a finished pass, and the last
     * page of it ends loading more.
     */
    private void showResults() {
        adapter.setList(new ArrayList<>(items));
        BaseLoadMoreModule loadMore = adapter.getLoadMoreModule();
        boolean paged = ContactsManager.getInstance().isLimitReached() && (type == 5 || type == 4);
        loadMore.setEnableLoadMore(paged && !TextUtils.isEmpty(keyword));
        if (loadMore.isEnableLoadMore()) {
            if (code != 0) {
                loadMore.loadMoreFail();
            } else if (start == 0 && lastPage) {
                loadMore.loadMoreEnd();
            } else {
                loadMore.loadMoreComplete();
            }
        }
        if (items.isEmpty() && !TextUtils.isEmpty(keyword)) {
            adapter.setEmptyView(emptyView);
        } else {
            adapter.removeEmptyView();
        }
    }

    /**
     * One provider per row type; the type is the SortModel's item type.
     */
    private static class ResultAdapter extends BaseProviderMultiAdapter<SortModel> implements LoadMoreModule {

        @SuppressWarnings({"unchecked", "rawtypes"})
        ResultAdapter(boolean addNumber, String number) {
            if (!addNumber) {
                addItemProvider((BaseItemProvider) new ExtensionCombineAdapter(0));
                addItemProvider((BaseItemProvider) new MobileCombineAdapter(0));
                addItemProvider((BaseItemProvider) new ContactCombineAdapter(0));
                addItemProvider((BaseItemProvider) new ConferenceCombineProvider());
            } else {
                addItemProvider((BaseItemProvider) new MobileCombineAdapter(number));
                addItemProvider((BaseItemProvider) new ContactCombineAdapter(number));
            }
        }

        @Override
        protected int getItemType(@NotNull List<? extends SortModel> data, int position) {
            return data.get(position).getItemType();
        }
    }
}
