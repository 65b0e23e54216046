/*
 * Inflates a layout into this FrameLayout and keeps its image view so a caller can show a bitmap
 * in it and mirror the view's selected state onto that image.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvivan.media.potrairmodecamera.llc.R;

public class MosaicIconItem extends FrameLayout {
	private ImageView imageView; 

	public MosaicIconItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	private void init(){
		LayoutInflater inflater  = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the parent with attach set to true adds the layout's views under this
		// frame, so the findViewById below can find the image view.
		inflater.inflate(R.layout.view_mosaic_iconscroll_item, this, true);
	    
		imageView = this.findViewById(R.id.imageview);
	}
	
	public void setImage(Bitmap bmp){
		imageView.setImageBitmap(bmp);
	}
	
	@Override
	public void setSelected(boolean selected){
		super.setSelected(selected);
		
		// The image view gets the same flag as the frame, so its state-dependent drawables follow
		// the selection.
		imageView.setSelected(selected);
	}

}
