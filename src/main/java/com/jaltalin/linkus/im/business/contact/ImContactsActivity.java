/*
 * Runs a contact picker for starting IM chats. It opens with an extension list fragment and can
 * push search, extension-group and group-detail fragments over it. Each of these fragments sends
 * item taps to itemClick, which toggles the tapped contact in the ImManager singleton's selection
 * cache. After every change, notifyBottom refreshes the cache, the visible fragment, the OK button
 * label and the bottom avatar strip. When OK is pressed, the static RequestCode chooses the
 * action: create a team, open a one-to-one session, or return the selected IM ids as the activity
 * result. backStackCount tracks how many fragments this activity has pushed, and onBackPressed
 * uses it to decide whether to pop a fragment or finish.
 */
package com.jaltalin.linkus.im.business.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.contact.ImExtensionFragment;
import com.jaltalin.linkus.im.business.contact.core.item.ContactItemFilter;
import com.jaltalin.linkus.im.business.contact.extGroup.ImExtGroupFragment;
import com.jaltalin.linkus.im.business.contact.extGroup.ImExtGroupModel;
import com.jaltalin.linkus.im.session.SessionHelper;
import com.jaltalin.linkus.im.team.TeamCreateHelper;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.widget.HorizontalRecyclerView;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.holder.StatusHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class ImContactsActivity extends ToolBarActivity {
    /**
     * Result extra key holding an ArrayList of selected IM ids, set only for request code 102.
     */
    public static final String RESULT_DATA = "RESULT_DATA";

    private ConstraintLayout clExtGroup;
    private HorizontalRecyclerView avatarRv;
    private Button btnOk;
    private ImExtensionFragment imExtensionFragment;
    private ImBottomAvatarAdapter mAvatarAdapter;
    private Option option;
    private FragmentManager fragmentManager = null;
    /**
     * Count of fragments this activity has pushed onto the back stack. The value 1 means only the
     * base extension list is showing. Each jump method increments it and onBackPressed decrements
     * it, so it must stay in step with the FragmentManager's stack.
     */
    private int backStackCount = 0;

    private ImContactsSearchFragment imContactsSearchFragment;

    private ImExtGroupFragment imExtGroupFragment;

    private ImExtGroupDetailFragment imExtGroupDetailFragment;

    /**
     * Static, so it is shared by every instance. It is set just before launch and later read by
     * startToChat to pick the action for OK, so the most recent launch decides the behaviour.
     */
    private static int RequestCode;

    public ImContactsActivity() {
        super(R.layout.activity_im_contacts, R.string.im_contact_select);
    }

    /**
     * Refreshes only the first fragment in this order that is non-null and not hidden, because
     * that is the one on screen. It then updates the OK button and the avatar strip from the
     * current cache.
     */
    private void arrangeSelected() {
        if (imExtensionFragment != null && !imExtensionFragment.isHidden()) {
            imExtensionFragment.refresh(1);
        } else if (imContactsSearchFragment != null && !imContactsSearchFragment.isHidden()) {
            imContactsSearchFragment.updateData();
        } else if (imExtGroupFragment != null && !imExtGroupFragment.isHidden()) {
            imExtGroupFragment.updateData();
        } else if (imExtGroupDetailFragment != null && !imExtGroupDetailFragment.isHidden()) {
            imExtGroupDetailFragment.updateData();
        }

        setBottomEnable();

        notifySelectAreaDataSetChanged();
    }

    /**
     * Collects IM ids from ImManager.getAllData rather than from the tapped cache. Request 100
     * builds its team from this list.
     */
    private List<String> getAllList() {
        List<String> list = new ArrayList<>();
        for (ExtensionModel model : ImManager.getInstance().getAllData()) {
            list.add(model.getImId());
        }
        return list;
    }

    /**
     * Builds the OK label. For example, 3 selected with maxSelectNum 2000 and the count visible
     * gives the label text followed by " (3/2000)". A count below 1 is clamped to 0.
     */
    private String getOKBtnText(int selectedNum) {
        String okBtnText = getString(R.string.public_ok);
        if (selectedNum < 1) {
            selectedNum = 0;
        }
        StringBuilder buffer = new StringBuilder(okBtnText);
        buffer.append(" (");
        buffer.append(selectedNum);
        if (option.maxSelectNumVisible) {
            buffer.append("/");
            buffer.append(option.maxSelectNum);
        }
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * selectedNum only presizes the list. The ids come from getCacheData, whatever its size.
     */
    private List<String> getSelectedList(int selectedNum) {
        List<String> list = new ArrayList<>(selectedNum);
        for (ExtensionModel model : ImManager.getInstance().getCacheData()) {
            list.add(model.getImId());
        }
        return list;
    }

    /**
     * Seeds ImManager with the Option's preset data before the first refresh.
     */
    private void initContactSelectArea() {
        ImManager.getInstance().setDefaultData(option);
        arrangeSelected();
    }

    /**
     * The check is strict, so 200 selected passes and 201 shows the limit toast. It counts
     * getAllSelectedSize, not only the tapped cache.
     */
    private boolean isReachTeamMemberLimit() {
        if (ImManager.getInstance().getAllSelectedSize() > 200) {
            showToast(R.string.im_tip_member_limit);
            return true;
        }
        return false;
    }

    /**
     * The parameter is the tapped row object, not an adapter. Anything that is not a SortModel is
     * ignored, and its payload is assumed to be an ExtensionModel. A contact without an IM id only
     * gets a toast. Default entries cannot be toggled. Any other contact is removed from the cache
     * if already cached, or added otherwise.
     */
    private void itemClick(Object adapter) {
        if (!(adapter instanceof SortModel)) {
            return;
        }
        ExtensionModel item = (ExtensionModel) ((SortModel) adapter).getObject();
        if (TextUtils.isEmpty(item.getImId())) {
            // 联系人没有IMID
            showToast(R.string.im_chat_support);
            return;
        }
        if (ImManager.getInstance().isDefault(item)) {
            return;
        }

        if (ImManager.getInstance().isCached(item)) {
            ImManager.getInstance().removeCache(item);
        } else if (ImManager.getInstance().saveCache(item) == -2) { // 超出成员上限
            ToastUtils.showTopToastResId(R.string.im_tip_member_limit);
        }
        notifyBottom();
    }

    /**
     * Reuses one search fragment instance and passes select_type 2, the same as the base list. It
     * pushes the fragment over whatever is showing.
     */
    private void jumpImContactsSearchFragment() {
        if (imContactsSearchFragment == null) {
            imContactsSearchFragment = new ImContactsSearchFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("select_type", 2);
            imContactsSearchFragment.setArguments(bundle);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_layout, imContactsSearchFragment);
        transaction.addToBackStack(null);
        // Picks the fragment to hide. At count 1 that is the base list. Otherwise it is the group
        // detail if that is added, or else the group list.
        if (backStackCount == 1)
            transaction.hide(imExtensionFragment);
        else if (imExtGroupDetailFragment != null && imExtGroupDetailFragment.isAdded())
            transaction.hide(imExtGroupDetailFragment);
        else
            transaction.hide(imExtGroupFragment);

        transaction.commit();
        backStackCount++;

        clExtGroup.setVisibility(View.GONE);
        // Setting the listener after commit still reaches the list on first add. commit is
        // asynchronous, so the fragment's view setup, which applies this listener, runs later.
        imContactsSearchFragment.setOnItemClickListener((parent, view, position, id) -> {
            Object item = imContactsSearchFragment.getItem(position);
            itemClick(item);
        });
    }

    /**
     * Creates the base list, which brings backStackCount to 1. The group entry is shown only for
     * P-series logins.
     */
    private void jumpImExtensionFragment() {
        imExtensionFragment = new ImExtensionFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("select_type", 2);
        imExtensionFragment.setArguments(bundle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_layout, imExtensionFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        backStackCount++;

        if (LoginManager.isPSeriesLogin()) {
            clExtGroup.setVisibility(View.VISIBLE);
        }

        // The avatar strip is bound to ImManager's cache list, so later cache changes only need
        // notifyDataSetChanged.
        mAvatarAdapter = new ImBottomAvatarAdapter(ImManager.getInstance().getCacheData());
        avatarRv.setAdapter(mAvatarAdapter);

        // Seeds defaults 150 ms later on the main thread instead of right away. By then the
        // just-committed fragment has been added, so arrangeSelected can refresh it.
        new Handler().postDelayed(this::initContactSelectArea, 150);
    }

    /**
     * Pushes the group detail over the group list and routes its row taps to itemClick.
     */
    private void jumpToImExtGroup() {
        if (imExtGroupDetailFragment == null) {
            imExtGroupDetailFragment = new ImExtGroupDetailFragment();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_layout, imExtGroupDetailFragment);
        transaction.addToBackStack(null);
        transaction.hide(imExtGroupFragment);
        transaction.commit();
        backStackCount++;

        clExtGroup.setVisibility(View.GONE);
        imExtGroupDetailFragment.setImExtGroupDetailSelect(this::itemClick);
    }

    private void jumpToImExtGroupFragment() {
        if (imExtGroupFragment == null) {
            imExtGroupFragment = new ImExtGroupFragment();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_layout, imExtGroupFragment);
        transaction.addToBackStack(null);
        transaction.hide(imExtensionFragment);
        transaction.commit();
        backStackCount++;

        clExtGroup.setVisibility(View.GONE);
        imExtGroupFragment.setImExtGroupSelect(new ImExtGroupFragment.ImExtGroupSelect() {
            @Override
            public void onImExtGroupClick(ImExtGroupModel imExtGroupModel) {
                jumpToImExtGroup();
                // The id is set after commit but before the detail fragment's view is built, which
                // happens asynchronously. Its first updateData therefore reads this group.
                ImManager.getInstance().setExtGroupId(imExtGroupModel.getId());
            }

            @Override
            public void onImExtGroupSelect(ImExtGroupModel imExtGroupModel) {
                // Group-level selection changes only need the shared refresh.
                notifyBottom();
            }
        });
    }

    /**
     * The cache must be updated before arrangeSelected reads its size and contents.
     */
    private void notifyBottom() {
        ImManager.getInstance().updateCache();
        arrangeSelected();
    }

    private void notifySelectAreaDataSetChanged() {
        mAvatarAdapter.notifyDataSetChanged();
        // Scrolls to the last avatar so the most recently added selection is visible.
        avatarRv.scrollToPosition(mAvatarAdapter.getItemCount() - 1);
    }

    /**
     * Requires the launching intent to carry an Option under "data". Missing tips are filled with
     * default texts built from minSelectNum and maxSelectNum.
     */
    private void parseIntentData() {
        Intent intent = getIntent();
        option = (Option) intent.getSerializableExtra("data");
        if (TextUtils.isEmpty(option.maxSelectedTip)) {
            option.maxSelectedTip = "最多选择" + option.maxSelectNum + "人";
        }
        if (TextUtils.isEmpty(option.minSelectedTip)) {
            option.minSelectedTip = "至少选择" + option.minSelectNum + "人";
        }
    }

    private void setBottomEnable() {
        int cacheDataSize = ImManager.getInstance().getCacheDataSize();
        btnOk.setText(getOKBtnText(cacheDataSize));
        // OK is disabled while nothing is cached, and startToChat also does nothing for an empty
        // cache.
        btnOk.setEnabled(cacheDataSize > 0);
    }

    /**
     * context is cast to Activity, so it must be one. The request code is stored before launch for
     * use in startToChat.
     */
    public static void startActivityForResult(final Context context, Option option, int requestCode) {
        RequestCode = requestCode;
        Intent intent = new Intent();
        intent.putExtra("data", option);
        intent.setClass(context, ImContactsActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Ignores rapid repeated clicks, then stops with a toast when offline.
     */
    private void startToChat() {
        if (DeviceUtils.isFastClick()) {
            return;
        }

        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            showToast(R.string.nonetworktip_error);
            return;
        }

        int selectedNum = ImManager.getInstance().getCacheDataSize();
        if (selectedNum > 0) {
            List<String> list = getSelectedList(selectedNum);
            List<String> allList = getAllList();
            switch (RequestCode) {
                // 100 creates a team from getAllList, not from the tapped selection.
                case 100:
                    if (!allList.isEmpty()) {
                        TeamCreateHelper.createAdvancedTeam(activity, allList);
                    }
                    break;
                case 101:
                    Logger.info("startToChat ==>"+list, new Object[0]);
                    // 101 creates a team for two or more ids. For exactly one id it sets
                    // RESULT_OK, finishes, and opens a one-to-one session with that id.
                    if (list.size() > 1) {
                        TeamCreateHelper.createAdvancedTeam(activity, list);
                    } else if (list.size() == 1) {
                        setResult(RESULT_OK);
                        finish();
                        SessionHelper.startP2PSession(activity, list.get(0));
                    }
                    break;
                case 102: {
                    // 102 checks the 200-member limit before returning the list. If the limit is
                    // exceeded it returns without finishing.
                    if (isReachTeamMemberLimit()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(RESULT_DATA, (ArrayList<String>) list);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void findView() {
        // ImManager is a singleton whose state can outlive an activity, so it is cleared before
        // parsing options and again in onDestroy.
        ImManager.getInstance().clearData();
        parseIntentData();
        clExtGroup = findViewById(R.id.cl_ext_group);
        avatarRv = findViewById(R.id.gv_select);
        btnOk = findViewById(R.id.btn_ok);

        fragmentManager = getSupportFragmentManager();
        // Must run before setListener, which uses the imExtensionFragment and mAvatarAdapter
        // created here.
        jumpImExtensionFragment();

        setListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder statusHolder) {
        Logger.debug("handleExtensionChange %d (1: detail 2: photo 3: extGroup 4:extStatus)", statusHolder.getStatus());
        //分机状态变化不需要刷新，其它都需要刷新
        if(statusHolder.getStatus() == 4){
            return;
        }

        notifyBottom();
    }

    @Override
    public void onBackPressed() {
        // Pops only fragments above the base list. At count 1 or less the activity finishes.
        if (backStackCount > 1) {
            fragmentManager.popBackStack();
            backStackCount--;
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImManager.getInstance().clearData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events are received only between onResume and onPause. onResume checks isRegistered so
        // it never registers twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // Refreshes on every resume to pick up changes missed while the activity was paused.
        notifyBottom();
    }

    public void setListener() {
        setRightIv(R.drawable.ic_toolbar_search, v -> jumpImContactsSearchFragment());

        imExtensionFragment.setOnItemClickListener((adapter, view, position) -> {
            Object item = imExtensionFragment.getItem(position);
            itemClick(item);
        });

        setLeftIv(R.drawable.btn_back, v -> onBackPressed());

        // Tapping an avatar in the bottom strip removes that contact from the selection.
        mAvatarAdapter.setOnItemClickListener((adapter, view, position) -> {
            ExtensionModel item = (ExtensionModel) mAvatarAdapter.getItem(position);
            ImManager.getInstance().removeCache(item);
            notifyBottom();
        });

        clExtGroup.setOnClickListener(v -> {
            jumpToImExtGroupFragment();
        });

        btnOk.setOnClickListener(v -> startToChat());

        // Re-shows the group entry once the stack is back at the base list, since every jump hides
        // it. backStackCount is decremented before popBackStack applies, so it already reads 1
        // here.
        fragmentManager.addOnBackStackChangedListener(() -> {
            if (backStackCount == 1 && LoginManager.isPSeriesLogin()) {
                clExtGroup.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Launch options passed through the intent extra "data". The whole object is handed to
     * ImManager.setDefaultData. Here, maxSelectNum and maxSelectNumVisible also shape the OK
     * label, and the two tips are defaulted.
     */
    public static class Option implements Serializable {
        public ContactSelectType type = ContactSelectType.BUDDY;

        public String teamId = null;

        public String title = "联系人选择器";

        public boolean multi = true;

        public int minSelectNum = 1;

        public String minSelectedTip = null;

        public int maxSelectNum = 2000;

        public String maxSelectedTip = null;

        public boolean showContactSelectArea = true;

        public ArrayList<String> alreadySelectedAccounts = null;

        public ContactItemFilter itemFilter = null;

        public ContactItemFilter itemDisableFilter = null;

        public boolean searchVisible = true;

        public boolean allowSelectEmpty = false; //提交时允许为空，通常用于群组列表设置过滤器

        public boolean maxSelectNumVisible = true;
    }

    public enum ContactSelectType {
        BUDDY,          // 点对点联系人
        TEAM_MEMBER,    // 团队成员
        TEAM,           // 群
    }
}
