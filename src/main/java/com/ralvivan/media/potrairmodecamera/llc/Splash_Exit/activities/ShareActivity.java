/*
 * Displays the bitmap left in glob.finalBitmap and, on Share, offers the file at glob.shareuri to
 * other apps through a content URI. Whoever starts this screen must set both fields first.
 */
package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob.glob;
import com.ralvivan.media.potrairmodecamera.llc.R;

import java.io.File;

/** Shows a saved picture (glob.finalBitmap) and shares its file (glob.shareuri); Home goes back to the home screen. */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_share);
        ((ImageView) findViewById(R.id.home_share_image)).setImageBitmap(glob.finalBitmap);
        findViewById(R.id.home_share_home).setOnClickListener(this);
        findViewById(R.id.home_share_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_share_home) {
            Intent home = new Intent(this, SecondSplashActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity of the task, so the home screen starts
            // fresh and Back from it does not come back here.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(home);
        } else {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // FileProvider needs a provider declared with this authority whose paths cover the
            // file; otherwise getUriForFile throws IllegalArgumentException.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(glob.shareuri)));
            // Lets the app chosen to receive the intent read the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share Image using"));
        }
    }
}
