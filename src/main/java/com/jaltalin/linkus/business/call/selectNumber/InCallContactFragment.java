/*
 * Shows a tabbed contact picker during a call and turns a tapped entry into an outgoing call. The
 * tabs are extensions, mobile contacts and, when the contacts source is enabled, a contacts page.
 * An entry with one number goes to the route prefix sheet. Several numbers, or an extension that
 * also has a mobile, open a number chooser first; an extension without a mobile is dialled at
 * once. Every dial path either joins a pending multiparty call or places a normal call, with
 * callType == 0 passed as the flag. The fragment registers with the in-call manager in findView
 * and unregisters in onDetach.
 */
package com.jaltalin.linkus.business.call.selectNumber;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.contact.ContactNumbers;
import com.jaltalin.linkus.business.main.contact.ContactsFragment;
import com.jaltalin.linkus.business.main.contact.ExtensionFragment;
import com.jaltalin.linkus.business.main.contact.MobileContactFragment;
import com.jaltalin.linkus.business.setting.SettingPrefixDetailFragment;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.RoutePrefixManager;
import com.jaltalin.linkus.libs.base.BaseActivity;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.StatusBarHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.actionsheet.ActionSheetDialog;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.MobileContactModel;
import com.jaltalin.linkus.model.RouteModel;

import java.util.ArrayList;
import java.util.List;

public class InCallContactFragment extends BaseFragment {
    private ViewPager viewPager;

    private MobileContactFragment mobileContactFragment = null;

    private ExtensionFragment extensionFragment = null;

    private ContactsFragment contactsFragment = null;
    /**
     * From the "type" argument, default 0; it becomes the isNormal flag for calls and is forwarded
     * to the search page.
     */
    private int callType;
    /**
     * Last tab picked in the indicator, re-selected when this fragment is shown again.
     */
    private int tabIndex;

    public InCallContactFragment() {
        super(R.layout.fragment_incall_contact);
    }

