/*
 * Collects a bug report for one category and submits it through BugReportPresenter, showing upload
 * progress until the presenter reports completion or failure. findView reads the intent extras,
 * builds the option list for the type, binds views, creates the presenter and then wires content
 * and listeners. The submit button checks its guards, fills a BugReportData, names the zip file
 * and derives a token. Progress callbacks reach the dialog through a Handler, and both completion
 * and failure delete the local zip file and close the dialog.
 */
package com.jaltalin.linkus.business.setting.bugreport;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.estech.emobile.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.jaltalin.linkus.business.setting.BugReportPresenter;
import com.jaltalin.linkus.business.setting.BugReportView;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.dialer.SimpleTextWatcher;
import com.jaltalin.linkus.im.common.util.sys.TimeUtil;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.ClientInfoUtil;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.HashUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.widget.ListViewForScrollView;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.ProblemOptionModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingBugReportDetailActivity extends ToolBarActivity implements TimePickerDialog.OnTimeSetListener, BugReportView {

    /**
     * Values 0 to 4 come from the intent, default 0. The type picks the title and options; type 4
     * has no options, hides the type section and skips the "must pick an issue" check.
     */
    private int reportType;
    private ListViewForScrollView optionList;
    private TextView timeView;
    private EditText descriptionEdit;
    private TextView descCountView;
    private EditText emailEdit;
    private String email;
    private String pbxIdentify;
    /**
     * Stays null until the date dialog's callback creates it; onTimeSet depends on that callback
     * having run first.
     */
    private Calendar calendar;
    private BugReportPresenter presenter;
    /**
     * The same instance is given to ProblemOptionAdapter, so the click listener's in-place changes
     * show after notifyDataSetChanged.
     */
    ArrayList<ProblemOptionModel> problemOptions = new ArrayList<>();
    /**
     * Empty until a submit sets it to the zip path; cleanUpReport deletes whatever path it holds.
     */
    String uploadUrl = "";

    public SettingBugReportDetailActivity() {
        super(R.layout.activity_setting_bug_report_detail);
    }

    public static void startWithType(Context context, int type, String username, String data) {
        Intent intent = new Intent(context, SettingBugReportDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("email", username);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Shared by both completion and failure, so the progress dialog closes and the local file is
     * removed either way.
     */
    private void cleanUpReport() {
        closeProgressDialog();
        FileUtils.deletePath(uploadUrl);
    }

    /**
     * The email field is filled by priority: the email cached from a previous submit, then the
     * extension's email, then the login email only if it passes the email regex.
     */
    private void setupContent() {
        ExtensionModel myInfo = ExtensionCache.getMyExtension();
        String cacheEmail = MmkvStore.getString(activity, "bugReportEmail", "");
        if (!TextUtils.isEmpty(cacheEmail)) {
            emailEdit.setText(cacheEmail);
        } else if (myInfo != null && !TextUtils.isEmpty(myInfo.getEmail())) {
            // Use extension's email if available
            emailEdit.setText(myInfo.getEmail());
        } else if (!TextUtils.isEmpty(email) && RegexValidator.isValidEmail(email)) {
            // Fall back to login email if it's valid
            emailEdit.setText(email);
        }

        ProblemOptionAdapter adapter = new ProblemOptionAdapter(this, problemOptions);
        optionList.setAdapter(adapter);

        // Keeps at most one option checked. Tapping a row toggles it and clears the others. With B
        // checked, tapping C gives only C checked; tapping C again leaves none checked.
        AdapterView.OnItemClickListener listener = (parent, view, position, id) -> {
            for (int i = 0; i < problemOptions.size(); i++) {
                ProblemOptionModel model = problemOptions.get(i);
                if (position == i) {
                    model.setChecked(!model.isChecked());
                } else {
                    model.setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
        };
        optionList.setOnItemClickListener(listener);
    }

    /**
     * The last option of each type is a generic "others" code ending in 00. Type 4 adds nothing,
     * so the list stays empty and submit falls back to I0000.
     */
    private void loadProblemOptions() {
        switch (reportType) {
            case 0:
                setActionBarTitle(R.string.feedback_app);
                problemOptions.add(new ProblemOptionModel(R.string.feedback_app_crash, "I0101", false));
                problemOptions.add(new ProblemOptionModel(R.string.feedback_app_respond, "I0102", false));
                problemOptions.add(new ProblemOptionModel(R.string.feedback_others, "I0100", false));
                break;
            case 1:
                setActionBarTitle(R.string.feedback_voice);
                problemOptions.add(new ProblemOptionModel(R.string.feedback_voice_hear_other, "I0201", false));
                problemOptions.add(new ProblemOptionModel(R.string.feedback_voice_hear_me, "I0202", false));
                problemOptions.add(new ProblemOptionModel(R.string.feedback_voice_choppy, "I0203", false));
                problemOptions.add(new ProblemOptionModel(R.string.feedback_voice_echo, "I0204", false));
                problemOptions.add(new ProblemOptionModel(R.string.feedback_voice_noise, "I0205", false));
                problemOptions.add(new ProblemOptionModel(R.string.feedback_voice_low, "I0206", false));
                problemOptions.add(new ProblemOptionModel(R.string.feedback_others, "I0200", false));
                break;
            case 2:
                setActionBarTitle(R.string.feedback_answer);
                problemOptions.add(new ProblemOptionModel(R.string.feedback_anwser_receive, "I0301", false));
                problemOptions.add(new ProblemOptionModel(R.string.feedback_others, "I0300", false));
                break;
            case 3:
                setActionBarTitle(R.string.feedback_server);
                problemOptions.add(new ProblemOptionModel(R.string.feedback_server_connect, "I0401", false));
                problemOptions.add(new ProblemOptionModel(R.string.feedback_others, "I0400", false));
                break;
            case 4:
                setActionBarTitle(R.string.feedback_others);
                break;
        }
    }

    /**
     * Chains two dialogs: picking a date creates a new calendar set to that day and opens the time
     * dialog, seeded with the current hour and minute and matching the device's 24-hour setting.
     */
    public void showDatePicker() {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
            calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            boolean is24Hour = TimeUtil.get24HourMode(activity);
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(SettingBugReportDetailActivity.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24Hour);
            timePickerDialog.show(getSupportFragmentManager(), "x");
            timePickerDialog.setAccentColor(getResources().getColor(R.color.blue));
            if (DeviceUtils.isDarkMode(activity)) {
                timePickerDialog.setThemeDark(true);
            }
        });
        datePickerDialog.show(getSupportFragmentManager(), "xx");
        datePickerDialog.setAccentColor(getResources().getColor(R.color.blue));
        if (DeviceUtils.isDarkMode(activity)) {
            datePickerDialog.setThemeDark(true);
        }
    }

    /**
     * A missing "data" extra becomes an empty pbx identify. loadProblemOptions runs before the
     * adapter is attached in setupContent.
     */
    @Override
    public void findView() {
        Intent intent = getIntent();
        if (intent != null) {
            reportType = intent.getIntExtra("type", 0);
            email = intent.getStringExtra("email");
            String data = intent.getStringExtra("data");
            pbxIdentify = data == null ? "" : data;
        }
        loadProblemOptions();
        View typeView = this.findViewById(R.id.ll_problem_type);
        optionList = (ListViewForScrollView) this.findViewById(R.id.lv_option);
        timeView = (TextView) this.findViewById(R.id.tv_problem_time);
        String string24Time = TimeUtil.getStringTimeFor12Or24(activity, new Date());
        timeView.setText(string24Time);

        descriptionEdit = (EditText) this.findViewById(R.id.et_problem_desc2);
        descCountView = (TextView) this.findViewById(R.id.tv_problem_desc_num);
        // The counter starts at 0 and is updated by the text watcher; 500 is shown as the limit in
        // the text only.
        descCountView.setText(String.format(Locale.getDefault(), "%d/500", 0));
        emailEdit = (EditText) this.findViewById(R.id.et_email);
        if (reportType == 4) {
            typeView.setVisibility(View.GONE);
        } else {
            typeView.setVisibility(View.VISIBLE);
        }
        presenter = new BugReportPresenter(this);
        setupContent();
        setListener();
    }

    /**
     * The presenter is released only if it was created, since findView may not have run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.clear();
        }
    }

    public void setListener() {
        timeView.setOnClickListener(v -> showDatePicker());
        descriptionEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                descCountView.setText(String.format(Locale.getDefault(), "%d/500", s.length()));
            }
        });
        // Runs cheap guards first: repeated taps and no network end the click before any report
        // data is built.
        this.findViewById(R.id.btn_commit_bug_report).setOnClickListener(v -> {
            Logger.log("========== 提交日志 ==========");
            if (DeviceUtils.isFastClick()) {
                Logger.log("重复点击提交按钮");
                return;
            }
            if (!NetworkUtil2.isNetworkAvailable(activity)) {
                showToast(R.string.nonetworktip_error);
                Logger.log("网络问题导致提交失败");
                return;
            }

            // Defaults to I0000 when nothing is checked; otherwise the last checked item wins,
            // which the single-selection listener keeps to one.
            ProblemOptionModel optionModel = new ProblemOptionModel(R.string.feedback_others, "I0000", false);
            if (problemOptions.size() > 0) {
                for (ProblemOptionModel item : problemOptions) {
                    if (item.isChecked()) {
                        optionModel = item;
                    }
                }
            }

            BugReportData data = new BugReportData(false);
            String email = emailEdit.getText().toString().trim();
            data.setEmail(email);
            data.setIssueCode(optionModel.getIssueCode());
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Low-RAM devices get a trailing "LOW" marker, for example "brand,model,release, LOW".
            if (activityManager.isLowRamDevice()) {
                data.setDeviceInfo(Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.RELEASE + ", LOW");
            } else {
                data.setDeviceInfo(Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.RELEASE);
            }
            LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
            data.setAppVersion(ClientInfoUtil.getVersionName(activity));
            if (loginResultModel != null) {
                data.setServerVersion(loginResultModel.getVersion());
                data.setOs(loginResultModel.getOs());
            }
            data.setReportTime(timeView.getText().toString().trim());
            long currentTime = System.currentTimeMillis();
            data.setTimestamp(currentTime);
            String profileKey = AppSdk.getBugReportKey();
            // With issue I0101 and timestamp 12345 the name is "a-I0101-12345-" plus 10 random
            // alphanumerics plus ".zip"; the random part keeps names from clashing for equal
            // timestamps.
            String fileName = "a-" + data.getIssueCode() + "-" + data.getTimestamp() + "-" + HashUtils.randomAlphanumeric(10) + ".zip";
            data.setFileName(fileName);
            // The token input joins the file name, timestamp, issue code, trimmed email and SDK
            // key in this fixed order, so any change to a part or the order changes the token.
            String appendStr = data.getFileName() + data.getTimestamp() + data.getIssueCode() + email + profileKey;

            data.setToken(HashUtils.sha256(appendStr));
            // For types 0 to 3, I0000 means no option was checked, so the user is asked to pick
            // one. Type 4 passes with I0000.
            if (reportType != 4 && "I0000".equals(data.getIssueCode())) {
                showToast(R.string.feedback_describe);
                return;
            }
            if (TextUtils.isEmpty(email)) {
                showToast(R.string.feedback_tip1_email);
                Logger.log("描述信息为空导致 提交失败");
                return;
            }
            if (!RegexValidator.isValidEmail(email)) {
                Logger.log("联系方式为空导致 提交失败");
                showToast(R.string.feedback_tip2_email);
                return;
            }

            // The email is cached before the description check, so a valid email is remembered
            // even if this submit stops for a short description.
            MmkvStore.putString(activity, "bugReportEmail", email);
            String desc = descriptionEdit.getText().toString();
            // The description must be at least 10 characters; it is not trimmed, so spaces count.
            if (TextUtils.isEmpty(desc) || desc.length() < 10) {
                showToast(R.string.feedback_tip_describe_more);
                Logger.log("描述信息不足导致 提交失败");
                return;
            }
            data.setDescription(desc);

            // The zip path sits under the app root directory and is kept in uploadUrl so cleanup
            // can delete it after the report ends.
            uploadUrl = StoragePaths.getAppRootDir() + "/" + fileName;
            data.setFileUrl(uploadUrl);
            data.setPbxIdentify(pbxIdentify);
            // The dialog starts at "(0%)"; later values come from onReportProgress through the
            // handler.
            showProgressDialog(getString(R.string.feedback_reporting) + "(0%)", true);
            Logger.log("当前客户端版本：" + data.getAppVersion());
            presenter.reportBug(data);
        });
    }

    /**
     * Created at field initialization with the no-argument constructor, so it binds to the looper
     * of the thread that builds the activity. Each message carries a percent string shown as
     * "reporting(percent)".
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String obj = (String) msg.obj;

            String currState = getString(R.string.feedback_reporting);
            String value = currState + "(" + obj + ")";
            updateProgressDialog(value);
        }
    };

    /**
     * Empty, so string messages from the view interface show no toast; this class's own prompts
     * use resource ids instead.
     */
    @Override
    public void showToast(String msg) {}

    /**
     * Progress is posted as a message rather than applied directly, so the dialog update runs on
     * the handler's thread whatever thread the presenter calls from.
     */
    @Override
    public void onReportProgress(String percent) {
        Logger.logFormat("日志上报进度: " + percent, new Object[0]);
        Message message = new Message();
        message.obj = percent;
        handler.sendMessage(message);
    }

    /**
     * Only hour and minute are applied to the calendar from the date step; the seconds argument is
     * ignored.
     */
    @Override
    public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        Date date = calendar.getTime();
        String string24Time = TimeUtil.getStringTimeFor12Or24(activity, date);
        timeView.setText(string24Time);
    }

    /**
     * After the thanks toast the local zip is deleted and the screen closes.
     */
    @Override
    public void onReportComplete() {
        showToast(R.string.feedback_thanks);
        cleanUpReport();
        finish();
    }

    @Override
    public void onReportFailure(String message) {
        reportError(message);
    }

    /**
     * The screen stays open after failure, and the dialog and file are cleared, so the user can
     * submit again.
     */
    private void reportError(String message) {
        Logger.log(message);
        cleanUpReport();
        showToast(R.string.feedback_tip_report_fail);
    }
}
