/*
 * Shows the stored outbound route prefixes, loaded through RoutePrefixManager.queryRoutes(true)
 * into a CommonAdapter whose rows are built by PrefixViewHolder. The list is reloaded in onResume,
 * so changes made on the detail screen appear on return. The add button opens
 * SettingPrefixDetailFragment with no bundle. Tapping a row opens it with that route under
 * "prefix", and a long press offers a delete that reloads the list afterwards.
 */
package com.jaltalin.linkus.business.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.estech.emobile.R;
import com.jaltalin.linkus.extension.RoutePrefixManager;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.model.RouteModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;

/**
 * Prefix number list
 */
public class SettingPrefixActivity extends ToolBarActivity {

    /**
     * Replaced wholesale on every reload; loadRoutes hands the new list to the adapter so both see
     * the same data.
     */
    private List<RouteModel> routes = new ArrayList<>();

    private ListView prefixListView = null;


    private CommonAdapter adapter;


    public SettingPrefixActivity() {
        super(R.layout.activity_setting_prefix, R.string.setting_outbound_prefix);
    }

    @Override
    public void findView() {
        prefixListView = findViewById(R.id.prefix_listview);
        setRightIv(R.drawable.ic_toolbar_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPrefixDetailFragment.start(activity, null);
            }
        });

        // Every row, whatever its type, is rendered by a new PrefixViewHolder.
        adapter = new CommonAdapter<RouteModel>(routes, 1) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new PrefixViewHolder();
            }
        };

        // The adapter must exist before this call, because loadRoutes calls adapter.setData.
        loadRoutes();
        prefixListView.setAdapter(adapter);
        setListener();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after the first findView, so on first show the routes are
        // queried twice.
        loadRoutes();
        adapter.notifyDataSetChanged();
    }
    public void setListener() {
        prefixListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Ignores taps when the list is empty, so routes.get is never called on an empty
                // list.
                if (!CollectionUtils.isNotEmpty(routes))
                    return;

                Bundle bundle = new Bundle();
                bundle.putSerializable("prefix", (Serializable) routes.get(position));
                SettingPrefixDetailFragment.start(activity, bundle);
            }
        });

        prefixListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                showDeleteDialog(position);

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    private void loadRoutes() {
        routes = RoutePrefixManager.getInstance().queryRoutes(true);
        adapter.setData(routes);
    }

    private void showDeleteDialog(final int position) {

        String[] items = {getString(R.string.public_delete)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // position was captured when the dialog opened and indexes the current routes
                // list.
                if (!CollectionUtils.isNotEmpty(routes))
                    return;

                // Deletes by the route's id, then reloads and refreshes so the removed row
                // disappears.
                RoutePrefixManager.getInstance().deleteRoute(activity, routes.get(position).getId());
                loadRoutes();
                adapter.notifyDataSetChanged();
            }
        });
        builder.show();
    }

}
