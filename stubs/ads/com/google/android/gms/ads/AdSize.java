// Stand-in for Google Mobile Ads (the SDK is not served): banner sizes.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize FULL_BANNER = new AdSize();
}
