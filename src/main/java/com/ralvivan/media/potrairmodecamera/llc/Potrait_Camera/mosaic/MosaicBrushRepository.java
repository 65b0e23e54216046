/*
 * Builds new lists on each call: four mosaic brushes and two paint brushes, each given its effect
 * type and thumbnail by the helper. Any other field keeps what the MosaicSettings constructor gave
 * it unless a list sets it here, so each extra asset is set only on the entry whose type needs it.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic.MosaicSettings.EffectType;

import java.util.ArrayList;

/**
 * The brushes of the strip. ProEditMosaicActivity.applyBrush reads the asset of each type from
 * its own field: iconId (overlay image), descriptionId, title and labelId (brush).
 */
public class MosaicBrushRepository {
    /**
     * Shared brush-shape asset, stored on the Youhua, Paint_Normal and Paint_3D entries, each time
     * in a different field.
     */
    private static final String BRUSH = "mosaicRes/paintBrush/paintBrush0.png";

    public ArrayList<MosaicSettings> getMosaicBrushes() {
        ArrayList<MosaicSettings> list = new ArrayList<>();
        list.add(brush(EffectType.Mosaic_Maoboli, "mosaicRes/thumb/maoboli.png"));
        list.add(brush(EffectType.Mosaic_Normal, "mosaicRes/thumb/mosaic.png"));
        MosaicSettings image = brush(EffectType.Mosaic_Image, "mosaicRes/overlay/image0.png");
        // The overlay image asset serves as both the thumbnail and the iconId.
        image.iconId = "mosaicRes/overlay/image0.png";
        list.add(image);
        MosaicSettings youhua = brush(EffectType.Mosaic_Youhua, "mosaicRes/thumb/youhua.png");
        youhua.descriptionId = BRUSH;
        list.add(youhua);
        return list;
    }

    public ArrayList<MosaicSettings> getPaintBrushes() {
        ArrayList<MosaicSettings> list = new ArrayList<>();
        MosaicSettings paint = brush(EffectType.Paint_Normal, "mosaicRes/thumb/paint.png");
        paint.labelId = BRUSH;
        list.add(paint);
        MosaicSettings paint3d = brush(EffectType.Paint_3D, "mosaicRes/thumb/paint3d.png");
        paint3d.title = BRUSH;
        list.add(paint3d);
        return list;
    }

    /**
     * Sets only the type and thumbnail; callers add any type-specific asset afterwards.
     */
    private static MosaicSettings brush(EffectType type, String thumbnail) {
        MosaicSettings settings = new MosaicSettings();
        settings.effectType = type;
        settings.thumbnailId = thumbnail;
        return settings;
    }
}
