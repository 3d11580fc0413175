package com.jaltalin.linkus.business.media;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jaltalin.linkus.model.VoiceRecordModel;

import java.util.List;

/**
 * List adapter of voicemails and call recordings, which VoiceRecordPlayer drives during playback.
 * The lists page with load more.
 */
public abstract class BaseRecordAdapter extends BaseQuickAdapter<VoiceRecordModel, BaseViewHolder> implements LoadMoreModule {

    public BaseRecordAdapter(int layoutResId, List<VoiceRecordModel> data) {
        super(layoutResId, data);
    }
}
