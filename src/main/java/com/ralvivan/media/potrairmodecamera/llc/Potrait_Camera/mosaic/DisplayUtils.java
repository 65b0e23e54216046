// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import android.content.Context;

public class DisplayUtils {
    public static int dpToPx(Context c, float dp) { return (int) dp; }
}
