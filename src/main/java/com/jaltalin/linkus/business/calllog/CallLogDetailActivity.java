/*
 * Detail screen for a group of call logs passed in the "callLog" intent extra. It shows the
 * contact's name, avatar and numbers, lists each call's time and status, and offers call, chat,
 * email and add-to-contact actions. findView binds the views, then loadCallLog reads the extra and
 * finds the contact for the first log's number. showContactDetails builds the number list through
 * buildNumberItems, which also fills the email and imId fields the buttons read. After that,
 * findView sets up the call-time list and click listeners and registers for EventBus, so
 * TypeHolder events run loadCallLog again.
 */
package com.jaltalin.linkus.business.calllog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.PhotoActivity;
import com.jaltalin.linkus.business.main.contact.AddToContactsActivity;
import com.jaltalin.linkus.business.main.contact.AddToMobileActivity;
import com.jaltalin.linkus.business.main.contact.CreateContactActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.dialer.ContactItemBuilder;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.holder.TypeHolder;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.session.SessionHelper;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.DialogUtil;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.ListViewForScrollView;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.CallLogModel;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExternalModel;
import com.jaltalin.linkus.model.MobileContactModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  通话记录详情
 */
public class CallLogDetailActivity extends ToolBarActivity {
    /**
     * Starts empty, so findView's count and adapter still work when the intent has no extra;
     * loadCallLog replaces it with the extra's list.
     */
    private List<CallLogModel> callLogs = new ArrayList<>();
    private TextView callTextView;
    private TextView imTextView;
    private TextView emailTextView;
    private TextView addTextView;
    private TextView nameTextView;
    private AvatarImageView avatarView;
    private ScrollView scrollView;
    private ListViewForScrollView mobileNumberList;

    /**
     * Starts as the first log's name and may be swapped for a resolved display name; used as the
     * name on most number rows.
     */
    private String contactName = null;
    /**
     * Set by buildNumberItems only for extension and contacts models; stays null otherwise, which
     * disables the email button.
     */
    private String email = null;
    /**
     * Set only for extension contacts; when empty, the chat button shows a tip dialog instead of
     * opening a session.
     */
    private String imId = null;
    /**
     * Display form of the first log's number from CallLogManager; used for calling, the avatar,
     * add-to-contact, and to mark the current number row.
     */
    private String phoneNumber;
    private String displayNumber;
    /**
     * Taken from the first log; buildNumberItems uses it to choose which caller-id rule applies.
     */
    private boolean isCallOut;

    public CallLogDetailActivity() {
        super(R.layout.activity_calllog_detail, R.string.cdr_history_detail);
    }

    public void loadCallLog() {
        Intent intent = getIntent();
        // With no intent or no "callLog" extra the method returns before touching any view; an
        // existing extra is logged as JSON first.
        if (intent == null) {
            return;
        }
        Serializable obj = intent.getSerializableExtra("callLog");
        if (obj != null) {
            Logger.logFormat("通话记录详情:%s", JSON.toJSONString(obj));
        } else {
            return;
        }
        // Expects a non-empty ArrayList of CallLogModel; only the first entry drives the header
        // and the contact lookup.
        callLogs = (ArrayList<CallLogModel>) obj;
        CallLogModel firstCalllog = callLogs.get(0);

        phoneNumber = CallLogManager.getInstance().getDisplayNumber(firstCalllog);

        // displayNumber holds what getCallerDisplayName returns for phoneNumber, and is passed on as
        // the display value wherever a call is made.
        displayNumber = AppHelper.getCallerDisplayName(phoneNumber);
        isCallOut = firstCalllog.isCallOut();
        Object contact;
        contactName = firstCalllog.getName();
        String number = firstCalllog.getNumber();

        // The lookup uses the log's raw number, while phoneNumber holds the display form.
        contact = AppHelper.findContact(number);
        // The add button shows for external contacts and for extensions whose caller id is
        // phoneNumber; any other result, null included, hides it.
        if (contact instanceof ExternalModel) {
            addTextView.setVisibility(View.VISIBLE);
        } else {
            if (contact instanceof ExtensionModel && ((ExtensionModel) contact).isCallerId(phoneNumber)) {
                addTextView.setVisibility(View.VISIBLE);
            } else {
                addTextView.setVisibility(View.GONE);
            }
            // When the log's name is just the number, a display name is resolved from the contact;
            // external contacts keep the logged name.
            if (Objects.equals(contactName, number)) {
                contactName = AppHelper.resolveDisplayName(number, contact);
            }
        }
        nameTextView.setText(contactName);
        showContactDetails(contact);

    }

