/*
 * Collects the fields of a new contact (names, company, email, phone numbers, personal or company
 * type, phone book choice and remark) and saves it. A start method sets the "from" extra; findView
 * reads it, binds the views, wires the type toggles and builds the name and number lists from it.
 * saveContact turns the adapters' rows into a ContactsModel through ContactNumbers, adds the phone
 * books and validates the model. It then runs insertContact or submitContact on a background task
 * and maps the returned code to a toast or a confirm dialog. fromType, mobileContact, phoneBooks
 * and personalSelected carry state between these steps.
 */
package com.jaltalin.linkus.business.main.contact;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dl7.tag.TagLayout;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.DialogUtil;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.widget.SpacesItemDecoration;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.manager.contacts.PhoneBookSyncManager;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.MobileContactModel;
import com.jaltalin.linkus.model.NumberItemModel;
import com.jaltalin.linkus.model.PhoneBookModel;
import com.jaltalin.linkus.model.ResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Also receives the result of the number tag dialog through onTagSelected, which retags one row of
 * the number list.
 */
public class CreateContactActivity extends ToolBarActivity implements NumberTagDialogFragment.OnTagSelectedListener {

    private ContactFieldAdapter fieldAdapter;
    private ContactMobilesAdapter mobileAdapter;
    private ImageView companyCheckIcon;
    private ImageView personalCheckIcon;
    private TagLayout tagLayout;
    private TextView personalLabel;
    private TextView companyLabel;
    private ConstraintLayout contentLayout;
    private ConstraintLayout personalEditLayout;
    private LinearLayout remarkLayout;
    /**
     * Indexes here line up one-to-one with the tags in tagLayout, because every book's name is
     * added as a tag, even a disabled one. saveContact relies on this to map checked tag positions
     * back to books.
     */
    private List<PhoneBookModel> phoneBooks;
    private EditText remarkEdit;
    private Intent intent;
    /**
     * True means personal; saveContact stores it as contacts type -1 for personal and 0 for
     * company.
     */
    private boolean personalSelected = true;
    /**
     * 0 means a blank form, 1 a prefilled phone number and 2 a prefilled mobile contact, read from
     * the "from" extra.
     */
    private int fromType = 0;
    private MobileContactModel mobileContact;

    public CreateContactActivity() {
        super(R.layout.activity_create_contacts, R.string.contacts_new);
    }

    /**
     * Passes no extras, so fromType stays 0 and the form starts with one empty name row set and
     * one empty number row.
     */
    public static void startNew(Context context) {
        Intent intent = new Intent(context, CreateContactActivity.class);
        context.startActivity(intent);
    }

