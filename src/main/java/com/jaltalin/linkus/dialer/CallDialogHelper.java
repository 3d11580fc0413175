/*
 * Builds bottom action-sheet menus on ActionSheetDialog for dialing, deleting, picking photos,
 * voicemail and call-record actions, and sends dial choices to InCallManager or the device dialer.
 * Each public method creates a fresh cancelable sheet, adds items in display order with their
 * click listeners, and shows it only if the sheet reports at least one item. PBX dialing runs
 * dialNumber, then dialWithRouteChoice, which either calls out at once or opens showRouteList.
 * showPrefixDialog is a separate route picker that also handles a pending multiparty call and
 * opens a prefix-detail fragment for routes marked "2". Route lists are fetched from
 * RoutePrefixManager on every call, and the class keeps no fields.
 */
package com.jaltalin.linkus.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.InfoContainerActivity;
import com.jaltalin.linkus.business.setting.SettingPrefixDetailFragment;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.RoutePrefixManager;
import com.jaltalin.linkus.libs.base.BaseActivity;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.widget.actionsheet.ActionSheetDialog;
import com.jaltalin.linkus.libs.widget.actionsheet.ActionSheetDialog.OnItemClickListener;
import com.jaltalin.linkus.libs.widget.actionsheet.ActionSheetDialog.OnItemLongClickListener;
import com.jaltalin.linkus.model.RouteModel;

import java.util.List;

public class CallDialogHelper {

