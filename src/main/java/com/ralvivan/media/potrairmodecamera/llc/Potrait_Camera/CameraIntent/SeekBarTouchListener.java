/*
 * Touch listener for seek bars that forwards each event to a gesture detector and returns whatever
 * the shared handled flag holds afterwards.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SeekBarTouchListener implements  View.OnTouchListener {


    final GestureDetector gestureDetector;
    final CameraActivity cameraActivity;
    /**
     * One-element array owned by the caller; slot 0 becomes the return value of onTouch.
     */
    final boolean handled[];

    public SeekBarTouchListener(CameraActivity cameraActivity, boolean[] handled, GestureDetector gestureDetector) {
        this.cameraActivity=cameraActivity;
        this.handled=handled;
        this.gestureDetector=gestureDetector;


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reset at the start of each gesture so a true left over from the last gesture doesn't
        // decide this one.
        if (event.getAction() == MotionEvent.ACTION_DOWN)  handled[0]=false;
            // The saturation bar alone is left out of the fade handling.
            if (v!=CameraActivity.sb_Saturation) cameraActivity.handleTouchFade(event);
            gestureDetector.onTouchEvent(event);
            return handled[0];
    }
}
