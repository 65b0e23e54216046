/*
 * Reads the folder once in onCreate, so pictures saved later appear only when the screen is
 * created again. A tap hands the picture to ShareActivity through the static glob fields shareuri
 * and finalBitmap, not through the intent.
 */
package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob.glob;
import com.ralvivan.media.potrairmodecamera.llc.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

/** The pictures the editor saved (JPEGs in the external glob.Edit_Folder_name folder), newest first; a tap shares one. */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_creation);
        File[] files = new File(Environment.getExternalStorageDirectory(), glob.Edit_Folder_name).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The match is case-sensitive, so names ending ".JPG" or ".JPEG" are left out.
                return name.endsWith(".jpeg") || name.endsWith(".jpg");
            }
        });
        // listFiles returns null when the folder is missing or cannot be listed; an empty array
        // keeps the sort and the adapter working and lets the empty view show.
        if (files == null) files = new File[0];
        // Names are save time stamps, so reverse name order puts the newest first.
        Arrays.sort(files, Collections.reverseOrder());
        GridView grid = findViewById(R.id.home_creation_grid);
        grid.setEmptyView(findViewById(R.id.home_creation_empty));
        // Resource id 0 is never inflated, because getView is overridden and inflates the row
        // itself.
        final ArrayAdapter<File> adapter = new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled view is reused as it is; the row layout's root has to be an ImageView
                // for the cast below.
                if (view == null) view = getLayoutInflater().inflate(R.layout.home_row_creation, parent, false);
                Glide.with(MyCreationActivity.this).load(getItem(position)).into((ImageView) view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both glob fields must be set before the start, as ShareActivity reads them in
                // onCreate; decodeFile gives null for a file it cannot decode.
                glob.shareuri = adapter.getItem(position).getAbsolutePath();
                glob.finalBitmap = BitmapFactory.decodeFile(glob.shareuri);
                startActivity(new Intent(MyCreationActivity.this, ShareActivity.class));
            }
        });
    }
}
