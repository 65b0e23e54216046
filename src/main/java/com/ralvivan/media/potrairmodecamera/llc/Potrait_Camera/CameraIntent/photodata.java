/*
 * Shutter click handler: it plays the shutter sound, fades a flash overlay from opaque to
 * invisible over half a second and asks the shared camera view to take a picture, handing it a
 * Savefile built from this handler. The flash and sound start before capture and do not wait for
 * it.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent;

import android.annotation.TargetApi;
import android.media.MediaActionSound;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class photodata implements View.OnClickListener {

    final CameraActivity cameraActivity;
    final MediaActionSound shutterSound;
    final View flashView;

    public photodata(CameraActivity cameraActivity, MediaActionSound shutterSound, View flashView) {
        this.cameraActivity=cameraActivity;
        this.shutterSound=shutterSound;
        this.flashView=flashView;
    }

    /**
     * MediaActionSound needs API level 16, which is Jelly Bean.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        shutterSound.play(MediaActionSound.SHUTTER_CLICK);
        // The overlay must be visible before the animation starts, or the fade has nothing to
        // show.
        flashView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fillAfter the view returns to full alpha when the animation ends, so
                // hiding it here stops the overlay from staying on screen.
                flashView.setVisibility(View.GONE);
            }
        });
        flashView.startAnimation(alphaAnimation);

        // The capture request follows the flash start, so the flash runs while the picture is
        // being taken.
        CameraActivity.cameraView1.takePicture(new Savefile(this));

    }
}
