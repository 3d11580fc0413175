/*
 * Implements SdkApi as a guard layer in front of AppSdk and AppSdk2. Each method first checks the
 * device network and, depending on its group, the session or the PBX connection; only then does it
 * forward its arguments. A failed check returns a new ResultModel with a null object: code -1000
 * when no network is available, or -2000 when the session or PBX is not ready. Conference calls go
 * to AppSdk2, and recording, voicemail, GDPR and contact calls go to AppSdk. Apart from wrapping
 * int codes for some conference calls, only paged voicemail changes a result, parsing its JSON
 * text into VoiceRecordModel objects.
 */
package com.jaltalin.linkus.jni;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.model.GVReadStatusModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.model.VoiceRecordModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Holds no state; every method's result depends only on its arguments and on the current network
 * and connection checks.
 */
public class SdkApiImpl implements SdkApi {
    @Override
    public ResultModel commonJniOperateBlock(int operateType, String md5) {
        // checkNetwork returns null when the network is available, so null here means proceed.
        ResultModel model = checkNetwork();
        if (model == null) {
            return AppSdk.commonJniOperateBlock(operateType, md5);
        }
        return model;
    }


    /**
     * @param conferenceId 参加会议的房间编号
     * @param localId      当前参加会议的localId
     */
    @Override
    public ResultModel getConferenceInfoBlock(String conferenceId, String localId) {
        // The conference methods inline their guard and test isSessionReady, whereas the contact
        // methods use checkConnect, which tests isPbxConnected instead.
        if (!NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
            return new ResultModel(-1000, null);
        }
        if (!NetworkUtils.isSessionReady()) {
            return new ResultModel(-2000, null);
        }
        // Returns AppSdk2's ResultModel as is; the kick, mute, invite, end, return and reinvite
        // methods instead wrap an int code.
        return AppSdk2.getConferenceInfoBlock(conferenceId, localId);
    }

    /**
     * 获取会议列表
     */
    @Override
    public ResultModel getConferenceStatusBlock() {
        if (!NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
            return new ResultModel(-1000, null);
        }
        if (!NetworkUtils.isSessionReady()) {
            return new ResultModel(-2000, null);
        }
        return AppSdk2.getConferenceStatusBlock();
    }

    /**
     * 启动会议
     */
    @Override
    public ResultModel startConferenceBlock(String requestId, String[] participateList) {
        if (!NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
            return new ResultModel(-1000, null);
        }
        if (!NetworkUtils.isSessionReady()) {
            return new ResultModel(-2000, null);
        }
        return AppSdk2.startConferenceBlock(requestId, participateList);
    }

    /**
     * 踢人操作
     */
    @Override
    public ResultModel kickConferenceMemberBlock(String requestId, String memberId) {
        if (!NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
            return new ResultModel(-1000, null);
        }
        if (!NetworkUtils.isSessionReady()) {
            return new ResultModel(-2000, null);
        }
        // The int from AppSdk2 becomes the code, and the object is left null.
        int result = AppSdk2.kickConferenceMemberBlock(requestId, memberId);
        return new ResultModel(result, null);
    }

    /**
     * 静音所有会议成员
     *
     * @param mute      true是静音
     */
    @Override
    public ResultModel muteAllConferenceMemberBlock(String requestId, String confStatus, boolean mute) {
        if (!NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
            return new ResultModel(-1000, null);
        }
        if (!NetworkUtils.isSessionReady()) {
            return new ResultModel(-2000, null);
        }
        int result = AppSdk2.muteAllConferenceMemberBlock(requestId, confStatus, mute);
        return new ResultModel(result, null);
    }

    /**
     * 静音某个会议成员
     *
     * @param mute      true是静音
     */
    @Override
    public ResultModel muteConferenceMemberBlock(String requestId, String memberId, boolean mute) {
        if (!NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
            return new ResultModel(-1000, null);
        }
        if (!NetworkUtils.isSessionReady()) {
            return new ResultModel(-2000, null);
        }
        int result = AppSdk2.muteConferenceMemberBlock(requestId, memberId, mute);
        return new ResultModel(result, null);
    }

    /**
     * 邀请成员
     */
    @Override
    public ResultModel inviteConferenceMemberBlock(String requestId, String memberId) {
        if (!NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
            return new ResultModel(-1000, null);
        }
        if (!NetworkUtils.isSessionReady()) {
            return new ResultModel(-2000, null);
        }
        int result = AppSdk2.inviteConferenceMemberBlock(requestId, memberId);
        return new ResultModel(result, null);
    }

    /**
     * 结束会议
     */
    @Override
    public ResultModel endConferenceBlock(String requestId, String memberId) {
        if (!NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
            return new ResultModel(-1000, null);
        }
        if (!NetworkUtils.isSessionReady()) {
            return new ResultModel(-2000, null);
        }
        int result = AppSdk2.endConferenceBlock(requestId, memberId);
        return new ResultModel(result, null);
    }

