/*
 * Audio settings screen that restores the dial-pad tone, WebRTC, AGC and speaker and microphone
 * gain choices from MmkvStore, shows them, and writes each change back to the store. Every change
 * except dial tones is also sent to the AppSdk3 native layer. findView wires the views and clones
 * the layout's constraints, then calls initData before setListener, so restoring checkbox states
 * does not fire the change listeners. The gain sliders map each tick to a gainValues entry in
 * progress steps of 20, and their rows are shown only while the AGC box is checked.
 */
package com.jaltalin.linkus.business.setting;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.estech.emobile.R;
import com.warkiz.tickseekbar.ColorCollector;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.MmkvStore;

import java.util.Arrays;

public class SettingAudioOptionsActivity extends ToolBarActivity {
    private CheckBox dialTonesCheckBox;
    private CheckBox webrtcCheckBox;
    private CheckBox agcCheckBox;
    private TickSeekBar speakerGainSeekBar;
    private TickSeekBar microphoneGainSeekBar;
    /**
     * Gain multipliers, one per slider tick, in tick order; gainLabels gives the text under the
     * tick at the same index. Index i sits at progress i*20, so the six ticks span progress 0 to
     * 100.
     */
    private Float[] gainValues = {0.5f, 1.0f, 2.0f, 4.0f, 6.0f, 8.0f};
    private String[] gainLabels = {"-25", "0", "25", "50", "100", "200"};
    private ConstraintLayout mainLayout;
    /**
     * Cloned from mainLayout in findView. Every visibility change is made on this set and then
     * applied with applyTo, so the clone must happen before initData or any listener uses it.
     */
    private ConstraintSet constraintSet = new ConstraintSet();

    public SettingAudioOptionsActivity() {
        super(R.layout.activity_audio_options, R.string.setting_audio_option);
    }

    private void initData() {
        // Stored 101 means tones off and setListener writes 100 for on; any other value shows the
        // box checked.
        if (MmkvStore.getInt(activity,"dialpadtones") == 101){
            dialTonesCheckBox.setChecked(false);
        }else {
            dialTonesCheckBox.setChecked(true);
        }
        // Restoring also pushes the mode to the native layer: 3 when enabled, 0 when disabled,
        // with 20 as the second argument in both cases.
        if (MmkvStore.getBoolean(activity,"webrtc")) {
            webrtcCheckBox.setChecked(true);
            AppSdk3.setWebrtcValue(3, 20);
        } else {
            webrtcCheckBox.setChecked(false);
            AppSdk3.setWebrtcValue(0, 20);
        }

        //agc是否检测，默认开启(true)
        if (!MmkvStore.getBoolean(activity, "agc", true)) {
            agcCheckBox.setChecked(true);
            constraintSet.setVisibility(R.id.seekbar_gain_setting, View.VISIBLE);
            constraintSet.setVisibility(R.id.seekbar_output_setting, View.VISIBLE);
            constraintSet.setVisibility(R.id.line_divider2, View.VISIBLE);
            constraintSet.setVisibility(R.id.tv_gain_desc, View.VISIBLE);
            constraintSet.setVisibility(R.id.tv_output_desc, View.VISIBLE);

        } else {
            agcCheckBox.setChecked(false);
            constraintSet.setVisibility(R.id.seekbar_gain_setting, View.GONE);
            constraintSet.setVisibility(R.id.seekbar_output_setting, View.GONE);
            constraintSet.setVisibility(R.id.line_divider2, View.GONE);
            constraintSet.setVisibility(R.id.tv_gain_desc, View.GONE);
            constraintSet.setVisibility(R.id.tv_output_desc, View.GONE);
        }
        constraintSet.applyTo(mainLayout);
        float currentSpeakerGain = MmkvStore.getFloat(activity, "speaker_gain", 1.0f);
        // A stored gain of zero or below skips the restore and leaves the slider where it is.
        if (currentSpeakerGain > 0.0f) {
            // 获取当前增益值在数组中的索引
            int indexTemp = Arrays.asList(gainValues).indexOf(currentSpeakerGain);

            // 设置底部的刻度值在刻度序列中的位置
            int index = indexTemp == -1 ? 0 : indexTemp;
            int progress = index * 20;
            speakerGainSeekBar.setProgress(progress);
        }

        float currentMicrophoneGain = MmkvStore.getFloat(activity, "microphone_gain", 1.0f);
        if (currentMicrophoneGain > 0.0f) {
            // 获取当前增益值在数组中的索引
            int indexTemp = Arrays.asList(gainValues).indexOf(currentMicrophoneGain);
            // 设置底部的刻度值在刻度序列中的位置
            int index = indexTemp == -1 ? 0 : indexTemp;
            int progress = index * 20;
            microphoneGainSeekBar.setProgress(progress);
        }
    }

