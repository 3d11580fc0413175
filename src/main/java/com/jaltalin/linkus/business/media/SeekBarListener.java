/*
 * Callback contract for seek bar progress events; each method passes a position, and two also pass
 * the SeekBar.
 */
package com.jaltalin.linkus.business.media;

import android.widget.SeekBar;

public interface SeekBarListener {
    void onProgressChanged(int position, SeekBar seekBar);
    void onProgressSynced(int position, SeekBar seekBar, int longTime, boolean state);
    void onProgress(int position);
}
