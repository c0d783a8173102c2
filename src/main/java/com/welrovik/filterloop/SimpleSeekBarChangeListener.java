package com.welrovik.filterloop;

import android.widget.SeekBar;

/**
 * Seek bar listener whose callbacks do nothing, so a user overrides only the ones it needs.
 */
public abstract class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
