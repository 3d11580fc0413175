/*
 * Shows one contact's details, loaded in the background from the data and type arguments, and lets
 * the user message, email or call its numbers, edit it, or add it to the other contact book.
 * findView starts the load; once it finishes, bindContactDetail, initNumberList and setListener
 * run in that order, because setListener uses the button and adapter the first two create. Saving
 * goes through saveContact, which maps the result code to a toast or, for a duplicate number or
 * name, to a confirm dialog that retries through the forced save. Two action strings posted on
 * EventBus close the host activity.
 */
package com.jaltalin.linkus.business.main.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dl7.tag.TagLayout;
import com.estech.emobile.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.jaltalin.linkus.business.InfoContainerActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.DialogUtil;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.manager.contacts.PhoneBookSyncManager;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.NumberItemModel;
import com.jaltalin.linkus.model.PhoneBookModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.widget.AvatarImageView;
import com.jaltalin.linkus.widget.popup.group.GroupItem;
import com.jaltalin.linkus.widget.popup.group.GroupPopupView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 联系人详情
 */
public class ContactDetailFragment extends BaseFragment {
    /**
     * Set by the background load from the contact's phone book list, or null when no contact was
     * found.
     */
    private List<PhoneBookModel> phoneBookModels;
    private ContactsModel contact;
    private TextView addToContactsButton;
    private ContactDetailNumberAdapter numberAdapter;
    /**
     * The from argument; start passes it through, startWithoutFrom uses -9999, and it feeds the
     * canEditGroup checks.
     */
    private int from;
    private TagLayout tagLayout;
    private LinearLayout remarkLayout;
    private TextView remarkText;

    public ContactDetailFragment() {
        super(R.layout.fragment_contact_detail);
    }