    @Override
    public void findView() {
        callTextView = (TextView) findViewById(R.id.call_tv);
        imTextView = (TextView) findViewById(R.id.im_tv);
        emailTextView = (TextView) findViewById(R.id.email_tv);
        addTextView = (TextView) findViewById(R.id.add_tv);
        nameTextView = (TextView) findViewById(R.id.call_log_name_tv);
        // Lets the user select and copy the shown name.
        nameTextView.setTextIsSelectable(true);
        avatarView = (AvatarImageView) findViewById(R.id.calllog_avatar_civ);

        ListView listView = (ListViewForScrollView) findViewById(R.id.calllog_lv);
        scrollView = (ScrollView) findViewById(R.id.callog_scrollview);
        mobileNumberList = (ListViewForScrollView) findViewById(R.id.mobile_number_lv);

        // 开启im时显示聊天入口
        if (ImCache.isShowIm()) {
            imTextView.setVisibility(View.VISIBLE);
        }

        scrollView.smoothScrollBy(0, 0);

        // Must run before the adapter below, which captures callLogs and its size.
        loadCallLog();

        // The count lets each row tell whether it is the last one and should hide its divider.
        final int count = callLogs.size();
        CommonAdapter<CallLogModel> adapter = new CommonAdapter<CallLogModel>(callLogs, 1) {
            @NonNull
            @Override
            public AdapterItem<CallLogModel> createItem(Object type) {
                return new CallTimeItemHolder(count);
            }
        };

        listView.setAdapter(adapter);
        // Listeners read phoneNumber, email and the other fields when clicked, not when they are
        // set.
        setListener();
        // 注册事件接收器
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCallLogChange(TypeHolder holder) {
        // Rebuilds the header, contact and number list from the same intent extra.
        loadCallLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销事件接收器
        EventBus.getDefault().unregister(this);
    }

    public void setListener() {
        avatarView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, PhotoActivity.class);
            // Opens PhotoActivity with the photo JSON for phoneNumber.
            intent.putExtra("data", AppHelper.getNumberPhotoJson(phoneNumber));
            startActivity(intent);
        });

        callTextView.setOnClickListener(v -> {
            InCallManager.getInstance().callOut(activity, phoneNumber, displayNumber);
        });

        // Numbers with no extension get dial options on a long press; extension numbers are dialed
        // directly, as on a tap.
        callTextView.setOnLongClickListener(v -> {
            if (!AppHelper.hasExtension(phoneNumber)) {
                CallDialogHelper.showDialOptions(activity, phoneNumber, displayNumber);
            } else {
                InCallManager.getInstance().callOut(activity, phoneNumber, displayNumber);
            }
            return true;
        });

        imTextView.setOnClickListener(v -> {
            // Without an IM id, a tip dialog is shown instead of opening a chat.
            if (!TextUtils.isEmpty(imId)) {
                SessionHelper.startP2PSession(activity, imId);
            } else {
                DialogUtil.showDialog(activity, R.string.public_tip, R.string.im_chat_support, R.string.public_ok, null, true);
            }

        });

        emailTextView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(email)) {
                DeviceUtils.sendEmail(activity, email);
            }
        });

        addTextView.setOnClickListener(v -> {
            // With the source enabled, the user first picks mobile or contacts; otherwise the
            // mobile path is taken directly.
            if (ContactsManager.getInstance().isSourceEnabled()) {
                showAddChoiceDialog();
            } else {
                showAddContactDialog(true);
            }
        });
    }

    /**
     * Builds the number rows for the found contact and sets email and imId as a side effect.
     * Mobile contacts give one row per stored number. Contacts models give a row for each
     * non-empty field, in a fixed order labelled phoneTypeLabels[0] to [8]. Anything else, null
     * included, gives one row of phoneNumber labelled cdr_number_external.
     */
    public List<CallNumberItem> buildNumberItems(Object item) {
        List<CallNumberItem> list = new ArrayList<>();

        if (item instanceof ExtensionModel) {
            ExtensionModel extension = (ExtensionModel) item;
            email = extension.getEmail();
            imId = extension.getImId();

            // Under isPSeriesLogin, a single caller-id row replaces the extension rows. This
            // happens for an incoming call when callerIdChange() is true, and for an outgoing call
            // when the caller id is phoneNumber.
            if (LoginManager.isPSeriesLogin() && !isCallOut && extension.callerIdChange()) {
                list.add(new CallNumberItem(extension.getCallerid(), displayNumber, R.string.cdr_number_external));
                return list;
            }

            if (LoginManager.isPSeriesLogin() && isCallOut && extension.isCallerId(phoneNumber)) {
                list.add(new CallNumberItem(extension.getCallerid(), displayNumber, R.string.cdr_number_external));
                return list;
            }

            // The extension row carries displayNumber as its name and the mobile row carries
            // contactName; labels come from getContactLabelRes with 1000 and 1001.
            list.add(new CallNumberItem(extension.getExtension(), displayNumber, ContactItemBuilder.getContactLabelRes(1000)));
            if (!TextUtils.isEmpty(extension.getMobile())) {
                list.add(new CallNumberItem(extension.getMobile(), contactName, ContactItemBuilder.getContactLabelRes(1001)));
            }
        } else if (item instanceof MobileContactModel) {
            MobileContactModel contact = (MobileContactModel) item;
            // Loops over the key array's length, indexing the number array in step; each key
            // selects that row's label.
            for (int i = 0, count = contact.getNumberKeyArray().length; i < count; i++) {
                list.add(new CallNumberItem(contact.getNumberStrArray()[i], contactName, ContactItemBuilder.getContactLabelRes(contact.getNumberKeyArray()[i])));
            }
        } else if (item instanceof ContactsModel) {
            ContactsModel contact = (ContactsModel) item;
            email = contact.getEmail();

            if (!TextUtils.isEmpty(contact.getBusinessnum())) {
                list.add(new CallNumberItem(contact.getBusinessnum(), contactName, ContactsManager.phoneTypeLabels[0]));
            }

            if (!TextUtils.isEmpty(contact.getBusinessnum2())) {
                list.add(new CallNumberItem(contact.getBusinessnum2(), contactName, ContactsManager.phoneTypeLabels[1]));
            }

            if (!TextUtils.isEmpty(contact.getMobile())) {
                list.add(new CallNumberItem(contact.getMobile(), contactName, ContactsManager.phoneTypeLabels[2]));
            }

            if (!TextUtils.isEmpty(contact.getMobile2())) {
                list.add(new CallNumberItem(contact.getMobile2(), contactName, ContactsManager.phoneTypeLabels[3]));
            }

            if (!TextUtils.isEmpty(contact.getHomenum())) {
                list.add(new CallNumberItem(contact.getHomenum(), contactName, ContactsManager.phoneTypeLabels[4]));
            }

            if (!TextUtils.isEmpty(contact.getHomenum2())) {
                list.add(new CallNumberItem(contact.getHomenum2(), contactName, ContactsManager.phoneTypeLabels[5]));
            }

            if (!TextUtils.isEmpty(contact.getBusinessfax())) {
                list.add(new CallNumberItem(contact.getBusinessfax(), contactName, ContactsManager.phoneTypeLabels[6]));
            }

            if (!TextUtils.isEmpty(contact.getHomefax())) {
                list.add(new CallNumberItem(contact.getHomefax(), contactName, ContactsManager.phoneTypeLabels[7]));
            }

            if (!TextUtils.isEmpty(contact.getOthernum())) {
                list.add(new CallNumberItem(contact.getOthernum(), contactName, ContactsManager.phoneTypeLabels[8]));
            }
        } else {
            list.add(new CallNumberItem(phoneNumber, contactName, R.string.cdr_number_external));
        }

        return list;
    }

    public void showContactDetails(Object item) {

        // Built first because buildNumberItems sets email and imId, which the checks below read.
        List<CallNumberItem> list = buildNumberItems(item);
        // When the number is the extension's caller id, getPhotoJson gets null instead of the
        // extension, so the avatar is not taken from that extension.
        boolean isCallerId = item instanceof ExtensionModel && ((ExtensionModel) item).isCallerId(phoneNumber);
        String photoUrl  = AppHelper.getPhotoJson(isCallerId? null : item);
        avatarView.loadCircleAvatar(photoUrl);

        // A missing email or IM id disables the button and swaps in its disabled icon.
        if (TextUtils.isEmpty(email)) {
            emailTextView.setEnabled(false);
            emailTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_email_disable, 0, 0);
        }

        if (TextUtils.isEmpty(imId)) {
            imTextView.setEnabled(false);
            imTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_chat_disable, 0, 0);
        }

        final int count = list.size();
        CommonAdapter<CallNumberItem> adapter = new CommonAdapter<CallNumberItem>(list, 1) {
            @NonNull
            @Override
            public AdapterItem<CallNumberItem> createItem(Object type) {
                // Each row gets phoneNumber to mark the current number and count to hide the last
                // divider.
                return new CallNumberItemHolder(activity, phoneNumber, count);
            }
        };
        mobileNumberList.setAdapter(adapter);
    }

    /**
     * 展示添加号码选择
     */
    private void showAddChoiceDialog() {
        // scrollView serves only as the parent for layout params; the view is not attached to it
        // and goes into the dialog instead.
        View layout = getLayoutInflater().inflate(R.layout.layout_add_select, scrollView, false);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(layout);
        dialog.show();

        // tv_add2mobile leads to the mobile path (isMobile true), tv_add2contacts to the contacts
        // path.
        layout.findViewById(R.id.tv_add2mobile).setOnClickListener(v -> {
            dialog.dismiss();
            showAddContactDialog(true);
        });

        layout.findViewById(R.id.tv_add2contacts).setOnClickListener(v -> {
            Logger.log("点击添加到联系人!!!");
            dialog.dismiss();
            showAddContactDialog(false);
        });
    }

    /**
     * Offers adding phoneNumber to an existing entry or creating a new one; isMobile picks the
     * phone-book or the contacts variant, and each choice dismisses the dialog first.
     */
    private void showAddContactDialog(boolean isMobile) {
        View layout = getLayoutInflater().inflate(R.layout.layout_add_contact, scrollView, false);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(layout);
        dialog.show();

        layout.findViewById(R.id.add_to_tv).setOnClickListener(v -> {
            dialog.dismiss();
            if (isMobile) {
                AddToMobileActivity.start(this, phoneNumber);
            } else {
                AddToContactsActivity.start(this, phoneNumber);
            }
        });

        layout.findViewById(R.id.add_new_tv).setOnClickListener(v -> {
            dialog.dismiss();
            if (isMobile) {
                DeviceUtils.addToPhoneBook(activity, phoneNumber);
            } else {
                CreateContactActivity.start(activity, phoneNumber);
            }
        });
    }
}
