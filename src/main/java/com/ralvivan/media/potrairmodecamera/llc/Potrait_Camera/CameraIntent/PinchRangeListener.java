/*
 * Turns pinch gestures into a range value between 0 and 2 and shows it on the range seek bar; the
 * value lives in this listener and carries over between gestures.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.view.ScaleGestureDetector;

public class PinchRangeListener implements ScaleGestureDetector.OnScaleGestureListener {

    float zoom=1f;
    final CameraActivity cameraActivity;

    public PinchRangeListener(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The scale is applied to zoom offset by 2, so pinching still moves it away from 0, e.g.
        // zoom 0 with factor 1.5 gives 2*1.5-2 = 1.
        zoom = (zoom + 2f) * detector.getScaleFactor() - 2f;
        if (zoom<0) zoom=0;
        if (zoom>2) zoom=2;
        CameraActivity.sb_Range.setProgress((int) (zoom / 2 * 1000));
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false here would make the detector ignore the rest of the gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }
}
