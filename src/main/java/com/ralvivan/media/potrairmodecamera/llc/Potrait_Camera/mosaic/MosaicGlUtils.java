package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * GL helpers of MosaicRenderer. Assets are read through the context MosaicView sets.
 */
public class MosaicGlUtils {
    static Context context;

    /**
     * One brush stroke: points and basePoints hold x, y pairs in view pixels; type 0 overlay
     * image, 1 3D paint, 2 source through the brush, 3 colour paint, 4 erase.
     */
    public static class MosaicStroke {
        public float[] points, basePoints;
        public int size, type, overlayColor;
        public String baseTextureName, overlayName;
    }

    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        checkGlError("glCompileShader");
        return shader;
    }

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("MosaicGlUtils", op + ": glError " + error);
        }
    }

    public static int createTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        checkGlError("texImage2D");
        return ids[0];
    }

    /** A brush texture: the asset as it is, mapped 0 to 1 across each quad. */
    public static int loadTexture(String asset) {
        return createTexture(loadOverlayBitmap(asset));
    }

    public static void deleteTexture(int texture) {
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }

    /** Returns null when the asset cannot be read. */
    public static Bitmap loadOverlayBitmap(String asset) {
        try (InputStream in = context.getAssets().open(asset)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("MosaicGlUtils", "asset " + asset, e);
            return null;
        }
    }

    /**
     * An ARGB_8888 copy turned upside down: the renderer samples view-sized textures with rows
     * running bottom-up.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Matrix flip = new Matrix();
        flip.setScale(1, -1, 0, bitmap.getHeight() / 2f);
        new Canvas(result).drawBitmap(bitmap, flip, null);
        return result;
    }
}
