/*
 * Bridges a bug-report request to LogUploader and relays the upload's callbacks to the held
 * BugReportView. Progress and failure messages reach the view only while one is held. On
 * completion, a manual report records the current time under the "call_report" key in MmkvStore
 * and deletes the report's file. A non-manual report notifies the view instead.
 */
package com.jaltalin.linkus.business.setting;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.setting.bugreport.BugReportData;
import com.jaltalin.linkus.libs.base.ResultCallback;
import com.jaltalin.linkus.libs.base.ValueHolder;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.e.logging.Logger;

public class BugReportPresenter extends ValueHolder<BugReportView> {

    /**
     * Created once in the constructor and reused for every reportBug call, so its pending-task
     * guard spans calls made through this presenter.
     */
    private LogUploader reporter;

    public BugReportPresenter(BugReportView view) {
        reporter = new LogUploader();
        setValue(view);
    }

    public void reportBug(BugReportData reportData) {
        // The callback may be invoked from the background upload thread or from the OSS SDK's
        // callback thread, so the view methods are not called on a known thread.
        reporter.reportBug(reportData, new ResultCallback<String>() {
            @Override
            public void onError(String data) {
                Logger.info("reportBug onFailure:%s", data);
                if (hasValue()) {
                    getView().onReportFailure(data);
                }
            }

            @Override
            public void onSuccess(String data) {
                // Progress is forwarded only while a view is held.
                if (hasValue()) {
                    // The text is a percentage string such as "25%", built by the uploader's
                    // progress callback.
                    getView().onReportProgress(data);
                }
            }

            @Override
            public void onComplete() {
                // Manual reports never reach onReportComplete. They save the completion time and
                // remove the zip at getFileUrl. Only non-manual reports tell the view they are
                // done.
                if (reportData.isManual()) {
                    MmkvStore.putLong(App.getInstance().getAppContext(), "call_report", System.currentTimeMillis());
                    FileUtils.deletePath(reportData.getFileUrl());
                } else {
                    if (hasValue()) {
                        getView().onReportComplete();
                    }
                }
            }
        });
    }

    /**
     * Every caller in this class checks hasValue before calling this.
     */
    public BugReportView getView() {
        return super.getValue();
    }

    @Override
    public void clear() {
        super.clear();
        if (hasValue()) {
            getView();
        }
    }
}
