/*
 * Binds the external-number entry of the conference picker list and handles taps on its route
 * icon. convert colours the matched part of the name and shows the external photo. It also puts a
 * fixed add-number text in place of the number and sets the checkbox from SelectedMemberManager.
 * onChildClick posts a ConferenceRouteEvent with the row position and the conference id. The
 * provider serves view type 3 with the item_conference_mob layout.
 */
package com.jaltalin.linkus.business.main.conference;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.holder.ConferenceRouteEvent;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExternalModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ConferenceExternalAdapter extends BaseItemProvider<Object> {

    /**
     * 会议的Id
     */
    private int conferenceId;
    /**
     * 参会成员是否可以选择
     */
    private boolean hideSelect;

    /**
     * conferenceId is sent with every route event, and hideSelect hides the checkbox. The route
     * icon is registered for child clicks so that onChildClick receives its taps.
     */
    public ConferenceExternalAdapter(int conferenceId, boolean hideSelect){
        this.conferenceId = conferenceId;
        this.hideSelect = hideSelect;
        addChildClickViewIds(R.id.iv_route);
    }
    @Override
    public void convert(@NotNull BaseViewHolder holder, Object o) {
        LinearLayout layoutCatalog = holder.getView(R.id.alpha_list_catalog_container);
        TextView tvCatalog = holder.getView(R.id.alphalist_catalog_tv);
        DensityUtils.halveCatalogPadding(tvCatalog);
        AvatarImageView ivPhoto = holder.getView(R.id.iv_photo);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvNumber = holder.getView(R.id.tv_number);
        View lineDivider = holder.getView(R.id.line_divider);
        ImageView ivSelect = holder.getView(R.id.iv_select);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue));
        SortModel item = (SortModel) o;
        String name = item.getName();

        SpannableStringBuilder nameSpannable = new SpannableStringBuilder(name);
        // The highlight end is clamped to the name length. A groupIndex of 8 on a 5-character name
        // colours only up to index 5, so the span never runs past the text.
        int index = item.getGroupIndex();
        if (index > name.length())
            index = name.length();
        // The span is skipped when sectionIndex is -1 or groupIndex lies before it.
        if (item.getSectionIndex() >  -1 && item.getGroupIndex() >= item.getSectionIndex()){
            nameSpannable.setSpan(colorSpan, item.getSectionIndex(), index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The item's object is cast to ExternalModel and is used for the avatar.
        ExternalModel externalModel = (ExternalModel) item.getObject();
        // Only the first item shows the catalog header with the external-number title, and only
        // the last item hides its divider.
        if (item.isFirst()){
            layoutCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(R.string.cdr_number_external);
        }else {
            layoutCatalog.setVisibility(View.GONE);
        }
        if (item.isLast()){
            lineDivider.setVisibility(View.INVISIBLE);
        }else {
            lineDivider.setVisibility(View.VISIBLE);
        }

        ivPhoto.loadCircleAvatar(AppHelper.getExternalPhotoJson(externalModel));
        Logger.info("当前外部号码项1:" + item.getNumber());
        Logger.info("当前外部号码项2:" + externalModel);

        tvName.setText(nameSpannable);
        // The number line always shows the add-number text, never the item's number.
        tvNumber.setText(R.string.conference_externalnumber_add);

        boolean isInCallWithNumber = SelectedMemberManager.getInstance().isInCallWithNumber(item);
        boolean hasPartyWithThisNumber = SelectedMemberManager.getInstance().hasDuplicateNumber(item);
        boolean isSelectedInList = SelectedMemberManager.getInstance().isSelectedInList(item);
        // The checkbox follows a fixed order: already in the call, then another party with the
        // same number, then selected, and otherwise unchecked.
        if (isInCallWithNumber){
            ivSelect.setImageResource(R.drawable.icon_checkbox_default);
        }else if (hasPartyWithThisNumber){
            ivSelect.setImageResource(R.drawable.icon_checkbox_disable);
        }else if (isSelectedInList){
            ivSelect.setImageResource(R.drawable.icon_checkbox_checked);
        }else {
            ivSelect.setImageResource(R.drawable.icon_checkbox_unchecked);
        }
        if (hideSelect){
            ivSelect.setVisibility(View.GONE);
        }else{
            ivSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder holder, @NotNull View view, Object o, int position) {
        // Only route-icon taps are handled. An item already in the call, or with a number another
        // party already has, sends no event.
        int id = view.getId();
        if (id != R.id.iv_route)
            return;
        SortModel item = (SortModel) o;
        /**
         *已经处于通话状态中，不需要进行选择
         */
        if (SelectedMemberManager.getInstance().isInCallWithNumber(item))
            return;
        if (SelectedMemberManager.getInstance().hasDuplicateNumber(item)){
            return;
        }
        EventBus.getDefault().post(new ConferenceRouteEvent(position, conferenceId));
    }

    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conference_mob;
    }
}