    /**
     * 弹出选择菜单，让用户选择PBX中拨号还是以手机方式进行拨号。
     *
     * @param activity    Activity
     * @param number      呼出号码
     * @param displayName 联系人名
     */
    public static void showDialOptions(final Activity activity, final String number, final String displayName) {
        ActionSheetDialog dialog = new ActionSheetDialog(activity);
        // Every menu here calls build() before setting the cancel flags, title or items, and the
        // same order is kept throughout.
        dialog.build();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The PBX item goes through dialNumber, so tapping it may open a second route-choice sheet
        // instead of calling at once.
        dialog.addItem(R.string.call_dial_pbx, ActionSheetDialog.SheetColor.Black,
                new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // 直接拨号
                        dialNumber(activity, number, displayName);
                    }
                });
        // This item hands the bare number to the device dialer, with no route prefix and no
        // InCallManager.
        dialog.addItem(R.string.call_dial_by_mobile, ActionSheetDialog.SheetColor.Black,
                new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // 通过手机拨号
                        DeviceUtils.callByPhone(activity, number);
                    }
                });
        // The sheet is shown only when it reports at least one item; every menu here uses the same
        // guard.
        if (dialog.getItemCount() > 0) {
            dialog.show();
        }
    }

    /**
     * 弹出选择菜单，让用户选择PBX中拨号还是以手机方式进行拨号，并增加删除联系人或者呼叫历史操作。
     *
     * @param activity    Activity
     * @param number      呼出号码
     * @param displayName 联系人名
     */
    public static void showDialOptionsWithDelete(final Activity activity, final String number, final String displayName, ActionSheetDialog.OnItemClickListener itemClickListener) {
        ActionSheetDialog dialog = new ActionSheetDialog(activity);
        dialog.build();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Delete is listed first and uses the caller's listener as is, so the caller decides what
        // is deleted.
        dialog.addItem(R.string.public_delete, ActionSheetDialog.SheetColor.Black, itemClickListener);

        dialog.addItem(R.string.call_dial_pbx, ActionSheetDialog.SheetColor.Black,
                new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // 直接拨号
                        dialNumber(activity, number, displayName);
                    }
                });
        dialog.addItem(R.string.call_dial_by_mobile, ActionSheetDialog.SheetColor.Black,
                new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // 通过手机拨号
                        DeviceUtils.callByPhone(activity, number);
                    }
                });

        if (dialog.getItemCount() > 0) {
            dialog.show();
        }
    }

    /**
     * 显示删除菜单
     */
    public static void showDeleteMenu(final Activity activity, final OnItemClickListener itemClickListener) {
        // A one-item showMenu that uses the shared delete label.
        showMenu(activity, R.string.public_delete, itemClickListener);
    }

    /**
     * 显示单项菜单
     */
    public static void showMenu(final Activity activity, int strResId, final OnItemClickListener itemClickListener) {
        ActionSheetDialog dialog = new ActionSheetDialog(activity);
        dialog.build();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The caller's listener alone handles the single item's click.
        dialog.addItem(strResId, ActionSheetDialog.SheetColor.Black, itemClickListener);

        if (dialog.getItemCount() > 0) {
            dialog.show();
        }
    }

    /**
     * 显示多个选项
     */
    public static void showMultiChoice(final Context context, String[] strArray, final OnItemClickListener itemClickListener) {
        // Takes a Context rather than an Activity, unlike the other menus.
        ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.build();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Adds one blue item per string, in array order and with no long-click listener. All items
        // share one listener, which must tell them apart by the position it receives. An empty
        // array adds nothing, so no sheet is shown, and a null array throws NullPointerException.
        for (String str :
                strArray) {
            dialog.addItem(str, ActionSheetDialog.SheetColor.Blue, itemClickListener, null);
        }

        if (dialog.getItemCount() > 0) {
            dialog.show();
        }
    }

    /**
     * 显示选择拨号方式对话框
     *
     * @param number   对方号码
     */
    public static void showPrefixDialog(final Activity activity, final String number, final boolean typeFlag) {
        final ActionSheetDialog prefixDialog = new ActionSheetDialog(activity);
        prefixDialog.build();
        prefixDialog.setCancelable(true);
        prefixDialog.setCanceledOnTouchOutside(true);
        prefixDialog.setTitle(R.string.call_prefix);

        // With a null or empty list, or two or fewer routes, no sheet appears and the call goes
        // out with an empty prefix and name. For example, 2 routes call directly and 3 routes show
        // three items. This threshold differs from dialWithRouteChoice, which skips its sheet only
        // for exactly one route.
        final List<RouteModel> routeModels = RoutePrefixManager.getInstance().getRouteList(activity);
        if (!CollectionUtils.isNotEmpty(routeModels) || routeModels.size() <= 2) {
            // A pending multiparty call takes priority over a normal call. typeFlag is passed only
            // on the normal path.
            if (InCallManager.getInstance().isMultipartyPending()) {
                InCallManager.getInstance().makeMultipartyCall(number, "", "", activity);
            } else {
                InCallManager.getInstance().makeCallWithDialog(activity, number, "", "", typeFlag);
            }
            return;
        }

        int routeSize = routeModels.size();
        int resId;
        for (int i = 0; i < routeSize; i++) {
            final RouteModel route = routeModels.get(i);
            String prefix = route.getName();
            // Only the middle entries get ": " between the name and the prefix. The first and last
            // are joined directly. For example, routes A/9, B/8, C/7 give "A9", "B: 8", "C7".
            if (i != 0 && i != routeSize - 1) {
                prefix = prefix + ": ";
            }

            // Only the first item passes the complete drawable. The rest pass resource id 0.
            if (i == 0) {
                resId = R.drawable.complete;
            } else {
                resId = 0;
            }

            prefixDialog.addItem(prefix + route.getPrefix(), ActionSheetDialog.SheetColor.Blue, resId, new OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Routes whose custom value is "2" open the prefix-detail fragment instead of
                    // calling. getCustom() must not be null, or equals throws.
                    if (!route.getCustom().equals("2")) {
                        if (InCallManager.getInstance().isMultipartyPending()) {
                            InCallManager.getInstance().makeMultipartyCall(number, route.getName(), route.getPrefix(), activity);
                        } else {
                            InCallManager.getInstance().makeCallWithDialog(activity, number, route.getPrefix(), route.getName(), typeFlag);
                        }
                    } else {
                        // When the activity is not a BaseActivity, tapping a "2" route does
                        // nothing.
                        if (activity instanceof BaseActivity) {
                            Bundle bundle = new Bundle();
                            bundle.putString("number", number);

                            // The fragment gets from=6 for a pending multiparty call. Otherwise it
                            // gets from=2 plus typeFlag under "type".
                            if (InCallManager.getInstance().isMultipartyPending()) {
                                bundle.putInt("from", 6);
                            } else {
                                bundle.putInt("from", 2);
                                bundle.putBoolean("type", typeFlag);
                            }

                            SettingPrefixDetailFragment prefixDetailFragment = new SettingPrefixDetailFragment();
                            prefixDetailFragment.setArguments(bundle);
                            // The fragment is given R.id.call_container as its container before
                            // switchContent swaps it in.
                            prefixDetailFragment.setContainerId(R.id.call_container);
                            ((BaseActivity) activity).switchContent(prefixDetailFragment);
                        }
                    }
                }
            });
        }

        if (prefixDialog.getItemCount() > 0) {
            prefixDialog.show();
        }
    }

    /**
     * 直接呼出，或弹出PBX列表以选择拨打方式
     */
    static void dialNumber(Activity activity, String number, String displayName) {
        // Always delegates to the route-choice path with the same arguments.
        dialWithRouteChoice(activity, number, displayName);
    }

    /**
     * 弹出PBX列表以选择拨打方式，如果PBX列表只有一个元素，直接呼出
     */
    private static void dialWithRouteChoice(Activity activity, String number, String displayName) {
        List<RouteModel> routeModels = RoutePrefixManager.getInstance().getRouteList(activity);
        // Calls out at once only when there is exactly one route. With zero, or two or more, the
        // list is passed to showRouteList.
        if (CollectionUtils.isNotEmpty(routeModels) && routeModels.size() < 2) {
            InCallManager.getInstance().callOut(activity, number, displayName);
            return;
        }

        showRouteList(activity, routeModels, number, displayName);
    }

    /**
     * 显示PBX拨打方式列表
     */
    private static void showRouteList(final Activity activity, List<RouteModel> routeModels, final String number, final String displayName) {
        ActionSheetDialog dialog = new ActionSheetDialog(activity);
        dialog.build();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.call_prefix);

        int nPrefixLen = routeModels.size();
        int resId;
        for (int i = 0; i < nPrefixLen; i++) {
            final RouteModel route = routeModels.get(i);
            String prefix = route.getName();
            // Labels follow the same rule as showPrefixDialog: a ": " separator only for entries
            // that are neither first nor last, and an icon only on the first.
            if (i != 0 && i != nPrefixLen - 1) {
                prefix = prefix + ": ";
            }

            if (i == 0) {
                resId = R.drawable.complete;
            } else {
                resId = 0;
            }

            dialog.addItem(prefix + route.getPrefix(), ActionSheetDialog.SheetColor.Blue, resId, new OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    final String custom = route.getCustom();
                    // Custom "0" calls with the prefix passed separately. "1" prepends the prefix
                    // to the number, so prefix "9" and number "100" dial "9100". Any other value
                    // opens InfoContainerActivity with type 13 and a "data" bundle with from=1.
                    switch (custom) {
                        case "0":
                            //直接呼出电话
                            InCallManager.getInstance().callWithRoute(activity, number, route.getPrefix(), displayName);
                            break;
                        case "1":
                            InCallManager.getInstance().callOut(activity, route.getPrefix() + number, displayName);
                            break;
                        default:
                            Intent intent = new Intent(activity, InfoContainerActivity.class);
                            intent.putExtra("type", 13);
                            Bundle extras = new Bundle();
                            extras.putString("number", number);
                            extras.putString("name", displayName);
                            extras.putInt("from", 1);
                            intent.putExtra("data", extras);
                            activity.startActivity(intent);
                            break;
                    }
                }
            });
        }

        if (dialog.getItemCount() > 0) {
            dialog.show();
        }
    }

    /**
     * 显示拍照选择菜单
     */
    public static void showPhotoPicker(final Activity activity, OnItemClickListener cameraClickListener, OnItemClickListener galleryClickListener) {
        ActionSheetDialog dialog = new ActionSheetDialog(activity);
        dialog.build();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The camera item comes first and the album item second, each with its own listener.
        dialog.addItem(R.string.im_take_photo, ActionSheetDialog.SheetColor.Black, cameraClickListener);
        dialog.addItem(R.string.im_albums, ActionSheetDialog.SheetColor.Black, galleryClickListener);
        if (dialog.getItemCount() > 0) {
            dialog.show();
        }
    }

    /**
     * 显示语音留言菜单
     */
    public static void showVoicemailOptions(final Activity activity, boolean isRead, OnItemClickListener callClickListener, OnItemLongClickListener itemLongClickListener, OnItemClickListener markClickListener, final OnItemClickListener deleteListener) {
        ActionSheetDialog dialog = new ActionSheetDialog(activity);
        dialog.build();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Callback is the only item here with a long-click listener as well as a click listener.
        dialog.addItem(R.string.call_callback, ActionSheetDialog.SheetColor.Black,
                callClickListener, itemLongClickListener);
        // The label shows the read or unread string based on isRead, but both cases use
        // markClickListener, which must check the state itself.
        if (isRead) {
            dialog.addItem(R.string.voicemail_read, ActionSheetDialog.SheetColor.Black, markClickListener);
        } else {
            dialog.addItem(R.string.voicemail_unread, ActionSheetDialog.SheetColor.Black, markClickListener);
        }
        dialog.addItem(R.string.public_delete, ActionSheetDialog.SheetColor.Black, deleteListener);

        if (dialog.getItemCount() > 0) {
            dialog.show();
        }
    }

    /**
     * 显示通话记录菜单
     */
    public static void showCallRecordOptions(final Activity activity, OnItemClickListener callClickListener, OnItemLongClickListener itemLongClickListener, final OnItemClickListener clearClickListener) {
        ActionSheetDialog dialog = new ActionSheetDialog(activity);
        dialog.build();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.addItem(R.string.call_callback, ActionSheetDialog.SheetColor.Black,
                callClickListener, itemLongClickListener);
        // P-series logins get the clear item. Otherwise multi-call-extended logins get delete.
        // Both use clearClickListener, and other logins see only callback.
        if (LoginManager.isPSeriesLogin()) {
            dialog.addItem(R.string.record_clear, ActionSheetDialog.SheetColor.Black, clearClickListener);
        } else if (LoginManager.isMultiCallExtended()) {
            dialog.addItem(R.string.public_delete, ActionSheetDialog.SheetColor.Black, clearClickListener);
        }
        if (dialog.getItemCount() > 0) {
            dialog.show();
        }
    }
}
