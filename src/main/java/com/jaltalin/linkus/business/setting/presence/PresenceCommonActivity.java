/*
 * Edits the call forwarding and ringing priority of one presence state and sends them to the
 * native SDK. findView calls getIntentData first, which reads the PresenceModel, copies its fields
 * into per-scenario fields and starts a background load of ring groups, queues and IVRs. It then
 * binds views, fills them in refreshViews and attaches listeners in setListener. The always (0),
 * no answer (1) and busy (2) scenarios share setSelections, clearSelections and
 * checkTransferOption by that index. The toolbar button runs savePresence in the background, which
 * copies the fields back into the model and calls AppSdk.setPresenceBlock.
 */
package com.jaltalin.linkus.business.setting.presence;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.setting.CallForwardDialog;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.PresenceManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.widget.actionsheet.ActionSheetDialog;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.PresenceModel;
import com.jaltalin.linkus.model.PresenceOtherData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

/**
 * A single OnClickListener for the whole screen: every option row and ringing container registers
 * this activity, and onClick tells them apart by view id.
 */
public class PresenceCommonActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Route prefix per scenario. It is shown in front of the mobile and custom number texts and
     * saved as the model's transfer prefix. These are static, so every instance of the activity
     * shares them; loadPresenceFields overwrites them from the model each time the screen opens.
     */
    private static String alwaysTransferPrefix;
    private static String noAnswerTransferPrefix;
    private static String busyTransferPrefix;

    /**
     * Holds the destination kind per scenario. onClick and the dialog confirm callbacks set it,
     * checkTransferOption reads it to check the matching radio, and savePresence writes it back.
     * The "voicemail" default lasts only until loadPresenceFields copies the model's value in.
     */
    private static String alwaysTransferTo = "voicemail"; // 始终转移位置标记 voicemail extension ringgroup queue ivr usersmobile customnumber hangup
    private static String busyTransferTo = "voicemail";
    private static String noAnswerTransferTo = "voicemail";

    /**
     * Free-text status message. setListener limits it to 255 characters, and savePresence copies
     * its text into the model's stateinfo.
     */
    private EditText statusEditText;

    /**
     * Wraps the whole forwarding area. refreshViews hides it when presenceid is "2".
     */
    private LinearLayout commonLayout;
    private CheckBox alwaysCheckBox;
    private LinearLayout alwaysLayout;
    private LinearLayout alwaysVoiceMailLayout;
    private RadioButton alwaysVoiceMailRadio;
    private LinearLayout alwaysExtensionLayout;
    private TextView alwaysExtensionText;
    private RadioButton alwaysExtensionRadio;
    private LinearLayout alwaysRingGroupLayout;
    private TextView alwaysRingGroupText;
    private RadioButton alwaysRingGroupRadio;
    private LinearLayout alwaysQueueLayout;
    private TextView alwaysQueueText;
    private RadioButton alwaysQueueRadio;
    private LinearLayout alwaysIvrLayout;
    private TextView alwaysIvrText;
    private RadioButton alwaysIvrRadio;
    private LinearLayout alwaysUserMobileLayout;
    private TextView alwaysUserMobileText;
    private RadioButton alwaysUserMobileRadio;
    private LinearLayout alwaysCustomNumberLayout;
    private TextView alwaysCustomNumberText;
    private RadioButton alwaysCustomNumberRadio;
    private LinearLayout alwaysHangupLayout;
    private RadioButton alwaysHangupRadio;

    /**
     * Target of each destination kind for the always scenario. All five are kept even when another
     * kind is selected, and savePresence sends all of them alongside alwaysTransferTo.
     */
    private String alwaysTransferExt;
    private String alwaysTransferRingGroup;
    private String alwaysTransferQueue;
    private String alwaysTransferIvr;
    private String alwaysTransferNumber;

    /**
     * noAnswerView is the whole no-answer section and is hidden while always-forward is on.
     * noAnswerLayout holds only the option rows, which the no-answer checkbox shows or hides.
     */
    private CheckBox noAnswerCheckBox;
    private View noAnswerView;
    private LinearLayout noAnswerLayout;
    private LinearLayout noAnswerVoiceMailLayout;
    private RadioButton noAnswerVoiceMailRadio;
    private LinearLayout noAnswerExtensionLayout;
    private TextView noAnswerExtensionText;
    private RadioButton noAnswerExtensionRadio;
    private LinearLayout noAnswerRingGroupLayout;
    private TextView noAnswerRingGroupText;
    private RadioButton noAnswerRingGroupRadio;
    private LinearLayout noAnswerQueueLayout;
    private TextView noAnswerQueueText;
    private RadioButton noAnswerQueueRadio;
    private LinearLayout noAnswerIvrLayout;
    private TextView noAnswerIvrText;
    private RadioButton noAnswerIvrRadio;
    private LinearLayout noAnswerUserMobileLayout;
    private TextView noAnswerUserMobileText;
    private RadioButton noAnswerUserMobileRadio;
    private LinearLayout noAnswerCustomNumberLayout;
    private TextView noAnswerCustomNumberText;
    private RadioButton noAnswerCustomNumberRadio;
    private LinearLayout noAnswerHangupLayout;
    private RadioButton noAnswerHangupRadio;

    private String noAnswerTransferExt;
    private String noAnswerTransferRingGroup;
    private String noAnswerTransferQueue;
    private String noAnswerTransferIvr;
    private String noAnswerTransferNumber;

    /**
     * Busy scenario widgets. They mirror the no-answer set: busyView is the whole section and
     * busyLayout holds the option rows.
     */
    private CheckBox busyCheckBox;
    private View busyView;
    private LinearLayout busyLayout;
    private LinearLayout busyVoiceMailLayout;
    private RadioButton busyVoiceMailRadio;
    private LinearLayout busyExtensionLayout;
    private TextView busyExtensionText;
    private RadioButton busyExtensionRadio;
    private LinearLayout busyRingGroupLayout;
    private TextView busyRingGroupText;
    private RadioButton busyRingGroupRadio;
    private LinearLayout busyQueueLayout;
    private TextView busyQueueText;
    private RadioButton busyQueueRadio;
    private LinearLayout busyIvrLayout;
    private TextView busyIvrText;
    private RadioButton busyIvrRadio;
    private LinearLayout busyUserMobileLayout;
    private TextView busyUserMobileText;
    private RadioButton busyUserMobileRadio;
    private LinearLayout busyCustomNumberLayout;
    private TextView busyCustomNumberText;
    private RadioButton busyCustomNumberRadio;
    private LinearLayout busyHangupLayout;
    private RadioButton busyHangupRadio;

    private String busyTransferExt;
    private String busyTransferRingGroup;
    private String busyTransferQueue;
    private String busyTransferIvr;
    private String busyTransferNumber;

    /**
     * Ringing priority area with two rows of toggles. The primary row maps to ringingpriority1 and
     * the secondary row (ids ending in an underscore) to ringingpriority2. The same device cannot
     * be active in both rows, because picking it in one row disables it in the other.
     */
    private LinearLayout ringStrategyLayout;
    private TextView primaryPcClientText;
    private RadioButton primaryPcClientRadio;
    private TextView primaryMobileText;
    private RadioButton primaryMobileRadio;
    private TextView primaryExtensionText;
    private RadioButton primaryExtensionRadio;
    private TextView secondaryPcClientText;
    private RadioButton secondaryPcClientRadio;
    private TextView secondaryMobileText;
    private RadioButton secondaryMobileRadio;
    private TextView secondaryExtensionText;
    private RadioButton secondaryExtensionRadio;

    /**
     * Filled by loadPresenceOtherData on a background thread. Until that finishes the lists are
     * empty, so a picker opened too early has no items and is never shown.
     */
    private ArrayList<PresenceOtherData> ringGroupList = new ArrayList<>();
    private ArrayList<PresenceOtherData> queueList = new ArrayList<>();
    private ArrayList<PresenceOtherData> ivrList = new ArrayList<>();

    /**
     * One dialog per scenario and option. The user mobile dialogs receive the current extension;
     * the custom number dialogs receive null. onWindowFocusChanged reads route and number back
     * from whichever one was last confirmed.
     */
    private CallForwardDialog noAnswerUserMobileHelper;
    private CallForwardDialog noAnswerCustomNumberHelper;
    private CallForwardDialog alwaysUserMobileHelper;
    private CallForwardDialog alwaysCustomNumberHelper;
    private CallForwardDialog busyUserMobileHelper;
    private CallForwardDialog busyCustomNumberHelper;

    /**
     * Each flag marks a dialog whose confirm button was pressed. A confirm callback sets its own
     * flag and clears some of the others, and onWindowFocusChanged copies route and number only
     * from helpers whose flag is true.
     */
    private boolean alwaysUserMobileSelected = false;
    private boolean alwaysCustomNumberSelected = false;
    private boolean noAnswerUserMobileSelected = false;
    private boolean noAnswerCustomNumberSelected = false;
    private boolean busyUserMobileSelected = false;
    private boolean busyCustomNumberSelected = false;

    /**
     * The model being edited. The forward checkboxes and saveRingingPriority write into it
     * directly, and savePresence copies all remaining fields into it before sending.
     */
    private PresenceModel presenceModel;

    /**
     * Mobile number shown after the route prefix in the user mobile rows. It starts from the
     * cached own extension and is replaced when onActivityResult delivers an ExtensionModel.
     */
    private String currentMobile;
    private ExtensionModel currentExtension;

    /**
     * Read once in loadPresenceFields and used only by refreshViews to set the initial checkbox
     * state. Later checkbox changes are written to presenceModel, not here.
     */
    private String alwaysForwardState; // 始终转移状态是否选中状态 "yes"选中 "no"非选中
    private String noAnswerForwardState;
    private String busyForwardState;

    /**
     * Clickable rows around each ringing option. A click toggles the radio inside, and
     * setOptionEnabled disables a row when its device is already chosen in the other row.
     */
    private RelativeLayout primaryPcClientContainer;
    private RelativeLayout primaryMobileContainer;
    private RelativeLayout primaryExtensionContainer;
    private RelativeLayout secondaryPcClientContainer;
    private RelativeLayout secondaryMobileContainer;
    private RelativeLayout secondaryExtensionContainer;

    /**
     * Passes the layout and a default title. setTitleForPresence later replaces the title
     * according to presenceid.
     */
    public PresenceCommonActivity() {
        super(R.layout.activity_presence_common, R.string.presence_available);
    }

    /**
     * The order here is needed. presenceModel must be set before the title and fields are read,
     * and currentExtension must be loaded before findView builds the dialogs. The background task
     * runs after the fields are copied.
     */
    private void getIntentData() {
        // Taken from the "data" extra; later steps dereference it without a null check.
        presenceModel = (PresenceModel) getIntent().getSerializableExtra("data");
        Logger.debug("presenceModel ==" + presenceModel);
        setTitleForPresence();
        loadCurrentExtension();
        loadPresenceFields();

        // The block lists load in parallel with view setup. onClick reads them whenever the user
        // opens a picker, so an early tap can find them still empty.
        new AsyncTaskCompat<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                loadPresenceOtherData();
                return null;
            }
        }.executeParallel();
    }

    /**
     * Entry point for view setup. getIntentData comes first because the dialogs need
     * currentExtension and refreshViews needs the copied fields.
     */
    @Override
    public void findView() {
        getIntentData();
        // The user mobile dialogs get the own extension; the custom number dialogs get none.
        noAnswerUserMobileHelper = new CallForwardDialog(activity, currentExtension);
        noAnswerCustomNumberHelper = new CallForwardDialog(activity, null);
        busyUserMobileHelper = new CallForwardDialog(activity, currentExtension);
        busyCustomNumberHelper = new CallForwardDialog(activity, null);
        alwaysUserMobileHelper = new CallForwardDialog(activity, currentExtension);
        alwaysCustomNumberHelper = new CallForwardDialog(activity, null);
        statusEditText = (EditText) findViewById(R.id.et_message_status);

        commonLayout = (LinearLayout) findViewById(R.id.ll_common);

        alwaysCheckBox = (CheckBox) findViewById(R.id.cb_always);
        alwaysLayout = (LinearLayout) findViewById(R.id.ll_always);
        alwaysVoiceMailLayout = (LinearLayout) findViewById(R.id.ll_always_voice_mail);
        alwaysVoiceMailRadio = (RadioButton) findViewById(R.id.rb_always_voice_mail);
        alwaysExtensionLayout = (LinearLayout) findViewById(R.id.ll_always_extension);
        alwaysExtensionText = (TextView) findViewById(R.id.tv_always_extension);
        alwaysExtensionRadio = (RadioButton) findViewById(R.id.rb_always_extension);
        alwaysRingGroupLayout = (LinearLayout) findViewById(R.id.ll_always_ring_group);
        alwaysRingGroupText = (TextView) findViewById(R.id.tv_always_ring_group);
        alwaysRingGroupRadio = (RadioButton) findViewById(R.id.rb_always_ring_group);
        alwaysQueueLayout = (LinearLayout) findViewById(R.id.ll_always_queue);
        alwaysQueueText = (TextView) findViewById(R.id.tv_always_queue);
        alwaysQueueRadio = (RadioButton) findViewById(R.id.rb_always_queue);
        alwaysIvrLayout = (LinearLayout) findViewById(R.id.ll_always_ivr);
        alwaysIvrText = (TextView) findViewById(R.id.tv_always_ivr);
        alwaysIvrRadio = (RadioButton) findViewById(R.id.rb_always_ivr);
        alwaysUserMobileLayout = (LinearLayout) findViewById(R.id.ll_always_user_mobile);
        alwaysUserMobileText = (TextView) findViewById(R.id.tv_always_user_mobile);
        alwaysUserMobileRadio = (RadioButton) findViewById(R.id.rb_always_user_mobile);
        alwaysCustomNumberLayout = (LinearLayout) findViewById(R.id.ll_always_custom_number);
        alwaysCustomNumberText = (TextView) findViewById(R.id.tv_always_custom_number);
        alwaysCustomNumberRadio = (RadioButton) findViewById(R.id.rb_always_custom_number);
        alwaysHangupLayout = (LinearLayout) findViewById(R.id.ll_always_hangup);
        alwaysHangupRadio = (RadioButton) findViewById(R.id.rb_always_hangup);

        noAnswerCheckBox = (CheckBox) findViewById(R.id.cb_no_answer);
        noAnswerView = findViewById(R.id.no_answer);
        noAnswerLayout = (LinearLayout) findViewById(R.id.ll_no_answer);
        noAnswerVoiceMailLayout = (LinearLayout) findViewById(R.id.ll_no_answer_voice_mail);
        noAnswerVoiceMailRadio = (RadioButton) findViewById(R.id.rb_no_answer_voice_mail);
        noAnswerExtensionLayout = (LinearLayout) findViewById(R.id.ll_no_answer_extension);
        noAnswerExtensionText = (TextView) findViewById(R.id.tv_no_answer_extension);
        noAnswerExtensionRadio = (RadioButton) findViewById(R.id.rb_no_answer_extension);
        noAnswerRingGroupLayout = (LinearLayout) findViewById(R.id.ll_no_answer_ring_group);
        noAnswerRingGroupText = (TextView) findViewById(R.id.tv_no_answer_ring_group);
        noAnswerRingGroupRadio = (RadioButton) findViewById(R.id.rb_no_answer_ring_group);
        noAnswerQueueLayout = (LinearLayout) findViewById(R.id.ll_no_answer_queue);
        noAnswerQueueText = (TextView) findViewById(R.id.tv_no_answer_queue);
        noAnswerQueueRadio = (RadioButton) findViewById(R.id.rb_no_answer_queue);
        noAnswerIvrLayout = (LinearLayout) findViewById(R.id.ll_no_answer_ivr);
        noAnswerIvrText = (TextView) findViewById(R.id.tv_no_answer_ivr);
        noAnswerIvrRadio = (RadioButton) findViewById(R.id.rb_no_answer_ivr);
        noAnswerUserMobileLayout = (LinearLayout) findViewById(R.id.ll_no_answer_user_mobile);
        noAnswerUserMobileText = (TextView) findViewById(R.id.tv_no_answer_user_mobile);
        noAnswerUserMobileRadio = (RadioButton) findViewById(R.id.rb_no_answer_user_mobile);
        noAnswerCustomNumberLayout = (LinearLayout) findViewById(R.id.ll_no_answer_custom_number);
        noAnswerCustomNumberText = (TextView) findViewById(R.id.tv_no_answer_custom_number);
        noAnswerCustomNumberRadio = (RadioButton) findViewById(R.id.rb_no_answer_custom_number);
        noAnswerHangupLayout = (LinearLayout) findViewById(R.id.ll_no_answer_hangup);
        noAnswerHangupRadio = (RadioButton) findViewById(R.id.rb_no_answer_hangup);

        busyCheckBox = (CheckBox) findViewById(R.id.cb_when_busy);
        busyView = findViewById(R.id.when_busy);
        busyLayout = (LinearLayout) findViewById(R.id.ll_when_busy);
        busyVoiceMailLayout = (LinearLayout) findViewById(R.id.ll_when_busy_voice_mail);
        busyVoiceMailRadio = (RadioButton) findViewById(R.id.rb_when_busy_voice_mail);
        busyExtensionLayout = (LinearLayout) findViewById(R.id.ll_when_busy_extension);
        busyExtensionText = (TextView) findViewById(R.id.tv_when_busy_extension);
        busyExtensionRadio = (RadioButton) findViewById(R.id.rb_when_busy_extension);
        busyRingGroupLayout = (LinearLayout) findViewById(R.id.ll_when_busy_ring_group);
        busyRingGroupText = (TextView) findViewById(R.id.tv_when_busy_ring_group);
        busyRingGroupRadio = (RadioButton) findViewById(R.id.rb_when_busy_ring_group);
        busyQueueLayout = (LinearLayout) findViewById(R.id.ll_when_busy_queue);
        busyQueueText = (TextView) findViewById(R.id.tv_when_busy_queue);
        busyQueueRadio = (RadioButton) findViewById(R.id.rb_when_busy_queue);
        busyIvrLayout = (LinearLayout) findViewById(R.id.ll_when_busy_ivr);
        busyIvrText = (TextView) findViewById(R.id.tv_when_busy_ivr);
        busyIvrRadio = (RadioButton) findViewById(R.id.rb_when_busy_ivr);
        busyUserMobileLayout = (LinearLayout) findViewById(R.id.ll_when_busy_user_mobile);
        busyUserMobileText = (TextView) findViewById(R.id.tv_when_busy_user_mobile);
        busyUserMobileRadio = (RadioButton) findViewById(R.id.rb_when_busy_user_mobile);
        busyCustomNumberLayout = (LinearLayout) findViewById(R.id.ll_when_busy_custom_number);
        busyCustomNumberText = (TextView) findViewById(R.id.tv_when_busy_custom_number);
        busyCustomNumberRadio = (RadioButton) findViewById(R.id.rb_when_busy_custom_number);
        busyHangupLayout = (LinearLayout) findViewById(R.id.ll_when_busy_hangup);
        busyHangupRadio = (RadioButton) findViewById(R.id.rb_when_busy_hangup);

        ringStrategyLayout = (LinearLayout) findViewById(R.id.ll_ring_strategy);
        primaryPcClientContainer = (RelativeLayout) findViewById(R.id.pc_client_container);
        primaryPcClientText = (TextView) findViewById(R.id.tv_pc_client);
        // The client labels are formatted with the app name, here for the primary PC and mobile
        // rows and again below for the secondary row.
        primaryPcClientText.setText(getString(R.string.presence_pc_client, getString(R.string.app_name)));
        primaryPcClientRadio = (RadioButton) findViewById(R.id.rb_pc_client);
        primaryMobileContainer = (RelativeLayout) findViewById(R.id.mobile_container);
        primaryMobileText = (TextView) findViewById(R.id.tv_mobile_client);
        primaryMobileText.setText(getString(R.string.presence_mobile_client, getString(R.string.app_name)));
        primaryMobileRadio = (RadioButton) findViewById(R.id.rb_mobile_client);
        primaryExtensionContainer = (RelativeLayout) findViewById(R.id.extension_container);
        primaryExtensionText = (TextView) findViewById(R.id.tv_extension);
        primaryExtensionRadio = (RadioButton) findViewById(R.id.rb_extension);
        // Ids ending in an underscore belong to the secondary ringing row.
        secondaryPcClientContainer = (RelativeLayout) findViewById(R.id.pc_client_container_);
        secondaryPcClientText = (TextView) findViewById(R.id.tv_pc_client_);
        secondaryPcClientText.setText(getString(R.string.presence_pc_client, getString(R.string.app_name)));
        secondaryPcClientRadio = (RadioButton) findViewById(R.id.rb_pc_client_);
        secondaryMobileContainer = (RelativeLayout) findViewById(R.id.mobile_container_);
        secondaryMobileText = (TextView) findViewById(R.id.tv_mobile_client_);
        secondaryMobileText.setText(getString(R.string.presence_mobile_client, getString(R.string.app_name)));
        secondaryMobileRadio = (RadioButton) findViewById(R.id.rb_mobile_client_);
        secondaryExtensionContainer = (RelativeLayout) findViewById(R.id.extension_container_);
        secondaryExtensionText = (TextView) findViewById(R.id.tv_extension_);
        secondaryExtensionRadio = (RadioButton) findViewById(R.id.rb_extension_);

        // refreshViews runs before setListener, so its setChecked calls on the forward checkboxes
        // fire no listener. They therefore neither write "yes" or "no" back into presenceModel nor
        // toggle layouts a second time.
        refreshViews();
        setListener();
    }

    /**
     * Handles any OK result carrying data, whatever the requestCode. It takes the mobile from the
     * returned ExtensionModel and pushes it into the three user mobile dialogs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && null != data) {
            ExtensionModel extensionModel = (ExtensionModel) data.getSerializableExtra("data");
            if (extensionModel != null) {
                // A result without an ExtensionModel keeps the old currentMobile, but the texts
                // below are still refreshed.
                currentMobile = extensionModel.getMobile();
            }
            // Rewrites the three user mobile texts as route prefix plus the new mobile.
            refreshMobileTexts();
            if (alwaysUserMobileHelper != null) {
                alwaysUserMobileHelper.setNumber(currentMobile);
            }
            if (noAnswerUserMobileHelper != null) {
                noAnswerUserMobileHelper.setNumber(currentMobile);
            }
            if (busyUserMobileHelper != null) {
                busyUserMobileHelper.setNumber(currentMobile);
            }
        }
    }

    /**
     * Each option branch clears the scenario's eight radios, checks one, and sets that scenario's
     * destination kind. For picker and dialog options this happens only inside the item or confirm
     * callback, so cancelling leaves the previous selection untouched.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Voicemail needs no target, so the radio and kind change at once.
        if (vId == R.id.ll_always_voice_mail) {//始终->语音留言
            clearSelections(0);
            setSelections(0, true, false, false, false, false, false, false, false);
            alwaysTransferTo = "voicemail";
        } else if (vId == R.id.ll_always_extension) {//始终->分机
            // Works on a copy of the manager's list. Extensions that are not all digits are
            // dropped by sortedExtensionNumbers, so even a non-empty list can yield no items,
            // which the getItemCount check below handles.
            ArrayList<ExtensionModel> extensionList = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
            if (extensionList.size() > 0) {
                ArrayList<Integer> numbers = sortedExtensionNumbers(extensionList);

                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                dialog.build();
                // The sheet can be dismissed by the back key or an outside touch, and dismissing
                // it changes nothing.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // position is copied into a final local so each item's callback picks the number
                // at its own index. Each label reads "number--display name", for example "101--"
                // followed by the caller display name for "101".
                for (int i = 0; i < numbers.size(); i++) {
                    final int position = i;
                    dialog.addItem(numbers.get(i) + "--" + AppHelper.getCallerDisplayName("" + numbers.get(i)), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            clearSelections(0);
                            // The chosen number is stored as text, so 101 becomes "101".
                            // savePresence sends it as the extension target.
                            alwaysTransferExt = "" + numbers.get(position);
                            alwaysExtensionText.setText(alwaysTransferExt);
                            setSelections(0, false, true, false, false, false, false, false, false);
                            alwaysTransferTo = "extension";
                        }
                    }, null);
                }
                // Shows the sheet only when at least one item was added.
                if (dialog.getItemCount() > 0) {
                    dialog.show();
                }
            }
        } else if (vId == R.id.ll_always_ring_group) {//始终->响铃组
            // Lists ring groups loaded in the background. Each item's callback captures its own
            // PresenceOtherData and stores its number as the ring group target.
            if (ringGroupList != null) {

                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                dialog.build();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < ringGroupList.size(); i++) {
                    final PresenceOtherData item = ringGroupList.get(i);

                    dialog.addItem(item.getNumber() + "--" + item.getName(), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            clearSelections(0);
                            alwaysRingGroupText.setText("" + item.getNumber());
                            setSelections(0, false, false, true, false, false, false, false, false);
                            alwaysTransferTo = "ringgroup";
                            // Only the ring group target changes. Any extension, queue or IVR
                            // target chosen earlier stays in its field and is still sent.
                            alwaysTransferRingGroup = item.getNumber();
                        }
                    }, null);
                }
                if (dialog.getItemCount() > 0) {
                    dialog.show();
                }
            }
        } else if (vId == R.id.ll_always_queue) {//始终->队列
            // Same picker pattern as the ring groups, over the queue list. That list holds every
            // loaded entry whose type is neither "ringgroup" nor "ivr".
            if (queueList != null) {

                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                dialog.build();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < queueList.size(); i++) {
                    final PresenceOtherData item = queueList.get(i);

                    dialog.addItem(item.getNumber() + "--" + item.getName(), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            clearSelections(0);
                            alwaysQueueText.setText("" + item.getNumber());
                            setSelections(0, false, false, false, true, false, false, false, false);
                            alwaysTransferTo = "queue";
                            alwaysTransferQueue = item.getNumber();
                        }
                    }, null);
                }
                if (dialog.getItemCount() > 0) {
                    dialog.show();
                }
            }
        } else if (vId == R.id.ll_always_ivr) {//始终->IVR
            // Same picker pattern over the IVR list.
            if (ivrList != null) {

                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                dialog.build();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < ivrList.size(); i++) {
                    final PresenceOtherData item = ivrList.get(i);

                    dialog.addItem(item.getNumber() + "--" + item.getName(), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            clearSelections(0);
                            alwaysIvrText.setText("" + item.getNumber());
                            setSelections(0, false, false, false, false, true, false, false, false);
                            alwaysTransferTo = "ivr";
                            alwaysTransferIvr = item.getNumber();
                        }
                    }, null);
                }
                if (dialog.getItemCount() > 0) {
                    dialog.show();
                }
            }
        } else if (vId == R.id.ll_always_user_mobile) {//始终->用户手机号
            // The dialog is shown first and then filled. Its number is the own extension's mobile,
            // or an empty string when there is none, and its route is the current always prefix.
            alwaysUserMobileHelper.show();
            String number = currentExtension != null && !TextUtils.isEmpty(currentExtension.getMobile()) ? currentExtension.getMobile() : "";
            alwaysUserMobileHelper.setNumber(number);
            alwaysUserMobileHelper.setRoute(alwaysTransferPrefix);
            // A new listener replaces the previous one on every click. The prefix and text are
            // picked up later by onWindowFocusChanged, not here.
            alwaysUserMobileHelper.setListener(new CallForwardDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                    clearSelections(0);
                    setSelections(0, false, false, false, false, false, true, false, false);
                    alwaysTransferTo = "usersmobile";
                    // Marks this dialog as the one confirmed last. It clears the user mobile flags
                    // of the other scenarios and the always custom number flag, so
                    // onWindowFocusChanged reads route data from this helper only.
                    busyUserMobileSelected = false;
                    noAnswerUserMobileSelected = false;
                    alwaysUserMobileSelected = true;
                    alwaysCustomNumberSelected = false;
                }
            });
        } else if (vId == R.id.ll_always_custom_number) {//始终->自定义号码
            // The custom number dialog is prefilled with the saved always number and prefix, so
            // reopening it shows the earlier choice.
            alwaysCustomNumberHelper.show();
            alwaysCustomNumberHelper.setRoute(alwaysTransferPrefix);
            alwaysCustomNumberHelper.setNumber(alwaysTransferNumber);
            alwaysCustomNumberHelper.setListener(new CallForwardDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                    clearSelections(0);
                    setSelections(0, false, false, false, false, false, false, true, false);
                    alwaysTransferTo = "customnumber";
                    alwaysCustomNumberSelected = true;
                    busyCustomNumberSelected = false;
                    noAnswerCustomNumberSelected = false;
                    // This confirm clears the custom number flags of the other scenarios and the
                    // always user mobile flag. The no-answer and busy user mobile flags keep their
                    // state.
                    alwaysUserMobileSelected = false;
                }
            });
        } else if (vId == R.id.ll_always_hangup) {//始终->结束通话
            // Hangup needs no target, so the radio and kind change at once.
            clearSelections(0);
            setSelections(0, false, false, false, false, false, false, false, true);
            alwaysTransferTo = "hangup";
        } else if (vId == R.id.ll_no_answer_voice_mail) {//无人接听->语音留言
            noAnswerTransferTo = "voicemail";
            clearSelections(1);
            setSelections(1, true, false, false, false, false, false, false, false);
        } else if (vId == R.id.ll_no_answer_extension) {//无人接听->分机
            // Same extension picker as above. Here the chosen number goes into noAnswerTransferExt
            // and is shown in the no-answer extension text.
            ArrayList<ExtensionModel> extensionList = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
            if (extensionList.size() > 0) {
                ArrayList<Integer> numbers = sortedExtensionNumbers(extensionList);

                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                dialog.build();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < numbers.size(); i++) {
                    final int position = i;

                    dialog.addItem(numbers.get(i) + "--" + AppHelper.getCallerDisplayName("" + numbers.get(i)), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            String extension = "" + numbers.get(position);
                            clearSelections(1);
                            noAnswerExtensionText.setText(extension);
                            setSelections(1, false, true, false, false, false, false, false, false);
                            noAnswerTransferTo = "extension";
                            noAnswerTransferExt = extension;
                        }
                    }, null);
                }
                if (dialog.getItemCount() > 0) {
                    dialog.show();
                }
            }
        } else if (vId == R.id.ll_no_answer_ring_group) {//无人接听->响铃组
            // Ring group, queue and IVR pickers for no-answer share the lists with the other
            // scenarios; only the target field and text differ.
            if (ringGroupList != null) {

                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                dialog.build();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < ringGroupList.size(); i++) {
                    final PresenceOtherData item = ringGroupList.get(i);

                    dialog.addItem(item.getNumber() + "--" + item.getName(), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            clearSelections(1);
                            noAnswerRingGroupText.setText("" + item.getNumber());
                            setSelections(1, false, false, true, false, false, false, false, false);
                            noAnswerTransferTo = "ringgroup";
                            noAnswerTransferRingGroup = item.getNumber();
                        }
                    }, null);
                }
                if (dialog.getItemCount() > 0) {
                    dialog.show();
                }
            }
        } else if (vId == R.id.ll_no_answer_queue) {//无人接听->队列
            if (queueList != null) {

                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                dialog.build();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < queueList.size(); i++) {
                    final PresenceOtherData item = queueList.get(i);

                    dialog.addItem(item.getNumber() + "--" + item.getName(), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            clearSelections(1);
                            noAnswerQueueText.setText("" + item.getNumber());
                            setSelections(1, false, false, false, true, false, false, false, false);
                            noAnswerTransferTo = "queue";
                            noAnswerTransferQueue = item.getNumber();
                        }
                    }, null);
                }
                if (dialog.getItemCount() > 0) {
                    dialog.show();
                }
            }
        } else if (vId == R.id.ll_no_answer_ivr) {//无人接听->IVR
            if (ivrList != null) {

                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                dialog.build();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < ivrList.size(); i++) {
                    final PresenceOtherData item = ivrList.get(i);

                    dialog.addItem(item.getNumber() + "--" + item.getName(), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            clearSelections(1);
                            noAnswerIvrText.setText("" + item.getNumber());
                            setSelections(1, false, false, false, false, true, false, false, false);
                            noAnswerTransferTo = "ivr";
                            noAnswerTransferIvr = item.getNumber();
                        }
                    }, null);
                }
                if (dialog.getItemCount() > 0) {
                    dialog.show();
                }
            }
        } else if (vId == R.id.ll_no_answer_user_mobile) {//无人接听->用户手机号
            // Same as the always user mobile flow, but the route comes from
            // noAnswerTransferPrefix. The confirm marks the no-answer user mobile flag.
            noAnswerUserMobileHelper.show();
            String number = currentExtension != null && !TextUtils.isEmpty(currentExtension.getMobile()) ? currentExtension.getMobile() : "";
            noAnswerUserMobileHelper.setNumber(number);
            noAnswerUserMobileHelper.setRoute(noAnswerTransferPrefix);
            noAnswerUserMobileHelper.setListener(new CallForwardDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                    clearSelections(1);
                    setSelections(1, false, false, false, false, false, true, false, false);
                    noAnswerTransferTo = "usersmobile";
                    alwaysUserMobileSelected = false;
                    busyUserMobileSelected = false;
                    noAnswerUserMobileSelected = true;
                    noAnswerCustomNumberSelected = false;
                }
            });
        } else if (vId == R.id.ll_no_answer_custom_number) {//无人接听->自定义号码
            // Prefilled from noAnswerTransferNumber and noAnswerTransferPrefix. The confirm makes
            // this helper the source for onWindowFocusChanged in the no-answer scenario.
            noAnswerCustomNumberHelper.show();
            noAnswerCustomNumberHelper.setRoute(noAnswerTransferPrefix);
            noAnswerCustomNumberHelper.setNumber(noAnswerTransferNumber);
            noAnswerCustomNumberHelper.setListener(new CallForwardDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                    clearSelections(1);
                    setSelections(1, false, false, false, false, false, false, true, false);
                    noAnswerTransferTo = "customnumber";
                    alwaysCustomNumberSelected = false;
                    busyCustomNumberSelected = false;
                    noAnswerCustomNumberSelected = true;
                    noAnswerUserMobileSelected = false;
                }
            });
        } else if (vId == R.id.ll_no_answer_hangup) {//无人接听->结束通话
            clearSelections(1);
            setSelections(1, false, false, false, false, false, false, false, true);
            noAnswerTransferTo = "hangup";
        } else if (vId == R.id.ll_when_busy_voice_mail) {//占线时->语音留言
            busyTransferTo = "voicemail";
            clearSelections(2);
            setSelections(2, true, false, false, false, false, false, false, false);
        } else if (vId == R.id.ll_when_busy_extension) {//占线时->分机
            ArrayList<ExtensionModel> extensionList = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
            if (extensionList.size() > 0) {
                ArrayList<Integer> numbers = sortedExtensionNumbers(extensionList);

                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                dialog.build();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < numbers.size(); i++) {
                    final int position = i;

                    dialog.addItem(numbers.get(i) + "--" + AppHelper.getCallerDisplayName("" + numbers.get(i)), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            String extension = "" + numbers.get(position);
                            clearSelections(2);
                            busyExtensionText.setText(extension);
                            setSelections(2, false, true, false, false, false, false, false, false);
                            busyTransferTo = "extension";
                            busyTransferExt = extension;
                        }
                    }, null);
                }
                if (dialog.getItemCount() > 0) {
                    dialog.show();
                }
            }
        } else if (vId == R.id.ll_when_busy_ring_group) {//占线时->响铃组
            if (ringGroupList != null) {

                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                dialog.build();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < ringGroupList.size(); i++) {
                    final PresenceOtherData item = ringGroupList.get(i);

                    dialog.addItem(item.getNumber() + "--" + item.getName(), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            clearSelections(2);
                            busyRingGroupText.setText("" + item.getNumber());
                            setSelections(2, false, false, true, false, false, false, false, false);
                            busyTransferTo = "ringgroup";
                            busyTransferRingGroup = item.getNumber();
                        }
                    }, null);
                }
                if (dialog.getItemCount() > 0) {
                    dialog.show();
                }
            }
        } else if (vId == R.id.ll_when_busy_queue) {//占线时->队列
            if (queueList != null) {

                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                dialog.build();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < queueList.size(); i++) {
                    final PresenceOtherData item = queueList.get(i);

                    dialog.addItem(item.getNumber() + "--" + item.getName(), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            clearSelections(2);
                            busyQueueText.setText("" + item.getNumber());
                            setSelections(2, false, false, false, true, false, false, false, false);
                            busyTransferTo = "queue";
                            busyTransferQueue = item.getNumber();
                        }
                    }, null);
                }
                if (dialog.getItemCount() > 0) {
                    dialog.show();
                }
            }
        } else if (vId == R.id.ll_when_busy_ivr) {//占线时->IVR
            if (ivrList != null) {

                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                dialog.build();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < ivrList.size(); i++) {
                    final PresenceOtherData item = ivrList.get(i);

                    dialog.addItem(item.getNumber() + "--" + item.getName(), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            clearSelections(2);
                            busyIvrText.setText("" + item.getNumber());
                            setSelections(2, false, false, false, false, true, false, false, false);
                            busyTransferTo = "ivr";
                            busyTransferIvr = item.getNumber();
                        }
                    }, null);
                }
                if (dialog.getItemCount() > 0) {
                    dialog.show();
                }
            }
        } else if (vId == R.id.ll_when_busy_user_mobile) {//占线时->用户手机号
            // Same as the always user mobile flow, using busyTransferPrefix. The confirm clears
            // the always and no-answer user mobile flags.
            busyUserMobileHelper.show();
            String number = currentExtension != null && !TextUtils.isEmpty(currentExtension.getMobile()) ? currentExtension.getMobile() : "";
            busyUserMobileHelper.setNumber(number);
            busyUserMobileHelper.setRoute(busyTransferPrefix);
            busyUserMobileHelper.setListener(new CallForwardDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                    clearSelections(2);
                    setSelections(2, false, false, false, false, false, true, false, false);
                    busyTransferTo = "usersmobile";
                    alwaysUserMobileSelected = false;
                    noAnswerUserMobileSelected = false;
                    busyUserMobileSelected = true;
                    busyCustomNumberSelected = false;
                }
            });
        } else if (vId == R.id.ll_when_busy_custom_number) {//占线时->自定义号码
            // Prefilled from busyTransferNumber. Its confirm clears the always and no-answer
            // custom number flags and also the busy user mobile flag.
            busyCustomNumberHelper.show();
            busyCustomNumberHelper.setRoute(busyTransferPrefix);
            busyCustomNumberHelper.setNumber(busyTransferNumber);
            busyCustomNumberHelper.setListener(new CallForwardDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                    clearSelections(2);
                    setSelections(2, false, false, false, false, false, false, true, false);
                    busyTransferTo = "customnumber";
                    alwaysCustomNumberSelected = false;
                    noAnswerCustomNumberSelected = false;
                    busyUserMobileSelected = false;
                    busyCustomNumberSelected = true;
                }
            });
        } else if (vId == R.id.ll_when_busy_hangup) {//占线时->结束通话
            clearSelections(2);
            setSelections(2, false, false, false, false, false, false, false, true);
            busyTransferTo = "hangup";
        } else if (vId == R.id.pc_client_container) {
            primaryPcClientRadio.setChecked(!primaryPcClientRadio.isChecked());
            saveRingingPriority(0);
        } else if (vId == R.id.mobile_container) {
            primaryMobileRadio.setChecked(!primaryMobileRadio.isChecked());
            saveRingingPriority(0);
        } else if (vId == R.id.extension_container) {
            primaryExtensionRadio.setChecked(!primaryExtensionRadio.isChecked());
            saveRingingPriority(0);
        } else if (vId == R.id.pc_client_container_) {
            secondaryPcClientRadio.setChecked(!secondaryPcClientRadio.isChecked());
            saveRingingPriority(1);
        } else if (vId == R.id.mobile_container_) {
            secondaryMobileRadio.setChecked(!secondaryMobileRadio.isChecked());
            saveRingingPriority(1);
        } else if (vId == R.id.extension_container_) {
            secondaryExtensionRadio.setChecked(!secondaryExtensionRadio.isChecked());
            saveRingingPriority(1);
        }
    }

    /**
     * Runs on every window focus change, including when a CallForwardDialog closes and the
     * activity regains focus. For each confirmed helper it copies the route into the shared prefix
     * and refreshes both texts of that scenario, because the user mobile and custom number rows
     * show the same prefix. The flags stay set, so this repeats on each later focus change.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the route is taken from the user mobile dialog; the mobile number itself is not
        // stored.
        if (alwaysUserMobileHelper != null && alwaysUserMobileSelected) {
            alwaysTransferPrefix = alwaysUserMobileHelper.getRoute();
            alwaysUserMobileText.setText(alwaysUserMobileHelper.getFullNumber());
            // The custom number row is re-prefixed with the new route. For example, prefix "9" and
            // number "123" give "9123".
            alwaysCustomNumberText.setText(alwaysTransferPrefix + alwaysTransferNumber);
        }

        // The custom number dialog supplies both route and number, and the number becomes the
        // value savePresence sends.
        if (alwaysCustomNumberHelper != null && alwaysCustomNumberSelected) {
            alwaysTransferPrefix = alwaysCustomNumberHelper.getRoute();
            alwaysTransferNumber = alwaysCustomNumberHelper.getNumber();
            alwaysCustomNumberText.setText(alwaysCustomNumberHelper.getFullNumber());
            // The user mobile row is re-prefixed with the same route plus currentMobile.
            alwaysUserMobileText.setText(alwaysTransferPrefix + currentMobile);
        }

        if (noAnswerUserMobileHelper != null && noAnswerUserMobileSelected) {
            noAnswerTransferPrefix = noAnswerUserMobileHelper.getRoute();
            noAnswerUserMobileText.setText(noAnswerUserMobileHelper.getFullNumber());
            noAnswerCustomNumberText.setText(noAnswerTransferPrefix + noAnswerTransferNumber);
        }

        if (noAnswerCustomNumberHelper != null && noAnswerCustomNumberSelected) {
            noAnswerTransferPrefix = noAnswerCustomNumberHelper.getRoute();
            noAnswerTransferNumber = noAnswerCustomNumberHelper.getNumber();
            noAnswerCustomNumberText.setText(noAnswerCustomNumberHelper.getFullNumber());
            noAnswerUserMobileText.setText(noAnswerTransferPrefix + currentMobile);
        }

        if (busyUserMobileHelper != null && busyUserMobileSelected) {
            busyTransferPrefix = busyUserMobileHelper.getRoute();
            busyUserMobileText.setText(busyUserMobileHelper.getFullNumber());
            busyCustomNumberText.setText(busyTransferPrefix + busyTransferNumber);
        }

        if (busyCustomNumberHelper != null && busyCustomNumberSelected) {
            busyTransferPrefix = busyCustomNumberHelper.getRoute();
            busyTransferNumber = busyCustomNumberHelper.getNumber();
            busyCustomNumberText.setText(busyCustomNumberHelper.getFullNumber());
            busyUserMobileText.setText(busyTransferPrefix + currentMobile);
        }
        // The superclass is called only after the texts are updated.
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Wires the save button, the input limit, the three forward checkboxes and every option row to
     * onClick.
     */
    public void setListener() {
        setRightIv(R.drawable.complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the save stops here with a toast and no progress dialog.
                if (!NetworkUtil2.isNetworkAvailable(activity)) {
                    Logger.warn("presence isNetworkConnected :" + false);
                    showToast(R.string.nonetworktip_error);
                    return;
                }
                // savePresence runs in doInBackground, and onPostExecute handles the result
                // afterwards.
                showProgressDialog(R.string.public_saving, true);
                new AsyncTaskCompat<Void, Void, Integer>() {

                    @Override
                    protected void onPostExecute(Integer integer) {
                        closeProgressDialog();
                        // 0 is the SDK's success result; the screen finishes with RESULT_OK.
                        if (integer == 0) {
                            setResult(RESULT_OK);
                            showToast(R.string.public_succeed);
                            finish();
                        } else if(integer==123){
                            showToast(R.string.presence_tip_ring_first);
                        } else {
                            showToast(R.string.public_failed);
                        }
                    }

                    @Override
                    protected Integer doInBackground(Void... params) {
                        return savePresence();
                    }
                }.executeParallel();
            }
        });

        // Applies a 255-character limit with the pattern from getNoSpecialPattern to the status
        // text.
        TextHelper.bindInputLimit(statusEditText, 255, RegexValidator.getNoSpecialPattern(), true);
        // Writes "yes" or "no" straight into presenceModel. Turning always-forward on hides the
        // no-answer, busy and ringing sections, and turning it off shows them again, matching what
        // refreshViews does at start.
        alwaysCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    presenceModel.setAlwaysforward("yes");
                    alwaysLayout.setVisibility(View.VISIBLE);
                    noAnswerView.setVisibility(View.GONE);
                    busyView.setVisibility(View.GONE);
                    ringStrategyLayout.setVisibility(View.GONE);
                } else {
                    presenceModel.setAlwaysforward("no");
                    alwaysLayout.setVisibility(View.GONE);
                    noAnswerView.setVisibility(View.VISIBLE);
                    busyView.setVisibility(View.VISIBLE);
                    ringStrategyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        alwaysVoiceMailLayout.setOnClickListener(this);
        alwaysExtensionLayout.setOnClickListener(this);
        alwaysRingGroupLayout.setOnClickListener(this);
        alwaysQueueLayout.setOnClickListener(this);
        alwaysIvrLayout.setOnClickListener(this);
        alwaysUserMobileLayout.setOnClickListener(this);
        alwaysCustomNumberLayout.setOnClickListener(this);
        alwaysHangupLayout.setOnClickListener(this);
        // The no-answer checkbox only toggles its option rows and the model flag; the enclosing
        // no-answer section is controlled by the always checkbox.
        noAnswerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    presenceModel.setNoanswerforward("yes");
                    noAnswerLayout.setVisibility(View.VISIBLE);
                } else {
                    presenceModel.setNoanswerforward("no");
                    noAnswerLayout.setVisibility(View.GONE);
                }
            }
        });
        noAnswerVoiceMailLayout.setOnClickListener(this);
        noAnswerExtensionLayout.setOnClickListener(this);
        noAnswerRingGroupLayout.setOnClickListener(this);
        noAnswerQueueLayout.setOnClickListener(this);
        noAnswerIvrLayout.setOnClickListener(this);
        noAnswerUserMobileLayout.setOnClickListener(this);
        noAnswerCustomNumberLayout.setOnClickListener(this);
        noAnswerHangupLayout.setOnClickListener(this);
        // Same behaviour for the busy scenario.
        busyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    presenceModel.setBusyforward("yes");
                    busyLayout.setVisibility(View.VISIBLE);
                } else {
                    presenceModel.setBusyforward("no");
                    busyLayout.setVisibility(View.GONE);
                }
            }
        });
        busyVoiceMailLayout.setOnClickListener(this);
        busyExtensionLayout.setOnClickListener(this);
        busyRingGroupLayout.setOnClickListener(this);
        busyQueueLayout.setOnClickListener(this);
        busyIvrLayout.setOnClickListener(this);
        busyUserMobileLayout.setOnClickListener(this);
        busyCustomNumberLayout.setOnClickListener(this);
        busyHangupLayout.setOnClickListener(this);

        // The ringing containers also go to onClick. Once setOptionEnabled disables one, its
        // clicks are no longer delivered.
        primaryPcClientContainer.setOnClickListener(this);
        primaryMobileContainer.setOnClickListener(this);
        primaryExtensionContainer.setOnClickListener(this);
        secondaryPcClientContainer.setOnClickListener(this);
        secondaryMobileContainer.setOnClickListener(this);
        secondaryExtensionContainer.setOnClickListener(this);
    }

    /**
     * Called from a background thread. It sorts each entry by type: "ringgroup" and "ivr" go to
     * their lists, and every other type goes to the queue list.
     */
    private void loadPresenceOtherData() {
        PresenceOtherData[] presenceOtherDataBlock = AppSdk.getPresenceOtherDataBlock();
        // A null or empty result leaves all three lists empty, so their pickers never open.
        if (presenceOtherDataBlock != null && presenceOtherDataBlock.length > 0) {
            for (PresenceOtherData data : presenceOtherDataBlock) {
                if (Objects.equals(data.getType(), "ringgroup")) {
                    ringGroupList.add(data);
                } else if (Objects.equals(data.getType(), "ivr")) {
                    ivrList.add(data);
                } else {
                    queueList.add(data);
                }
            }
        }
    }

    /**
     * Runs in doInBackground. It copies the status text and every scenario field into the model,
     * checks the primary ringing priority, sends everything in one SDK call, and caches the model
     * on success.
     */
    private int savePresence() {

        // Every target field is written whatever kind is selected, so targets of unselected kinds
        // are sent too.
        presenceModel.setStateinfo(statusEditText.getText().toString());
        presenceModel.setAtransferto(alwaysTransferTo);// 始终如载,语音留言 voicemail分机 extension响铃组 ringgroup队列 queue ivr usersmobile customnumber hangup
        presenceModel.setAtransferext(alwaysTransferExt);// 当选择分机时对应分机号
        presenceModel.setAtransferringgroup(alwaysTransferRingGroup);
        presenceModel.setAtransferqueue(alwaysTransferQueue);
        presenceModel.setAtransferivr(alwaysTransferIvr);
        presenceModel.setAtransfernum(alwaysTransferNumber);
        presenceModel.setAtransferprefix(alwaysTransferPrefix);

        presenceModel.setNtransferto(noAnswerTransferTo);// 无人接听如载,语音留言 voicemail分机 extension响铃组 ringgroup队列 queue ivr usersmobile customnumber hangup
        presenceModel.setNtransferext(noAnswerTransferExt);// 当选择分机时对应分机号
        presenceModel.setNtransferringgroup(noAnswerTransferRingGroup);
        presenceModel.setNtransferqueue(noAnswerTransferQueue);
        presenceModel.setNtransferivr(noAnswerTransferIvr);
        presenceModel.setNtransfernum(noAnswerTransferNumber);
        presenceModel.setNtransferprefix(noAnswerTransferPrefix);

        presenceModel.setBtransferto(busyTransferTo);// 占线时如载,语音留言 voicemail分机 extension响铃组 ringgroup队列 queue ivr usersmobile customnumber hangup
        presenceModel.setBtransferext(busyTransferExt);// 当选择分机时对应分机号
        presenceModel.setBtransferringgroup(busyTransferRingGroup);
        presenceModel.setBtransferqueue(busyTransferQueue);
        presenceModel.setBtransferivr(busyTransferIvr);
        presenceModel.setBtransfernum(busyTransferNumber);
        presenceModel.setBtransferprefix(busyTransferPrefix);
        // The primary priority always has the form "a,b,c", with an empty slot for each unchecked
        // device. Stripping the commas leaves nothing when no primary device is set; for example
        // ",," becomes "", and the method returns 123 without calling the SDK.
        if(TextUtils.isEmpty((presenceModel.getRingingpriority1().replace(",", "")))){
            return 123;
        }
        // Arguments are positional: ids, status, then always, no-answer and busy groups in the
        // order forward flag, kind, number, extension, prefix, queue, ring group, IVR; then dnd,
        // both priorities and the extension. Keep this order when changing the call.
        int ret = AppSdk.setPresenceBlock(presenceModel.getExtid(), presenceModel.getCurrentid(), presenceModel.getPresenceid(),
                presenceModel.getStateinfo(), presenceModel.getAlwaysforward(), presenceModel.getAtransferto(), presenceModel.getAtransfernum(), presenceModel.getAtransferext(), presenceModel.getAtransferprefix(),
                presenceModel.getAtransferqueue(), presenceModel.getAtransferringgroup(), presenceModel.getAtransferivr(), presenceModel.getNoanswerforward(), presenceModel.getNtransferto(), presenceModel.getNtransfernum(),
                presenceModel.getNtransferext(), presenceModel.getNtransferprefix(), presenceModel.getNtransferqueue(), presenceModel.getNtransferringgroup(), presenceModel.getNtransferivr(),
                presenceModel.getBusyforward(), presenceModel.getBtransferto(), presenceModel.getBtransfernum(), presenceModel.getBtransferext(), presenceModel.getBtransferprefix(),
                presenceModel.getBtransferqueue(), presenceModel.getBtransferringgroup(), presenceModel.getBtransferivr(),
                presenceModel.getDnd(), presenceModel.getRingingpriority1(), presenceModel.getRingingpriority2(), presenceModel.getExtension());
        Logger.debug("presence save result == >" + ret);
        // Only a successful save updates PresenceManager's stored copy; any other value is
        // returned for the failure toast.
        if (ret == 0) {
            PresenceManager.getInstance().savePresence(presenceModel);
        }

        return ret;
    }

    /**
     * Fills every widget from the loaded fields. It sets checkbox states, section visibility, one
     * radio per scenario, the target texts, the prefixed number texts and the ringing priority
     * radios.
     */
    @SuppressLint("SetTextI18n")
    private void refreshViews() {
        String stateInfo = presenceModel.getStateinfo();
        // An empty status leaves the text field as the layout defines it.
        if (!TextUtils.isEmpty(stateInfo)) {
            statusEditText.setText(stateInfo);
        }
        // 免打扰状态(presenceid 为 "2")时隐藏整个转移设置区域
        if ("2".equals(presenceModel.getPresenceid())) {
            commonLayout.setVisibility(View.GONE);
        }
        // Anything other than exactly "yes", including null, counts as off.
        boolean isAlwaysForwardEnabled = "yes".equals(alwaysForwardState);
        alwaysCheckBox.setChecked(isAlwaysForwardEnabled);
        alwaysLayout.setVisibility(isAlwaysForwardEnabled ? View.VISIBLE : View.GONE);
        noAnswerView.setVisibility(isAlwaysForwardEnabled ? View.GONE : View.VISIBLE);

        busyView.setVisibility(isAlwaysForwardEnabled ? View.GONE : View.VISIBLE);
        ringStrategyLayout.setVisibility(isAlwaysForwardEnabled ? View.GONE : View.VISIBLE);
        // Checks only the radio matching the saved kind and leaves the others as they are.
        checkTransferOption(alwaysTransferTo,0);

        noAnswerCheckBox.setChecked("yes".equals(noAnswerForwardState));
        noAnswerLayout.setVisibility("yes".equals(noAnswerForwardState) ? View.VISIBLE : View.GONE);
        checkTransferOption(noAnswerTransferTo,1);

        busyCheckBox.setChecked("yes".equals(busyForwardState));
        busyLayout.setVisibility("yes".equals(busyForwardState) ? View.VISIBLE : View.GONE);
        checkTransferOption(busyTransferTo,2);

        // Every target text is filled even when its kind is not selected, so switching back shows
        // the saved value.
        alwaysExtensionText.setText(alwaysTransferExt);
        noAnswerExtensionText.setText(noAnswerTransferExt);
        busyExtensionText.setText(busyTransferExt);
        alwaysRingGroupText.setText(alwaysTransferRingGroup);
        noAnswerRingGroupText.setText(noAnswerTransferRingGroup);
        busyRingGroupText.setText(busyTransferRingGroup);
        alwaysQueueText.setText(alwaysTransferQueue);
        noAnswerQueueText.setText(noAnswerTransferQueue);
        busyQueueText.setText(busyTransferQueue);
        alwaysIvrText.setText(alwaysTransferIvr);
        noAnswerIvrText.setText(noAnswerTransferIvr);
        busyIvrText.setText(busyTransferIvr);
        // The user mobile texts use currentMobile, while the custom number texts use each
        // scenario's saved number.
        refreshMobileTexts();
        alwaysCustomNumberText.setText(alwaysTransferPrefix + alwaysTransferNumber);
        noAnswerCustomNumberText.setText(noAnswerTransferPrefix + noAnswerTransferNumber);
        busyCustomNumberText.setText(busyTransferPrefix + busyTransferNumber);

        String ringingpriority1 = presenceModel.getRingingpriority1();
        String ringingpriority2 = presenceModel.getRingingpriority2();
        // When isPrivateEdition is true, the PC options are hidden in both rows.
        boolean pcClientUnsupported = EditionConfig.isPrivateEdition();
        if (pcClientUnsupported) {
            primaryPcClientContainer.setVisibility(View.GONE);
            secondaryPcClientContainer.setVisibility(View.GONE);
        }
        // "pc" is removed only from the local copies used for display, so hidden PC radios are
        // never checked and cannot disable their counterparts. For example "exten,,pc" displays as
        // "exten,,". The model keeps its value until a click calls saveRingingPriority.
        if (pcClientUnsupported && ringingpriority1 != null) {
            ringingpriority1 = ringingpriority1.replace("pc", "");
        }
        if (pcClientUnsupported && ringingpriority2 != null) {
            ringingpriority2 = ringingpriority2.replace("pc", "");
        }
        // Primary radios are applied first, then secondary; each call also sets which options of
        // the other row are enabled.
        applyRingingPriority(ringingpriority1, ringingpriority2);
        updateRingingOptionVisibility(ringingpriority1, ringingpriority2);
    }

    /**
     * Sets the title from presenceid "0" to "4"; any other id keeps the title given to the
     * constructor.
     */
    private void setTitleForPresence() {
        String presenceId = presenceModel.getPresenceid();
        switch (presenceId) {
            case "0":
                setActionBarTitle(R.string.presence_available);
                break;
            case "1":
                setActionBarTitle(R.string.presence_away);
                break;
            case "2":
                setActionBarTitle(R.string.presence_dnd);
                break;
            case "3":
                setActionBarTitle(R.string.presence_lunch_break);
                break;
            case "4":
                setActionBarTitle(R.string.presence_business_trip);
                break;
        }
    }

    /**
     * Shows the route prefix followed by currentMobile in each scenario's user mobile row.
     */
    @SuppressLint("SetTextI18n")
    private void refreshMobileTexts() {
        alwaysUserMobileText.setText(alwaysTransferPrefix + currentMobile);
        noAnswerUserMobileText.setText(noAnswerTransferPrefix + currentMobile);
        busyUserMobileText.setText(busyTransferPrefix + currentMobile);
    }

    /**
     * Mirror of applyRingingPriority for the secondary row. It checks the secondary radios named
     * in secondary, then disables each secondary option whose device appears in primary. Both
     * checks use substring matching.
     */
    private void updateRingingOptionVisibility(String primary, String secondary) {
        // Radios are only ever set to checked here; an absent device does not uncheck its radio.
        if (!TextUtils.isEmpty(secondary)) {
            if (secondary.contains("exten")) {
                secondaryExtensionRadio.setChecked(true);
            }
            if (secondary.contains("linkus")) {
                secondaryMobileRadio.setChecked(true);
            }
            if (secondary.contains("pc")) {
                secondaryPcClientRadio.setChecked(true);
            }
        }

        // An empty primary leaves the secondary row's enabled states unchanged.
        if (!TextUtils.isEmpty(primary)) {
            // These booleans are only logged; the setOptionEnabled calls do the work.
            boolean extenEnable, linkusEnable, pcEnable;

            if (primary.contains("exten")) {
                extenEnable = false;
                Logger.debug("exten2enable==" + extenEnable);
                setOptionEnabled(secondaryExtensionText, secondaryExtensionContainer, false);
            } else {
                extenEnable = true;
                Logger.debug("exten2enable==" + extenEnable);
                setOptionEnabled(secondaryExtensionText, secondaryExtensionContainer, true);
            }

            if (primary.contains("linkus")) {
                linkusEnable = false;
                Logger.debug("linkus2enable==" + linkusEnable);
                setOptionEnabled(secondaryMobileText, secondaryMobileContainer, false);
            } else {
                linkusEnable = true;
                Logger.debug("linkus2enable==" + linkusEnable);
                setOptionEnabled(secondaryMobileText, secondaryMobileContainer, true);
            }

            if (primary.contains("pc")) {
                pcEnable = false;
                Logger.debug("pc2enable==" + pcEnable);
                setOptionEnabled(secondaryPcClientText, secondaryPcClientContainer, false);
            } else {
                pcEnable = true;
                Logger.debug("pc2enable==" + pcEnable);
                setOptionEnabled(secondaryPcClientText, secondaryPcClientContainer, true);
            }

        }
    }

    /**
     * Loads the own extension from the cache. currentMobile falls back to an empty string when no
     * extension is cached.
     */
    private void loadCurrentExtension() {
        currentExtension = ExtensionCache.getMyExtension();
        if (currentExtension != null) {
            currentMobile = currentExtension.getMobile();
        } else {
            currentMobile = "";
        }
    }

    /**
     * Copies the model into fields once, before any view exists. The static prefixes are
     * overwritten as well, which replaces any value left by an earlier instance.
     */
    private void loadPresenceFields() {
        alwaysForwardState = presenceModel.getAlwaysforward();
        alwaysTransferTo = presenceModel.getAtransferto();
        alwaysTransferExt = presenceModel.getAtransferext();
        alwaysTransferRingGroup = presenceModel.getAtransferringgroup();
        alwaysTransferQueue = presenceModel.getAtransferqueue();
        alwaysTransferIvr = presenceModel.getAtransferivr();
        alwaysTransferNumber = presenceModel.getAtransfernum();
        // A prefix read here is later shown in front of currentMobile and the custom number.
        alwaysTransferPrefix = presenceModel.getAtransferprefix();

        noAnswerForwardState = presenceModel.getNoanswerforward();
        noAnswerTransferTo = presenceModel.getNtransferto();
        noAnswerTransferExt = presenceModel.getNtransferext();
        noAnswerTransferRingGroup = presenceModel.getNtransferringgroup();
        noAnswerTransferQueue = presenceModel.getNtransferqueue();
        noAnswerTransferIvr = presenceModel.getNtransferivr();
        noAnswerTransferNumber = presenceModel.getNtransfernum();
        noAnswerTransferPrefix = presenceModel.getNtransferprefix();

        busyForwardState = presenceModel.getBusyforward();
        busyTransferTo = presenceModel.getBtransferto();
        busyTransferExt = presenceModel.getBtransferext();
        busyTransferRingGroup = presenceModel.getBtransferringgroup();
        busyTransferQueue = presenceModel.getBtransferqueue();
        busyTransferIvr = presenceModel.getBtransferivr();
        busyTransferNumber = presenceModel.getBtransfernum();
        busyTransferPrefix = presenceModel.getBtransferprefix();
    }

    /**
     * Checks the radio for a saved kind. Any configType other than 0 or 1 is treated as busy.
     */
    private void checkTransferOption(String type, int configType) { // configType 0: always transfer to, 1: no answer transfer to, 2: busy transfer to
        // An unrecognised kind matches no case and checks nothing.
        switch (type) {
            case "voicemail":
                if (configType == 0) {
                    alwaysVoiceMailRadio.setChecked(true);
                } else if (configType == 1) {
                    noAnswerVoiceMailRadio.setChecked(true);
                } else {
                    busyVoiceMailRadio.setChecked(true);
                }
                break;
            case "extension":
                if (configType == 0) {
                    alwaysExtensionRadio.setChecked(true);
                } else if (configType == 1) {
                    noAnswerExtensionRadio.setChecked(true);
                } else {
                    busyExtensionRadio.setChecked(true);
                }
                break;
            case "ringgroup":
                if (configType == 0) {
                    alwaysRingGroupRadio.setChecked(true);
                } else if (configType == 1) {
                    noAnswerRingGroupRadio.setChecked(true);
                } else {
                    busyRingGroupRadio.setChecked(true);
                }
                break;
            case "queue":
                if (configType == 0) {
                    alwaysQueueRadio.setChecked(true);
                } else if (configType == 1) {
                    noAnswerQueueRadio.setChecked(true);
                } else {
                    busyQueueRadio.setChecked(true);
                }
                break;
            case "ivr":
                if (configType == 0) {
                    alwaysIvrRadio.setChecked(true);
                } else if (configType == 1) {
                    noAnswerIvrRadio.setChecked(true);
                } else {
                    busyIvrRadio.setChecked(true);
                }
                break;
            case "usersmobile":
                if (configType == 0) {
                    alwaysUserMobileRadio.setChecked(true);
                } else if (configType == 1) {
                    noAnswerUserMobileRadio.setChecked(true);
                } else {
                    busyUserMobileRadio.setChecked(true);
                }
                break;
            case "customnumber":
                if (configType == 0) {
                    alwaysCustomNumberRadio.setChecked(true);
                } else if (configType == 1) {
                    noAnswerCustomNumberRadio.setChecked(true);
                } else {
                    busyCustomNumberRadio.setChecked(true);
                }
                break;
            case "hangup":
                if (configType == 0) {
                    alwaysHangupRadio.setChecked(true);
                } else if (configType == 1) {
                    noAnswerHangupRadio.setChecked(true);
                } else {
                    busyHangupRadio.setChecked(true);
                }
                break;
        }
    }

    /**
     * Rebuilds one row's priority string from its three radios in the fixed order exten, linkus,
     * pc. Both commas are always written, so only mobile checked gives ",linkus," and nothing
     * checked gives ",,".
     */
    private void saveRingingPriority(int configType) {
        StringBuilder priorityBuilder = new StringBuilder();
        if (configType == 0) {
            if (primaryExtensionRadio.isChecked()) {
                priorityBuilder.append("exten");
            }
            // The comma is appended whether or not the device was added, which keeps the three
            // slots in place.
            priorityBuilder.append(",");
            if (primaryMobileRadio.isChecked()) {
                priorityBuilder.append("linkus");
            }
            priorityBuilder.append(",");
            if (primaryPcClientRadio.isChecked()) {
                priorityBuilder.append("pc");
            }
            // Stored directly in the model; savePresence later checks and sends it.
            presenceModel.setRingingpriority1(priorityBuilder.toString());
        } else {
            if (secondaryExtensionRadio.isChecked()) {
                priorityBuilder.append("exten");
            }
            priorityBuilder.append(",");
            if (secondaryMobileRadio.isChecked()) {
                priorityBuilder.append("linkus");
            }
            priorityBuilder.append(",");
            if (secondaryPcClientRadio.isChecked()) {
                priorityBuilder.append("pc");
            }
            presenceModel.setRingingpriority2(priorityBuilder.toString());
        }
        // Both rows are reapplied so that a device just turned on in one row becomes disabled in
        // the other.
        applyRingingPriority(presenceModel.getRingingpriority1(), presenceModel.getRingingpriority2());
        updateRingingOptionVisibility(presenceModel.getRingingpriority1(), presenceModel.getRingingpriority2());
    }

    /**
     * Checks the primary radios named in primary, then enables or disables each primary option
     * according to whether secondary contains its device, so one device cannot be active in both
     * rows.
     */
    private void applyRingingPriority(String primary, String secondary) {
        if (!TextUtils.isEmpty(primary)) {
            if (primary.contains("exten")) {
                primaryExtensionRadio.setChecked(true);
            }
            if (primary.contains("linkus")) {
                primaryMobileRadio.setChecked(true);
            }
            if (primary.contains("pc")) {
                primaryPcClientRadio.setChecked(true);
            }
        }

        // An empty secondary leaves the primary row's enabled states as they were.
        if (!TextUtils.isEmpty(secondary)) {
            
            if (secondary.contains("exten")) {
                setOptionEnabled(primaryExtensionText, primaryExtensionContainer, false);
            } else {
                setOptionEnabled(primaryExtensionText, primaryExtensionContainer, true);
            }
            if (secondary.contains("linkus")) {
                setOptionEnabled(primaryMobileText, primaryMobileContainer, false);
            } else {
                setOptionEnabled(primaryMobileText, primaryMobileContainer, true);
            }
            if (secondary.contains("pc")) {
                setOptionEnabled(primaryPcClientText, primaryPcClientContainer, false);
            } else {
                setOptionEnabled(primaryPcClientText, primaryPcClientContainer, true);
            }
        }
    }

    /**
     * Greys the label and disables the container, which stops its clicks. The radio's checked
     * state is left as it is.
     */
    private void setOptionEnabled(TextView textView, RelativeLayout container, boolean enabled) {
        if (enabled) {
            textView.setTextColor(ContextCompat.getColor(PresenceCommonActivity.this, R.color.text_title));
        } else {
            textView.setTextColor(ContextCompat.getColor(PresenceCommonActivity.this, R.color.text_disable));
        }
        // Only the container is disabled; the label gets just the color change.
        container.setEnabled(enabled);
    }

    /**
     * Unchecks all eight radios of one scenario.
     */
    private void clearSelections(int configType) {
        setSelections(configType, false, false, false, false, false, false, false, false);
    }

    /**
     * Sets all eight option radios of one scenario from the flags, in the order voicemail,
     * extension, ring group, queue, IVR, user mobile, custom number, hangup. Any configType other
     * than 0 or 1 targets busy.
     */
    private void setSelections(int configType, boolean voiceMail, boolean extension, boolean ringGroup, boolean queue, boolean ivr, boolean userMobile, boolean customNumber, boolean hangup) {
        if (configType == 0) {
            alwaysVoiceMailRadio.setChecked(voiceMail);
            alwaysExtensionRadio.setChecked(extension);
            alwaysRingGroupRadio.setChecked(ringGroup);
            alwaysQueueRadio.setChecked(queue);
            alwaysIvrRadio.setChecked(ivr);
            alwaysUserMobileRadio.setChecked(userMobile);
            alwaysCustomNumberRadio.setChecked(customNumber);
            alwaysHangupRadio.setChecked(hangup);
        } else if (configType == 1) {
            noAnswerVoiceMailRadio.setChecked(voiceMail);
            noAnswerExtensionRadio.setChecked(extension);
            noAnswerRingGroupRadio.setChecked(ringGroup);
            noAnswerQueueRadio.setChecked(queue);
            noAnswerIvrRadio.setChecked(ivr);
            noAnswerUserMobileRadio.setChecked(userMobile);
            noAnswerCustomNumberRadio.setChecked(customNumber);
            noAnswerHangupRadio.setChecked(hangup);
        } else {
            busyVoiceMailRadio.setChecked(voiceMail);
            busyExtensionRadio.setChecked(extension);
            busyRingGroupRadio.setChecked(ringGroup);
            busyQueueRadio.setChecked(queue);
            busyIvrRadio.setChecked(ivr);
            busyUserMobileRadio.setChecked(userMobile);
            busyCustomNumberRadio.setChecked(customNumber);
            busyHangupRadio.setChecked(hangup);
        }
    }

    /**
     * Keeps only extensions that are all digits, parses them to Integer and sorts them in
     * ascending numeric order. For example "1002", "abc" and "101" give [101, 1002], where string
     * order would put "1002" first.
     */
    private ArrayList<Integer> sortedExtensionNumbers(ArrayList<ExtensionModel> extensions) {
        ArrayList<Integer> numbers = new ArrayList<Integer>();
        for (ExtensionModel model : extensions) {
            // Entries that are not all digits are skipped, which can leave the result empty.
            if (RegexValidator.isDigits(model.getExtension())) {
                numbers.add(Integer.parseInt(model.getExtension()));
            }
        }
        // Sorts ascending, the same order as Integer's natural order; equal values return 0.
        Collections.sort(numbers, new Comparator<Integer>() {

            @Override
            public int compare(Integer integer, Integer t1) {
                if (integer.equals(t1)) {
                    return 0;
                } else {
                    return integer.compareTo(t1);
                }
            }
        });
        return numbers;
    }
}
