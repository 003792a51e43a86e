// Stand-in for Google Mobile Ads (the SDK is not served): why a load failed. The stand-in ads
// never fail.
package com.google.android.gms.ads;

public class LoadAdError {
}
