// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.view.GestureDetector;
import android.widget.SeekBar;

public class GatureDta extends GestureDetector.SimpleOnGestureListener {
    public GatureDta(CameraActivity a, SeekBar s, int p, boolean[] h) { }
}
