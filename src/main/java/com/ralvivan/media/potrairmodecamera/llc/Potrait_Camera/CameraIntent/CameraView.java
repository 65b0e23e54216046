// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CameraView extends GLSurfaceView {
    public static Camera camera;
    public float position, h, i, j, k;
    public boolean l;
    public int m, E;
    public Object G;
    public Bitmap H;
    public CameraView(Context c, AttributeSet a) { super(c, a); }
    public void setBitmap(Bitmap b) { }
    public void a(Uri u) { }
    public void c() { }
    public void d() { }
    public void e() { }
    public void takePicture(BitInter b) { }
}
