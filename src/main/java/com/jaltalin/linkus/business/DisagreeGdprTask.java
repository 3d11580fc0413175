package com.jaltalin.linkus.business;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.ApiManager;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.model.ResultModel;

import java.lang.ref.WeakReference;

/**
 * Tells the PBX that the user refused the privacy policy on GdPrActivity. Once the PBX has it, the
 * user is logged out (the account cannot be used without the policy) and the page closes; a
 * failure leaves the page open with a toast.
 */
public class DisagreeGdprTask extends AsyncTaskCompat<Void, Void, ResultModel> {

    private final WeakReference<GdPrActivity> activityRef;

    public DisagreeGdprTask(GdPrActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {
        GdPrActivity activity = activityRef.get();
        if (activity != null) {
            activity.showProgressDialog(R.string.public_saving, true);
        }
    }

    @Override
    protected ResultModel doInBackground(Void... voids) {
        return ApiManager.getInstance().getApi().disagreeGdpr();
    }

    @Override
    protected void onPostExecute(ResultModel result) {
        GdPrActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.closeProgressDialog();
        if (result != null && result.getCode() == 0) {
            LoginManager.logout(null);
            activity.finish();
        } else {
            ToastUtils.showTopToastResId(R.string.public_failed);
        }
    }
}
