/*
 * Robolectric tests that drive the editing screen's sticker and text tools through real clicks and
 * touch events on its image container. setUp fills the shared glob state with a 40x40 blue bitmap
 * before it builds the activity. Helpers send synthetic touches to the container and advance the
 * main looper so that posted work runs. One test adds, drags and deletes image stickers. The other
 * walks the text dialog from rejecting empty text to adding a styled StickerView.
 */
package com.ralvivan.media.potrairmodecamera.llc;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities.EditingActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob.glob;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Views.HorizontalListView;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.stickerView.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap creation and pixel work real, not shadowed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    private EditingActivity activity;
    private ViewGroup container;

    @Before
    public void setUp() {
        // The glob fields are set before buildActivity, so the activity starts with them already
        // in place.
        glob.DSLRArt = glob.DSLRCamera;
        glob.bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        glob.bitmap.eraseColor(Color.BLUE);
        activity = Robolectric.buildActivity(EditingActivity.class).setup().get();
        container = activity.findViewById(R.id.fl_Image_Container);
    }

    /**
     * Runs every main-looper task due within the next 100 ms, such as posted layout or adapter
     * work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Down time and event time are equal, with no meta state. The result is whether the container
     * consumed the event, which the off-bitmap check relies on.
     */
    private boolean touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return container.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Stickers 128 px, centred; the top-left handle deletes one in edit. */
    @Test
    public void stickerAddsInEditDragsAndDeletes() {
        activity.findViewById(R.id.iv_Sticker).performClick();
        HorizontalListView list = activity.findViewById(R.id.hori_sticker);
        int before = container.getChildCount();
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        idle();
        // The test keeps this list and asserts on it after later deletions, so it expects the
        // activity's live list.
        List<View> stickers = ReflectionHelpers.getField(activity, "mStickers");
        assertEquals(2, stickers.size());
        assertEquals(before + 2, container.getChildCount());
        View first = stickers.get(0);
        float cx = container.getWidth() / 2f, cy = container.getHeight() / 2f;

        // Drags the topmost sticker, the second one added, by 80 px. Its centre becomes (cx+80,
        // cy+80), so the top-left corner of its 128 px box is at (cx+16, cy+16).
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 80, cy + 80);
        touch(MotionEvent.ACTION_UP, cx + 80, cy + 80);
        // This lands on the moved sticker's top-left delete handle, removing it and leaving only
        // the first sticker.
        tap(cx + 16, cy + 16);
        assertEquals(before + 1, container.getChildCount());
        assertEquals(1, stickers.size());
        assertSame(first, stickers.get(0));
        // The first sticker spans cx-64 to cx+64, so cx+100 is outside it.
        assertFalse("a touch off the bitmap passes on", touch(MotionEvent.ACTION_DOWN, cx + 100, cy));

        // (cx-60, cy-60) lies next to the first sticker's top-left corner at (cx-64, cy-64), on
        // its handle.
        tap(cx - 60, cy - 60);
        assertEquals("the first lost edit mode, so a tap only selects it", before + 1, container.getChildCount());
        tap(cx - 60, cy - 60);
        assertEquals(before, container.getChildCount());
        assertTrue(stickers.isEmpty());
    }

    @Test
    public void textDialogMakesStyledTextSticker() {
        activity.findViewById(R.id.iv_Text).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int before = container.getChildCount();
        // With the text still empty, Done shows a toast, adds nothing and keeps the dialog open.
        dialog.findViewById(R.id.done).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertEquals(before, container.getChildCount());
        assertTrue(dialog.isShowing());

        AutofitTextView text = dialog.findViewById(R.id.afltext);
        ((EditText) dialog.findViewById(R.id.edtext)).setText("Hi");
        RecyclerView rv = dialog.findViewById(R.id.rvtext);
        dialog.findViewById(R.id.ivchangefont).performClick();
        idle();
        // Adapter position 1 holds a font. The assertNotSame that follows proves it differs from
        // position 0's typeface, so applying it is observable.
        TextView font = (TextView) rv.findViewHolderForAdapterPosition(1).itemView;
        font.performClick();
        Typeface chosen = font.getTypeface();
        assertNotSame(((TextView) rv.findViewHolderForAdapterPosition(0).itemView).getTypeface(), chosen);
        dialog.findViewById(R.id.ivchangecolor).performClick();
        idle();
        // Colour position 2 is expected to give #e60012. The circle toggle then sets a 1.6 shadow
        // radius, and the align toggle sets left gravity.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        dialog.findViewById(R.id.ivcircle).performClick();
        dialog.findViewById(R.id.ivalign).performClick();
        idle();
        dialog.findViewById(R.id.done).performClick();

        assertEquals("Hi", text.getText().toString());
        assertSame(chosen, text.getTypeface());
        assertEquals(Color.parseColor("#e60012"), text.getCurrentTextColor());
        assertEquals(1.6f, text.getShadowRadius(), 0);
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertFalse(dialog.isShowing());
        assertEquals(before + 1, container.getChildCount());
        // The new sticker is appended, so it sits at index before.
        assertTrue(container.getChildAt(before) instanceof StickerView);
    }
}
