/*
 * Edits a device's network settings and writes them to a MIFARE Ultralight NFC tag. Saved values
 * are read from MmkvStore under the ChannelState's description and laid out in two lists: a common
 * list for the ethernet mode, default port and LAN fields, and a WAN list that is shown only in
 * dual mode. Saving checks the rows and builds a map. After the confirm dialog, the map's JSON is
 * stored on the ChannelState and the state is marked confirmed. A tag delivered by a later intent
 * is written in the background only once that flag is set, and on success the read page opens and
 * this one finishes.
 */
package com.jaltalin.linkus.business.nfc;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.base.BaseNFCActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.DialogUtil;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.e.nfc.ChannelState;
import com.jaltalin.linkus.libs.e.nfc.MifareTagUtil;
import com.jaltalin.linkus.libs.widget.actionsheet.ActionSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: nfc 写入页面
 * <br>
 */
public class NFCWritePageActivity extends BaseNFCActivity {
    /**
     * Adapter for the common list. Row 0 holds the ethernet mode, and row 1 is the default port
     * only while dual mode is selected.
     */
    private NFCWriteCommonItemAdapter commonAdapter;
    /**
     * Adapter for the WAN list. Row 0 is the WAN type, and the rows after it depend on that type.
     */
    private NFCWriteWANItemAdapter wanAdapter;
    private RecyclerView commonRecyclerView;
    private RecyclerView wanTypeRecyclerView;
    /**
     * Set from the launching intent. Its description is the storage key for saved settings and is
     * also the password for the tag write. Its summary (the network JSON) takes the new settings,
     * and its confirmed flag is set, only after the save dialog is confirmed.
     */
    private ChannelState nfcData;
    /**
     * Bottom sheet shown after confirmation and during the write. A new one is created whenever
     * the current one is not visible.
     */
    private NFCBottomFragment bottomFragment;

    public NFCWritePageActivity() {
        // Hands the layout and the title string to the base activity.
        super(R.layout.activity_nfc_write_page, R.string.nfc_page_network);
    }


    /**
     * Looks up one setting in the JSON stored under the ChannelState's description. It returns an
     * empty string when there is no ChannelState, nothing is stored, the read falls back to its
     * "-1" default, or the key is absent, so callers can fill fields without null checks.
     */
    private String getNetworkValue(String key) {
        if (nfcData != null && MmkvStore.contains(nfcData.getDescription())) {
            String data = MmkvStore.getString(this, nfcData.getDescription(), "-1");
            Logger.info("getValueByKey networkInfo length=%d", data == null ? 0 : data.length());
            if ("-1".equals(data)) {
                return "";
            } else {
                JSONObject jsonData = JSON.parseObject(data);
                if (jsonData.containsKey(key)) {
                    return jsonData.getString(key);
                }
            }
        }
        return "";
    }

