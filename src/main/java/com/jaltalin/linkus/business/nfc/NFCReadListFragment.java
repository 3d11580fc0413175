/*
 * Builds a read-only list of tag fields from a ChannelState that carries two JSON strings, one for
 * device info and one for network settings. findView reads the type and the state from the
 * fragment arguments. buildItems then parses both strings and decides which keys appear and in
 * what order, based on the type and on values it has already collected. The resulting list feeds
 * an NFCReadItemAdapter on a vertical RecyclerView. Instances should come from newInstance so the
 * arguments exist before findView reads them.
 */
package com.jaltalin.linkus.business.nfc;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.e.nfc.ChannelState;

import java.util.ArrayList;

public class NFCReadListFragment extends BaseFragment {

    /**
     * Values passed as the "type" argument: typeInfo lists info keys, and typeNetwork lists
     * network keys plus a few info keys.
     */
    public static int typeInfo = 0;
    public static int typeNetwork = 1;

    /**
     * Stays at typeInfo when the fragment has no arguments.
     */
    private int type = 0;

    private String infoJson;
    private String networkJson;


    public NFCReadListFragment() {
        super(R.layout.fragment_nfc_read_list);
    }


    public static NFCReadListFragment newInstance(int type, ChannelState data) {
        NFCReadListFragment fragment = new NFCReadListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void findView(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0, which is typeInfo, if the key is absent.
            type = arguments.getInt("type");
            ChannelState data = (ChannelState) arguments.getSerializable("data");
            if (data != null) {
                // The title holds the info JSON and the summary holds the network JSON.
                infoJson = data.getTitle();
                networkJson = data.getSummary();
            }
        }

        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ArrayList<NfcTagItem> items = buildItems();
        recyclerView.setAdapter(new NFCReadItemAdapter(items));
    }

    /**
     * The order of the result is the display order. Both JSON strings are parsed for either type,
     * because the network list also pulls KEY_EIGHT and KEY_NINE from the info object.
     */
    private ArrayList<NfcTagItem> buildItems() {
        ArrayList<NfcTagItem> result = new ArrayList<>();
        JSONObject infoJson = JSON.parseObject(this.infoJson);
        JSONObject networkJson = JSON.parseObject(this.networkJson);
        if (type == typeInfo) {
            // Keys "0" to "6" are checked in order and missing ones are skipped, so later items
            // move up when a key is absent.
            for (int i = 0; i < 7; i++) {
                String key = String.valueOf(i);
                if (infoJson.containsKey(key)) {
                    result.add(new NfcTagItem(key, infoJson.getString(key)));
                }
            }

            if (infoJson.containsKey(NfcTagKeys.KEY_SEVEN)) {
                // KEY_SEVEN goes to index 5, or is appended if fewer than five items were found:
                // with keys "0" to "6" all present it lands between the fifth and sixth items, and
                // with only three present it goes to index 3.
                result.add(Math.min(5, result.size()), new NfcTagItem(NfcTagKeys.KEY_SEVEN, infoJson.getString(NfcTagKeys.KEY_SEVEN)));

            }

        } else if (type == typeNetwork) {

            // Keys "10" to "12" are checked; whichever are present fill positions 0 to 2.
            for (int i = 10; i < 13; i++) {
                String key = String.valueOf(i);
                if (networkJson.containsKey(key)) {
                    result.add(new NfcTagItem(key, networkJson.getString(key)));
                }
            }

            // This is read before anything else is appended. It is the third collected item, which
            // comes from key "12" only when "10" and "11" were both present.
            NfcTagItem nfcTagItem = result.size() > 2 ? result.get(2) : null;
            String thirdValue = nfcTagItem != null ? nfcTagItem.getValue() : null;

            if (infoJson.containsKey(NfcTagKeys.KEY_EIGHT)) {
                result.add(new NfcTagItem(NfcTagKeys.KEY_EIGHT, infoJson.getString(NfcTagKeys.KEY_EIGHT)));
            }

            // Only in this case are keys "13" to "19" added, with "14" and "16" moved to the end.
            if (NfcTagKeys.KEY_ONE_D.equals(thirdValue)) {
                for (int i = 13; i < 20; i++) {
                    // keys 14 and 16 are always added below, even when missing
                    if (i == 14 || i == 16) {
                        continue;
                    }

                    String key = String.valueOf(i);
                    if (networkJson.containsKey(key)) {
                        result.add(new NfcTagItem(key, networkJson.getString(key)));
                    }
                }

                if (networkJson.containsKey(NfcTagKeys.KEY_FOURTEEN)) {
                    result.add(new NfcTagItem(NfcTagKeys.KEY_FOURTEEN, networkJson.getString(NfcTagKeys.KEY_FOURTEEN)));
                } else {
                    // Added with an empty value so these two rows always show in this branch.
                    result.add(new NfcTagItem(NfcTagKeys.KEY_FOURTEEN, ""));
                }

                if (networkJson.containsKey(NfcTagKeys.KEY_SIXTEEN)) {
                    result.add(new NfcTagItem(NfcTagKeys.KEY_SIXTEEN, networkJson.getString(NfcTagKeys.KEY_SIXTEEN)));
                } else {
                    result.add(new NfcTagItem(NfcTagKeys.KEY_SIXTEEN, ""));
                }
            }


            // The first collected item, normally key "10", decides whether the group starting at
            // key "20" is shown.
            String key = result.get(0).getValue();
            if (NfcTagKeys.KEY_ONE_Y.equals(key)) {
                if (!networkJson.containsKey(NfcTagKeys.KEY_TWENTY)) {
                    // Without key "20", nothing further is added.
                    return result;
                }
                String wanValue = networkJson.getString(NfcTagKeys.KEY_TWENTY);
                result.add(new NfcTagItem(NfcTagKeys.KEY_TWENTY, wanValue));
                if (infoJson.containsKey(NfcTagKeys.KEY_NINE)) {
                    result.add(new NfcTagItem(NfcTagKeys.KEY_NINE, infoJson.getString(NfcTagKeys.KEY_NINE)));
                }

                // Keys "21" to "25" follow only when key "20" holds KEY_ONE_D, matching the
                // earlier check on the third item.
                if (NfcTagKeys.KEY_ONE_D.equals(wanValue)) {
                    for (int i = 21; i < 26; i++) {
                        String key2 = String.valueOf(i);
                        if (networkJson.containsKey(key2)) {
                            result.add(new NfcTagItem(key2, networkJson.getString(key2)));
                        }
                    }
                }

            }
        }

        return result;
    }

}
