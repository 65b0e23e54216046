/*
 * Previews brightness, contrast and saturation as a colour filter on the image view while the bars
 * move, rebuilding one shared filter from all three bars on every change. Done bakes that same
 * filter into a fresh ARGB_8888 copy of EditingActivity.bit, so the saved picture matches the
 * preview; both buttons then close the screen.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ralvivan.media.potrairmodecamera.llc.R;

/**
 * Brightness, contrast and saturation bars over EditingActivity.bit, each neutral at 100 of 200.
 * The preview shows them as a colour filter; done draws bit through that filter into a new bitmap
 * and stores it in EditingActivity.bit, back leaves bit as it was.
 */
public class AdjustActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView adjust_Image;
    private SeekBar adjust_Brightness, adjust_Contrast, adjust_Saturation;
    /**
     * Last filter built from the bars; onCreate builds the first one, so done always has one to
     * draw with.
     */
    private ColorMatrixColorFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity_adjust);
        adjust_Image = findViewById(R.id.adjust_Image);
        adjust_Image.setImageBitmap(EditingActivity.bit);
        adjust_Brightness = findViewById(R.id.adjust_Brightness);
        adjust_Contrast = findViewById(R.id.adjust_Contrast);
        adjust_Saturation = findViewById(R.id.adjust_Saturation);
        adjust_Brightness.setOnSeekBarChangeListener(this);
        adjust_Contrast.setOnSeekBarChangeListener(this);
        adjust_Saturation.setOnSeekBarChangeListener(this);
        findViewById(R.id.adjust_Back).setOnClickListener(this);
        findViewById(R.id.adjust_Done).setOnClickListener(this);
        // Builds the starting filter from the bars as laid out; the arguments are ignored because
        // the method reads every bar itself.
        onProgressChanged(null, 0, false);
    }

    /**
     * Worked example: brightness 150 adds (150 - 100) * 1.28 = 64 to each channel; contrast 150
     * gives con 1.5, so Effact.matrix shifts by 128 * (1 - 1.5) = -64 and a channel of 200 becomes
     * 1.5 * 200 - 64 = 236.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Brightness adds -128..128 to every channel, contrast scales 0..2, saturation 0..2.
        filter = new ColorMatrixColorFilter(Effact.matrix(adjust_Saturation.getProgress() / 100f,
                adjust_Contrast.getProgress() / 100f, 1, 1, 1, (adjust_Brightness.getProgress() - 100) * 1.28f));
        adjust_Image.setColorFilter(filter);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.adjust_Done) {
            Bitmap bit = EditingActivity.bit;
            Bitmap adjusted = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(filter);
            new Canvas(adjusted).drawBitmap(bit, 0, 0, paint);
            EditingActivity.bit = adjusted;
            // Only done sets RESULT_OK; back finishes with the default canceled result.
            setResult(RESULT_OK);
        }
        finish();
    }
}
