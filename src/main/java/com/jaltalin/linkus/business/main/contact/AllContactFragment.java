/*
 * Hosts the contact tabs in a view pager with a MagicIndicator: extensions, phone contacts, and
 * company contacts only when the contacts source is enabled. findView binds the views, sets up the
 * indicator with titles from ContactsManager, builds the tab fragments, and then attaches row
 * click handlers that open the matching detail screen. setListener uses the fragment fields that
 * createFragments assigns, so the two must run in that order.
 */
package com.jaltalin.linkus.business.main.contact;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.base.BaseTabFragment;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.IndicatorHelper;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.MobileContactModel;
import com.jaltalin.linkus.widget.SmoothViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AllContactFragment extends BaseTabFragment {

    private SmoothViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Replaced with a new list each time createFragments runs.
     */
    private List<BaseTabFragment> fragments = new ArrayList<>();
    private ExtensionFragment extensionFragment;
    private MobileContactFragment mobileContactFragment;
    private ContactsFragment contactsFragment;

    public AllContactFragment() {
        super(R.layout.fragment_all_contact);
    }

    private void createFragments() {
        fragments = new ArrayList<>();
        extensionFragment = new ExtensionFragment();
        fragments.add(extensionFragment);
        mobileContactFragment = new MobileContactFragment();
        fragments.add(mobileContactFragment);
        boolean supportContacts = ContactsManager.getInstance().isSourceEnabled();
        Logger.info("是否支持Contacts:%b", supportContacts);
        // When the source is disabled, only two tabs are built and contactsFragment stays null,
        // which setListener checks before using it.
        if (!supportContacts) {
            return;
        }

        contactsFragment = new ContactsFragment();
        fragments.add(contactsFragment);
    }

    private void setListener() {
        // Each handler casts the tapped item straight to SortModel, so every row in these lists
        // must be one; a null wrapped model is ignored.
        extensionFragment.setOnItemClickListener((adapter, view, position) -> {
            Object data = extensionFragment.getItem(position);
            ExtensionModel model = (ExtensionModel) ((SortModel) data).getObject();
            if (model != null) {
                ExtensionDetailFragment.start(activity, model);
            }
        });
        mobileContactFragment.setOnItemClickListener((adapter, view, position) -> {
            Object data = mobileContactFragment.getItem(position);
            MobileContactModel model = (MobileContactModel) ((SortModel) data).getObject();
            if (model != null) {
                MobileDetailFragment.start(getContext(), model);
            }
        });
        if (contactsFragment == null) {
            return;
        }
        contactsFragment.setOnItemClickListener((adapter, view, position) -> {
            Object data = contactsFragment.getItem(position);
            ContactsModel model = (ContactsModel) ((SortModel) data).getObject();
            // A null model is ignored; otherwise the detail screen gets the contact id, its type
            // and ContactsManager's selected group.
            if (model == null) return;
            // 跳转到详情页面
            ContactDetailFragment.start(getContext(), model.getId(), model.getContactsType(), ContactsManager.getInstance().getSelectedGroup(false));
        });

    }

    /**
     * Setup the view pager with fragments
     */
    public void setupViewPager() {
        createFragments();
        FragmentManager fragmentManager = getChildFragmentManager();
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new BasePageAdapter(fragmentManager, fragments));
    }

    @Override
    public void findView(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        // The indicator's titles come from ContactsManager for the current source, separately from
        // the fragment list that setupViewPager builds next.
        IndicatorHelper.initIndicator(activity, magicIndicator, ContactsManager.getInstance().getFilterTitlesForSource(), null, viewPager);
        setupViewPager();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the divider line each time this tab resumes.
        setDividerLineVisibility(false);
    }
}
