/*
 * Shows the signed-in user's profile card, presence status, a desktop-login notice and three rows
 * for personal info, help and settings. findView finds the views and registers the fragment with
 * EventBus. onResume redraws all three status parts, and each event type redraws its own part. The
 * user's extension is read from ExtensionCache; when it is missing and the network is up, it is
 * fetched from AppSdk on a background task, and onPostExecute draws the result. onDestroy
 * unregisters and cancels that task.
 */
package com.jaltalin.linkus.business.main.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.AlreadyLoggedInActivity;
import com.jaltalin.linkus.business.main.update.UpdateChecker;
import com.jaltalin.linkus.business.setting.HelpAndFeedbackActivity;
import com.jaltalin.linkus.business.setting.SettingActivity;
import com.jaltalin.linkus.business.setting.bugreport.SettingBugReportActivity;
import com.jaltalin.linkus.business.setting.presence.PresenceActivity;
import com.jaltalin.linkus.business.user.PersonalInfoActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.extension.PresenceManager;
import com.jaltalin.linkus.extension.VersionCache;
import com.jaltalin.linkus.holder.PresenceChangeEvent;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.holder.StringArgHolder;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment {

    private View presenceView = null;
    private AvatarImageView avatarView = null;
    private TextView nameView = null;//user name
    private TextView extView = null;
    private TextView presenceText = null;
    private ImageView presenceIcon = null;
    private TabMeItem tabPersonal;
    private TabMeItem tabHelp;
    private TabMeItem tabSettings;

    // show pc login status
    private LinearLayout loginModeLarge, loginMode;
    private TextView loginModeText;

    /**
     * Shared by the UI and the background load: refreshExtension sets it from the cache or the
     * task, and the personal-info tap passes it on, possibly still null.
     */
    private ExtensionModel extension = null;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private AsyncTaskCompat<Void, Void, Void> extTask;

    public MeFragment() {
        super(R.layout.fragment_me);
    }

    @Override
    public void findView(View rootView) {
        // The guard avoids the EventBus error that a second registration of the same subscriber
        // raises.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        tabPersonal = rootView.findViewById(R.id.tab_me_personal);
        tabHelp = rootView.findViewById(R.id.tab_me_help);
        tabSettings = rootView.findViewById(R.id.tab_me_settings);
        avatarView = rootView.findViewById(R.id.tab_me_avatar_riv);
        nameView = rootView.findViewById(R.id.tab_me_name_tv);
        extView = rootView.findViewById(R.id.tab_me_ext_tv);
        presenceText = rootView.findViewById(R.id.tv_presence_status);
        presenceIcon = rootView.findViewById(R.id.ivPresenceStatus);
        presenceView = rootView.findViewById(R.id.tab_me_presence);

        // show pc login status
        loginModeLarge = rootView.findViewById(R.id.ll_login_mode_large);
        loginMode = rootView.findViewById(R.id.ll_login_mode);
        loginModeText = rootView.findViewById(R.id.tv_login_mode);

        tabPersonal.setTabMeTv(R.string.me_personal);
        tabHelp.setTabMeTv(R.string.feedback_help);
        tabSettings.setTabMeTv(R.string.setting_setting);

        tabPersonal.setTabMeIv(R.drawable.ic_personal_info);
        tabHelp.setTabMeIv(R.drawable.ic_help);
        tabSettings.setTabMeIv(R.drawable.ic_setting);

        // The settings row shows a dot badge when UpdateChecker reports a newer version.
        boolean hasNewVersion = UpdateChecker.hasNewVersion(activity);
        tabSettings.setTextUpdate(hasNewVersion);

        setListener();
    }

    /**
     * Main-thread delivery lets these handlers update views directly. The event payloads are
     * ignored; each event only triggers a redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChangeEvent(StatusHolder holder) {
        refreshExtension();
    }

    // show pc login status
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePcLoginNotify(StringArgHolder holder) {
        showPcLoginTip();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePresenceChangeEvent(PresenceChangeEvent holder) {
        updatePresence();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        // Interrupts a still-running extension load with cancel(true) before the fragment goes
        // away.
        if (extTask != null && !extTask.isCancelled()) {
            extTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the profile, presence and desktop-login notice each time the fragment returns to
        // the foreground.
        refreshExtension();
        updatePresence();

        // show pc login status
        showPcLoginTip();
    }

    // show pc login status
    private void showPcLoginTip() {
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        // With no login result nothing changes, and the notice keeps its current visibility.
        if (loginResultModel != null) {
            String pcLogin = loginResultModel.getPcLogin();
            Logger.info(" setPcLoginTip pcLogin = " + pcLogin);
            if (!TextUtils.isEmpty(pcLogin)) {
                Context context = App.getInstance().getAppContext();
                String appName = context.getString(R.string.app_name);
                // Any non-empty value other than window_pc is shown as Mac.
                String platform = "window_pc".equals(pcLogin) ? "Windows" : "Mac";

                loginModeLarge.setVisibility(View.VISIBLE);
                String tip = context.getString(R.string.login_tip_loggedin, platform, appName);
                loginModeText.setText(tip);
            } else {
                loginModeLarge.setVisibility(View.GONE);
            }
        }
    }

    public void setListener() {
        tabPersonal.setOnClickListener(v -> {
            // Personal info opens only once a client version other than 0 is known.
            if (VersionCache.getInstance().getClientVersion() != 0) {
                PersonalInfoActivity.start(activity, extension);
            }
        });

        tabSettings.setOnClickListener(v -> {
            SettingActivity.start(activity);
        });

        presenceView.setOnClickListener(v -> {
            PresenceActivity.start(activity);
        });
        tabHelp.setOnClickListener(view -> {
            // Overseas and Japan editions go to help and feedback; every other edition goes to the
            // bug-report screen.
            if (EditionConfig.isOverseasEdition() || EditionConfig.isJapanEdition()) {
                HelpAndFeedbackActivity.startFromAccount(activity);
            } else {
                SettingBugReportActivity.start(activity);
            }
        });

        loginMode.setOnClickListener(v -> {
            AlreadyLoggedInActivity.start(activity);
        });
    }

    private void refreshExtension() {
        extension = ExtensionCache.getMyExtension();
        // Only a missing cache entry with the network available starts the SDK fetch. Offline with
        // no cache, updateExtensionInfo runs and leaves the card unchanged.
        if (extension == null && NetworkUtils.isNetworkAvailable()) {
            // Not cached yet: load it from the SDK in the background.
            extTask = new AsyncTaskCompat<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Runs on the background task and writes the shared field directly.
                    // onPostExecute then draws whatever was loaded, including null.
                    extension = AppSdk.getExtContactInfoBlock();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    updateExtensionInfo();
                }
            }.executeParallel();
        } else {
            updateExtensionInfo();
        }
    }

    private void updateExtensionInfo() {
        if (extension != null) {
            String name = extension.getName();
            String displayedExt = extension.getExtension();

            // Falls back to the extension number when the name is empty.
            if (TextUtils.isEmpty(name)) {
                nameView.setText(displayedExt);
            } else {
                nameView.setText(name);
            }

            if (TextUtils.isEmpty(displayedExt)) {
                extView.setText("");
            } else {
                // Cleared first so append does not add to earlier text. With extension 1001 the
                // line reads the contacts_ext label, a colon, then 1001.
                extView.setText("");
                String extString = activity.getString(R.string.contacts_ext);
                extView.append(extString + ": " + displayedExt);
            }

            loadAvatar();
        }
    }

    private void loadAvatar() {
        // Uses the same photo JSON helper as the extension list rows.
        String photoJson = AppHelper.getExtensionPhotoJson(extension);
        avatarView.loadCircleAvatar(photoJson);
    }

    private void updatePresence() {
        // The row is hidden when the login does not support presence. getStatusCodes gives a text
        // resource at index 0 and an icon resource at index 1.
        boolean supportPresence = LoginManager.isPresenceSupported();
        presenceView.setVisibility(supportPresence ? View.VISIBLE : View.GONE);
        if (supportPresence) {
            int[] presenceCodes = PresenceManager.getInstance().getStatusCodes();
            presenceText.setText(presenceCodes[0]);
            presenceIcon.setImageResource(presenceCodes[1]);
        }
    }

}
