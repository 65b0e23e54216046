// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class StickerView extends View {
    public interface OperationListener { void onDeleteClick(); void onEdit(StickerView s); void onTop(StickerView s); }
    public StickerView(Context c) { super(c); }
    public void setImageResource(int id) { }
    public void setBitmap(Bitmap b) { }
    public void setInEdit(boolean e) { }
    public void setOperationListener(OperationListener l) { }
}
