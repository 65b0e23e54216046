/*
 * Static holder for folder names, a crop key and shared strings, bitmaps, counters and a list that
 * any part of the app can read and overwrite; every field is public, mutable and lasts as long as
 * the class stays loaded.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class glob {
    public static String Edit_Folder_name = "DSLR Camera";
    public static String Edit_Folder_name1 = "DSLRCAM";
    public static String DSLRGallery = "DSLRGallery";
    public static String DSLRArt = "DSLRArt";
    public static String DSLRCamera = "DSLRCamera";
    public static String CROP_URI ="Crop_Uri" ;
    public static String cropuri;
    public static String shareuri;

    /**
     * Bitmaps stored here stay referenced until a caller overwrites them or sets them to null.
     */
    public static Bitmap bit;
    public static Bitmap bitmap;
    public static Bitmap bitmap1;
    public static Bitmap main_bitmap;
    public static int i;
    public static int j;
    public static Bitmap finalBitmap;

    public static ArrayList temp = new ArrayList();

}
