/*
 * Runs the dial screen: a dial pad above a content area that shows either the call tab child
 * fragment or, while digits are typed, a search-result fragment fed with the filtered input. The
 * pad's callback keeps the number field current. The call, add-contact and fold buttons all act on
 * that field. MotionLayout's start and end states show and fold the pad, and dialPadShown tracks
 * which one is active. EventBus events clear the input or fold the pad, and the fragment is
 * registered only between onResume and onPause.
 */
package com.jaltalin.linkus.business.main.dial;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.contact.AddToContactsActivity;
import com.jaltalin.linkus.business.main.contact.AddToMobileActivity;
import com.jaltalin.linkus.business.main.contact.CreateContactActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.holder.ClearNumberEvent;
import com.jaltalin.linkus.holder.ToggleDialPadEvent;
import com.jaltalin.linkus.libs.base.BaseTabFragment;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.ClickImageView;
import com.jaltalin.linkus.libs.widget.CrossFadeImageView;
import com.jaltalin.linkus.libs.widget.Dialpad.DialPadLayout;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.CallLogModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallFragment extends BaseTabFragment {
    private MotionLayout motionLayout;
    private CallTabFragment callTabFragment;
    /**
     * Both children share the tab_call_content container, and at most one is attached at a time.
     * They are switched by detach and attach, so each instance is created once and reused.
     */
    private DialResultFragment dialResultFragment;
    private DialPadLayout dialPadLayout;

    private FragmentManager fragmentManager;
    /**
     * Holds the last text reported by the dial pad, or the value passed to setNumberDelayed. It is
     * read when calling or adding a contact.
     */
    private String number;

    /**
     * Mirrors the MotionLayout state: true means the start state, where the pad is shown.
     */
    private boolean dialPadShown = true;
    /**
     * The call tab page to select. It is stored so findView can apply it once the child exists.
     */
    private int tabIndex = 0;

    private ClickImageView addContactsIv, foldIv;
    private CrossFadeImageView crossFadeIv;
    private FrameLayout callContentLayout;

    public CallFragment() {
        super(R.layout.fragment_call);
    }

    @Override public void findView(View view) {
        dialPadLayout = view.findViewById(R.id.dial_pad_layout);
        motionLayout = view.findViewById(R.id.motionLayout);

        addContactsIv = view.findViewById(R.id.dial_add_contacts);
        foldIv = view.findViewById(R.id.dial_pad_fold);
        crossFadeIv = view.findViewById(R.id.tab_dial_call_iv);

        callContentLayout = view.findViewById(R.id.tab_call_content);

        // Must be set before showCallTab, which builds its transaction from it.
        fragmentManager = getChildFragmentManager();

        // Creates the call tab child synchronously, so callTabFragment is non-null when
        // setCurrentPosition runs below.
        showCallTab();

        setListener();

        callTabFragment.setCurrentPosition(tabIndex);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerClearNumber(ClearNumberEvent event) {
        // The event is sticky. Removing it makes the clear happen once, instead of again on every
        // later registration in onResume.
        EventBus.getDefault().removeStickyEvent(event);
        if (dialPadLayout != null) {
            dialPadLayout.setInputNumber("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerToggleDialPad(ToggleDialPadEvent event) {
        setDialPadVisible(false);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (dialPadLayout != null) {
            dialPadLayout.release();
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Events posted while paused are missed, except sticky ones such as ClearNumberEvent,
        // which arrive on the next registration.
        EventBus.getDefault().unregister(this);
    }

    @Override public void onResume() {
        super.onResume();
        // EventBus throws when an already registered subscriber registers again, hence the
        // isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public void setListener() {
        // Runs on each change of the pad input. Empty input restores the main title, right icon
        // and indicator and shows the call tab; any other input switches to the search-result
        // view.
        dialPadLayout.setDialPadCallBack(dialNumber -> {
            number = dialNumber;
            if (TextUtils.isEmpty(number)) {
                addContactsIv.setVisibility(View.GONE);
                showMainRightIv(true);
                setIndicatorVisible(true);
                setMainActionBarTitle(R.string.calls_navgationbar_title);
                showCallTab();
            } else {
                addContactsIv.setVisibility(View.VISIBLE);
                setActionBarTitle(R.string.cdr_search_result);
                showMainRightIv(false);

                setBack(R.drawable.btn_back, v -> dialPadLayout.setInputNumber(""));
                // Must run before search, because it creates dialResultFragment on first use.
                showSearchResult();

                // keep only dialable characters
                String formatNumber = RegexValidator.filterByRegex(number, "[0-9+*#]*");
                dialResultFragment.search(formatNumber);
            }
        });

        // With a contact source enabled, the user chooses phonebook or app contacts; otherwise the
        // phonebook dialog opens directly.
        addContactsIv.setOnClickListener(v -> {
            if (ContactsManager.getInstance().isSourceEnabled()) {
                showAddSelectDialog(number);
            } else {
                showAddContactDialog(number, true);
            }
        });

        // When the alternate image is at full alpha (exactly 1.0), a tap only shows the pad. With
        // blank input, the pad is refilled with the last outgoing number, or else the first
        // call-log entry, and nothing is dialed. Otherwise the filtered number is dialed.
        crossFadeIv.setOnClickListener(v -> {
            if (crossFadeIv.getAltSrcAlpha() == 1.0F) {
                setDialPadVisible(true);
                return;
            }

            Editable editable = dialPadLayout.getTabDialInputTv().getText();
            if (editable != null && TextUtils.isEmpty(editable.toString().trim())) {
                String lastCallOutNumber = AppHelper.getLastCallOutNumber(activity);

                if (!TextUtils.isEmpty(lastCallOutNumber)) {
                    dialPadLayout.setInputNumber(lastCallOutNumber);
                } else if (CollectionUtils.isNotEmpty(CallLogManager.getInstance().getCallLogList())) {
                    // Index 0 is taken as the entry to redial; the order of the list comes from
                    // CallLogManager.
                    CallLogModel callLog = CallLogManager.getInstance().getCallLogList().get(0);
                    String callNumber = callLog.getNumber();
                    dialPadLayout.setInputNumber(callNumber);
                }

                // This only refills the pad; a second tap is needed to dial.
                return;
            }

            String formatNumber = RegexValidator.filterByRegex(number, "[0-9+*#]*");
            InCallManager.getInstance().callOut(activity, formatNumber, AppHelper.getCallerDisplayName(formatNumber));
        });

        // A long press with empty input does nothing. Numbers that are not known extensions get
        // the dial options dialog, and extensions are called directly. Returning true consumes the
        // event so the click listener does not also run.
        crossFadeIv.setOnLongClickListener(v -> {
            if (crossFadeIv.getAltSrcAlpha() == 1.0F) {
                setDialPadVisible(true);
                return true;
            }

            if (!TextUtils.isEmpty(number)) {
                String formatNumber = RegexValidator.filterByRegex(number, "[0-9+*#]*");
                if (!AppHelper.hasExtension(formatNumber)) {
                    CallDialogHelper.showDialOptions(activity, formatNumber, AppHelper.getCallerDisplayName(formatNumber));
                } else {
                    InCallManager.getInstance().callOut(activity, formatNumber, AppHelper.getCallerDisplayName(formatNumber));
                }
            }
            return true;
        });

        foldIv.setOnClickListener(v -> setDialPadVisible(false));
    }

    private void showCallTab() {
        // If the tab is already showing, return early, so repeated empty-input callbacks do not
        // rebuild the transaction.
        if (callTabFragment != null && callTabFragment.isResumed()) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Detaching both children and then attaching or adding the target in the same transaction
        // leaves exactly one child attached.
        detachFragments(transaction);

        if (callTabFragment == null) {
            callTabFragment = new CallTabFragment();
            transaction.add(R.id.tab_call_content, callTabFragment, "CALL_TAB");
        } else {
            // Re-read by the tag given when it was added, so the instance attached is the one the
            // manager holds.
            callTabFragment = (CallTabFragment) fragmentManager.findFragmentByTag("CALL_TAB");
            transaction.attach(callTabFragment);
        }

        // Commits synchronously, so isResumed and isDetached reflect the switch at once, and does
        // not throw if state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    private void showSearchResult() {
        if (dialResultFragment != null && dialResultFragment.isResumed()) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        detachFragments(transaction);

        if (dialResultFragment == null) {
            dialResultFragment = new DialResultFragment();
            transaction.add(R.id.tab_call_content, dialResultFragment, "CALL_SEARCH");
        } else {
            dialResultFragment = (DialResultFragment) fragmentManager.findFragmentByTag("CALL_SEARCH");
            transaction.attach(dialResultFragment);
        }

        transaction.commitNowAllowingStateLoss();
    }

    private void detachFragments(FragmentTransaction transaction) {
        // The isDetached checks skip a child that is already detached, so only attached ones are
        // detached.
        if (dialResultFragment != null && !dialResultFragment.isDetached()) {
            transaction.detach(dialResultFragment);
        }

        if (callTabFragment != null && !callTabFragment.isDetached()) {
            transaction.detach(callTabFragment);
        }
    }

    private void showAddSelectDialog(String number) {
        View root = getLayoutInflater().inflate(R.layout.layout_add_select, callContentLayout, false);
        // The content comes from the inflated layout. callContentLayout is passed only for layout
        // parameters, with attachToRoot false.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(root);
        dialog.show();

        root.findViewById(R.id.tv_add2mobile).setOnClickListener(view -> {
            // Dismissing first keeps only the next dialog on screen.
            dialog.dismiss();
            showAddContactDialog(number, true);
        });

        root.findViewById(R.id.tv_add2contacts).setOnClickListener(view -> {
            dialog.dismiss();
            showAddContactDialog(number, false);
        });
    }

    private void setDialPadVisible(boolean visible) {
        // Returns early when the state is unchanged, so the same transition is not triggered
        // again.
        if (dialPadShown == visible) return;

        dialPadShown = visible;

        if (visible) {
            motionLayout.transitionToStart();
        } else {
            motionLayout.transitionToEnd();
        }
    }

    /**
     * Stores the number at once, so getInputNumber returns it right away, then writes it into the
     * pad after a 500 ms sleep. If the pad view is gone by then, only the field is set. An
     * interrupted sleep is logged and the update still runs.
     */
    public void setNumberDelayed(final String number) {
        this.number = number;
        new AsyncTaskCompat<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override protected void onPostExecute(Void aVoid) {
                if (dialPadLayout != null) {
                    dialPadLayout.setInputNumber(number);
                }
            }
        }.executeParallel();
    }

    public String getInputNumber() {
        return number;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * The index is kept for findView if the view is not built yet; an existing call tab is updated
     * immediately.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        if (callTabFragment != null) {
            callTabFragment.setCurrentPosition(tabIndex);
        }
    }

    /**
     * isMobile chooses the target: true opens the phonebook flows and false the app's contact
     * flows. add_to_tv leads to the add-to screens, and add_new_tv to creating a new entry.
     */
    private void showAddContactDialog(String number, boolean isMobile) {
        View root = getLayoutInflater().inflate(R.layout.layout_add_contact, callContentLayout, false);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(root);
        dialog.show();

        root.findViewById(R.id.add_to_tv).setOnClickListener(v -> {
            dialog.dismiss();
            if (isMobile) {
                AddToMobileActivity.start(activity, number);
            } else {
                AddToContactsActivity.start(activity, number);
            }

        });

        root.findViewById(R.id.add_new_tv).setOnClickListener(v -> {
            dialog.dismiss();
            if (isMobile) {
                DeviceUtils.addToPhoneBook(activity, number);
            } else {
                CreateContactActivity.start(activity, number);
                Logger.info("点击添加到联系人!!!");
            }
        });
    }
}
