/*
 * Shows a team's members and lets the group administrator remove them, stacking fragments in one
 * container: the plain list, a search over it, a removal list with checkboxes, and a search over
 * that removal list. The displayed members, the original member order and the members picked for
 * removal all live in ImManager, which starter fills before launch and onDestroy clears.
 * backStackCount mirrors the back stack depth, and the back-stack listener, onBackPressed and the
 * remove handlers read it to tell which fragment is showing and which toolbar to set. A successful
 * server removal trims the local lists, pops back to the plain list and renames the team from the
 * remaining members, unless TeamHelper reports the name as edited.
 */
package com.jaltalin.linkus.im.business.team.memberinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.jaltalin.linkus.business.main.contact.ExtensionDetailFragment;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.api.ItemClickListener;
import com.jaltalin.linkus.im.business.contact.ImBottomAvatarAdapter;
import com.jaltalin.linkus.im.business.contact.ImManager;
import com.jaltalin.linkus.im.business.team.helper.TeamHelper;
import com.jaltalin.linkus.im.common.ui.dialog.DialogMaker;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.libs.widget.HorizontalRecyclerView;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.model.ExtensionModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TeamMemberListActivity extends ToolBarActivity {

    private HorizontalRecyclerView avatarRv;
    private Button removeBtn;
    private LinearLayout llSelect;

    private FragmentManager fragmentManager;
    private TeamMemberListFragment listFragment;
    private TeamMemberListFragment removeListFragment;
    private TeamMemberSearchFragment searchFragment;
    private TeamMemberSearchFragment removeSearchFragment;

    /**
     * Team id read from the "EXTRA_ID" extra and passed to every TeamService call below.
     */
    String teamId;
    /**
     * True when the logged-in user's cached user name equals the admin's extension. Only then does
     * the toolbar offer the removal icon and does a long press offer removal.
     */
    private boolean isSelfAdmin;
    private ExtensionModel admin;//群组管理员
    /**
     * 1 means only the plain list is stacked. 2 means the removal list or the plain search is on
     * top. 3 means the removal search is on top. Every addToBackStack here is paired with an
     * increment, and every pop with a decrement or a reset, so the two stay in step.
     */
    private int backStackCount; //通过计算当前回退栈中Fragment数量，来标记当前显示的Fragment
    /**
     * Built on ImManager's delete data, which is the selection shown as the bottom avatar strip.
     * notifyRemoveDataChanged redraws it after each toggle.
     */
    private ImBottomAvatarAdapter mAvatarAdapter;


    public TeamMemberListActivity() {
        super(R.layout.activity_team_member_list, R.string.im_group_number);
    }


    /**
     * Views are looked up first because setListener, called last, runs initListActionBar, which
     * changes llSelect.
     */
    @Override
    public void findView() {
        avatarRv = findViewById(R.id.rv_select);
        removeBtn = findViewById(R.id.btn_remove);
        llSelect = findViewById(R.id.ll_select);

        mAvatarAdapter = new ImBottomAvatarAdapter(ImManager.getInstance().getDeleteData());
        avatarRv.setAdapter(mAvatarAdapter);

        Intent intent = getIntent();
        teamId = intent.getStringExtra("EXTRA_ID");

        // Finishing is requested when the shared sort list is empty, which is the case when the
        // activity was not launched through starter.
        if (!CollectionUtils.isNotEmpty(ImManager.getInstance().getSortList())) {
            finish();
        }

        // The "contact" extra is the team administrator; findView dereferences it on the next
        // line.
        admin = (ExtensionModel) intent.getSerializableExtra("contact");
        isSelfAdmin = Objects.equals(ExtensionCache.getCachedUserName(), admin.getExtension());

        fragmentManager = getSupportFragmentManager();

        // Pushes the plain list as the first back-stack entry, which brings backStackCount to 1.
        jumpListFragment();

        setListener();
    }

    /**
     * 初始化导航栏
     */
    private void initListActionBar() {
        // The member count is the title suffix; with 5 members in the sort list the suffix is
        // "(5)".
        setActionBarTitle(getString(R.string.im_group_number), "(" + ImManager.getInstance().getSortList().size() + ")");
        if (isSelfAdmin) {
            // An administrator gets both the removal icon and the search icon; every other user
            // gets only search.
            setDoubleRightIv(R.drawable.icon_team_remove, view -> jumpRemoveListFragment(),
                    R.drawable.ic_toolbar_search, view -> jumpSearchFragment());
        } else {
            setRightIv(R.drawable.ic_toolbar_search, view -> jumpSearchFragment());
        }
        // The bottom selection bar belongs to removal mode only, so it is hidden here.
        llSelect.setVisibility(View.GONE);
    }

    /**
     * 初始化删除导航栏
     */
    private void initRemoveActionBar() {
        // Swaps the toolbar to removal mode: the search icon now opens the removal search. It also
        // shows the bottom bar and refreshes the button count and the avatars.
        setActionBarTitle(R.string.im_remove);
        showRightIv(false);
        setRightIv(R.drawable.ic_toolbar_search, view -> jumpRemoveSearchFragment());
        llSelect.setVisibility(View.VISIBLE);
        notifyBottom();
    }

    private void setListener() {
        initListActionBar();

        // Fires on pushes as well as pops. By then the caller has already changed backStackCount,
        // so the count names the entry now on top. The listener restores that entry's toolbar and
        // reloads its list from the sort list, which removals may have shrunk.
        fragmentManager.addOnBackStackChangedListener(() -> {
            // Back at the plain list, so the references to the search and removal fragments are
            // dropped; the next jump builds fresh ones.
            if (backStackCount == 1) {
                if (searchFragment != null) {
                    searchFragment = null;
                }
                if (removeListFragment != null) {
                    removeListFragment = null;
                }
                if (listFragment != null && !listFragment.isHidden()) {
                    //当前显示的是Fragment
                    initListActionBar();
                    listFragment.notifyData(ImManager.getInstance().getSortList());
                }
            } else if (backStackCount == 2) {
                if (removeListFragment != null && !removeListFragment.isHidden()) {
                    //当前显示的是removeListFragment
                    initRemoveActionBar();
                    removeListFragment.notifyData(ImManager.getInstance().getSortList());
                }

            }
        });

        //删除群成员
        removeBtn.setOnClickListener(v -> {
            // Removal is refused with a toast while IM is stopped; the same guard appears before
            // each removal entry point.
            if (ImCache.isImStop()) {
                ToastUtils.showTopToastResId(R.string.im_tip_chat_stop);
                return;
            }

            // Sends every currently selected member in one batch request.
            batchRemove(ImManager.getInstance().getDeleteData());
        });

        // Tapping an avatar in the bottom strip toggles that member out of the selection through
        // the same path as tapping a row.
        mAvatarAdapter.setOnItemClickListener((adapter, view, position) -> {
            ExtensionModel extensionModel = (ExtensionModel) adapter.getData().get(position);
            itemRemoveClick(extensionModel);
        });
    }

    @Override
    public void onBackPressed() {
        // Pops one level while anything sits above the plain list. At depth 1 the activity
        // finishes, so the base list is never popped off and the container is never left empty.
        if (backStackCount > 1) {
            fragmentManager.popBackStack();
            backStackCount--;
        } else {
            finish();
        }
    }

    private void jumpListFragment() {
        listFragment = new TeamMemberListFragment();
        Bundle arguments = new Bundle();
        // "from" false puts the fragment in plain mode, with no checkboxes.
        arguments.putBoolean("from", false);
        arguments.putSerializable("contact", admin);
        listFragment.setArguments(arguments);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_layout, listFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        // The count is raised right after commit. The back-stack listener runs later and so
        // already sees the new depth.
        backStackCount++;

        listFragment.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(SortModel sortModel) {
                // 普通点击
                itemClick(sortModel);
            }

            @Override
            public void onItemLongClick(SortModel sortModel) {
                // 长按
                itemLongClick(sortModel);
            }
        });
    }

    /**
     * Only rows wrapping an ExtensionModel open the member detail screen.
     */
    private void itemClick(SortModel sortModel) {
        Object obj = sortModel.getObject();
        if (obj instanceof ExtensionModel) {
            ExtensionModel extensionModel = (ExtensionModel) obj;
            ExtensionDetailFragment.start(activity, extensionModel);
        }
    }

    private void itemLongClick(SortModel sortModel) {
        Object obj = sortModel.getObject();
        if (obj instanceof ExtensionModel) {
            ExtensionModel extensionModel = (ExtensionModel) obj;
            // True when the pressed member is the logged-in user, so an administrator cannot
            // remove themselves by long press.
            boolean isAdministrator = Objects.equals(ExtensionCache.getCachedUserName(), extensionModel.getExtension());

            if (isSelfAdmin && !isAdministrator) {
                if (ImCache.isImStop()) {
                    ToastUtils.showTopToastResId(R.string.im_tip_chat_stop);
                    return;
                }

                //长按-- 管理员才有的权限
                singleRemove(extensionModel);
            } else {
                ExtensionDetailFragment.start(activity, extensionModel);
            }
        }
    }

    /**
     * Clears any earlier selection and pushes the removal list ("from" true) over the hidden plain
     * list, giving depth 2. The removal toolbar is set directly here, and the back-stack listener
     * sets it again when the push lands.
     */
    private void jumpRemoveListFragment() {
        if (ImCache.isImStop()) {
            ToastUtils.showTopToastResId(R.string.im_tip_chat_stop);
            return;
        }

        ImManager.getInstance().resetDeleteData();
        removeListFragment = new TeamMemberListFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("from", true);
        arguments.putSerializable("contact", admin);
        removeListFragment.setArguments(arguments);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_layout, removeListFragment);
        transaction.addToBackStack(null);
        transaction.hide(listFragment);
        transaction.commit();

        backStackCount++;

        removeListFragment.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(SortModel sortModel) {
                //点击
                itemRemoveClick(sortModel);
            }

            @Override
            public void onItemLongClick(SortModel sortModel) {
                //长按
            }
        });

        initRemoveActionBar();
    }

    /**
     * Pushes a removal-mode search over the hidden removal list, giving depth 3. Taps toggle
     * selection exactly as in the removal list.
     */
    private void jumpRemoveSearchFragment() {
        if (ImCache.isImStop()) {
            ToastUtils.showTopToastResId(R.string.im_tip_chat_stop);
            return;
        }

        removeSearchFragment = new TeamMemberSearchFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("from", true);
        arguments.putSerializable("contact", admin);
        removeSearchFragment.setArguments(arguments);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_layout, removeSearchFragment);
        transaction.addToBackStack(null);
        transaction.hide(removeListFragment);
        transaction.commit();

        backStackCount++;

        removeSearchFragment.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(SortModel sortModel) {
                itemRemoveClick(sortModel);
            }

            @Override
            public void onItemLongClick(SortModel sortModel) {


            }
        });
    }

    /**
     * 删除
     */
    private void itemRemoveClick(SortModel sortModel) {
        Object obj = sortModel.getObject();
        if (obj instanceof ExtensionModel) {
            ExtensionModel extensionModel = (ExtensionModel) obj;

            itemRemoveClick(extensionModel);
        }
    }

    /**
     * Toggles the member in ImManager's delete data, refusing the administrator. It then redraws
     * only the visible removal fragment: the removal list at depth 2 or the removal search at
     * depth 3. Last it refreshes the bottom bar; picking two members, for example, makes the
     * button read "(2)" and enables it.
     */
    private void itemRemoveClick(ExtensionModel extensionModel) {
        if (Objects.equals(admin.getExtension(), extensionModel.getExtension())) {
            //不能选自己
            return;
        }

        if (ImManager.getInstance().isInDeleteData(extensionModel)) {
            ImManager.getInstance().removeDeleteData(extensionModel);
        } else {
            ImManager.getInstance().addDeleteData(extensionModel);
        }

        //删除列表fragment
        if (backStackCount == 2 && removeListFragment != null && !removeListFragment.isHidden()) {
            removeListFragment.notifyData(ImManager.getInstance().getSortList());
        } else if (backStackCount == 3) {
            //删除搜索Fragment
            if (removeSearchFragment != null && !removeSearchFragment.isHidden()) {
                removeSearchFragment.notifyData(ImManager.getInstance().getSortList());
            }
        }
        notifyBottom();
    }

    /**
     * Pushes a plain-mode search over the hidden plain list, giving depth 2. Taps open details and
     * long presses remove, as in the plain list.
     */
    private void jumpSearchFragment() {
        searchFragment = new TeamMemberSearchFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("from", false);
        arguments.putSerializable("contact", admin);
        searchFragment.setArguments(arguments);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_layout, searchFragment);
        transaction.addToBackStack(null);
        transaction.hide(listFragment);
        transaction.commit();

        backStackCount++;
        searchFragment.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(SortModel sortModel) {
                //普通点击
                itemClick(sortModel);
            }

            @Override
            public void onItemLongClick(SortModel sortModel) {
                //长按
                itemLongClick(sortModel);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared lists that starter filled, so the next team opened starts without this
        // team's data.
        ImManager.getInstance().resetTeamMemberList();
    }

    /**
     * list becomes the displayed sort list, list1 the origin list used to build team names, and
     * extensionModel the administrator. The reset comes first so nothing from an earlier team
     * survives.
     */
    public static void starter(Activity context, List<ExtensionModel> list, List<ExtensionModel> list1, String teamId, ExtensionModel extensionModel) {
        ImManager.getInstance().resetTeamMemberList();
        ImManager.getInstance().setOriginList(list1);
        ImManager.getInstance().setSortList(list);
        Intent intent = new Intent(context, TeamMemberListActivity.class);
        intent.putExtra("EXTRA_ID", teamId);
        intent.putExtra("contact", extensionModel);
        context.startActivity(intent);
    }

    /**
     * 移除群成员，不需要请求网络
     */
    final void removeMember(ExtensionModel extensionModel) {
        ImManager.getInstance().getSortList().remove(extensionModel);

        ExtensionModel model = null;
        for (ExtensionModel extensionBeans :
                ImManager.getInstance().getOriginList()) {
            if (Objects.equals(extensionModel.getExtension(), extensionBeans.getExtension())) {
                model = extensionBeans;
            }
        }

        if (model != null) {
            ImManager.getInstance().getOriginList().remove(model);
        }

        if (backStackCount == 2) {
            fragmentManager.popBackStack();
            backStackCount = 1;
        } else {
            initListActionBar();
        }

        listFragment.notifyData(ImManager.getInstance().getSortList());
    }


    private void singleRemove(ExtensionModel bean) {
        // Asks for confirmation through a menu, then shows a progress dialog until the server
        // answers. Every callback branch dismisses the dialog.
        CallDialogHelper.showMenu(activity, R.string.im_remove, which -> {
            DialogMaker.showProgressDialog(activity, getString(R.string.img_content_description), true);

            NIMClient.getService(TeamService.class).removeMember(teamId, bean.getImId())
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            DialogMaker.dismissProgressDialog();
                            removeMember(bean);
                            showToast(R.string.im_tip_remove_success);

                            // Read after removeMember has shrunk the sort list. With one member
                            // left the team gets the generic group-chat name; otherwise a name is
                            // built from the members' names. Both are skipped when the name was
                            // edited.
                            int memberSize = ImManager.getInstance().getSortList().size();
                            if (TeamHelper.isEditedName(teamId)) return;

                            if (memberSize == 1) {
                                updateTeamName(true);
                            } else {
                                updateTeamName(false);
                            }
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            DialogMaker.dismissProgressDialog();
                            showToast(R.string.im_tip_remove_fail);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            DialogMaker.dismissProgressDialog();
                            showToast(R.string.im_tip_remove_fail);
                        }
                    });
        });
    }

    /**
     * Collects the IM ids of the selected members in selection order and removes them all in one
     * request.
     */
    private void batchRemove(List<ExtensionModel> sortModelList) {
        DialogMaker.showProgressDialog(activity, getString(R.string.img_content_description), true);
        List<String> accounts = new ArrayList<>();
        for (ExtensionModel model : sortModelList) {
            accounts.add(model.getImId());
        }

        NIMClient.getService(TeamService.class).removeMembers(teamId, accounts)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        DialogMaker.dismissProgressDialog();
                        // 移除成功
                        removeMembers(accounts);
                        showToast(R.string.im_tip_remove_success);

                        int memberSize = ImManager.getInstance().getSortList().size();

                        if (TeamHelper.isEditedName(teamId)) return;

                        if (memberSize == 1) {
                            updateTeamName(true);
                        } else {
                            updateTeamName(false);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        // 移除失败
                        showToast(R.string.im_tip_remove_fail);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                        showToast(R.string.im_tip_remove_fail);
                    }
                });
    }

    /**
     * 移除群成员，不需要请求网络
     */
    private void removeMembers(List<String> accounts) {
        List<ExtensionModel> originList = ImManager.getInstance().getOriginList();
        removeList(originList, accounts);

        List<ExtensionModel> sortList = ImManager.getInstance().getSortList();
        removeList(sortList, accounts);

        if (backStackCount == 3) {
            //搜索
            fragmentManager.popBackStack();
            fragmentManager.popBackStack();
            backStackCount = 1;
        } else {
            fragmentManager.popBackStack();
            backStackCount = 1;
        }

        initListActionBar();

        listFragment.notifyData(ImManager.getInstance().getSortList());
    }

    /**
     * Matches are gathered first and removed together with removeAll, because removing inside the
     * for-each loop would throw ConcurrentModificationException.
     */
    private void removeList(List<ExtensionModel> list, List<String> accounts) {
        List<ExtensionModel> result = new ArrayList<>();
        for (ExtensionModel model : list) {
            if (accounts.contains(model.getImId())) {
                result.add(model);
            }
        }

        list.removeAll(result);
    }

    /**
     * 修改底部选择群成员栏
     */
    private void notifyBottom() {
        setBottomEnable();
        notifyRemoveDataChanged();
    }

    /**
     * 修改底部item
     */
    private void notifyRemoveDataChanged() {
        mAvatarAdapter.notifyDataSetChanged();
        // Scrolls to the last avatar so the newest selection is in view.
        avatarRv.scrollToPosition(mAvatarAdapter.getItemCount() - 1);
    }

    /**
     * 底部btn设置属性
     */
    private void setBottomEnable() {
        int size = ImManager.getInstance().getDeleteData().size();
        removeBtn.setText(getBtnText(size));
        removeBtn.setEnabled(size > 0);
    }

    /**
     * The count is appended in parentheses, so 3 selected gives the removal label followed by "
     * (3)". Negative sizes show as 0.
     */
    private String getBtnText(int size) {
        String text = getString(R.string.im_remove);
        if (size < 1) {
            size = 0;
        }

        StringBuilder stringBuilder = new StringBuilder(text);
        stringBuilder.append(" (").append(size).append(")");
        return stringBuilder.toString();
    }

    /**
     * 修改群名称
     */
    final void updateTeamName(boolean showGroup) {
        StringBuilder name = new StringBuilder();
        // Iterates a copy of the shared origin list.
        ArrayList<ExtensionModel> originList = new ArrayList<>(ImManager.getInstance().getOriginList());
        if (showGroup) {
            name.append(getString(R.string.im_group_chat));
        } else {
            int size = originList.size();
            for (int i = 0; i < size; i++) {
                if (i < 10) {
                    ExtensionModel extensionBeans = originList.get(i);
                    if (extensionBeans != null) {
                        if (!TextUtils.isEmpty(extensionBeans.getName())) {
                            name.append(extensionBeans.getName()).append("、");
                        } else {
                            name.append(extensionBeans.getExtension()).append("、");
                        }
                    }
                }
            }
        }
        String newName = name.toString();

        if (newName.endsWith("、")) {
            newName = newName.substring(0, newName.length() - 1);
        }

        // Names longer than 64 characters are cut to their first 63 characters.
        if (newName.length() > 64) {
            newName = newName.substring(0, 63);
        }
        Logger.log("修改群名 = " + newName);
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, newName);
        // Writes isEditedName 0 into the team extension alongside the new name.
        fields.put(TeamFieldEnum.Extension, "{\"isEditedName\":0}");
        // The outcome is only logged; success changes nothing locally.
        NIMClient.getService(TeamService.class).updateTeamFields(teamId, fields)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.log("修改群名失败 errorCode = " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Logger.log("修改群名失败 异常信息为: " + exception);
                    }
                });
    }

}
