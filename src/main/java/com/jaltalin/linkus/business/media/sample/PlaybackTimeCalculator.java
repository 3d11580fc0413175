/*
 * Helpers that find a voice record by its tag and turn MediaManager's playback position into
 * elapsed time.
 */
package com.jaltalin.linkus.business.media.sample;

import com.jaltalin.linkus.business.media.MediaManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.VoiceRecordModel;
import com.jaltalin.linkus.dialer.FloorDivHelper;

import java.util.List;
import java.util.Objects;

public class PlaybackTimeCalculator {
    private static PlaybackTimeCalculator instance;

    public static PlaybackTimeCalculator getInstance() {
        // Built on first use, without locking.
        if (instance == null) {
            instance = new PlaybackTimeCalculator();
        }
        return instance;
    }


    public int findIndexByTag(List<VoiceRecordModel> recordModels, String tag, boolean isRead) {
        if (CollectionUtils.isNotEmpty(recordModels)) {
            for (int i = 0; i < recordModels.size(); i++) {
                // Objects.equals lets a null tag match a record whose getTag(isRead) is also null.
                // The first match wins, and -1 means the list is null or empty or nothing matched.
                if (Objects.equals(tag, recordModels.get(i).getTag(isRead))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int calculatePlayedTime(VoiceRecordModel recordModel) {
        // Throws NumberFormatException when the record's duration string is not an integer.
        int totalTime = Integer.parseInt(recordModel.getDuration());
        int current = MediaManager.getInstance().getCurrentPosition();
        int duration = MediaManager.getInstance().getDuration();
        Logger.info("计算已播放时间：totalTime:" + totalTime + ";current:" + current + ";duration:" + duration);
        // MediaManager returns -1 before the player is prepared; a zero duration is treated the
        // same way, so each of these cases returns 0.
        if (current == -1 || duration == -1 || duration == 0) {
            Logger.info("计算已播放时间异常：duration = " + duration + ";current = " + current);
            return 0;
        }
        return FloorDivHelper.floorDivide(current, 1000);
    }
}
