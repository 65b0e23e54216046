/*
 * Puts a yes/no exit prompt under a three-column grid of the promoted apps in Globals.exitAppList.
 * Both buttons finish the screen, but only yes sets RESULT_OK, so the caller can tell the two
 * answers apart.
 */
package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvivan.media.potrairmodecamera.llc.R;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.Global.Globals;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.adapter.SplashAdapter;

/** Asks whether to exit, beside the cached exit list of promoted apps; yes answers RESULT_OK. */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_exit);
        RecyclerView apps = findViewById(R.id.home_exit_apps);
        apps.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets the shared list itself, so the grid shows whatever Globals.exitAppList
        // holds when the screen opens; an empty list gives an empty grid.
        apps.setAdapter(new SplashAdapter(this, Globals.exitAppList));
        findViewById(R.id.home_exit_yes).setOnClickListener(this);
        findViewById(R.id.home_exit_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No skips setResult, so the caller sees the default RESULT_CANCELED.
        if (v.getId() == R.id.home_exit_yes) setResult(RESULT_OK);
        finish();
    }
}
