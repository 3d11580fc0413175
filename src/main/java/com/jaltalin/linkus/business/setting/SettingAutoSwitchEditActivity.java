/*
 * Lets the user pick one of seven presence statuses for a single auto-switch period and saves that
 * choice to the server. startForResult passes a title resource, the period's request code and the
 * four current values. findView preselects the value that matches that code, builds the option
 * list and binds it to the ListView. Tapping a row moves the selection and rebuilds the list. The
 * complete button runs saveSettings, which sends only the edited field and, on success, returns
 * the chosen key as the result and finishes.
 */
package com.jaltalin.linkus.business.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.setting.model.PresenceOption;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SettingAutoSwitchEditActivity extends ToolBarActivity {
    private ListView listView;

    /**
     * The statusKeys entry of the current choice. It may be null or a value not in statusKeys, and
     * then no row is checked.
     */
    private String selectedValue;

    /**
     * Equals the caller's request code: 5 is office hour, 6 break time, 7 holiday, and any other
     * value is treated as other time.
     */
    private int editType;

    private List<PresenceOption> items;

    private AutoSwitchAdapter adapter;

    //休息
    private String breakTimeValue = "";
    //放假
    private String holidayValue = "";
    //办公时间
    private String officeTimeValue = "";
    //其他时间
    private String otherTimeValue = "";

    /**
     * Parallel to statusKeys: the row at index i shows statusTextIds[i] and selects statusKeys[i].
     * Both hold seven entries, matching the loop in initData and the last-row check in the
     * adapter.
     */
    private static int[] statusTextIds = {
            R.string.settings_presence_conditional_status_disabled,
            R.string.presence_available,
            R.string.presence_away,
            R.string.presence_dnd,
            R.string.presence_lunch_break,
            R.string.presence_business_trip,
            R.string.settings_presence_off_work
    };

    private static String[] statusKeys = {
            "disable",
            "available",
            "away",
            "do_not_disturb",
            "launch",
            "business_trip",
            "off_work"
    };

    public SettingAutoSwitchEditActivity() {
        super(R.layout.activity_setting_auto_switch_edit);
    }

    @Override
    public void findView() {
        Intent intent = getIntent();
        if (null != intent) {
            int resourceId = intent.getIntExtra("name", -1);
            // Besides "name" and "data", the extras hold the four period values copied from the
            // caller's bundle in startForResult.
            Bundle extras = intent.getExtras();
            breakTimeValue = extras.getString("presence_break_time_switch");
            holidayValue = extras.getString("presence_holiday_switch");
            officeTimeValue = extras.getString("presence_office_time_switch");
            otherTimeValue = extras.getString("presence_other_time_switch");

            // Here "data" carries the request code, while the result intent uses the same name for
            // the chosen key.
            editType = intent.getIntExtra("data", -1);
            if (editType == 6){
                selectedValue = breakTimeValue;
            }else if (editType == 7){
                selectedValue = holidayValue;
            }else if (editType == 5){
                selectedValue = officeTimeValue;
            }else {
                selectedValue = otherTimeValue;
            }

            setActionBarTitle(resourceId);
        }

        // items must be built before the adapter is created below.
        initData();

        listView = findViewById(R.id.lv_auto_switch);
        adapter = new AutoSwitchAdapter(activity,items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // List positions equal statusKeys indexes because initData adds the rows in array
            // order. A new list is built rather than edited, so it has to be handed to the adapter
            // with setItems before the refresh.
            selectedValue = statusKeys[position];
            initData();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        });

        //右边角完成按钮
        setRightIv(R.drawable.complete, v -> {
            saveSettings();
        });
    }

    public void initData() {
        items = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Objects.equals accepts a null selectedValue, and then every row comes out unchecked.
            // Otherwise at most one row matches, since the keys are distinct.
            PresenceOption item = new PresenceOption(statusTextIds[i], statusKeys[i], Objects.equals(selectedValue, statusKeys[i]));

            items.add(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void saveSettings() {
        new AsyncTaskCompat<Void, Void, Integer>() {
            @Override
            protected void onPostExecute(Integer responseCode) {
                Logger.log("保存presence自动切换 状态码"+responseCode);
                closeProgressDialog();
                // On failure the screen stays open with the selection unchanged. On success the
                // key is returned under "data", which SettingAutoSwitchActivity reads in
                // onActivityResult.
                if (responseCode != 0) {
                    showToast(R.string.public_failed);
                } else {
                    showToast(R.string.public_succeed);

                    Intent intent = new Intent();
                    intent.putExtra("data", selectedValue);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(R.string.public_saving, true);
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                // The request holds the extension id plus only the field chosen by editType, so
                // the other three periods are not sent. The branches follow the same order as
                // findView.
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("id", ExtensionCache.getMyExtension().getExtId());

                if (editType == 6){
                    breakTimeValue = selectedValue;
                    paramsMap.put("presence_break_time_switch", breakTimeValue);
                }else if (editType == 7){
                    holidayValue = selectedValue;
                    paramsMap.put("presence_holiday_switch", holidayValue);
                }else if (editType == 5){
                    officeTimeValue = selectedValue;
                    paramsMap.put("presence_office_time_switch", officeTimeValue);
                }else {
                    otherTimeValue = selectedValue;
                    paramsMap.put("presence_other_time_switch", otherTimeValue);
                }

                String params = JSON.toJSONString(paramsMap);
                Logger.log("保存auto switch:%s", params);
                // The returned code decides onPostExecute: 0 counts as saved and any other value
                // as failed.
                return AppSdk.updatePSeriesPersonalInfo(params).getCode();
            }
        }.executeParallel();
    }

    public static void startForResult(Activity context, int resourceId,int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, SettingAutoSwitchEditActivity.class);
        intent.putExtra("name", resourceId);
        intent.putExtra("data", requestCode);
        intent.putExtras(bundle);
        // The same code goes into the "data" extra and into the request code, so the result
        // returns to the matching branch of the caller's onActivityResult.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Renders PresenceOption rows and caches a ViewHolder on each recycled view. setItems replaces
     * the whole list it holds.
     */
    class AutoSwitchAdapter extends BaseAdapter {
        private Context context;
        private List<PresenceOption> items;

        public AutoSwitchAdapter(Context context, List<PresenceOption> items) {
            this.context = context;
            this.items = items;
        }

        public void setItems(List<PresenceOption> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_auto_switch, parent, false);
                viewHolder.titleView = convertView.findViewById(R.id.tv_setting_auto_switch);
                viewHolder.iconView = convertView.findViewById(R.id.iv_setting_auto_switch);
                viewHolder.dividerView = convertView.findViewById(R.id.line_divider);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PresenceOption item = items.get(position);
            viewHolder.titleView.setText(item.getTextResId());

            // The check icon shows only on the selected option.
            viewHolder.iconView.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);

            // Position 6 is the last of the seven rows, so its divider is hidden.
            if (position == 6){
                viewHolder.dividerView.setVisibility(View.GONE);
            }else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }


            return convertView;
        }

    }

    class ViewHolder {
        TextView titleView;
        ImageView iconView;
        View dividerView;
    }

}
