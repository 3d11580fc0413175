/*
 * Lets the user pick one ring strategy from five options and saves it. Three static arrays hold,
 * for each option at the same index, its radio button id, its tappable container id and the
 * strategy string. findView looks up the views, checks the radio whose strategy matches the cached
 * ringingPriority, and then attaches one shared click listener to every container. The save button
 * does nothing unless some radio is checked; otherwise it calls AppSdk2.setRingStrategyBlock on a
 * background task and updates the cached priority only on a 0 result.
 */
package com.jaltalin.linkus.business.setting;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.extension.SettingConfManager;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.model.SettingConfModel;

public class SettingDestinateActivity extends ToolBarActivity {
    /**
     * radioIds, containerIds and strategyValues must have the same length and order. For example,
     * tapping containerIds[2] checks radioIds[2] and selects "ringsimultaneous".
     */
    private static final int[] radioIds = new int[]{
            R.id.setting_only_fxs_extension_rb,
            R.id.setting_only_mobile_client_rb,
            R.id.setting_mobile_client_rb,
            R.id.setting_mobile_extendsion_first_rb,
            R.id.setting_linkus_first_rb};
    private static final int[] containerIds = new int[]{
            R.id.setting_only_fxs_extension_container,
            R.id.setting_only_mobile_client_container,
            R.id.setting_mobile_client_container,
            R.id.setting_mobile_extendsion_first,
            R.id.setting_mobile_linkus_first_container};
    private static final String[] strategyValues = new String[]{
            "ringexten",
            "ringlinkus",
            "ringsimultaneous",
            "ringextenfirst",
            "ringlinkusfirst"};
    private View[] containers = null;
    /**
     * Null when there is no config model; it is then set only by a container tap.
     */
    private String ringingPriority;
    private RadioButton[] radioButtons = null;

    public SettingDestinateActivity() {
        super(R.layout.settings_activity, R.string.setting_ring_strategy);
    }

    public void setListener() {
        // Exclusive selection is done by hand: the tapped container's radio is checked and its
        // strategy stored, and every other radio is cleared.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < radioButtons.length; i++) {
                    if (v.getId() == containerIds[i]) {
                        radioButtons[i].setChecked(true);
                        ringingPriority = strategyValues[i];
                    } else {
                        radioButtons[i].setChecked(false);
                    }
                }
            }
        };

        for (View container : containers) {
            container.setOnClickListener(listener);
        }
    }

    @Override
    public void findView() {

        setRightIv(R.drawable.complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no radio checked, the save tap returns silently: no dialog and no SDK call.
                if (!isAnyChecked()) {
                    return;
                }

                showProgressDialog(R.string.public_saving, true);
                new AsyncTaskCompat<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        return saveRingStrategy();
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        closeProgressDialog();
                        if (result == 0) {
                            showToast(R.string.public_succeed);
                        } else {
                            showToast(R.string.public_failed);
                        }
                    }

                }.executeParallel();
            }
        });

        // The view arrays are filled here, before setListener runs, because the listener loop
        // reads containers and radioButtons.
        containers = new View[containerIds.length];
        for (int i = 0; i < containers.length; i++) {
            containers[i] = this.findViewById(containerIds[i]);
        }
        radioButtons = new RadioButton[radioIds.length];
        for (int index = 0; index < radioButtons.length; index++) {
            radioButtons[index] = (RadioButton) this.findViewById(radioIds[index]);
        }


        SettingConfModel model = SettingConfManager.getInstance().getSettingConf();

        final int strategySize = strategyValues.length;
        if (model != null) {
            ringingPriority = model.getRingingPriorty();
        }
        // The first exact match is checked; a null or unknown ringingPriority leaves all radios
        // unchecked, so save stays blocked until the user taps an option.
        for (int i = 0; i < strategySize; i++) {
            String strategy = strategyValues[i];
            if (strategy.equals(ringingPriority)) {
                radioButtons[i].setChecked(true);
                break;
            }
        }


        // Two option labels are format strings filled with the app name resource.
        String appName = getString(R.string.app_name);
        ((TextView) findViewById(R.id.tv_settings_linkus_only)).setText(getString(R.string.setting_ring_linkus, appName));
        ((TextView) findViewById(R.id.tv_settings_linkus_first)).setText(getString(R.string.setting_linkus_first, appName));

        setListener();
    }

    /**
     * True when at least one radio is checked; the found index is used only to compare with -1.
     */
    private boolean isAnyChecked() {
        int index = -1;
        for (int i = 0; i < radioButtons.length; i++) {
            if (radioButtons[i].isChecked()) {
                index = i;
                break;
            }
        }
        return index != -1;
    }


    private int saveRingStrategy() {
        // The second argument is always 0 here. A return of 0 means success, and only then is the
        // cached priority updated.
        int ret = AppSdk2.setRingStrategyBlock(ringingPriority, 0);

        // 改变设置信息的值
        if (ret == 0) {
            SettingConfManager.getInstance().setRingingPriority(ringingPriority);
        }

        return ret;
    }
}
