/*
 * Shows one extension's details: avatar, name, presence text, and rows for extension number,
 * mobile and email with chat, call, SMS and email actions. start() packs the model into a Bundle
 * under "contact", puts it in the intent under "data" with type 10 and the external flag, and
 * opens InfoContainerActivity. findView binds the views, then readArguments loads the model, then
 * bindModel fills the views. The views must exist before the model is bound.
 */
package com.jaltalin.linkus.business.main.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.InfoContainerActivity;
import com.jaltalin.linkus.business.PhotoActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.session.SessionHelper;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.DialogUtil;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.widget.AvatarImageView;

public class ExtensionDetailFragment extends BaseFragment {

    private ExtensionModel model = null;
    private AvatarImageView avatar = null;
    private TextView nameView = null;
    private TextView presenceView = null;
    private ContactItemViewHolder extensionRow = null;
    private ContactItemViewHolder mobileRow = null;
    private ContactItemViewHolder emailRow = null;
    /**
     * Read from the intent's "from" extra, but only when hosted in InfoContainerActivity; it
     * switches the extension row's label.
     */
    private boolean isExternal;
    private SwipeRefreshLayout refreshLayout;



    public ExtensionDetailFragment() {
        super(R.layout.activity_extension_contact_detail);
    }

    public static void start(Context context, ExtensionModel model) {
        start(context, model, false);
    }

    public static void start(Context context, ExtensionModel model, boolean isExternal) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, InfoContainerActivity.class);
        bundle.putSerializable("contact", model);

        intent.putExtra("data", bundle);
        intent.putExtra("type", 10);
        intent.putExtra("from", isExternal);
        context.startActivity(intent);
    }

    private void initData() {
        bindModel();
    }


    private void bindModel() {

        // Pull-to-refresh is always off here; with a null model the views keep their layout
        // defaults.
        refreshLayout.setEnabled(false);
        if (null != model) {
            showAvatar(model);
            bindRows();
        }

    }


    private void showAvatar(ExtensionModel model) {
        String userPhotoJson = AppHelper.getExtensionPhotoJson(model);

        avatar.loadCircleAvatar(userPhotoJson);

    }

    private void bindRows() {
        avatar.setOnClickListener(v -> {
            Intent intent = new Intent(activity, PhotoActivity.class);
            intent.putExtra("data", AppHelper.getExtensionPhotoJson(model));
            startActivity(intent);
        });
        nameView.setText(model.getName());

        // Presence text is shown only when non-empty; otherwise the view keeps its layout
        // visibility.
        String presence = model.getPresenceInfo();
        // 展示presenceInfo
        if (!TextUtils.isEmpty(presence)) {
            presenceView.setVisibility(View.VISIBLE);
            presenceView.setText(presence);
        }

        if (isExternal) {
            extensionRow.setNameAndValue(R.string.cdr_number_external,
                    model.getExtension());
        } else {
            extensionRow.setNameAndValue(R.string.public_list_ext,
                    model.getExtension());
        }
        // The chat icon is passed as -1 when IM is not shown. Tapping it opens a chat when the
        // extension has an IM id and otherwise shows a dialog.
        extensionRow.setIcons(ImCache.isShowIm() ? R.drawable.selector_chat : -1,
                v -> {
                    if (!TextUtils.isEmpty(model.getImId())) {
                        //发起IM会话
                        SessionHelper.startP2PSession(activity, model.getImId());
                    } else {
                        DialogUtil.showDialog(activity, 0, R.string.im_chat_support,R.string.public_ok,  null, true);
                    }
                },
                R.drawable.selector_phone,
                v -> InCallManager.getInstance().callOut(activity, model.getExtension(),
                        model.getName()));

        mobileRow.setNameAndValue(R.string.me_mobile, model.getMobile());
        mobileRow.setIcons(R.drawable.selector_message, v -> {
                    // The mobile is stored in pendingMobile, and an SMS is started only if it is
                    // non-empty.
                    pendingMobile = model.getMobile();
                    if (!TextUtils.isEmpty(pendingMobile)) {
                        DeviceUtils.sendSms(activity, pendingMobile);
                    }
                },
                R.drawable.selector_phone,
                v -> InCallManager.getInstance().callOut(activity, model.getMobile(),
                        model.getName()));
        // Long-pressing the call icon offers dial options instead of calling straight away.
        mobileRow.setIcon2LongClickListener(v -> {
            CallDialogHelper.showDialOptions(activity, model.getMobile(),
                    model.getName());
            return true;
        });

        emailRow.setNameAndValue(R.string.feedback_email, model.getEmail());
        emailRow.setIcons(0, null,
                R.drawable.selector_email, v -> {
                    String email = model.getEmail();
                    if (!TextUtils.isEmpty(email)) {
                        DeviceUtils.sendEmail(activity, email);
                    }
                });
        emailRow.setDividerVisibility(View.INVISIBLE);

        // The last shown row has its divider hidden: the email row always, the mobile row when the
        // email row is hidden, and the extension row when both are hidden.
        boolean isMobileHide = mobileRow.isHidden();
        boolean isEmailHide = emailRow.isHidden();

        if (isMobileHide && isEmailHide) {
            extensionRow.setDividerVisibility(View.INVISIBLE);
        }

        if (!isMobileHide && isEmailHide) {
            mobileRow.setDividerVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set by the mobile row's SMS action just before use; nothing else here reads it.
     */
    private String pendingMobile;


    @Override
    public void findView(View view) {
        final Intent intent = activity.getIntent();
        final int type = intent.getIntExtra("type", -1);
        setActionBarTitle(R.string.contacts_ext_detail);

        // Back pops this fragment and, when launched by start() (type 10), also finishes the host
        // activity.
        setBack(R.drawable.btn_back, view12 -> {
            activity.getSupportFragmentManager().popBackStack();
            if (type == 10) {
                activity.finish();
            }
        });

        avatar = view.findViewById(R.id.tab_extension_avatar_civ);
        nameView = view.findViewById(R.id.tab_extension_name_tv);
        nameView.setSelected(true);

        presenceView = view.findViewById(R.id.extension_presence_info);
        presenceView.setSelected(true);

        extensionRow = new ContactItemViewHolder(view, R.id.tab_extension_ext);
        mobileRow = new ContactItemViewHolder(view, R.id.tab_extension_mobile);
        emailRow = new ContactItemViewHolder(view, R.id.tab_extension_email);

        refreshLayout = view.findViewById(R.id.srl_extesion_detail);

        readArguments(intent);
        initData();

    }

    /**
     * Inside InfoContainerActivity the bundle comes from the "data" extra as written by start().
     * In any other host it comes from the fragment arguments, and isExternal stays false.
     */
    private void readArguments(Intent intent) {
        Bundle bundle;

        if (activity instanceof InfoContainerActivity) {
            bundle = intent.getBundleExtra("data");
            isExternal = intent.getBooleanExtra("from", false);

        } else {
            bundle = (Bundle) getArguments();
        }

        if (null != bundle) {
            model = (ExtensionModel) bundle.getSerializable("contact");
            Logger.infoFormat("分机详情:%s", JSON.toJSONString(model));
        }
    }

}
