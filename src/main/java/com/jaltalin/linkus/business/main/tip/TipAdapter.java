/*
 * Renders each TipModel as one row of the tip bar, choosing the text colour, background, icon and
 * message from the tip type. Types 0 to 3 use white text on an alert background. Types 5 and 6 use
 * subdued text with the desktop-login icon and a message filled in with the platform name and the
 * app name. Row views are recycled, and a ViewHolder kept in each view's tag saves the child
 * lookups.
 */
package com.jaltalin.linkus.business.main.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.estech.emobile.R;
import com.jaltalin.linkus.model.TipModel;

import java.util.List;

public class TipAdapter extends BaseAdapter {
    List<TipModel> tips;
    Context context;

    public TipAdapter(Context context, List<TipModel> tips) {
        this.context = context;
        this.tips = tips;
    }

    @Override
    public int getCount() {
        // A null list gives an empty bar instead of an exception.
        return tips == null ? 0 : tips.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and every id is 0, so click listeners must take the position and
        // read the tip from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //convertView为null的时候初始化convertView。
        View newView = convertView;
        ViewHolder holder = null;
        // On first use the row is inflated and its three child views are cached in the holder;
        // later calls reuse the holder from the tag.
        if (newView == null) {
            holder = new ViewHolder();
            newView = LayoutInflater.from(this.context).inflate(R.layout.item_tip_bar, parent, false);
            holder.container = newView.findViewById(R.id.ll_tip);
            holder.icon = newView.findViewById(R.id.img_tip);
            holder.content = newView.findViewById(R.id.tv_tip_content);
            // The text view is marked selected, which a marquee-ellipsized TextView needs before
            // it scrolls.
            holder.content.setSelected(true);
            newView.setTag(holder);
        } else {
            holder = (ViewHolder) newView.getTag();
        }

        int type = tips.get(position).getTipType();
        String appName = context.getString(R.string.app_name);

        // Every case sets colour, background, icon and text, because a recycled row keeps whatever
        // the previous tip set. A type with no case, such as 4, leaves that old appearance
        // unchanged.
        switch (type) {
            // Windows 电脑端已登录
            case 5:
                holder.content.setTextColor(ContextCompat.getColor(context, R.color.text_sub_title));
                holder.container.setBackgroundResource(R.color.section_background);
                holder.icon.setImageResource(R.drawable.ic_pc_login_tip);
                // The format string login_tip_loggedin receives "Windows" and the app name as its
                // two arguments; case 6 passes "Mac" instead.
                String result = context.getString(R.string.login_tip_loggedin, "Windows", appName);
                holder.content.setText(result);
                break;
            // Mac 电脑端已登录
            case 6:
                holder.content.setTextColor(ContextCompat.getColor(context, R.color.text_sub_title));
                holder.container.setBackgroundResource(R.color.section_background);
                holder.icon.setImageResource(R.drawable.ic_pc_login_tip);
                String result1 = context.getString(R.string.login_tip_loggedin, "Mac", appName);
                holder.content.setText(result1);
                break;
            // 无网络
            case 0:
                holder.content.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.container.setBackgroundResource(R.color.connect_failed_tip_bg);
                holder.icon.setImageResource(R.drawable.img_tip);
                holder.content.setText(R.string.nonetworktip_error);
                break;

            // 重新连接中
            case 1:
                holder.content.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.container.setBackgroundResource(R.color.connect_failed_tip_bg);
                holder.icon.setImageResource(R.drawable.img_tip);
                holder.content.setText(R.string.connectiontip_reconnect);
                break;

            // 聊天服务停止
            case 2:
                holder.content.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.container.setBackgroundResource(R.color.connect_failed_tip_bg);
                holder.icon.setImageResource(R.drawable.img_tip);
                holder.content.setText(R.string.im_tip_chat_stop);
                break;
            // 返回会议
            case 3:
                holder.content.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.container.setBackgroundResource(R.color.exception_conference_tip_bg);
                holder.icon.setImageResource(R.drawable.img_tip);
                holder.content.setText(R.string.conference_tip_rejoin);
                break;
        }

        return newView;
    }

    class ViewHolder {
        View container;
        ImageView icon;
        TextView content;
    }
}
