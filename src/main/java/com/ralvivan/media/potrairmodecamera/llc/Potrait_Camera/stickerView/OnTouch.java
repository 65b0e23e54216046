package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.stickerView;

/**
 * Takes the edit border off the current sticker.
 */
public interface OnTouch {
    void removeBorder();
}