    @Override
    public void findView() {
        dialTonesCheckBox = findViewById(R.id.cb_setting_dial_tone);
        webrtcCheckBox = findViewById(R.id.cb_webrtc_setting);
        agcCheckBox = findViewById(R.id.cb_agc_setting);
        speakerGainSeekBar = findViewById(R.id.seekbar_gain_setting);
        microphoneGainSeekBar = findViewById(R.id.seekbar_output_setting);
        // 自定义分段轨道颜色
        ColorCollector tickSeekBar = new ColorCollector() {
            @Override
            public boolean collectSectionTrackColor(int[] colors) {
                colors[0] = ContextCompat.getColor(activity, R.color.divider_line_color);
                colors[1] = ContextCompat.getColor(activity, R.color.divider_line_color);
                colors[2] = ContextCompat.getColor(activity, R.color.divider_line_color);
                colors[3] = ContextCompat.getColor(activity, R.color.divider_line_color);
                colors[4] = ContextCompat.getColor(activity, R.color.divider_line_color);
                return true;
            }
        };
        speakerGainSeekBar.customSectionTrackColor(tickSeekBar);
        microphoneGainSeekBar.customSectionTrackColor(tickSeekBar);


        speakerGainSeekBar.customTickTexts(gainLabels);
        microphoneGainSeekBar.customTickTexts(gainLabels);

        mainLayout = findViewById(R.id.cl_main);
        constraintSet.clone(mainLayout);
        // Running initData first means its setChecked calls happen before any checked-change
        // listener is registered, so nothing is written back or sent to AppSdk3 while restoring.
        initData();
        setListener();
    }

    public void setListener() {
        dialTonesCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int dialTonesState = isChecked ? 100 : 101;
            MmkvStore.putInt(activity, "dialpadtones", dialTonesState);
        });
        // A click listener is used rather than a checked-change listener, so the rollback
        // setChecked below does not call this handler again. isChecked already holds the new state
        // when the click arrives.
        webrtcCheckBox.setOnClickListener(v -> {
            int mode = webrtcCheckBox.isChecked() ? 3 : 0;
            int code;
            if (mode == 0) {
                code = AppSdk3.setWebrtcValue(0, 20);
                MmkvStore.putBoolean(activity, "webrtc", false);
            } else {
                code = AppSdk3.setWebrtcValue(3, 20);
                MmkvStore.putBoolean(activity, "webrtc", true);
            }
            // A nonzero code from AppSdk3 counts as failure: the box is flipped back and the
            // opposite flag is stored. For example, a failed enable (mode 3) first stores true,
            // then unchecks the box and stores false.
            if (code != 0) {
                webrtcCheckBox.setChecked(!webrtcCheckBox.isChecked());
                MmkvStore.putBoolean(activity, "webrtc", mode == 0);
            }
        });

        agcCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Starts a transition so that the visibility changes applied at the end of this
            // handler are animated.
            TransitionManager.beginDelayedTransition(mainLayout);
            // Enabling calls agcSetting(0) and then reapplies the stored gains. Disabling resets
            // both gains to 1.0f before agcSetting(1) and hides the slider rows.
            if (isChecked) {
                AppSdk3.agcSetting(0);
                float currentSpeakerGain = MmkvStore.getFloat(activity, "speaker_gain", 1.0f);
                float currMicLevel = MmkvStore.getFloat(activity, "microphone_gain", 1.0f);
                AppSdk3.adjustSpeakerGain(currentSpeakerGain);
                AppSdk3.adjustMicrophoneGain(currMicLevel);
                constraintSet.setVisibility(R.id.seekbar_gain_setting, View.VISIBLE);
                constraintSet.setVisibility(R.id.seekbar_output_setting, View.VISIBLE);
                constraintSet.setVisibility(R.id.line_divider2, View.VISIBLE);
                constraintSet.setVisibility(R.id.tv_gain_desc, View.VISIBLE);
                constraintSet.setVisibility(R.id.tv_output_desc, View.VISIBLE);
            } else {
                AppSdk3.adjustSpeakerGain(1.0f);
                AppSdk3.adjustMicrophoneGain(1.0f);
                AppSdk3.agcSetting(1);
                constraintSet.setVisibility(R.id.seekbar_gain_setting, View.GONE);
                constraintSet.setVisibility(R.id.seekbar_output_setting, View.GONE);
                constraintSet.setVisibility(R.id.line_divider2, View.GONE);
                constraintSet.setVisibility(R.id.tv_gain_desc, View.GONE);
                constraintSet.setVisibility(R.id.tv_output_desc, View.GONE);
            }
            constraintSet.applyTo(mainLayout);

            // Stored inverted, matching the read in initData.
            MmkvStore.putBoolean(activity, "agc", !isChecked);
        });

        speakerGainSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {
                // 处理滚动结束事件
                int index = (seekBar.getProgress() + 20) / 20 - 1;
                float newGain = gainValues[index];
                MmkvStore.putFloat(activity, "speaker_gain", newGain);
                // The gain is stored and applied only when the drag ends; onSeeking does nothing.
                AppSdk3.adjustSpeakerGain(newGain);
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
            }
        });


        microphoneGainSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {
                // 处理滚动结束事件
                int index = (seekBar.getProgress() + 20) / 20 - 1;
                float newGain = gainValues[index];
                MmkvStore.putFloat(activity, "microphone_gain", newGain);
                AppSdk3.adjustMicrophoneGain(newGain);
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
            }
        });
    }
}
