/*
 * Compound view that hosts a ListView of tips. setData installs a fresh TipAdapter on each call
 * and hides the list when there is nothing to show. All three constructors inflate the same layout
 * into this view through initViews.
 */
package com.jaltalin.linkus.business.main.tip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.estech.emobile.R;
import com.jaltalin.linkus.model.TipModel;

import java.util.List;

/**
 * 提示栏：显示网络、会议和电脑端登录等提示
 */
public class TipBar extends LinearLayout {
    private List<TipModel> tips;
    private ListView listView;
    private Context context;

    public TipBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this view as the parent attaches the layout's views as children of the
        // bar.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tip_bar, this);
        listView = view.findViewById(R.id.content_list);
    }

    public void setData(List<TipModel> tips) {
        this.tips = tips;
        // A null or empty list hides the list view, but an adapter is still installed.
        if (tips != null && tips.size() > 0) {
            listView.setVisibility(VISIBLE);
        } else {
            listView.setVisibility(GONE);
        }

        // A new adapter is made on every call instead of updating the existing one.
        TipAdapter adapter = new TipAdapter(context, tips);
        listView.setAdapter(adapter);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }
    public TipBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TipBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Looks for the character "3" in the list's string form, so the answer depends on what
     * TipModel.toString prints for each tip, and only counts while the list is visible.
     */
    public boolean isRejoinTipShown() {
        // 3 为返回会议的提示类型
        return listView != null
                && listView.getVisibility() == VISIBLE
                && tips != null
                && tips.toString().contains("3");
    }
}
