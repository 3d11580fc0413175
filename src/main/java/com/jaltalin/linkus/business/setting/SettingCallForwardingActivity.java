/*
 * Shows and edits three call-forwarding rules (always, when busy and no answer) and sends them to
 * AppSdk2.setFollowmeBlock. findView loads stored values through getIntentData, sets checkbox
 * states and row visibility in applyInitialState, fills texts and radio choices in bindSettings,
 * and only then wires listeners. Each rule has four targets: voicemail, extension, the user's
 * mobile and a custom number. Row taps go to onClick, which opens an extension sheet or a
 * CallForwardDialog. onWindowFocusChanged copies a picker's route and number back into the shared
 * prefix fields and row texts. The save icon runs saveSettings off the UI thread, and a zero
 * result also updates SettingConfManager.
 */
package com.jaltalin.linkus.business.setting;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.SettingConfManager;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.widget.actionsheet.ActionSheetDialog;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.SettingConfModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * One screen holds all three rules. Each rule keeps a parallel set of fields (state string, mode,
 * prefix, number, picker flags, rows, radios, texts), and the code handles the three sets in the
 * same way, so a change to one rule usually needs the same change in the other two.
 */
public class SettingCallForwardingActivity extends ToolBarActivity implements View.OnClickListener {
    //followme
    private String mobile = "", alwaysForward, alwaysTransferTo, alwaysTransferExt, alwaysTransferNum = "", busyForward,
            busyTransferTo, busyTransferExt, busyTransferNum = "", noAnswerForward, noAnswerTransferTo, noAnswerTransferExt, noAnswerTransferNum = "",
            alwaysState, whenBusyState, noAnswerState, extensionMobile;
    /**
     * Static, so these outlive this activity and carry into the next instance in the same process.
     * Valid values are "voicemail", "extension", "usersmobile" and "customnumber", compared
     * ignoring case. getIntentData() loads the mode strings from stored settings, and user
     * choices here change them.
     */
    private static String alwaysMode = "voicemail", whenBusyMode = "voicemail", noAnswerMode = "voicemail";
    /**
     * Route prefix for each rule, shared by that rule's user-mobile and custom-number rows. Row
     * texts show prefix followed by number; for example, prefix "7" and number "100" display as
     * "7100". The prefix is sent to the server as a separate argument. Like the modes, these are
     * static and survive into later instances.
     */
    private static String alwaysTransferPrefix = "", whenBusyTransferPrefix = "", noAnswerTransferPrefix = "";
    /**
     * Marks that the user-mobile row of a rule was tapped, so onRestart and onWindowFocusChanged
     * read from that rule's picker. The flag is set at the tap, before the dialog is confirmed.
     */
    private boolean alwaysUserMobileSelected = false, whenBusyUserMobileSelected = false;
    /**
     * The custom-number flags, unlike the user-mobile ones, become true only when a custom dialog
     * is confirmed. Each confirm callback clears the matching flag of the other two rules, so at
     * most one rule per target kind is read back in onWindowFocusChanged.
     */
    private boolean alwaysCustomNumberSelected = false, whenBusyCustomNumberSelected = false,
            noAnswerUserMobileSelected = false, noAnswerCustomNumberSelected = false;
    //followme

    //EXTENSION_info
    private ExtensionModel extensionModel;
    //EXTENSION_info

    /**
     * picker
     */
    private CallForwardDialog alwaysUserMobilePicker, alwaysCustomNumberPicker, noAnswerUserMobilePicker, noAnswerCustomNumberPicker, whenBusyUserMobilePicker, whenBusyCustomNumberPicker;
    /**
     * view
     */
    private int[] alwaysViewIds = {R.id.view_always_1,R.id.view_always_2,R.id.view_always_3,R.id.view_always_4};
    private int[] noAnswerViewIds = {R.id.view_noanswer_1,R.id.view_noanswer_2,R.id.view_noanswer_3,R.id.view_noanswer_4};
    private int[] whenBusyViewIds = {R.id.view_whenbusy_1,R.id.view_whenbusy_2,R.id.view_whenbusy_3,R.id.view_whenbusy_4};
    /**
     * Four extra views per rule, looked up from the id arrays above. They are shown and hidden
     * together with that rule's rows; the loops index by the id array's length, so each id array
     * and its view array must stay the same size.
     */
    private View[] alwaysViews, noAnswerViews, whenBusyViews;
    /**
     * Tappable target rows, all routed to onClick. whenBusyRow and noAnswerRow are the headers
     * holding those rules' checkboxes; they are hidden while "always" is on.
     */
    private RelativeLayout alwaysVoicemailRow, alwaysExtensionRow,
            noAnswerVoicemailRow, noAnswerExtensionRow,
            whenBusyVoicemailRow, whenBusyExtensionRow, whenBusyRow, noAnswerRow;
    private LinearLayout alwaysUserMobileRow, alwaysCustomNumberRow,noAnswerUserMobileRow, noAnswerCustomNumberRow, whenBusyCustomNumberRow, whenBusyUserMobileRow;
    private TextView alwaysUserMobileText, alwaysExtensionText, alwaysCustomNumberText, noAnswerUserMobileText, noAnswerExtensionText, noAnswerCustomNumberText, whenBusyUserMobileText,
            whenBusyExtensionText, whenBusyCustomNumberText;
    /**
     * The three rule switches. Their listeners are attached in setListener, after
     * applyInitialState has already called setChecked, so the initial state does not run the
     * listener code.
     */
    private CheckBox alwaysCheckBox, noAnswerCheckBox, whenBusyCheckBox;
    /**
     * Twelve radios, four per rule. They are set only through the select*Option methods, which
     * write all four of a rule at once, so exactly one is checked when the caller passes a single
     * true.
     */
    private RadioButton alwaysVoicemailRadio, alwaysExtensionRadio, alwaysUserMobileRadio, alwaysCustomNumberRadio,
            noAnswerVoicemailRadio,noAnswerExtensionRadio, noAnswerUserMobileRadio, noAnswerCustomNumberRadio,
            whenBusyVoicemailRadio, whenBusyExtensionRadio, whenBusyUserMobileRadio, whenBusyCustomNumberRadio;
    /**
     * Separators above the no-answer and when-busy sections. They are visible only while "always"
     * is off.
     */
    private View noAnswerSeparator, whenBusySeparator;

