// Stand-in for the ad SDK (not available here): told when a rewarded ad grants its reward.
package ads;

import rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
