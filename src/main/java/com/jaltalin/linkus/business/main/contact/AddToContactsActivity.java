/*
 * Lets the user pick a company contact to receive a given number, or jump to a contact search with
 * that number. The number arrives as the "number" extra set by start. A ContactsFragment is
 * embedded with its "from" argument set to true. Tapping a row opens the edit screen only when the
 * contact's type and permissions allow it. The screen registers on the default EventBus, closes
 * itself when either listed action string is posted, and unregisters in onDestroy.
 */
package com.jaltalin.linkus.business.main.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.ContactsModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : AddToContactsActivity 添加到Contacts
 */
public class AddToContactsActivity extends ToolBarActivity {
    private ContactsFragment contactsFragment;
    /**
     * The number to add; null when the activity is started without the extra.
     */
    private String number;

    public AddToContactsActivity() {
        super(R.layout.activity_add_to_mobile, R.string.cdr_contact_add);
    }

    /**
     * Entry point that puts the number under the "number" key that findView reads.
     */
    public static void start(Context context, String number) {
        Intent intent = new Intent(context, AddToContactsActivity.class);
        intent.putExtra("number", number);
        context.startActivity(intent);
    }

    @Override
    public void findView() {
        Intent intent = getIntent();
        if (intent != null) {
            number = intent.getStringExtra("number");
        }
        contactsFragment = new ContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from", true);
        contactsFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.rlContainer, contactsFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved; the
        // cost is that the transaction can be lost on restore.
        ft.commitAllowingStateLoss();
        // Must run after contactsFragment is assigned, because setListener attaches the row
        // listener to that fragment.
        setListener();

        // The isRegistered guard stops a repeated findView from registering twice, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAction(String action) {
        // Either of the two action strings closes this screen; any other string is ignored.
        if ("保存Contacts成功".equals(action) || "删除Contacts成功".equals(action)) {
            Logger.info("接收到通知退出Contacts搜索页面:" + action);
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setListener() {
        setRightIv(R.drawable.ic_toolbar_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("点击了添加到联系人右上角的搜索按钮");
                // The search screen receives the same number this screen was started with.
                ContactSearchActivity.start(AddToContactsActivity.this, number);
            }
        });
        contactsFragment.setOnItemClickListener((adapter, view, position) -> {
            Object tempObject = contactsFragment.getItem(position);
            // Rows that are not SortModel items are ignored.
            if (!(tempObject instanceof SortModel)) {
                return;
            }
            SortModel sortModel = (SortModel) tempObject;
            ContactsModel model = (ContactsModel) sortModel.getObject();

            int contactsType = model.getContactsType();
            boolean hasCurrentPermission = ContactsManager.getInstance().hasCurrentPermission();
            // Editing is allowed for type -1, or for type 0 when the user has current permission
            // and canEditContact returns false. Every other combination shows the permission
            // toast; for example, type 0 without permission always toasts.
            if (contactsType == -1
                    || (contactsType == 0
                    && hasCurrentPermission
                    && !canEditContact(model)
            )) {
                // 跳转到编辑页面
                EditContactActivity.startWithNumber(AddToContactsActivity.this, model.getId(), contactsType, number);
            } else {
                showToast(R.string.im_tip_chatgroup_permission);
                Logger.info("没有公司联系人编辑权限,无法跳转编辑页面!!!");
            }
        });
    }

    /**
     * Returns false whenever the phone book feature is disabled; otherwise it returns
     * ContactsManager's tagged-group check on the contact's phone book models.
     */
    private boolean canEditContact(ContactsModel model) {
        if (!LoginManager.isPhoneBookEnabled()) {
            return false;
        }
        return ContactsManager.getInstance().hasTaggedGroup(model.getPhoneBookModels());
    }
}
