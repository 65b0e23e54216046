// Stand-in for the Facebook Audience Network SDK, which the build can't have: no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** The AdChoices mark of a native ad; here an empty view. */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
