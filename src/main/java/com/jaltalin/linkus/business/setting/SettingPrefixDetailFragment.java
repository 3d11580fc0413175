/*
 * Edits or creates a route prefix (a name plus a prefix). For a new prefix opened with a number,
 * it can go on to dial that number with the prefix in front or return the prefix. findView reads
 * the launch extras and arguments, fills the form from a given RouteModel or a fresh one, and
 * installs the back and complete handlers. Complete checks the fields and their uniqueness through
 * RoutePrefixManager, saves, may run the action chosen by the "from" argument, then goBack pops
 * the fragment. When the fragment was launched through start, goBack also finishes the host
 * activity.
 */
package com.jaltalin.linkus.business.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.InfoContainerActivity;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.RoutePrefixManager;
import com.jaltalin.linkus.holder.ActivityResultData;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.KeyboardUtil;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.model.RouteModel;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class SettingPrefixDetailFragment extends BaseFragment {

    private RouteModel routeModel;

    private EditText nameEt, prefixEt;
    /**
     * The number and name to call, taken from the arguments. They are distinct from the same-named
     * locals in the complete handler.
     */
    private String number = null;
    private String name = null;
    private int fromType;
    private int fromConference;
    private int fromConferenceResult;
    private boolean typeFlag;
    /**
     * The value 13 marks a launch through start. It hides the action bar and makes goBack finish
     * the activity.
     */
    private int intentType = -1;

    public SettingPrefixDetailFragment(){
        super(R.layout.activity_prefix_detail);
    }

    @Override
    public void findView(View root) {
        intentType = activity.getIntent().getIntExtra("type",-1);
        if(intentType == 13){
            setActionBarShow(false);
        }
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Missing arguments fall back to these defaults: from 1, from_conference 4,
            // from_conference_result -1, and type true.
            routeModel = (bundle.getSerializable("prefix") == null) ? null : (RouteModel) bundle.getSerializable("prefix");
            number = bundle.getString("number");
            name = bundle.getString("name");
            fromType = bundle.getInt("from", 1);
            fromConference = bundle.getInt("from_conference", 4);
            fromConferenceResult = bundle.getInt("from_conference_result", -1);
            typeFlag = bundle.getBoolean("type", true);
        }

        nameEt = root.findViewById(R.id.name_et);
        prefixEt = root.findViewById(R.id.prefix_et);
        // The prefix accepts at most 7 phone characters.
        TextHelper.bindInputLimit(prefixEt, 7, RegexValidator.getPhoneCharsPattern(), true);

        if (routeModel != null) {
            setActionBarTitle(R.string.setting_prefix_edit);
            nameEt.setText(routeModel.getName());
            prefixEt.setText(routeModel.getPrefix());
        } else {
            setActionBarTitle(R.string.setting_prefix_add);
            // A fresh model is used when no prefix is passed. The complete handler takes the save
            // branch when its id is null or negative.
            routeModel = new RouteModel();
        }
        setListener();
    }

    @Override
    public void onDestroy() {
        if (fromType == 2) {
            setVisible(true, false, false, true, false);
        }
        super.onDestroy();
    }

    public void setListener() {
        // The name accepts up to 63 characters, with no character pattern.
        TextHelper.bindInputLimit(nameEt, 63, null, true);
        setBack(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(activity);
                goBack();
            }
        });
        setRightIv(R.drawable.complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These locals shadow the fields. The launch number and name are read below
                // through SettingPrefixDetailFragment.this.
                String name = nameEt.getText().toString().trim();
                final String number = prefixEt.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.setting_tip_name_empty);
                    return;
                }
                if (TextUtils.isEmpty(number)) {
                    showToast(R.string.setting_tip_number_empty);
                    return;
                }

                // Each uniqueness check is skipped when the value is unchanged, so an edit can
                // keep its own name or prefix. queryRouteCount is called with false for a name
                // lookup and true for a prefix lookup.
                if (!Objects.equals(routeModel.getName(), name) && RoutePrefixManager.getInstance().queryRouteCount(false, name) > 0) {
                    showToast(R.string.setting_tip_name_exist);
                    return;
                }
                if (!Objects.equals(routeModel.getPrefix(), number) && RoutePrefixManager.getInstance().queryRouteCount(true, number) > 0) {
                    showToast(R.string.setting_tip_number_exist);
                    return;
                }

                KeyboardUtil.hideKeyboard(activity);
                routeModel.setName(name);
                routeModel.setPrefix(number);
                // A null or negative id saves a new route. Any other id goes to addCustomRoute
                // with the edited model.
                if (routeModel.getId() == null || routeModel.getId() < 0) {
                    RoutePrefixManager.getInstance().saveCustomRoute(getLifecycleActivity(), routeModel);
                    // Only new routes opened with a number continue. For example, prefix "9" and
                    // number "1234" dial "91234" when from is 1, 2 or 6. Any other from value does
                    // nothing more.
                    if (!TextUtils.isEmpty(SettingPrefixDetailFragment.this.number)) {
                        switch (fromType) {
                            case 1:
                                InCallManager.getInstance().callOut(getLifecycleActivity(), number + SettingPrefixDetailFragment.this.number, SettingPrefixDetailFragment.this.name);
                                break;
                            case 3:
                                // Unlike the call cases, this sends back the prefix alone, along
                                // with the conference values, as an OK result under request code 3
                                // posted on EventBus.
                                Intent intent = new Intent();
                                intent.putExtra("number", number);
                                intent.putExtra("from_conference", fromConference);
                                intent.putExtra("from_conference_result", fromConferenceResult);
                                EventBus.getDefault().post(new ActivityResultData(3, Activity.RESULT_OK, intent));
                                break;
                            case 2:
                                InCallManager.getInstance().makeCallWithDialog(getLifecycleActivity(), number + SettingPrefixDetailFragment.this.number, "", "", typeFlag);
                                break;
                            case 6:
                                InCallManager.getInstance().makeMultipartyCall(number + SettingPrefixDetailFragment.this.number, "", "", getLifecycleActivity());
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    RoutePrefixManager.getInstance().addCustomRoute(getLifecycleActivity(), routeModel);
                }
                // goBack runs after every successful save, including after a call has been
                // started.
                goBack();
            }
        });
    }

    /**
     * Opens InfoContainerActivity with type 13 and the arguments bundle under "data". Type 13
     * makes findView hide the action bar and goBack finish the activity.
     */
    public static void start(Context context, Bundle data) {
        Intent intent = new Intent(context, InfoContainerActivity.class);
        intent.putExtra("type", 13);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    private void goBack() {
        // The fragment is popped first. The host activity is finished only for launches through
        // start.
        activity.getSupportFragmentManager().popBackStack();
        if (intentType == 13) {
            activity.finish();
        }
    }
}
