// Stand-in for Facebook Audience Network (the SDK is not served): why an ad failed. The stand-in
// ads never fail.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
