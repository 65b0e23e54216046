package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Gestures on one seek bar: a double tap puts the bar back to its starting progress and marks the
 * touch handled, so the bar does not take it too.
 */
public class DoubleTapResetListener extends GestureDetector.SimpleOnGestureListener {

    final SeekBar seekBar;
    final int progress;
    final boolean[] handled;

    public DoubleTapResetListener(CameraActivity cameraActivity, SeekBar seekBar, int progress, boolean[] handled) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.handled = handled;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        seekBar.setProgress(progress);
        handled[0] = true;
        return true;
    }
}
