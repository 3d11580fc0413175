/*
 * View contract, typed to MediaPresenter, that reloads its data and supplies the voice record
 * list.
 */
package com.jaltalin.linkus.business.media;

import com.jaltalin.linkus.libs.base.Callback;
import com.jaltalin.linkus.model.VoiceRecordModel;

import java.util.List;

public interface VoiceRecordView extends Callback<MediaPresenter> {

    void reloadData();

    List<VoiceRecordModel> getVoiceRecords();
}
