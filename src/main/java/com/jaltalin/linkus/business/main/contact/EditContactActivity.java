/*
 * Loads an existing contact off the main thread, then builds an edit form for it. The form has
 * name, company and email fields, up to nine phone numbers with a trailing add row, a remark box
 * and, for contacts of type 0, a tag layout of phone books. On save, the form rows are written
 * back into the same contact object and the phone book choices are rebuilt from tag positions. The
 * result is then validated and handed to ContactsManager in the background, and the returned code
 * picks the toast. The loaded contact, the phone book lists and the two adapters are shared state
 * that every later step reads, so no action is wired up until loading finishes.
 */
package com.jaltalin.linkus.business.main.contact;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.dl7.tag.TagLayout;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.DialogUtil;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.SpacesItemDecoration;
import com.jaltalin.linkus.libs.widget.VerticalRecyclerView;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.manager.contacts.PhoneBookSyncManager;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.NumberItemModel;
import com.jaltalin.linkus.model.PhoneBookModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class EditContactActivity extends ToolBarActivity implements NumberTagDialogFragment.OnTagSelectedListener {

    /**
     * Phone books the contact already belongs to that are not 'sel_all' and whose permission is
     * not 2; they are shown as disabled tags at the end of the list and are always added back on
     * save.
     */
    private List<PhoneBookModel> extraPhoneBooks = new ArrayList<>();
    /**
     * Backing list for the tag layout, so a tag's position indexes straight into it: 'sel_all'
     * books first, then the visible phone books, then the extra ones.
     */
    private List<PhoneBookModel> phoneBookList = new ArrayList<>();
    /**
     * The contact's 'sel_all' phone books; shown as disabled tags and always kept on save.
     */
    private List<PhoneBookModel> selectAllPhoneBooks = new ArrayList<>();
    private TagLayout tagLayout;
    private LinearLayout remarkLayout;
    private EditText remarkEdit;
    private ConstraintLayout personalEditContainer;
    private ConstraintLayout companyEditContainer;
    /**
     * 999 when opened through start(), which also makes a successful save open the contact detail;
     * -1 when the extra is absent.
     */
    private int from;
    private Intent intent;
    /**
     * String made from the contact as loaded, before any edits are applied, and passed together
     * with the edited contact when saving.
     */
    private String lookupKey;


    /** 要编辑的联系人 */
    private ContactsModel contact;
    private ContactFieldAdapter fieldAdapter;
    private ContactMobilesAdapter mobileAdapter;

    public EditContactActivity() {
        super(R.layout.activity_create_contacts, R.string.public_edit);
    }

    /**
     * Opens the editor for an existing contact and marks the launch with from 999.
     */
    public static void start(Context context, int contactId, int type) {
        Intent intent = new Intent(context, EditContactActivity.class);
        intent.putExtra("data", contactId);
        intent.putExtra("type", type);
        intent.putExtra("from", 999);
        context.startActivity(intent);
    }

    /**
     * Opens the editor with a number that becomes a new row if the contact has fewer than nine
     * numbers; from stays unset here.
     */
    public static void startWithNumber(Context context, int contactId, int type, String number) {
        Intent intent = new Intent(context, EditContactActivity.class);
        intent.putExtra("data", contactId);
        intent.putExtra("type", type);
        intent.putExtra("number", number);
        context.startActivity(intent);
    }

    @Override
    public void findView() {
        intent = getIntent();
        // Both keys default to -1, and the background lookup runs with whatever value is found.
        final int contactId = intent.getIntExtra("data", -1);
        final int type = intent.getIntExtra("type", -1);
        from = intent.getIntExtra("from", -1);

        // The background step stores the contact in the field and returns null, so onPostExecute
        // checks the field, not its argument.
        new com.jaltalin.linkus.libs.util.AsyncTaskCompat<Void, Void, ContactsModel>() {
            @Override
            protected void onPostExecute(ContactsModel contactsModel) {
                super.onPostExecute(contactsModel);
                showDataView();
                if (contact == null) {
                    Logger.info("编辑Contacts 信息获取失败");
                    finish();
                    return;
                }

                // Taken before any form row is applied to the contact, so it reflects the state as
                // loaded.
                lookupKey = ContactsManager.getInstance().getSource().toContactJson(contact);
                setRightIv(R.drawable.complete, view -> saveContact());
                // initViews must run first, because initFields uses remarkEdit and the two
                // containers that it looks up.
                initViews();
                initFields();
                initMobiles();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingView();
            }

            @Override
            protected ContactsModel doInBackground(Void... params) {
                contact = ContactsManager.getInstance().getContactAt(contactId, type);
                return null;
            }
        }.execute();

    }

    /**
     * Re-runs the whole load for the contact named in the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        findView();
    }

    /**
     * Builds rows in the order first name, last name, company, email; when the device shows the
     * last name first, that row goes to index 0 instead, giving last, first, company, email.
     */
    private void initFields() {
        List<NumberItemModel> fields = new ArrayList<>(4);
        fields.add(new NumberItemModel(R.string.contacts_firstname,
                contact.getFirstname(), 0));
        if (DeviceUtils.isLastNameFirst()) {
            fields.add(0, new NumberItemModel(R.string.contacts_lastname,
                    contact.getLastname(), 0));

        } else {
            fields.add(new NumberItemModel(R.string.contacts_lastname,
                    contact.getLastname(), 0));

        }
        fields.add(new NumberItemModel(R.string.contacts_company,
                contact.getCompany(), 0));
        fields.add(new NumberItemModel(R.string.feedback_email,
                contact.getEmail(), 0));
        VerticalRecyclerView view = (VerticalRecyclerView) findViewById(R.id.rv_field);
        fieldAdapter = new ContactFieldAdapter(fields);
        view.setAdapter(fieldAdapter);
        view.addItemDecoration(createItemDecoration());
        String remark = contact.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            remarkEdit.setText(remark);
        }

        // Type -1 gets the personal layout; any other type gets the company layout and the phone
        // book tags, which initPhoneBookTags limits further to type 0.
        if (contact.getContactsType() == -1) {
            personalEditContainer.setVisibility(View.VISIBLE);
            companyEditContainer.setVisibility(View.GONE);

        } else {
            personalEditContainer.setVisibility(View.GONE);
            companyEditContainer.setVisibility(View.VISIBLE);

            initPhoneBookTags();
        }
    }

    /**
     * Row list rules: at most nine number rows, plus a trailing add row (item type 1) whenever
     * there is room. Example: a contact with 3 numbers opened through startWithNumber gets 4
     * numbers plus the add row, 5 rows in all.
     */
    private void initMobiles() {
        VerticalRecyclerView view = (VerticalRecyclerView) findViewById(R.id.rv_mobiles);
        List<NumberItemModel> list = ContactNumbers.toNumberItems(contact);
        String number = intent.getStringExtra("number");

        // With nine numbers already present, any launch other than start() is told the list is
        // full.
        if (list.size() == 9 && from != 999) {
            showToast(R.string.contcats_addtoexist_fail);
        }
        // The intent's number gets the first free tag, and only while fewer than nine numbers are
        // present.
        if (!TextUtils.isEmpty(number) && list.size() < 9) {
            int nextTag = ContactNumbers.nextFreeTag(list);
            list.add(new NumberItemModel(nextTag, number, 0));
        }
        if (list.size() < 9) {
            list.add(new NumberItemModel(0, "", 1));
        }

        mobileAdapter = new ContactMobilesAdapter(list);
        mobileAdapter.setOnItemChildClickListener((adapter, view1, pos) -> {
            switch (view1.getId()) {
                case R.id.iv_delete: {
                    // After a removal, an add row is appended if the last row is no longer one;
                    // this happens when the list was full at nine.
                    mobileAdapter.getData().remove(pos);
                    mobileAdapter.notifyItemRemoved(pos);
                    int pos2 = mobileAdapter.getData().size();
                    if (mobileAdapter.getData().get(pos2 - 1).getItemType() != 1) {
                        mobileAdapter.getData().add(new NumberItemModel(0, "", 1));
                        mobileAdapter.notifyItemInserted(pos2);
                    }
                    break;
                }
                case R.id.tv_number_tag:
                case R.id.iv_tag: {
                    NumberTagDialogFragment fragment = NumberTagDialogFragment.newInstance(pos, getNumberTags());
                    fragment.setOnTagSelectedListener(this);
                    fragment.show(getSupportFragmentManager(), "tag");
                    break;
                }
                case R.id.btn_add_number: {
                    // The new row goes in at the add row's position and pushes the add row down.
                    // Example: 8 numbers with the add row at 8 become 10 rows; the add row, now at
                    // index 9, is removed, leaving 9 numbers and no add row.
                    addNumberItem(pos);
                    if (mobileAdapter.getData().size() == 10) {
                        // 最后一条是"添加"项, 这时就不再给添加项了
                        mobileAdapter.getData().remove(9);
                        mobileAdapter.notifyItemChanged(pos);
                    } else {
                        mobileAdapter.notifyItemInserted(pos);
                    }
                    break;
                }
            }
        });
        view.setAdapter(mobileAdapter);
        view.addItemDecoration(createItemDecoration());
    }

    /**
     * Only continues for type 0 contacts with phone books enabled and at least one phone book
     * already assigned.
     */
    private void initPhoneBookTags() {
        List<PhoneBookModel> checkPhoneBookList = contact.getPhoneBookModels();

        List<PhoneBookModel> allPhoneBooks = PhoneBookSyncManager.getInstance().getVisiblePhoneBooks();
        if (!LoginManager.isPhoneBookEnabled() || contact.getContactsType() != 0
                || !CollectionUtils.isNotEmpty(checkPhoneBookList)) {
            return;
        }
        tagLayout.setVisibility(View.VISIBLE);
        List<String> tags = new ArrayList<>();
        List<Integer> disableList = new ArrayList<>();
        List<Integer> checkList = new ArrayList<>();
        List<PhoneBookModel> other2List = new ArrayList<>();

        // Splits the assigned books: 'sel_all' ones are kept aside, and of the rest, those with a
        // permission other than 2 become extras shown at the end.
        for (PhoneBookModel model : checkPhoneBookList) {
            if (Objects.equals(model.getMember_select(), "sel_all")) {
                selectAllPhoneBooks.add(model);
            } else if (model.getPermission() != 2) {
                other2List.add(model);
            }
        }

        phoneBookList.addAll(selectAllPhoneBooks);
        //反向剔除
        checkPhoneBookList.removeAll(selectAllPhoneBooks);

        // Tag positions map one-to-one onto phoneBookList. A visible book is checked when its id
        // matches one of the contact's non-'sel_all' books, and 'sel_all' books are disabled.
        if (CollectionUtils.isNotEmpty(allPhoneBooks)) {
            phoneBookList.addAll(allPhoneBooks);
            int size = phoneBookList.size();
            checkPhoneBookList.removeAll(selectAllPhoneBooks);
            for (int i = 0; i < size; i++) {
                PhoneBookModel temp = phoneBookList.get(i);
                for (PhoneBookModel checkModel : checkPhoneBookList) {
                    if (temp.getId() == checkModel.getId()) {
                        checkList.add(i);
                    }
                }
                if (Objects.equals(temp.getMember_select(), "sel_all")) {
                    disableList.add(i);
                }
                tags.add(temp.getName());
            }
        } else {
            // With no visible phone books, only the 'sel_all' books are shown, all of them
            // disabled.
            for (int i = 0, size = phoneBookList.size(); i < size; i++) {
                tags.add(phoneBookList.get(i).getName());
                disableList.add(i);
            }
        }

        // Extras continue the positions after the current end. Example: 2 'sel_all' books and 3
        // visible ones fill positions 0 to 4, so index starts at 4 and the first extra becomes
        // disabled tag 5.
        int index = phoneBookList.size() - 1;
        for (PhoneBookModel model : other2List) {
            phoneBookList.add(model);
            extraPhoneBooks.add(model);
            index++;
            disableList.add(index);
            tags.add(model.getName());
        }
        tagLayout.setTags(tags);
        tagLayout.setDisableTag(disableList);
        tagLayout.setCheckTag(checkList);
    }

    /**
     * The fast-click and network checks return before the contact is touched; after them the form
     * is written into the contact, validated and saved off the main thread.
     */
    private void saveContact() {
        if (DeviceUtils.isFastClick()) {
            Logger.info("短时间多次编辑联系人");
            return;
        }

        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            showToast(R.string.contcats_save_fail);
            return;
        }
        Logger.info("点击保存创建新联系人!!!");
        List<NumberItemModel> mobileItems = mobileAdapter.getData();
        Logger.info("最新的号码列表数据:" + mobileItems);
        List<NumberItemModel> fieldItems = fieldAdapter.getData();

        ContactNumbers.applyNameFields(contact, fieldItems);
        ContactNumbers.applyNumberItems(contact, mobileItems);

        // Checked tag positions are mapped back through phoneBookList. Extras and 'sel_all' books
        // are disabled tags, so they are appended regardless of tag state to keep them.
        if (LoginManager.isPhoneBookEnabled()) {
            List<PhoneBookModel> checkList = new ArrayList();
            List<Integer> checkedPositions = tagLayout.getCheckedPositions();
            if (CollectionUtils.isNotEmpty(checkedPositions)) {
                for (Integer position : checkedPositions) {
                    checkList.add(phoneBookList.get(position));
                }
            }
            checkList.addAll(extraPhoneBooks);
            checkList.addAll(selectAllPhoneBooks);
            contact.setPhoneBookModels(checkList);
        }
        String remark = remarkEdit.getText().toString();
        // The remark is written only when the remark box is shown, which initViews ties to this
        // same check.
        if (LoginManager.hasPhoneBookStatus()) {
            contact.setRemark(remark);
        }
        Logger.info("保存联系人信息:" + contact);

        // Validation runs after the contact object has already been changed, so a failed check
        // leaves those edits in the object for the next attempt.
        if (!validateContact(contact)) {
            return;
        }

        showProgressDialog(R.string.public_saving, true);

        new AsyncTaskCompat<Void, Integer, Integer>() {
            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                closeProgressDialog();

                // 0 is success; 4 and 5 have their own messages, with 5 split by contact type; any
                // other code gets the generic failure.
                if (integer == 0) {
                    showToast(R.string.public_succeed);

                    if (from == 999) {
                        ContactDetailFragment.startWithoutFrom(activity, contact.getId(), contact.getContactsType());
                    }
                    EventBus.getDefault().post("保存Contacts成功");
                    finish();
                } else if (integer == 4) {
                    showToast(R.string.contcats_company_save_fail);
                } else if (integer == 5) {
                    if (contact.getContactsType() == -1) {
                        showToast(R.string.contacts_personal_fail);
                    } else {
                        showToast(R.string.contacts_company_fail);
                    }
                } else {
                    Logger.info("编辑Contacts失败! errCode = " + integer);
                    showToast(R.string.contcats_save_fail);
                }
            }

            @Override
            protected Integer doInBackground(Void... params) {
                int errCode = ContactsManager.getInstance().findPosition(contact,lookupKey);
                Logger.info("编辑Contacts返回值:" + errCode);
                try {
                    // Adds half a second before the result is shown; an interrupt only cuts the
                    // wait short.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return errCode;
            }
        }.execute();
    }

    /**
     * Runs after the user confirms the dialog set up in initViews. A result of 0 finishes the
     * screen, 4 shows the company-specific message and any other code the generic failure.
     */
    private void deleteContact() {
        if (DeviceUtils.isFastClick()) {
            Logger.info("短时间多次删除联系人");
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            showToast(R.string.contcats_save_fail);
            return;
        }
        Logger.info("点击contacts页面中删除!!!");
        showProgressDialog(R.string.public_saving, false);

        new AsyncTaskCompat<Void, Integer, Integer>() {
            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                closeProgressDialog();
                if (integer == 0) {
                    showToast(R.string.contcats_delete_success);
                    EventBus.getDefault().post("删除Contacts成功");
                    finish();
                } else if (integer == 4) {
                    showToast(R.string.contcats_company_delete_fail);
                } else {
                    Logger.info("删除Contacts失败! errCode = " + integer);
                    showToast(R.string.contcats_save_fail);
                }
            }

            @Override
            protected Integer doInBackground(Void... params) {
                int errCode =  ContactsManager.getInstance().getPosition(contact);
                Logger.info("删除Contacts返回值:" + errCode);
                return errCode;
            }
        }.execute();
    }

    @Override
    public void onTagSelected(int pos, int tagType) {
        // -1 means no row and 0 means no tag type, so neither changes a row.
        if (pos == -1 || tagType == 0) {
            Logger.info("传入的位置出错了!!!");
            return;
        }
        ((NumberItemModel) mobileAdapter.getData().get(pos)).setTag(tagType);
        mobileAdapter.notifyItemChanged(pos);
    }

    /**
     * Collects the tag of every row, including the add row's 0, so the dialog can see which tags
     * are taken; with a single row the list stays empty.
     */
    private ArrayList<Integer> getNumberTags() {
        ArrayList<Integer> list = new ArrayList<>();
        List<NumberItemModel> data = mobileAdapter.getData();
        if (CollectionUtils.isNotEmpty(data) && data.size() > 1){
            for (NumberItemModel item : data) {
                list.add(item.getTag());
            }
        }
        return list;
    }

    /**
     * pos is the add row's position, so the blank number lands just above it, with the first tag
     * not yet used by the rows.
     */
    private void addNumberItem(int pos) {
        int nextTag = ContactNumbers.nextFreeTag(mobileAdapter.getData());
        NumberItemModel model = new NumberItemModel(nextTag, "", 0);
        mobileAdapter.getData().add(pos, model);
    }

    /**
     * 编辑联系人时也需要对特定内容进行检测
     */
    private boolean validateContact(ContactsModel localContact) {
        String firstname = localContact.getFirstname();
        String lastname = localContact.getLastname();
        String email = localContact.getEmail();
        List<NumberItemModel> localList = ContactNumbers.toNumberItems(localContact);

        // Name rules depend on the login type: outside the P series a first name is required,
        // while in the P series either name is enough.
        if (!LoginManager.isPSeriesLogin() && TextUtils.isEmpty(firstname)) {
            showToast(R.string.contacts_tip_input_firstname);
            return false;
        }


        if (LoginManager.isPSeriesLogin() && TextUtils.isEmpty(firstname) && TextUtils.isEmpty(lastname)) {
            showToast(R.string.me_personal_first_last_name_limit);
            return false;
        }

        if (!TextUtils.isEmpty(email)) {
            if (!RegexValidator.isValidEmail(email)) {
                showToast(R.string.feedback_tip2_email);
                return false;
            }
        }

        // At least one number must come back from the contact after the rows were applied.
        if (localList.size() == 0) {
            showToast(R.string.contacts_tip_input_phone);
            return false;
        }
        // A type 0 contact must keep at least one phone book while phone books are enabled.
        if (localContact.getContactsType() == 0 && LoginManager.isPhoneBookEnabled()) {
            List<PhoneBookModel> phoneBookModels = localContact.getPhoneBookModels();
            if (CollectionUtils.isNotEmpty(phoneBookModels)) {
                return true;
            } else {
                showToast(R.string.contacts_tip_select_phonebook);
                return false;
            }
        }
        return true;
    }

    private void initViews() {
        findViewById(R.id.cl_container).setVisibility(View.GONE);
        int strRes = R.string.contacts_delete_tip;
        // Contacts in more than one phone book get a different delete prompt.
        if (LoginManager.isPhoneBookEnabled() && contact.getPhoneBookModels() != null && contact.getPhoneBookModels().size() > 1) {
            strRes = R.string.contacts_tip_belongs_delete;
        }
        final int deleteStrRes = strRes;
        findViewById(R.id.btn_delete).setOnClickListener(v -> DialogUtil.showDialog(activity, 0, deleteStrRes,R.string.public_ok,
                R.string.call_cancel, (dialog, which) -> deleteContact(), null, true));
        personalEditContainer = findViewById(R.id.cl_personal_edit_container);
        companyEditContainer = findViewById(R.id.cl_company_edit_container);
        tagLayout = findViewById(R.id.contacts_tag_layout);
        remarkLayout = findViewById(R.id.ll_remark);
        remarkEdit = findViewById(R.id.et_remark);
        if (LoginManager.hasPhoneBookStatus()) {
            remarkLayout.setVisibility(View.VISIBLE);
        } else {
            remarkLayout.setVisibility(View.GONE);
        }
        TextHelper.bindInputLimit(remarkEdit, 1023, null, true);
    }

    @NotNull
    private SpacesItemDecoration createItemDecoration() {
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setParam(R.color.separator, 1, 15.0F, 0.0F);
        return itemDecoration;
    }

}
