/*
 * Shows one phone contact read from a bundle: its avatar, its name and one row per number, with
 * actions to message, call or open the dial options. The contact arrives either through start,
 * which opens InfoContainerActivity with type 11 and the contact in the "data" extra, or through
 * the fragment arguments. The number rows are built once from the contact's number map.
 */
package com.jaltalin.linkus.business.main.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.InfoContainerActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.dialer.ContactItemBuilder;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.MobileContactModel;
import com.jaltalin.linkus.model.NumberItemModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows one phone contact: avatar, name and each number with message and call actions. When the
 * PBX contacts are available the contact can be copied into them.
 */
public class MobileDetailFragment extends BaseFragment {
    private MobileContactModel model;

    public MobileDetailFragment() {
        super(R.layout.activity_mobile_contact_detail);
    }

    /**
     * Opens the page in InfoContainerActivity (type 11); the contact travels in the "data" bundle.
     */
    public static void start(Context context, MobileContactModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", model);
        Intent intent = new Intent(context, InfoContainerActivity.class);
        intent.putExtra("data", bundle);
        intent.putExtra("type", 11);
        context.startActivity(intent);
    }

    @Override
    public void findView(View view) {
        Intent intent = activity.getIntent();
        // Type 11 is set by start. In that case the back button finishes the container activity as
        // well as popping the back stack; for any other type, including the -1 default, it only
        // pops.
        int type = intent.getIntExtra("type", -1);
        setActionBarTitle(R.string.contacts_contact_detail);
        setBack(R.drawable.btn_back, v -> {
            activity.getSupportFragmentManager().popBackStack();
            if (type == 11) {
                activity.finish();
            }
        });
        // Either source must hold the contact under the "contact" key; a null bundle leaves model
        // null.
        Bundle bundle = activity instanceof InfoContainerActivity ? intent.getBundleExtra("data") : getArguments();
        if (bundle != null) {
            model = (MobileContactModel) bundle.getSerializable("contact");
        }
        // Without a contact the page keeps only its title and back button, and no rows or actions
        // are bound.
        if (model == null) {
            return;
        }

        AvatarImageView avatar = view.findViewById(R.id.iv_avatar);
        avatar.loadCircleAvatar(AppHelper.getMobileContactPhotoUriJson(model));
        TextView nameView = view.findViewById(R.id.tv_name);
        nameView.setText(model.getName());

        List<NumberItemModel> numbers = new ArrayList<>();
        Map<Integer, String> numberArray = model.getNumberArray();
        if (numberArray != null) {
            for (Map.Entry<Integer, String> entry : numberArray.entrySet()) {
                // Each map entry becomes a row of item type 0: the key is turned into a label
                // string resource and the value is the number. Rows follow the map's iteration
                // order.
                numbers.add(new NumberItemModel(ContactItemBuilder.getNumberLabelRes(entry.getKey()), entry.getValue(), 0));
            }
        }
        ContactDetailNumberAdapter numberAdapter = new ContactDetailNumberAdapter(numbers);
        RecyclerView numberList = view.findViewById(R.id.rv_numbers);
        numberList.setLayoutManager(new LinearLayoutManager(activity));
        numberList.setAdapter(numberAdapter);
        // iv_tag1 sends a message, iv_tag2 calls; a long press on iv_tag2 offers the dial options.
        numberAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            // Position indexes the same list that was given to the adapter. A row with an empty
            // number does nothing.
            String number = numbers.get(position).getNumber();
            if (TextUtils.isEmpty(number)) {
                return;
            }
            if (v.getId() == R.id.iv_tag1) {
                DeviceUtils.sendSms(activity, number);
            } else {
                InCallManager.getInstance().callOut(activity, number, model.getName());
            }
        });
        numberAdapter.setOnItemChildLongClickListener((adapter, v, position) -> {
            CallDialogHelper.showDialOptions(activity, numbers.get(position).getNumber(), model.getName());
            // Returning true consumes the long press. The number is passed on without the empty
            // check.
            return true;
        });

        TextView addToContacts = view.findViewById(R.id.tv_add2contacts);
        if (ContactsManager.getInstance().isSourceEnabled()) {
            addToContacts.setVisibility(View.VISIBLE);
            addToContacts.setText(R.string.cdr_contact_add);
            // The whole phone contact is handed to the contact editor.
            addToContacts.setOnClickListener(v -> CreateContactActivity.startWithMobile(activity, model));
        } else {
            addToContacts.setVisibility(View.GONE);
        }
    }
}
