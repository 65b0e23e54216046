// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import android.graphics.Bitmap;

public class MosaicGlUtils {
    public static class MosaicStroke { public float[] points, basePoints; public int size, type, overlayColor; public String baseTextureName, overlayName; }
    public static int compileShader(int t, String s) { return 0; }
    public static void checkGlError(String s) { }
    public static int createTexture(Bitmap b) { return 0; }
    public static int loadTexture(String s) { return 0; }
    public static void deleteTexture(int t) { }
    public static Bitmap loadOverlayBitmap(String s) { return null; }
    public static Bitmap prepareBitmap(Bitmap b) { return b; }
}
