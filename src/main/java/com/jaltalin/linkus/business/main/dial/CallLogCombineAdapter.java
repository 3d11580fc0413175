/*
 * Renders one row of the dial screen's combined list for a group of call-log entries, as the
 * provider for view type 2, and handles taps on that row. Each item is a SortModel whose object is
 * an ArrayList of CallLogModel, and the row shows that list's first entry. A tap calls that
 * entry's display number, and the edit icon opens the detail screen with the whole list. A long
 * press offers a delete dialog, and the delete then runs on the thread pool's call-task queue.
 */
package com.jaltalin.linkus.business.main.dial;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.util.DensityUtils;
import com.jaltalin.linkus.business.calllog.CallLogDetailActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.dialer.ContactItemBuilder;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DateTimeUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.CallLogModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExtensionStatusModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import org.jetbrains.annotations.NotNull;

public class CallLogCombineAdapter extends BaseItemProvider<Object> {


    /**
     * Used both to start the detail screen and as the host for the call and delete dialogs.
     */
    protected Activity activity;
    /**
     * When false, a long press still returns true, but no dialog is shown and nothing is deleted.
     */
    private boolean confirmEnabled = true;

    public CallLogCombineAdapter(Activity activity) {
        this.activity = activity;
        // Registering the edit icon here is what routes its taps to onChildClick instead of
        // onClick.
        addChildClickViewIds(R.id.iv_call_log_edit);
    }

    public CallLogCombineAdapter(Activity activity, boolean confirmEnabled) {
        this(activity);
        this.confirmEnabled = confirmEnabled;
    }