    /**
     * Same guard and wrapping as the other conference member operations.
     */
    @Override
    public ResultModel returnConferenceBlock(String requestId, String memberId) {
        if (!NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
            return new ResultModel(-1000, null);
        }
        if (!NetworkUtils.isSessionReady()) {
            return new ResultModel(-2000, null);
        }
        int result = AppSdk2.returnConferenceBlock(requestId, memberId);
        return new ResultModel(result, null);
    }

    @Override
    public ResultModel reinviteConferenceMemberBlock(String requestId, String memberId) {
        if (!NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
            return new ResultModel(-1000, null);
        }
        if (!NetworkUtils.isSessionReady()) {
            return new ResultModel(-2000, null);
        }
        int result = AppSdk2.reinviteConferenceMemberBlock(requestId, memberId);
        return new ResultModel(result, null);
    }

    /**
     * Recordings need only the network check, not the session or PBX check.
     */
    @Override
    public ResultModel getRecordList(boolean search, int page, String keyword) {
        ResultModel model = checkNetwork();
        if (model == null) {
            if (search) {
                // Search is paged from 1 while browsing passes page unchanged, so page 0 requests
                // search page 1 but browse page 0.
                return AppSdk.searchPSeriesRecording(page + 1, keyword);
            }
            // Browsing passes two empty strings ahead of the keyword.
            return AppSdk.getOneKeyRecordingBlock(page, "", "", keyword);
        }
        return model;
    }

    /**
     * page selects the query: -1 asks by startDateTime, and any other value asks by page, with
     * number passed through.
     */
    @Override
    public ResultModel getVoiceMail(String startDateTime, String number, int page) {
        ResultModel model = checkNetwork();
        if (model == null) {
            // page为-1时按时间获取
            if (page == -1) {
                return AppSdk.getVoiceMessageByDateTimeBlock(startDateTime, number);
            } else {
                return getVoiceMailByPage(number, page);
            }
        }
        return model;
    }

