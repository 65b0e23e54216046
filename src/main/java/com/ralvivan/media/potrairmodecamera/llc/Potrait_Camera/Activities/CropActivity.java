/*
 * Decodes the picture named by the extra and lets the user drag a crop rectangle over it in a
 * CropView. The rectangle lives in view coordinates, and getCroppedBitmap maps it back through the
 * inverse of the fitting matrix, so the saved JPEG keeps the picture's resolution rather than the
 * on-screen size. The next screen gets the path through glob.cropuri rather than the intent, so it
 * is set before that screen starts.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob.glob;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic.ProEditMosaicActivity;
import com.ralvivan.media.potrairmodecamera.llc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture whose uri comes in the extra "image_Uri", writes the crop to a file, puts its
 * path in glob.cropuri and opens ProEditMosaicActivity.
 */
public class CropActivity extends AppCompatActivity {
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        Bitmap picture = null;
        // A missing target makes openInputStream throw and an undecodable stream makes
        // decodeStream return null; both leave picture null for the check below.
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("image_Uri")))) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (picture == null) {
            Toast.makeText(this, "Cannot open this picture", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView = new CropView(this, picture);
        ((FrameLayout) findViewById(R.id.crop_area)).addView(cropView);
        findViewById(R.id.crop_done).setOnClickListener(v -> saveCrop());
    }

    private void saveCrop() {
        // The same file name is used on every save, so each crop overwrites the last one.
        File file = new File(getFilesDir(), "crop.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Cannot save the picture", Toast.LENGTH_SHORT).show();
            // On a failed write the screen stays open and glob.cropuri keeps its old value.
            return;
        }
        glob.cropuri = file.getAbsolutePath();
        startActivity(new Intent(this, ProEditMosaicActivity.class));
        finish();
    }

    /**
     * The picture fitted in the view under a crop rectangle: a drag near a corner moves that
     * corner, a drag inside moves the rectangle, both kept on the picture.
     */
    static class CropView extends View {
        private final Bitmap picture;
        private final Matrix fit = new Matrix();
        private final RectF image = new RectF();
        private final RectF crop = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * Touch radius for the corners, 24 dp in pixels (48 px at density 2); it also sizes the
         * corner dots, the border and the smallest crop side of 2 * handle.
         */
        private final float handle;
        /** 0 to 3: corner left-top, right-top, left-bottom, right-bottom; 4: move; -1: none. */
        private int grip = -1;
        private float lastX, lastY;

        CropView(Context context, Bitmap picture) {
            super(context);
            this.picture = picture;
            handle = 24 * getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fit example: a 4000x3000 picture in a 1080x1500 view scales by min(0.27, 0.5) = 0.27
            // to 1080x810, centred with top 345; every size change resets crop to that whole area.
            image.set(0, 0, picture.getWidth(), picture.getHeight());
            fit.setRectToRect(new RectF(image), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            fit.mapRect(image);
            crop.set(image);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(picture, fit, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            // Four dim strips cover the picture outside crop: full width above and below, and left
            // and right only between crop.top and crop.bottom, so no area is darkened twice.
            canvas.drawRect(image.left, image.top, image.right, crop.top, paint);
            canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, paint);
            canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, paint);
            canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, paint);
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 4; i++) {
                canvas.drawCircle(cornerX(i), cornerY(i), handle / 3, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(handle / 8);
            canvas.drawRect(crop, paint);
        }

        /**
         * Corner index rule: even means left, odd means right, below 2 means top; corner 3 is
         * right-bottom.
         */
        private float cornerX(int corner) {
            return corner % 2 == 0 ? crop.left : crop.right;
        }

        private float cornerY(int corner) {
            return corner < 2 ? crop.top : crop.bottom;
        }

        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A press inside the rectangle grabs it for moving, but a press within handle of a
                // corner, even just outside the rectangle, takes that corner instead; anywhere
                // else sets -1 and later moves are ignored.
                grip = crop.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - cornerX(i), y - cornerY(i)) < handle) {
                        grip = i;
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && grip >= 0) {
                float min = 2 * handle;
                if (grip == 4) {
                    // Each delta is clamped to the room left on that side, e.g. crop.left 10 px
                    // from image.left and a drag of -30 moves only -10, so the rectangle slides
                    // without changing size.
                    crop.offset(clamp(x - lastX, image.left - crop.left, image.right - crop.right),
                            clamp(y - lastY, image.top - crop.top, image.bottom - crop.bottom));
                } else {
                    if (grip % 2 == 0) {
                        // Each edge stays on the picture and at least 2 * handle from the opposite
                        // edge.
                        crop.left = clamp(x, image.left, crop.right - min);
                    } else {
                        crop.right = clamp(x, crop.left + min, image.right);
                    }
                    if (grip < 2) {
                        crop.top = clamp(y, image.top, crop.bottom - min);
                    } else {
                        crop.bottom = clamp(y, crop.top + min, image.bottom);
                    }
                }
                invalidate();
            }
            // Updated on every event, including the press, so the first move's delta is measured
            // from the press point.
            lastX = x;
            lastY = y;
            // Returning true for the press is what makes the view receive the rest of the gesture.
            return true;
        }

        /** The part of the picture under the crop rectangle, at the picture's own resolution. */
        Bitmap getCroppedBitmap() {
            Matrix toPicture = new Matrix();
            fit.invert(toPicture);
            // Maps crop back through the inverse fit: at scale 0.27 a 1080 px wide crop covers
            // 4000 picture pixels; rounding can overshoot by a pixel, which the intersect trims to
            // the bitmap.
            RectF area = new RectF(crop);
            toPicture.mapRect(area);
            Rect pixels = new Rect();
            area.round(pixels);
            pixels.intersect(0, 0, picture.getWidth(), picture.getHeight());
            return Bitmap.createBitmap(picture, pixels.left, pixels.top, pixels.width(), pixels.height());
        }
    }
}
