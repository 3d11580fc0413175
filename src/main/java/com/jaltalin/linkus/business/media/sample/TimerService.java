/*
 * Background service that posts a progress event on the default EventBus every 500 ms from a Timer
 * thread, but only while MediaManager reports playback.
 */
package com.jaltalin.linkus.business.media.sample;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.jaltalin.linkus.business.media.MediaManager;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class TimerService extends Service {
    /**
     * One Timer per service instance; after onDestroy cancels it, it cannot schedule tasks again.
     */
    Timer timer = new Timer();
    private TimerTask progressTask;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        timer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command replaces the previous task, so repeated starts still leave a single
        // 500 ms tick.
        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (MediaManager.getInstance().isPlaying()) {
                    Logger.debug("使用intentService 发送播放进度..");
                    // The event is the plain string shown here, posted on the timer's background
                    // thread.
                    EventBus.getDefault().post("播放进度");
                }
            }
        };
        timer.schedule(progressTask, 0, 500);
        return super.onStartCommand(intent, flags, startId);
    }
}
