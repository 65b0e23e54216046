// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities;

import android.support.v7.app.AppCompatActivity;

public class MyCreationActivity extends AppCompatActivity {
}
