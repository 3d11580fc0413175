/*
 * Represents one call-history row ready for display, filled through setters. getStatusDetailStr
 * builds the row's caption: it matches statusStr against the status constants in CdrModel and, for
 * calls in either direction, appends the duration text from getFormatDuration. Sorting with
 * compareTo puts the newest startTime first. equals and hashCode look only at number and name, so
 * a hash set keeps at most one row per number/name pair.
 */
package com.jaltalin.linkus.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.cache.StoragePaths;

import java.io.Serializable;
import java.util.Locale;

public class CallLogModel implements Serializable, Comparable<CallLogModel> {
    private static final long serialVersionUID = 7412782726920273470L;

    private long id;
    private String linkedid;
    private boolean callOut;
    /**
     * number and name default to "" because equals and hashCode call methods on them.
     */
    private String number="";
    private String name="";
    private String durationStr="";
    private String datetimeStr="";
    private String cdrType;
    private long startTime;
    private String statusStr="";
    private SortModel sortModel;
    
    /**
     * Converts durationStr, read as whole seconds, into text with localized unit labels from
     * string resources, leaving out leading zero units. Example: "75" gives totalMinutes 1, hours
     * 0, minutes 1, seconds 15, so the minutes-and-seconds form is used. "3725" gives hours 1,
     * minutes 2, seconds 5, so all three units are shown.
     */
    private String getFormatDuration(Context context) {
        String result = "";
        String secsLabel = context.getResources().getString(R.string.public_secs);
        // Only the exact string "0" takes this branch; a status of callout then shows the
        // no-answer text, and any other status shows "0 " plus the seconds label.
        if(!"0".equals(durationStr)) {
            try {
                String hoursLabel = context.getResources().getString(R.string.public_hours);
                String minsLabel = context.getResources().getString(R.string.public_mins);
                int totalSeconds = Integer.parseInt(durationStr);
                int seconds = totalSeconds % 60;
                int totalMinutes = totalSeconds / 60;
                int hours = totalMinutes / 60;
                int minutes = totalMinutes % 60;
                if(hours == 0) {
                    if(minutes == 0) {
                        // If the value parses to zero but is not the literal "0" (for example
                        // "00"), every unit is zero and the result stays "".
                        if(seconds != 0) {
                            result = String.format(Locale.getDefault(), "%1$d %2$s", Integer.valueOf(seconds), secsLabel);
                        }
                    } else {
                        result = String.format(Locale.getDefault(), "%1$d %2$s %3$d %4$s",
                                Integer.valueOf(minutes), minsLabel, Integer.valueOf(seconds), secsLabel);
                    }
                } else {
                    result = String.format(Locale.getDefault(), "%1$d %2$s %3$d %4$s %5$d %6$s",
                            Integer.valueOf(hours), hoursLabel, Integer.valueOf(minutes), minsLabel, Integer.valueOf(seconds), secsLabel);
                }
            } catch (NumberFormatException e) {
                StoragePaths.reportCrash(e, "getFormatDuration");
            }
        } else {
            if(statusStr.equals(CdrModel.CALL_STATUS_CALLOUT)) {
                result = context.getResources().getString(R.string.presence_no_answer);
            } else {
                result = "0 " + secsLabel;
            }
        }
        return result;
    }

    public boolean isCallOut(){
        return this.callOut;
    }

    /**
     * 判断当前记录是否为未接来电
     */
    public boolean isMissed(){
        // Requires an exact, case-sensitive match with CdrModel.CALL_STATUS_NO_ANSWER; a status of
        // null would throw here.
        return statusStr.equals(CdrModel.CALL_STATUS_NO_ANSWER);
    }

    public String getLinkedid() {
        return linkedid;
    }

    public long getId() {
        return id;
    }

    public String getNumber(){
        return this.number;
    }

    public String getName() {
        return this.name;
    }

    public String getDurationStr() {
        return this.durationStr;
    }

    public String getDatetimeStr() {
        return this.datetimeStr;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getCdrType() {
        return this.cdrType;
    }

    public void setCdrType(String type) {this.cdrType=type;}

    /**
     * 获取要展示的记录的详细描述
     */
    public String getStatusDetailStr(Context context){
        // The duration is computed before the status check, so getFormatDuration also runs for
        // rows that end up showing only the missed-call text.
        String timeDetail =getFormatDuration(context);//本次通话的时长
        if(statusStr.equals(CdrModel.CALL_STATUS_CALLOUT)){
            return context.getResources().getString(R.string.cdr_type_outgoing)+" : "+timeDetail;//外呼 : 2 mins 30 secs
        }else if(statusStr.equals(CdrModel.CALL_STATUS_ANSWERED)) {
            return context.getResources().getString(R.string.cdr_type_incoming)+" : "+timeDetail;//呼入 : 2 mins 30 secs
        }else {//noanswer
            return context.getResources().getString(R.string.cdr_missed_call);//未接来电
        }
    }
    public String getStatusStr() {
        return this.statusStr;
    }

    public SortModel getSortModel() {
        return this.sortModel;
    }

    public void setLinkedid(String linkedid) {
        this.linkedid = linkedid;
    }

    public void setCallOut(boolean callOut){
        this.callOut=callOut;
    }

    public void setId(long id){
        this.id=id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    public void setDatetimeStr(String datetimeStr) {
        this.datetimeStr = datetimeStr;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setSortModel(SortModel sortModel) {
        this.sortModel = sortModel;
    }

    @Override
    public String toString() {
        return "CallLogModel{" +
                "number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", durationStr='" + durationStr + '\'' +
                ", datetimeStr='" + datetimeStr + '\'' +
                ", statusStr='" + statusStr + '\'' +
                ", sortModel=" + sortModel +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CallLogModel.class != o.getClass()) return false;
        CallLogModel that = (CallLogModel) o;
        return number.equals(that.number) && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so rows that are equal share a hash code.
        int result = number.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }

    @Override
    public int compareTo(@NonNull CallLogModel o) {
        // The arguments are swapped to give descending order. Example: if this has startTime 200
        // and o has 100, Long.compare(100, 200) returns -1, so this row sorts first. Equal times
        // give 0.
        return Long.compare(o.getStartTime(), this.getStartTime());
    }
}