    @Override
    public int getItemViewType() {
        // Must match the type the combined adapter gives to grouped call-log items so that they
        // bind through this provider.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_calllog_combine;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, Object item) {

        LinearLayout catalogLayout = holder.getView(R.id.alpha_list_catalog_container);
        TextView catalogTv = holder.getView(R.id.alphalist_catalog_tv);
        DensityUtils.halveCatalogPadding(catalogTv);
        AvatarImageView iv_photo = holder.getView(R.id.iv_photo);
        ImageView iv_status = holder.getView(R.id.iv_status);
        TextView tv_name = holder.getView(R.id.tv_name);

        TextView tv_datetime = holder.getView(R.id.tv_call_log_datetime);
        TextView tv_calllog_count = holder.getView(R.id.tv_call_log_count);
        TextView tv_type = holder.getView(R.id.tv_call_log_type);
        ImageView iv_type_icon = holder.getView(R.id.iv_type_icon);
        View line_divider = holder.getView(R.id.line_divider);

        SortModel sortModel = (SortModel) item;
        // A null list leaves every view exactly as the recycled holder had it, because the whole
        // bind is inside the null check.
        ArrayList<CallLogModel> callLogModels = (ArrayList<CallLogModel>) sortModel.getObject();
        if (callLogModels != null) {
            // The first entry stands for the whole group: its name, time, status, avatar and label
            // fill the row.
            CallLogModel callLog = callLogModels.get(0);
            if (sortModel.isFirst()) {
                catalogLayout.setVisibility(View.VISIBLE);
                catalogTv.setText(R.string.cdr_history);
            } else {
                catalogLayout.setVisibility(View.GONE);
            }

            // The last row of the section hides its divider with INVISIBLE rather than GONE, so
            // the row keeps the same height.
            if (sortModel.isLast()) {
                line_divider.setVisibility(View.INVISIBLE);
            } else {
                line_divider.setVisibility(View.VISIBLE);
            }
            // An empty name falls back to the raw number, so a row always has a title.
            tv_name.setText(TextUtils.isEmpty(callLog.getName()) ? callLog.getNumber() : callLog.getName());
            String datetime = DateTimeUtils.formatSmartTime(getContext(), callLog.getDatetimeStr(), callLog.getStartTime());
            // A group of 3 entries shows "(3)". A single entry gets a space instead of an empty
            // string.
            if (callLogModels.size() > 1) {
                tv_calllog_count.setText(String.format(Locale.getDefault(), "(%d)", callLogModels.size()));
            } else {
                tv_calllog_count.setText(" ");
            }
            tv_datetime.setText(datetime);
            String status = callLog.getStatusStr();
            // Outgoing calls show the direction icon. Outgoing and answered calls use gray text,
            // and every other status, such as a missed call, turns the name and count red.
            if (status.equals("callout")) {
                iv_type_icon.setVisibility(View.VISIBLE);
                tv_name.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_9));
                tv_calllog_count.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_9));
            } else {
                iv_type_icon.setVisibility(View.GONE);
                if (status.equals("answer")) {
                    tv_name.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_9));
                    tv_calllog_count.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_9));
                } else {
                    tv_name.setTextColor(ContextCompat.getColor(getContext(), R.color.red_6));
                    tv_calllog_count.setTextColor(ContextCompat.getColor(getContext(), R.color.red_6));
                }

            }

            int type = callLog.getSortModel().getType();
            Object object = callLog.getSortModel().getObject();
            // The avatar comes from the contact object attached to the entry's own SortModel, not
            // from the row's SortModel.
            iv_photo.loadCircleAvatar(AppHelper.getPhotoJson(object));
            // Only extension contacts have a presence state. For them the status badge shows the
            // icon of the current presence from ExtensionManager.
            if (object instanceof ExtensionModel) {
                ExtensionModel extension = (ExtensionModel) object;
                ExtensionStatusModel statusModel = ExtensionManager.getInstance().getPresenceStatus(extension.getExtension());
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(statusModel.getPresenceSrc());
            } else {
                iv_status.setVisibility(View.GONE);
            }

            // For item type 4 the stored type is passed to setText(int), so it is used directly as
            // a string resource id. Otherwise -1 means an external number, and any other value is
            // mapped to a number-label resource.
            if (callLog.getSortModel().getItemType() == 4) {
                tv_type.setText(type);
            } else {
                if (type == -1) {
                    tv_type.setText(R.string.cdr_number_external);
                } else {
                    tv_type.setText(ContactItemBuilder.getNumberLabelRes(type));
                }
            }
        }
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, Object data, int position) {
        if (view.getId() == R.id.iv_call_log_edit) {
            SortModel sortModel = (SortModel) data;
            ArrayList<CallLogModel> callLogs = (ArrayList<CallLogModel>) sortModel.getObject();

            Intent intent = new Intent(activity, CallLogDetailActivity.class);
            // The full group goes to the detail screen as one Serializable ArrayList under the
            // "callLog" key.
            intent.putExtra("callLog", callLogs);
            activity.startActivity(intent);
        }
    }


    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, Object data, int position) {
        SortModel sortModel = (SortModel) data;
        ArrayList<CallLogModel> callLogs = (ArrayList<CallLogModel>) sortModel.getObject();
        // An empty or null group makes the tap do nothing.
        if (CollectionUtils.isNotEmpty(callLogs)) {
            CallLogModel callLogModel = callLogs.get(0);
            String number = CallLogManager.getInstance().getDisplayNumber(callLogModel);
            String name = sortModel.getName();
            InCallManager.getInstance().callOut(activity, number, name);
        }
    }

    @Override
    public boolean onLongClick(@NotNull BaseViewHolder helper, @NotNull View view, Object data, int position) {
        SortModel sortModel = (SortModel) data;
        ArrayList<CallLogModel> callLogs = (ArrayList<CallLogModel>) sortModel.getObject();
        if (CollectionUtils.isNotEmpty(callLogs)) {
            CallLogModel callLogModel = callLogs.get(0);
            String number = CallLogManager.getInstance().getDisplayNumber(callLogModel);
            String name = sortModel.getName();
            // A number that belongs to an extension gets the plain delete menu. Any other number
            // gets the dial-options menu, which also offers delete, with the name passed along.
            if (AppHelper.hasExtension(number)) {
                confirmDelete(activity, callLogs);
            } else {
                confirmDeleteWithName(activity, number, name, callLogs);
            }
        }
        // Returning true consumes the long press in every case, even when nothing is shown.
        return true;
    }

    private void confirmDelete(Activity activity, List<CallLogModel> callLogs) {
        if (confirmEnabled)
            CallDialogHelper.showDeleteMenu(activity, which -> {
                deleteCallLogs(callLogs);
            });
    }

    private void confirmDeleteWithName(Activity activity, String number, String name, List<CallLogModel> callLogs) {
        if (confirmEnabled)
            CallDialogHelper.showDialOptionsWithDelete(activity, number, name, which -> {
                deleteCallLogs(callLogs);
            });
    }

    private void deleteCallLogs(List<CallLogModel> callLogs) {
        if (CollectionUtils.isNotEmpty(callLogs)) {
            // The deletion runs off the main thread. The list is captured here, so later changes
            // to the adapter do not affect which ids are deleted.
            FutureTask futureTask = new FutureTask<Void>(() -> {
                try {
                    String id = joinCallLogIds(callLogs);
                    CallLogManager.getInstance().deleteCdrByIds(id);
                } catch (Exception e) {
                    // A failed delete is reported and swallowed, so the future always completes
                    // normally with null.
                    StoragePaths.reportCrash(e, "deleteCallLog");
                } finally {
                    // Runs on success and on failure, so the pool's call-task queue is always
                    // popped once for each submitted task.
                    ThreadPoolManager.getInstance().removeFirstCallTask();
                }
                return null;
            });
            ThreadPoolManager.getInstance().submitCallTask(futureTask);
        }
    }

    private String joinCallLogIds(List<CallLogModel> callLogs) {
        StringBuilder stringBuilder = new StringBuilder();
        for (CallLogModel callLogModel : callLogs) {
            stringBuilder.append(",");
            stringBuilder.append(callLogModel.getId());
        }
        // Each id is written with a leading comma and the first comma is then dropped. For ids 5
        // and 7 this gives ",5,7" and then "5,7".
        return stringBuilder.toString().replaceFirst(",", "");
    }
}
