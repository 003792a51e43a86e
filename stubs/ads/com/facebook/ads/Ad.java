// Stand-in for Facebook Audience Network (the SDK is not served): an ad, as listeners receive it.
package com.facebook.ads;

public interface Ad {
}
