/*
 * Wraps either a single call-quality model or a list of them, and the single flag says which one
 * is filled.
 */
package com.jaltalin.linkus.holder;

import com.jaltalin.linkus.model.CallQualityModel;

import java.util.List;

public class CallQualityResult {

    /**
     * 是否单个结果
     */
    private boolean single;

    /**
     * 单个通话质量
     */
    private CallQualityModel qualityModel;

    /**
     * 通话质量列表
     */
    private List<CallQualityModel> qualityList;

    /**
     * Sets single to true, so getQualityList returns null for this instance.
     */
    public CallQualityResult(CallQualityModel qualityModel) {
        this.single = true;
        this.qualityModel = qualityModel;
    }

    public CallQualityModel getQualityModel() {
        return qualityModel;
    }

    public List<CallQualityModel> getQualityList() {
        return qualityList;
    }

    public boolean isSingle() {
        return single;
    }

    /**
     * Sets single to false, so getQualityModel returns null for this instance.
     */
    public CallQualityResult(List<CallQualityModel> qualityList) {
        this.single = false;
        this.qualityList = qualityList;
    }
}
