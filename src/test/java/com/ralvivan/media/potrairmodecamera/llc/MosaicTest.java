/*
 * Robolectric tests, with native graphics, for the crop screen and the mosaic brush screen.
 * startCrop registers a PNG under a content URI and opens CropActivity with it, the way the home
 * screen does. openEditor clicks done and builds ProEditMosaicActivity from the intent the crop
 * screen started, then waits until a MosaicView is added. Painted strokes and the renderer's
 * texture state are read by reflection from private fields of MosaicView and MosaicRenderer. The
 * crop tests turn picture coordinates into view touches using the scale and offsets that
 * cropQuarter computes and stores in fields.
 */
package com.ralvivan.media.potrairmodecamera.llc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities.CropActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities.EditingActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob.glob;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic.MosaicBrushRepository;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic.MosaicGlUtils.MosaicStroke;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic.MosaicRenderer;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic.MosaicView;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic.ProEditMosaicActivity;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities.SecondSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicTest {
    /**
     * The crop screen as the home screen starts it, on a picked 200x100 picture: left half red,
     * right half blue over green.
     */
    private CropActivity startCrop() {
        // Picture layout: x 0 to 100 red; x 100 to 200 blue for y 0 to 50 and green for y 50 to
        // 100.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(picture).drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.GREEN);
        new Canvas(picture).drawRect(100, 50, 200, 100, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the pure colors survive the round trip through the content resolver.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver hands out this stream for the URI, standing in for the media store.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("image_Uri", uri.toString());
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    private ProEditMosaicActivity openEditor() throws InterruptedException {
        return openEditor(true);
    }

    /** Crops the whole picture and opens the brush screen with the started intent, loaded. */
    private ProEditMosaicActivity openEditor(boolean mosaicMode) throws InterruptedException {
        CropActivity crop = startCrop();
        crop.findViewById(R.id.crop_done).performClick();
        // The mode extra is added to the crop screen's own intent before the brush screen is built
        // from it.
        ProEditMosaicActivity activity = Robolectric.buildActivity(ProEditMosaicActivity.class,
                shadowOf(crop).getNextStartedActivity()
                        .putExtra(ProEditMosaicActivity.MOSAIC_MODE_EXTRA, mosaicMode)).setup().get();
        FrameLayout area = activity.findViewById(R.id.ly_imgae_area);
        // The MosaicView is added only after the picture loads, so this polls up to 300 times, 10
        // ms apart, running posted tasks each time.
        for (int i = 0; i < 300 && area.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(area.getChildAt(0) instanceof MosaicView);
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the position matter
        // to the view.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Paints a stroke and returns it as the view keeps it. */
    @SuppressWarnings("unchecked")
    private static MosaicStroke paint(Activity activity) throws Exception {
        View view = ((FrameLayout) activity.findViewById(R.id.ly_imgae_area)).getChildAt(0);
        // The stroke runs from (50,50) to (150,80) in view coordinates.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 80);
        touch(view, MotionEvent.ACTION_UP, 150, 80);
        Field strokes = MosaicView.class.getDeclaredField("strokes");
        strokes.setAccessible(true);
        List<MosaicStroke> list = (List<MosaicStroke>) strokes.get(view);
        // The stroke just painted is the last one in the view's list.
        return list.get(list.size() - 1);
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Crops, checks the brush screen is opened and returns the written picture. */
    private static Bitmap cropped(CropActivity crop) {
        crop.findViewById(R.id.crop_done).performClick();
        assertEquals(ProEditMosaicActivity.class.getName(), next(crop));
        // glob.cropuri is the path the crop screen wrote its result to.
        return BitmapFactory.decodeFile(glob.cropuri);
    }

    private static void assertColor(int color, Bitmap bitmap) {
        // Only the center pixel is sampled, and each channel may differ by up to 40 to allow for
        // scaling.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertEquals(Color.red(color), Color.red(pixel), 40);
        assertEquals(Color.green(color), Color.green(pixel), 40);
        assertEquals(Color.blue(color), Color.blue(pixel), 40);
    }

    /** The crop view, its picture's scale and the picture's left-top corner in it. */
    private View cropView;
    private float scale, left, top;

    /** Opens the crop screen and drags the left-top corner to the middle, keeping a quarter. */
    private CropActivity cropQuarter() {
        CropActivity crop = startCrop();
        cropView = ((FrameLayout) crop.findViewById(R.id.crop_area)).getChildAt(0);
        // Fit-center scale: a 400x300 view gives min(2, 3) = 2, drawing the picture at 400x200
        // with left 0 and top 50.
        scale = Math.min(cropView.getWidth() / 200f, cropView.getHeight() / 100f);
        left = (cropView.getWidth() - 200 * scale) / 2;
        top = (cropView.getHeight() - 100 * scale) / 2;
        // Dragging the left-top corner to picture point (100,50) leaves the right-bottom 100x50
        // quarter, which is the green area.
        drag(cropView, left, top, left + 100 * scale, top + 50 * scale);
        return crop;
    }

    @Test
    public void cropWritesTheFileAndOpensTheBrushScreen() {
        Bitmap picture = cropped(cropQuarter());
        assertEquals(100, picture.getWidth());
        assertEquals(50, picture.getHeight());
        assertColor(Color.GREEN, picture);
    }

    @Test
    public void theCropRectangleStaysOnThePictureAndKeepsItsLeastSize() {
        CropActivity crop = cropQuarter();
        // Moved far up and right, the quarter stops at the picture's edges.
        drag(cropView, left + 150 * scale, top + 75 * scale, left + 900 * scale, top - 900 * scale);
        // Its left-top corner pulled past the right-bottom one stops 48 dp short of it.
        drag(cropView, left + 100 * scale, top, left + 900 * scale, top + 900 * scale);
        Bitmap picture = cropped(crop);
        // The least side in view units divided by scale gives picture pixels; at scale 2 that is
        // 24.
        assertEquals(Math.round(48 / scale), picture.getWidth());
        assertEquals(Math.round(48 / scale), picture.getHeight());
        // The least square stays against the top-right corner, inside the blue area.
        assertColor(Color.BLUE, picture);
    }

    @Test
    public void stripListsTheBrushesAndATapAppliesItsMode() throws Exception {
        ProEditMosaicActivity activity = openEditor();
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scroll_brushicon)).getChildAt(0);
        // The strip has one child per brush from the repository.
        assertEquals(new MosaicBrushRepository().getMosaicBrushes().size(), row.getChildCount());
        MosaicStroke stroke = paint(activity);
        // The default brush paints type 0 with the "maoboli" overlay.
        assertEquals(0, stroke.type);
        assertEquals("maoboli", stroke.overlayName);
        // The fourth brush switches strokes to type 2 with paintBrush0 as the base texture.
        row.getChildAt(3).performClick();
        stroke = paint(activity);
        assertEquals(2, stroke.type);
        assertEquals("mosaicRes/paintBrush/paintBrush0.png", stroke.baseTextureName);
        // Started in paint mode, the screen shows the drawing view too and paints with it.
        assertEquals(3, paint(openEditor(false)).type);
    }

    @Test
    public void penSizesAndTheEraserToggle() throws Exception {
        ProEditMosaicActivity activity = openEditor();
        View pen2 = activity.findViewById(R.id.btn_pen_size_2);
        View pen4 = activity.findViewById(R.id.btn_pen_size_4);
        View eraser = activity.findViewById(R.id.btn_erasor);
        // The second pen size is selected at start, and it paints 24-wide strokes.
        assertTrue(pen2.isSelected());
        assertEquals(24, paint(activity).size);
        pen4.performClick();
        assertTrue(pen4.isSelected());
        assertFalse(pen2.isSelected());
        assertEquals(48, paint(activity).size);
        eraser.performClick();
        assertTrue(eraser.isSelected());
        // With the eraser on, strokes are type 4; toggling it off brings back type 0.
        assertEquals(4, paint(activity).type);
        eraser.performClick();
        assertFalse(eraser.isSelected());
        assertEquals(0, paint(activity).type);

        // Drawn one by one as MosaicView's frame does, the frosted stroke after the erase stroke
        // loads its overlay again rather than taking the eraser's white texture.
        MosaicView view = (MosaicView) ((FrameLayout) activity.findViewById(R.id.ly_imgae_area)).getChildAt(0);
        // A null GL handle is passed; only the 200x100 surface size is needed here.
        view.onSurfaceChanged(null, 200, 100);
        MosaicRenderer renderer = ReflectionHelpers.getField(view, "renderer");
        List<MosaicStroke> strokes = ReflectionHelpers.getField(view, "strokes");
        int[] textures = new int[strokes.size()];
        // Strokes are 0: pen 2, 1: pen 4, 2: eraser, 3: frosted; each one is drawn alone and the
        // overlay texture id it leaves is recorded.
        for (int i = 0; i < textures.length; i++) {
            renderer.setItems(new ArrayList<>(strokes.subList(i, i + 1)));
            renderer.draw();
            textures[i] = ReflectionHelpers.getField(renderer, "overlayTextureId");
        }
        // Two frosted strokes in a row reuse one overlay texture, while the stroke after the erase
        // stroke gets a different one.
        assertEquals(textures[0], textures[1]);
        assertNotEquals(textures[2], textures[3]);
    }

    @Test
    public void aStrokeEnablesUndoAndUndoEnablesRedo() throws Exception {
        ProEditMosaicActivity activity = openEditor();
        View undo = activity.findViewById(R.id.btn_edit_back);
        View redo = activity.findViewById(R.id.btn_edit_next);
        // With no strokes, neither undo nor redo is enabled.
        assertFalse(undo.isEnabled() || redo.isEnabled());
        paint(activity);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        undo.performClick();
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        // A new stroke after an undo leaves nothing to redo.
        undo.performClick();
        paint(activity);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
    }

    @Test
    public void acceptStoresTheMosaicAndOpensTheEditorInGalleryMode() throws Exception {
        ProEditMosaicActivity activity = openEditor();
        paint(activity);
        // The mode starts as camera so the check below can show that accepting switches it to
        // gallery.
        glob.DSLRArt = glob.DSLRCamera;
        activity.findViewById(R.id.mosaic_accept).performClick();
        // Stands in for the GL read-back, which gives no pixels here: an opaque frame.
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        // SaveAndEditCallback is a non-static inner class, so its constructor takes the activity
        // as its outer instance.
        Class<?> type = Class.forName(ProEditMosaicActivity.class.getName() + "$SaveAndEditCallback");
        Constructor<?> constructor = type.getDeclaredConstructor(ProEditMosaicActivity.class);
        constructor.setAccessible(true);
        Method ready = type.getDeclaredMethod("onBitmapReady", Bitmap.class);
        ready.setAccessible(true);
        // A failed read-back or an all-white frame, which leaves nothing to keep, stays here.
        Bitmap white = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        ready.invoke(constructor.newInstance(activity), (Bitmap) null);
        ready.invoke(constructor.newInstance(activity), white);
        // Neither the null nor the all-white bitmap starts any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ready.invoke(constructor.newInstance(activity), frame);
        // An opaque frame is stored as a non-empty "Mosaic" preference before the editor is
        // opened.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getString("Mosaic", "").isEmpty());
        assertSame(glob.DSLRGallery, glob.DSLRArt);
        assertEquals(EditingActivity.class.getName(), next(activity));
    }

    @Test
    public void cancelAndBackReturnHome() throws Exception {
        ProEditMosaicActivity activity = openEditor();
        activity.findViewById(R.id.mosaic_cancel).performClick();
        assertEquals(SecondSplashActivity.class.getName(), next(activity));
        // Cancel finishes the brush screen as it opens home, and back leads home too.
        assertTrue(activity.isFinishing());
        activity = openEditor();
        activity.onBackPressed();
        assertEquals(SecondSplashActivity.class.getName(), next(activity));
    }
}
