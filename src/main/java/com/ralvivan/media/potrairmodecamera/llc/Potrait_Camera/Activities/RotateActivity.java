/*
 * Keeps a working bitmap that starts as EditingActivity.bit and is replaced by a turned or
 * mirrored copy on each tap, so steps add up; EditingActivity.bit itself only changes on done.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ralvivan.media.potrairmodecamera.llc.R;

/**
 * Turns EditingActivity.bit left or right by 90 degrees and flips it; done stores the result in
 * EditingActivity.bit, back leaves it as it was. The editor shows bit again in onActivityResult.
 */
public class RotateActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView rotate_Image;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity_rotate);
        bitmap = EditingActivity.bit;
        rotate_Image = findViewById(R.id.rotate_Image);
        rotate_Image.setImageBitmap(bitmap);
        findViewById(R.id.rotate_Back).setOnClickListener(this);
        findViewById(R.id.rotate_Done).setOnClickListener(this);
        findViewById(R.id.rotate_Left).setOnClickListener(this);
        findViewById(R.id.rotate_Right).setOnClickListener(this);
        findViewById(R.id.rotate_Flip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh identity matrix per tap, so each button applies exactly one step to the current
        // working bitmap.
        Matrix matrix = new Matrix();
        switch (v.getId()) {
            case R.id.rotate_Back:
                // Back returns before any copy is made and sets no result, so the caller sees a
                // canceled result.
                finish();
                return;
            case R.id.rotate_Done:
                EditingActivity.bit = bitmap;
                setResult(RESULT_OK);
                finish();
                return;
            case R.id.rotate_Left:
                matrix.postRotate(-90);
                break;
            case R.id.rotate_Right:
                matrix.postRotate(90);
                break;
            case R.id.rotate_Flip:
                // A horizontal mirror; flipping twice gives back the original.
                matrix.postScale(-1, 1);
                break;
        }
        // A quarter turn swaps the sides, e.g. 400x300 becomes 300x400; the true flag filters
        // pixels while transforming.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        rotate_Image.setImageBitmap(bitmap);
    }
}
