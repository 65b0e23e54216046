// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities;

import android.support.v7.app.AppCompatActivity;

public class AdjustActivity extends AppCompatActivity {
}
