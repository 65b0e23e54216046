/*
 * Touches on the main thread build MosaicStroke objects and keep the undo and redo stacks; publish
 * copies the stroke list to the GL thread with queueEvent, while points from later moves are
 * appended on the GL thread by addPoint. On the GL thread, buildScene makes the picture texture,
 * an empty layer texture bound to a framebuffer, and a MosaicRenderer. It runs once both a picture
 * and a surface size exist, whichever comes second. Each frame clears the layer, draws every
 * stroke into it one at a time, then draws picture and layer as quads covering the view. A new
 * surface drops the renderer until its size is known.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic.MosaicGlUtils.MosaicStroke;
import com.ralvivan.media.potrairmodecamera.llc.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Paints brush strokes over a picture fitted on a white ground. MosaicRenderer draws the strokes
 * into a layer over the picture, where erase strokes clear the layer again. Strokes are kept on
 * the main thread and handed to the GL thread as a copy of the list; their points are added there.
 */
public class MosaicView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;attribute vec4 vPosition;"
            + "attribute vec2 inTexcoord;varying vec2 t;void main(){gl_Position=uMVPMatrix*vPosition;t=inTexcoord;}";
    private static final String FRAGMENT_SHADER = "precision mediump float;uniform sampler2D texture;"
            + "varying vec2 t;void main(){gl_FragColor=texture2D(texture,t);}";

    public interface OnLoadedCallback {
        void onLoaded();
    }

    /**
     * Committed strokes in drawing order, used on the main thread only; undone holds strokes taken
     * off by undo, newest last.
     */
    private final ArrayList<MosaicStroke> strokes = new ArrayList<>();
    private final ArrayList<MosaicStroke> undone = new ArrayList<>();
    /**
     * The stroke of the gesture in progress, which move events extend.
     */
    private MosaicStroke stroke;
    /**
     * These settings are copied into each stroke at touch-down, so changing them affects only
     * later strokes; type uses the stroke kinds 0 to 4 of MosaicStroke.
     */
    private int type, brushSize, minPenSize, penColor;
    private String brushImagePath, mosaicImagePath;

    // GL thread only
    private ArrayList<MosaicStroke> items = new ArrayList<>();
    /**
     * A reused one-element list, so each stroke reaches the renderer alone and is drawn with its
     * own blend equation.
     */
    private final ArrayList<MosaicStroke> singleStroke = new ArrayList<>();
    private Bitmap source;
    private boolean mosaicMode;
    private MosaicRenderer renderer;
    /**
     * program draws the final quads; frameBuffer renders into layerTexture, which is drawn over
     * pictureTexture.
     */
    private int width, height, program, pictureTexture, layerTexture, frameBuffer;
    /**
     * Pixel-to-clip projection with y pointing down, filled in onSurfaceChanged.
     */
    private final float[] mvp = new float[16];
    private FloatBuffer quad;

    public MosaicView(Context context) {
        super(context);
        // MosaicGlUtils reads its assets through this static context.
        MosaicGlUtils.context = context.getApplicationContext();
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames are drawn only on requestRender, so every change to what is shown requests one.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void enterMosaicMode() {
        type = 0;
    }

    public void enterPaint3DMode() {
        type = 1;
    }

    public void enterYouhuaMode() {
        type = 2;
    }

    public void enterPaintMode() {
        type = 3;
    }

    public void enterEraseMode() {
        type = 4;
    }

    public void setBrushImagePath(String path) {
        brushImagePath = path;
    }

    /** "mosaic", "maoboli" or an overlay image asset. */
    public void setMosaicImagePath(String path) {
        mosaicImagePath = path;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setMinPenSize(int size) {
        minPenSize = size;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    /** Hands the picture to the GL thread, then calls back on the main thread. */
    public void setSourceBitmap(final Bitmap bitmap, final boolean mosaicMode, final OnLoadedCallback callback) {
        // Runs on the GL thread, where width, source and the textures are used.
        queueEvent(() -> {
            source = bitmap;
            this.mosaicMode = mosaicMode;
            // Width is still 0 before the first onSurfaceChanged, which then builds the scene
            // itself.
            if (width > 0) {
                buildScene();
            }
            // The callback runs on the main thread, after the scene is built if a size was known.
            new Handler(Looper.getMainLooper()).post(callback::onLoaded);
            requestRender();
        });
    }

    public void undo() {
        // Moves the newest stroke to the redo stack; strokes must not be empty, and publish
        // enables the back button only when it is not.
        undone.add(strokes.remove(strokes.size() - 1));
        publish();
    }

    public void redo() {
        // undone must not be empty; publish enables the next button only when it has strokes.
        strokes.add(undone.remove(undone.size() - 1));
        publish();
    }

    /** Draws the frame without showing it, so a read-back queued next finds it drawn. */
    public void finishEditing() {
        queueEvent(() -> onDrawFrame(null));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stroke = new MosaicStroke();
            stroke.type = type;
            // minPenSize is a floor: brush size 4 with minimum 10 gives 10.
            stroke.size = Math.max(brushSize, minPenSize);
            stroke.baseTextureName = brushImagePath;
            stroke.overlayName = mosaicImagePath;
            stroke.overlayColor = penColor;
            // points and basePoints start as one array, and addPoint keeps them the same.
            stroke.points = stroke.basePoints = new float[]{x, y};
            strokes.add(stroke);
            // A new stroke ends the redo history.
            undone.clear();
            publish();
        } else {
            // The final copy keeps this move on the current gesture's stroke even if a later
            // touch-down replaces the field before the event runs.
            final MosaicStroke s = stroke;
            // The stroke object is also in the GL thread's copy of the list, so its new points
            // show at the next frame without publishing again.
            queueEvent(() -> addPoint(s, x, y));
            requestRender();
        }
        return true;
    }

    /** Sends the stroke list to the GL thread and enables undo and redo while they have work. */
    private void publish() {
        // A copy, so the GL thread never walks the list the main thread keeps changing.
        final ArrayList<MosaicStroke> list = new ArrayList<>(strokes);
        queueEvent(() -> items = list);
        requestRender();
        // The context must be an Activity whose layout has both buttons.
        Activity activity = (Activity) getContext();
        activity.findViewById(R.id.btn_edit_back).setEnabled(!strokes.isEmpty());
        activity.findViewById(R.id.btn_edit_next).setEnabled(!undone.isEmpty());
    }

    /** Adds points up to (x, y) a quarter of the brush size apart, so the stroke has no gaps. */
    private static void addPoint(MosaicStroke s, float x, float y) {
        int n = s.points.length;
        float lastX = s.points[n - 2], lastY = s.points[n - 1];
        // steps is the distance over the spacing, rounded down; spacing is size / 4 in integer
        // division, at least 1. Size 20 from (0, 0) to (30, 40) gives distance 50, spacing 5,
        // steps 10.
        int steps = (int) (Math.hypot(x - lastX, y - lastY) / Math.max(1, s.size / 4));
        // A move shorter than one spacing adds nothing, and the next move still measures from the
        // same last point, so small moves add up.
        if (steps == 0) {
            return;
        }
        float[] points = Arrays.copyOf(s.points, n + 2 * steps);
        for (int i = 1; i <= steps; i++) {
            // Point i lies i / steps of the way to (x, y), so the last added point is (x, y)
            // itself.
            points[n + 2 * i - 2] = lastX + (x - lastX) * i / steps;
            points[n + 2 * i - 1] = lastY + (y - lastY) * i / steps;
        }
        s.points = s.basePoints = points;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, MosaicGlUtils.compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, MosaicGlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending: the source is added over the destination scaled by one
        // minus the source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // A new GL context has none of the old textures or framebuffer, so the renderer is dropped
        // until the scene is built again.
        renderer = null;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        width = w;
        height = h;
        GLES20.glViewport(0, 0, w, h);
        // Origin at top-left with y down, in pixels, the same as touch coordinates.
        android.opengl.Matrix.orthoM(mvp, 0, 0, w, h, 0, -1, 1);
        // x, y in view pixels and the texture point: textures hold their rows bottom-up.
        float[] corners = {0, 0, 0, 1, w, 0, 1, 1, 0, h, 0, 0, w, h, 1, 0};
        // Direct buffer in native order, which glVertexAttribPointer needs; each corner takes 4
        // floats, 16 bytes.
        quad = ByteBuffer.allocateDirect(corners.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(corners);
        renderer = null;
        // Without a picture yet, setSourceBitmap builds the scene later.
        if (source != null) {
            buildScene();
        }
    }

    /** Picture, overlays and the stroke layer for the current surface size. */
    private void buildScene() {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Matrix fit = new Matrix();
        // CENTER keeps the aspect ratio: 1000x500 into 800x800 scales by 0.8 to 800x400 at y 200,
        // with white above and below.
        fit.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(source, fit, new Paint(Paint.FILTER_BITMAP_FLAG));
        // After the flip, the quad's texture coordinates, which put v = 1 at the top, show the
        // picture upright.
        picture = MosaicGlUtils.prepareBitmap(picture);
        renderer = new MosaicRenderer();
        renderer.setMvpMatrix(mvp);
        renderer.width = width;
        renderer.height = height;
        renderer.scale = 1;
        renderer.hasAnchor = true;
        renderer.sourceBitmap = picture;
        if (mosaicMode) {
            // The renderer gets the frosted copy as its overlay only in mosaic mode.
            renderer.overlayBitmap = frost(picture);
        }
        // One texture is both the picture quad and the renderer's secondary texture.
        pictureTexture = renderer.secondaryTexture = MosaicGlUtils.createTexture(picture);
        // A transparent bitmap gives the layer the view's size and a clear start.
        layerTexture = MosaicGlUtils.createTexture(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        // While frameBuffer is bound, drawing goes into layerTexture; binding 0 sends it back to
        // the screen.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, layerTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Frosted glass: a blurred copy whose every pixel takes the colour of a near neighbour. */
    private static Bitmap frost(Bitmap picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        // Shrinking to an eighth and scaling back blurs the picture: 800x600 passes through
        // 100x75.
        Bitmap small = Bitmap.createScaledBitmap(picture, Math.max(1, w / 8), Math.max(1, h / 8), true);
        int[] in = new int[w * h], out = new int[w * h];
        Bitmap.createScaledBitmap(small, w, h, true).getPixels(in, 0, w, 0, 0, w, h);
        Random random = new Random();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // nextInt(9) - 4 gives -4..4, clamped to the edges, so each pixel copies one from
                // a 9x9 square around it.
                int sx = Math.min(w - 1, Math.max(0, x + random.nextInt(9) - 4));
                int sy = Math.min(h - 1, Math.max(0, y + random.nextInt(9) - 4));
                out[y * w + x] = in[sy * w + sx];
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Until a scene exists the view shows plain white.
        if (renderer == null) {
            GLES20.glClearColor(1, 1, 1, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        // The layer is cleared to transparent each frame and every stroke is drawn again from its
        // points.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        for (MosaicStroke s : items) {
            // An erase stroke subtracts its opaque brush from the layer: the layer is clear there.
            GLES20.glBlendEquation(s.type == 4 ? GLES20.GL_FUNC_REVERSE_SUBTRACT : GLES20.GL_FUNC_ADD);
            singleStroke.clear();
            singleStroke.add(s);
            renderer.setItems(singleStroke);
            renderer.draw();
        }
        // Restores additive blending so the final quads blend normally.
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        drawQuad(pictureTexture);
        // The layer is drawn last, blended over the picture.
        drawQuad(layerTexture);
    }

    private void drawQuad(int texture) {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvp, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "texture"), 0);
        int position = GLES20.glGetAttribLocation(program, "vPosition");
        int texcoord = GLES20.glGetAttribLocation(program, "inTexcoord");
        // Each corner holds position at float 0 and texture point at float 2, both read with a
        // 16-byte stride.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(texcoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texcoord);
        // Corners in strip order, top-left, top-right, bottom-left, bottom-right, make two
        // triangles covering the view.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texcoord);
    }
}