    @Override
    public void findView(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        // Undone in onDetach, which removes it by simple class name.
        InCallManager.getInstance().addFragment(this);
        Bundle callBundle = getArguments();
        if (callBundle != null) {
            callType = callBundle.getInt("type", 0);
        }
        setVisible(true, false, true, false);
        extensionFragment = new ExtensionFragment();
        // The same Bundle, with select_type 0, is set as the arguments of all three pages.
        Bundle bundle = new Bundle();
        bundle.putInt("select_type", 0);
        extensionFragment.setArguments(bundle);
        mobileContactFragment = new MobileContactFragment();
        mobileContactFragment.setArguments(bundle);
        contactsFragment = new ContactsFragment();
        contactsFragment.setArguments(bundle);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(extensionFragment);
        fragments.add(mobileContactFragment);
        // The contacts page is always built and gets a click listener, but it is added to the
        // pager only when the source is enabled, so the page count is 2 or 3.
        if (ContactsManager.getInstance().isSourceEnabled()) {
            fragments.add(contactsFragment);
        }
        // getItem hands back the prebuilt instances, so the listeners set in setListener belong to
        // the pages the pager shows.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Also re-run from onHiddenChanged, which replaces the toolbar actions and item listeners
        // each time the fragment is shown again.
        setListener();

        // Where tinting is supported, the bar takes the toolbar colour with light-mode icons;
        // otherwise it is made transparent.
        if (DeviceUtils.isStatusBarTintSupported(activity)) {
            StatusBarHelper.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.toolbar_background), 1);
            StatusBarHelper.setLightStatusBar(activity);
        } else {
            StatusBarHelper.setTransparentStatusBar(activity);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        InCallManager.getInstance().removeFragment(InCallContactFragment.class.getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A page added by showFragment or the prefix detail page hides this one, and popping it
        // shows this one again, so the toolbar and the selected tab are restored here.
        if (!hidden) {
            setListener();
            getToolBarHelper().selectIndicatorTab(tabIndex);
        }
    }

    public void setListener() {
        setBack(R.drawable.btn_back, v -> activity.getSupportFragmentManager().popBackStack());
        // Search opens on top of this fragment and receives callType as its "type" argument.
        setRightIv(R.drawable.ic_toolbar_search, v -> showFragment(new P2PContactSearchFragment(), callType));
        setIndicator(ContactsManager.getInstance().getFilterTitlesForSource(), position -> {
            // Stored so onHiddenChanged can re-select the same tab.
            tabIndex = position;
            viewPager.setCurrentItem(position);
        }, viewPager);
        extensionFragment.setOnItemClickListener((adapter, view, position) -> {
            Object object = extensionFragment.getItem(position);
            // Rows whose item is not a SortModel are ignored.
            if (!(object instanceof SortModel)) {
                return;
            }

            ExtensionModel extensionModel = (ExtensionModel)
                    ((SortModel) object).getObject();

            // No mobile number means the extension is dialled without a prefix sheet; with a
            // mobile, dialExtension lets the user pick which number to call.
            if (TextUtils.isEmpty(extensionModel.getMobile())) {
                if (InCallManager.getInstance().isMultipartyPending()) {
                    InCallManager.getInstance().makeMultipartyCall(extensionModel.getExtension(), "", "", activity);
                } else {
                    InCallManager.getInstance().makeCallWithDialog(activity, extensionModel.getExtension(), "", "", callType == 0);
                }
            } else {
                dialExtension(extensionModel);
            }
        });

        mobileContactFragment.setOnItemClickListener((adapter, view, position) -> {
            Object object = mobileContactFragment.getItem(position);
            if (!(object instanceof SortModel)) {
                return;
            }

            MobileContactModel mobileContactModel = (MobileContactModel)
                    ((SortModel) object).getObject();

            String[] numbers = mobileContactModel.getNumberStrArray();
            int[] numberColors = mobileContactModel.getNumberKeyArray();
            // A contact with no numbers is logged and ignored.
            if (numbers == null || numbers.length == 0) {
                Logger.print("InCallContactFragment setListener() numberStrArray为空或者长度为0 --");
                return;
            }
            // A single number goes straight to the prefix sheet; two or more open the chooser
            // first.
            if (numbers.length == 1) {
                showPrefixDialog(numbers[0], callType == 0);
            } else {
                // dialNumbers loops over numberColors.length and reads numbers at the same index,
                // so the two arrays are paired by position.
                dialNumbers(numberColors, numbers);
            }
        });

        contactsFragment.setOnItemClickListener((adapter, view, position) -> {
            Object object = contactsFragment.getItem(position);
            if (!(object instanceof SortModel)) {
                return;
            }
            ContactsModel contactsModel = (ContactsModel)
                    ((SortModel) object).getObject();
            // Numbers come from the full contact, looked up by id and contacts type, not from the
            // list row.
            String[] numbers = ContactNumbers.getNumbers(
                    ContactsManager.getInstance().getContactAt(contactsModel.getId(), contactsModel.getContactsType()));
            // An empty array does nothing here, and unlike the mobile page nothing is logged.
            if (numbers.length == 1) {
                showPrefixDialog(numbers[0], callType == 0);
            } else if (numbers.length > 1) {
                // A zero-filled array of the same length only supplies the loop bound for
                // dialNumbers.
                dialNumbers(new int[numbers.length], numbers);
            }
        });
    }


    /**
     * Builds a chooser with one row per number. Tapping the text dials that number without a
     * prefix, either into the pending multiparty call or as a normal call. The row's select action
     * opens the prefix sheet for that number instead.
     */
    private void dialNumbers(int[] numberColors, String[] numbers) {
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
        actionSheetDialog.build();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.setTitle(R.string.conference_choose_number);
        for (int i = 0; i < numberColors.length; i++) {
            // Copied to a final local so each listener captures its own row's index.
            final int index = i;
            actionSheetDialog.addItem(numbers[i],
                    ActionSheetDialog.SheetColor.Blue,
                    R.drawable.selector_ic_route,
                    new ActionSheetDialog.ItemActionListener() {

                        @Override
                        public void onTextClick(int which) {
                            String number = numbers[index];

                            if (InCallManager.getInstance().isMultipartyPending()) {
                                InCallManager.getInstance().makeMultipartyCall(number, "", "", activity);
                            } else {
                                InCallManager.getInstance().makeCallWithDialog(activity, number, "", "", callType == 0);
                            }
                        }

                        @Override
                        public void onSelectClick(int which) {
                            String number = numbers[index];
                            showPrefixDialog(number, callType == 0);
                        }
                    });
        }
        // Shown only when rows were added, so a zero-length numberColors array shows nothing.
        if (actionSheetDialog.getItemCount() > 0) {
            actionSheetDialog.show();
        }
    }

    /**
     * Offers two rows: the extension at index 0, with no icon, and the mobile at index 1, with the
     * route icon. For example, extension 1001 and mobile 555 show as the extension label followed
     * by ":1001" and the mobile label followed by ":555". The labels are added only for display;
     * dialling uses the bare number.
     */
    private void dialExtension(ExtensionModel extensionModel) {
        String[] numbers = new String[]{extensionModel.getExtension(), extensionModel.getMobile()};
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
        actionSheetDialog.build();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.setTitle(R.string.conference_choose_number);
        for (int i = 0; i < numbers.length; i++) {
            final int index = i;
            String number0 = getString(R.string.contacts_ext) + ":";
            String number1 = getString(R.string.me_mobile) + ":";
            // True only for the extension row.
            boolean select = index == 0;
            String number = select ? number0 + numbers[i] : number1 + numbers[index];
            // Drawable 0 leaves the extension row without an icon.
            int drawable = select ? 0 : R.drawable.selector_ic_route;
            actionSheetDialog.addItem(number,
                    ActionSheetDialog.SheetColor.Blue, drawable,
                    new ActionSheetDialog.ItemActionListener() {

                        @Override
                        public void onTextClick(int which) {
                            String number = numbers[index];

                            if (InCallManager.getInstance().isMultipartyPending()) {
                                InCallManager.getInstance().makeMultipartyCall(number, "", "", activity);
                            } else {
                                InCallManager.getInstance().makeCallWithDialog(activity, number, "", "", callType == 0);
                            }
                        }

                        @Override
                        public void onSelectClick(int which) {
                            String number = numbers[index];
                            // Only the mobile row goes on to the prefix sheet; selecting the
                            // extension row does nothing.
                            if (!select) {
                                showPrefixDialog(number, callType == 0);
                            }
                        }
                    });
        }
        if (actionSheetDialog.getItemCount() > 0) {
            actionSheetDialog.show();
        }
    }

    /**
     * Hides this fragment and adds the new one to call_container on the back stack, so back
     * returns here and triggers onHiddenChanged(false).
     */
    private void showFragment(Fragment fragment, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        transaction.hide(this);
        transaction.add(R.id.call_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Lists the configured route prefixes and dials through the chosen one. With a null or empty
     * route list, the number is dialled at once with an empty prefix and name. isNormal is passed
     * on to makeCallWithDialog, or to the detail page as "type".
     */
    private void showPrefixDialog(String number, boolean isNormal) {
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
        actionSheetDialog.build();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.setTitle(R.string.call_prefix);

        List<RouteModel> routeList = RoutePrefixManager.getInstance().getRouteList(activity);
        if (CollectionUtils.isNotEmpty(routeList)) {
            int size = routeList.size();
            int temp;
            String name;
            for (int i = 0; i < size; i++) {
                final RouteModel routeModel = routeList.get(i);
                name = routeModel.getName();
                // Every name except the first and last row gets ": " appended. With routes A, B
                // and C and prefixes 9, 8 and 7, the rows read A9, B: 8 and C7.
                if (i != 0 && i != size - 1) {
                    name += ": ";
                }
                // Only the first row carries the complete drawable.
                temp = i == 0 ? R.drawable.complete : 0;
                actionSheetDialog.addItem(name + routeModel.getPrefix(),
                        ActionSheetDialog.SheetColor.Blue, temp,
                        new ActionSheetDialog.ItemActionListener() {

                            @Override
                            public void onTextClick(int which) {
                                String dialNumber = number;
                                Bundle bundle;
                                // getCustom decides the action. "2" opens the prefix detail page,
                                // and only when the activity is a BaseActivity. "1" joins prefix
                                // and number and sends an empty prefix: prefix 9 with number 123
                                // dials 9123. Any other value sends the number and the prefix
                                // separately.
                                if (!routeModel.getCustom().equals("2")) {
                                    String prefix = routeModel.getPrefix();
                                    String name = routeModel.getName();
                                    if (routeModel.getCustom().equals("1")) {
                                        dialNumber = prefix + dialNumber;
                                        prefix = "";
                                    }
                                    // makeMultipartyCall takes (number, name, prefix), while
                                    // makeCallWithDialog takes (number, prefix, name).
                                    if (InCallManager.getInstance().isMultipartyPending()) {
                                        InCallManager.getInstance().makeMultipartyCall(dialNumber, name, prefix, activity);
                                    } else {
                                        InCallManager.getInstance().makeCallWithDialog(activity, dialNumber, prefix, name, isNormal);
                                    }
                                } else if (activity instanceof BaseActivity) {
                                    // route "2" opens the prefix detail page instead of dialing
                                    bundle = new Bundle();
                                    // The detail page gets the number and a "from" value: 6 when a
                                    // multiparty call is pending, otherwise 2 plus isNormal as
                                    // "type".
                                    bundle.putString("number", dialNumber);
                                    if (InCallManager.getInstance().isMultipartyPending()) {
                                        bundle.putInt("from", 6);
                                    } else {
                                        bundle.putInt("from", 2);
                                        bundle.putBoolean("type", isNormal);
                                    }
                                    Fragment fragment = new SettingPrefixDetailFragment();
                                    fragment.setArguments(bundle);
                                    FragmentTransaction transaction = activity.getSupportFragmentManager()
                                            .beginTransaction();
                                    // Qualified because a plain this here would be the listener;
                                    // the steps otherwise follow showFragment.
                                    transaction.hide(InCallContactFragment.this);
                                    transaction.add(R.id.call_container, fragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                }
                            }

                            @Override
                            public void onSelectClick(int which) {
                            }
                        });
            }
            if (actionSheetDialog.getItemCount() > 0) {
                actionSheetDialog.show();
            }
        } else {
            // No routes are configured, so the number is dialled as is.
            if (InCallManager.getInstance().isMultipartyPending()) {
                InCallManager.getInstance().makeMultipartyCall(number, "", "", activity);
            } else {
                InCallManager.getInstance().makeCallWithDialog(activity, number, "", "", isNormal);
            }
        }
    }
}
