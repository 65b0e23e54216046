// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.graphics.Bitmap;

public class Savefile implements BitInter {
    public Savefile(photodata p) { }
    public void onBitmapReady(Bitmap b) { }
}
