/*
 * Robolectric tests for the picture editor, run with native graphics so pixels are real: the
 * effect and frame lists, the rotate and adjust screens, and saving with a sticker. setUp puts a
 * 40x20 red/blue picture in glob.bitmap and builds EditingActivity. Child screens are built from
 * the intents the editor starts, and their results are handed back by hand with no data, so a
 * changed picture has to come back through EditingActivity.bit.
 */
package com.ralvivan.media.potrairmodecamera.llc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities.AdjustActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities.EditingActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities.RotateActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter.FilterAdpter;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob.glob;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Views.HorizontalListView;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    private EditingActivity editor;
    private ImageView picture;

    @Before
    public void setUp() {
        // Clearing finalBitmap and shareuri keeps values left by an earlier test from satisfying
        // this test's asserts.
        glob.DSLRArt = glob.DSLRCamera;
        glob.finalBitmap = null;
        glob.shareuri = null;
        // 40x20: left half red, right half blue
        glob.bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        glob.bitmap.eraseColor(Color.RED);
        for (int y = 0; y < 20; y++) for (int x = 20; x < 40; x++) glob.bitmap.setPixel(x, y, Color.BLUE);
        // glob.bitmap is set before the build, since the compare view is expected to show this
        // very bitmap.
        editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
        picture = editor.findViewById(R.id.iv_Original_Image);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Drags the list until the row is in view, if it is not, then taps the row; the next touch
     * comes 100 ms later, within the double-tap time, as a quick user's does.
     */
    private static View tap(HorizontalListView list, int position) {
        View row = list.getChildAt(position);
        float y = list.getHeight() / 2f, mid = list.getWidth() / 2f;
        // The row center in the list's visible coordinates: its left in the content minus how far
        // the list has scrolled.
        float x = row.getLeft() + row.getWidth() / 2f - list.getScrollX();
        if (x < 0 || x > list.getWidth()) {
            touch(list, MotionEvent.ACTION_DOWN, mid, y);
            // Dragging from the middle to 2*mid - x moves the content by mid - x. With width 300
            // and a row center at 400, that is 250 px left, which brings the row to the middle.
            touch(list, MotionEvent.ACTION_MOVE, 2 * mid - x, y);
            touch(list, MotionEvent.ACTION_UP, 2 * mid - x, y);
            x = row.getLeft() + row.getWidth() / 2f - list.getScrollX();
        }
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return row;
    }

    private HorizontalListView open(int tool, int list) {
        editor.findViewById(tool).performClick();
        // Idled so the list opened by the tool is laid out and has its children before getChildAt
        // is called.
        shadowOf(getMainLooper()).idle();
        return editor.findViewById(list);
    }

    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void effectsNamedRowsChangeTheFilterAndCompareShowsTheOriginal() {
        HorizontalListView list = open(R.id.iv_Effact, R.id.hori_effect);
        String[] names = ((FilterAdpter) list.getAdapter()).name;
        // tap relies on getChildAt(i), so every one of the 19 rows must be a child.
        assertEquals(19, list.getChildCount());
        Set<String> looks = new HashSet<>();
        // Going from the last row to the first makes the first taps drag the list, and the loop
        // ends on row 0.
        for (int i = 18; i >= 0; i--) {
            View row = tap(list, i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
            // Rows 1 to 18 each set a color matrix, and 18 distinct matrices mean no two rows
            // share a look. Row 0, tapped last, must clear the filter.
            if (i > 0) {
                ColorMatrix m = new ColorMatrix();
                ((ColorMatrixColorFilter) picture.getColorFilter()).getColorMatrix(m);
                looks.add(Arrays.toString(m.getArray()));
            }
        }
        assertEquals(18, looks.size());
        assertNull(picture.getColorFilter());

        View compare = editor.findViewById(R.id.iv_Compare);
        ImageView original = editor.findViewById(R.id.iv_CompareImage);
        // Holding Compare shows the untouched glob.bitmap itself over the edited view; releasing
        // hides it.
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertSame(glob.bitmap, shown(original));
        touch(compare, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(View.GONE, original.getVisibility());
    }

    @Test
    public void frameTapShowsThatFrameOverThePicture() {
        HorizontalListView list = open(R.id.iv_Frame, R.id.hori_frame);
        // Tapping the last of 31 frames checks the far end of the list, which is reached by
        // dragging.
        assertEquals(31, list.getChildCount());
        tap(list, 30);
        Bitmap f30 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.f30);
        // sameAs compares pixels, so the frame view must show f30 exactly, and only the tapped row
        // takes the custom_main background.
        assertTrue(shown(editor.findViewById(R.id.iv_frame_Image)).sameAs(f30));
        int main = editor.getResources().getColor(R.color.custom_main);
        assertEquals(main, ((ColorDrawable) list.getChildAt(30).getBackground()).getColor());
        assertNotEquals(main, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    private Activity start(int tool, Class<? extends Activity> type) {
        editor.findViewById(tool).performClick();
        // The child is built from the exact intent the editor started for result, so it gets the
        // same extras.
        return Robolectric.buildActivity(type, shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
    }

    private void finishInto(Activity child, int done) {
        child.findViewById(done).performClick();
        assertTrue(child.isFinishing());
        // The child's result code goes back with null data, so the editor has to take any change
        // from EditingActivity.bit.
        shadowOf(editor).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
    }

    @Test
    public void rotateAndAdjustComeBackWithTheChangedPicture() {
        Activity rotate = start(R.id.iv_Rotate, RotateActivity.class);
        // Flip puts blue on the left, and the quarter turn moves the left edge to the top, so the
        // 20x40 result is blue above red.
        rotate.findViewById(R.id.rotate_Flip).performClick();
        rotate.findViewById(R.id.rotate_Right).performClick();
        finishInto(rotate, R.id.rotate_Done);
        Bitmap turned = EditingActivity.bit;
        assertEquals(20, turned.getWidth());
        assertEquals(Color.BLUE, turned.getPixel(10, 5));
        assertEquals(Color.RED, turned.getPixel(10, 35));
        // The editor's view shows the new bitmap itself, not a copy.
        assertSame(turned, shown(picture));

        Activity adjust = start(R.id.iv_Adjust, AdjustActivity.class);
        ((SeekBar) adjust.findViewById(R.id.adjust_Brightness)).setProgress(150);
        ((SeekBar) adjust.findViewById(R.id.adjust_Contrast)).setProgress(50);
        ((SeekBar) adjust.findViewById(R.id.adjust_Saturation)).setProgress(0);
        finishInto(adjust, R.id.adjust_Done);
        // blue: grey 0.072 * 255 = 18, contrast 0.5 about 128 gives 73, brightness +64 gives 137
        int pixel = EditingActivity.bit.getPixel(10, 5);
        // Allows 2 either way for rounding; red equal to blue shows that saturation 0 turned the
        // pixel grey.
        assertEquals(137, Color.red(pixel), 2);
        assertEquals(Color.red(pixel), Color.blue(pixel));
        assertSame(EditingActivity.bit, shown(picture));
    }

    @Test
    public void backFromRotateOrAdjustLeavesThePicture() {
        // Back on both screens must leave the very same bitmap object, even after the rotation and
        // brightness were changed.
        Bitmap before = EditingActivity.bit;
        Activity rotate = start(R.id.iv_Rotate, RotateActivity.class);
        rotate.findViewById(R.id.rotate_Right).performClick();
        finishInto(rotate, R.id.rotate_Back);
        Activity adjust = start(R.id.iv_Adjust, AdjustActivity.class);
        ((SeekBar) adjust.findViewById(R.id.adjust_Brightness)).setProgress(150);
        finishInto(adjust, R.id.adjust_Back);
        assertSame(before, EditingActivity.bit);
        assertSame(before, shown(picture));
    }

    @Test
    public void nextSavesTheJpegAndOpensTheShareScreen() throws Exception {
        ((HorizontalListView) open(R.id.iv_Sticker, R.id.hori_sticker)).performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        editor.findViewById(R.id.editing_Next).performClick();
        // Next must have written the file and set glob.shareuri and glob.finalBitmap before
        // starting ShareActivity.
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        File file = new File(glob.shareuri);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DSLR Camera"), file.getParentFile());
        // The bytes are decoded afresh so the check sees what is on disk, and its size must match
        // finalBitmap.
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(glob.finalBitmap);
        assertEquals(glob.finalBitmap.getWidth(), saved.getWidth());
        assertEquals(glob.finalBitmap.getHeight(), saved.getHeight());
        // The selected sticker's delete (red) and scale (blue) handles are not saved.
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int p = saved.getPixel(x, y);
                // A pixel within 23 of a handle color on all three channels fails the test, naming
                // its x,y.
                for (int handle : new int[]{0xFFE53935, 0xFF1E88E5}) {
                    assertFalse(x + "," + y, Math.abs(Color.red(p) - Color.red(handle)) < 24
                            && Math.abs(Color.green(p) - Color.green(handle)) < 24
                            && Math.abs(Color.blue(p) - Color.blue(handle)) < 24);
                }
            }
        }
    }
}
