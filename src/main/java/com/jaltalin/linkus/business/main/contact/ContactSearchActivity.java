/*
 * Searches the PBX contacts for the typed keyword and shows each result pass in one result
 * fragment, where a tap adds the number from the start intent to a contact. Typing stores the
 * trimmed keyword and asks the presenter to search, and the presenter reports back through
 * filterComplete. Remote pages arrive on EventBus, are filtered again off the main thread and
 * reach the same method. The keyword field decides whether a late pass is still shown.
 */
package com.jaltalin.linkus.business.main.contact;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltalin.linkus.holder.ContactSearchParams;
import com.jaltalin.linkus.libs.base.BaseSearchActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Searches the PBX contacts to add a number to one of them: a tap opens the contact's editor with
 * the number. The page closes once the contact is saved or deleted.
 */
public class ContactSearchActivity extends BaseSearchActivity implements FilterListener {
    private final ContactSearchResultFragment resultFragment = new ContactSearchResultFragment();
    private ContactSearchPresenter presenter;
    private String keyword;

    /**
     * The number extra is read back in setupIndicator and handed to the result fragment.
     */
    public static void start(Context context, String number) {
        Intent intent = new Intent(context, ContactSearchActivity.class);
        intent.putExtra("number", number);
        context.startActivity(intent);
    }

    @Override
    public void setupIndicator(MagicIndicator indicator, ViewPager pager) {
        indicator.setVisibility(View.GONE);
        // Must run before the pager adds the fragment, because the fragment reads the number flag
        // only when it builds its adapter in findView.
        resultFragment.setNumber(getIntent().getStringExtra("number"));
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return resultFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }

    @Override
    public void findView() {
        super.findView();
        presenter = new CompanySearchPresenter();
        presenter.setOnFilterCompleteListener(this);
        presenter.initData();
        // EventBus throws when an object registers twice, so a repeated findView must not register
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAction(String action) {
        if ("保存Contacts成功".equals(action) || "删除Contacts成功".equals(action)) {
            finish();
        }
    }

    /**
     * A remote page for the current keyword is merged into the results off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRemoteSearchChange(ContactSearchParams params) {
        // Pages for any other keyword, including pages that answer an earlier text, are ignored.
        // Objects.equals also handles a null keyword before any typing.
        if (Objects.equals(params.getKeyword(), keyword)) {
            ContactFilterResult result = params.getContact();
            // The keyword is captured now so that onPostExecute can drop the filtered page if the
            // user typed something else in the meantime.
            final String searchKeyword = keyword;
            new AsyncTaskCompat<Void, Void, ContactFilterResult>() {
                @Override
                protected ContactFilterResult doInBackground(Void... voids) {
                    return presenter.filterRemote(result, searchKeyword);
                }

                @Override
                protected void onPostExecute(ContactFilterResult filtered) {
                    super.onPostExecute(filtered);
                    if (Objects.equals(searchKeyword, keyword)) {
                        filterComplete(filtered);
                    }
                }
            }.executeOnExecutor2(ThreadPoolManager.getInstance().getFilterPool());
        }
    }

    @Override
    public void filterComplete(ContactFilterResult result) {
        // Type 4 marks the contacts page, so the fragment enables paging when the contacts limit
        // is reached. The list is copied so the fragment keeps its own list.
        resultFragment.bindResults(keyword, new ArrayList<SortModel>(result.getList()), presenter,
                result.getStart(), result.getCode(), 4, result.isLastPage());
    }

    @Override
    public void onSearchTextChanged(CharSequence s, int start, int before, int count) {
        keyword = s.toString().trim();
        // Mode 2 is requested exactly when ContactsManager reports its limit reached, which is the
        // same condition under which the result page pages with load more. Otherwise mode 1 is
        // used.
        presenter.doSearchOperation(keyword, ContactsManager.getInstance().isLimitReached() ? 2 : 1);
    }
}
