/*
 * Declares the operations the app calls for conferences, recordings, voicemail, GDPR consent and
 * P-series contacts, each returning a ResultModel that carries a code and an optional object.
 * SdkApiImpl implements every method by checking network, session or PBX state first, and it
 * returns -1000 or -2000 without calling the SDK when a check fails.
 */
package com.jaltalin.linkus.jni;

import com.jaltalin.linkus.model.ResultModel;

/**
 * Read the code before the object: the object can be null, and for paged voicemail the
 * implementation replaces JSON text with a VoiceRecordModel array.
 */
public interface SdkApi {
    /**
     * operateType and md5 are forwarded unchanged once the network check passes.
     */
    ResultModel commonJniOperateBlock(int operateType, String md5);
    /**
     * @param conferenceId 参加会议的房间编号
     * @param localId      当前参加会议的localId
     *
     */
    ResultModel getConferenceInfoBlock(String conferenceId, String localId);

    /**
     * 获取会议列表
     */
    ResultModel getConferenceStatusBlock();

    /**
     * 启动会议
     */
    ResultModel startConferenceBlock(String requestId, String[] participateList);

    /**
     * 踢人操作
     */
    ResultModel kickConferenceMemberBlock(String requestId, String memberId);

    /**
     * 静音所有会议成员
     *
     * @param mute      true是静音
     *
     */
    ResultModel muteAllConferenceMemberBlock(String requestId, String confStatus, boolean mute);

    /**
     * 静音某个会议成员
     *
     * @param mute      true是静音
     *
     */
    ResultModel muteConferenceMemberBlock(String requestId, String memberId, boolean mute);

    /**
     * 邀请成员
     */
    ResultModel inviteConferenceMemberBlock(String requestId, String memberId);

    /**
     * 结束会议
     */
    ResultModel endConferenceBlock(String requestId, String memberId);

    /**
     * As with the kick, mute, invite and end methods, the implementation returns only an integer
     * code wrapped in a ResultModel with a null object.
     */
    ResultModel returnConferenceBlock(String requestId, String memberId);

    /**
     * Shares the conference guard: no network gives -1000 and no ready session gives -2000.
     */
    ResultModel reinviteConferenceMemberBlock(String requestId, String memberId);

    /**
     * 获取录音数据
     */
    ResultModel getRecordList(boolean search, int page, String keyword);

    /**
     * 获取语音信箱数据
     */
    ResultModel getVoiceMail(String startDateTime, String number, int page);

    /**
     * gdpr不同意
     *
     * @return
     */
    ResultModel disagreeGdpr();


    /**************************** p系列通信录相关接口*****************************/


    /**
     * 根据键盘匹配拨号
     *
     * @param number
     * @return com.jaltalin.linkus.model.ResultModel
     */
    ResultModel dialPadMatchPSeriesContacts(String number);

    /**
     * 搜索通讯录
     *
     * @param name
     * @return com.jaltalin.linkus.model.ResultModel
     */
    ResultModel searchPSeriesCompanyContacts(String name);

    /**
     * 新增通讯录
     */
    ResultModel addPSeriesContacts(String contactList);

    /**
     * 删除通讯录
     */
    ResultModel delPSeriesContacts(String companyId);

    /**
     * 更新通讯录
     */
    ResultModel updatePSeriesContacts(String contactList);


    /**
     * 获取公司通讯录
     */
    ResultModel getPSeriesCompanyContacts(int pageSize, int pageIndex, long timeLimit);

    /**
     * 获取个人通讯录
     */
    ResultModel getPSeriesPersonalContacts(int pageSize, int pageIndex, long timeLimit);


    /**
     * 精确匹配联系人
     */
    ResultModel exactMatchPSeriesContacts(String value);


    /**
     * 根据id获取联系人
     */
    ResultModel getPSeriesContactsById(String cId);

    /**
     * 上传联系人到服务器
     *
     * @param metaData 联系人数据
     * @return com.jaltalin.linkus.model.ResultModel
     */
    ResultModel addPhoneContactsToPSeries(String metaData);

    /**
     * 上传联系人到其他联系人
     * @param metaData 联系人数据
     * @return com.jaltalin.linkus.model.ResultModel
     */
    ResultModel addPSeriesContactsToOthers(String metaData);
}
