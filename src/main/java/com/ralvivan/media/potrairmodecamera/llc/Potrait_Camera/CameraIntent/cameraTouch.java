/*
 * Touch listener for the camera preview that feeds every event to a pinch detector, then a gesture
 * detector, then the activity's fade handling.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class cameraTouch implements View.OnTouchListener {

    final CameraActivity cameraActivity;
    final ScaleGestureDetector scaleDetector;
    final GestureDetector gestureDetector;

    public cameraTouch(CameraActivity cameraActivity, ScaleGestureDetector scaleDetector, GestureDetector gestureDetector) {

        this.cameraActivity=cameraActivity;
        this.scaleDetector=scaleDetector;
        this.gestureDetector=gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see each event, so a pinch and a scroll are recognised from the same
        // stream.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        cameraActivity.handleTouchFade(event);
        // Consuming even the down event is what keeps the rest of the gesture coming to this
        // listener.
        return true;
    }
}
