// Stand-in for the ad SDK (not available here): load callback of the interstitial ad a_2.
package k1;

import ads.LoadAdError;

public abstract class b_2 {
    // failed
    public abstract void a(LoadAdError loadAdError);

    // loaded
    public abstract void b(a_2 ad);
}
