/*
 * Runs a full-screen screen where the live camera, or a picked image or video, is shown in a
 * CameraView under a band overlay. Four seek bars feed seekcall, which turns their progress into
 * the view's bandCenter, blur, bandHalfHeight and saturation and switches the visible controls
 * between camera mode and loaded-source mode. Picking goes through startActivityForResult with
 * request 7, and onActivityResult loads the result and records in saveDir and savedName where a
 * save should go. The camera view, seek bars, path and flags are static, so other classes can read
 * and change them; Bind runs in onCreate and must come before any of them is used.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ralvivan.media.potrairmodecamera.llc.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener {
    
    /**
     * Static flag. When true, open picks video and a request-7 result goes to
     * cameraView1.playVideo first.
     */
    public static boolean videoMode = false;

    /**
     * Static toggle flipped by each camera_Switch tap; its value decides whether that tap also
     * turns the picture or preview by 180°.
     */
    public static boolean mirrored;
    /**
     * Save folder; reset to defaultDir when a new image is picked or the image is closed, and set
     * to the picked file's folder when that folder is writable. defaultDir is static, so it is
     * already set when this instance field is initialised.
     */
    public File saveDir = defaultDir;
    /**
     * Last file passed to saveBitmap; it is set before the write, so it holds the target even when
     * the write fails.
     */
    public static File path;
    private MediaActionSound mediaActionsound;
    /**
     * Public DCIM folder, the fallback save location.
     */
    public static File defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    private OverlayView overlayView;
    private ImageView close;
    private ImageView rotate;
    private Dialog dailog1;

    private ImageView open;
    private ImageView setting;

    private LinearLayout seek;
    private LinearLayout ll_Seek_Panels;
    private LinearLayout ll_Seek_Title;

    /**
     * Static, so any class can reach these bars, but they hold views only after Bind has run.
     */
    public static SeekBar sb_Position;
    public static SeekBar sb_Blur;
    public static SeekBar sb_Range;
    public static SeekBar sb_Saturation;

    /**
     * The single camera view, static so any class can reach it after Bind.
     */
    public static CameraView cameraView1;
    private LinearLayout tv_Position;
    private LinearLayout tv_Range;
    private LinearLayout tv_Blur;
    private LinearLayout tv_Saturation;
    AlphaAnimation overlayFade;


    /**
     * File name without extension of the picked image, or null when no usable original file was
     * found or the image was closed.
     */
    public static String savedName;



    private ImageView camera_Rotate, camera_Switch;
    private FrameLayout camera_container;


    /**
     * The API level annotation covers MediaActionSound, which Bind creates below. Bind looks up
     * every view, sets the starting progress and then wires the listeners.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void Bind() {
        cameraView1 = findViewById(R.id.cameraView);
        camera_container = findViewById(R.id.camera_container);
        overlayView = findViewById(R.id.overlayView);
        seek = findViewById(R.id.seek);
        ll_Seek_Panels = findViewById(R.id.ll_Seek_Panels);
        ll_Seek_Title = findViewById(R.id.ll_Seek_Title);

        sb_Position = findViewById(R.id.sb_Position);
        sb_Blur = findViewById(R.id.sb_Blur);
        sb_Range = findViewById(R.id.sb_Range);
        sb_Saturation = findViewById(R.id.sb_Saturation);


        // Starting values. Through seekcall they give bandCenter = -0.1, blur = 0.125,
        // bandHalfHeight = 0.1 and saturation = 1.0.
        sb_Position.setProgress(450);
        sb_Blur.setProgress(500);
        sb_Range.setProgress(100);
        sb_Saturation.setProgress(500);


        // Listeners are attached after the progress values are set, so those setProgress calls do
        // not trigger seekcall; the seekcall at the end of Bind applies them.
        for (SeekBar sb : new SeekBar[]{sb_Blur, sb_Position, sb_Range, sb_Saturation}) {
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Any bar change recomputes all four values, not only the one that moved.
                    seekcall();

                }
            });
        }

        tv_Position = findViewById(R.id.tv_Position);
        tv_Range = findViewById(R.id.tv_Range);
        tv_Saturation = findViewById(R.id.tv_Saturation);
        tv_Blur = findViewById(R.id.tv_Blur);

        tv_Position.setOnClickListener(this);
        tv_Range.setOnClickListener(this);
        tv_Saturation.setOnClickListener(this);
        tv_Blur.setOnClickListener(this);

        // seekBool is a one-element array so DoubleTapResetListener and SeekBarTouchListener share
        // one mutable flag for this bar. The progress passed is the value set above.
        for (SeekBar sb : new SeekBar[]{sb_Blur, sb_Position, sb_Range, sb_Saturation}) {
            final boolean[] seekBool = {false};
            final GestureDetector seekGest = new GestureDetector(new
                    DoubleTapResetListener(this,
                    sb, sb.getProgress(), seekBool
            ));

            // Each bar's touch listener gets the shared flag and the double-tap detector built for
            // that same bar.
            sb.setOnTouchListener(new SeekBarTouchListener(this, seekBool, seekGest));
        }

        // The shutter sound is loaded once here, so it is ready before photodata receives it.
        mediaActionsound = new MediaActionSound();
        mediaActionsound.load(MediaActionSound.SHUTTER_CLICK);

        // One photodata instance handles both the photo and the save buttons, sharing the sound
        // and the flash view.
        photodata listener = new photodata(this, mediaActionsound, findViewById(R.id.flashView));
        findViewById(R.id.photo).setOnClickListener(listener);
        findViewById(R.id.save).setOnClickListener(listener);
        open = findViewById(R.id.open);
        open.setOnClickListener(this);
        setting = findViewById(R.id.setting);
        setting.setOnClickListener(this);
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        rotate = findViewById(R.id.rotate);
        rotate.setOnClickListener(this);


        // Touches on the camera view go to cameraTouch together with a scale detector for pinches
        // and a gesture detector for drags.
        cameraView1.setOnTouchListener(new cameraTouch(this,
                new ScaleGestureDetector(this, new PinchRangeListener(this)),
                new GestureDetector(this, new DragPositionListener(this))));
        overlayView.setVisibility(View.VISIBLE);


        Picasso.get().load(R.drawable.gallery1).into(open);


        camera_Rotate = findViewById(R.id.camera_Rotate);
        camera_Switch = findViewById(R.id.camera_Switch);

        camera_Rotate.setOnClickListener(this);
        camera_Switch.setOnClickListener(this);

        // Applies the starting progress values and sets the control visibility for the current
        // source.
        seekcall();
    }

    private void hideSeekBars() {
        sb_Position.setVisibility(View.GONE);
        sb_Blur.setVisibility(View.GONE);
        sb_Range.setVisibility(View.GONE);
        sb_Saturation.setVisibility(View.GONE);
    }

    /**
     * With source and picture set, picture is turned 90° into a new bitmap and passed to
     * setBitmap. Otherwise rotation grows by 90 per tap and is never wrapped.
     */
    private void rotatePicture() {
        if (cameraView1.source != null && cameraView1.picture != null) {
            // The bitmap is created with filtering off, and a 90° turn swaps width and height: a
            // 400×300 picture becomes 300×400.
            Matrix m = new Matrix();
            m.postRotate(90);
            Bitmap b = Bitmap.createBitmap(cameraView1.picture, 0, 0,
                    cameraView1.picture.getWidth(), cameraView1.picture.getHeight(), m, false);
            cameraView1.setBitmap(b);
        } else {
            cameraView1.rotation += 90;
        }
    }

    /**
     * Worked values for other progress: position 1000 gives bandCenter 1.0 and 0 gives -1.0; blur
     * 1000 gives 0.25; range 500 gives 0.5; saturation 1000 gives 2.0 and 0 gives 0.
     */
    private void seekcall() {

        cameraView1.bandCenter = 2f * 0.001f * sb_Position.getProgress() - 1f;
        cameraView1.blur = .001f * sb_Blur.getProgress() / 4f;
        cameraView1.bandHalfHeight = 0.001f * sb_Range.getProgress();
        cameraView1.saturation = 2f * .001f * sb_Saturation.getProgress();
        // The overlay is redrawn so it follows the new band values.
        overlayView.invalidate();

        // A non-null source means an image or video is loaded, so close, rotate and save show
        // while the camera rotate, switch and shutter controls hide; a null source reverses this.
        if (cameraView1.source != null) {
            close.setVisibility(View.VISIBLE);
            rotate.setVisibility(View.VISIBLE);

            camera_Rotate.setVisibility(View.GONE);
            camera_Switch.setVisibility(View.GONE);

            findViewById(R.id.save).setVisibility(View.VISIBLE);
            findViewById(R.id.photo).setVisibility(View.GONE);
        } else {
            close.setVisibility(View.GONE);
            rotate.setVisibility(View.GONE);

            camera_Rotate.setVisibility(View.VISIBLE);
            camera_Switch.setVisibility(View.VISIBLE);

            findViewById(R.id.save).setVisibility(View.GONE);
            findViewById(R.id.photo).setVisibility(View.VISIBLE);
        }

        if (cameraView1.source != null) {
            cameraView1.requestRender();
        }
    }

    /**
     * Resolves a picked content Uri to a file path in two queries. The first row's first column is
     * read as a document id and cut after its last colon, so "image:42" gives "42"; the second
     * query looks that id up in the external image store and returns its DATA column. A null or
     * empty cursor makes it throw, and onActivityResult catches that.
     */
    public String getPathFromUri(Uri externalContentUri) {

        Cursor cursor = getContentResolver().query(externalContentUri, null, null, null, null);
        String document_id;
        try {
            cursor.moveToFirst();
            document_id = cursor.getString(0);
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        } finally {
            cursor.close();
        }

        cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    /**
     * On DOWN the overlay shows at half alpha and bandLit becomes true. On UP it fades from 0.5
     * to 0 over 500 ms; once the fade ends, bandLit becomes false.
     */
    public void handleTouchFade(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (overlayFade != null) {
                // The listener is detached before cancelling, so the old fade's end callback
                // cannot clear bandLit after a newer touch.
                overlayFade.setAnimationListener(null);
                overlayFade.cancel();
                overlayFade = null;
            }
            overlayView.clearAnimation();
            overlayView.setAlpha(0.5f);
            overlayView.setVisibility(View.VISIBLE);
            cameraView1.bandLit = true;
        }
        // An earlier fade is cancelled the same way here, so only the newest fade can clear
        // bandLit. Actions other than DOWN and UP change nothing.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (overlayFade != null) {
                overlayFade.setAnimationListener(null);
                overlayFade.cancel();
                overlayFade = null;
            }
            overlayView.clearAnimation();
            overlayFade = new AlphaAnimation(0.5f, 0f);
            overlayFade.setDuration(500);
            overlayFade.setStartOffset(0);
            overlayFade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility and alpha are put back to their DOWN values; only bandLit
                    // changes.
                    overlayView.setVisibility(View.VISIBLE);
                    cameraView1.bandLit = false;
                    overlayView.setAlpha(0.5f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            overlayView.startAnimation(overlayFade);
        }

    }


    void setPath(final File f) {
        path = f;
    }

    void logDebug(final String s) {
    }


    /**
     * Writes b to f as JPEG at quality 100, replacing any existing content, then broadcasts a
     * media scan so the file shows up in media queries. Returns false if any step throws and true
     * otherwise; path is set to f before the write either way.
     */
    public boolean saveBitmap(final File f, final Bitmap b) {
        logDebug(f.toString());
        setPath(f);
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(f, false);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(f));
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(final int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Request 111 sets RESULT_OK and finishes, but there is no return, so the checks below and
        // the final seekcall still run.
        if (request == 111) {
            setResult(RESULT_OK);
            finish();
        }
        // In video mode a successful cameraView1.playVideo returns early. If it throws, the code
        // falls through to the image branch below.
        if (videoMode && request == 7 && result == RESULT_OK) {
            try {

                cameraView1.playVideo(data.getData());
                seekcall();

                return;

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        // The picked stream is decoded and shown, and the save target is reset before the code
        // tries to reuse the original file's location.
        if (request == 7 && result == RESULT_OK) {
            try {
                final InputStream is = getContentResolver().openInputStream(data.getData());
                final Bitmap b = BitmapFactory.decodeStream(is);
                is.close();
                cameraView1.setBitmap(b);
                saveDir = defaultDir;
                savedName = null;

                try {
                    logDebug(data.toString());
                    final Uri uri = data.getData();
                    logDebug(uri.toString());
                    final File input = new File(getPathFromUri(uri));
                    logDebug(input.toString());
                    final File parent = input.getParentFile();
                    logDebug(parent.toString());
                    // The original folder is used only when the file exists and the folder is
                    // writable; any failure in this block keeps defaultDir and a null savedName.
                    if (input.exists() && parent.isDirectory() && parent.canWrite()) {
                        saveDir = parent;
                        final String name = input.getName();
                        final int index = name.lastIndexOf(".");
                        // The extension is cut at the last dot: "IMG_1.jpg" gives "IMG_1", while
                        // ".jpg" has its dot at index 0 and keeps the whole name.
                        savedName = index > 0 ? name.substring(0, index) : name;
                    }
                } catch (final Exception ignore) {
                    ignore.printStackTrace();
                }


            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }

        }
        // Runs for every request, so the controls always match the current source.
        seekcall();
    }

    @Override
    public void onClick(View v) {

        // One slide-up animation, from 200 px below to the view's place, is built per click and
        // used by whichever case needs it; setFillAfter keeps the end position.
        TranslateAnimation animate = new TranslateAnimation(
                0, 0, 200, 0);
        switch (v.getId()) {


            case R.id.setting:
                ll_Seek_Panels.setVisibility(View.VISIBLE);
                ll_Seek_Title.setVisibility(View.VISIBLE);
                animate.setDuration(500);
                animate.setFillAfter(true);
                seek.startAnimation(animate);
                break;
            case R.id.open:
                // The camera is released before the picker opens; onResume reopens it only while
                // no source is loaded.
                cameraView1.releaseCamera();
                if (videoMode) {
                    // Video and image pickers share request 7, and videoMode decides how
                    // onActivityResult treats the result.
                    Intent video = new Intent(Intent.ACTION_GET_CONTENT);
                    video.setType("video/*");
                    startActivityForResult(video, 7);
                    return;
                }

                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 7);
                break;

            case R.id.tv_Position:
                // Each title hides all four bars, shows only its own and slides the panel in.
                hideSeekBars();
                sb_Position.setVisibility(View.VISIBLE);
                animate.setDuration(500);
                animate.setFillAfter(true);
                ll_Seek_Panels.setBackgroundColor(getResources().getColor(R.color.blacktrans));
                ll_Seek_Panels.startAnimation(animate);
                break;
            case R.id.tv_Range:
                hideSeekBars();
                sb_Range.setVisibility(View.VISIBLE);
                animate.setDuration(500);
                animate.setFillAfter(true);
                ll_Seek_Panels.setBackgroundColor(getResources().getColor(R.color.blacktrans));
                ll_Seek_Panels.startAnimation(animate);
                break;
            case R.id.tv_Blur:
                hideSeekBars();
                sb_Blur.setVisibility(View.VISIBLE);
                animate.setDuration(500);
                animate.setFillAfter(true);
                ll_Seek_Panels.setBackgroundColor(getResources().getColor(R.color.blacktrans));
                ll_Seek_Panels.startAnimation(animate);
                break;

            case R.id.tv_Saturation:
                hideSeekBars();
                sb_Saturation.setVisibility(View.VISIBLE);
                animate.setDuration(500);
                animate.setFillAfter(true);
                ll_Seek_Panels.setBackgroundColor(getResources().getColor(R.color.blacktrans));
                ll_Seek_Panels.startAnimation(animate);
                break;
            case R.id.close:
                // The bitmap and save target are cleared, then seekcall recomputes the controls
                // from the new source before the camera reopens.
                cameraView1.setBitmap(null);
                saveDir = defaultDir;
                savedName = null;
                seekcall();
                cameraView1.openCamera();
                break;
            case R.id.rotate:
                rotatePicture();
                break;
            // The camera rotate button and the picture rotate button both use rotatePicture.
            case R.id.camera_Rotate:
                rotatePicture();
                break;

            case R.id.camera_Switch:
                // cameraIndex is incremented on every switch with no wrap.
                cameraView1.cameraIndex++;
                cameraView1.releaseCamera();
                cameraView1.openCamera();

                // Only every second switch rotates the loaded image or the preview
                if (mirrored) {
                    mirrored = false;
                    break;
                }
                // Trace from mirrored false: the first switch sets it true and turns 180°, the
                // second sets it false with no turn, the third turns again. The flag is static, so
                // this sequence carries over to a new instance of the activity.
                mirrored = true;
                // The 180° turn applies to picture when an image is loaded; otherwise rotation
                // is increased.
                if (cameraView1.source != null && cameraView1.picture != null) {
                    Matrix m = new Matrix();
                    m.postRotate(180);
                    Bitmap b = Bitmap.createBitmap(cameraView1.picture, 0, 0,
                            cameraView1.picture.getWidth(), cameraView1.picture.getHeight(), m, false);
                    cameraView1.setBitmap(b);
                } else {
                    cameraView1.rotation += 180;
                }

                break;
        }

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen flags are set before setContentView, and Bind runs after it because its
        // findViewById calls need the inflated layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_camera);

        Bind();

    }

    @Override
    protected void onPause() {
        // The camera is freed whenever the activity leaves the foreground, and the pause time is
        // stored under starttime in this activity's private preferences.
        cameraView1.releaseCamera();
        getPreferences(MODE_PRIVATE).edit().putLong("starttime", System.currentTimeMillis()).apply();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // openCamera runs only while source is null, and restartPreview only when a camera
        // exists.
        if (cameraView1.source == null) {
            cameraView1.openCamera();
        }
        // CameraView.camera is static, so this checks the camera shared by every CameraView rather
        // than one owned by cameraView1.
        if (CameraView.camera != null) {
            cameraView1.restartPreview();
        }


    }
}