    /**
     * Returns AppSdk's result as is unless its code is 0 and its text is non-empty; in that case
     * the object or the code is rewritten in place.
     */
    @Nullable
    private ResultModel getVoiceMailByPage(String number2, int page) {
        ResultModel resultModel = AppSdk.getVoiceMessageByPageBlock(page, number2);
        if (resultModel != null && resultModel.getCode() == 0) {
            String result = resultModel.getObject().toString();
            if (!TextUtils.isEmpty(result)) {
                // Parses the text as a JSON object, whose errcode decides between converting the
                // list and copying the error.
                JSONObject jsonObject = JSON.parseObject(result);
                int errcode = jsonObject.getIntValue("errcode");
                // A missing errcode reads as 0 through getIntValue and is treated as success.
                if (errcode == 0) {
                    JSONArray list = jsonObject.getJSONArray("voicemail_list");
                    List<VoiceRecordModel> voiceRecords = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(list)) {
                        for (Object obj : list) {
                            voiceRecords.add(json2VoiceRecordModel((JSONObject) obj));
                        }
                    }
                    // Replaces the text object with a VoiceRecordModel array, which is empty when
                    // voicemail_list is absent or empty.
                    resultModel.setObject(voiceRecords.toArray(new VoiceRecordModel[0]));
                } else {
                    // A non-zero errcode becomes the result code, and the object keeps the raw
                    // text.
                    resultModel.setCode(errcode);
                }
            }
        }
        return resultModel;
    }

    /**
     * Copies each voicemail field from its JSON key. Missing integers read as 0, so a record
     * without duration or origtime gets the strings "0".
     */
    private VoiceRecordModel json2VoiceRecordModel(JSONObject voiceRecordJson) {
        VoiceRecordModel voiceRecordModel = new VoiceRecordModel();
        voiceRecordModel.setCallerId(voiceRecordJson.getString("caller_id"));
        voiceRecordModel.setCallername(voiceRecordJson.getString("caller_name"));
        voiceRecordModel.setCallernum(voiceRecordJson.getString("number"));
        voiceRecordModel.setMsgId(voiceRecordJson.getString("msg_id"));
        voiceRecordModel.setFilename(voiceRecordJson.getString("file_name"));
        voiceRecordModel.setDuration("" + voiceRecordJson.getIntValue("duration"));
        voiceRecordModel.setFileSize(voiceRecordJson.getIntValue("size"));
        voiceRecordModel.setDateTime("" + voiceRecordJson.getIntValue("origtime"));
        // Only is_read equal to 1 maps to "yes"; any other value, or a missing key, maps to "no".
        voiceRecordModel.setIsread(voiceRecordJson.getIntValue("is_read") == 1 ? "yes" : "no");
        voiceRecordModel.setGvName(voiceRecordJson.getString("group_vm_name"));
        voiceRecordModel.setGvNumber(voiceRecordJson.getString("group_vm_number"));
        JSONArray gvReadStatusArray = voiceRecordJson.getJSONArray("group_voicemail_read_status");
        // The group read-status list is set only when the array has entries, so records without it
        // keep their default list value.
        if (CollectionUtils.isNotEmpty(gvReadStatusArray)) {
            List<GVReadStatusModel> gvReadStatusModelList = new ArrayList<>();
            for (Object o : gvReadStatusArray) {
                GVReadStatusModel gvReadStatusModel = new GVReadStatusModel();
                String name = ((JSONObject) o).getString("name");
                String number = ((JSONObject) o).getString("number");
                boolean isRead = ((JSONObject) o).getIntValue("is_read") == 1;
                gvReadStatusModel.setName(name);
                gvReadStatusModel.setNumber(number);
                gvReadStatusModel.setRead(isRead);
                gvReadStatusModelList.add(gvReadStatusModel);
            }
            voiceRecordModel.setGvReadStatusModelList(gvReadStatusModelList);
        }
        return voiceRecordModel;
    }

    /**
     * Checks only device network: it returns a -1000 result when unavailable, or null to let the
     * caller proceed.
     */
    private ResultModel checkNetwork() {
        if (!NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
            return new ResultModel(-1000, null);
        }
        return null;
    }

    /**
     * Adds a PBX connection check after the network check, returning -2000 when not connected, or
     * null when both pass.
     */
    private ResultModel checkConnect() {
        if (!NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
            return new ResultModel(-1000, null);
        }
        if (!NetworkUtils.isPbxConnected()) {
            return new ResultModel(-2000, null);
        }
        return null;
    }

    /**
     * gdpr不同意
     *
     * @return
     */
    @Override
    public ResultModel disagreeGdpr() {
        ResultModel model = checkNetwork();
        if (model == null) {
            return AppSdk.disagreeGdpr();
        }
        return model;
    }

    /**
     * 根据键盘匹配拨号
     *
     * @param number
     * @return com.jaltalin.linkus.model.ResultModel
     */
    @Override
    public ResultModel dialPadMatchPSeriesContacts(String number) {
        // Every contact operation below uses checkConnect, so each needs both network and a PBX
        // connection before reaching AppSdk.
        ResultModel model = checkConnect();
        if (model == null) {
            return AppSdk.dialPadMatchPSeriesContacts(number);
        }
        return model;
    }

    /**
     * 搜索通讯录
     *
     * @param name
     * @return com.jaltalin.linkus.model.ResultModel
     */
    @Override
    public ResultModel searchPSeriesCompanyContacts(String name) {
        ResultModel model = checkConnect();
        if (model == null) {
            return AppSdk.searchPSeriesCompanyContacts(name);
        }
        return model;
    }

    /**
     * 新增通讯录
     */
    @Override
    public ResultModel addPSeriesContacts(String contactList) {
        ResultModel model = checkConnect();
        if (model == null) {
            return AppSdk.addPSeriesContacts(contactList);
        }
        return model;
    }


    /**
     * 删除通讯录
     */
    @Override
    public ResultModel delPSeriesContacts(String companyId) {
        ResultModel model = checkConnect();
        if (model == null) {
            return AppSdk.delPSeriesContacts(companyId);
        }
        return model;
    }

    /**
     * 更新通讯录
     */
    @Override
    public ResultModel updatePSeriesContacts(String contactList) {
        ResultModel model = checkConnect();
        if (model == null) {
            return AppSdk.updatePSeriesContacts(contactList);
        }
        return model;
    }

    /**
     * 获取公司通讯录
     */
    @Override
    public ResultModel getPSeriesCompanyContacts(int pageSize, int pageIndex, long timeLimit) {
        ResultModel model = checkConnect();
        if (model == null) {
            return AppSdk.getPSeriesCompanyContacts(pageSize, pageIndex, timeLimit);
        }
        return model;
    }

    /**
     * 获取个人通讯录
     */
    @Override
    public ResultModel getPSeriesPersonalContacts(int pageSize, int pageIndex, long timeLimit) {
        ResultModel model = checkConnect();
        if (model == null) {
            return AppSdk.getPSeriesPersonalContacts(pageSize, pageIndex, timeLimit);
        }
        return model;
    }

    /**
     * 精确匹配联系人
     */
    @Override
    public ResultModel exactMatchPSeriesContacts(String value) {
        ResultModel model = checkConnect();
        if (model == null) {
            return AppSdk.exactMatchPSeriesContacts(value);
        }
        return model;
    }

    /**
     * 根据id获取联系人
     */
    @Override
    public ResultModel getPSeriesContactsById(String cId) {
        ResultModel model = checkConnect();
        if (model == null) {
            return AppSdk.getPSeriesContactsById(cId);
        }
        return model;
    }

    @Override
    public ResultModel addPhoneContactsToPSeries(String metaData) {
        // Uploads go through the same checkConnect guard; metaData is forwarded unchanged.
        ResultModel model = checkConnect();
        if (model == null) {
            return AppSdk.addPhoneContactsToPSeries(metaData);
        }
        return model;
    }

    @Override
    public ResultModel addPSeriesContactsToOthers(String metaData) {
        ResultModel model = checkConnect();
        if (model == null) {
            // Same guard as the upload above, with metaData passed through unchanged.
            return AppSdk.addPSeriesContactsToOthers(metaData);
        }
        return model;
    }


}
