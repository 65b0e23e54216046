package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the camera preview, a loaded picture or a video with the portrait effect: sharp in the
 * band at bandCenter (-1 top, 1 bottom) of half-height bandHalfHeight, blurred by up to blur away
 * from it, with the given saturation, the band lit while bandLit, the picture turned rotation degrees
 * clockwise and fitted into the view.
 */
public class CameraView extends GLSurfaceView implements GLSurfaceView.Renderer {

    public static Camera camera;
    public float position, bandCenter, blur, bandHalfHeight, saturation;
    public boolean bandLit;
    public int rotation, cameraIndex;
    /** The shown picture or the playing MediaPlayer; null while the camera is the source. */
    public Object source;
    public Bitmap picture;

    private static final String VERTEX = "attribute vec2 p;uniform mat2 M;uniform mat4 T;"
            + "varying vec2 t;varying float y;void main(){vec2 q=M*p;gl_Position=vec4(q,0.,1.);"
            + "y=-q.y;t=(T*vec4(p*.5+.5,0.,1.)).xy;}";
    /** 16 taps on a spiral whose radius grows from 0 in the band to blur*.2 half a view below/above it. */
    private static final String FRAGMENT = " s;uniform float h,i,j,k,l;varying vec2 t;varying float y;"
            + "void main(){float d=abs(y-h),r=i*.2*smoothstep(j,j+.5,d);vec4 c=vec4(0.);"
            + "for(int n=0;n<16;n++){float a=float(n)*2.4;"
            + "c+=texture2D(s,t+r*sqrt(float(n)/16.)*vec2(cos(a),sin(a)));}"
            + "c/=16.;c.rgb=mix(vec3(dot(c.rgb,vec3(.299,.587,.114))),c.rgb,k);"
            + "if(l>.5&&d<j)c.rgb=mix(c.rgb,vec3(1.),.2);gl_FragColor=c;}";
    /** Bitmap rows run top-down: texture y is flipped. */
    private static final float[] FLIP = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};
    private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(32)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});

    private final float[] st = new float[16];
    private final int[] tex = new int[2];
    private int oes, pic, sw, sh, turn;
    private SurfaceTexture texture;
    private Object attached;
    private Bitmap uploaded;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Shows b instead of the camera or video; null clears it. */
    public void setBitmap(Bitmap b) {
        if (source instanceof MediaPlayer) ((MediaPlayer) source).release();
        source = picture = b;
        requestRender();
    }

    /** Plays the video at u, looping, as the source. */
    public void playVideo(Uri u) throws IOException {
        setBitmap(null);
        MediaPlayer p = new MediaPlayer();
        p.setDataSource(getContext(), u);
        p.setLooping(true);
        p.prepare();
        sw = p.getVideoWidth();
        sh = p.getVideoHeight();
        turn = 0;
        p.start();
        source = p;
        requestRender();
    }

    /** Restarts the open camera's preview. */
    public void restartPreview() {
        camera.startPreview();
    }

    /** Opens camera cameraIndex modulo the number of cameras (none when there is none) and starts its preview. */
    public void openCamera() {
        int n = Camera.getNumberOfCameras();
        if (n == 0) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex % n, info);
        camera = Camera.open(cameraIndex % n);
        Camera.Size s = camera.getParameters().getPreviewSize();
        sw = s.width;
        sh = s.height;
        turn = info.orientation;
        camera.startPreview();
        requestRender();
    }

    /** Stops the preview and releases the camera. */
    public void releaseCamera() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /** Draws the current frame with the effect, reads the picture back and hands it to b on the main thread. */
    public void takePicture(final BitInter b) {
        queueEvent(() -> {
            int[] r = draw();
            int w = r[2], n = r[3];
            int[] px = new int[w * n], out = new int[w * n];
            GLES20.glReadPixels(r[0], r[1], w, n, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(px));
            // GL rows run bottom-up in RGBA byte order: flip the rows and make ARGB ints.
            for (int q = 0; q < px.length; q++) {
                int c = px[q];
                out[(n - 1 - q / w) * w + q % w] = c & 0xff00ff00 | c << 16 & 0xff0000 | c >> 16 & 0xff;
            }
            Bitmap bitmap = Bitmap.createBitmap(out, w, n, Bitmap.Config.ARGB_8888);
            post(() -> b.onBitmapReady(bitmap));
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        oes = program("#extension GL_OES_EGL_image_external : require\n", "samplerExternalOES");
        pic = program("", "sampler2D");
        GLES20.glGenTextures(2, tex, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[1]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        texture = new SurfaceTexture(tex[0]);
        texture.setOnFrameAvailableListener(t -> requestRender());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        draw();
    }

    private static int program(String extension, String sampler) {
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(p, shader(GLES20.GL_FRAGMENT_SHADER,
                extension + "precision mediump float;uniform " + sampler + FRAGMENT));
        GLES20.glLinkProgram(p);
        return p;
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    /** Draws the source with the effect; returns the picture's rectangle {x, y, w, h} in GL pixels. */
    private int[] draw() {
        Bitmap b = picture;
        Object src = source != null ? source : camera;
        if (b != null && b != uploaded) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, b, 0);
            uploaded = b;
        } else if (b == null && texture != null) {
            // The camera or player is joined to the texture on this thread, once per new source.
            if (src != attached) {
                if (src instanceof MediaPlayer) ((MediaPlayer) src).setSurface(new Surface(texture));
                else if (src != null) try {
                    ((Camera) src).setPreviewTexture(texture);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                attached = src;
            }
            texture.updateTexImage();
            texture.getTransformMatrix(st);
        }
        int p = b != null ? pic : oes, vw = getWidth(), vh = getHeight(), rot = rotation + (b != null ? 0 : turn);
        float w = b != null ? b.getWidth() : sw, n = b != null ? b.getHeight() : sh;
        boolean side = rot % 180 != 0;
        float dw = side ? n : w, dh = side ? w : n, f = Math.min(vw / dw, vh / dh);
        double a = Math.toRadians(rot);
        float c = Math.round(Math.cos(a)), s = Math.round(Math.sin(a));
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(p);
        // Picture pixels, turned clockwise, scaled to fit, in view units.
        GLES20.glUniformMatrix2fv(GLES20.glGetUniformLocation(p, "M"), 1, false,
                new float[]{c * w * f / vw, -s * w * f / vh, s * n * f / vw, c * n * f / vh}, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(p, "T"), 1, false, b != null ? FLIP : st, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "h"), bandCenter);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "i"), blur);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "j"), bandHalfHeight);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "k"), saturation);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "l"), bandLit ? 1 : 0);
        int at = GLES20.glGetAttribLocation(p, "p");
        GLES20.glEnableVertexAttribArray(at);
        GLES20.glVertexAttribPointer(at, 2, GLES20.GL_FLOAT, false, 0, QUAD.position(0));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        int rw = Math.round(dw * f), rh = Math.round(dh * f);
        return new int[]{(vw - rw) / 2, (vh - rh) / 2, rw, rh};
    }
}
