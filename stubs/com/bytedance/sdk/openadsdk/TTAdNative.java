// Stand-in for Pangle's ad loader: a slot with a code id loads and caches an ad at once, an empty one fails.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    public static final int ERROR_NO_CODE_ID = -1;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        String codeId = slot == null ? null : slot.getCodeId();
        if (codeId == null || codeId.isEmpty()) {
            listener.onError(ERROR_NO_CODE_ID, "no code id in the ad slot");
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached(ad);
    }
}
