// Stand-in for the Facebook Audience Network SDK, which the build can't have: no ad ever loads.
package com.facebook.ads;

/** Why an ad did not load. */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
