/*
 * Lets the user paint a mosaic or blur effect, or ordinary paint strokes, over the image decoded
 * from glob.cropuri, then passes the result to EditingActivity. onCreate finds the views, decodes
 * the image, sets up the buttons and calls initEditor. initEditor reads the mode from the intent
 * and copies the bitmap on a worker thread, then hands off to refreshUI on the UI thread, which
 * gives the copy to MosaicView. On accept, captureMosaicResult reads the drawn pixels back from
 * GL, and SaveAndEditCallback makes white transparent, crops, and stores the result as Base64 PNG
 * under "Mosaic" in the default SharedPreferences. A progress dialog fragment, found by its tag,
 * is shown and hidden around each slow step.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.opengl.GLException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities.EditingActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob.glob;
import com.ralvivan.media.potrairmodecamera.llc.R;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities.SecondSplashActivity;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class ProEditMosaicActivity extends Activity implements ProEidtActionBottomView.ActionListener {
    /**
     * Boolean intent extra key read in initEditor; when it is absent the screen defaults to mosaic
     * mode (true).
     */
    public static String MOSAIC_MODE_EXTRA = "proedit_mosaic_mode";
    public static boolean flag_tou;
    Bitmap originalBitmap;
    Bitmap editBitmap;
    FrameLayout bottomLayout;
    SharedPreferences prefs;
    private InterstitialAd mInterstitialAd;
    private ImageButton backButton;
    private MosaicSettings currentBrush;
    /**
     * Base pen size in pixels; onCreate replaces the initial 64 with 16 dp converted to pixels,
     * and each size button scales this value.
     */
    private int brushSize = 64;
    private ProEidtActionBottomView actionBarView;
    private String firstTipKey = "mosaic_first_tip";
    private LinearLayout scrollContainer;
    private MosaicIconScrollView iconScrollView;
    private FrameLayout imageArea;
    /**
     * Written on the thread that runs captureMosaicResult's queued event, then read on the UI
     * thread by the callback that event posts.
     */
    private Bitmap resultBitmap;
    private ImageButton nextButton;
    /**
     * Full-size copy of originalBitmap made off the UI thread in initEditor, then handed to
     * MosaicView by refreshUI.
     */
    private Bitmap mosaicSourceBitmap;
    boolean isFirstResume = true;
    private View.OnClickListener backListener = new BackClickListener(this);
    private View.OnClickListener nextListener = new NextClickListener(this);
    private String logTag = "ProEditMosaicActivity";
    private ImageView colorPreview;
    private MosaicView mosaicView;
    private boolean directShare = false;
    private ImageButton penSize4Button;
    private boolean directToSave = false;
    private ImageButton penSize1Button;
    private View.OnClickListener eraseListener = new EraseClickListener(this);
    private ImageButton penSize3Button;
    private ImageButton penSize2Button;
    private ImageButton eraserButton;
    /**
     * True selects mosaic brushes and mosaic-mode sizes, false selects paint brushes; it is set
     * from the intent in initEditor.
     */
    private boolean mosaicMode = true;
    private View.OnClickListener penSizeListener = new PenSizeClickListener(this);

    /**
     * Passed to setSourceBitmap in refreshUI; onLoaded hides the dialog refreshUI showed and
     * switches the view into the mode matching mosaicMode before attaching it.
     */
    class BrushReadyCallback implements MosaicView.OnLoadedCallback {
        BrushReadyCallback() {
        }

        @Override
        public void onLoaded() {
            ProEditMosaicActivity.this.hideProgressDialog();
            // In either mode mosaicView is added to imageArea here, wrapping its content.
            if (ProEditMosaicActivity.this.mosaicMode) {
                ProEditMosaicActivity.this.mosaicView.enterMosaicMode();
                ProEditMosaicActivity.this.imageArea.addView(ProEditMosaicActivity.this.mosaicView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                return;
            }
            ProEditMosaicActivity.this.mosaicView.enterPaintMode();
            ProEditMosaicActivity.this.imageArea.addView(ProEditMosaicActivity.this.mosaicView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Toggles the eraser on the eraser button; turning it off restores whatever brush was last
     * applied, so drawing resumes in that brush's mode.
     */
    class EraseClickListener implements View.OnClickListener {
        final ProEditMosaicActivity outerActivity;

        EraseClickListener(ProEditMosaicActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        public void onClick(View view) {
            // The button's own selected state is the toggle, so the new state is its negation.
            boolean eraseOn = !view.isSelected();
            this.outerActivity.updateButtonSelection(this.outerActivity.eraserButton, eraseOn);
            if (eraseOn) {
                this.outerActivity.mosaicView.enterEraseMode();
                this.outerActivity.mosaicView.setBrushImagePath("mosaicRes/paintBrush/paintBrush0.png");
                return;
            }
            // applyBrush re-enters the mode and brush path of currentBrush, undoing the erase-mode
            // switch made above.
            this.outerActivity.applyBrush(this.outerActivity.currentBrush);
        }
    }

    /**
     * Invoked on the UI thread by captureMosaicResult; the bitmap is null when the GL read-back
     * threw GLException.
     */
    interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Undoes the last stroke, but only while the back button is enabled; onCreate starts it
     * disabled.
     */
    class BackClickListener implements View.OnClickListener {
        final ProEditMosaicActivity outerActivity;

        BackClickListener(ProEditMosaicActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        public void onClick(View view) {
            if (this.outerActivity.backButton.isEnabled()) {
                this.outerActivity.mosaicView.undo();
            }
        }
    }

    /**
     * Makes the four size buttons act as a single choice and sets the pen size from the clicked
     * button's tag.
     */
    class PenSizeClickListener implements View.OnClickListener {
        final ProEditMosaicActivity outerActivity;

        PenSizeClickListener(ProEditMosaicActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        public void onClick(View view) {
            this.outerActivity.updateButtonSelection(this.outerActivity.penSize1Button, false);
            this.outerActivity.updateButtonSelection(this.outerActivity.penSize2Button, false);
            this.outerActivity.updateButtonSelection(this.outerActivity.penSize3Button, false);
            this.outerActivity.updateButtonSelection(this.outerActivity.penSize4Button, false);
            this.outerActivity.updateButtonSelection((ImageButton) view, true);
            // Tags 1024 to 1027 are assigned in setupButtons. With brushSize 32, mosaic mode gives
            // 32, 48, 64 and 96, and paint mode gives 16, 32, 48 and 70 (32 * 2.2 = 70.4,
            // truncated by the int cast). Any other tag changes nothing.
            switch ((Integer) view.getTag()) {
                case 1024:
                    this.outerActivity.mosaicView.setBrushSize(this.outerActivity.mosaicMode ? this.outerActivity.brushSize : (int) (this.outerActivity.brushSize * 0.5d));
                    return;
                case 1025:
                    this.outerActivity.mosaicView.setBrushSize(this.outerActivity.mosaicMode ? (int) (this.outerActivity.brushSize * 1.5d) : this.outerActivity.brushSize);
                    return;
                case 1026:
                    this.outerActivity.mosaicView.setBrushSize(this.outerActivity.mosaicMode ? this.outerActivity.brushSize * 2 : (int) (this.outerActivity.brushSize * 1.5d));
                    return;
                case 1027:
                    this.outerActivity.mosaicView.setBrushSize(this.outerActivity.mosaicMode ? this.outerActivity.brushSize * 3 : (int) (this.outerActivity.brushSize * 2.2d));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Runs after the GL read-back; it turns the captured pixels into the image EditingActivity
     * receives.
     */
    class SaveAndEditCallback implements BitmapCallback {
        SaveAndEditCallback() {
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            SharedPreferences.Editor editor = ProEditMosaicActivity.this.prefs.edit();
            glob.DSLRArt = glob.DSLRGallery;
            // replaceColor turns every exactly opaque white pixel (0xFFFFFFFF) fully
            // transparent, so cropToContent trims it away like any other empty border. A failed
            // read-back or a picture with nothing left keeps this screen open.
            Bitmap cropped = bitmap == null ? null : ProEditMosaicActivity.this.cropToContent(ProEditMosaicActivity.this.replaceColor(bitmap, Color.WHITE, Color.TRANSPARENT));
            if (cropped == null) {
                ProEditMosaicActivity.this.hideProgressDialog();
                return;
            }
            // The cropped PNG travels to the next screen as a Base64 string in preferences. commit
            // writes synchronously, so the value is saved before EditingActivity starts.
            editor.putString("Mosaic", ProEditMosaicActivity.encodeBitmapToBase64(cropped));
            editor.commit();
            ProEditMosaicActivity.this.startActivity(new Intent(ProEditMosaicActivity.this, EditingActivity.class));
            ProEditMosaicActivity.this.hideProgressDialog();
        }
    }

    /**
     * Redoes the last undone stroke, only while the next button is enabled; onCreate starts it
     * disabled.
     */
    class NextClickListener implements View.OnClickListener {
        final ProEditMosaicActivity outerActivity;

        NextClickListener(ProEditMosaicActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        public void onClick(View view) {
            if (this.outerActivity.nextButton.isEnabled()) {
                this.outerActivity.mosaicView.redo();
            }
        }
    }

    /**
     * Must run where a GL context is current, because it reads the bound framebuffer;
     * captureMosaicResult arranges this. GL returns rows bottom-up, so buffer row i is written to
     * bitmap row h - 1 - i; for example, with h = 3, row 0 lands at row 2.
     */
    private Bitmap readPixelsToBitmap(int x, int y, int w, int h, GL10 gl) {
        int bitmapBuffer[] = new int[(w * h)];
        int bitmapSource[] = new int[(w * h)];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);
        try {
            // Each int holds one pixel's four bytes.
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            int offset1 = 0;
            for (int i = 0; i < h; i++) {
                int offset2 = (h - i) - 1;
                for (int j = 0; j < w; j++) {
                    // Worked example on a little-endian device: opaque red bytes FF 00 00 FF read
                    // as 0xFF0000FF. The alpha/green mask gives 0xFF000000, red shifted up gives
                    // 0x00FF0000, and blue shifted down gives 0x00, so the result is 0xFFFF0000.
                    int texturePixel = bitmapBuffer[offset1 + j];
                    // RGBA from GL to ARGB, flipped vertically
                    bitmapSource[(offset2 * w) + j] = ((texturePixel & 0xff00ff00) | ((texturePixel << 16) & 0xff0000)) | ((texturePixel >> 16) & 0xff);
                }
                offset1 += w;
            }
            return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT inserts line breaks
     * into the output.
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        // The full encoded string is written to the debug log.
        Log.d("Image Log:", encodedImage);
        return encodedImage;
    }

    /**
     * A selected button is tinted with unselected_bg through SRC_IN, so the color replaces the
     * icon's colors where the icon is drawn. mutate keeps the tint from reaching other views that
     * share the same drawable state.
     */
    private void updateButtonSelection(ImageButton button, boolean selected) {
        button.setSelected(selected);
        if (selected) {
            button.getDrawable().mutate().setColorFilter(getResources().getColor(R.color.unselected_bg), PorterDuff.Mode.SRC_IN);
        } else {
            button.getDrawable().clearColorFilter();
        }
    }

    /**
     * Records the brush as currentBrush so the eraser toggle can return to it, and always clears
     * the eraser selection first.
     */
    private void applyBrush(MosaicSettings brush) {
        this.currentBrush = brush;
        updateButtonSelection(this.eraserButton, false);
        // The asset path comes from a different MosaicSettings field per type: iconId for
        // Mosaic_Image, descriptionId for Mosaic_Youhua, title for Paint_3D and labelId for
        // Paint_Normal. Any other type only stores the brush.
        switch (brush.effectType) {
            case Mosaic_Image:
                mosaicView.enterMosaicMode();
                mosaicView.setBrushImagePath("mosaicRes/paintBrush/paintBrush0.png");
                mosaicView.setMosaicImagePath(brush.iconId);
                Log.e(logTag, "mosaicImageStr:" + brush.iconId);
                return;
            // Both preset mosaic types use fixed mosaic image names instead of a brush field, and
            // all three mosaic types share the same brush image.
            case Mosaic_Maoboli:
                mosaicView.enterMosaicMode();
                mosaicView.setBrushImagePath("mosaicRes/paintBrush/paintBrush0.png");
                mosaicView.setMosaicImagePath("maoboli");
                return;
            case Mosaic_Normal:
                mosaicView.enterMosaicMode();
                mosaicView.setBrushImagePath("mosaicRes/paintBrush/paintBrush0.png");
                mosaicView.setMosaicImagePath("mosaic");
                return;
            case Mosaic_Youhua:
                mosaicView.enterYouhuaMode();
                mosaicView.setBrushImagePath(brush.descriptionId);
                Log.e(logTag, "mosaicImageStr:" + brush.descriptionId);
                return;
            case Paint_3D:
                mosaicView.enterPaint3DMode();
                mosaicView.setBrushImagePath(brush.title);
                Log.e(logTag, "mosaicImageStr:" + brush.title);
                return;
            case Paint_Normal:
                mosaicView.enterPaintMode();
                mosaicView.setBrushImagePath(brush.labelId);
                Log.e(logTag, "mosaicImageStr:" + brush.labelId);
                return;
            default:
                return;
        }
    }

    private void loadImageUris(ArrayList<Uri> arrayList) {
    }

    /**
     * queueEvent hands the read-back to the view's event queue, where the current EGL context is
     * fetched. The whole view area is read, kept in resultBitmap, and delivered to the callback
     * through runOnUiThread.
     */
    private void captureMosaicResult(final BitmapCallback callback) {
        this.mosaicView.queueEvent(new Runnable() {
            @Override
            public void run() {
                EGLContext eglContext = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
                ProEditMosaicActivity.this.resultBitmap = ProEditMosaicActivity.this.readPixelsToBitmap(0, 0, ProEditMosaicActivity.this.mosaicView.getWidth(), ProEditMosaicActivity.this.mosaicView.getHeight(), (GL10) eglContext.getGL());
                ProEditMosaicActivity.this.runOnUiThread(new CallbackRunnable());
            }

            class CallbackRunnable implements Runnable {
                CallbackRunnable() {
                }

                @Override
                public void run() {
                    callback.onBitmapReady(ProEditMosaicActivity.this.resultBitmap);
                }
            }
        });
    }

    /**
     * Called from onCreate after setupButtons. The default brush chosen here matches what
     * refreshUI sets on the view: the maoboli mosaic image in mosaic mode, or paintBrush0 in paint
     * mode. Because of this, turning the eraser off before any icon is picked restores the same
     * look.
     */
    private void initEditor() {
        this.mosaicView = new MosaicView(this);
        this.directShare = getIntent().getBooleanExtra("GOTO_DIRECT_SHARE", false);
        this.mosaicMode = getIntent().getBooleanExtra(MOSAIC_MODE_EXTRA, true);
        this.directToSave = getIntent().getBooleanExtra("KISDERECTEDTOSAVE_STRING", false);
        final String imageUri = getIntent().getStringExtra("KIMAGEURI");
        if (this.mosaicMode) {
            this.currentBrush = new MosaicSettings();
            this.currentBrush.effectType = MosaicSettings.EffectType.Mosaic_Maoboli;
            this.iconScrollView.setIcons(new MosaicBrushRepository().getMosaicBrushes());
        } else {
            this.currentBrush = new MosaicSettings();
            this.currentBrush.labelId = "mosaicRes/paintBrush/paintBrush0.png";
            this.currentBrush.effectType = MosaicSettings.EffectType.Paint_Normal;
            this.iconScrollView.setIcons(new MosaicBrushRepository().getPaintBrushes());
        }
        this.actionBarView.setOnAcceptListener(this);
        this.iconScrollView.setListener(new IconSelectListener(this));
        // This dialog is removed by RefreshRunnable or FinishRunnable once the worker thread
        // finishes.
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bitmap copy is made off the UI thread, and each outcome is posted back to
                // the UI thread. A copy leads to refreshUI; otherwise a KIMAGEURI extra is passed
                // to loadImageUris, and with neither the activity finishes.
                ProEditMosaicActivity.this.mosaicSourceBitmap = Bitmap.createBitmap(ProEditMosaicActivity.this.originalBitmap, 0, 0, ProEditMosaicActivity.this.originalBitmap.getWidth(), ProEditMosaicActivity.this.originalBitmap.getHeight());
                if (ProEditMosaicActivity.this.mosaicSourceBitmap != null) {
                    ProEditMosaicActivity.this.runOnUiThread(new RefreshRunnable());
                } else if (imageUri != null) {
                    ProEditMosaicActivity.this.runOnUiThread(new ParseUriRunnable());
                } else {
                    ProEditMosaicActivity.this.runOnUiThread(new FinishRunnable());
                }
            }

            class ParseUriRunnable implements Runnable {
                ParseUriRunnable() {
                }

                @Override
                public void run() {
                    Uri uri = Uri.parse(imageUri);
                    ArrayList list = new ArrayList();
                    list.add(uri);
                    ProEditMosaicActivity.this.loadImageUris(list);
                }
            }

            class FinishRunnable implements Runnable {
                FinishRunnable() {
                }

                @Override
                public void run() {
                    ProEditMosaicActivity.this.hideProgressDialog();
                    ProEditMosaicActivity.this.finish();
                }
            }

            class RefreshRunnable implements Runnable {
                RefreshRunnable() {
                }

                @Override
                public void run() {
                    // The dialog is hidden before refreshUI shows a new one, so each tagged
                    // fragment is removed by a matching hide.
                    ProEditMosaicActivity.this.hideProgressDialog();
                    ProEditMosaicActivity.this.refreshUI();
                }
            }
        }).start();
    }

    /**
     * The starting size equals the second size level in both modes (1.5 times brushSize for
     * mosaic, brushSize for paint), which matches penSize2Button being preselected in
     * setupButtons.
     */
    private void refreshUI() {
        Log.i(logTag, "refreshUI");
        this.mosaicView.setBrushSize((int) (this.mosaicMode ? this.brushSize * 1.5d : this.brushSize));
        this.mosaicView.setPenColor(Color.YELLOW);
        this.mosaicView.setBrushImagePath("mosaicRes/paintBrush/paintBrush0.png");
        this.mosaicView.setMosaicImagePath("maoboli");
        this.mosaicView.setMinPenSize(this.brushSize);
        showProgressDialog();
        // BrushReadyCallback removes the dialog shown above and attaches mosaicView to imageArea.
        this.mosaicView.setSourceBitmap(this.mosaicSourceBitmap, this.mosaicMode, new BrushReadyCallback());
    }

    /**
     * Integer tags let PenSizeClickListener tell the size levels apart. The eraser has its own
     * listener, so its String tag never reaches that listener's Integer cast.
     */
    private void setupButtons() {
        this.penSize1Button.setTag(1024);
        this.penSize2Button.setTag(1025);
        this.penSize3Button.setTag(1026);
        this.penSize4Button.setTag(1027);
        this.eraserButton.setTag("btnErase");
        this.eraserButton.setOnClickListener(this.eraseListener);
        this.penSize1Button.setOnClickListener(this.penSizeListener);
        this.penSize2Button.setOnClickListener(this.penSizeListener);
        this.penSize3Button.setOnClickListener(this.penSizeListener);
        this.penSize4Button.setOnClickListener(this.penSizeListener);
        updateButtonSelection(this.penSize2Button, true);
        updateButtonSelection(this.penSize1Button, false);
        updateButtonSelection(this.penSize3Button, false);
        updateButtonSelection(this.penSize4Button, false);
        updateButtonSelection(this.eraserButton, false);
    }

    // Crops the bitmap to the bounding box of its non-transparent pixels
    Bitmap cropToContent(Bitmap bitmap) {
        // The bounds start inverted (min at the size, max at -1) so the first visible pixel sets
        // all four. Each pixel is read with getPixel, and any alpha above zero counts.
        int minX = bitmap.getWidth();
        int minY = bitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (((bitmap.getPixel(x, y) >> 24) & 255) > 0) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        // With no visible pixel the max values stay at -1 below the mins, and null is returned.
        // Example: in a 10x10 bitmap visible only at (2,3) and (5,7), the crop starts at (2,3) and
        // is 4 wide and 5 high.
        return (maxX < minX || maxY < minY) ? null : Bitmap.createBitmap(bitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Each call adds a new fragment under the same tag, and hideProgressDialog removes only the
     * one the tag lookup finds, so shows and hides need to be paired. commitAllowingStateLoss lets
     * this run from callbacks even after the activity's state has been saved.
     */
    public void showProgressDialog() {
        getFragmentManager().beginTransaction().add(ProgressDialogFragment.newInstance(), "ProgressDialog").commitAllowingStateLoss();
    }

    public void hideProgressDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) fragmentManager.findFragmentByTag("ProgressDialog");
            if (progressDialogFragment != null) {
                getFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * The view is told to finish editing before the read-back, and SaveAndEditCallback later
     * removes the dialog shown here.
     */
    @Override
    public void onAccept() {
        this.mosaicView.finishEditing();
        showProgressDialog();
        captureMosaicResult(new SaveAndEditCallback());
        this.imageArea.getDrawingCache();
    }

    /**
     * Leaves the editor for SecondSplashActivity without saving anything and closes with a
     * fade-out.
     */
    @Override
    public void onCancel() {
        hideProgressDialog();
        startActivity(new Intent(this, SecondSplashActivity.class));
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SecondSplashActivity.class);
        // Clearing the task ends this activity too, so super is not called.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Views must be found before setupButtons and initEditor, which use them; brushSize is set
     * before initEditor so refreshUI sees the pixel value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proedit_mosaic);
        Toast.makeText(this, "Apply Blur Effects First", Toast.LENGTH_LONG).show();
        this.imageArea = findViewById(R.id.ly_imgae_area);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.bottomLayout = findViewById(R.id.mosaicbottom);
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scenebottom_push_up_in));
        this.actionBarView = findViewById(R.id.proEidtActionBarView1);
        this.penSize1Button = findViewById(R.id.btn_pen_size_1);
        this.penSize2Button = findViewById(R.id.btn_pen_size_2);
        this.penSize3Button = findViewById(R.id.btn_pen_size_3);
        this.penSize4Button = findViewById(R.id.btn_pen_size_4);
        this.eraserButton = findViewById(R.id.btn_erasor);
        this.iconScrollView = findViewById(R.id.scroll_brushicon);
        this.scrollContainer = findViewById(R.id.scrollContainer);
        this.colorPreview = findViewById(R.id.showcolor);
        // Invisible, so the preview keeps its layout space.
        this.colorPreview.setVisibility(View.INVISIBLE);
        this.nextButton = findViewById(R.id.btn_edit_next);
        this.backButton = findViewById(R.id.btn_edit_back);
        this.backButton.setOnClickListener(this.backListener);
        this.nextButton.setOnClickListener(this.nextListener);
        this.backButton.setEnabled(false);
        this.nextButton.setEnabled(false);
        // The base size is 16 dp in pixels, so the size levels scale with screen density.
        this.brushSize = DisplayUtils.dpToPx(this, 16.0f);
        try {
            // The stream is opened and closed at once; an IOException is only printed, and loading
            // continues either way.
            getContentResolver().openInputStream(Uri.parse(glob.cropuri)).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // originalBitmap is the image initEditor copies for editing; editBitmap is decoded
        // separately from the same path.
        this.originalBitmap = BitmapFactory.decodeFile(glob.cropuri);
        this.editBitmap = BitmapFactory.decodeFile(glob.cropuri);
        setupButtons();
        initEditor();
        // Set after initEditor, which is where mosaicMode is read from the intent.
        this.firstTipKey = this.mosaicMode ? "mosaic_first_tip" : "paint_first_tip";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * mosaicView is created in initEditor during onCreate; the null check covers a resume without
     * it. bringToFront keeps it above the other children of its parent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.isFirstResume) {
            this.isFirstResume = false;
        }
        if (this.mosaicView != null) {
            this.mosaicView.onResume();
            this.mosaicView.bringToFront();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied on every focus gain because the system clears these flags.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Only pixels whose ARGB value equals fromColor exactly are replaced, so with white as
     * fromColor a near-white 0xFFFEFEFE stays. The result is a new bitmap with the same config,
     * and a null source returns null.
     */
    public Bitmap replaceColor(Bitmap src, int fromColor, int targetColor) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[(width * height)];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] == fromColor ? targetColor : pixels[i];
        }
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Routes each brush picked in the icon strip to applyBrush, which also turns the eraser off.
     */
    class IconSelectListener implements MosaicIconScrollView.MosaicSelectionListener {
        final ProEditMosaicActivity outerActivity;

        IconSelectListener(ProEditMosaicActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        public void onItemSelected(MosaicSettings item) {
            this.outerActivity.applyBrush(item);
        }
    }
}
