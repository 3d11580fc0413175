/*
 * Lets the user edit the three call-forwarding rules (always, no answer, busy) of one presence
 * status, for either internal or external calls, and save them. findView first loads the user's
 * own extension, then binds every view, then getIntentData fills the views from the
 * PSeriesPresenceModel in the intent and loads the picker option lists on a worker thread, and
 * setListener wires the handlers last. Every checkbox, picker, number dialog and radio row writes
 * straight into that one shared model through setEnb, setDest and setPrefix. The save button sends
 * the model as JSON through AppSdk.updatePSeriesPersonalInfo, and on result code 0 it hands the
 * model back with RESULT_OK and finishes.
 */
package com.jaltalin.linkus.business.setting.presence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.setting.CallForwardDialog;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.actionsheet.ActionSheetDialog;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.model.PersonalMenuOption;
import com.jaltalin.linkus.model.ResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps three parallel sets of views and state, one per forwarding type, picked by TYPE_ALWAYS,
 * TYPE_NO_ANSWER or TYPE_BUSY. The lint suppression covers the many setText calls that join a
 * prefix and a number, such as alwaysPrefix + userMobile.
 */
@SuppressLint("SetTextI18n")
public class PresenceCallForwardingActivity extends ToolBarActivity {

    /**
     * 始终转移
     */
    private static int TYPE_ALWAYS = 0;
    /**
     * 无应答转移
     */
    private static int TYPE_NO_ANSWER = 1;
    /**
     * 忙线转移
     */
    private static int TYPE_BUSY = 2;

    /**
     * Its checked state mirrors the always-forward enable flag. While it is checked, the no_answer
     * and when_busy sections are hidden, because always-forwarding takes over from the other two
     * rules on this screen.
     */
    private CheckBox cb_always;

    /**
     * Holds the destination rows for always-forwarding. It is visible only while cb_always is
     * checked.
     */
    private LinearLayout ll_always;
    private RadioButton rb_always_voice_mail;
    private TextView tv_always_extension;
    private RadioButton rb_always_extension;
    private TextView tv_always_ring_group;
    private RadioButton rb_always_ring_group;
    private TextView tv_always_queue;
    private RadioButton rb_always_queue;
    private TextView tv_always_ivr;
    private RadioButton rb_always_ivr;
    private TextView tv_always_group_vm;
    private RadioButton rb_always_group_vm;
    private TextView tv_always_user_mobile;
    private RadioButton rb_always_user_mobile;
    private TextView tv_always_custom_number;
    private RadioButton rb_always_custom_number;

    private TextView tv_always_pg;
    private RadioButton rb_always_pg;
    private RadioButton rb_always_hangup;
    /**
     * Row for the group voicemail destination. loadPresenceMenuOptions shows it only when
     * LoginManager.hasPApi() is true, and hides it otherwise.
     */
    private LinearLayout ll_always_group_vm;

    private CheckBox cb_no_answer;
    /**
     * Whole no-answer section, checkbox included. It is hidden while always-forwarding is on or
     * the status is do_not_disturb. ll_no_answer below only holds its destination rows.
     */
    private View no_answer;
    private LinearLayout ll_no_answer;
    private RadioButton rb_no_answer_voice_mail;
    private TextView tv_no_answer_extension;
    private RadioButton rb_no_answer_extension;
    private TextView tv_no_answer_ring_group;
    private RadioButton rb_no_answer_ring_group;
    private TextView tv_no_answer_queue;
    private RadioButton rb_no_answer_queue;
    private TextView tv_no_answer_ivr;
    private RadioButton rb_no_answer_ivr;
    private TextView tv_no_answer_group_vm;
    private RadioButton rb_no_answer_group_vm;
    private TextView tv_no_answer_user_mobile;
    private RadioButton rb_no_answer_user_mobile;
    private TextView tv_no_answer_custom_number;
    private RadioButton rb_no_answer_custom_number;
    private TextView tv_no_answer_pg;
    private RadioButton rb_no_answer_pg;
    private RadioButton rb_no_answer_hangup;
    private LinearLayout ll_no_answer_group_vm;
    private CheckBox cb_when_busy;
    /**
     * Whole busy section. It follows the same visibility rule as no_answer: hidden while
     * always-forwarding is on or the status is do_not_disturb.
     */
    private View when_busy;
    private LinearLayout ll_when_busy;
    private RadioButton rb_when_busy_voice_mail;
    private TextView tv_when_busy_extension;
    private RadioButton rb_when_busy_extension;
    private TextView tv_when_busy_ring_group;
    private RadioButton rb_when_busy_ring_group;
    private TextView tv_when_busy_queue;
    private RadioButton rb_when_busy_queue;
    private TextView tv_when_busy_ivr;
    private RadioButton rb_when_busy_ivr;
    private TextView tv_when_busy_user_mobile;
    private RadioButton rb_when_busy_user_mobile;
    private TextView tv_when_busy_custom_number;
    private RadioButton rb_when_busy_custom_number;
    private TextView tv_busy_pg;
    private RadioButton rb_busy_pg;
    private RadioButton rb_when_busy_hangup;
    private TextView tv_when_busy_group_vm;
    private RadioButton rb_when_busy_group_vm;
    private LinearLayout ll_when_busy_group_vm;

    /**
     * Per type, the prefix is one route shared by the mobile row and the custom-number row, and
     * both rows show prefix + number. The prefixes start as "" and bindPresenceData only
     * overwrites them for mobile_number or external_num destinations, so no other destination adds
     * a prefix to the row text. The dest numbers can become null during binding, which the null
     * checks at the end of bindPresenceData allow for.
     */
    private String alwaysDestNumber = "";
    private String alwaysPrefix = "";
    private String noAnswerDestNumber = "";
    private String noAnswerPrefix = "";
    private String busyDestNumber = "";
    private String busyPrefix = "";

    /**
     * Comes from the intent and is changed in place by every handler. savePresence serialises it
     * and returns it to the caller on success.
     */
    private PSeriesPresenceModel presenceModel;
    /**
     * Picks the in_ or ex_ getters of the model and is passed to every model setter, so one screen
     * edits only one of the two rule sets.
     */
    private boolean isInternal;

    /**
     * The user's own extension from ExtensionCache, or null. A null here also sends a null "id" in
     * both the menu request and the save request.
     */
    private ExtensionModel currentExtension;
    /**
     * Mobile number shown in all three user-mobile rows. It can be replaced by onActivityResult
     * or, when a mobile row is tapped, by the own extension's non-empty mobile.
     */
    private String userMobile;
    /**
     * The option lists start empty, so a picker shows the no-data toast until the background load
     * has filled its list. loadPresenceMenuOptions replaces a whole list with the parsed array. It
     * never appends, and it leaves a list unchanged when its key is absent.
     */
    private List<PersonalMenuOption> extensionOptions = new ArrayList<>();
    private List<PersonalMenuOption> ringGroupOptions = new ArrayList<>();
    private List<PersonalMenuOption> queueOptions = new ArrayList<>();
    private List<PersonalMenuOption> ivrOptions = new ArrayList<>();
    private List<PersonalMenuOption> vmGreetingOptions = new ArrayList<>();
    private List<PersonalMenuOption> groupVmOptions = new ArrayList<>();
    /**
     * Set from the model status in bindPresenceData. While it is true, unchecking cb_always does
     * not bring the no-answer and busy sections back.
     */
    private boolean isDoNotDisturb;
    /**
     * Both dialogs are shared by the three forwarding types. Each row tap calls setListener again,
     * so only the listener from the latest tap runs on confirm.
     */
    private CallForwardDialog mobileSelector;
    private CallForwardDialog customNumberSelector;