    /**
     * Passes the layout and the toolbar title to ToolBarActivity; the view setup happens in
     * findView.
     */
    public SettingCallForwardingActivity() {
        super(R.layout.activity_callwarding_setting, R.string.presence_call_forwarding);
    }

    /**
     * Reads the cached settings. When getSettingConf returns null, every field keeps its previous
     * value and the modes stay at their static values.
     */
    private void getIntentData() {
        SettingConfModel settingbean = SettingConfManager.getInstance().getSettingConf();
        if (settingbean != null) {
            mobile = settingbean.getMobile();
            alwaysForward = settingbean.getAlwaysForward();
            alwaysTransferTo = settingbean.getAtransferTo();
            alwaysTransferExt = settingbean.getAtransferext();
            alwaysTransferNum = settingbean.getAtransferNum();
            busyForward = settingbean.getBusyForward();
            busyTransferTo = settingbean.getBtrandferTo();
            busyTransferExt = settingbean.getBtrandferext();
            busyTransferNum = settingbean.getBtransferNum();
            noAnswerForward = settingbean.getNoAnswerForward();
            noAnswerTransferTo = settingbean.getnTransferTo();
            noAnswerTransferExt = settingbean.getNtransferext();
            noAnswerTransferNum = settingbean.getnTransferNum();
            alwaysTransferPrefix = settingbean.getAtransferprefix();
            whenBusyTransferPrefix = settingbean.getBtransferprefix();
            noAnswerTransferPrefix = settingbean.getNtransferprefix();
            // A mode is overwritten only by a non-empty stored value, so an empty value keeps the
            // static mode left by an earlier instance or the "voicemail" default.
            if (!TextUtils.isEmpty(alwaysTransferTo)) alwaysMode = alwaysTransferTo;
            if (!TextUtils.isEmpty(busyTransferTo)) whenBusyMode = busyTransferTo;
            if (!TextUtils.isEmpty(noAnswerTransferTo)) noAnswerMode = noAnswerTransferTo;
        }
    }

