/*
 * Renders one conference row in a multi-type list and opens the conference detail screen when the
 * row is tapped. Each item is a SortModel wrapping a ConferenceModel. The SortModel supplies the
 * display name, the highlight range and the first/last flags. The ConferenceModel supplies the
 * admin, the update time and the member list. The first row shows a section header and the last
 * row hides its divider, so isFirst and isLast must be set on the SortModels before binding.
 */
package com.jaltalin.linkus.business.main.conference;

import android.content.Intent;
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
import com.jaltalin.linkus.business.conference.detail.ConferenceDetailActivity;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.libs.util.DateTimeUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ConferenceModel;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ConferenceCombineProvider extends BaseItemProvider<Object> {

    /**
     * View-type key 6 routes conference items to this provider, so it must differ from the keys of
     * the other providers in the same adapter, such as the phone-contact provider's 1.
     */
    @Override
    public int getItemViewType() {
        return 6;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conference_combine;
    }

    /**
     * Precondition: dataT is a SortModel whose getObject() is a ConferenceModel with a non-null
     * update time and member list; otherwise the casts or the calls below throw.
     */
    @Override
    public void convert(@NotNull BaseViewHolder helper, Object dataT) {
        LinearLayout catalogLayout = helper.getView(R.id.alpha_list_catalog_container);
        TextView catalogView = helper.getView(R.id.alphalist_catalog_tv);
        DensityUtils.halveCatalogPadding(catalogView);

        TextView nameView = helper.getView(R.id.conference_name_tv);
        TextView countView = helper.getView(R.id.conference_count_tv);
        TextView timeView = helper.getView(R.id.conference_time_tv);
        ImageView statusIcon = helper.getView(R.id.conference_status_iv);
        View bottomLine = helper.getView(R.id.bottom_line);

        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue));
        SortModel sortModel = (SortModel) dataT;
        ConferenceModel conferenceModel = (ConferenceModel) sortModel.getObject();

        SpannableStringBuilder nameBuilder = new SpannableStringBuilder(sortModel.getName());
        // Colors the name from the section index (inclusive) to the group index (exclusive). For
        // example, "Weekly Sync" with indices 0 and 6 turns "Weekly" blue, while a section index
        // of -1 leaves the name plain.
        if (sortModel.getSectionIndex() > -1 && sortModel.getGroupIndex() >= sortModel.getSectionIndex()) {
            nameBuilder.setSpan(highlightSpan, sortModel.getSectionIndex(), sortModel.getGroupIndex(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The call-out icon marks conferences whose admin equals the cached user name; any other
        // admin gets the call-in icon.
        boolean iAmAdmin = Objects.equals(conferenceModel.getAdmin(), ExtensionCache.getCachedUserName());
        if (iAmAdmin) {
            statusIcon.setImageResource(R.drawable.ic_callout);
        } else {
            statusIcon.setImageResource(R.drawable.ic_callin);
        }

        String timeStr = conferenceModel.getUpdateTime();
        // An update time starting with "1" is treated as a numeric timestamp and formatted; any
        // other string is shown unchanged. A value starting with "1" that is not a valid long
        // makes parseLong throw NumberFormatException.
        if (timeStr.startsWith("1")) {
            timeStr = DateTimeUtils.formatTimestamp(Long.parseLong(conferenceModel.getUpdateTime()));
        }
        timeView.setText(timeStr);
        nameView.setText(nameBuilder);
        int memberNum = conferenceModel.getMemberList().size();
        // The member count is filled into the localized member string, and the result is then
        // wrapped in parentheses, so 3 members gives "(" + that string for 3 + ")".
        countView.setText(String.format("(%s)", context.getString(R.string.conference_list_member, memberNum)));

        // Only the first conference row shows the catalog header, labelled with the conference
        // title; later rows use GONE so the header takes no space.
        if (sortModel.isFirst()) {
            catalogLayout.setVisibility(View.VISIBLE);
            catalogView.setText(R.string.conference_conference);
        } else {
            catalogLayout.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE hides the last row's divider but keeps the row the same
        // height.
        if (sortModel.isLast()) {
            bottomLine.setVisibility(View.INVISIBLE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the wrapped ConferenceModel to the detail activity as the "conference" extra; the
     * putExtra overload used requires the model to be Serializable or Parcelable.
     */
    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, Object dataT, int position) {
        super.onClick(helper, view, dataT, position);
        SortModel sortModel = (SortModel) dataT;
        ConferenceModel conferenceModel = (ConferenceModel) sortModel.getObject();
        Intent intent = new Intent(context, ConferenceDetailActivity.class);
        intent.putExtra("conference", conferenceModel);
        context.startActivity(intent);
    }
}
