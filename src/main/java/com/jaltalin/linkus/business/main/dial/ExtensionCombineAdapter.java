/*
 * Binds one extension-contact row in a multi-type contact list and handles taps on it. Each item
 * is a SortModel that wraps an ExtensionModel. convert colours the matched part of the name and
 * number, shows the section header only on the first row and hides the divider on the last, then
 * picks which buttons to show from mode. The same mode decides what a row tap does, while the info
 * and route buttons go to onChildClick in every mode.
 */
package com.jaltalin.linkus.business.main.dial;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.util.DensityUtils;
import com.jaltalin.linkus.business.main.contact.ExtensionDetailFragment;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.dialer.ContactItemBuilder;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import org.jetbrains.annotations.NotNull;

public class ExtensionCombineAdapter extends BaseItemProvider<Object> {

    /**
     * Display mode fixed at construction. Mode 0 shows info, shows route only for non-extension
     * numbers, and calls out on a row tap. Mode 1 hides both buttons and opens details on a tap.
     * Any other value sets route as in mode 0, hides info, and ignores row taps.
     */
    private int mode;

    public ExtensionCombineAdapter(int mode) {
        this.mode = mode;
        // Registering both ids makes the base provider pass taps on these two buttons to
        // onChildClick.
        addChildClickViewIds(R.id.iv_info);
        addChildClickViewIds(R.id.iv_route);
    }

    @Override
    public int getItemViewType() {
        // Type 0 lets the owning multi-type adapter tell extension rows from the mobile-contact
        // provider, which returns 1.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_extension_combine;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, Object object) {
        LinearLayout llCatalogContainer = helper.getView(R.id.alpha_list_catalog_container);
        TextView tvCatalog = helper.getView(R.id.alphalist_catalog_tv);
        // Keeps half of the view's original left padding and zeroes the top, right and bottom
        // padding.
        DensityUtils.halveCatalogPadding(tvCatalog);

        AvatarImageView ivPhoto = helper.getView(R.id.iv_photo);
        ImageView ivStatus = helper.getView(R.id.iv_status);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvNumber = helper.getView(R.id.tv_number);
        ImageButton ibRoute = helper.getView(R.id.iv_route);
        ImageButton ibInfo = helper.getView(R.id.iv_info);
        View divider = helper.getView(R.id.line_divider);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue));
        SortModel sortModel = (SortModel) object;
        SpannableStringBuilder name = new SpannableStringBuilder(sortModel.getName());
        // Colours name characters from sectionIndex up to, but not including, groupIndex; for the
        // name "Alice" with indices 0 and 3, "Ali" turns blue. A negative sectionIndex means no
        // match, so no span is set.
        if (sortModel.getSectionIndex() > -1 && sortModel.getGroupIndex() >= sortModel.getSectionIndex()) {
            name.setSpan(colorSpan, sortModel.getSectionIndex(), sortModel.getGroupIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String numberLabelString = context.getString(ContactItemBuilder.getNumberLabelRes(sortModel.getType()));
        String temp = "[" + numberLabelString + "] ";
        // The number line starts with the bracketed label, so match offsets into the bare number
        // must be shifted by this length. With a label "Ext", the prefix "[Ext] " is 6 long, so a
        // match at 1..4 becomes 7..10.
        int temp_wight = temp.length();
        SpannableStringBuilder number = new SpannableStringBuilder(temp + sortModel.getNumber());
        if (sortModel.getSectionPosition() > -1 && sortModel.getGroupPosition() >= sortModel.getSectionPosition()) {
            number.setSpan(colorSpan, sortModel.getSectionPosition() + temp_wight, sortModel.getGroupPosition() + temp_wight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ExtensionModel extension = (ExtensionModel) sortModel.getObject();

        // Rows are recycled, so each branch sets visibility both ways. Only the first row shows
        // the fixed extensions header.
        if (sortModel.isFirst()) {
            llCatalogContainer.setVisibility(View.VISIBLE);
            tvCatalog.setText(R.string.contacts_exts);
        } else {
            llCatalogContainer.setVisibility(View.GONE);
        }

        if (sortModel.isLast()) {
            // INVISIBLE rather than GONE keeps the divider's space, so the last row is as tall as
            // the others.
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        // Set different display modes.
        if (mode == 0) {
            if (ContactItemBuilder.isExtensionType(sortModel.getType())) {
                ibRoute.setVisibility(View.GONE);
            } else {
                ibRoute.setVisibility(View.VISIBLE);
            }
            ibInfo.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            ibInfo.setVisibility(View.GONE);
            ibRoute.setVisibility(View.GONE);
        } else {
            if (ContactItemBuilder.isExtensionType(sortModel.getType())) {
                ibRoute.setVisibility(View.GONE);
            } else {
                ibRoute.setVisibility(View.VISIBLE);
            }
            ibInfo.setVisibility(View.GONE);
        }

        ivPhoto.loadCircleAvatar(AppHelper.getExtensionPhotoJson(extension));

        // The status icon comes from the presence state for this extension number, read again on
        // every bind.
        int presenceSrc = ExtensionManager.getInstance().getPresenceStatus(extension.getExtension()).getPresenceSrc();
        ivStatus.setImageResource(presenceSrc);

        tvName.setText(name);
        tvNumber.setText(number);
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder baseQuickAdapter, @NotNull View view, Object o, int i) {
        SortModel sortModel = (SortModel) o;
        ExtensionModel extensionModel = (ExtensionModel) sortModel.getObject();

        if (view.getId() == R.id.iv_info) {
            ExtensionDetailFragment.start(context, extensionModel);
        } else if (view.getId() == R.id.iv_route) {
            // Route opens the dial-options dialog. This cast needs the provider's context to be an
            // Activity.
            CallDialogHelper.showDialOptions((Activity) context, sortModel.getNumber(), sortModel.getName());
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder baseQuickAdapter, @NotNull View view, Object object, int i) {
        SortModel sortModel = (SortModel) object;
        ExtensionModel extensionModel = (ExtensionModel) sortModel.getObject();
        // Modes other than 0 and 1 do nothing on a row tap.
        if (mode == 0) {
            InCallManager.getInstance().callOut((Activity) context, sortModel.getNumber(), sortModel.getName());
        } else if (mode == 1) {
            ExtensionDetailFragment.start(context, extensionModel);
        }
    }
}
