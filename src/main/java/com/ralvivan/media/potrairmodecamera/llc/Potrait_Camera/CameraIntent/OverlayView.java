package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks the edges of the in-focus band of cameraView1: centre bandCenter, half-height
 * bandHalfHeight, in units of half the view's height with -1 at the top.
 */
public class OverlayView extends View {

    private final Paint paint = new Paint();

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraView v = CameraActivity.cameraView1;
        float half = getHeight() / 2f;
        float y = (v.bandCenter + 1) * half, r = v.bandHalfHeight * half;
        canvas.drawLine(0, y - r, getWidth(), y - r, paint);
        canvas.drawLine(0, y + r, getWidth(), y + r, paint);
    }
}
