/*
 * Row view for one call in the call-log detail time list. handleData parses the log's datetime
 * string, formats it for display and shows the status detail text. It also hides the divider on
 * the last row. bindViews keeps the root's context, which handleData needs for both the date
 * formatting and the status text.
 */
package com.jaltalin.linkus.business.calllog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.util.DateTimeUtils;
import com.jaltalin.linkus.model.CallLogModel;

import java.util.Date;

import kale.adapter.item.AdapterItem;

public class CallTimeItemHolder implements AdapterItem<CallLogModel> {
    private TextView startTimeTextView = null;
    private TextView durationTextView = null;
    private View divider = null;
    private Context context;
    /**
     * Total row count passed in by the adapter's creator; used to spot the last position.
     */
    private int itemCount;

    public CallTimeItemHolder(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_calllog_detail_time;
    }

    @Override
    public void bindViews(@NonNull View root) {
        startTimeTextView = (TextView) root.findViewById(R.id.calllog_starttime_tv);
        durationTextView = (TextView) root.findViewById(R.id.calllog_duration_tv);
        divider = root.findViewById(R.id.divider);
        // Kept from the root view so handleData can format dates and status text without extra
        // arguments.
        context = root.getContext();
    }

    @Override
    public void setViews() {
    }

    @Override
    public void handleData(CallLogModel calllog, int position) {
        // INVISIBLE keeps the divider's space on the last row instead of removing it; with
        // itemCount 4, position 3 is the last.
        if (position == itemCount - 1) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        // The stored string is parsed as yyyy-MM-dd HH:mm:ss, then formatDateSmart turns the date
        // into display text using the context.
        Date date = DateTimeUtils.parseDate(calllog.getDatetimeStr(), "yyyy-MM-dd HH:mm:ss");
        String startTime  = DateTimeUtils.formatDateSmart(context, date);
        startTimeTextView.setText(startTime);

        String duration = calllog.getStatusDetailStr(context);
        durationTextView.setText(duration);
    }
}