    private void setListener() {
        // Runs only after bindContactDetail and initNumberList, because it relies on contact,
        // numberAdapter and addToContactsButton being set there.
        updateEditAction(contact.getContactsType());

        //触屏状态监听
        numberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //布局id
            int id = view.getId();
            //条目对象
            NumberItemModel item = (NumberItemModel)adapter.getData().get(position);
            //获取条目中的号码
            String number = item.getNumber();
            // A row with an empty value does nothing on either icon.
            if (TextUtils.isEmpty(number)) {
                Logger.info("号码为空不进行处理");
                return;
            }
            // iv_tag1 is the message icon; any other clicked child is iv_tag2, which sends an
            // email on the email row and places a call on the rest.
            if (id == R.id.iv_tag1) {
                // SMS
                DeviceUtils.sendSms(activity, number);
            } else {
                if (item.getTag() == R.string.feedback_email) {
                    // email
                    DeviceUtils.sendEmail(activity, number);
                } else {
                    // call
                    InCallManager.getInstance().callOut(activity, number, contact.getDisplayName());
                }
            }
        });

        //设置号码长按点击事件监听器
        numberAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            Logger.debug("号码列表长按事件!!!");
            //获取条目中的号码
            String number = ((NumberItemModel) adapter.getData().get(position)).getNumber();
            //显示选择外呼方式界面
            CallDialogHelper.showDialOptions(activity, number, contact.getDisplayName());
            return true;
        });

        // What the button does depends on whether the contact is personal; see chooseGroupAndSave.
        addToContactsButton.setOnClickListener(v -> chooseGroupAndSave(activity));
    }

    @Override
    public void findView(View v) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for a missing key, so absent keys load the contact at data 0 and
            // type 0.
            final int data = bundle.getInt("data");
            final int type = bundle.getInt("type");
            from = bundle.getInt("from");

            //标题
            setActionBarTitle(R.string.contacts_contact_detail);
            // start puts type 9 on the container intent, and only then does the back button also
            // finish the activity after popping the back stack; -1 is used when the extra is
            // absent.
            int openType = activity.getIntent().getIntExtra("type", -1);
            setBack(R.drawable.btn_back, v1 -> {
                activity.getSupportFragmentManager().popBackStack();
                if (openType == 9) {
                    activity.finish();
                }
            });

            new AsyncTaskCompat<Void, Void, ContactsModel>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    showLoadingView();
                }

                @Override
                protected ContactsModel doInBackground(Void... voids) {
                    // The data comes back through the contact and phoneBookModels fields and the
                    // method always returns null, so onPostExecute reads the fields, not its
                    // argument.
                    contact = ContactsManager.getInstance().getContactAt(data, type);
                    phoneBookModels = contact == null ? null : contact.getPhoneBookModels();
                    Logger.debug("Contacts完整数据:" + contact);
                    return null;
                }

                @Override
                protected void onPostExecute(ContactsModel jContactsNum) {
                    super.onPostExecute(jContactsNum);

                    showDataView();

                    // A contact that could not be found closes the whole host activity rather than
                    // showing an empty page.
                    if (contact == null) {
                        activity.finish();
                        return;
                    }

                    bindContactDetail(v);
                    //联系人号码列表填充
                    initNumberList(v);
                    setListener();
                }
            }.execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAction(String action) {
        // Any other string posted on EventBus is ignored.
        if ("删除Contacts成功".equals(action) || "保存Contacts成功".equals(action)) {
            Logger.info("接收到通知退出Contacts详情页面:" + action);
            activity.finish();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Balances the registration in findView.
        EventBus.getDefault().unregister(this);
    }

    private void updateEditAction(int contactsType) {
        boolean canEdit = ContactsManager.getInstance().canEditGroup(from, contact.getPhoneBookModels());
        // Checked because this runs after the async load, when the fragment may no longer be
        // added.
        if (isAdded()) {
            // Personal contacts (type -1) always get the edit icon; other contacts get it only
            // when canEditGroup allows it for this from value.
            if (contactsType == -1 || canEdit) {
                setRightIv(R.drawable.icon_edit, v -> {
                    EditContactActivity.start(activity, contact.getId(), contact.getContactsType());
                });
            }
        }
    }

    /**
     * 填充联系人详情
     */
    private void bindContactDetail(View v) {
        AvatarImageView ivAvatar = v.findViewById(R.id.iv_avatar);
        TextView tvName = v.findViewById(R.id.tv_name);
        TextView name2 = v.findViewById(R.id.tv_company);
        TextView nameFrom = v.findViewById(R.id.tv_contacts_from);
        tagLayout = v.findViewById(R.id.contacts_tag_layout);
        remarkLayout = v.findViewById(R.id.ll_remark);
        remarkText = v.findViewById(R.id.tv_remark);
        addToContactsButton = v.findViewById(R.id.tv_add2contacts);
        // Type -1 marks a personal contact, and the button offers the other book; for example, a
        // personal contact shows the add-to-company text.
        boolean isPersonal = contact.getContactsType() == -1;
        addToContactsButton.setText(isPersonal ? R.string.contacts_add_to_company : R.string.contacts_add_to_personal);

        // The button is shown only under a P-series login and when canEditGroup allows it;
        // otherwise it is hidden.
        if (LoginManager.isPSeriesLogin()) {
            boolean canEdit = ContactsManager.getInstance().canEditGroup(from, contact.getPhoneBookModels());
            addToContactsButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        } else {
            addToContactsButton.setVisibility(View.GONE);
        }

        String headIcon = AppHelper.getContactPhotoJson(contact);
        // Skips the avatar load when AppHelper reports the activity dead.
        if (!AppHelper.isActivityDead(activity)) {
            ivAvatar.loadCircleAvatar(headIcon);
        }
        tvName.setText(contact.getDisplayName());
        String company = contact.getCompany();
        if (TextUtils.isEmpty(company)) {
            name2.setVisibility(View.GONE);
        } else {
            name2.setVisibility(View.VISIBLE);
            name2.setText(String.format("%s: %s", getString(R.string.contacts_company), company));
        }

        if (isPersonal) {
            nameFrom.setText(R.string.contacts_phone_personal);
        } else {
            nameFrom.setText(R.string.contacts_phone_company);
        }

        // The remark row is only made visible here; nothing in this class hides it again.
        if (!TextUtils.isEmpty(contact.getRemark())) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkText.setText(contact.getRemark());
        }

        // Phone-book tags show only for type-0 contacts with at least one phone book, and every
        // index goes into the disabled list; e.g. books A and B give tags [A, B] and disabled [0,
        // 1].
        if (LoginManager.isPhoneBookEnabled() && contact.getContactsType() == 0
                && CollectionUtils.isNotEmpty(phoneBookModels)) {
            tagLayout.setVisibility(View.VISIBLE);
            List<String> tags = new ArrayList<>();
            List<Integer> disableTagIndex = new ArrayList<>();
            for (int i = 0, size = phoneBookModels.size(); i < size; i++) {
                tags.add(phoneBookModels.get(i).getName());
                disableTagIndex.add(i);
            }
            tagLayout.setTags(tags);
            tagLayout.setDisableTag(disableTagIndex);
        }
    }

    /**
     * 填充号码列表
     */
    private void initNumberList(View v) {
        if (contact == null) {
            return;
        }
        //条目列表
        List<NumberItemModel> items = ContactNumbers.toNumberItems(contact);
        String email = contact.getEmail();
        if (!TextUtils.isEmpty(email)) {
            // The email row is appended last and tagged with the feedback_email string, which both
            // the click listener and the adapter test to treat the row as email.
            items.add(new NumberItemModel(R.string.feedback_email, email, 0));
        }
        //通信录适配器
        numberAdapter = new ContactDetailNumberAdapter(items);
        //获取列表控件
        RecyclerView rvNumber = v.findViewById(R.id.rv_numbers);
        //设置列表管理器
        rvNumber.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        //设置列表适配器
        rvNumber.setAdapter(numberAdapter);
    }

    /**
     * 打开联系人详情
     *
     * @param context 上下文
     * @param data    data
     * @param type    type
     * @param from    from
     */
    public static void start(Context context, int data, int type, int from) {
        // The arguments travel as a nested bundle under the data extra, while the type extra 9
        // tells the back handler in findView to finish the activity.
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, InfoContainerActivity.class);
        bundle.putInt("data", data);
        bundle.putInt("type", type);
        bundle.putInt("from", from);
        intent.putExtra("data", bundle);
        intent.putExtra("type", 9);
        context.startActivity(intent);
    }

    public static void startWithoutFrom(Context context, int data, int type) {
        start(context, data, type, -9999);
    }

    private void chooseGroupAndSave(Context context) {
        boolean isPersonal = contact.getContactsType() == -1;
        // Company contacts, and any contact when phone books are disabled, are saved at once; a
        // personal contact with phone books enabled first needs a target phone book.
        if (!LoginManager.isPhoneBookEnabled() || !isPersonal) {
            saveContact(true);
            return;
        }
        List<PhoneBookModel> groups = PhoneBookSyncManager.getInstance().getManageablePhoneBooks();
        // With no manageable phone books, nothing is shown and nothing is saved.
        if (CollectionUtils.isNotEmpty(groups)) {
            List<GroupItem> items = new ArrayList<>();
            for (PhoneBookModel phoneBookModel : groups) {
                items.add(new GroupItem(phoneBookModel.getName(), phoneBookModel, phoneBookModel.getTotal()));
            }
            BasePopupView popup = new GroupPopupView(getContext(), items, true, position -> {
                // The chosen phone book replaces the contact's whole phone book list before
                // saving.
                List<PhoneBookModel> temp = new ArrayList<>();
                temp.add(groups.get(position));
                contact.setPhoneBookModels(temp);
                saveContact(true);
            });
            XPopup.Builder builder = new XPopup.Builder(context);
            builder.hasShadowBg(Boolean.valueOf(false));
            builder.enableDrag(true);
            builder.isDestroyOnDismiss(true);
            builder.asCustom(popup);
            popup.show();
        }
    }

    /**
     * 保存或更新联系人
     *
     * @param isNew 是否创建联系人
     */
    private void saveContact(boolean isNew) {
        new AsyncTaskCompat<Void, Integer, ResultModel>() {
            @Override
            protected void onPostExecute(ResultModel mi) {
                super.onPostExecute(mi);

                closeProgressDialog();

                // isCompany is true for any type other than -1; code 5 and the duplicate-name
                // guide use it to name the other book.
                boolean isCompany = contact.getContactsType() != -1;
                int errCode = mi.getCode();
                switch (errCode) {
                    case 0:
                        showToast(R.string.contacts_new_tip_addsuccess);
                        break;
                    case 4:
                        showToast(R.string.contcats_company_save_fail);
                        break;
                    case 5:
                        if (isCompany) {
                            showToast(R.string.contacts_personal_fail);
                        } else {
                            showToast(R.string.contacts_company_fail);
                        }
                        break;
                    // Duplicate number: confirming calls saveContact(false), which takes the
                    // forced path; e.g. the first save returns 70076, the user taps OK, the forced
                    // save returns 0 and the success toast shows.
                    case 70076:
                        //号码重复
                        String tip = mi.getObject().toString();
                        String number4Tip = activity.getString(R.string.contacts_tip_add_repeat_number, tip);
                        DialogUtil.showDialog(activity, "", number4Tip,
                                R.string.public_ok, R.string.call_cancel, (dialog2, which) -> saveContact(false),
                                null, true);
                        break;
                    // Duplicate name: the message shows the guide for the other book and the
                    // existing name, and confirming retries through the forced save in the same
                    // way.
                    case 70077:
                        //姓名重复
                        String name = mi.getObject().toString();
                        String tipGuide = getString(isCompany ? R.string.contacts_guide_personal : R.string.contacts_guide_company);
                        String name4Tip = activity.getString(R.string.contacts_tip_add_repeat_name, tipGuide, name);
                        DialogUtil.showDialog(activity, "", name4Tip,
                                R.string.public_ok, R.string.call_cancel, (dialog2, which) -> saveContact(false),
                                null, true);
                        break;
                    default:
                        Logger.info("创建Contacts失败! errCode = " + errCode);
                        showToast(R.string.contcats_save_fail);
                        break;
                }
            }

            @Override
            protected ResultModel doInBackground(Void... voids) {
                ResultModel resultModel = null;
                // isNew selects addContactAsk for a first attempt and forceAddToPSeries for a
                // retry after the user confirmed a duplicate.
                if (isNew) {
                    resultModel = ContactsManager.getInstance().getSource().addContactAsk(contact);
                } else {
                    resultModel = ContactsManager.getInstance().getSource().forceAddToPSeries(contact);
                }
                Logger.info("创建Contact返回值:" + resultModel.getCode());
                return resultModel;
            }
        }.execute();
    }
}
