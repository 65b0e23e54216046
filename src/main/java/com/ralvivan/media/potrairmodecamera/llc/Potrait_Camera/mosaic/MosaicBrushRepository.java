// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import java.util.ArrayList;

public class MosaicBrushRepository {
    public ArrayList<MosaicSettings> getMosaicBrushes() { return new ArrayList<>(); }
    public ArrayList<MosaicSettings> getPaintBrushes() { return new ArrayList<>(); }
}
