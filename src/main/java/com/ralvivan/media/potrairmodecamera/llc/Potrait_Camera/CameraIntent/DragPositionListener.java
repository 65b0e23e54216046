/*
 * Gesture listener that moves the shared camera view's position value with vertical scrolling and
 * keeps the position seek bar in step with it.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DragPositionListener extends GestureDetector.SimpleOnGestureListener {
    final CameraActivity cameraActivity;

    public DragPositionListener(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Map vertical drag onto the [-1, 1] position range and mirror it on the seek bar.
        float newPosition = CameraActivity.cameraView1.position-distanceY/CameraActivity.cameraView1.getHeight()*2f;
        // distanceY is positive when the finger moves up, so dragging up lowers the value; a full
        // view height changes it by 2, e.g. 0 minus 300/600*2 gives -1.
        if (newPosition<-1f) newPosition=-1f;
        if (newPosition>1f) newPosition=1f;
        // Progress scale: -1 maps to 0, 0 to 500, 1 to 1000.
        CameraActivity.sb_Position.setProgress((int)( ((newPosition+1)/2)*1000));
        CameraActivity.cameraView1.position =newPosition;
        CameraActivity.cameraView1.requestRender();
        return true;
    }
}
