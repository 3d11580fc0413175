/*
 * Binds a list of problem options to rows that show the option's title and a checked or unchecked
 * checkbox icon. Rows are recycled through a view holder stored in the row's tag. The list is
 * shared with its owner, which flips checked flags in place and calls notifyDataSetChanged to
 * redraw.
 */
package com.jaltalin.linkus.business.setting.bugreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.model.ProblemOptionModel;

import java.util.ArrayList;

public class ProblemOptionAdapter extends BaseAdapter {

    /**
     * Same list instance the caller passed in, so changes made by the caller are shown on the next
     * redraw without copying.
     */
    private ArrayList<ProblemOptionModel> options;
    private Context context;

    public ProblemOptionAdapter(Context context, ArrayList<ProblemOptionModel> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * A new row is inflated only when no recycled view is offered; otherwise the holder is read
     * back from the tag set at inflation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProblemOptionViewHolder holder = null;
        if (convertView == null) {
            holder = new ProblemOptionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_problem_option, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_problem_option);
            holder.title = (TextView) convertView.findViewById(R.id.tv_problem_option);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.cb_problem_option);
            convertView.setTag(holder);
        } else {
            holder = (ProblemOptionViewHolder) convertView.getTag();
        }

        // Title and icon are rebound on every call, so a recycled row never keeps the previous
        // option's checkbox state.
        ProblemOptionModel model = options.get(position);
        holder.title.setText(model.getIssueType());
        if (model.isChecked()) {
            holder.checkbox.setImageResource(R.drawable.icon_checkbox_checked);
        } else {
            holder.checkbox.setImageResource(R.drawable.icon_checkbox_unchecked);
        }

        return convertView;
    }

    /**
     * Caches the two child views so findViewById runs only once per inflated row.
     */
    class ProblemOptionViewHolder {
        TextView title;
        ImageView checkbox;
    }
}
