/*
 * Receives from the presenter an upload's progress text, its failure message and its completion.
 */
package com.jaltalin.linkus.business.setting;

import com.jaltalin.linkus.libs.base.Callback;

public interface BugReportView extends Callback {

    void onReportProgress(String data);

    void onReportFailure(String data);

    void onReportComplete();
}
