/*
 * Row view for one number in the call-log detail number list, driven by the kale AdapterItem
 * cycle. bindViews looks up the views, setViews attaches the listeners, and handleData runs per
 * position to show the number, its label and whether it is the current record's number. The
 * listeners read the item field that handleData last set, so a reused holder acts on its current
 * row. A tap calls the number with the item's name, and a long press opens dial options except on
 * rows labelled contacts_ext.
 */
package com.jaltalin.linkus.business.calllog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.estech.emobile.R;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.extension.InCallManager;

import java.util.Objects;

import kale.adapter.item.AdapterItem;

public class CallNumberItemHolder implements AdapterItem<CallNumberItem> {
    private TextView numberTextView;
    private TextView currentTextView;
    private TextView dividerTextView;
    private View rowLayout;
    private View dividerView;
    private TextView typeTextView;
    private Activity activity;

    /**
     * Set by handleData; both listeners read it at click time, not when they were attached.
     */
    private CallNumberItem item;
    /**
     * The record's number; the row whose number equals it shows the current marker and its
     * divider.
     */
    private String selectedNumber;
    /**
     * Total row count, used to find the last position.
     */
    private int itemCount;

    public CallNumberItemHolder(Activity activity, String selectedNumber, int itemCount) {
        this.activity = activity;
        this.selectedNumber = selectedNumber;
        this.itemCount = itemCount;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_call_log_number;
    }

    @Override
    public void bindViews(@NonNull View root) {
        numberTextView = (TextView) root.findViewById(R.id.mobile_num_tv);
        currentTextView = (TextView) root.findViewById(R.id.mobile_current_tv);
        dividerTextView = (TextView) root.findViewById(R.id.vertical_divider);
        rowLayout = root.findViewById(R.id.rl_item);
        dividerView = root.findViewById(R.id.divider);
        typeTextView = (TextView) root.findViewById(R.id.tv_type);
    }

    @Override
    public void setViews() {
        rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InCallManager.getInstance().callOut(activity, item.getNumber(), item.getName());
            }
        });

        rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Rows labelled contacts_ext return false, so the long press is not consumed;
                // every other label gets dial options.
                if (item.getLabelRes() != R.string.contacts_ext) {
                    CallDialogHelper.showDialOptions(activity, item.getNumber(), item.getName());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void handleData(CallNumberItem item, int position) {
        this.item = item;
        numberTextView.setText(this.item.getNumber());

        // 标记当前记录的号码
        if (Objects.equals(this.item.getNumber(), selectedNumber)) {
            currentTextView.setVisibility(View.VISIBLE);
            dividerTextView.setVisibility(View.VISIBLE);
        } else {
            currentTextView.setVisibility(View.GONE);
            dividerTextView.setVisibility(View.GONE);
        }

        typeTextView.setText(this.item.getLabelRes());

        // The last row hides its divider; with itemCount 3, only position 2 does.
        if (position == itemCount - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