    /**
     * 通过电话号码进入
     */
    public static void start(Context context, String number) {
        // With "from" 1, buildNumberItems puts this number in the first row under the first phone
        // type label.
        Intent intent = new Intent(context, CreateContactActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("number", number);
        context.startActivity(intent);
    }

    /**
     * 通过手机联系人进入
     */
    public static void startWithMobile(Context context, MobileContactModel model) {
        // The model is read back with getSerializableExtra and cast, so it must survive the
        // Serializable extra round trip.
        Intent intent = new Intent(context, CreateContactActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    @Override
    public void findView() {
        // Intent and fromType must be read before initFieldList and initMobileList, because both
        // lists branch on them.
        intent = getIntent();
        fromType = intent.getIntExtra("from", 0);
        if (fromType == 2) {
            mobileContact = (MobileContactModel) intent.getSerializableExtra("data");
        }
        setRightIv(R.drawable.complete, view -> saveContact());
        bindViews();
        setListener();
        initFieldList();
        initMobileList();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the whole screen from the new launch when the activity is reused.
        setIntent(intent);
        findView();
    }

    private void bindViews() {
        personalLabel = findViewById(R.id.tv_personal);
        companyLabel = findViewById(R.id.tv_company);
        personalCheckIcon = findViewById(R.id.iv_personal);
        companyCheckIcon = findViewById(R.id.iv_company);
        contentLayout = findViewById(R.id.cl_container);
        personalEditLayout = findViewById(R.id.cl_personal_edit_container);
        tagLayout = findViewById(R.id.contacts_tag_layout);
        remarkLayout = findViewById(R.id.ll_remark);
        remarkEdit = findViewById(R.id.et_remark);
        // Caps the remark at 1023 characters.
        TextHelper.bindInputLimit(remarkEdit, 1023, null, true);
        // A contact being created has nothing to delete, so the delete button is hidden.
        findViewById(R.id.btn_delete).setVisibility(View.GONE);

        contentLayout.setVisibility(View.VISIBLE);

        // The type and phone book section is shown only when ContactsManager reports contacts;
        // otherwise only the personal edit layout is visible.
        if (ContactsManager.getInstance().hasContacts()) {
            contentLayout.setVisibility(View.VISIBLE);
            personalEditLayout.setVisibility(View.GONE);
            //显示电话簿选择
            if (LoginManager.isPhoneBookEnabled()) {
                phoneBooks = PhoneBookSyncManager.getInstance().getVisiblePhoneBooks();
                if (CollectionUtils.isNotEmpty(phoneBooks)) {
                    List<String> tagList = new ArrayList<>();
                    List<Integer> disableTagList = new ArrayList<>();
                    int count = phoneBooks.size();
                    for (int i = 0; i < count; i++) {
                        PhoneBookModel p = phoneBooks.get(i);
                        tagList.add(p.getName());
                        // A book is shown but not selectable when its permission is not 2 or its
                        // member_select is "sel_all"; it keeps its tag slot so positions still
                        // match phoneBooks.
                        if (p.getPermission() != 2 || Objects.equals(p.getMember_select(), "sel_all")) {
                            disableTagList.add(i);
                        }
                    }
                    tagLayout.setTags(tagList);
                    tagLayout.setDisableTag(disableTagList);
                }
            }

        } else {
            contentLayout.setVisibility(View.GONE);
            personalEditLayout.setVisibility(View.VISIBLE);
        }

        //设置备注
        if (LoginManager.hasPhoneBookStatus()) {
            remarkLayout.setVisibility(View.VISIBLE);
        } else {
            remarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The icon, label and tip of each option all switch to that type, giving three tap targets per
     * option.
     */
    private void setListener() {
        personalCheckIcon.setOnClickListener(view -> {
            switchContactType(true);
        });
        findViewById(R.id.tv_personal).setOnClickListener(view -> {
            switchContactType(true);
        });
        findViewById(R.id.tv_personal_tip).setOnClickListener(view -> {
            switchContactType(true);
        });
        companyCheckIcon.setOnClickListener(view -> {
            switchContactType(false);
        });
        findViewById(R.id.tv_company).setOnClickListener(view -> {
            switchContactType(false);
        });
        findViewById(R.id.tv_company_tip).setOnClickListener(view -> {
            switchContactType(false);
        });
    }

    @NonNull
    private List<NumberItemModel> buildNumberItems() {
        // Capacities follow the limits below: at most 7 ordinary and 2 mobile numbers, 9 rows
        // before the add row.
        List<NumberItemModel> allDataList = new ArrayList<>(9);
        List<NumberItemModel> normalNumberList = new ArrayList<>(7);
        List<NumberItemModel> mobileNumberList = new ArrayList<>(2);
        if (fromType == 1) {
            String number = intent.getStringExtra("number");
            allDataList.add(new NumberItemModel(ContactsManager.phoneTypeLabels[0], number, 0));
        } else if (fromType == 2) {
            //构建需要添加的联系人
            if (mobileContact != null) {
                Map<Integer, String> numbers = mobileContact.getNumberArray();
                List<Integer> mobileType = new ArrayList<>();
                List<Integer> normalType = new ArrayList<>();
                // Labels at indexes 6 and 7 are kept for mobile numbers; every other label goes to
                // ordinary numbers in array order. Each label is removed once used, so no two rows
                // share a label.
                for (int i = 0; i < ContactsManager.phoneTypeLabels.length; i++) {
                    if (i == 6 || i == 7) {
                        mobileType.add(ContactsManager.phoneTypeLabels[i]);
                    } else {
                        normalType.add(ContactsManager.phoneTypeLabels[i]);
                    }
                }
                if (CollectionUtils.isNotEmptyMap(numbers)) {
                    for (Map.Entry<Integer, String> entry : numbers.entrySet()) {
                        String number = entry.getValue();
                        Integer tag = entry.getKey();
                        // A key counts as mobile when it is 4 or 5 or ends in 4 or 5, e.g. 14 or
                        // 25. In map iteration order, {4:"a", 1:"b"} gives "a" label index 6 and
                        // "b" label index 0.
                        if (tag == 4 || tag == 5 || tag % 10 == 4 || tag % 10 == 5) {
                            if (mobileType.size() > 0 && mobileNumberList.size() < 2) {
                                mobileNumberList.add(new NumberItemModel(mobileType.get(0), number, 0));
                                mobileType.remove(0);
                            }
                        } else {
                            if (normalType.size() > 0 && normalNumberList.size() < 7) {
                                normalNumberList.add(new NumberItemModel(normalType.get(0), number, 0));
                                normalType.remove(0);
                            }
                        }
                    }
                }
            }
            allDataList.addAll(normalNumberList);
            // With 7 ordinary numbers the mobile rows go in at index 6, before the seventh
            // ordinary row; otherwise they follow the ordinary rows.
            if (allDataList.size() == 7) {
                allDataList.addAll(6, mobileNumberList);//最多7项
            } else {
                allDataList.addAll(mobileNumberList);
            }
        }
        //至少需要填写一个号码
        if (allDataList.size() == 0) {
            allDataList.add(new NumberItemModel(ContactsManager.phoneTypeLabels[0], "", 0));
        }
        //开始增加一行新的信息
        if (allDataList.size() < 9) {
            allDataList.add(new NumberItemModel(0, "", 1));
        }
        return allDataList;
    }

    /**
     * The first name comes from the mobile contact when there is one; the last name row goes first
     * or second depending on DeviceUtils.isLastNameFirst. Example: with last name first, the rows
     * are [last, first, company, email].
     */
    private void initFieldList() {
        //需要添加的姓名等
        List<NumberItemModel> allList = new ArrayList<>(4);
        if (fromType == 2) {
            //构建需要添加的联系人
            if (mobileContact != null) {
                allList.add(new NumberItemModel(R.string.contacts_firstname,
                        mobileContact.getName(), 0));
            }
        }
        if (allList.size() == 0) {
            allList.add(new NumberItemModel(R.string.contacts_firstname, "", 0));
        }
        if (DeviceUtils.isLastNameFirst()) {
            allList.add(0, new NumberItemModel(R.string.contacts_lastname, "", 0));
        } else {
            allList.add(new NumberItemModel(R.string.contacts_lastname, "", 0));
        }
        allList.add(new NumberItemModel(R.string.contacts_company, "", 0));
        allList.add(new NumberItemModel(R.string.feedback_email, "", 0));
        RecyclerView recyclerView = findViewById(R.id.rv_field);
        fieldAdapter = new ContactFieldAdapter(allList);
        recyclerView.setAdapter(fieldAdapter);
        recyclerView.addItemDecoration(createDivider());
    }

    @NotNull
    private SpacesItemDecoration createDivider() {
        SpacesItemDecoration divider = new SpacesItemDecoration(this, LinearLayout.VERTICAL);
        divider.setParam(R.color.separator, 1, 15, 0.0f);
        return divider;
    }

    private void initMobileList() {
        RecyclerView recyclerView = findViewById(R.id.rv_mobiles);
        List<NumberItemModel> allList = buildNumberItems();
        mobileAdapter = new ContactMobilesAdapter(allList);
        // Positions come from the adapter's current data, which the delete and add branches edit
        // in place.
        mobileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_number_tag:
                case R.id.iv_tag: {//修改号码标签
                    // The dialog gets the row position and all current tags; the chosen tag
                    // returns through onTagSelected with that same position.
                    NumberTagDialogFragment tagDialog = NumberTagDialogFragment.newInstance(position, getNumberTags());
                    tagDialog.setOnTagSelectedListener(this);
                    tagDialog.show(getSupportFragmentManager(), "tag");
                }
                break;
                case R.id.iv_delete: {//删除此行
                    // If the removed row leaves a list whose last row is not type 1, for example
                    // after deleting from 9 full rows, a fresh add row is appended so more numbers
                    // can be added.
                    mobileAdapter.getData().remove(position);
                    mobileAdapter.notifyItemRemoved(position);
                    //末尾必须是添加行
                    int size = mobileAdapter.getData().size();
                    if (mobileAdapter.getData().get(size - 1).getItemType() != 1) {
                        mobileAdapter.getData().add(new NumberItemModel(0, "", 1));
                        mobileAdapter.notifyItemInserted(size);
                    }
                    break;
                }
                case R.id.btn_add_number: {//增加一行号码
                    // The new row goes in at the add row's position, pushing the add row down.
                    // Example: 8 numbers plus the add row at 8 become 10 items; index 9, the add
                    // row, is dropped, and position 8 is refreshed as a number row, capping the
                    // list at 9 numbers.
                    addNumberItem(position);
                    if (mobileAdapter.getData().size() == 10) {
                        mobileAdapter.getData().remove(9);
                        mobileAdapter.notifyItemChanged(position);
                    } else {
                        mobileAdapter.notifyItemInserted(position);
                    }
                    break;
                }
                default:
                    break;
            }
        });
        recyclerView.setAdapter(mobileAdapter);
        recyclerView.addItemDecoration(createDivider());
    }

    /**
     * Returns tags only when there is more than one row, the add row's tag 0 included; a single
     * row gives an empty list.
     */
    private ArrayList<Integer> getNumberTags() {
        ArrayList<Integer> allTags = new ArrayList<>();
        List<NumberItemModel> newList = mobileAdapter.getData();
        if (CollectionUtils.isNotEmpty(newList)) {
            if (newList.size() > 1) {
                for (NumberItemModel model : newList
                ) {
                    allTags.add(model.getTag());
                }
            }
        }
        return allTags;
    }

    @Override
    public void onTagSelected(int position, int newTag) {
        // Position -1 or tag 0 means the dialog returned nothing usable, so the list is left
        // unchanged.
        if (position == -1 || newTag == 0) {
            Logger.info("传入的位置出错了!!!");
            return;
        }
        NumberItemModel newModel = mobileAdapter.getData().get(position);
        newModel.setTag(newTag);
        mobileAdapter.notifyItemChanged(position);
    }

    /**
     * 添加一行号码
     */
    private void addNumberItem(int position) {
        // The tag comes from ContactNumbers.nextFreeTag over the current rows, and the row is
        // inserted where the add row was.
        int newTag = ContactNumbers.nextFreeTag(mobileAdapter.getData());
        NumberItemModel newModel = new NumberItemModel(newTag, "", 0);
        mobileAdapter.getData().add(position, newModel);
    }

    private void saveContact() {
        // Drops repeated taps so one contact is not submitted twice.
        if (DeviceUtils.isFastClick()) {
            Logger.info("短时间多次创建联系人");
            return;
        }
        // Without a network the save is refused before the model is built.
        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            showToast(R.string.contcats_save_fail);
            return;
        }
        ContactsModel contactsModel = new ContactsModel();
        Logger.info("点击保存创建新联系人!!!");
        //号码列表
        List<NumberItemModel> numbers = mobileAdapter.getData();
        Logger.info("最新的号码列表数据:" + numbers);
        //转换为联系人信息
        ContactNumbers.applyNameFields(contactsModel, fieldAdapter.getData());
        ContactNumbers.applyNumberItems(contactsModel, numbers);
        // Checked tag positions index into phoneBooks. The manageable books from
        // PhoneBookSyncManager are always added, after any checked ones.
        List<Integer> selectList = tagLayout.getCheckedPositions();
        List<PhoneBookModel> vendorList = PhoneBookSyncManager.getInstance().getManageablePhoneBooks();
        if (CollectionUtils.isNotEmpty(selectList)) {
            List<PhoneBookModel> tempList = new ArrayList<>();
            //选择的电话簿
            for (Integer index : selectList) {
                tempList.add(phoneBooks.get(index));
            }
            tempList.addAll(vendorList);
            contactsModel.setPhoneBookModels(tempList);
        } else {
            contactsModel.setPhoneBookModels(vendorList);
        }
        //设置备注
        String remark = remarkEdit.getText().toString();
        if (!TextUtils.isEmpty(remark)) {
            contactsModel.setRemark(remark);
        }

        // -1 for personal and 0 for company; validateContact and submitContact both branch on
        // these values.
        contactsModel.setContactsType(personalSelected ? -1 : 0);
        Logger.info("创建新联系人信息:" + contactsModel);
        if (!validateContact(contactsModel)) {
            return;
        }
        // The progress dialog opens only after validation passes, and each background task's
        // onPostExecute closes it.
        showProgressDialog(R.string.public_saving, true);
        // A P series login saving a phone's mobile contact first tries the exact add; every other
        // case goes straight to findContactIndex.
        if (LoginManager.isPSeriesLogin() && fromType == 2) {
            submitContact(true, contactsModel);
        } else {
            insertContact(contactsModel);
        }
    }

    private void insertContact(ContactsModel contacts) {
        new AsyncTaskCompat<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // The return code drives the outcome: 0 saves and closes the screen, 4 and 5 show
                // type-specific failures, and any other value shows the generic failure.
                int ret = ContactsManager.getInstance().findContactIndex(contacts);
                Logger.info("创建Contact返回值:" + ret);
                return ret;
            }

            @Override
            protected void onPostExecute(Integer resultCode) {
                super.onPostExecute(resultCode);
                closeProgressDialog();
                if (resultCode == 0) {
                    showToast(R.string.contacts_new_tip_addsuccess);
                    finish();
                } else if (resultCode == 4) {
                    showToast(R.string.contcats_company_save_fail);
                } else if (resultCode == 5) {
                    if (personalSelected) {
                        showToast(R.string.contacts_personal_fail);
                    } else {
                        showToast(R.string.contacts_company_fail);
                    }
                } else {
                    Logger.info("创建Contacts失败! errCode = " + resultCode);
                    showToast(R.string.contcats_save_fail);
                }
            }
        }.execute();

    }

    private void submitContact(boolean exactSearch, ContactsModel contacts) {
        new AsyncTaskCompat<Void, Integer, ResultModel>() {
            @Override
            protected ResultModel doInBackground(Void... params) {
                ResultModel result;
                // True uses addPhoneContactToPSeries, whose result can carry a duplicate number or
                // name. False, used after the user confirms, calls findContactIndex and wraps its
                // code with no object.
                if (exactSearch) {
                    result = ContactsManager.getInstance().getSource().addPhoneContactToPSeries(contacts);
                } else {
                    int ret = ContactsManager.getInstance().findContactIndex(contacts);
                    result = new ResultModel(ret, null);
                }
                Logger.info("创建Contact返回值:" + result.getCode());
                return result;
            }

            @Override
            protected void onPostExecute(ResultModel resultCode) {
                super.onPostExecute(resultCode);
                closeProgressDialog();
                // Only -1 means personal; any other stored type is treated as company for the
                // messages below.
                int contactsType = contacts.getContactsType() == -1 ? -1 : 0;
                switch (resultCode.getCode()) {
                    case 0:
                        showToast(R.string.contacts_new_tip_addsuccess);
                        finish();
                        break;
                    case 5:
                        if (contactsType == -1) {
                            showToast(R.string.contacts_personal_fail);
                        } else {
                            showToast(R.string.contacts_company_fail);
                        }
                        break;
                    // 70076 reports a duplicate number, taken from the result object. Confirming
                    // resubmits with exactSearch false.
                    case 70076:
                        String number = resultCode.getObject().toString();
                        String tip = activity.getString(R.string.contacts_tip_add_repeat_number, number);
                        DialogUtil.showDialog(activity, "", tip, R.string.public_ok,
                                R.string.call_cancel, (dialog, which) -> {
                                    //强制保存
                                    submitContact(false, contacts);
                                }, null, true);
                        break;
                    // 70077 reports a duplicate name, shown with the personal or company label.
                    // Confirming resubmits the same way.
                    case 70077:
                        String name = resultCode.getObject().toString();
                        String contactType = getString(contactsType == -1 ? R.string.contacts_guide_personal : R.string.contacts_guide_company);
                        String tip1 = activity.getString(R.string.contacts_tip_add_repeat_name, contactType, name);
                        DialogUtil.showDialog(activity, "", tip1, R.string.public_ok,
                                R.string.call_cancel, (dialog, which) -> {
                                    //强制保存
                                    submitContact(false, contacts);
                                }, null, true);
                        break;
                    case 4:
                        showToast(R.string.contcats_company_save_fail);
                        break;
                    default:
                        Logger.info("创建Contacts失败! errCode = " + resultCode.getCode());
                        showToast(R.string.contcats_save_fail);
                        break;
                }
            }
        }.execute();
    }

    /**
     * 验证联系人信息是否正确
     */
    private boolean validateContact(ContactsModel contacts) {
        // Checks run in order, and the first failure shows its toast and returns false. Without a
        // P series login the first name is required; with one, a first or a last name is enough.
        // Email is optional but must pass RegexValidator when given. At least one number must come
        // back from ContactNumbers.toNumberItems. A company contact needs a phone book when phone
        // books are enabled.
        String firstname = contacts.getFirstname();
        String lastname = contacts.getLastname();
        String email = contacts.getEmail();
        List<PhoneBookModel> books = contacts.getPhoneBookModels();
        List<NumberItemModel> allNumbers = ContactNumbers.toNumberItems(contacts);
        if (!LoginManager.isPSeriesLogin() && TextUtils.isEmpty(firstname)) {
            showToast(R.string.contacts_tip_input_firstname);
            return false;
        } else if (LoginManager.isPSeriesLogin() && (TextUtils.isEmpty(firstname) && TextUtils.isEmpty(lastname))) {
            showToast(R.string.me_personal_first_last_name_limit);
            return false;
        }

        if (!TextUtils.isEmpty(email) && !RegexValidator.isValidEmail(email)) {
            showToast(R.string.feedback_tip2_email);
            return false;
        }

        if (allNumbers.size() == 0) {
            showToast(R.string.contacts_tip_input_phone);
            return false;
        }

        if (contacts.getContactsType() == 0) {//单位联系人,需要选择电话簿
            if (LoginManager.isPhoneBookEnabled() && !CollectionUtils.isNotEmpty(books)) {
                showToast(R.string.contacts_tip_select_phonebook);
                return false;
            }
        }
        return true;
    }

    /**
     * Updates the icons and label colours, and shows the phone book tags only for a company
     * contact when phoneBooks holds at least one book.
     */
    private void switchContactType(boolean personal) {
        personalSelected = personal;
        personalCheckIcon.setImageResource(personal ? R.drawable.icon_single_checked : R.drawable.icon_single_unchecked);
        personalLabel.setTextColor(getResources().getColor(personal ? R.color.blue : R.color.text_title));
        companyCheckIcon.setImageResource(personal ? R.drawable.icon_single_unchecked : R.drawable.icon_single_checked);
        companyLabel.setTextColor(getResources().getColor(personal ? R.color.text_title : R.color.blue));

        if (!personal && CollectionUtils.isNotEmpty(phoneBooks)) {
            tagLayout.setVisibility(View.VISIBLE);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }
}
