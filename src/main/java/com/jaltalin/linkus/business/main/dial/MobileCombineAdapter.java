/*
 * Binds one device-contact row in the same multi-type contact list and handles taps on it, the
 * same way as the extension provider but with no presence icon. convert colours the matched name
 * and number parts, shows the header only on the first row and hides the divider on the last, then
 * sets the buttons from mode. A row tap calls out in mode 0 and opens details in mode 1. In mode 2
 * it calls DeviceUtils.addNumberToContact with the contact id and the stored group, then posts an
 * event. Button taps go through onChildClick in every mode.
 */
package com.jaltalin.linkus.business.main.dial;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.util.DensityUtils;
import com.jaltalin.linkus.business.main.contact.MobileDetailFragment;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.dialer.ContactItemBuilder;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.MobileContactModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class MobileCombineAdapter extends BaseItemProvider<Object> {

    /**
     * Mode 0 shows both buttons and calls out on a tap. Modes 1 and 2 hide both buttons; 1 opens
     * details and 2 saves with the group. Other values show only route and ignore row taps. The
     * group constructor always sets mode 2.
     */
    private int mode;

    public MobileCombineAdapter(int mode) {
        this.mode = mode;
        addChildClickViewIds(R.id.iv_info);
        addChildClickViewIds(R.id.iv_route);
    }

    @Override
    public int getItemViewType() {
        // Type 1 separates these rows from extension rows, which use type 0.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mobile_combine;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, Object object) {
        LinearLayout llCatalogContainer = helper.getView(R.id.alpha_list_catalog_container);
        TextView tvCatalog = helper.getView(R.id.alphalist_catalog_tv);
        DensityUtils.halveCatalogPadding(tvCatalog);

        AvatarImageView ivPhoto = helper.getView(R.id.iv_photo);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvNumber = helper.getView(R.id.tv_number);
        ImageButton ibRoute = helper.getView(R.id.iv_route);
        ImageButton ibInfo = helper.getView(R.id.iv_info);
        View divider = helper.getView(R.id.line_divider);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue));
        SortModel sortModel = (SortModel) object;
        SpannableStringBuilder name = new SpannableStringBuilder(sortModel.getName());
        // Same highlight rule as the extension rows: colours from sectionIndex up to, not
        // including, groupIndex, and is skipped when sectionIndex is negative.
        if (sortModel.getSectionIndex() > -1 && sortModel.getGroupIndex() >= sortModel.getSectionIndex()) {
            name.setSpan(colorSpan, sortModel.getSectionIndex(), sortModel.getGroupIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String numberLabelString = context.getString(ContactItemBuilder.getNumberLabelRes(sortModel.getType()));
        String temp = "[" + numberLabelString + "] ";
        int temp_wight = temp.length();
        SpannableStringBuilder number = new SpannableStringBuilder(temp + sortModel.getNumber());
        // Offsets are shifted by the length of the label prefix. For example "[Home] " is 7 long,
        // so a match at 0..3 in the number colours characters 7..10.
        if (sortModel.getSectionPosition() > -1 && sortModel.getGroupPosition() >= sortModel.getSectionPosition()) {
            number.setSpan(colorSpan, sortModel.getSectionPosition() + temp_wight, sortModel.getGroupPosition() + temp_wight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        MobileContactModel mobileContactModel = (MobileContactModel) sortModel.getObject();

        if (sortModel.isFirst()) {
            llCatalogContainer.setVisibility(View.VISIBLE);
            tvCatalog.setText(R.string.contacts_phone_android);
        } else {
            llCatalogContainer.setVisibility(View.GONE);
        }

        // The last row keeps its divider space (INVISIBLE) so row heights stay equal, and recycled
        // views need both branches.
        if (sortModel.isLast()) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        // Set different display modes.
        if (mode == 0) {
            ibRoute.setVisibility(View.VISIBLE);
            ibInfo.setVisibility(View.VISIBLE);
        } else if (mode == 1 || mode == 2) {
            ibRoute.setVisibility(View.GONE);
            ibInfo.setVisibility(View.GONE);
        } else {
            ibRoute.setVisibility(View.VISIBLE);
            ibInfo.setVisibility(View.GONE);
        }

        ivPhoto.loadCircleAvatar(AppHelper.getMobileContactPhotoUriJson(mobileContactModel));

        tvName.setText(name);
        tvNumber.setText(number);
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder baseQuickAdapter, @NotNull View view, Object o, int i) {
        SortModel sortModel = (SortModel) o;
        MobileContactModel mobileContactModel = (MobileContactModel) sortModel.getObject();

        if (view.getId() == R.id.iv_info) {
            MobileDetailFragment.start(context, mobileContactModel);
        } else if (view.getId() == R.id.iv_route) {
            CallDialogHelper.showDialOptions((Activity) context, sortModel.getNumber(), sortModel.getName());
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder baseQuickAdapter, @NotNull View view, Object object, int i) {
        SortModel sortModel = (SortModel) object;
        MobileContactModel mobileContactModel = (MobileContactModel) sortModel.getObject();
        if (mode == 0) {
            InCallManager.getInstance().callOut((Activity) context, sortModel.getNumber(), sortModel.getName());
        } else if (mode == 1) {
            MobileDetailFragment.start(context, mobileContactModel);
        } else if (mode == 2) {
            // Mode 2 passes the contact's id and the group given to the group constructor, then
            // posts a fixed string on the default EventBus for any subscribers.
            long id = mobileContactModel.getId();
            DeviceUtils.addNumberToContact(context, id, contactGroup);
            EventBus.getDefault().post("\u4fdd\u5b58Contacts\u6210\u529f");
        }
    }

    /**
     * Group used only by mode-2 row taps. It stays null when the provider is built with the int
     * constructor.
     */
    private String contactGroup;
    /**
     * Builds the provider in mode 2 with the group that row taps pass along. It registers the same
     * two button ids as the int constructor.
     */
    public MobileCombineAdapter(String group) {
        this.mode = 2;
        this.contactGroup = group;
        addChildClickViewIds(R.id.iv_info);
        addChildClickViewIds(R.id.iv_route);
    }
}
