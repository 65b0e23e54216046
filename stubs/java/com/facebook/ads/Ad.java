// Stand-in for the Facebook Audience Network SDK, which the build can't have: no ad ever loads.
package com.facebook.ads;

/** An ad, as the listeners are told of it. */
public interface Ad {
}