    /**
     * Builds both lists from the saved settings. For example, a stored dual mode gives seven
     * common rows (mode, default port and five LAN fields) and shows the WAN list, while any other
     * mode gives six rows and hides it. The WAN list gets the type row plus two PPPoE rows, five
     * static rows, or nothing more.
     */
    private void fillInitView() {
        nfcData = (ChannelState) getIntent().getSerializableExtra("data");
        // Without data the user is sent to NFCActivity and this page finishes. finish() does not
        // end this method, so the lists below are still built, with empty values because
        // getNetworkValue returns "" for a null ChannelState.
        if (nfcData == null) {
            Logger.info("nfc数据为空直接进入到填写页面的情况");
            NFCActivity.start(this);
            finish();
        }

        Logger.info("nfcData fillInitView: present=%s", nfcData != null);

        List<NfcTagItem> userList = new ArrayList<>();
        String linkusModelValue = getNetworkValue(NfcTagKeys.KEY_ETHERNET_MODE);
        userList.add(new NfcTagItem(NfcTagKeys.KEY_ETHERNET_MODE, linkusModelValue));
        if (NfcTagKeys.MODE_DUAL.equals(linkusModelValue)) {
            userList.add(new NfcTagItem(NfcTagKeys.KEY_DEFAULT_PORT, getNetworkValue(NfcTagKeys.KEY_DEFAULT_PORT)));
        }

        userList.add(new NfcTagItem(NfcTagKeys.KEY_LAN_IP, getNetworkValue(NfcTagKeys.KEY_LAN_IP)));
        userList.add(new NfcTagItem(NfcTagKeys.KEY_LAN_MASK, getNetworkValue(NfcTagKeys.KEY_LAN_MASK)));
        userList.add(new NfcTagItem(NfcTagKeys.KEY_LAN_GATEWAY, getNetworkValue(NfcTagKeys.KEY_LAN_GATEWAY)));
        userList.add(new NfcTagItem(NfcTagKeys.KEY_LAN_PRIMARY_DNS, getNetworkValue(NfcTagKeys.KEY_LAN_PRIMARY_DNS)));
        userList.add(new NfcTagItem(false, NfcTagKeys.KEY_LAN_SECONDARY_DNS, getNetworkValue(NfcTagKeys.KEY_LAN_SECONDARY_DNS)));

        commonRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        commonAdapter = new NFCWriteCommonItemAdapter(userList);
        commonRecyclerView.setAdapter(commonAdapter);

        if (NfcTagKeys.MODE_DUAL.equals(linkusModelValue)) {
            wanTypeRecyclerView.setVisibility(View.VISIBLE);
        } else {
            wanTypeRecyclerView.setVisibility(View.GONE);
        }

        List<NfcTagItem> wanDataList = new ArrayList<>();
        String wanTypeValue = getNetworkValue(NfcTagKeys.KEY_WAN_TYPE);
        // An empty or DHCP type adds no rows below the type row.
        wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_WAN_TYPE, wanTypeValue, true));
        if (NfcTagKeys.WAN_PPPOE.equals(wanTypeValue)) {
            wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_PPPOE_USERNAME, getNetworkValue(NfcTagKeys.KEY_PPPOE_USERNAME)));
            wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_PPPOE_PASSWORD, getNetworkValue(NfcTagKeys.KEY_PPPOE_PASSWORD)));
        } else if (NfcTagKeys.WAN_STATIC.equals(wanTypeValue)) {
            wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_WAN_IP, getNetworkValue(NfcTagKeys.KEY_WAN_IP)));
            wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_WAN_MASK, getNetworkValue(NfcTagKeys.KEY_WAN_MASK)));
            wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_WAN_GATEWAY, getNetworkValue(NfcTagKeys.KEY_WAN_GATEWAY)));
            wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_WAN_PRIMARY_DNS, getNetworkValue(NfcTagKeys.KEY_WAN_PRIMARY_DNS)));
            wanDataList.add(new NfcTagItem(false, NfcTagKeys.KEY_WAN_SECONDARY_DNS, getNetworkValue(NfcTagKeys.KEY_WAN_SECONDARY_DNS)));
        }

        wanTypeRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        wanAdapter = new NFCWriteWANItemAdapter(wanDataList);
        wanTypeRecyclerView.setAdapter(wanAdapter);

    }

    /**
     * Opens the picker for a tapped row. Common rows pass their own position, so 0 opens the
     * ethernet mode choice and 1 opens the LAN/WAN port choice for row 1. WAN rows arrive offset
     * by 100, so 100 is the WAN type row, and any other position opens nothing.
     */
    private void showSelectDialog(int position) {
        if (position == 0) {
            ActionSheetDialog dialog = new ActionSheetDialog(activity);
            dialog.build();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Each choice goes through onEthernetModeChanged, which also adds or removes the
            // default port row.
            dialog.addItem(R.string.nfc_ethernet_mode_single, ActionSheetDialog.SheetColor.Black, which -> onEthernetModeChanged(NfcTagKeys.MODE_SINGLE));
            dialog.addItem(R.string.nfc_ethernet_mode_dual, ActionSheetDialog.SheetColor.Black, which -> onEthernetModeChanged(NfcTagKeys.MODE_DUAL));
            dialog.addItem(R.string.nfc_ethernet_mode_bridge, ActionSheetDialog.SheetColor.Black, which -> onEthernetModeChanged(NfcTagKeys.MODE_BRIDGE));
            dialog.show();
        } else if (position == 1) {
            ActionSheetDialog dialog = new ActionSheetDialog(activity);

            dialog.build();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // The chosen port is written into row 1, which is the default port row in dual mode.
            dialog.addItem(R.string.nfc_tag_lan, ActionSheetDialog.SheetColor.Black, which -> updateSecondItemValue(NfcTagKeys.PORT_LAN));
            dialog.addItem(R.string.nfc_tag_wan, ActionSheetDialog.SheetColor.Black, which -> updateSecondItemValue(NfcTagKeys.PORT_WAN));
            dialog.show();
        } else if (position == 100) {
            ActionSheetDialog dialog = new ActionSheetDialog(activity);
            dialog.build();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addItem(R.string.nfc_wan_dhcp, ActionSheetDialog.SheetColor.Black, which -> changeWanItemDisplay(NfcTagKeys.WAN_DHCP));
            dialog.addItem(R.string.nfc_wan_static_ip_address, ActionSheetDialog.SheetColor.Black, which -> changeWanItemDisplay(NfcTagKeys.WAN_STATIC));
            dialog.addItem(R.string.nfc_wan_pppoe, ActionSheetDialog.SheetColor.Black, which -> changeWanItemDisplay(NfcTagKeys.WAN_PPPOE));
            dialog.show();
        }
    }

    /**
     * Must run after fillInitView, which creates both adapters. WAN item clicks add 100 so that
     * showSelectDialog can tell them apart from common rows.
     */
    private void setListener() {
        findViewById(R.id.btnSave).setOnClickListener(v -> saveData());
        commonAdapter.setOnItemChildClickListener((adapter, view, position) -> showSelectDialog(position));
        wanAdapter.setOnItemClickListener((adapter, view, position) -> showSelectDialog(position + 100));
    }

    @Override
    public void findView() {
        // The lists are bound before fillInitView gives them adapters, and listeners are attached
        // after the adapters exist. Changing this order leaves views or adapters null.
        commonRecyclerView = findViewById(R.id.rvCommon);
        wanTypeRecyclerView = findViewById(R.id.rvWANType);
        fillInitView();
        setListener();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tag scanned while this page is open arrives as a new intent and is handled here.
        handleNfcIntent(intent);
    }

    /**
     * Starts the page with the ChannelState as the "data" extra that fillInitView reads.
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
     */
    public static void launch(Context context, ChannelState nfcData) {
        Intent launcher = new Intent(context, NFCWritePageActivity.class);
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.putExtra("data", nfcData);
        context.startActivity(launcher);
    }

    /**
     * Checks the common rows in order and stops with a toast at the first bad one, then adds WAN
     * settings only in dual mode. Nothing is stored here: the map becomes JSON only when the
     * confirm dialog's positive button is pressed.
     */
    private void saveData() {
        Map<String, Object> map = new HashMap<>();

        List<NfcTagItem> basicAndLANData = commonAdapter.getData();
        Logger.info("basicAndLANData = %s", JSON.toJSONString(basicAndLANData));
        for (int i = 0; i < basicAndLANData.size(); i++) {
            NfcTagItem linkusModelItem = basicAndLANData.get(i);
            String keyItem = linkusModelItem.getKey();
            String valueItem = linkusModelItem.getValue();
            // LAN IP, mask, gateway and primary DNS are required. The toast names the failing row
            // as "LAN" followed by its label.
            if (TextUtils.isEmpty(valueItem) && (NfcTagKeys.KEY_LAN_IP.equals(keyItem) || NfcTagKeys.KEY_LAN_MASK.equals(keyItem) || NfcTagKeys.KEY_LAN_GATEWAY.equals(keyItem) || NfcTagKeys.KEY_LAN_PRIMARY_DNS.equals(keyItem))) {
                showToast(getString(R.string.nfc_write_invalid_tip, "LAN " + getString(linkusModelItem.getLabelResId())));
                return;
            }

            // Secondary DNS is checked only when filled in, so leaving it empty is allowed.
            if (NfcTagKeys.KEY_LAN_IP.equals(keyItem) || NfcTagKeys.KEY_LAN_GATEWAY.equals(keyItem) || NfcTagKeys.KEY_LAN_PRIMARY_DNS.equals(keyItem) || (!TextUtils.isEmpty(valueItem) && NfcTagKeys.KEY_LAN_SECONDARY_DNS.equals(keyItem))) {
                if (!isValidIpAddress(valueItem)) {
                    showToast(getString(R.string.nfc_write_invalid_tip, "LAN " + getString(linkusModelItem.getLabelResId())));
                    return;
                }
            } else if (NfcTagKeys.KEY_LAN_MASK.equals(keyItem)) {
                if (!isValidSubnetMask(valueItem)) {
                    showToast(getString(R.string.nfc_write_invalid_tip, "LAN " + getString(linkusModelItem.getLabelResId())));
                    return;
                }
            }

            // Mode and default port are stored as integers, falling back to PORT_LAN when empty.
            // Outside dual mode there is no default port row, so the default port and its type are
            // filled here with PORT_LAN and WAN_STATIC.
            if (NfcTagKeys.KEY_ETHERNET_MODE.equals(keyItem)) {
                map.put(linkusModelItem.getKey(), Integer.parseInt(TextUtils.isEmpty(linkusModelItem.getValue()) ? NfcTagKeys.PORT_LAN : linkusModelItem.getValue()));
                if (!NfcTagKeys.MODE_DUAL.equals(valueItem)) {
                    map.put(NfcTagKeys.KEY_DEFAULT_PORT, Integer.parseInt(NfcTagKeys.PORT_LAN));
                    map.put(NfcTagKeys.KEY_DEFAULT_PORT_TYPE, Integer.parseInt(NfcTagKeys.WAN_STATIC));
                }
            } else if (NfcTagKeys.KEY_DEFAULT_PORT.equals(keyItem)) {
                map.put(linkusModelItem.getKey(), Integer.parseInt(TextUtils.isEmpty(linkusModelItem.getValue()) ? NfcTagKeys.PORT_LAN : linkusModelItem.getValue()));
                map.put(NfcTagKeys.KEY_DEFAULT_PORT_TYPE, Integer.parseInt(NfcTagKeys.WAN_STATIC));
            } else {
                // Every other row, including an empty secondary DNS, is stored as its string
                // value.
                map.put(linkusModelItem.getKey(), linkusModelItem.getValue());
            }
        }

        // Row 0 is the ethernet mode, so its value decides whether WAN settings are collected.
        NfcTagItem nfcTagItem = basicAndLANData.get(0);
        if (NfcTagKeys.MODE_DUAL.equals(nfcTagItem.getValue())) {
            List<NfcTagItem> wanData = wanAdapter.getData();
            NfcTagItem typeItem = wanData.get(0);

            // An unset WAN type is sent as DHCP.
            if (TextUtils.isEmpty(typeItem.getValue())) {
                map.put(NfcTagKeys.KEY_WAN_TYPE, Integer.valueOf(NfcTagKeys.WAN_DHCP));
            } else {
                map.put(NfcTagKeys.KEY_WAN_TYPE, Integer.valueOf(typeItem.getValue()));
            }

            // Static addressing is checked the same way as the LAN rows. The loop also writes the
            // type again as an integer, the same value that was put above.
            if (NfcTagKeys.WAN_STATIC.equals(typeItem.getValue())) {
                // 选择STATIC IP ADDRESS
                for (int i = 0; i < wanData.size(); i++) {
                    NfcTagItem wanDataItem = wanData.get(i);
                    String wanKeyItem = wanDataItem.getKey();
                    String wanValueItem = wanDataItem.getValue();
                    if (TextUtils.isEmpty(wanValueItem) && (NfcTagKeys.KEY_WAN_IP.equals(wanKeyItem) || NfcTagKeys.KEY_WAN_MASK.equals(wanKeyItem) || NfcTagKeys.KEY_WAN_GATEWAY.equals(wanKeyItem) || NfcTagKeys.KEY_WAN_PRIMARY_DNS.equals(wanKeyItem))) {
                        showToast(getString(R.string.nfc_write_invalid_tip, "WAN " + getString(wanDataItem.getLabelResId())));
                        return;
                    }

                    if (NfcTagKeys.KEY_WAN_IP.equals(wanKeyItem) || NfcTagKeys.KEY_WAN_GATEWAY.equals(wanKeyItem) || NfcTagKeys.KEY_WAN_PRIMARY_DNS.equals(wanKeyItem) || (!TextUtils.isEmpty(wanValueItem) && NfcTagKeys.KEY_WAN_SECONDARY_DNS.equals(wanKeyItem))) {
                        if (!isValidIpAddress(wanValueItem)) {
                            showToast(getString(R.string.nfc_write_invalid_tip, "WAN " + getString(wanDataItem.getLabelResId())));
                            return;
                        }
                    } else if (NfcTagKeys.KEY_WAN_MASK.equals(wanKeyItem)) {
                        if (!isValidSubnetMask(wanValueItem)) {
                            showToast(getString(R.string.nfc_write_invalid_tip, "WAN " + getString(wanDataItem.getLabelResId())));
                            return;
                        }
                    }

                    if (NfcTagKeys.KEY_WAN_TYPE.equals(wanKeyItem)) {
                        map.put(wanDataItem.getKey(), Integer.parseInt(TextUtils.isEmpty(wanValueItem) ? NfcTagKeys.WAN_DHCP : wanValueItem));
                    } else {
                        map.put(wanDataItem.getKey(), wanValueItem);
                    }
                }
            } else {
                // PPPoE needs both a username and a password, with no format check on either. With
                // DHCP only the type is stored.
                if (NfcTagKeys.WAN_PPPOE.equals(typeItem.getValue())) {
                    // 选择pppoe
                    for (int i = 0; i < wanData.size(); i++) {
                        NfcTagItem wanDataItem = wanData.get(i);
                        if (TextUtils.isEmpty(wanDataItem.getValue()) && (NfcTagKeys.KEY_PPPOE_USERNAME.equals(wanDataItem.getKey()) || (NfcTagKeys.KEY_PPPOE_PASSWORD.equals(wanDataItem.getKey())))) {
                            showToast(getString(R.string.nfc_write_invalid_tip, "WAN " + getString(wanDataItem.getLabelResId())));
                            return;
                        }

                        if (NfcTagKeys.KEY_WAN_TYPE.equals(wanDataItem.getKey())) {
                            map.put(wanDataItem.getKey(), Integer.valueOf(wanDataItem.getValue()));
                        } else {
                            map.put(wanDataItem.getKey(), wanDataItem.getValue());
                        }

                    }
                }
            }
        }

        // Only the confirm button stores the JSON and sets the confirmed flag. No listener is
        // given for cancel, so until a confirmation happens handleNfcIntent refuses to write.
        DialogUtil.showDialog(this, R.string.nfc_write_dialog_title, R.string.nfc_write_dialog_msg, R.string.setting_confirm, R.string.public_cancel, (dialog, which) -> {
            String data = JSON.toJSONString(map);
            Logger.info("待写入NFC数据长度：%d", data.length());
            Logger.info("nfcData commitData: present=%s", nfcData != null);
            if (nfcData != null) {
                nfcData.setSummary(data);
                nfcData.setConfirmed(true);
                //展示底部弹窗
                showBottomFragment();
            }
        }, null, false);

    }

    /**
     * Sets row 1 (the default port row in dual mode) and redraws only that row. An unchanged value
     * skips the refresh.
     */
    private void updateSecondItemValue(String value) {
        NfcTagItem itemSelected = commonAdapter.getData().get(1);
        if (value.equals(itemSelected.getValue())) return;
        itemSelected.setValue(value);
        commonAdapter.notifyItemChanged(1);
    }

    /**
     * Shows the WAN list only for dual mode and stores the chosen mode in row 0. Dual mode inserts
     * a default port row set to PORT_LAN at index 1 if it is missing, and other modes remove it.
     * This keeps the row positions that showSelectDialog and saveData depend on.
     */
    private void onEthernetModeChanged(String value) {
        wanTypeRecyclerView.setVisibility(NfcTagKeys.MODE_DUAL.equals(value) ? View.VISIBLE : View.GONE);
        NfcTagItem itemSelected = commonAdapter.getData().get(0);
        if (value.equals(itemSelected.getKey())) {
            return;
        }
        itemSelected.setValue(value);
        commonAdapter.notifyItemChanged(0);

        if (NfcTagKeys.MODE_DUAL.equals(value)) {
            NfcTagItem linkusModelItem = commonAdapter.getData().get(1);
            if (!NfcTagKeys.KEY_DEFAULT_PORT.equals(linkusModelItem.getKey())) {
                NfcTagItem defaultPortItem = new NfcTagItem(NfcTagKeys.KEY_DEFAULT_PORT, NfcTagKeys.PORT_LAN);
                commonAdapter.getData().add(1, defaultPortItem);
                commonAdapter.notifyItemInserted(1);
            }
        } else {
            NfcTagItem linkusModelItem = commonAdapter.getData().get(1);
            if (NfcTagKeys.KEY_DEFAULT_PORT.equals(linkusModelItem.getKey())) {
                commonAdapter.getData().remove(1);
                commonAdapter.notifyItemRemoved(1);
            }
        }
    }

    /**
     * Replaces the WAN list with a type row plus empty fields for the chosen type, so values typed
     * before switching are lost. Any value other than DHCP or static gets the PPPoE rows.
     */
    private void changeWanItemDisplay(String value) {
        Logger.info("changeRvWANItemDisplay value=%s", value);
        List<NfcTagItem> wanDataList = new ArrayList<>();
        wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_WAN_TYPE, value, true));
        if (NfcTagKeys.WAN_DHCP.equals(value)) {
            wanAdapter.setList(wanDataList);
        } else {
            if (NfcTagKeys.WAN_STATIC.equals(value)) {
                wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_WAN_IP, ""));
                wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_WAN_MASK, ""));
                wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_WAN_GATEWAY, ""));
                wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_WAN_PRIMARY_DNS, ""));
                wanDataList.add(new NfcTagItem(false, NfcTagKeys.KEY_WAN_SECONDARY_DNS, ""));
                wanAdapter.setList(wanDataList);
            } else {
                wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_PPPOE_USERNAME, ""));
                wanDataList.add(new NfcTagItem(NfcTagKeys.KEY_PPPOE_PASSWORD, ""));
                wanAdapter.setList(wanDataList);
            }
        }
    }

    //展示底部弹窗
    private void showBottomFragment() {
        // A new sheet is created unless one is already visible, so repeated calls do not stack
        // sheets.
        if (bottomFragment == null || !bottomFragment.isVisible()) {
            bottomFragment = NFCBottomFragment.newInstance();
            bottomFragment.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Ignores intents without a tag. Only tags whose tech list names MifareUltralight are written,
     * and only after the save dialog was confirmed; otherwise a toast tells the user which step
     * failed.
     */
    public void handleNfcIntent(Intent intent) {
        if (intent != null) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag == null) {
                return;
            } else {
                //标签支持的技术
                String[] techList = tag.getTechList();
                //是否数组中包含当前页面要支持的技术
                boolean hasMifareUltralight = Arrays.toString(techList).contains("MifareUltralight");
                if (hasMifareUltralight) {
                    MifareUltralight mfc = MifareUltralight.get(tag);
                    if (nfcData == null) {
                        return;
                    }

                    if (!nfcData.isConfirmed()) {

                        Logger.info("未点击确认对话框，不能进行写入！");
                        showToast(R.string.nfc_write_failed_before_configure_tip);
                    } else {
                        String password = nfcData.getDescription();
                        String writeData = nfcData.getSummary();
                        Logger.info("正在写入数据长度：%d", writeData == null ? 0 : writeData.length());
                        writeUltralight(mfc, password);
                    }
                } else {
                    showToast(R.string.nfc_write_failed_tip);
                }
            }
        }
    }

    /**
     * Shows the bottom sheet in its loading state, writes on a background thread, and reports
     * progress to the sheet on the UI thread. Nothing is written unless the sheet is visible at
     * this point.
     */
    private void writeUltralight(MifareUltralight mfc, String password) {
        showBottomFragment();
        if (bottomFragment != null && bottomFragment.isVisible()) {
            bottomFragment.setLoadingState(true);
            new AsyncTaskCompat<Void, Boolean, Integer>() {
                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                    if (bottomFragment != null) {
                        bottomFragment.dismiss();
                    }
                    Logger.info("write result=%d(0：成功 -1：sn不同 -2：密码校验失败 -3:无写入权限 -4:写入失败)", integer);
                    // Result 0 opens the read page with the same ChannelState and closes this one.
                    // Result -1 shows the device error toast, and any other code shows the generic
                    // failure toast.
                    if (integer == 0) {
                        showToast(R.string.nfc_write_success_tip);
                        NFCReadPageActivity.launch(activity, nfcData);
                        finish();
                    } else if (integer == -1) {
                        showToast(R.string.nfc_device_error_tip);
                    } else {
                        showToast(R.string.nfc_write_failed_tip);
                    }
                }

                @Override
                protected Integer doInBackground(Void... voids) {
                    // Progress callbacks come from the worker thread, so they are posted with
                    // runOnUiThread and dropped once the sheet is gone.
                    return MifareTagUtil.write(mfc, nfcData.getSummary(), password, value -> runOnUiThread(() -> {
                        if (bottomFragment != null && bottomFragment.isVisible()) {
                            bottomFragment.updateWritingProgress(value);
                        }
                    }));
                }
            }.executeParallel();
        }
    }

    private boolean isValidIpAddress(String address) {
        String regExpIpAddress = "^((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)($|(?!\\.$)\\.)){4}$";
        return RegexValidator.matchesRegex(address, regExpIpAddress);
    }

    /**
     * The pattern lists masks whose parts are 255 up to one part taken from the listed values,
     * with 0 after it, as in 255.255.255.0.
     */
    private boolean isValidSubnetMask(String address) {
        String regExpSubnetMask = "^(254|252|248|240|224|192|128|0)\\.0\\.0\\.0|255\\.(254|252|248|240|224|192|128|0)\\.0\\.0|255\\.255\\.(254|252|248|240|224|192|128|0)\\.0|255\\.255\\.255\\.(255|254|252|248|240|224|192|128|0)$";
        return RegexValidator.matchesRegex(address, regExpSubnetMask);
    }
}
