/*
 * Binds one conference to a row in a kale AdapterItem list, using the combined conference row
 * layout. bindViews caches the row's views, the context and the highlight span, and handleData
 * then fills them for each position, so bindViews must run first. Highlighting, the admin icon,
 * time formatting and the member count follow the same rules as the combined provider. The
 * difference is that highlight bounds come from the ConferenceModel itself, and the last-row test
 * uses the size of the list that ConferenceManager loads.
 */
package com.jaltalin.linkus.business.main.conference;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.libs.util.DateTimeUtils;
import com.jaltalin.linkus.model.ConferenceModel;

import java.util.List;
import java.util.Objects;

import kale.adapter.item.AdapterItem;

public class ConferenceItem implements AdapterItem<ConferenceModel> {

    private Context context;
    private TextView nameView;
    private TextView countView;
    private TextView timeView;
    private ImageView statusIcon;
    private View bottomLine;

    /**
     * Built in bindViews from the blue color resource and null until then, so handleData depends
     * on bindViews having run.
     */
    private ForegroundColorSpan highlightSpan = null;


    @Override
    public void handleData(ConferenceModel conferenceModel, int position) {
        // The list is loaded on every bind, but it is used only to find the index of the last
        // conference.
        List<ConferenceModel> list = ConferenceManager.getInstance().loadConferences(context);
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder(conferenceModel.getName());
        // Colors from the start index (inclusive) to the end index (exclusive). For example, "Q3
        // Review" with 3 and 6 turns "Rev" blue, while a start of -1 leaves the name plain.
        if (conferenceModel.getHighlightedNameStart() > -1 && conferenceModel.getHighlightedNameEnd() >= conferenceModel.getHighlightedNameStart()) {
            nameBuilder.setSpan(highlightSpan, conferenceModel.getHighlightedNameStart(), conferenceModel.getHighlightedNameEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        boolean iAmAdmin = Objects.equals(conferenceModel.getAdmin(), ExtensionCache.getCachedUserName());
        if (iAmAdmin) {
            statusIcon.setImageResource(R.drawable.ic_callout);
        } else {
            statusIcon.setImageResource(R.drawable.ic_callin);
        }

        String timeStr = conferenceModel.getUpdateTime();
        // A time string starting with "1" is parsed as a numeric timestamp and formatted; other
        // strings are shown as they are.
        if (timeStr.startsWith("1")) {
            timeStr = DateTimeUtils.formatTimestamp(Long.parseLong(conferenceModel.getUpdateTime()));
        }
        timeView.setText(timeStr);

        nameView.setText(nameBuilder);
        int memberNum = conferenceModel.getMemberList().size();
        countView.setText(String.format("(%s)", context.getString(R.string.conference_list_member, memberNum)));

        // With four loaded conferences, position 3 hides the divider. The test compares against
        // ConferenceManager's list, not the adapter's data, so the two must have the same length
        // for the true last row to match.
        if (position == list.size() - 1) {
            bottomLine.setVisibility(View.INVISIBLE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once per created row, before handleData. The span is built here rather than where the
     * field is declared because it needs the row's context.
     */
    @Override
    public void bindViews(@NonNull View view) {
        context = view.getContext();
        nameView = view.findViewById(R.id.conference_name_tv);
        countView = view.findViewById(R.id.conference_count_tv);
        timeView = view.findViewById(R.id.conference_time_tv);
        statusIcon = view.findViewById(R.id.conference_status_iv);
        bottomLine = view.findViewById(R.id.bottom_line);
        highlightSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue));

    }

    @Override
    public void setViews() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_conference_combine;
    }
}
