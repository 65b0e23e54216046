package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities.EditingActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob.glob;

import java.io.File;

/**
 * Saves the captured picture as a JPEG in saveDir, then opens it in the editor. A picked picture's
 * copy is named from savedName plus the time, so it never overwrites its source; a camera shot
 * from the time alone.
 */
public class Savefile implements BitInter {

    final photodata photodata;

    public Savefile(photodata photodata) {
        this.photodata = photodata;
    }

    @Override
    public void onBitmapReady(Bitmap b) {
        CameraActivity a = photodata.cameraActivity;
        String name = (CameraActivity.savedName != null ? CameraActivity.savedName + "_" : "IMG_")
                + System.currentTimeMillis() + ".jpg";
        a.saveDir.mkdirs();
        a.saveBitmap(new File(a.saveDir, name), b);
        glob.bitmap = b;
        a.startActivity(new Intent(a, EditingActivity.class));
    }
}
