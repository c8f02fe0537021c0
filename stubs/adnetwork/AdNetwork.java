// Stand-in for the ad network, which is not rebuilt here. It never has an interstitial ad, and a
// rewarded ad counts as watched only after a test's own call to setRewardWatched(true).
package adnetwork;

import android.content.Context;

public class AdNetwork {
    private static boolean rewardWatched;

    public static void setRewardWatched(boolean watched) {
        rewardWatched = watched;
    }

    public static boolean showInterstitial(Context context) {
        return false;
    }

    public static boolean showRewarded(Context context) {
        return rewardWatched;
    }
}