    public PresenceCallForwardingActivity() {
        // The layout id goes to ToolBarActivity, which inflates it before findView runs.
        super(R.layout.activity_presence_call_forwarding);
    }

    /**
     * Must run after every view has been found, because bindPresenceData writes to them right
     * away. The "type" extra defaults to true, so a missing extra opens the internal-calls rules.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        presenceModel = (PSeriesPresenceModel) intent.getSerializableExtra("data");
        isInternal = intent.getBooleanExtra("type", true);

        // Without a model there is nothing to bind or save, so the activity finishes before
        // binding and before the background load starts.
        if (presenceModel == null) {
            Logger.log("intent传递数据为空");
            finish();
            return;
        }

        if (isInternal) {
            setActionBarTitle(R.string.settings_presence_internal_calls);
        } else {
            setActionBarTitle(R.string.settings_presence_external_calls);
        }
        // Binds on the calling thread first, so the screen shows the saved rules before the option
        // lists arrive. The pickers only need the lists once the user taps a row.
        bindPresenceData();
        // The menu request blocks on the SDK, so it runs on a worker thread through
        // executeParallel. No result is passed back; the lists are written in place.
        new AsyncTaskCompat<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadPresenceMenuOptions();
                return null;
            }
        }.executeParallel();
    }

    /**
     * Runs first in findView because both CallForwardDialog instances and the menu request need
     * currentExtension. With no own extension, userMobile becomes "", so the mobile rows show only
     * the prefix.
     */
    private void loadCurrentExtension() {
        currentExtension = ExtensionCache.getMyExtension();
        if (currentExtension != null) {
            userMobile = currentExtension.getMobile();
        } else {
            userMobile = "";
        }
    }

    /**
     * Runs on the worker thread. The request is the map serialised to JSON. The reply is a JSON
     * object in which each *_options key is optional and holds an array of PersonalMenuOption.
     */
    private void loadPresenceMenuOptions() {
        HashMap<String, Object> params = new HashMap<>();
        // Without an own extension the request goes without an id.
        params.put("id", currentExtension != null ? currentExtension.getExtId() : null);
        // The login user name goes with the extension id. Without an extension, it is the only
        // identifier in the request.
        params.put("extension", ExtensionCache.getCachedUserName());
        // The menu request differs by API. With the P API it asks for group_vm and shows the group
        // voicemail rows. Otherwise it asks for presence and hides those rows, so the group
        // voicemail picker cannot be reached. This runs in the background, so the rows change on
        // the main thread.
        if (LoginManager.hasPApi()) {
            params.put("menu", "extension ivr ring_group queue vm_greeting group_vm");
            runOnUiThread(() -> {
                ll_always_group_vm.setVisibility(View.VISIBLE);
                ll_no_answer_group_vm.setVisibility(View.VISIBLE);
                ll_when_busy_group_vm.setVisibility(View.VISIBLE);
            });
        } else {
            params.put("menu", "extension ivr presence ring_group queue vm_greeting");
            runOnUiThread(() -> {
                ll_always_group_vm.setVisibility(View.GONE);
                ll_no_answer_group_vm.setVisibility(View.GONE);
                ll_when_busy_group_vm.setVisibility(View.GONE);
            });
        }
        // Blocking SDK call that takes and returns JSON text.
        String jsonText = AppSdk.getPSeriesPersonalMenuOption(JSON.toJSONString(params));
        // A null reply leaves every list as it was, which is empty on first load, so every picker
        // then shows the no-data toast.
        if (jsonText == null) {
            Logger.log("获取下拉框数据 为空");
            return;
        }
        Logger.log("获取下拉框数据 = %s", jsonText);

        // Each key is handled on its own. For example, a reply holding only "queue_options" fills
        // queueOptions and leaves the other five lists untouched.
        JSONObject jsonObject = JSON.parseObject(jsonText);
        if (jsonObject.containsKey("extension_options")) {
            String json = jsonObject.getString("extension_options");
            extensionOptions = JSON.parseArray(json, PersonalMenuOption.class);
        }
        if (jsonObject.containsKey("ring_group_options")) {
            String json = jsonObject.getString("ring_group_options");
            ringGroupOptions = JSON.parseArray(json, PersonalMenuOption.class);
        }
        if (jsonObject.containsKey("queue_options")) {
            String json = jsonObject.getString("queue_options");
            queueOptions = JSON.parseArray(json, PersonalMenuOption.class);
        }
        if (jsonObject.containsKey("ivr_options")) {
            String json = jsonObject.getString("ivr_options");
            ivrOptions = JSON.parseArray(json, PersonalMenuOption.class);
        }
        if (jsonObject.containsKey("vm_greeting_options")) {
            String json = jsonObject.getString("vm_greeting_options");
            vmGreetingOptions = JSON.parseArray(json, PersonalMenuOption.class);
        }
        if (jsonObject.containsKey("group_vm_options")) {
            String json = jsonObject.getString("group_vm_options");
            groupVmOptions = JSON.parseArray(json, PersonalMenuOption.class);
        }
    }

    /**
     * Every row pairs the same userMobile with its own type's prefix. For example, alwaysPrefix
     * "9", busyPrefix "" and userMobile "555" show "9555" in the always row and "555" in the busy
     * row.
     */
    private void updateMobileTexts() {
        tv_always_user_mobile.setText(alwaysPrefix + userMobile);
        tv_no_answer_user_mobile.setText(noAnswerPrefix + userMobile);
        tv_when_busy_user_mobile.setText(busyPrefix + userMobile);
    }

