/*
 * Wraps one Android MediaPlayer behind a lazily built singleton so callers can play one audio URL
 * at a time and query its progress. play() stops and resets the player, loads the new source and
 * prepares it asynchronously. When preparation finishes, the prepared listener sets the prepared
 * flag and posts a sticky LevelHolder(1); completion posts LevelHolder(2). Most control and query
 * methods check prepared first, and do nothing or return -1 until then. release() frees the player
 * and drops the singleton, so the next getInstance() builds a fresh manager and player.
 */
package com.jaltalin.linkus.business.media;

import android.media.MediaPlayer;
import android.media.TimedText;

import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.holder.LevelHolder;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class MediaManager {

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully constructed manager
     * from any thread.
     */
    private volatile static MediaManager instance;
    /**
     * Static player shared through the singleton; the constructor creates it and release() sets it
     * to null, so every use checks for null first.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and the next stop, reset or release; it gates start, pause,
     * seekTo and the position and duration queries.
     */
    private AtomicBoolean prepared = new AtomicBoolean(false);
    private AtomicBoolean seeking = new AtomicBoolean(false);

    private MediaManager() {
        mediaPlayer = new MediaPlayer();
    }

    public static MediaManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from building two players.
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager();
                }
            }
        }
        return instance;
    }


    private void resetState() {
        prepared.set(false);
        seeking.set(false);
    }

    public MediaPlayer getPlayer() {

        return mediaPlayer;
    }

    public boolean isPlaying() {
        // prepared is checked before the player is asked, so an unprepared or released player
        // reports false instead of being queried.
        return mediaPlayer != null && prepared != null && prepared.get() && mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return prepared.get();
    }

    public void pause() {
        Logger.info("MediaManager pause");
        if (mediaPlayer != null && prepared.get() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        Logger.info("MediaManager release");

        prepared.set(false);
        seeking.set(false);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Dropping the singleton means the next getInstance() constructs a new manager with a new
        // MediaPlayer.
        instance = null;
    }

    public void reset() {
        Logger.info("MediaManager reset");
        resetState();

        if (mediaPlayer != null) {
            // MediaPlayer.reset returns the player to its idle state, which setDataSource in
            // play() needs before it can load a new source.
            mediaPlayer.reset();
        }
    }

    public void start() {
        Logger.info("MediaManager start");
        if (mediaPlayer != null && prepared.get()) {
            mediaPlayer.start();

        }
    }

    public void stop() {
        Logger.info("MediaManager stop" + prepared.get() + ";" + (mediaPlayer != null && mediaPlayer.isPlaying()));
        // The player is stopped only when it is prepared and playing, and a paused player is left
        // as it is; the flags below are cleared in every case.
        if (mediaPlayer != null && prepared.get() && mediaPlayer.isPlaying()) {
            Logger.info("MediaManager stop2");
            mediaPlayer.stop();

        }

        resetState();
    }

    public void play(String mVoiceUrl) {
        // Stop followed by reset puts the player back in its idle state so that a new data source
        // can be set.
        getInstance().stop();
        getInstance().reset();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDataSource(mVoiceUrl);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {


                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Logger.info("MediaManager onPrepared");

                        prepared.set(true);
                        // Posted sticky so that a subscriber registering after preparation still
                        // receives the latest LevelHolder.
                        EventBus.getDefault().postSticky(new LevelHolder(1));
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logger.info("MediaManager onCompletion");

                        seeking.set(false);
                        // LevelHolder(2) marks the end of playback; being sticky, it replaces the
                        // earlier sticky LevelHolder(1) for that type.
                        EventBus.getDefault().postSticky(new LevelHolder(2));
                    }
                });
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        seeking.set(false);
                        Logger.info("MediaManager onSeekComplete CurrentPosition=%d,Duration=%d", mp
                                .getCurrentPosition(), mp.getDuration());
                    }
                });
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        Logger.debug("MediaManager onBufferingUpdate percent=%d", percent);
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Logger.debug("MediaManager onInfo what=%d,extra=%d", what, extra);
                        return false;
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logger.info("MediaManager onError what=%d,extra=%d", what, extra);

                        // Returning false leaves the error unhandled, so MediaPlayer goes on to
                        // call the completion listener, which posts LevelHolder(2).
                        return false;
                    }
                });

                mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
                    @Override
                    public void onTimedText(MediaPlayer mp, TimedText text) {
                        Logger.debug("MediaManager onTimedText text=%s", text.toString());
                    }
                });

            } catch (IOException e) {
                // If setDataSource fails, prepareAsync never runs and prepared stays false, so
                // later start, seekTo and query calls do nothing or return -1.
                e.printStackTrace();
                StoragePaths.reportCrash(e, "MediaManager play");
            }
        }
    }

    public int getDuration() {
        // -1 signals that no prepared player is available; PlaybackTimeCalculator tests for this
        // value.
        if (mediaPlayer == null || !prepared.get()) {
            return -1;
        }
        return mediaPlayer.getDuration();
    }

    public void seekTo(int process) {

        Logger.info("MediaManager seekTo=%d", process);
        // Seeks are ignored before preparation, and the seeking flag is raised only after the
        // request has reached the player.
        if (mediaPlayer != null && prepared.get()) {
            mediaPlayer.seekTo(process);
            seeking.set(true);
        }
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null || !prepared.get()) {
            return -1;
        }
        return mediaPlayer.getCurrentPosition();
    }
}
