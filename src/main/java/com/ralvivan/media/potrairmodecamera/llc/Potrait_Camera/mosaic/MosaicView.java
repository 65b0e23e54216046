// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class MosaicView extends GLSurfaceView {
    public interface OnLoadedCallback { void onLoaded(); }
    public MosaicView(Context c) { super(c); }
    public void enterMosaicMode() { }
    public void enterPaintMode() { }
    public void enterEraseMode() { }
    public void enterYouhuaMode() { }
    public void enterPaint3DMode() { }
    public void setBrushImagePath(String s) { }
    public void setMosaicImagePath(String s) { }
    public void setBrushSize(int s) { }
    public void setPenColor(int c) { }
    public void setMinPenSize(int s) { }
    public void setSourceBitmap(Bitmap b, boolean m, OnLoadedCallback c) { }
    public void undo() { }
    public void redo() { }
    public void finishEditing() { }
}
