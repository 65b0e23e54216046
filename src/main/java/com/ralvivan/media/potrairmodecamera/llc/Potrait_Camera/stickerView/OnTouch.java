// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.stickerView;

public interface OnTouch {
    void removeBorder();
}
