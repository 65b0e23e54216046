package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects of the editor's filter list, each a ColorMatrix colour filter on the ImageView.
 * The comments name the look that FilterAdpter.name shows for each.
 */
public class Effact {

    /**
     * Saturation sat (0 grey, 1 unchanged), then contrast con around mid-grey, channel gains r, g,
     * b and an offset add (-255..255) on every channel.
     */
    static ColorMatrix matrix(float sat, float con, float r, float g, float b, float add) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(sat);
        float t = 128 * (1 - con) + add;
        m.postConcat(new ColorMatrix(new float[]{
                con * r, 0, 0, 0, t,
                0, con * g, 0, 0, t,
                0, 0, con * b, 0, t,
                0, 0, 0, 1, 0}));
        return m;
    }

    private static void set(ImageView v, float sat, float con, float r, float g, float b, float add) {
        v.setColorFilter(new ColorMatrixColorFilter(matrix(sat, con, r, g, b, add)));
    }

    /** Original */
    public static void applyEffectNone(ImageView v) {
        v.clearColorFilter();
    }

    /** Greyscale */
    public static void applyEffect1(ImageView v) {
        set(v, 0, 1, 1, 1, 1, 0);
    }

    /** Sepia */
    public static void applyEffect2(ImageView v) {
        set(v, 0, 1, 1.07f, 0.87f, 0.62f, 10);
    }

    /** Bloom: bright and soft */
    public static void applyEffect4(ImageView v) {
        set(v, 1.1f, 0.9f, 1, 1, 1, 40);
    }

    /** Kakao: warm brown */
    public static void applyEffect5(ImageView v) {
        set(v, 0.6f, 1.05f, 1.1f, 0.9f, 0.7f, 0);
    }

    /** Old: faded yellowed print */
    public static void applyEffect6(ImageView v) {
        set(v, 0.3f, 0.75f, 1.05f, 0.95f, 0.75f, 20);
    }

    /** Moon: cold grey */
    public static void applyEffect7(ImageView v) {
        set(v, 0, 1.15f, 0.9f, 0.95f, 1.1f, 0);
    }

    /** Night: dark blue */
    public static void applyEffect9(ImageView v) {
        set(v, 0.5f, 1, 0.6f, 0.7f, 1.1f, -30);
    }

    /** Gold */
    public static void applyEffect11(ImageView v) {
        set(v, 1, 1, 1.2f, 1.05f, 0.6f, 10);
    }

    /** Blue */
    public static void applyEffect12(ImageView v) {
        set(v, 1, 1, 0.8f, 0.9f, 1.3f, 0);
    }

    /** Charm: soft rose */
    public static void applyEffect14(ImageView v) {
        set(v, 0.9f, 0.95f, 1.15f, 0.95f, 1.05f, 15);
    }

    /** Happy: bright and vivid */
    public static void applyEffect15(ImageView v) {
        set(v, 1.5f, 1.05f, 1.05f, 1.05f, 1, 20);
    }

    /** Candy: sweet pink, very saturated */
    public static void applyEffect16(ImageView v) {
        set(v, 1.7f, 1, 1.2f, 0.85f, 1.15f, 10);
    }

    /** Smoky: grey haze */
    public static void applyEffect17(ImageView v) {
        set(v, 0.4f, 0.6f, 1, 1, 1, 10);
    }

    /** Green */
    public static void applyEffect18(ImageView v) {
        set(v, 1, 1, 0.8f, 1.25f, 0.8f, 0);
    }

    /** Toon: flat strong colours */
    public static void applyEffect19(ImageView v) {
        set(v, 2, 1.6f, 1, 1, 1, 0);
    }

    /** Moonrise: violet dusk */
    public static void applyEffect20(ImageView v) {
        set(v, 0.7f, 1.1f, 1.05f, 0.85f, 1.2f, -10);
    }

    /** Midnight: very dark blue */
    public static void applyEffect21(ImageView v) {
        set(v, 0.3f, 1.2f, 0.5f, 0.55f, 0.9f, -50);
    }

    /** Punch: strong contrast and colour */
    public static void applyEffect22(ImageView v) {
        set(v, 1.4f, 1.35f, 1, 1, 1, 0);
    }
}
