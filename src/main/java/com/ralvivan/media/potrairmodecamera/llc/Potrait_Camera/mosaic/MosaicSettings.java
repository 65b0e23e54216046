/*
 * Plain holder for one effect entry: a title, string ids for its images and texts, and an effect
 * type defaulting to Mosaic_Maoboli.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

public class MosaicSettings {
	public enum EffectType
	{
		Mosaic_Normal,
		Mosaic_Youhua,
		Mosaic_Image,
		Mosaic_Maoboli,
		Paint_3D,
		Paint_Normal,
	}
	
	public String title;
	public String thumbnailId = "id";
	public String iconId = "id";
	public EffectType effectType = EffectType.Mosaic_Maoboli;
	public String labelId = "id";
	public String descriptionId = "id";
}
