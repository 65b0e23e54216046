/*
 * Callback that receives a Bitmap once it is ready.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.graphics.Bitmap;

public interface BitInter {

        void onBitmapReady(Bitmap b);
}
