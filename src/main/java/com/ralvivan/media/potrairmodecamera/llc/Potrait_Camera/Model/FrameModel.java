/*
 * Pairs a thumb int with a frame int, both set in the constructor and returned unchanged.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Model;

public class FrameModel {
    int thumb, frame;

    public FrameModel(int thumb, int frame) {
        this.thumb = thumb;
        this.frame = frame;
    }

    public int Thumb() {
        return thumb;
    }

    public int Frame() {
        return frame;
    }
}
