/*
 * Models one voicemail or recording entry shown in a list, combining server metadata (ids, caller,
 * file name, size, checksum, timestamps) with playback state and the SeekBar and TextView that
 * currently display its progress. Caller number and name are resolved through AppHelper and
 * LoginManager when asked for, not read from stored fields. The PinyinModel used by the
 * HighlightItem list is built from that resolved name by setPinyinModel, so that call has to come
 * after the caller fields are set. compareTo orders entries by dateTime and then timestamp.
 */
package com.jaltalin.linkus.model;

import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.libs.widget.alphalistview.CharacterParser;
import com.jaltalin.linkus.libs.widget.alphalistview.HighlightItem;
import com.jaltalin.linkus.libs.widget.alphalistview.PinyinModel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Comparable lets a list of entries be sorted directly by date and time, through compareTo.
 */
public class VoiceRecordModel extends HighlightItem implements Serializable, Comparable<VoiceRecordModel> {

    private String msgId;
    private String dateTime;
    private String duration;
    private String filename;
    private String isread;
    private String callernum;
    private String callerId;
    private String callername;
    private int fileSize;
    private int timestamp;
    private int cacheProgress;
    private String src;
    private String dst;
    private String filemd5sum;
    private String mailboxuser;
    private String gvName;
    private String gvNumber;
    private boolean isExpanded;
    private boolean isPlaying;
    private boolean isPause;
    private List<GVReadStatusModel> gvReadStatusModelList;
    private int playProgress;
    /**
     * Starts as true, so an entry counts as limited until setLimit(false) is called.
     */
    private boolean limit = true;
    private PinyinModel pinyinModel;
    /**
     * View references tied to this entry, so playback code can update the progress bar and time
     * label of the row currently bound to it.
     */
    private SeekBar seekBar;
    private TextView tvPlayTime;


    /**
     * On a P-series login the recording is keyed by msgId, otherwise by filename.
     */
    private String getRecordTag() {
        return LoginManager.isPSeriesLogin() ? msgId : filename;
    }

    private String getVoiceTag() {
        return msgId;
    }

    public int getCacheProgress() {
        return cacheProgress;
    }

    /**
     * Uses callernum, or callerId when callernum is empty. On a P-series login, if that number
     * matches an ExtensionModel whose callerIdChange() is true, the extension's caller id is
     * returned instead; otherwise the number is returned as is.
     */
    public String getCallbackNumber() {
        String number = TextUtils.isEmpty(callernum) ? callerId : callernum;
        if (LoginManager.isPSeriesLogin()) {
            Object object = AppHelper.findContact(number);
            if (object instanceof ExtensionModel) {
                ExtensionModel model = (ExtensionModel) object;
                if (model.callerIdChange()) {
                    number = model.getCallerid();
                }
            }
        }
        return number;
    }

    public String getCallerId() {
        return callerId;
    }

    /**
     * The name is looked up each time from callernum, or callerId when callernum is empty. The
     * stored callername field is not read here.
     */
    public String getCallername() {
        String number = TextUtils.isEmpty(callernum) ? callerId : callernum;
        return AppHelper.getCallerDisplayName(number);
    }

    public String getCallernum() {
        return callernum;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDst() {
        return dst;
    }

    public String getDuration() {
        return duration;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFilemd5sum() {
        return filemd5sum;
    }

    public String getFilename() {
        return filename;
    }

    public String getGvName() {
        return gvName;
    }

    public String getGvNumber() {
        return gvNumber;
    }

    public List<GVReadStatusModel> getGvReadStatusModelList() {
        return gvReadStatusModelList;
    }

    public String getIsread() {
        return isread;
    }

    public String getMailboxuser() {
        return mailboxuser;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public PinyinModel getPinyinModel() {
        return pinyinModel;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public String getSrc() {
        return src;
    }

    /**
     * isVoice true always gives msgId; false defers to getRecordTag, so the key then depends on
     * the login type.
     */
    public String getTag(boolean isVoice) {
        return isVoice ? getVoiceTag() : getRecordTag();
    }

    public int getTimestamp() {
        return timestamp;
    }

    public TextView getTvPlayTime() {
        return tvPlayTime;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isLimit() {
        return limit;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setCacheProgress(int cacheProgress) {
        this.cacheProgress = cacheProgress;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public void setCallername(String callername) {
        this.callername = callername;
    }

    public void setCallernum(String callernum) {
        this.callernum = callernum;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFilemd5sum(String filemd5sum) {
        this.filemd5sum = filemd5sum;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setGvName(String gvName) {
        this.gvName = gvName;
    }

    public void setGvNumber(String gvNumber) {
        this.gvNumber = gvNumber;
    }

    public void setGvReadStatusModelList(List<GVReadStatusModel> gvReadStatusModelList) {
        this.gvReadStatusModelList = gvReadStatusModelList;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public void setMailboxuser(String mailboxuser) {
        this.mailboxuser = mailboxuser;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    /**
     * Parses the caller name resolved at the time of the call. If the caller fields or contact
     * data change later, call it again to rebuild the model.
     */
    public void setPinyinModel() {
        this.pinyinModel = CharacterParser.getInstance().parse(getCallername());
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setTvPlayTime(TextView tvPlayTime) {
        this.tvPlayTime = tvPlayTime;
    }

    @NotNull
    @Override
    public String toString() {
        // Prints the stored callername field, which can differ from the name getCallername
        // resolves.
        return "VoiceMailModel{" +
                "msgId='" + msgId + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", duration='" + duration + '\'' +
                ", filename='" + filename + '\'' +
                ", isread='" + isread + '\'' +
                ", callernum='" + callernum + '\'' +
                ", callername='" + callername + '\'' +
                ", fileSize=" + fileSize +
                ", timestamp=" + timestamp +
                ", filemd5sum=" + filemd5sum +
                ", isExpanded=" + isExpanded +
                ", isPlaying=" + isPlaying +
                ", isPause=" + isPause +
                '}';
    }

    @Override
    public int compareTo(@NonNull VoiceRecordModel o) {
        // When both dateTime values are equal, or both are null, timestamp decides the order; for
        // example timestamps 5 and 9 give a negative result, so 5 sorts first. If they differ, the
        // strings are compared lexicographically, which requires this entry's dateTime to be
        // non-null.
        if (Objects.equals(dateTime, o.getDateTime())) {
            return Integer.compare(timestamp, o.getTimestamp());
        } else {
            return dateTime.compareTo(o.getDateTime());
        }
    }

}
