package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities.SecondSplashActivity;

/** On each connectivity change, has the home screen load what needs the network (or its cache). */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final SecondSplashActivity activity;

    public NetworkChangeReceiver(SecondSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.setNetworkdetail();
    }
}
