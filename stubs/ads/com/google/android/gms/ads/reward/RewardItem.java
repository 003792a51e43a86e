// Stand-in for Google Mobile Ads (the SDK is not served): the reward of a watched video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
