// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities.SecondSplashActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public NetworkChangeReceiver(SecondSplashActivity a) { }
    public void onReceive(Context c, Intent i) { }
}
