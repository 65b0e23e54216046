// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ProEidtActionBottomView extends LinearLayout {
    public interface ActionListener { void onAccept(); void onCancel(); }
    public ProEidtActionBottomView(Context c, AttributeSet a) { super(c, a); }
    public void setOnAcceptListener(ActionListener l) { }
}
