/*
 * Backs the two-row list of multi-device notification options, with a recycled view for each row.
 * Each row shows text chosen from the option's type, a radio button that mirrors its checked flag,
 * and a divider. The caller changes the flags in its own list, then calls setOptions and
 * notifyDataSetChanged to redraw.
 */
package com.jaltalin.linkus.business.setting.messagenotification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.model.MsgNotifyOptionModel;

import java.util.ArrayList;
import java.util.List;

public class MsgNotifyOptionAdapter extends BaseAdapter
{
    private Context context;
    private List<MsgNotifyOptionModel> options;

    public MsgNotifyOptionAdapter(Context context, ArrayList<MsgNotifyOptionModel> options)
    {
        this.options = options;
        this.context = context;
    }

    /**
     * Replaces the list reference only; redrawing is left to the caller's notifyDataSetChanged.
     */
    public void setOptions(ArrayList<MsgNotifyOptionModel> options)
    {
        this.options = options;
    }

    @Override
    public int getCount()
    {
        return options.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows keep their ViewHolder in the view tag, so the child views are looked up
        // once for each inflated row.
        final ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_notification, parent, false);
            holder = new ViewHolder();

            holder.title = convertView.findViewById(R.id.tv_msg_notify_type);
            holder.radioButton = convertView.findViewById(R.id.rb_select);
            holder.divider = convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        MsgNotifyOptionModel optionModel = options.get(position);
        // Type "0" shows the "always" text and "1" the "never" text; any other type leaves the
        // title unchanged.
        switch (optionModel.getNotifyType())
        {
            case "0":
                holder.title.setText(R.string.setting_imnotify_always);
                break;

            case "1":
                holder.title.setText(R.string.setting_imnotify_never);
                break;
        }

        if (optionModel.isChecked())
        {
            holder.radioButton.setChecked(true);
        }
        else
        {
            holder.radioButton.setChecked(false);
        }

        // The last row hides its divider, so with two options only the first row shows one.
        if (position == options.size() - 1)
        {
            holder.divider.setVisibility(View.GONE);
        }
        else
        {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder
    {
        TextView title;
        RadioButton radioButton;
        View divider;
    }
}
