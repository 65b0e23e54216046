/*
 * The matrix maps bitmap pixels to view pixels, and drawing, hit tests and handle positions all
 * come from it through corners(). Touch-down decides the gesture, delete handle, scale-rotate
 * handle or body drag, and zoom keeps the choice for the moves that follow. Each event stores
 * position, distance and angle from the bitmap's centre, so a move applies only the change since
 * the last event. The listener gets edit, top and delete calls; inEdit changes only through
 * setInEdit.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker drawn through a matrix over its whole parent. A drag moves it, the bottom-right
 * handle scales and rotates it about its centre and the top-left handle deletes it; border and
 * handles are drawn and answer only in edit mode. A touch off the bitmap is not taken, so it
 * reaches the stickers below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius, 12 dp in pixels; lines are drawn a sixth as thick.
     */
    private final float handle;
    private Bitmap bitmap;
    /**
     * zoom is true while a gesture that began on the scale-rotate handle lasts.
     */
    private boolean inEdit, zoom;
    /**
     * Values from the previous event, used to turn each move into a relative change.
     */
    private float lastX, lastY, lastDist, lastAngle;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        handle = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(handle / 6);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The first size centres the bitmap, shrunk to fit three quarters of the view if larger.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size sets the matrix, so later size changes keep the sticker where it is;
        // the bitmap must be set before layout. A 1000x500 bitmap in an 800x600 view gives s =
        // 0.45, a 450x225 image placed at (175, 187.5).
        if (oldw == 0 && oldh == 0) {
            float s = Math.min(1f, .75f * Math.min(w, h) / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.setScale(s, s);
            matrix.postTranslate((w - s * bitmap.getWidth()) / 2, (h - s * bitmap.getHeight()) / 2);
        }
    }

    /**
     * The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        // Under rotation the four mapped corners need not line up with the view's axes.
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) {
            return;
        }
        float[] p = corners();
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            // Indices wrap modulo 8, so the last side joins bottom-left back to top-left.
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        }
        paint.setColor(0xFF1E88E5);
        // Blue circle on the bottom-right scale-rotate handle; red circle with a white cross on
        // the top-left delete handle.
        canvas.drawCircle(p[4], p[5], handle, paint);
        paint.setColor(0xFFE53935);
        canvas.drawCircle(p[0], p[1], handle, paint);
        paint.setColor(Color.WHITE);
        float d = handle / 2;
        canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, paint);
        canvas.drawLine(p[0] - d, p[1] + d, p[0] + d, p[1] - d, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float[] p = corners();
        // The midpoint of the top-left to bottom-right diagonal is the bitmap's centre under any
        // scale or rotation.
        float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
        float dist = (float) Math.hypot(x - cx, y - cy);
        float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is tested first, and the handles answer only in edit mode.
                if (inEdit && Math.hypot(x - p[0], y - p[1]) <= handle) {
                    operationListener.onDeleteClick();
                    return true;
                }
                zoom = inEdit && Math.hypot(x - p[4], y - p[5]) <= handle;
                // Returning false on the down declines the whole gesture, so its later events
                // never reach this view.
                if (!zoom && !onBitmap(x, y)) {
                    return false;
                }
                if (!inEdit) {
                    operationListener.onEdit(this);
                }
                operationListener.onTop(this);
                // bringToFront draws this sticker above its siblings and gives it the first chance
                // at later touches.
                bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoom) {
                    // Scales by the ratio of distances from the centre and rotates by the change
                    // in angle, both about the centre: a finger moving from 100 to 150 px away
                    // scales by 1.5.
                    matrix.postScale(dist / lastDist, dist / lastDist, cx, cy);
                    matrix.postRotate(angle - lastAngle, cx, cy);
                } else {
                    matrix.postTranslate(x - lastX, y - lastY);
                }
                invalidate();
                break;
        }
        // Saved on every event, the down included, so the first move measures from the touch-down
        // point.
        lastX = x;
        lastY = y;
        lastDist = dist;
        lastAngle = angle;
        return true;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap pixels, so a rotated or scaled sticker is tested against
        // its own 0..width and 0..height.
        matrix.invert(inverse);
        float[] q = {x, y};
        inverse.mapPoints(q);
        return q[0] >= 0 && q[1] >= 0 && q[0] <= bitmap.getWidth() && q[1] <= bitmap.getHeight();
    }
}