    /**
     * For each type in turn it reads the enable flag, destination, prefix, number and text through
     * the in_ or ex_ getter, then sets the checkbox, section visibility and radio. setListener is
     * wired only after this runs, so the setChecked calls here do not write back into the model.
     */
    private void bindPresenceData() {
        // Only the value 1 counts as enabled; any other value leaves the rule off.
        int enbAlways = isInternal ? presenceModel.getEnb_in_always_forward() : presenceModel.getEnb_ex_always_forward();
        boolean alwaysChecked = enbAlways == 1;
        // Compared to the literal status string. Any other status counts as not do-not-disturb.
        isDoNotDisturb = "do_not_disturb".equals(presenceModel.getStatus());

        cb_always.setChecked(alwaysChecked);
        ll_always.setVisibility(alwaysChecked ? View.VISIBLE : View.GONE);
        // Either condition hides both other sections. For example, do_not_disturb with always off
        // still hides them, and always on with any status hides them too.
        no_answer.setVisibility((isDoNotDisturb || alwaysChecked) ? View.GONE : View.VISIBLE);
        when_busy.setVisibility((isDoNotDisturb || alwaysChecked) ? View.GONE : View.VISIBLE);

        String alwaysDest = isInternal ? presenceModel.getIn_always_forward_dest() : presenceModel.getEx_always_forward_dest();
        // The stored prefix is read only for the two number destinations. An empty or null prefix
        // becomes "", so later concatenation never prints "null" for it.
        if ("mobile_number".equals(alwaysDest) || "external_num".equals(alwaysDest)) {
            String prefix = isInternal ? presenceModel.getIn_always_forward_prefix() : presenceModel.getEx_always_forward_prefix();
            alwaysPrefix = TextUtils.isEmpty(prefix) ? "" : prefix;
        }
        // Read for every destination type, so it may be null or belong to a non-number
        // destination. The custom-number row below only skips a null.
        alwaysDestNumber = isInternal ? presenceModel.getIn_always_forward_num() : presenceModel.getEx_always_forward_num();
        // Selects the radio for alwaysDest and, for destinations that show a label, puts the
        // model's text into that row.
        applyDestination(
                alwaysDest,
                isInternal ? presenceModel.getIn_always_forward_text() : presenceModel.getEx_always_forward_text(),
                TYPE_ALWAYS
        );

        // Unlike always-forwarding, this flag only toggles its own destination rows. The section's
        // visibility was already decided above.
        int enbNoAnswer = isInternal ? presenceModel.getEnb_in_no_answer_forward() : presenceModel.getEnb_ex_no_answer_forward();
        cb_no_answer.setChecked(enbNoAnswer == 1);
        ll_no_answer.setVisibility(enbNoAnswer == 1 ? View.VISIBLE : View.GONE);

        String noAnswerDest = isInternal ? presenceModel.getIn_no_answer_forward_dest() : presenceModel.getEx_no_answer_forward_dest();
        if ("mobile_number".equals(noAnswerDest) || "external_num".equals(noAnswerDest)) {
            String prefix = isInternal ? presenceModel.getIn_no_answer_forward_prefix() : presenceModel.getEx_no_answer_forward_prefix();
            noAnswerPrefix = TextUtils.isEmpty(prefix) ? "" : prefix;
        }
        noAnswerDestNumber = isInternal ? presenceModel.getIn_no_answer_forward_num() : presenceModel.getEx_no_answer_forward_num();
        applyDestination(
                noAnswerDest,
                isInternal ? presenceModel.getIn_no_answer_forward_text() : presenceModel.getEx_no_answer_forward_text(),
                TYPE_NO_ANSWER
        );

        int enbBusy = isInternal ? presenceModel.getEnb_in_busy_forward() : presenceModel.getEnb_ex_busy_forward();
        cb_when_busy.setChecked(enbBusy == 1);
        ll_when_busy.setVisibility(enbBusy == 1 ? View.VISIBLE : View.GONE);

        String busyDest = isInternal ? presenceModel.getIn_busy_forward_dest() : presenceModel.getEx_busy_forward_dest();
        if ("mobile_number".equals(busyDest) || "external_num".equals(busyDest)) {
            String prefix = isInternal ? presenceModel.getIn_busy_forward_prefix() : presenceModel.getEx_busy_forward_prefix();
            busyPrefix = TextUtils.isEmpty(prefix) ? "" : prefix;
        }
        busyDestNumber = isInternal ? presenceModel.getIn_busy_forward_num() : presenceModel.getEx_busy_forward_num();
        applyDestination(
                busyDest,
                isInternal ? presenceModel.getIn_busy_forward_text() : presenceModel.getEx_busy_forward_text(),
                TYPE_BUSY
        );

        // Runs after all three prefixes are set, so each mobile row gets its own type's prefix.
        updateMobileTexts();

        // The custom-number row is filled whenever a number exists, whatever the destination. For
        // example, prefix "" and number "555" show "555" even though another radio is selected.
        if (alwaysDestNumber != null) {
            tv_always_custom_number.setText(alwaysPrefix + alwaysDestNumber);
        }
        if (noAnswerDestNumber != null) {
            tv_no_answer_custom_number.setText(noAnswerPrefix + noAnswerDestNumber);
        }
        if (busyDestNumber != null) {
            tv_when_busy_custom_number.setText(busyPrefix + busyDestNumber);
        }
    }

