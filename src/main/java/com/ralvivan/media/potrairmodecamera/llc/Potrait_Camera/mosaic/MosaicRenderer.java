/*
 * Draws a list of strokes with OpenGL ES 2.0, each as one triangle strip of quads whose colour is
 * the product of two texture samples from a single shader program. draw walks the strokes in
 * order, binds a base texture named by the stroke and an overlay chosen by its type, fills
 * position and two texture-coordinate arrays with one of three builders, and issues one draw call
 * per stroke. Texture ids live in fields between strokes and are deleted before being replaced.
 * Callers set width, height, scale, the bitmaps and the matrix first, and make every call on the
 * thread holding the GL context.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic.MosaicGlUtils.MosaicStroke;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class MosaicRenderer {
	
	/**
	 * Position is transformed by uMVPMatrix, and both coordinate sets pass through unchanged to
	 * the fragment stage.
	 */
	private final String vertexShaderSource =
        "uniform mat4 uMVPMatrix;" +
        "attribute vec4 vPosition;" +
        "attribute vec2 inTexcoord;" +
		"attribute vec2 inTexcoordBase;" +
        "varying vec2 varTexcoord;" +
        "varying vec2 varTexcoordBase;" +
        
        "void main() {" +
        "  gl_Position = uMVPMatrix * vPosition;" +
        "  varTexcoord = inTexcoord;" +
		"  varTexcoordBase = inTexcoordBase;" +
        "}";

    /**
     * Multiplies the two samples channel by channel, alpha included, so a transparent texel in
     * either texture gives a transparent pixel; e.g. (1,1,1,0.5) times (0.8,0.2,0,1) gives
     * (0.8,0.2,0,0.5).
     */
    private final String fragmentShaderSource =
        "precision mediump float;" +
        "uniform sampler2D texture;" +
		"uniform sampler2D textureBase;" +
        "varying vec2 varTexcoord;" +
		"varying vec2 varTexcoordBase;" +
        
        "void main() {" +
        "  vec4 te = texture2D(texture, varTexcoord.st, 0.0);" +
		"  vec4 teb = texture2D(textureBase, varTexcoordBase.st, 0.0);" +
		"  vec4 res = teb * te;" +
        "  gl_FragColor = res;" +
        "}";

    /**
     * Two floats of four bytes; every attribute holds tightly packed x,y pairs, so one stride
     * serves all three.
     */
    private final int vertexStride = 2 * 4;

    private int vertexShader, fragmentShader, program;
    private int mvpMatrixLocation;
    private int textureLocation, textureBaseLocation;
    /**
     * Texture id assigned from outside and bound to unit 1 for stroke types 1 and 2; this class
     * never creates or deletes it.
     */
    public int secondaryTexture;
    
    private ArrayList<MosaicStroke> items;
    /**
     * Both ids are owned here: each is deleted before a new texture replaces it.
     */
    private int baseTextureId, overlayTextureId;
    private FloatBuffer vertexBuffer, texcoordBuffer, texcoordBaseBuffer;
    
    /**
     * Previous stroke point used to get the direction of travel; it carries over between strokes
     * and draw calls unless hasAnchor resets it.
     */
    public PointF lastPoint = new PointF();
    public boolean hasAnchor = false;

    /**
     * Needs a current GL context; the program is linked once here and reused by every draw, and
     * uniform locations are looked up later.
     */
    public MosaicRenderer(){
        fragmentShader = MosaicGlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        baseTextureName = null;
        overlayColor = 0;
        overlayName = null;
        program = GLES20.glCreateProgram();
        vertexShader = MosaicGlUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
    }

    /**
     * Half width and height of an axis-aligned quad, stretched on one axis by scale; size 40 with
     * scale 2 gives (20, 40), and with scale 0.5 gives (40, 20).
     */
    private PointF computeHalfExtent(int size){
        PointF res = new PointF();
    	if (scale > 1.0f){
    		res.x = size;
    		res.y = size * scale;
    	} else {
    		res.x = size / scale;
    		res.y = size;
    	}
    	res.x /= 2.0;
    	res.y /= 2.0;
    	
    	return res;
    }
    
    /**
     * A uniform keeps its value inside the program object, so one call holds for all later draws
     * until it is called again.
     */
    public void setMvpMatrix(float[] matrix){
        GLES20.glUseProgram(program);
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        MosaicGlUtils.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, matrix, 0);
        MosaicGlUtils.checkGlError("glUniformMatrix4fv");
    }
    
    /**
     * Kept by reference, so changes the caller makes to the list show up on the next draw.
     */
    public void setItems(ArrayList<MosaicStroke> items){
        this.items = items;
    }
    
    // Create image reflecting the current color.
    private void setOverlayColor(int color){
    	if (overlayColor == 0 || overlayColor != color){ 
	    	// A solid 120 by 120 fill; since every texel has the same colour, where it is sampled
	    	// does not matter.
	    	Bitmap bmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(bmp);
	        Paint paint = new Paint();
	        paint.setColor(color);
	        paint.setAntiAlias(true);
	        
	        canvas.drawRect(new Rect(0, 0, 120, 120), paint);
	        MosaicGlUtils.deleteTexture(overlayTextureId);
	        overlayTextureId = MosaicGlUtils.createTexture(bmp);
	        // The overlay texture id is shared with image overlays, so clearing the name makes the
	        // next image stroke rebuild its texture.
	        overlayName = null;
    	}
    }
    
    private void bindBaseTexture(String baseTextureName){
        // Reloads only when the name passed differs from the stored one; the old texture is
        // deleted first.
        if (this.baseTextureName == null || this.baseTextureName != baseTextureName){
        	this.baseTextureName = baseTextureName;
        	MosaicGlUtils.deleteTexture(baseTextureId);
        	baseTextureId = MosaicGlUtils.loadTexture(baseTextureName);
        }
    }
    
    private String baseTextureName;
    
    /**
     * Pixelates src into 15 by 15 blocks, each filled with one colour; for w = 100, bx =
     * ceil(100/15) = 7 and the last column spans x 90 to 100.
     */
    private Bitmap createMosaic(Bitmap src){
    	int w = src.getWidth();
    	int h = src.getHeight();
    	
    	Bitmap overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    	
    	Canvas canvas = new Canvas(overlayBitmap);
    	
    	int bw = 15;
    	int bh = 15;
    	int bx = (int) Math.ceil(w / (1.0f*bw));
    	int by = (int) Math.ceil(h / (1.0f*bh));
    	
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	
    	for(int i = 0; i < bx; i++){
    		for(int j = 0; j < by; j++){
    			int xLeft = i * bw;
    			int yTop = j * bh;
    			int xRight = xLeft + bw;
    			if (xRight > w) {
    				xRight = w;
    			}
    			int yBottom = yTop + bh;
    			if (yBottom > h) {
    				yBottom = h;
    			}
    			
    			// Each block takes the colour of its top-left pixel, which always lies inside the
    			// bitmap because xLeft < w and yTop < h.
    			int color = src.getPixel(xLeft, yTop);
    			
    			Rect r = new Rect(xLeft, yTop, xRight, yBottom);
    			
    			paint.setColor(color);
    			canvas.drawRect(r, paint);
    		}
    	}
    	
    	canvas.save();
    	
    	return overlayBitmap;
    }
    
    private String overlayName;
    private void setOverlayImage(String overlayName){
    	// Rebuilds the overlay only when the name passed differs from the stored one; the old
    	// texture is deleted first.
    	if (this.overlayName == null || this.overlayName != overlayName){
    		this.overlayName = overlayName;
	    	MosaicGlUtils.deleteTexture(overlayTextureId);
	    	
	    	Bitmap overlayBitmap;
	    	if (overlayName == "mosaic"){
	    		// Needs sourceBitmap to be set before a stroke asks for this overlay.
	    		overlayBitmap = createMosaic(sourceBitmap);
	    	} else if (overlayName == "maoboli") {
	    		// Uses the bitmap the caller placed in overlayBitmap.
	    		overlayBitmap = this.overlayBitmap;
	    	} else {
	    		overlayBitmap = MosaicGlUtils.loadOverlayBitmap(overlayName);
	    		overlayBitmap = MosaicGlUtils.prepareBitmap(overlayBitmap);
	    	}
	    	
	        overlayTextureId = MosaicGlUtils.createTexture(overlayBitmap);
    	}
    }
    
    /**
     * Pixel size of the image, used to turn positions into texture coordinates; both must be
     * nonzero, or the float division gives infinity or NaN.
     */
    public int width, height;
    public Bitmap sourceBitmap;
    public Bitmap overlayBitmap;
    public float scale;
    private int overlayColor;        
    
    /**
     * Writes one axis-aligned quad per point as four strip vertices (top-left, top-right,
     * bottom-left, bottom-right) and returns the vertex count. texcoord spans 0 to 1 on each quad,
     * and texcoordBase is the corner's position in the image.
     */
    private int buildStripVertices(MosaicStroke item, float[] vertices, float[] texcoord, float[] texcoordBase){
    	int count = item.points.length / 2;
		
    	int k = 0;
		PointF offset = this.computeHalfExtent(item.size);
		
        for (int i = 0; i < count; i++){
        	PointF imgP = new PointF(item.points[i * 2], item.points[i * 2 + 1]);
			
        	PointF P0 = new PointF(imgP.x - offset.x, imgP.y - offset.y);
        	PointF P1 = new PointF(imgP.x + offset.x, imgP.y - offset.y);
        	PointF P2 = new PointF(imgP.x - offset.x, imgP.y + offset.y);
        	PointF P3 = new PointF(imgP.x + offset.x, imgP.y + offset.y); 
        	
        	// From the second quad on, P0 is repeated; together with the repeated P3 this gives
        	// zero-area triangles that join separate quads in one strip.
        	if (k != 0) { 
	        	vertices[k++] = P0.x;
	        	vertices[k++] = P0.y;
	        	
	        	texcoord[k-2] = 0;
	        	texcoord[k-1] = 0;
	        	
	        	// Divides by the image size and flips y; with width 1000 and height 800, (250,
	        	// 200) maps to (0.25, 0.75).
	        	texcoordBase[k-2] = P0.x / this.width;
	        	texcoordBase[k-1] = 1.0f - P0.y / this.height;
        	}
        	
        	vertices[k++] = P0.x;
        	vertices[k++] = P0.y;
        	
        	texcoord[k-2] = 0;
        	texcoord[k-1] = 0;
        	
        	texcoordBase[k-2] = P0.x / this.width;
        	texcoordBase[k-1] = 1.0f - P0.y / this.height;
        	
        	vertices[k++] = P1.x;
        	vertices[k++] = P1.y;
        	
        	texcoord[k-2] = 1.0f;
        	texcoord[k-1] = 0;
        	
        	texcoordBase[k-2] = P1.x / this.width;
        	texcoordBase[k-1] = 1.0f - P1.y / this.height;
        	
        	vertices[k++] = P2.x;
        	vertices[k++] = P2.y;
        	
        	texcoord[k-2] = 0;
        	texcoord[k-1] = 1.0f;
        	
        	texcoordBase[k-2] = P2.x / this.width;
        	texcoordBase[k-1] = 1.0f - P2.y / this.height;
        	
        	vertices[k++] = P3.x;
        	vertices[k++] = P3.y;
        	
        	texcoord[k-2] = 1.0f;
        	texcoord[k-1] = 1.0f;
        	
        	texcoordBase[k-2] = P3.x / this.width;
        	texcoordBase[k-1] = 1.0f - P3.y / this.height;
        			
        	// All quads but the last end with P3 repeated, which matches the size draw allocates.
        	if (i != count - 1){
		        vertices[k++] = P3.x;
	        	vertices[k++] = P3.y;
	        	
	        	texcoord[k-2] = 1.0f;
	        	texcoord[k-1] = 1.0f;
	        	
	        	texcoordBase[k-2] = P3.x / this.width;
	        	texcoordBase[k-1] = 1.0f - P3.y / this.height;
        	}
        }
		
		// k counts floats, two per vertex.
		return k/2;     
    }


    /**
     * Places a quad at each basePoints entry, rotated to follow the direction between successive
     * points entries and stretched by scale. Every corner gets the same image-space coordinate,
     * taken from the transformed P3.
     */
    private int buildRotatedVertices(MosaicStroke item, float[] vertices, float[] texcoord, float[] texcoordBase){
    	int count = item.points.length / 2;
		
    	int k = 0;
		float offset = item.size / 2;
    	
		// With hasAnchor set, the first point starts its own direction, so its dx is 0 and it
		// keeps angle 0; without it, the direction continues from the previous stroke.
		if (hasAnchor){
			lastPoint.x = item.points[0];
			lastPoint.y = item.points[1];
		} 
    	
	    for(int i = 0; i < count; ++i){
	    	PointF P = new PointF(item.points[i * 2], item.points[i * 2 + 1]);
			
			float dx = P.x - lastPoint.x;
			float dy = P.y - lastPoint.y;
			// Angle from the +y axis toward the direction of travel, signed by dx. If dx is 0,
			// which includes a repeated point where cosa would be NaN, the angle stays 0.
			double cosa = dy / Math.sqrt(dy * dy + dx * dx);
			double angle = 0;
			if (dx > 0){
				angle = -1 * Math.acos(cosa);
			} else if (dx < 0){
				angle = Math.acos(cosa);
			} 
			 
			lastPoint.x = P.x;
			lastPoint.y = P.y;
	    		
	    	P.x = item.basePoints[2*i];
	    	P.y = item.basePoints[2*i + 1];
			
        	PointF P0 = new PointF(P.x - offset, P.y - offset);
        	PointF P1 = new PointF(P.x + offset, P.y - offset);
        	PointF P2 = new PointF(P.x - offset, P.y + offset);
        	PointF P3 = new PointF(P.x + offset, P.y + offset); 
        	
        	Matrix matrix = new Matrix();
			// The rotation pivot is the untransformed P3 corner, and setRotate takes degrees;
			// postScale applies the stretch after the rotation, around the same pivot.
			matrix.setRotate((float) (180 * angle / Math.PI), P3.x, P3.y);
			float scaleX, scaleY;
			if (scale > 1.0){
				scaleX = 1.0f;
				scaleY = scale;
			} else {
				scaleX = 1.0f / scale;
				scaleY = 1.0f;
			}
			matrix.postScale(scaleX, scaleY, P3.x, P3.y);
			
			float[] dst = new float[2];
			float[] src = new float[2];
			
			src[0] = P0.x;
			src[1] = P0.y;
			matrix.mapPoints(dst, src);
			P0.x = dst[0];
			P0.y = dst[1];
			
			src[0] = P1.x;
			src[1] = P1.y;
			matrix.mapPoints(dst, src);
			P1.x = dst[0];
			P1.y = dst[1];
			
			src[0] = P2.x;
			src[1] = P2.y;
			matrix.mapPoints(dst, src);
			P2.x = dst[0];
			P2.y = dst[1];
			
			src[0] = P3.x;
			src[1] = P3.y;
			matrix.mapPoints(dst, src);
			P3.x = dst[0];
			P3.y = dst[1];
			
        	if (k != 0) { 
	        	vertices[k++] = P0.x;
	        	vertices[k++] = P0.y;
	        	
	        	texcoord[k-2] = 0;
	        	texcoord[k-1] = 0;
	        	
	        	texcoordBase[k-2] = P3.x / this.width;
	        	texcoordBase[k-1] = 1.0f - P3.y / this.height;
        	}
        	
        	vertices[k++] = P0.x;
        	vertices[k++] = P0.y;
        	
        	texcoord[k-2] = 0;
        	texcoord[k-1] = 0;
        	
        	texcoordBase[k-2] = P3.x / this.width;
        	texcoordBase[k-1] = 1.0f - P3.y / this.height;
        	
        	vertices[k++] = P1.x;
        	vertices[k++] = P1.y;
        	
        	texcoord[k-2] = 1.0f;
        	texcoord[k-1] = 0;
        	
        	texcoordBase[k-2] = P3.x / this.width;
        	texcoordBase[k-1] = 1.0f - P3.y / this.height;
        	
        	vertices[k++] = P2.x;
        	vertices[k++] = P2.y;
        	
        	texcoord[k-2] = 0;
        	texcoord[k-1] = 1.0f;
        	
        	texcoordBase[k-2] = P3.x / this.width;
        	texcoordBase[k-1] = 1.0f - P3.y / this.height;
        	
        	vertices[k++] = P3.x;
        	vertices[k++] = P3.y;
        	
        	texcoord[k-2] = 1.0f;
        	texcoord[k-1] = 1.0f;
        	
        	texcoordBase[k-2] = P3.x / this.width;
        	texcoordBase[k-1] = 1.0f - P3.y / this.height;
        			
        	if (i != count - 1){
		        vertices[k++] = P3.x;
	        	vertices[k++] = P3.y;
	        	
	        	texcoord[k-2] = 1.0f;
	        	texcoord[k-1] = 1.0f;
	        	
	        	texcoordBase[k-2] = P3.x / this.width;
	        	texcoordBase[k-1] = 1.0f - P3.y / this.height;
        	}
	    }
		
		return k/2;     
    }
    
    /**
     * Like the rotated builder, but each quad is centred on its own point and pivots on it. Both
     * texture coordinate sets span 0 to 1 on each quad, so the solid overlay covers the whole
     * quad.
     */
    private int buildBrushVertices(MosaicStroke stroke, float[] vertices, float[] texcoord, float[] texcoordBase){
    	int count = stroke.points.length / 2;
		
    	int k = 0;
		float offset = stroke.size / 2;
		
	    if (hasAnchor){
	    	lastPoint.x = stroke.points[0];
	    	lastPoint.y = stroke.points[1];
	    }
    	
	    for(int i = 0; i < count;++i){
	    	PointF P = new PointF(stroke.points[i * 2], stroke.points[i * 2 + 1]);
			
			float dx = P.x - lastPoint.x;
			float dy = P.y - lastPoint.y;
			double cosa = dy / Math.sqrt(dy * dy + dx * dx);
			double angle = 0;
			if (dx > 0){
				angle = -1 * Math.acos(cosa);
			} else if (dx < 0){
				angle = Math.acos(cosa);
			} 
			
			lastPoint.x = P.x;
			lastPoint.y = P.y;
    			
        	PointF P0 = new PointF(P.x - offset, P.y - offset);
        	PointF P1 = new PointF(P.x + offset, P.y - offset);
        	PointF P2 = new PointF(P.x - offset, P.y + offset);
        	PointF P3 = new PointF(P.x + offset, P.y + offset); 
        	
        	Matrix matrix = new Matrix();
			matrix.setRotate((float) (180 * angle / Math.PI), P.x, P.y);
			float scaleX, scaleY;
			if (scale > 1.0){
				scaleX = 1.0f;
				scaleY = scale;
			} else {
				scaleX = 1.0f / scale;
				scaleY = 1.0f;
			}
			// scale 2 doubles height; scale 0.5 doubles width.
			matrix.postScale(scaleX, scaleY, P.x, P.y);
			
			float[] dst = new float[2];
			float[] src = new float[2];
			
			src[0] = P0.x;
			src[1] = P0.y;
			matrix.mapPoints(dst, src);
			P0.x = dst[0];
			P0.y = dst[1];
			
			src[0] = P1.x;
			src[1] = P1.y;
			matrix.mapPoints(dst, src);
			P1.x = dst[0];
			P1.y = dst[1];
			
			src[0] = P2.x;
			src[1] = P2.y;
			matrix.mapPoints(dst, src);
			P2.x = dst[0];
			P2.y = dst[1];
			
			src[0] = P3.x;
			src[1] = P3.y;
			matrix.mapPoints(dst, src);
			P3.x = dst[0];
			P3.y = dst[1];
			
        	if (k != 0) { 
	        	vertices[k++] = P0.x;
	        	vertices[k++] = P0.y;
	        	
	        	texcoord[k-2] = 0;
	        	texcoord[k-1] = 0;
	        	
	        	texcoordBase[k-2] = 0;
	        	texcoordBase[k-1] = 0;
        	}
        	
        	vertices[k++] = P0.x;
        	vertices[k++] = P0.y;
        	
        	texcoord[k-2] = 0;
        	texcoord[k-1] = 0;
        	
        	texcoordBase[k-2] = 0;
        	texcoordBase[k-1] = 0;
        	
        	vertices[k++] = P1.x;
        	vertices[k++] = P1.y;
        	
        	texcoord[k-2] = 1.0f;
        	texcoord[k-1] = 0;
        	
        	texcoordBase[k-2] = 1.0f;
        	texcoordBase[k-1] = 0;
        	
        	vertices[k++] = P2.x;
        	vertices[k++] = P2.y;
        	
        	texcoord[k-2] = 0;
        	texcoord[k-1] = 1.0f;
        	
        	texcoordBase[k-2] = 0;
        	texcoordBase[k-1] = 1.0f;
        	
        	vertices[k++] = P3.x;
        	vertices[k++] = P3.y;
        	
        	texcoord[k-2] = 1.0f;
        	texcoord[k-1] = 1.0f;
        	
        	texcoordBase[k-2] = 1.0f;
        	texcoordBase[k-1] = 1.0f;
        			
        	if (i != count - 1){
		        vertices[k++] = P3.x;
	        	vertices[k++] = P3.y;
	        	
	        	texcoord[k-2] = 1.0f;
	        	texcoord[k-1] = 1.0f;
	        	
	        	texcoordBase[k-2] = 1.0f;
	        	texcoordBase[k-1] = 1.0f;
        	}
	    }
		
		return k/2;     
    }

    
    public void draw(){
    	// An empty or null list draws nothing and leaves GL state untouched.
    	if (items == null || items.size() == 0) {
    		return;
    	}
    	
        GLES20.glUseProgram(program);
    	
        textureLocation = GLES20.glGetUniformLocation(program, "texture");
        textureBaseLocation = GLES20.glGetUniformLocation(program, "textureBase");
        
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source colour is added at full strength and the destination is scaled by one minus
        // source alpha, the usual "over" blend for premultiplied colour.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        
        for(int index = 0; index < items.size(); index++){   
        	MosaicStroke stroke = items.get(index);
            int count = stroke.points.length / 2;
            // count is the number of whole x,y pairs, so an odd trailing value is ignored.
            if (count < 1) {
            	continue;
            }

            // Four vertices per quad plus two join vertices between neighbours; 3 points give 12 +
            // 4 = 16 vertices, 32 floats.
            int numV = 4 * count + 2 * (count - 1);
            
        	float[] vertices = new float[2 * numV];
            float[] texcoord = new float[2 * numV];
            float[] texcoordBase = new float[2 * numV];
            
            bindBaseTexture(stroke.baseTextureName);
            
            int k = 0;
            // Types 0, 3 and 4 use the overlay texture and types 1 and 2 use secondaryTexture; any
            // other type leaves k at 0, so nothing is drawn.
            switch(stroke.type){
            case 0:
            	setOverlayImage(stroke.overlayName);
                
                // Draw the image with base.
	    	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, baseTextureId);
	    	    GLES20.glUniform1i(textureLocation, 0);
	    	    
	    	    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
	    	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTextureId);
	    	    GLES20.glUniform1i(textureBaseLocation, 1);
	    	    
            	k = this.buildStripVertices(stroke, vertices, texcoord, texcoordBase);
            	
            	break;
                
            case 1:
	    	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, baseTextureId);
	    	    GLES20.glUniform1i(textureLocation, 0);
	    	    
	    	    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
	    	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondaryTexture);
	    	    GLES20.glUniform1i(textureBaseLocation, 1);
	    	    
            	k = this.buildRotatedVertices(stroke, vertices, texcoord, texcoordBase);
            	
            	break;
            
            case 2:
	    	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, baseTextureId);
	    	    GLES20.glUniform1i(textureLocation, 0);
	    	    
	    	    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
	    	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondaryTexture);
	    	    GLES20.glUniform1i(textureBaseLocation, 1);
	    	    
            	k = this.buildStripVertices(stroke, vertices, texcoord, texcoordBase);
            	
            	break;
            	
            case 3:
	            setOverlayColor(stroke.overlayColor);
            	
                // Draw the brush with base.
        	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, baseTextureId);
        	    GLES20.glUniform1i(textureLocation, 0);
        	    
        	    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTextureId);
        	    GLES20.glUniform1i(textureBaseLocation, 1);
        	    
            	k = this.buildBrushVertices(stroke, vertices, texcoord, texcoordBase);
            	
            	break;
            
            case 4:
                // Uses a plain white overlay.
            	stroke.overlayColor = Color.WHITE;                
	            setOverlayColor(stroke.overlayColor);	   
            	
        	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, baseTextureId);
        	    GLES20.glUniform1i(textureLocation, 0);
        	    
        	    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTextureId);
        	    GLES20.glUniform1i(textureBaseLocation, 1);
        	    
            	k = this.buildStripVertices(stroke, vertices, texcoord, texcoordBase);
            	
            	break;
         
            }         
        	
            // GL reads client-side arrays from direct buffers in native byte order; new buffers
            // are made for each stroke.
            ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
            bb.order(ByteOrder.nativeOrder());
            vertexBuffer = bb.asFloatBuffer();
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);
            
            bb = ByteBuffer.allocateDirect(texcoord.length * 4);
            bb.order(ByteOrder.nativeOrder());
            texcoordBuffer = bb.asFloatBuffer();
            texcoordBuffer.put(texcoord);
            texcoordBuffer.position(0);
            
            bb = ByteBuffer.allocateDirect(texcoordBase.length * 4);
            bb.order(ByteOrder.nativeOrder());
            texcoordBaseBuffer = bb.asFloatBuffer();
            texcoordBaseBuffer.put(texcoordBase);
            texcoordBaseBuffer.position(0);
            
            int positionIndex = GLES20.glGetAttribLocation(program, "vPosition");
            GLES20.glEnableVertexAttribArray(positionIndex);
            GLES20.glVertexAttribPointer(positionIndex, 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
            
            int texcoordIndex = GLES20.glGetAttribLocation(program, "inTexcoord");
            GLES20.glEnableVertexAttribArray(texcoordIndex);
            GLES20.glVertexAttribPointer(texcoordIndex, 2, GLES20.GL_FLOAT, false, vertexStride, texcoordBuffer);
            
            int texcoordBaseIndex = GLES20.glGetAttribLocation(program, "inTexcoordBase");
            GLES20.glEnableVertexAttribArray(texcoordBaseIndex);
            GLES20.glVertexAttribPointer(texcoordBaseIndex, 2, GLES20.GL_FLOAT, false, vertexStride, texcoordBaseBuffer);

            // Draw
            
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, k);
                        
            // Disabling the arrays after each stroke keeps them from pointing at buffers a later
            // draw does not set.
            GLES20.glDisableVertexAttribArray(positionIndex);
            GLES20.glDisableVertexAttribArray(texcoordIndex);
            GLES20.glDisableVertexAttribArray(texcoordBaseIndex);           
        }     
    }
}