    @Override
    public void findView() {
        // The toolbar's confirm icon saves all three rules. saveSettings runs in doInBackground;
        // onPostExecute runs back on the UI thread to close the progress dialog and show a toast,
        // where 0 means success and any other code means failure.
        setRightIv(R.drawable.complete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(R.string.public_saving, true);
                new AsyncTaskCompat<Void, Void, Integer>() {
                    @Override
                    protected void onPostExecute(Integer result) {
                        closeProgressDialog();
                        if (result == 0) {
                            showToast(R.string.public_succeed);
                        } else {
                            showToast(R.string.public_failed);
                        }
                    }

                    @Override
                    protected Integer doInBackground(Void... params) {
                        return saveSettings();
                    }
                }.executeParallel();
            }
        });
        // Must run before applyInitialState and bindSettings, which read the fields it fills.
        getIntentData();

        // Builds the view arrays from the id arrays, index for index, so position i in both refers
        // to the same view.
        alwaysViews = new View[alwaysViewIds.length];
        for (int i = 0; i < alwaysViewIds.length; i++) {
            alwaysViews[i] = findViewById(alwaysViewIds[i]);
        }
        noAnswerViews = new View[noAnswerViewIds.length];
        for (int i = 0; i < noAnswerViewIds.length; i++) {
            noAnswerViews[i] = findViewById(noAnswerViewIds[i]);
        }
        whenBusyViews = new View[whenBusyViewIds.length];
        for (int i = 0; i < whenBusyViewIds.length; i++) {
            whenBusyViews[i] = findViewById(whenBusyViewIds[i]);
        }
        noAnswerSeparator = (View)findViewById(R.id.views_noAnswer_seperator);
        whenBusySeparator = (View)findViewById(R.id.views_whenbusy_seperator);
        noAnswerRow = (RelativeLayout) findViewById(R.id.rl_setting_call_forwarding_noanswer);
        whenBusyRow = (RelativeLayout) findViewById(R.id.rl_setting_call_forwarding_whenbusy);
        alwaysCheckBox = (CheckBox) findViewById(R.id.setting_call_forwarding_always_cb);
        noAnswerCheckBox = (CheckBox) findViewById(R.id.setting_call_forwarding_noAnswer_cb);

        whenBusyCheckBox = (CheckBox) findViewById(R.id.setting_call_forwarding_whenBusy_cb2);

        alwaysVoicemailRow = (RelativeLayout) findViewById(R.id.setting_call_forwarding_voicemail_rl0);
        alwaysVoicemailRadio = (RadioButton) findViewById(R.id.setting_call_forwarding_voicemail_cb0);
        alwaysExtensionRow = (RelativeLayout) findViewById(R.id.setting_call_forwarding_extension_rl0);
        alwaysExtensionRadio = (RadioButton) findViewById(R.id.setting_call_forwarding_extension_cb0);
        alwaysUserMobileRow = (LinearLayout) findViewById(R.id.setting_call_forwarding_userMobile_rl0);
        alwaysUserMobileText = (TextView) findViewById(R.id.setting_call_forwarding_userMobile_tv0);
        alwaysUserMobileRadio = (RadioButton) findViewById(R.id.setting_call_forwarding_userMobile_cb0);
        alwaysCustomNumberRow = (LinearLayout) findViewById(R.id.setting_call_forwarding_customnumber_rl0);
        alwaysCustomNumberRadio = (RadioButton) findViewById(R.id.setting_call_forwarding_customnumber_cb0);
        alwaysCustomNumberText = (TextView) findViewById(R.id.setting_call_forwarding_custom_tv0);
        alwaysExtensionText = (TextView) findViewById(R.id.setting_call_forwarding_extension_tv0);

        noAnswerVoicemailRow = (RelativeLayout) findViewById(R.id.setting_call_forwarding_voicemail_rl);
        noAnswerVoicemailRadio = (RadioButton) findViewById(R.id.setting_call_forwarding_voicemail_cb);
        noAnswerExtensionRow = (RelativeLayout) findViewById(R.id.setting_call_forwarding_extension_rl);
        noAnswerExtensionRadio = (RadioButton) findViewById(R.id.setting_call_forwarding_extension_cb);
        noAnswerUserMobileRow = (LinearLayout) findViewById(R.id.setting_call_forwarding_userMobile_rl);
        noAnswerUserMobileText = (TextView) findViewById(R.id.setting_call_forwarding_userMobile_tv);
        noAnswerUserMobileRadio = (RadioButton) findViewById(R.id.setting_call_forwarding_userMobile_cb);
        noAnswerCustomNumberRow = (LinearLayout) findViewById(R.id.setting_call_forwarding_customnumber_rl);
        noAnswerCustomNumberRadio = (RadioButton) findViewById(R.id.setting_call_forwarding_customnumber_cb);
        noAnswerCustomNumberText = (TextView) findViewById(R.id.setting_call_forwarding_custom_tv);
        noAnswerExtensionText = (TextView) findViewById(R.id.setting_call_forwarding_extension_tv);

        whenBusyVoicemailRow = (RelativeLayout) findViewById(R.id.setting_call_forwarding_voicemail_rl2);
        whenBusyVoicemailRadio = (RadioButton) findViewById(R.id.setting_call_forwarding_voicemail_cb2);
        whenBusyExtensionRow = (RelativeLayout) findViewById(R.id.setting_call_forwarding_extension_rl2);
        whenBusyExtensionRadio = (RadioButton) findViewById(R.id.setting_call_forwarding_extension_cb2);
        whenBusyUserMobileRow = (LinearLayout) findViewById(R.id.setting_call_forwarding_userMobile_rl2);
        whenBusyUserMobileText = (TextView) findViewById(R.id.setting_call_forwarding_userMobile_tv2);
        whenBusyUserMobileRadio = (RadioButton) findViewById(R.id.setting_call_forwarding_userMobile_cb2);
        whenBusyCustomNumberRow = (LinearLayout) findViewById(R.id.setting_call_forwarding_customnumber_rl2);
        whenBusyCustomNumberRadio = (RadioButton) findViewById(R.id.setting_call_forwarding_customnumber_cb2);
        whenBusyCustomNumberText = (TextView) findViewById(R.id.setting_call_forwarding_custom_tv2);
        whenBusyExtensionText = (TextView) findViewById(R.id.setting_call_forwarding_extension_tv2);

        // Finds the user's own extension to get the mobile number that user-mobile pickers show by
        // default; an empty string stands in when there is no such extension.
        extensionModel = ExtensionCache.findMyExtension( );
        if (extensionModel != null) {
            extensionMobile = extensionModel.getMobile( );
        } else {
            extensionMobile = "";
        }
        // Two dialogs per rule. The user-mobile ones receive the extension model, and the
        // custom-number ones receive null. The dialogs are created once and reused on every tap.
        noAnswerUserMobilePicker = new CallForwardDialog(activity, extensionModel);
        noAnswerCustomNumberPicker = new CallForwardDialog(activity, null);
        whenBusyUserMobilePicker = new CallForwardDialog(activity, extensionModel);
        whenBusyCustomNumberPicker = new CallForwardDialog(activity, null);
        alwaysUserMobilePicker = new CallForwardDialog(activity, extensionModel);
        alwaysCustomNumberPicker = new CallForwardDialog(activity, null);

        // Order matters: checkbox states must be set before bindSettings, which selects radios
        // only for checked rules, and before setListener, so that setChecked here does not run the
        // listeners.
        applyInitialState();
        bindSettings();
        setListener();
    }


    @Override
    public void onClick(View v) {
        /** always */
        if (v.getId() == R.id.setting_call_forwarding_voicemail_rl0) {
            // Voicemail needs no dialog, so the radio and mode change at once.
            selectAlwaysOption(true, false, false, false);
            alwaysMode = "voicemail";
        } else if (v.getId() == R.id.setting_call_forwarding_extension_rl0) {

            // Copies the manager's list into a new ArrayList; the cast on the next line holds
            // because of this copy.
            Collection<ExtensionModel> extensionModels = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
            final ArrayList<Integer> ext = getSortedExtensionNumbers((ArrayList<ExtensionModel>) extensionModels);

            // A fresh sheet is built on each tap. Each item reads "number--display name", and
            // picking one writes the number into the extension text that uploadSettings later
            // sends.
            ActionSheetDialog mExtension = new ActionSheetDialog(activity);
            mExtension.build();
            mExtension.setCancelable(true);
            mExtension.setCanceledOnTouchOutside(true);
            for (int i = 0; i < ext.size(); i++) {
                // position is captured final so each item's callback reads its own entry of ext.
                final int position = i;
                mExtension.addItem(""+ext.get(i) + "--" + AppHelper.getCallerDisplayName(""+ext.get(i)), ActionSheetDialog.SheetColor.Blue,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                alwaysExtensionText.setText(String.valueOf(ext.get(position)));//set extension
                                selectAlwaysOption(false, true, false, false);//selected
                                alwaysMode = "extension";
                            }
                        }, null);
            }
            // With no numeric extensions, the sheet is not shown and the current choice stays
            // unchanged.
            if (mExtension.getItemCount() > 0) {
                mExtension.show();
            }
        } else if (v.getId() == R.id.setting_call_forwarding_userMobile_rl0) {
            // Set before the dialog is confirmed, so even a cancelled dialog leaves this true and
            // onWindowFocusChanged still reads this picker's route and number.
            alwaysUserMobileSelected = true;
            alwaysUserMobilePicker.show();

            // Prefills the dialog with the user's own mobile number, or an empty string, and with
            // this rule's current prefix.
            String def_number = "";
            if (!TextUtils.isEmpty(extensionMobile))
                def_number = extensionMobile;
            alwaysUserMobilePicker.setNumber(def_number);
            alwaysUserMobilePicker.setRoute(alwaysTransferPrefix);

            // Runs only on confirm. It marks the row selected and clears the user-mobile flags of
            // the other two rules and this rule's custom flag, so only this picker is read back.
            alwaysUserMobilePicker.setListener(new CallForwardDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                    selectAlwaysOption(false, false, true, false);//selected
                    alwaysMode = "usersmobile";
                    whenBusyUserMobileSelected = false;
                    noAnswerUserMobileSelected = false;
                    alwaysCustomNumberSelected = false;

                }
            });

        } else if (v.getId() == R.id.setting_call_forwarding_customnumber_rl0) {//custom number
            // Prefills with the stored custom number and current prefix; nothing changes until
            // confirm.
            alwaysCustomNumberPicker.show();
            alwaysCustomNumberPicker.setRoute(alwaysTransferPrefix);
            alwaysCustomNumberPicker.setNumber(alwaysTransferNum);
            // On confirm, this rule's custom flag is set and the other custom flags and this
            // rule's user-mobile flag are cleared; onWindowFocusChanged then reads the picker's
            // number into alwaysTransferNum.
            alwaysCustomNumberPicker.setListener(new CallForwardDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                        selectAlwaysOption(false, false, false, true);//selected
                        alwaysMode = "customnumber";
                        alwaysCustomNumberSelected = true;
                        whenBusyCustomNumberSelected = false;
                        noAnswerCustomNumberSelected = false;
                        alwaysUserMobileSelected = false;
                }
            });
        }

        /** no answer */
        else if (v.getId() == R.id.setting_call_forwarding_voicemail_rl) {
            // Same flow as the "always" branch above, for the no-answer rule.
            selectNoAnswerOption(true, false, false, false);
            noAnswerMode = "voicemail";
        } else if (v.getId() == R.id.setting_call_forwarding_extension_rl) {

            // extension
            Collection<ExtensionModel> extensionModels = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
            // Same sorted numeric list as in the "always" branch; picking an item fills the
            // no-answer extension text.
            final ArrayList<Integer> ext = getSortedExtensionNumbers((ArrayList<ExtensionModel>) extensionModels);

            ActionSheetDialog mExtension = new ActionSheetDialog(activity);
            mExtension.build();
            mExtension.setCancelable(true);
            mExtension.setCanceledOnTouchOutside(true);
            for (int i = 0; i < ext.size(); i++) {
                final int position = i;
                mExtension.addItem(""+ext.get(i) + "--" + AppHelper.getCallerDisplayName(""+ext.get(i)), ActionSheetDialog.SheetColor.Blue,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                noAnswerExtensionText.setText(String.valueOf(ext.get(position)));
                                selectNoAnswerOption(false, true, false, false);//selected
                                noAnswerMode = "extension";
                            }
                        }, null);
            }
            // An empty list leaves the sheet unshown.
            if (mExtension.getItemCount() > 0) {
                mExtension.show();
            }
        } else if (v.getId() == R.id.setting_call_forwarding_userMobile_rl) {
            // Marked before confirm, as in the "always" branch.
            noAnswerUserMobileSelected = true;
            noAnswerUserMobilePicker.show();

            String def_number = "";
            if (!TextUtils.isEmpty(extensionMobile))
                def_number = extensionMobile;

            noAnswerUserMobilePicker.setNumber(def_number);
            noAnswerUserMobilePicker.setRoute(noAnswerTransferPrefix);

            // On confirm, clears the user-mobile flags of the other rules and this rule's custom
            // flag.
            noAnswerUserMobilePicker.setListener(new CallForwardDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                    selectNoAnswerOption(false, false, true, false);
                    noAnswerMode = "usersmobile";
                    alwaysUserMobileSelected = false;
                    whenBusyUserMobileSelected = false;
                    noAnswerCustomNumberSelected = false;

                }
            });
        } else if (v.getId() == R.id.setting_call_forwarding_customnumber_rl) {//custom number
            // Prefilled from noAnswerTransferNum and the no-answer prefix.
            noAnswerCustomNumberPicker.show();
            noAnswerCustomNumberPicker.setRoute(noAnswerTransferPrefix);
            noAnswerCustomNumberPicker.setNumber(noAnswerTransferNum);
            // On confirm, only this rule's custom flag stays set among the custom flags, and this
            // rule's user-mobile flag is cleared.
            noAnswerCustomNumberPicker.setListener(new CallForwardDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                        selectNoAnswerOption(false, false, false, true);
                        noAnswerMode = "customnumber";
                        alwaysCustomNumberSelected = false;//clear others
                        whenBusyCustomNumberSelected = false;
                        noAnswerCustomNumberSelected = true;
                        noAnswerUserMobileSelected = false;

                }
            });
        }

        /** when BUSY */
        else if (v.getId() == R.id.setting_call_forwarding_voicemail_rl2) {
            // Same flow as the other voicemail rows, for the when-busy rule.
            selectWhenBusyOption(true, false, false, false);
            whenBusyMode = "voicemail";
        } else if (v.getId() == R.id.setting_call_forwarding_extension_rl2) {
            // extension
            Collection<ExtensionModel> extensionModels = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
            // Same sorted numeric list; picking an item fills the when-busy extension text.
            final ArrayList<Integer> ext = getSortedExtensionNumbers((ArrayList<ExtensionModel>) extensionModels);

            ActionSheetDialog mExtension = new ActionSheetDialog(activity);
            mExtension.build();
            mExtension.setCancelable(true);
            mExtension.setCanceledOnTouchOutside(true);

            for (int i = 0; i < ext.size(); i++) {
                final int position = i;
                mExtension.addItem(""+ext.get(i)+"--" + AppHelper.getCallerDisplayName(""+ext.get(i)), ActionSheetDialog.SheetColor.Blue,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                whenBusyExtensionText.setText(String.valueOf(ext.get(position)));
                                selectWhenBusyOption(false, true, false, false);//selected
                                whenBusyMode = "extension";
                            }
                        }, null);
            }
            // An empty list leaves the sheet unshown.
            if (mExtension.getItemCount() > 0) {
                mExtension.show();
            }

        } else if (v.getId() == R.id.setting_call_forwarding_userMobile_rl2) {//user mobile
            // Marked before confirm, as in the other user-mobile branches.
            whenBusyUserMobileSelected = true;
            whenBusyUserMobilePicker.show();

            String def_number = "";
            if (!TextUtils.isEmpty(extensionMobile))
                def_number = extensionMobile;
            whenBusyUserMobilePicker.setNumber(def_number);
            whenBusyUserMobilePicker.setRoute(whenBusyTransferPrefix);

            // On confirm, clears the user-mobile flags of the other rules and this rule's custom
            // flag.
            whenBusyUserMobilePicker.setListener(new CallForwardDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                    selectWhenBusyOption(false, false, true, false);
                    whenBusyMode = "usersmobile";
                    alwaysUserMobileSelected = false;
                    noAnswerUserMobileSelected = false;
                    whenBusyCustomNumberSelected = false;

                }
            });
        } else if (v.getId() == R.id.setting_call_forwarding_customnumber_rl2) {//custom number
            whenBusyCustomNumberPicker.show();
            whenBusyCustomNumberPicker.setRoute(whenBusyTransferPrefix);
            // The when-busy rule keeps its custom number in busyTransferNum.
            whenBusyCustomNumberPicker.setNumber(busyTransferNum);
            // On confirm, only this rule's custom flag stays set among the custom flags.
            whenBusyCustomNumberPicker.setListener(new CallForwardDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                        selectWhenBusyOption(false, false, false, true);//selected
                        whenBusyMode = "customnumber";
                        alwaysCustomNumberSelected = false;
                        whenBusyUserMobileSelected = false;
                        whenBusyCustomNumberSelected = true;
                        noAnswerCustomNumberSelected = false;

                }
            });
        }
    }

    /**
     * get my member info
     */
    @Override
    protected void onRestart() {
        // On returning to this screen, reloads the user's own extension so a changed mobile number
        // reaches any user-mobile picker whose flag is set. Exceptions are reported through
        // StoragePaths.reportCrash instead of being thrown.
        super.onRestart( );
        try {
            extensionModel = ExtensionCache.findMyExtension( );
            if (extensionModel != null) {
                extensionMobile = extensionModel.getMobile( );
            } else {
                extensionMobile = "";
            }
            if (alwaysUserMobileSelected)
                alwaysUserMobilePicker.setNumber(extensionMobile);
            if (noAnswerUserMobilePicker != null && noAnswerUserMobileSelected)
                noAnswerUserMobilePicker.setNumber(extensionMobile);
            if (whenBusyUserMobileSelected)
                whenBusyUserMobilePicker.setNumber(extensionMobile);
        } catch (Exception e) {
            StoragePaths.reportCrash(e, "SettingCallForwardingActivity");
        }
    }

    /**
     * Runs when this window gains or loses focus, which happens as a picker dialog opens and
     * closes. For each rule whose flag is set, it copies the picker's route into the shared prefix
     * and rewrites both rows of that rule, since they share one prefix. The custom blocks run
     * after the user-mobile blocks, so if both flags of a rule were set, the custom picker's route
     * wins.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
	    /* follow me */
        if (alwaysUserMobilePicker != null && alwaysUserMobileSelected) {
            // The other row is rebuilt from the new prefix. For example, route "7" with
            // alwaysTransferNum "100" shows "7100".
            alwaysTransferPrefix = alwaysUserMobilePicker.getRoute();
            alwaysUserMobileText.setText(alwaysUserMobilePicker.getFullNumber());
            alwaysCustomNumberText.setText(alwaysTransferPrefix + alwaysTransferNum);
        }
        if (noAnswerUserMobilePicker != null && noAnswerUserMobileSelected) {
            noAnswerTransferPrefix = noAnswerUserMobilePicker.getRoute();
            noAnswerUserMobileText.setText(noAnswerUserMobilePicker.getFullNumber());
            noAnswerCustomNumberText.setText(noAnswerTransferPrefix + noAnswerTransferNum);
        }
        if (whenBusyUserMobilePicker != null && whenBusyUserMobileSelected) {
            whenBusyTransferPrefix = whenBusyUserMobilePicker.getRoute();
            whenBusyUserMobileText.setText(whenBusyUserMobilePicker.getFullNumber());
            whenBusyCustomNumberText.setText(whenBusyTransferPrefix + busyTransferNum);
        }

        // The custom picker also supplies the number saved on upload; the user-mobile row is
        // rebuilt as prefix plus extensionMobile.
        if (alwaysCustomNumberPicker != null && alwaysCustomNumberSelected) {
            alwaysTransferPrefix = alwaysCustomNumberPicker.getRoute();
            alwaysTransferNum = alwaysCustomNumberPicker.getNumber();
            alwaysCustomNumberText.setText(alwaysCustomNumberPicker.getFullNumber());
            alwaysUserMobileText.setText(alwaysTransferPrefix + extensionMobile);
        }
        // Same as above for no answer; the number goes to noAnswerTransferNum.
        if (noAnswerCustomNumberPicker != null && noAnswerCustomNumberSelected) {
            noAnswerTransferPrefix = noAnswerCustomNumberPicker.getRoute();
            noAnswerTransferNum = noAnswerCustomNumberPicker.getNumber();
            noAnswerCustomNumberText.setText(noAnswerCustomNumberPicker.getFullNumber());
            noAnswerUserMobileText.setText(noAnswerTransferPrefix + extensionMobile);
        }
        // Same for when busy; the number goes to busyTransferNum.
        if (whenBusyCustomNumberPicker != null && whenBusyCustomNumberSelected) {
            whenBusyTransferPrefix = whenBusyCustomNumberPicker.getRoute();
            busyTransferNum = whenBusyCustomNumberPicker.getNumber();
            whenBusyCustomNumberText.setText(whenBusyCustomNumberPicker.getFullNumber());
            whenBusyUserMobileText.setText(whenBusyTransferPrefix + extensionMobile);
        }
	    /* follow me */

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Wires the three checkboxes and the twelve rows. "Always" is exclusive: checking it hides the
     * other two rules entirely, and unchecking it shows their headers again, with each rule's rows
     * following its own checkbox. Each listener also sets that rule's "yes" or "no" state string,
     * which is sent on save.
     */
    public void setListener() {
        alwaysCheckBox.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {//always
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // When "always" is switched off, the other rules reappear. Their option rows and
                // extra views are shown only if their own checkbox is checked.
                if (!isChecked) {
                    alwaysState = "no";
                    setAlwaysRowsVisibility(View.GONE);
                    if (noAnswerCheckBox.isChecked()) {
                        noAnswerRow.setVisibility(View.VISIBLE);
                        setNoAnswerRowsVisibility(View.VISIBLE);
                        for (int i = 0; i < noAnswerViewIds.length; i++) {
                            noAnswerViews[i].setVisibility(View.VISIBLE);
                        }
                    } else {
                        setNoAnswerRowsVisibility(View.GONE);
                    }
                    if (whenBusyCheckBox.isChecked()) {
                        for (int i = 0; i < whenBusyViewIds.length; i++) {
                            whenBusyViews[i].setVisibility(View.VISIBLE);
                        }
                        setWhenBusyRowsVisibility(View.VISIBLE);

                    } else {
                        setWhenBusyRowsVisibility(View.GONE);
                    }
                    whenBusyRow.setVisibility(View.VISIBLE);
                    noAnswerRow.setVisibility(View.VISIBLE);
                    for (int i = 0; i < alwaysViewIds.length; i++) {
                        alwaysViews[i].setVisibility(View.GONE);
                    }
                    noAnswerSeparator.setVisibility(View.VISIBLE);
                    whenBusySeparator.setVisibility(View.VISIBLE);
                } else {
                    // When "always" is switched on, it hides both other sections with their
                    // headers and separators, then restores the radio from the static alwaysMode.
                    // A mode outside the four values leaves the radios as they were.
                    for (int i = 0; i < alwaysViewIds.length; i++) {
                        alwaysViews[i].setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < noAnswerViewIds.length; i++) {
                        noAnswerViews[i].setVisibility(View.GONE);
                    }
                    for (int i = 0; i < whenBusyViewIds.length; i++) {
                        whenBusyViews[i].setVisibility(View.GONE);
                    }
                    noAnswerSeparator.setVisibility(View.GONE);
                    whenBusySeparator.setVisibility(View.GONE);
                    noAnswerRow.setVisibility(View.GONE);
                    setNoAnswerRowsVisibility(View.GONE);
                    whenBusyRow.setVisibility(View.GONE);
                    setWhenBusyRowsVisibility(View.GONE);
                    setAlwaysRowsVisibility(View.VISIBLE);
                    alwaysState = "yes";

                    if (alwaysMode.equalsIgnoreCase("voicemail")) {
                        selectAlwaysOption(true, false, false, false);
                    } else if (alwaysMode.equalsIgnoreCase("extension")) {
                        selectAlwaysOption(false, true, false, false);
                    }else if (alwaysMode.equalsIgnoreCase("usersmobile")) {
                        selectAlwaysOption(false, false, true, false);
                    }else if (alwaysMode.equalsIgnoreCase("customnumber")) {
                        selectAlwaysOption(false, false, false, true);
                    }
                }
            }

        });
        // No answer only toggles its own rows and extra views; it does not check the "always"
        // switch.
        noAnswerCheckBox.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {//no answer
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!isChecked) {
                    setNoAnswerRowsVisibility(View.GONE);
                    noAnswerState = "no";
                    for (int i = 0; i < noAnswerViewIds.length; i++) {
                        noAnswerViews[i].setVisibility(View.GONE);
                    }
                } else {
                    for (int i = 0; i < noAnswerViewIds.length; i++) {
                        noAnswerViews[i].setVisibility(View.VISIBLE);
                    }
                    setNoAnswerRowsVisibility(View.VISIBLE);
                    noAnswerState = "yes";
                }
            }

        });
        // When busy works the same way as no answer, for its own rows.
        whenBusyCheckBox.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {//when busy
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!isChecked) {
                    setWhenBusyRowsVisibility(View.GONE);
                    for (int i = 0; i < whenBusyViewIds.length; i++) {
                        whenBusyViews[i].setVisibility(View.GONE);
                    }
                    whenBusyState = "no";
                } else {
                    for (int i = 0; i < whenBusyViewIds.length; i++) {
                        whenBusyViews[i].setVisibility(View.VISIBLE);
                    }
                    setWhenBusyRowsVisibility(View.VISIBLE);
                    whenBusyState = "yes";
                }
            }

        });
        // All twelve rows share the single onClick above, which dispatches on the view id.
        alwaysVoicemailRow.setOnClickListener(this);
        alwaysExtensionRow.setOnClickListener(this);
        alwaysUserMobileRow.setOnClickListener(this);
        alwaysCustomNumberRow.setOnClickListener(this);

        noAnswerVoicemailRow.setOnClickListener(this);
        noAnswerExtensionRow.setOnClickListener(this);
        noAnswerUserMobileRow.setOnClickListener(this);
        noAnswerCustomNumberRow.setOnClickListener(this);

        whenBusyVoicemailRow.setOnClickListener(this);
        whenBusyExtensionRow.setOnClickListener(this);
        whenBusyUserMobileRow.setOnClickListener(this);
        whenBusyCustomNumberRow.setOnClickListener(this);
    }

    /**
     * bind call forwarding data
     */
    @SuppressLint("SetTextI18n")
    private void bindSettings() {
        //always
        alwaysUserMobileText.setText(alwaysTransferPrefix + mobile);
        // The custom text shows the prefix and the stored number together; uploadSettings sends
        // the number field and the prefix separately, not this text. The user-mobile text on the
        // line above uses the mobile from settings, not extensionMobile.
        alwaysCustomNumberText.setText(alwaysTransferPrefix + alwaysTransferNum);
        alwaysExtensionText.setText(alwaysTransferExt);
        // A radio is selected only when the rule's checkbox was checked by applyInitialState. The
        // stored transfer-to value is matched against the four modes ignoring case, and an unknown
        // value selects nothing.
        if (alwaysCheckBox.isChecked()) {
            if (alwaysTransferTo.equalsIgnoreCase("voicemail")) {
                selectAlwaysOption(true, false, false, false);
            } else if (alwaysTransferTo.equalsIgnoreCase("extension")) {
                selectAlwaysOption(false, true, false, false);
            } else if (alwaysTransferTo.equalsIgnoreCase("usersmobile")) {
                selectAlwaysOption(false, false, true, false);
            } else if (alwaysTransferTo.equalsIgnoreCase("customnumber")) {
                selectAlwaysOption(false, false, false, true);
            }
        }

        //no answer
        noAnswerUserMobileText.setText(noAnswerTransferPrefix + mobile);
        // Same as the "always" binding, for the no-answer rule.
        noAnswerCustomNumberText.setText(noAnswerTransferPrefix + noAnswerTransferNum);
        noAnswerExtensionText.setText(noAnswerTransferExt);
        if (noAnswerCheckBox.isChecked()) {
            if (noAnswerTransferTo.equalsIgnoreCase("voicemail")) {
                selectNoAnswerOption(true, false, false, false);
            } else if (noAnswerTransferTo.equalsIgnoreCase("extension")) {
                selectNoAnswerOption(false, true, false, false);
            } else if (noAnswerTransferTo.equalsIgnoreCase("usersmobile")) {
                selectNoAnswerOption(false, false, true, false);
            }else if (noAnswerTransferTo.equalsIgnoreCase("customnumber")) {
                selectNoAnswerOption(false, false, false, true);
            }
        }

        //when busy
        whenBusyUserMobileText.setText(whenBusyTransferPrefix + mobile);
        // Same as the "always" binding, for the when-busy rule, using the busy* fields.
        whenBusyCustomNumberText.setText(whenBusyTransferPrefix + busyTransferNum);
        whenBusyExtensionText.setText(busyTransferExt);
        if (whenBusyCheckBox.isChecked()) {
            if (busyTransferTo.equalsIgnoreCase("voicemail")) {
                selectWhenBusyOption(true, false, false, false);
            } else if (busyTransferTo.equalsIgnoreCase("extension")) {
                selectWhenBusyOption(false, true, false, false);
            } else if (busyTransferTo.equalsIgnoreCase("usersmobile")) {
                selectWhenBusyOption(false, false, true, false);
            }else if (busyTransferTo.equalsIgnoreCase("customnumber")) {
                selectWhenBusyOption(false, false, false, true);
            }
        }
    }

    /**
     * save settings
     */
    private int saveSettings() {
        // Runs on the background thread started by the toolbar icon. The checkNotEmpty calls
        // return nothing and stop nothing, so every value reaches uploadSettings whether or not it
        // is empty.
        checkNotEmpty(mobile);

        // The extension's own mobile, when present, replaces the one from settings before upload.
        if (extensionModel != null && !TextUtils.isEmpty(extensionModel.getMobile( )))
            mobile = extensionModel.getMobile( );

        checkNotEmpty(alwaysState);
        checkNotEmpty(alwaysMode);
        checkNotEmpty(alwaysExtensionText.getText().toString().trim( ));
        checkNotEmpty(alwaysCustomNumberText.getText().toString().trim( ));

        checkNotEmpty(whenBusyState);
        checkNotEmpty(whenBusyMode);
        checkNotEmpty(whenBusyExtensionText.getText().toString().trim( ));
        checkNotEmpty(whenBusyCustomNumberText.getText().toString().trim( ));

        checkNotEmpty(noAnswerState);
        checkNotEmpty(noAnswerMode);
        checkNotEmpty(noAnswerExtensionText.getText().toString().trim( ));
        checkNotEmpty(noAnswerCustomNumberText.getText().toString().trim( ));
        // Its return value becomes the AsyncTask result, where 0 shows the success toast.
        return uploadSettings();
    }

    /**
     * Sets the three checkboxes, state strings and visibility from the stored "yes" values.
     * Nothing here runs unless both alwaysForward and noAnswerForward are non-empty; in that case
     * the layout's defaults stay and the state strings stay null.
     */
    private void applyInitialState() {
        if (!TextUtils.isEmpty(alwaysForward) && !TextUtils.isEmpty(noAnswerForward)) {
            // "Always" on hides the other rules completely, including their headers, separators
            // and extra views.
            if (alwaysForward.equalsIgnoreCase("yes")) {
                alwaysCheckBox.setChecked(true);
                setAlwaysRowsVisibility(View.VISIBLE);
                noAnswerRow.setVisibility(View.GONE);
                whenBusyRow.setVisibility(View.GONE);
                setNoAnswerRowsVisibility(View.GONE);
                setWhenBusyRowsVisibility(View.GONE);
                alwaysState = "yes";
                for (int i = 0; i < alwaysViewIds.length; i++) {
                    alwaysViews[i].setVisibility(View.VISIBLE);

                }
                noAnswerSeparator.setVisibility(View.GONE);
                whenBusySeparator.setVisibility(View.GONE);
                for (int i = 0; i < noAnswerViewIds.length; i++) {
                    noAnswerViews[i].setVisibility(View.GONE);
                }
                for (int i = 0; i < whenBusyViewIds.length; i++) {
                    whenBusyViews[i].setVisibility(View.GONE);
                }
            } else {
                noAnswerSeparator.setVisibility(View.VISIBLE);
                whenBusySeparator.setVisibility(View.VISIBLE);
                alwaysCheckBox.setChecked(false);
                setAlwaysRowsVisibility(View.GONE);
                noAnswerRow.setVisibility(View.VISIBLE);
                whenBusyRow.setVisibility(View.VISIBLE);
                alwaysState = "no";
                for (int i = 0; i < alwaysViewIds.length; i++) {
                    alwaysViews[i].setVisibility(View.GONE);
                }
                setAlwaysRowsVisibility(View.GONE);
            }
            // The no-answer rows appear only when "always" is off, but the checkbox and state
            // still record the stored choice, so the rule comes back when "always" is unchecked.
            if (noAnswerForward.equalsIgnoreCase("yes")) {
                if (!alwaysCheckBox.isChecked()) {
                    setNoAnswerRowsVisibility(View.VISIBLE);
                }
                noAnswerCheckBox.setChecked(true);
                noAnswerState = "yes";

            } else {
                for (int i = 0; i < noAnswerViewIds.length; i++) {
                    noAnswerViews[i].setVisibility(View.GONE);
                }
                noAnswerCheckBox.setChecked(false);
                setNoAnswerRowsVisibility(View.GONE);
                noAnswerState = "no";

            }
            // The busy flag is compared without its own emptiness check; only alwaysForward and
            // noAnswerForward were tested above.
            if (busyForward.equalsIgnoreCase("yes")) {
                if (!alwaysCheckBox.isChecked()) {
                    setWhenBusyRowsVisibility(View.VISIBLE);
                } else {
                    setWhenBusyRowsVisibility(View.GONE);
                }
                whenBusyCheckBox.setChecked(true);
                whenBusyState = "yes";
            } else {
                for (int i = 0; i < whenBusyViewIds.length; i++) {
                    whenBusyViews[i].setVisibility(View.GONE);
                }
                whenBusyCheckBox.setChecked(false);
                setWhenBusyRowsVisibility(View.GONE);
                whenBusyState = "no";
            }
        }
    }

    /**
     * upload forward settings
     */
    private int uploadSettings() {
        // Sends all sixteen values in a fixed argument order. The extension numbers are taken from
        // the row texts, while the custom numbers and prefixes come from the fields. An error code
        // of 0 means success.
        int errerno = AppSdk2.setFollowmeBlock(mobile, alwaysState, alwaysMode, alwaysExtensionText.getText().toString(), alwaysTransferNum, whenBusyState, whenBusyMode,
                whenBusyExtensionText.getText().toString( ), busyTransferNum, noAnswerState, noAnswerMode, noAnswerExtensionText.getText().toString(), noAnswerTransferNum,
                alwaysTransferPrefix, whenBusyTransferPrefix, noAnswerTransferPrefix);
        // Only a successful call updates the cached settings, so the next getIntentData reads the
        // values just sent.
        if (errerno == 0) {
            // update data
            SettingConfManager.getInstance().updateForwardSettings(mobile, alwaysState, alwaysMode, alwaysExtensionText.getText().toString(),
                    alwaysTransferNum, whenBusyState, whenBusyMode, whenBusyExtensionText.getText().toString( ), busyTransferNum, noAnswerState, noAnswerMode,
                    noAnswerExtensionText.getText().toString( ), noAnswerTransferNum, alwaysTransferPrefix, whenBusyTransferPrefix, noAnswerTransferPrefix);
        }
        return errerno;
    }

    /**
     * settiong always forward rows visibility
     *
     * @param visibility
     */
    private void setAlwaysRowsVisibility(int visibility) {
        // Applies one visibility to the four "always" target rows; the extra views are handled
        // separately by callers.
        alwaysVoicemailRow.setVisibility(visibility);
        alwaysExtensionRow.setVisibility(visibility);
        alwaysUserMobileRow.setVisibility(visibility);
        alwaysCustomNumberRow.setVisibility(visibility);
    }

    /**
     * setting no answer forward rows visibility
     *
     * @param visibility
     */
    private void setNoAnswerRowsVisibility(int visibility) {
        // Applies one visibility to the four no-answer target rows.
        noAnswerVoicemailRow.setVisibility(visibility);
        noAnswerExtensionRow.setVisibility(visibility);
        noAnswerUserMobileRow.setVisibility(visibility);
        noAnswerCustomNumberRow.setVisibility(visibility);
    }

    /**
     * setting when busy forward rows visibility
     *
     * @param visibility
     */
    private void setWhenBusyRowsVisibility(int visibility) {
        // Applies one visibility to the four when-busy target rows.
        whenBusyCustomNumberRow.setVisibility(visibility);
        whenBusyExtensionRow.setVisibility(visibility);
        whenBusyUserMobileRow.setVisibility(visibility);
        whenBusyVoicemailRow.setVisibility(visibility);
    }

    // the result of the check is not used
    private void checkNotEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
    }

    /**
     * always
     */
    private void selectAlwaysOption(boolean voicemail, boolean extension, boolean userMobile, boolean customNumber) {
        // Writes all four radios of the rule so the previous choice is cleared; callers pass
        // exactly one true.
        alwaysVoicemailRadio.setChecked(voicemail);
        alwaysExtensionRadio.setChecked(extension);
        alwaysUserMobileRadio.setChecked(userMobile);
        alwaysCustomNumberRadio.setChecked(customNumber);
    }

    /**
     * no answer
     */
    private void selectNoAnswerOption(boolean voicemail, boolean extension, boolean userMobile, boolean customNumber) {
        // Same as selectAlwaysOption, for the no-answer radios.
        noAnswerVoicemailRadio.setChecked(voicemail);
        noAnswerExtensionRadio.setChecked(extension);
        noAnswerUserMobileRadio.setChecked(userMobile);
        noAnswerCustomNumberRadio.setChecked(customNumber);
    }

    /**
     * when BUSY
     */
    private void selectWhenBusyOption(boolean voicemail, boolean extension, boolean userMobile, boolean customNumber) {
        // Same as selectAlwaysOption, for the when-busy radios.
        whenBusyVoicemailRadio.setChecked(voicemail);
        whenBusyExtensionRadio.setChecked(extension);
        whenBusyUserMobileRadio.setChecked(userMobile);
        whenBusyCustomNumberRadio.setChecked(customNumber);
    }

    /**
     * Keeps only extensions whose number RegexValidator.isDigits accepts, parses them as int and
     * sorts ascending. For example, "1002", "abc", "1001" give [1001, 1002]. Parsing drops leading
     * zeros, so "0101" becomes 101. Integer.parseInt throws NumberFormatException for digit
     * strings beyond the int range. Duplicates are kept.
     */
    private ArrayList<Integer> getSortedExtensionNumbers(ArrayList<ExtensionModel> extensionModels) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (ExtensionModel extension : extensionModels) {
            if (RegexValidator.isDigits(extension.getExtension())) {
                list.add(Integer.parseInt(extension.getExtension()));
            }
        }
        // The comparator gives the same order as natural Integer ordering, smallest number first.
        Collections.sort(list, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                if (lhs.equals(rhs)) {
                    return 0;
                }
                return lhs.compareTo(rhs);
            }
        });
        return list;
    }
}