    /**
     * The order is required: the own extension comes before the dialogs that take it, every view
     * is found before getIntentData binds into them, and setListener runs last so binding does not
     * trigger model writes.
     */
    @Override
    public void findView() {
        loadCurrentExtension();
        // The two dialogs differ only in the extension passed in: the mobile one gets the own
        // extension and the custom-number one gets null.
        mobileSelector = new CallForwardDialog(activity, currentExtension);
        customNumberSelector = new CallForwardDialog(activity, null);

        cb_always = (CheckBox) findViewById(R.id.cb_always);
        ll_always = (LinearLayout) findViewById(R.id.ll_always);
        rb_always_voice_mail = (RadioButton) findViewById(R.id.rb_always_voice_mail);
        tv_always_extension = (TextView) findViewById(R.id.tv_always_extension);
        rb_always_extension = (RadioButton) findViewById(R.id.rb_always_extension);
        tv_always_ring_group = (TextView) findViewById(R.id.tv_always_ring_group);
        rb_always_ring_group = (RadioButton) findViewById(R.id.rb_always_ring_group);
        tv_always_queue = (TextView) findViewById(R.id.tv_always_queue);
        rb_always_queue = (RadioButton) findViewById(R.id.rb_always_queue);
        tv_always_ivr = (TextView) findViewById(R.id.tv_always_ivr);
        rb_always_ivr = (RadioButton) findViewById(R.id.rb_always_ivr);
        tv_always_user_mobile = (TextView) findViewById(R.id.tv_always_user_mobile);
        rb_always_user_mobile = (RadioButton) findViewById(R.id.rb_always_user_mobile);
        tv_always_custom_number = (TextView) findViewById(R.id.tv_always_custom_number);
        rb_always_custom_number = (RadioButton) findViewById(R.id.rb_always_custom_number);
        tv_always_pg = (TextView) findViewById(R.id.tv_always_pg);
        rb_always_pg = (RadioButton) findViewById(R.id.rb_always_pg);
        rb_always_hangup = (RadioButton) findViewById(R.id.rb_always_hangup);
        ll_always_group_vm = (LinearLayout) findViewById(R.id.ll_always_group_vm);
        tv_always_group_vm = (TextView) findViewById(R.id.tv_always_group_vm);
        rb_always_group_vm = (RadioButton) findViewById(R.id.rb_always_group_vm);

        cb_no_answer = (CheckBox) findViewById(R.id.cb_no_answer);
        no_answer = findViewById(R.id.no_answer);
        ll_no_answer = (LinearLayout) findViewById(R.id.ll_no_answer);
        rb_no_answer_voice_mail = (RadioButton) findViewById(R.id.rb_no_answer_voice_mail);
        tv_no_answer_extension = (TextView) findViewById(R.id.tv_no_answer_extension);
        rb_no_answer_extension = (RadioButton) findViewById(R.id.rb_no_answer_extension);
        tv_no_answer_ring_group = (TextView) findViewById(R.id.tv_no_answer_ring_group);
        rb_no_answer_ring_group = (RadioButton) findViewById(R.id.rb_no_answer_ring_group);
        tv_no_answer_queue = (TextView) findViewById(R.id.tv_no_answer_queue);
        rb_no_answer_queue = (RadioButton) findViewById(R.id.rb_no_answer_queue);
        tv_no_answer_ivr = (TextView) findViewById(R.id.tv_no_answer_ivr);
        rb_no_answer_ivr = (RadioButton) findViewById(R.id.rb_no_answer_ivr);
        tv_no_answer_user_mobile = (TextView) findViewById(R.id.tv_no_answer_user_mobile);
        rb_no_answer_user_mobile = (RadioButton) findViewById(R.id.rb_no_answer_user_mobile);
        tv_no_answer_custom_number = (TextView) findViewById(R.id.tv_no_answer_custom_number);
        rb_no_answer_custom_number = (RadioButton) findViewById(R.id.rb_no_answer_custom_number);
        tv_no_answer_pg = (TextView) findViewById(R.id.tv_no_answer_pg);
        rb_no_answer_pg = (RadioButton) findViewById(R.id.rb_no_answer_pg);
        rb_no_answer_hangup = (RadioButton) findViewById(R.id.rb_no_answer_hangup);
        ll_no_answer_group_vm = (LinearLayout) findViewById(R.id.ll_no_answer_group_vm);
        tv_no_answer_group_vm = (TextView) findViewById(R.id.tv_no_answer_group_vm);
        rb_no_answer_group_vm = (RadioButton) findViewById(R.id.rb_no_answer_group_vm);

        cb_when_busy = (CheckBox) findViewById(R.id.cb_when_busy);
        when_busy = findViewById(R.id.when_busy);
        ll_when_busy = (LinearLayout) findViewById(R.id.ll_when_busy);
        rb_when_busy_voice_mail = (RadioButton) findViewById(R.id.rb_when_busy_voice_mail);
        tv_when_busy_extension = (TextView) findViewById(R.id.tv_when_busy_extension);
        rb_when_busy_extension = (RadioButton) findViewById(R.id.rb_when_busy_extension);
        tv_when_busy_ring_group = (TextView) findViewById(R.id.tv_when_busy_ring_group);
        rb_when_busy_ring_group = (RadioButton) findViewById(R.id.rb_when_busy_ring_group);
        tv_when_busy_queue = (TextView) findViewById(R.id.tv_when_busy_queue);
        rb_when_busy_queue = (RadioButton) findViewById(R.id.rb_when_busy_queue);
        tv_when_busy_ivr = (TextView) findViewById(R.id.tv_when_busy_ivr);
        rb_when_busy_ivr = (RadioButton) findViewById(R.id.rb_when_busy_ivr);
        tv_when_busy_user_mobile = (TextView) findViewById(R.id.tv_when_busy_user_mobile);
        rb_when_busy_user_mobile = (RadioButton) findViewById(R.id.rb_when_busy_user_mobile);
        tv_when_busy_custom_number = (TextView) findViewById(R.id.tv_when_busy_custom_number);
        rb_when_busy_custom_number = (RadioButton) findViewById(R.id.rb_when_busy_custom_number);
        tv_busy_pg = (TextView) findViewById(R.id.tv_busy_pg);
        rb_busy_pg = (RadioButton) findViewById(R.id.rb_busy_pg);
        rb_when_busy_hangup = (RadioButton) findViewById(R.id.rb_when_busy_hangup);
        ll_when_busy_group_vm = (LinearLayout) findViewById(R.id.ll_when_busy_group_vm);
        tv_when_busy_group_vm = (TextView) findViewById(R.id.tv_when_busy_group_vm);
        rb_when_busy_group_vm = (RadioButton) findViewById(R.id.rb_when_busy_group_vm);

        getIntentData();
        setListener();
    }

