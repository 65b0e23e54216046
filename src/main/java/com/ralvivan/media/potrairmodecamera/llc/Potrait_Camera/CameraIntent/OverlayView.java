// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    public OverlayView(Context c, AttributeSet a) { super(c, a); }
}
