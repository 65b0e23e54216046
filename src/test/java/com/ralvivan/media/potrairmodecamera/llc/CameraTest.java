/*
 * Robolectric tests for the camera screen: taking a photo, setting the blur band from bars and
 * gestures, editing a picked gallery picture, and switching cameras. Each test builds a fresh
 * CameraActivity with two shadow cameras. Results are checked through static fields of
 * CameraActivity, CameraView and glob, so the order of clicks and looper idling in each test
 * matters.
 */
package com.ralvivan.media.potrairmodecamera.llc;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities.EditingActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent.CameraActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent.CameraView;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob.glob;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    CameraActivity a;
    CameraView cv;
    long t0 = SystemClock.uptimeMillis();

    @Before
    public void start() {
        // Picasso gets its context from PicassoProvider, so the provider is set up before the
        // activity is built.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Registers camera 0 facing back and camera 1 facing front, since facing takes the
        // CameraInfo constants 0 and 1; both are mounted at 90 degrees.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        a = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The activity exposes this view statically, and the tests read its effect fields
        // directly.
        cv = CameraActivity.cameraView1;
    }

    void click(int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** Idles the main looper while the GL thread works, until the next activity is started. */
    Intent next() throws InterruptedException {
        // Gives up after at most 500 rounds of 10 ms, about five seconds, and returns null, which
        // makes the caller fail on getComponent.
        for (int n = 0; n < 500; n++) {
            shadowOf(getMainLooper()).idle();
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null) return i;
            Thread.sleep(10);
        }
        return null;
    }

    void touch(View v, long t, int action, float... xy) {
        // xy holds x,y pairs, one per pointer, so two pairs make a two-finger event; each pointer
        // id equals its index.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int q = 0; q < n; q++) {
            pp[q] = new MotionEvent.PointerProperties();
            pp[q].id = q;
            pc[q] = new MotionEvent.PointerCoords();
            pc[q].x = xy[2 * q];
            pc[q].y = xy[2 * q + 1];
        }
        // Every event shares down time t0 and is spaced by t ms. Precision is 1,1, and meta state,
        // buttons, device, edges, source and flags are all zero.
        v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void shutterSavesJpegUnderDcimAndOpensEditor() throws Exception {
        assertTrue(shadowOf(CameraView.camera).isPreviewing());
        click(R.id.photo);
        Intent i = next();
        assertEquals(EditingActivity.class.getName(), i.getComponent().getClassName());
        // The saved file must have the same size as glob.bitmap, the picture handed to the editor.
        File f = CameraActivity.path;
        assertEquals(CameraActivity.defaultDir, f.getParentFile());
        assertTrue(f.getName().endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(f.getPath());
        assertEquals(glob.bitmap.getWidth(), saved.getWidth());
        assertEquals(glob.bitmap.getHeight(), saved.getHeight());
    }

    @Test
    public void barsAndGesturesSetTheEffect() {
        // The asserts below imply that blur is progress/4000 (500 gives 0.125), band center is
        // 0.002 * progress - 1, and half height is 0.001 * progress.
        assertEquals(-0.1f, cv.bandCenter, 1e-5);
        assertEquals(0.125f, cv.blur, 1e-5);
        assertEquals(0.1f, cv.bandHalfHeight, 1e-5);
        assertEquals(1f, cv.saturation, 1e-5);
        click(R.id.setting);
        click(R.id.tv_Blur);
        assertEquals(View.VISIBLE, CameraActivity.sb_Blur.getVisibility());
        assertEquals(View.GONE, CameraActivity.sb_Position.getVisibility());
        // Idled so the bar shown by the Blur tab is laid out before it is touched.
        shadowOf(getMainLooper()).idle();

        SeekBar bar = CameraActivity.sb_Blur;
        // A tap near the bar's left end drops progress below 100, and the blur follows it.
        touch(bar, 0, MotionEvent.ACTION_DOWN, 5, 10);
        touch(bar, 50, MotionEvent.ACTION_UP, 5, 10);
        assertTrue(bar.getProgress() < 100);
        assertEquals(bar.getProgress() / 4000f, cv.blur, 1e-5);
        // A second tap at the same spot, 100 ms after the first ends, is expected to put the bar
        // back to 500 and the blur back to its starting 0.125.
        touch(bar, 150, MotionEvent.ACTION_DOWN, 5, 10);
        touch(bar, 200, MotionEvent.ACTION_UP, 5, 10);
        assertEquals(500, bar.getProgress());
        assertEquals(0.125f, cv.blur, 1e-5);

        // Pressing the preview lights the band. Dragging up 100 px moves its center above -0.2,
        // and the position bar is kept in step.
        touch(cv, 1000, MotionEvent.ACTION_DOWN, 100, 300);
        assertTrue(cv.bandLit);
        touch(cv, 1050, MotionEvent.ACTION_MOVE, 100, 200);
        touch(cv, 1100, MotionEvent.ACTION_UP, 100, 200);
        assertTrue(cv.bandCenter < -0.2f);
        assertEquals(0.002f * CameraActivity.sb_Position.getProgress() - 1, cv.bandCenter, 1e-5);

        touch(cv, 2000, MotionEvent.ACTION_DOWN, 10, 200);
        // The second finger goes down at index 1. The fingers then spread from 300 px apart to
        // 520, which must widen the band past 0.5 and move the range bar with it.
        touch(cv, 2010, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 200, 310, 200);
        touch(cv, 2050, MotionEvent.ACTION_MOVE, 0, 200, 320, 200);
        touch(cv, 2100, MotionEvent.ACTION_MOVE, -50, 200, 370, 200);
        touch(cv, 2150, MotionEvent.ACTION_MOVE, -100, 200, 420, 200);
        assertTrue(cv.bandHalfHeight > 0.5f);
        assertEquals(0.001f * CameraActivity.sb_Range.getProgress(), cv.bandHalfHeight, 1e-5);

        // Progress 250 gives saturation 0.5, half of the starting 1.
        CameraActivity.sb_Saturation.setProgress(250);
        assertEquals(0.5f, cv.saturation, 1e-5);
    }

    @Test
    public void pickedPictureShowsRotatesSavesBesideSourceAndCloses() throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_1.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A MediaStore row gives a content URI; the activity's own getPathFromUri names the file
        // that a 40x20 JPEG is then written to.
        Uri u = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File src = new File(a.getPathFromUri(u)), dir = src.getParentFile();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(src)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Opening u through the resolver then yields the written JPEG.
        shadowOf(a.getContentResolver()).registerInputStream(u, new FileInputStream(src));

        click(R.id.open);
        // Open releases the camera before the picker starts.
        assertNull(CameraView.camera);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Else next() may find the picker, started last, before the editor is started.
        shadowOf(a).clearNextStartedActivities();
        assertEquals("image/*", pick.getType());
        // The picked picture replaces the preview: save and close show, and the shutter hides.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(u));
        assertEquals(40, cv.picture.getWidth());
        assertEquals(View.VISIBLE, a.findViewById(R.id.save).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.close).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.photo).getVisibility());

        // One rotate turns the picture a quarter, swapping its width and height.
        click(R.id.rotate);
        assertEquals(20, cv.picture.getWidth());
        assertEquals(40, cv.picture.getHeight());

        click(R.id.save);
        assertEquals(EditingActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(dir, CameraActivity.path.getParentFile());
        // The output sits beside the source, and its name starts with the source's stem plus "_"
        // (IMG_1_...). The source itself keeps its width of 40, and glob.bitmap carries the
        // rotation.
        assertTrue(CameraActivity.path.getName().startsWith(src.getName().replace(".jpg", "_")));
        assertTrue(CameraActivity.path.exists());
        assertEquals(40, BitmapFactory.decodeFile(src.getPath()).getWidth());
        assertTrue(glob.bitmap.getHeight() > glob.bitmap.getWidth());

        // Close drops the picked picture and brings back the camera preview and the shutter.
        click(R.id.close);
        assertNull(cv.source);
        assertTrue(shadowOf(CameraView.camera).isPreviewing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.photo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.save).getVisibility());
    }

    @Test
    public void switchMovesToNextCameraAndReopens() {
        Camera first = CameraView.camera;
        click(R.id.camera_Switch);
        assertEquals(1, cv.cameraIndex);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(first).isReleased());
        assertNotEquals(first, CameraView.camera);
        assertTrue(shadowOf(CameraView.camera).isPreviewing());
        click(R.id.camera_Switch);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