    /**
     * Any OK result carrying an ExtensionModel under "data" is accepted, whatever the request
     * code. It only refreshes userMobile, the three mobile rows and the dialog's number. The model
     * changes only when a mobile dialog's confirm listener runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            ExtensionModel selectedExtension = (ExtensionModel) data.getSerializableExtra("data");
            if (selectedExtension != null) {
                userMobile = selectedExtension.getMobile();
                updateMobileTexts();
                // Guards the dialog, which findView creates before any result can arrive.
                if (mobileSelector != null) {
                    mobileSelector.setNumber(userMobile);
                }
            }
        }
    }

    /**
     * Registers the save button and then three near-identical handler blocks, one per forwarding
     * type. Each block writes into presenceModel with its own TYPE_ constant.
     */
    public void setListener() {

        // The toolbar's right icon is the only path to savePresence.
        setRightIv(R.drawable.complete, v -> savePresence());

        // The enable flag is written before the visibility changes. Checking always-forwarding
        // hides the other two sections but leaves their enable flags and destinations in the model
        // unchanged.
        cb_always.setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenceModel.setEnb(TYPE_ALWAYS, isInternal, isChecked);
            if (isChecked) {
                ll_always.setVisibility(View.VISIBLE);
                no_answer.setVisibility(View.GONE);
                when_busy.setVisibility(View.GONE);

            } else {
                ll_always.setVisibility(View.GONE);
                // With do-not-disturb on, the early return keeps no_answer and when_busy hidden.
                // ll_always has already been hidden above.
                if (isDoNotDisturb) {
                    return;
                }
                no_answer.setVisibility(View.VISIBLE);
                when_busy.setVisibility(View.VISIBLE);
            }
        });

        // Voice mail and hang-up need no picker; they set the radio and destination at once with a
        // null number.
        findViewById(R.id.ll_always_voice_mail).setOnClickListener(v -> selectVoiceMailOrHangup(TYPE_ALWAYS, true, false));
        findViewById(R.id.ll_always_extension).setOnClickListener(v -> showExtensionPicker(TYPE_ALWAYS));
        findViewById(R.id.ll_always_ring_group).setOnClickListener(v -> showRingGroupPicker(TYPE_ALWAYS));
        findViewById(R.id.ll_always_queue).setOnClickListener(v -> showQueuePicker(TYPE_ALWAYS));
        findViewById(R.id.ll_always_ivr).setOnClickListener(v -> showIvrPicker(TYPE_ALWAYS));
        findViewById(R.id.ll_always_group_vm).setOnClickListener(view -> showGroupVmPicker(TYPE_ALWAYS));

        // The dialog is shown first and then filled. If the own extension has a non-empty mobile,
        // it takes the place of any userMobile chosen through onActivityResult before the dialog
        // is filled.
        findViewById(R.id.ll_always_user_mobile).setOnClickListener(view -> {
            mobileSelector.show();
            if (currentExtension != null && !TextUtils.isEmpty(currentExtension.getMobile())) {
                userMobile = currentExtension.getMobile();
            }
            mobileSelector.setNumber(userMobile);
            mobileSelector.setRoute(alwaysPrefix);
            // Runs on confirm. The eighth flag, user mobile, is the only true one. The prefix
            // comes from the dialog's route, and the custom-number row is redrawn because it
            // shares that prefix.
            mobileSelector.setListener(() -> {
                updateRadioStates(TYPE_ALWAYS, false, false, false, false, false, false, true, false, false, false);
                alwaysPrefix = mobileSelector.getRoute();
                tv_always_user_mobile.setText(mobileSelector.getFullNumber());
                // For example, route "9" with alwaysDestNumber "555" shows "9555" in the custom
                // row while mobile stays selected.
                tv_always_custom_number.setText(alwaysPrefix + alwaysDestNumber);
                // Stores the mobile_number destination with the dialog's number, then stores the
                // route as the prefix for this type.
                presenceModel.setDest(TYPE_ALWAYS, isInternal, "mobile_number", mobileSelector.getNumber());
                presenceModel.setPrefix(TYPE_ALWAYS, isInternal, alwaysPrefix);
            });
        });

        // Opens with the current route and number, so the user edits the existing custom
        // destination rather than starting blank.
        findViewById(R.id.ll_always_custom_number).setOnClickListener(view -> {
            customNumberSelector.show();
            customNumberSelector.setRoute(alwaysPrefix);
            customNumberSelector.setNumber(alwaysDestNumber);
            // Confirm sets only the custom-number radio, keeps the new number in alwaysDestNumber,
            // and redraws the mobile row with the new shared prefix before storing external_num
            // and the prefix.
            customNumberSelector.setListener(() -> {
                updateRadioStates(TYPE_ALWAYS, false, false, false, false, false, false, false, true, false, false);
                alwaysPrefix = customNumberSelector.getRoute();
                alwaysDestNumber = customNumberSelector.getNumber();
                tv_always_custom_number.setText(customNumberSelector.getFullNumber());
                tv_always_user_mobile.setText(alwaysPrefix + userMobile);
                presenceModel.setDest(TYPE_ALWAYS, isInternal, "external_num", customNumberSelector.getNumber());
                presenceModel.setPrefix(TYPE_ALWAYS, isInternal, alwaysPrefix);
            });
        });

        findViewById(R.id.ll_always_pg).setOnClickListener(view -> showPlayGreetingPicker(TYPE_ALWAYS));
        findViewById(R.id.ll_always_hangup).setOnClickListener(v -> selectVoiceMailOrHangup(TYPE_ALWAYS, false, true));

        // Only shows or hides this rule's own destination rows. It does not affect the always or
        // busy sections.
        cb_no_answer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenceModel.setEnb(TYPE_NO_ANSWER, isInternal, isChecked);
            if (isChecked) ll_no_answer.setVisibility(View.VISIBLE);
            else ll_no_answer.setVisibility(View.GONE);
        });

        findViewById(R.id.ll_no_answer_voice_mail).setOnClickListener(v -> selectVoiceMailOrHangup(TYPE_NO_ANSWER, true, false));
        findViewById(R.id.ll_no_answer_extension).setOnClickListener(v -> showExtensionPicker(TYPE_NO_ANSWER));
        findViewById(R.id.ll_no_answer_ring_group).setOnClickListener(v -> showRingGroupPicker(TYPE_NO_ANSWER));
        findViewById(R.id.ll_no_answer_queue).setOnClickListener(v -> showQueuePicker(TYPE_NO_ANSWER));
        findViewById(R.id.ll_no_answer_ivr).setOnClickListener(v -> showIvrPicker(TYPE_NO_ANSWER));
        findViewById(R.id.ll_no_answer_group_vm).setOnClickListener(view -> showGroupVmPicker(TYPE_NO_ANSWER));
        // Same flow as the always mobile row, but it reads and writes noAnswerPrefix and
        // TYPE_NO_ANSWER.
        findViewById(R.id.ll_no_answer_user_mobile).setOnClickListener(view -> {
            mobileSelector.show();
            if (currentExtension != null && !TextUtils.isEmpty(currentExtension.getMobile())) {
                userMobile = currentExtension.getMobile();
            }
            mobileSelector.setNumber(userMobile);
            mobileSelector.setRoute(noAnswerPrefix);
            // On confirm the custom-number row is redrawn as well, because noAnswerPrefix is
            // shared by both number rows.
            mobileSelector.setListener(() -> {
                updateRadioStates(TYPE_NO_ANSWER, false, false, false, false, false, false, true, false, false, false);
                noAnswerPrefix = mobileSelector.getRoute();
                tv_no_answer_user_mobile.setText(mobileSelector.getFullNumber());
                tv_no_answer_custom_number.setText(noAnswerPrefix + noAnswerDestNumber);
                presenceModel.setDest(TYPE_NO_ANSWER, isInternal, "mobile_number", mobileSelector.getNumber());
                presenceModel.setPrefix(TYPE_NO_ANSWER, isInternal, noAnswerPrefix);
            });
        });
        // Same flow as the always custom-number row, keeping noAnswerDestNumber for later redraws
        // and for the next time the dialog opens.
        findViewById(R.id.ll_no_answer_custom_number).setOnClickListener(view -> {
            customNumberSelector.show();
            customNumberSelector.setRoute(noAnswerPrefix);
            customNumberSelector.setNumber(noAnswerDestNumber);
            customNumberSelector.setListener(() -> {
                updateRadioStates(TYPE_NO_ANSWER, false, false, false, false, false, false, false, true, false, false);
                noAnswerPrefix = customNumberSelector.getRoute();
                noAnswerDestNumber = customNumberSelector.getNumber();
                tv_no_answer_custom_number.setText(customNumberSelector.getFullNumber());
                tv_no_answer_user_mobile.setText(noAnswerPrefix + userMobile);
                presenceModel.setDest(TYPE_NO_ANSWER, isInternal, "external_num", customNumberSelector.getNumber());
                presenceModel.setPrefix(TYPE_NO_ANSWER, isInternal, noAnswerPrefix);
            });
        });
        // Choosing a greeting also stores prefix "1" for this type; see showPlayGreetingPicker.
        findViewById(R.id.ll_no_answer_pg).setOnClickListener(view -> showPlayGreetingPicker(TYPE_NO_ANSWER));
        // Hang-up stores end_call with a null number and clears every other radio of this type.
        findViewById(R.id.ll_no_answer_hangup).setOnClickListener(v -> selectVoiceMailOrHangup(TYPE_NO_ANSWER, false, true));

        // Like the no-answer checkbox, it toggles only the busy destination rows.
        cb_when_busy.setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenceModel.setEnb(TYPE_BUSY, isInternal, isChecked);
            if (isChecked) ll_when_busy.setVisibility(View.VISIBLE);
            else ll_when_busy.setVisibility(View.GONE);
        });
        findViewById(R.id.ll_when_busy_voice_mail).setOnClickListener(v -> selectVoiceMailOrHangup(TYPE_BUSY, true, false));
        findViewById(R.id.ll_when_busy_extension).setOnClickListener(v -> showExtensionPicker(TYPE_BUSY));
        findViewById(R.id.ll_when_busy_ring_group).setOnClickListener(v -> showRingGroupPicker(TYPE_BUSY));
        findViewById(R.id.ll_when_busy_queue).setOnClickListener(v -> showQueuePicker(TYPE_BUSY));
        findViewById(R.id.ll_when_busy_ivr).setOnClickListener(v -> showIvrPicker(TYPE_BUSY));
        findViewById(R.id.ll_when_busy_group_vm).setOnClickListener(view -> showGroupVmPicker(TYPE_BUSY));


        // Same flow as the always mobile row, but with busyPrefix and TYPE_BUSY.
        findViewById(R.id.ll_when_busy_user_mobile).setOnClickListener(view -> {
            mobileSelector.show();
            if (currentExtension != null && !TextUtils.isEmpty(currentExtension.getMobile())) {
                userMobile = currentExtension.getMobile();
            }
            mobileSelector.setNumber(userMobile);
            mobileSelector.setRoute(busyPrefix);
            mobileSelector.setListener(() -> {
                updateRadioStates(TYPE_BUSY, false, false, false, false, false, false, true, false, false, false);
                busyPrefix = mobileSelector.getRoute();
                tv_when_busy_user_mobile.setText(mobileSelector.getFullNumber());
                tv_when_busy_custom_number.setText(busyPrefix + busyDestNumber);
                presenceModel.setDest(TYPE_BUSY, isInternal, "mobile_number", mobileSelector.getNumber());
                presenceModel.setPrefix(TYPE_BUSY, isInternal, busyPrefix);

            });
        });
        // Same flow as the always custom-number row, keeping busyDestNumber for later redraws and
        // for the next time the dialog opens.
        findViewById(R.id.ll_when_busy_custom_number).setOnClickListener(view -> {
            customNumberSelector.show();
            customNumberSelector.setRoute(busyPrefix);
            customNumberSelector.setNumber(busyDestNumber);
            customNumberSelector.setListener(() -> {
                updateRadioStates(TYPE_BUSY, false, false, false, false, false, false, false, true, false, false);
                busyPrefix = customNumberSelector.getRoute();
                busyDestNumber = customNumberSelector.getNumber();
                tv_when_busy_custom_number.setText(customNumberSelector.getFullNumber());
                tv_when_busy_user_mobile.setText(busyPrefix + userMobile);
                presenceModel.setDest(TYPE_BUSY, isInternal, "external_num", customNumberSelector.getNumber());
                presenceModel.setPrefix(TYPE_BUSY, isInternal, busyPrefix);
            });
        });
        // The busy greeting row uses ids without the when_ part, matching the tv_busy_pg and
        // rb_busy_pg fields.
        findViewById(R.id.ll_busy_pg).setOnClickListener(view -> showPlayGreetingPicker(TYPE_BUSY));
        findViewById(R.id.ll_when_busy_hangup).setOnClickListener(v -> selectVoiceMailOrHangup(TYPE_BUSY, false, true));
    }

    /**
     * The model travels as a Serializable extra under "data", and the boolean under "type" selects
     * internal or external calls. On a successful save, the caller receives RESULT_OK for request
     * code 0 with the edited model under "data".
     */
    public static void start(Activity activity, PSeriesPresenceModel presenceModel, boolean isInternal) {
        Intent intent = new Intent(activity, PresenceCallForwardingActivity.class);
        intent.putExtra("data", presenceModel);
        intent.putExtra("type", isInternal);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Without a connection it returns before any request or progress dialog. Otherwise it builds
     * {"id": ..., "presence_list": [child map]} and posts it on a worker thread.
     */
    private void savePresence() {
        if (!isNetworkConnected()) return;
        showProgressDialog(R.string.public_saving, true);

        HashMap<String, Object> params = new HashMap<>();
        List<HashMap<String, Object>> presenceList = new ArrayList<>();
        // The status is added to the child map explicitly, so the saved entry names the status
        // whose rules were edited.
        HashMap<String, Object> presenceChildModel = presenceModel.getJsonChildMap();
        presenceChildModel.put("status", presenceModel.getStatus());
        presenceList.add(presenceChildModel);
        // Same id rule as the menu request: null when there is no own extension.
        params.put("id", currentExtension != null ? currentExtension.getExtId() : null);
        params.put("presence_list", presenceList);
        String jsonText = JSON.toJSONString(params);
        Logger.log("save presence= %s", jsonText);

        new AsyncTaskCompat<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                ResultModel r = AppSdk.updatePSeriesPersonalInfo(jsonText);
                // A null result is mapped to code 1, so it takes the failure path instead of being
                // read as success.
                return null == r ? 1 : r.getCode();
            }

            @Override
            protected void onPostExecute(Integer errorcode) {
                closeProgressDialog();
                // Only code 0 counts as success. Any other code keeps the screen open with the
                // user's edits still in the model, so saving can be tried again.
                if (errorcode == 0) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("data", presenceModel));
                    finish();
                } else {
                    showToast(R.string.public_failed);
                }
            }
        }.executeParallel();
    }

    /**
     * 根据目标值高亮对应单选并填充文本
     *
     * @param dest      目标值
     * @param text      目标显示文本
     * @param callType  呼叫类型索引
     */
    private void applyDestination(String dest, String text, int callType) {
        // dest must not be null, because a switch on a null String throws NullPointerException. An
        // unknown value matches no case and leaves the radios as they are. A callType other than
        // always or no-answer goes to the busy views. text is shown only for extension,
        // ring_group, queue, ivr and group_vm; the number destinations are drawn by
        // bindPresenceData.
        switch (dest) {
            case "ext_vm":
                if (callType == TYPE_ALWAYS) rb_always_voice_mail.setChecked(true);
                else if (callType == TYPE_NO_ANSWER) rb_no_answer_voice_mail.setChecked(true);
                else rb_when_busy_voice_mail.setChecked(true);
                break;
            case "extension":
                if (callType == TYPE_ALWAYS) {
                    rb_always_extension.setChecked(true);
                    tv_always_extension.setText(text);
                } else if (callType == TYPE_NO_ANSWER) {
                    rb_no_answer_extension.setChecked(true);
                    tv_no_answer_extension.setText(text);
                } else {
                    rb_when_busy_extension.setChecked(true);
                    tv_when_busy_extension.setText(text);
                }
                break;
            case "ring_group":
                if (callType == TYPE_ALWAYS) {
                    rb_always_ring_group.setChecked(true);
                    tv_always_ring_group.setText(text);
                } else if (callType == TYPE_NO_ANSWER) {
                    rb_no_answer_ring_group.setChecked(true);
                    tv_no_answer_ring_group.setText(text);
                } else {
                    rb_when_busy_ring_group.setChecked(true);
                    tv_when_busy_ring_group.setText(text);
                }
                break;
            case "queue":
                if (callType == TYPE_ALWAYS) {
                    rb_always_queue.setChecked(true);
                    tv_always_queue.setText(text);
                } else if (callType == TYPE_NO_ANSWER) {
                    rb_no_answer_queue.setChecked(true);
                    tv_no_answer_queue.setText(text);
                } else {
                    rb_when_busy_queue.setChecked(true);
                    tv_when_busy_queue.setText(text);
                }
                break;
            case "ivr":
                if (callType == TYPE_ALWAYS) {
                    rb_always_ivr.setChecked(true);
                    tv_always_ivr.setText(text);
                } else if (callType == TYPE_NO_ANSWER) {
                    rb_no_answer_ivr.setChecked(true);
                    tv_no_answer_ivr.setText(text);
                } else {
                    rb_when_busy_ivr.setChecked(true);
                    tv_when_busy_ivr.setText(text);
                }
                break;
            case "group_vm":
                if (callType == TYPE_ALWAYS) {
                    rb_always_group_vm.setChecked(true);
                    tv_always_group_vm.setText(text);
                } else if (callType == TYPE_NO_ANSWER) {
                    rb_no_answer_group_vm.setChecked(true);
                    tv_no_answer_group_vm.setText(text);
                } else {
                    rb_when_busy_group_vm.setChecked(true);
                    tv_when_busy_group_vm.setText(text);
                }
                break;
            case "mobile_number":
                if (callType == TYPE_ALWAYS) rb_always_user_mobile.setChecked(true);
                else if (callType == TYPE_NO_ANSWER) rb_no_answer_user_mobile.setChecked(true);
                else rb_when_busy_user_mobile.setChecked(true);
                break;
            case "external_num":
                if (callType == TYPE_ALWAYS) rb_always_custom_number.setChecked(true);
                else if (callType == TYPE_NO_ANSWER) rb_no_answer_custom_number.setChecked(true);
                else rb_when_busy_custom_number.setChecked(true);
                break;
            case "end_call":
                if (callType == TYPE_ALWAYS) rb_always_hangup.setChecked(true);
                else if (callType == TYPE_NO_ANSWER) rb_no_answer_hangup.setChecked(true);
                else rb_when_busy_hangup.setChecked(true);
                break;
            // The greeting label comes from the model's *_forward_value getters, not from the text
            // argument.
            case "play_greeting":
                if (callType == TYPE_ALWAYS) {
                    rb_always_pg.setChecked(true);
                    tv_always_pg.setText(isInternal ? presenceModel.getIn_always_forward_value() : presenceModel.getEx_always_forward_value());
                } else if (callType == TYPE_NO_ANSWER) {
                    rb_no_answer_pg.setChecked(true);
                    tv_no_answer_pg.setText(isInternal ? presenceModel.getIn_no_answer_forward_value() : presenceModel.getEx_no_answer_forward_value());
                } else {
                    rb_busy_pg.setChecked(true);
                    tv_busy_pg.setText(isInternal ? presenceModel.getIn_busy_forward_value() : presenceModel.getEx_busy_forward_value());
                }
                break;
        }
    }

    /**
     * 群组语音信箱
     */
    private void showGroupVmPicker(int callType) {
        // The list is filled only when a P API reply contains group_vm_options, so otherwise this
        // shows the no-data toast. Each item's lambda captures its own option. Picking one sets
        // only the sixth flag, group voicemail, updates this type's label, and stores the option's
        // value and text.
        if (CollectionUtils.isNotEmpty(groupVmOptions)) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
            actionSheetDialog.build();
            actionSheetDialog.setCancelable(true);
            actionSheetDialog.setCanceledOnTouchOutside(true);
            for (int i = 0; i < groupVmOptions.size(); i++) {
                PersonalMenuOption options = groupVmOptions.get(i);
                actionSheetDialog.addItem(options.getText(), ActionSheetDialog.SheetColor.Blue,
                        which -> {
                            updateRadioStates(callType, false, false, false, false, false, true, false, false, false, false);
                            if (callType == TYPE_ALWAYS) {
                                tv_always_group_vm.setText(String.valueOf(options.getText()));
                            } else if (callType == TYPE_NO_ANSWER) {
                                tv_no_answer_group_vm.setText(String.valueOf(options.getText()));
                            } else {
                                tv_when_busy_group_vm.setText(String.valueOf(options.getText()));
                            }
                            presenceModel.setDest(callType, isInternal, "group_vm", options.getValue(), options.getText());
                        }, null);
            }
            // The sheet opens only if it holds at least one item.
            if (actionSheetDialog.getItemCount() > 0) {
                actionSheetDialog.show();
            }
        } else {
            showToast(R.string.settings_presence_no_data);
        }
    }

    /**
     * 队列
     */
    private void showQueuePicker(int callType) {
        // Same pattern as the other pickers. The fourth flag, queue, is the only true one, and the
        // option's value and text are stored under "queue".
        if (CollectionUtils.isNotEmpty(queueOptions)) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
            actionSheetDialog.build();
            actionSheetDialog.setCancelable(true);
            actionSheetDialog.setCanceledOnTouchOutside(true);
            for (int i = 0; i < queueOptions.size(); i++) {
                PersonalMenuOption options = queueOptions.get(i);
                actionSheetDialog.addItem(options.getText(), ActionSheetDialog.SheetColor.Blue,
                        which -> {
                            updateRadioStates(callType, false, false, false, true, false, false, false, false, false, false);
                            if (callType == TYPE_ALWAYS) {
                                tv_always_queue.setText(options.getText());
                            } else if (callType == TYPE_NO_ANSWER) {
                                tv_no_answer_queue.setText(options.getText());
                            } else {
                                tv_when_busy_queue.setText(options.getText());
                            }
                            presenceModel.setDest(callType, isInternal, "queue", options.getValue(), options.getText());
                        }, null);
            }
            if (actionSheetDialog.getItemCount() > 0) {
                actionSheetDialog.show();
            }
        } else {
            showToast(R.string.settings_presence_no_data);
        }
    }

    /**
     * 响铃组
     */
    private void showRingGroupPicker(int callType) {
        // The third flag, ring group, is the only true one. This picker is the only one that turns
        // the option value into a String before setDest.
        if (CollectionUtils.isNotEmpty(ringGroupOptions)) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
            actionSheetDialog.build();
            actionSheetDialog.setCancelable(true);
            actionSheetDialog.setCanceledOnTouchOutside(true);
            for (int i = 0; i < ringGroupOptions.size(); i++) {
                PersonalMenuOption options = ringGroupOptions.get(i);
                actionSheetDialog.addItem(options.getText(), ActionSheetDialog.SheetColor.Blue,
                        which -> {
                            updateRadioStates(callType, false, false, true, false, false, false, false, false, false, false);
                            if (callType == TYPE_ALWAYS) {
                                tv_always_ring_group.setText(String.valueOf(options.getText()));
                            } else if (callType == TYPE_NO_ANSWER) {
                                tv_no_answer_ring_group.setText(String.valueOf(options.getText()));
                            } else {
                                tv_when_busy_ring_group.setText(String.valueOf(options.getText()));
                            }
                            presenceModel.setDest(callType, isInternal, "ring_group", String.valueOf(options.getValue()), options.getText());
                        }, null);
            }
            if (actionSheetDialog.getItemCount() > 0) {
                actionSheetDialog.show();
            }
        } else {
            showToast(R.string.settings_presence_no_data);
        }
    }

    /**
     * 语音问候
     */
    private void showPlayGreetingPicker(int callType) {
        // The ninth flag, play greeting, is the only true one. Along with the destination it
        // stores prefix "1" for this type. The local alwaysPrefix, noAnswerPrefix and busyPrefix
        // fields are not changed, so the number rows keep their old prefix.
        if (CollectionUtils.isNotEmpty(vmGreetingOptions)) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
            actionSheetDialog.build();
            actionSheetDialog.setCancelable(true);
            actionSheetDialog.setCanceledOnTouchOutside(true);
            for (int i = 0; i < vmGreetingOptions.size(); i++) {
                PersonalMenuOption options = vmGreetingOptions.get(i);
                actionSheetDialog.addItem(options.getText(), ActionSheetDialog.SheetColor.Blue,
                        which -> {
                            updateRadioStates(callType, false, false, false, false, false, false, false, false, true, false);
                            if (callType == TYPE_ALWAYS) {
                                tv_always_pg.setText(options.getText());
                            } else if (callType == TYPE_NO_ANSWER) {
                                tv_no_answer_pg.setText(options.getText());
                            } else {
                                tv_busy_pg.setText(options.getText());
                            }
                            presenceModel.setDest(callType, isInternal, "play_greeting", options.getValue(), options.getText());
                            presenceModel.setPrefix(callType, isInternal, "1");
                        }, null);
            }
            if (actionSheetDialog.getItemCount() > 0) {
                actionSheetDialog.show();
            }
        } else {
            showToast(R.string.settings_presence_no_data);
        }
    }

    /**
     * IVR选择
     */
    private void showIvrPicker(int callType) {
        // The fifth flag, IVR, is the only true one, and the option's value and text are stored
        // under "ivr".
        if (CollectionUtils.isNotEmpty(ivrOptions)) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
            actionSheetDialog.build();
            actionSheetDialog.setCancelable(true);
            actionSheetDialog.setCanceledOnTouchOutside(true);
            for (int i = 0; i < ivrOptions.size(); i++) {
                PersonalMenuOption options = ivrOptions.get(i);
                actionSheetDialog.addItem(options.getText(), ActionSheetDialog.SheetColor.Blue,
                        which -> {
                            updateRadioStates(callType, false, false, false, false, true, false, false, false, false, false);
                            if (callType == TYPE_ALWAYS) {
                                tv_always_ivr.setText(String.valueOf(options.getText()));
                            } else if (callType == TYPE_NO_ANSWER) {
                                tv_no_answer_ivr.setText(String.valueOf(options.getText()));
                            } else {
                                tv_when_busy_ivr.setText(String.valueOf(options.getText()));
                            }
                            presenceModel.setDest(callType, isInternal, "ivr", options.getValue(), options.getText());
                        }, null);
            }
            if (actionSheetDialog.getItemCount() > 0) {
                actionSheetDialog.show();
            }
        } else {
            showToast(R.string.settings_presence_no_data);
        }
    }

    /**
     * selectVoiceMail alone decides the destination: ext_vm when true, end_call when false.
     * selectHangup only drives the hang-up radio. Both call sites pass exactly one true flag, so
     * one radio ends up checked.
     */
    private void selectVoiceMailOrHangup(int callType, boolean selectVoiceMail, boolean selectHangup) {
        updateRadioStates(callType, selectVoiceMail, false, false, false, false, false, false, false, false, selectHangup);
        String destination = selectVoiceMail ? "ext_vm" : "end_call";
        presenceModel.setDest(callType, isInternal, destination, null);
    }

    /**
     * Each label is "text2-text", for example "1001-Sales". The same label is shown in the row and
     * stored as the destination text, so a later bindPresenceData shows the same string.
     */
    private void showExtensionPicker(int callType) {
        if (CollectionUtils.isNotEmpty(extensionOptions)) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
            actionSheetDialog.build();
            actionSheetDialog.setCancelable(true);
            actionSheetDialog.setCanceledOnTouchOutside(true);
            for (int i = 0; i < extensionOptions.size(); i++) {
                PersonalMenuOption options = extensionOptions.get(i);
                String label = String.format("%s-%s", options.getText2(), options.getText());
                actionSheetDialog.addItem(label, ActionSheetDialog.SheetColor.Blue,
                        which -> {
                            updateRadioStates(callType, false, true, false, false, false, false, false, false, false, false);
                            if (callType == TYPE_ALWAYS) {
                                tv_always_extension.setText(label);
                            } else if (callType == TYPE_NO_ANSWER) {
                                tv_no_answer_extension.setText(label);
                            } else {
                                tv_when_busy_extension.setText(label);
                            }
                            presenceModel.setDest(callType, isInternal, "extension", options.getValue(), label);
                        }, null);
            }
            if (actionSheetDialog.getItemCount() > 0) {
                actionSheetDialog.show();
            }
        } else {
            showToast(R.string.settings_presence_no_data);
        }
    }

    /**
     * Sets all ten buttons of one type explicitly, so only the buttons whose flag is true stay
     * checked; callers pass exactly one. The flag order is voice mail, extension, ring group,
     * queue, IVR, group voicemail, user mobile, custom number, play greeting, hang-up. A callType
     * other than always or no-answer updates the busy buttons.
     */
    private void updateRadioStates(int callType, boolean selectVoiceMail, boolean selectExtension, boolean selectRingGroup, boolean selectQueue, boolean selectIvr, boolean selectGroupVm, boolean selectUserMobile, boolean selectCustomNumber, boolean selectPlayGreeting, boolean selectHangup) {
        if (callType == TYPE_ALWAYS) {
            rb_always_voice_mail.setChecked(selectVoiceMail);
            rb_always_extension.setChecked(selectExtension);
            rb_always_ring_group.setChecked(selectRingGroup);
            rb_always_queue.setChecked(selectQueue);
            rb_always_ivr.setChecked(selectIvr);
            rb_always_group_vm.setChecked(selectGroupVm);
            rb_always_user_mobile.setChecked(selectUserMobile);
            rb_always_custom_number.setChecked(selectCustomNumber);
            rb_always_pg.setChecked(selectPlayGreeting);
            rb_always_hangup.setChecked(selectHangup);
        } else if (callType == TYPE_NO_ANSWER) {
            rb_no_answer_voice_mail.setChecked(selectVoiceMail);
            rb_no_answer_extension.setChecked(selectExtension);
            rb_no_answer_ring_group.setChecked(selectRingGroup);
            rb_no_answer_queue.setChecked(selectQueue);
            rb_no_answer_ivr.setChecked(selectIvr);
            rb_no_answer_group_vm.setChecked(selectGroupVm);
            rb_no_answer_user_mobile.setChecked(selectUserMobile);
            rb_no_answer_custom_number.setChecked(selectCustomNumber);
            rb_no_answer_pg.setChecked(selectPlayGreeting);
            rb_no_answer_hangup.setChecked(selectHangup);
        } else {
            rb_when_busy_voice_mail.setChecked(selectVoiceMail);
            rb_when_busy_extension.setChecked(selectExtension);
            rb_when_busy_ring_group.setChecked(selectRingGroup);
            rb_when_busy_queue.setChecked(selectQueue);
            rb_when_busy_ivr.setChecked(selectIvr);
            rb_when_busy_group_vm.setChecked(selectGroupVm);
            rb_when_busy_user_mobile.setChecked(selectUserMobile);
            rb_when_busy_custom_number.setChecked(selectCustomNumber);
            rb_busy_pg.setChecked(selectPlayGreeting);
            rb_when_busy_hangup.setChecked(selectHangup);
        }
    }

}
