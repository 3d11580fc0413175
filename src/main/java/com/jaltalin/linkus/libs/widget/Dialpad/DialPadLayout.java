package com.jaltalin.linkus.libs.widget.Dialpad;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltalin.linkus.libs.R;
import com.jaltalin.linkus.libs.util.MmkvStore;

/**
 * The phone keypad: a number field with a delete key on top of the twelve keys 1-9, *, 0, #.
 * A key inserts its character at the cursor, holding 0 gives "+", the delete key removes the
 * character before the cursor and holding it clears the field. The soft keyboard never opens.
 * Each key plays its DTMF tone unless the dial pad tones setting ("dialpadtones") is off (101);
 * release() frees the tone player when the screen goes. Every change of the number, typed or set
 * with setInputNumber, is passed to the DialPadCallBack.
 */
public class DialPadLayout extends LinearLayout {

    /**
     * Receives the whole number each time it changes.
     */
    public interface DialPadCallBack {
        void onInputChanged(String number);
    }

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
    private static final String[] LETTERS = {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "", "+", ""};
    private static final int[] TONES = {
            ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3,
            ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6,
            ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9,
            ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_P};
    private static final int TONE_DURATION_MS = 150;
    /** The value of "dialpadtones" that turns the tones off; any other value leaves them on. */
    private static final int TONES_OFF = 101;

    private final EditText inputTv;
    private DialPadCallBack callBack;
    private ToneGenerator toneGenerator;

    public DialPadLayout(Context context) {
        this(context, null);
    }

    public DialPadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * density)));

        inputTv = new EditText(context);
        inputTv.setBackground(null);
        inputTv.setSingleLine(true);
        inputTv.setGravity(Gravity.CENTER);
        inputTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        inputTv.setTextColor(ContextCompat.getColor(context, R.color.text_title));
        inputTv.setShowSoftInputOnFocus(false);
        int side = (int) (48 * density);
        // An empty view as wide as the delete key keeps the number centred on the pad.
        inputRow.addView(new View(context), new LayoutParams(side, side));
        inputRow.addView(inputTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ImageView deleteIv = new ImageView(context);
        deleteIv.setImageResource(android.R.drawable.ic_input_delete);
        deleteIv.setScaleType(ImageView.ScaleType.CENTER);
        deleteIv.setBackgroundResource(resolveSelectableBackground(context));
        inputRow.addView(deleteIv, new LayoutParams(side, side));
        deleteIv.setOnClickListener(v -> deleteChar());
        deleteIv.setOnLongClickListener(v -> {
            inputTv.setText("");
            return true;
        });

        for (int row = 0; row < 4; row++) {
            LinearLayout keyRow = new LinearLayout(context);
            keyRow.setOrientation(HORIZONTAL);
            addView(keyRow, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * density)));
            for (int column = 0; column < 3; column++) {
                keyRow.addView(createKey(context, row * 3 + column), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }

        inputTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callBack != null) {
                    callBack.onInputChanged(s.toString());
                }
            }
        });
    }

    private TextView createKey(Context context, int index) {
        String key = KEYS[index];
        String letters = LETTERS[index];
        SpannableString label = new SpannableString(TextUtils.isEmpty(letters) ? key : key + "\n" + letters);
        if (!TextUtils.isEmpty(letters)) {
            int start = key.length() + 1;
            label.setSpan(new RelativeSizeSpan(0.4f), start, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_sub_title)),
                    start, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView keyTv = new TextView(context);
        keyTv.setText(label);
        keyTv.setGravity(Gravity.CENTER);
        keyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        keyTv.setTextColor(ContextCompat.getColor(context, R.color.text_title));
        keyTv.setBackgroundResource(resolveSelectableBackground(context));
        keyTv.setOnClickListener(v -> {
            playTone(TONES[index]);
            insert(key);
        });
        if ("0".equals(key)) {
            keyTv.setOnLongClickListener(v -> {
                insert("+");
                return true;
            });
        }
        return keyTv;
    }

    private static int resolveSelectableBackground(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        return value.resourceId;
    }

    /**
     * Replaces the selection, or inserts at the cursor; with no cursor it appends.
     */
    private void insert(String text) {
        Editable editable = inputTv.getText();
        int[] selection = selection(editable);
        editable.replace(selection[0], selection[1], text);
    }

    /**
     * Deletes the selection, or the character before the cursor.
     */
    private void deleteChar() {
        Editable editable = inputTv.getText();
        int[] selection = selection(editable);
        int start = selection[0];
        int end = selection[1];
        if (start != end) {
            editable.delete(start, end);
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }

    private int[] selection(Editable editable) {
        int start = Math.min(inputTv.getSelectionStart(), inputTv.getSelectionEnd());
        int end = Math.max(inputTv.getSelectionStart(), inputTv.getSelectionEnd());
        if (start < 0) {
            start = end = editable.length();
        }
        return new int[]{start, end};
    }

    private void playTone(int tone) {
        if (MmkvStore.getInt(getContext(), "dialpadtones") == TONES_OFF) {
            return;
        }
        if (toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
            } catch (RuntimeException e) {
                // The audio system may refuse a tone player; the key still types.
                return;
            }
        }
        toneGenerator.startTone(tone, TONE_DURATION_MS);
    }

    public void setDialPadCallBack(DialPadCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Replaces the number (null clears it) and puts the cursor at its end.
     */
    public void setInputNumber(String number) {
        inputTv.setText(number);
        inputTv.setSelection(inputTv.getText().length());
    }

    public String getInputNumber() {
        return inputTv.getText().toString();
    }

    public EditText getTabDialInputTv() {
        return inputTv;
    }

    /**
     * Frees the tone player; a later key press makes a new one.
     */
    public void release() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
