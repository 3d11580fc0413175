/*
 * Renders one phone-contact row in the conference member picker and reports taps on its route
 * icon. The SortModel item supplies the name, the number, the number type and two highlight
 * ranges, and it wraps a MobileContactModel used for the avatar. SelectedMemberManager decides the
 * checkbox state at bind time and also gates the route tap, so a number already in the call or
 * duplicated in the list is never routed. Route taps are posted on the default EventBus as a
 * ConferenceRouteEvent carrying the row position and this provider's mode.
 */
package com.jaltalin.linkus.business.main.conference;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.util.DensityUtils;
import com.jaltalin.linkus.business.conference.SelectedMemberManager;
import com.jaltalin.linkus.dialer.ContactItemBuilder;
import com.jaltalin.linkus.holder.ConferenceRouteEvent;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.MobileContactModel;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.widget.AvatarImageView;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ConferenceMobileProvider extends BaseItemProvider<Object> {
    /**
     * When true, the selection checkbox is hidden on every row.
     */
    private boolean hideSelect;
    /**
     * Passed through unchanged in each ConferenceRouteEvent.
     */
    private int mode;

    public ConferenceMobileProvider(int mode, boolean hideSelect) {
        this.mode = mode;
        this.hideSelect = hideSelect;
        // Registers the route icon for child clicks; without this, taps on the icon never reach
        // onChildClick.
        addChildClickViewIds(R.id.iv_route);
    }

    @Override
    public int getItemViewType() {
        // View-type key 1 routes phone-contact items to this provider.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conference_mob;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, Object dataT) {
        LinearLayout catalogLayout = helper.getView(R.id.alpha_list_catalog_container);
        TextView catalogView = helper.getView(R.id.alphalist_catalog_tv);
        DensityUtils.halveCatalogPadding(catalogView);

        AvatarImageView photoView = helper.getView(R.id.iv_photo);
        TextView nameView = helper.getView(R.id.tv_name);
        TextView numView = helper.getView(R.id.tv_number);
        View divideLine = helper.getView(R.id.line_divider);
        ImageView imageView = helper.getView(R.id.iv_select);

        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue));
        SortModel sortModel = (SortModel) dataT;


        String name = sortModel.getName();
        String number = sortModel.getNumber();
        // The number type selects a label resource, which is shown before the number as "[label]
        // ".
        int numberLabelRes = ContactItemBuilder.getNumberLabelRes(sortModel.getType());
        String label = context.getString(numberLabelRes);
        String labelWithBrackets = "[" + label + "] ";
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder(name);

        // Name highlight covers the section index (inclusive) to the group index (exclusive); a
        // section index of -1 skips it.
        if (sortModel.getSectionIndex() > -1 && sortModel.getGroupIndex() >= sortModel.getSectionIndex()) {
            nameBuilder.setSpan(highlightSpan, sortModel.getSectionIndex(), sortModel.getGroupIndex(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        SpannableStringBuilder numBuilder = new SpannableStringBuilder(labelWithBrackets + number);
        // The number's match positions are relative to the raw number, so both ends are shifted by
        // the length of the bracketed prefix. For example, with a 9-character prefix and positions
        // 2 and 5, characters 11 to 14 of the displayed text turn blue.
        if (sortModel.getSectionPosition() > -1 && sortModel.getGroupPosition() >= sortModel.getSectionPosition()) {
            numBuilder.setSpan(highlightSpan, labelWithBrackets.length() + sortModel.getSectionPosition(), labelWithBrackets.length() + sortModel.getGroupPosition(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        Logger.debug("当前手机号码项1:" + sortModel.getNumber() + ";" + sortModel.isFirst());

        // Precondition: the wrapped object is a MobileContactModel; it is used only to look up the
        // avatar photo.
        MobileContactModel model = (MobileContactModel) sortModel.getObject();


        // The header appears only on the first phone-contact row, labelled with the phone contacts
        // title.
        if (sortModel.isFirst()) {
            catalogLayout.setVisibility(View.VISIBLE);
            catalogView.setText(R.string.contacts_phone_android);
        } else {
            catalogLayout.setVisibility(View.GONE);
        }
        if (sortModel.isLast()) {
            divideLine.setVisibility(View.INVISIBLE);
        } else {
            divideLine.setVisibility(View.VISIBLE);
        }
        photoView.loadCircleAvatar(AppHelper.getMobileContactPhotoUriJson(model));
        nameView.setText(nameBuilder);
        numView.setText(numBuilder);

        // The checks apply in priority order. A number in the call shows the default box.
        // Otherwise a duplicate shows the disabled box. Otherwise the selection state picks
        // checked or unchecked. So a contact that is both in the call and selected shows the
        // default box.
        boolean inCall = SelectedMemberManager.getInstance().isInCallWithNumber(sortModel);
        boolean inNumberList = SelectedMemberManager.getInstance().hasDuplicateNumber(sortModel);
        boolean selected = SelectedMemberManager.getInstance().isSelectedInList(sortModel);

        if (inCall) {
            imageView.setImageResource(R.drawable.icon_checkbox_default);
        } else if (inNumberList) {
            imageView.setImageResource(R.drawable.icon_checkbox_disable);
        } else if (selected) {
            imageView.setImageResource(R.drawable.icon_checkbox_checked);

        } else {
            imageView.setImageResource(R.drawable.icon_checkbox_unchecked);
        }

        // The image is chosen before this check, so hideSelect only hides the checkbox and does
        // not skip the state checks.
        if (hideSelect) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Clicks on other child views are ignored. An event is posted only when the number is neither
     * in the current call nor a duplicate, the same two states the checkbox shows as not
     * selectable.
     */
    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, Object dataT, int position) {
        if (view.getId() == R.id.iv_route) {
            SortModel sortModel = (SortModel) dataT;
            if (!SelectedMemberManager.getInstance().isInCallWithNumber(sortModel)
                    && !SelectedMemberManager.getInstance().hasDuplicateNumber(sortModel)) {
                EventBus.getDefault().post(new ConferenceRouteEvent(position, mode));
            }
        }
    }
}
