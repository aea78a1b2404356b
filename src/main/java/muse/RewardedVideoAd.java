/*
 * Wraps one rewarded video ad for the game's script layer and reports each stage back through
 * ExportJavaFunction.CallBackToJS under the keys "create", "load" and "show". The calls must come
 * in order: create stores the IDs, checks SDK readiness and permissions on the UI thread, then
 * builds the ad slot; load requests an ad with that slot; show plays it. The load listener sets
 * the ad reference and the readiness flag, which show checks. The reward-verification flag set
 * during playback is what the "show" callback reports.
 */
package muse;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedVideoAd {
    /**
     * Set only by createVideoAd, so load works only after a create that reported true.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds the ad from the latest onRewardVideoAdLoad; show clears it, so each delivered ad is
     * played at most once.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Reward verification result for the current ad, reported as isEnded when the ad closes or
     * fails.
     */
    private boolean mVerified;
    private String mCodeID;
    private String mUserID;
    private String mExtra;
    private AdSlot adSlot;
    /**
     * True once a cached callback arrives for the current ad; show requires it, and it stops the
     * two cached overloads from reporting success twice.
     */
    private boolean mIsLoaded;


    /**
     * The IDs are stored before any check so createVideoAd, which runs later on the UI thread, can
     * read them. Failure is reported as "create" false, either at once when the SDK is not ready
     * or after permissions are denied.
     */
    public void create(String userID, String unitID, String extra){
        mCodeID = unitID;
        mUserID = userID;
        mExtra = extra;

        if ( !TTAdManagerHolder.getInstance().isInited() ) {
            /*SDK没有初始化完成，激励视频广告创建失败*/
            handleCreateResult(false);
            return;
        }
        TTAdManagerHolder.getInstance().activity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                TTAdManagerHolder.getInstance().checkPermissions( new TTAdManagerHolder.grantCallback() {
                    @Override
                    public void onGranted(boolean granted) {
                        if ( granted ) {
                            createVideoAd();
                        }
                        else
                            handleCreateResult(false);
                    }
                } );
            }
        } );
    }

    public void load() {
        // Loading is posted to the UI thread; the outcome comes back asynchronously as a "load"
        // callback, not as a return value.
        TTAdManagerHolder.getInstance().activity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        loadOnMainThread();
                    }
                }
        );
    }

    public void show() {
        // Returns without any callback when no ad has been delivered or it is not cached yet, so
        // the script layer hears nothing in that case.
        if ( mttRewardVideoAd == null || !mIsLoaded )
            return;

        TTAdManagerHolder.getInstance().activity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showOnMainThread();
                    }
                }
        );
    }

    private void showOnMainThread() {
        mttRewardVideoAd.showRewardVideoAd(TTAdManagerHolder.getInstance().activity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        // The interaction listener stays attached to the shown ad, so its close and error
        // callbacks still report after this field is cleared.
        mttRewardVideoAd = null;
    }

    private void createVideoAd() {

        mTTAdNative = TTAdManagerHolder.getInstance().get().createAdNative(TTAdManagerHolder.getInstance().context());
        // The slot is built once per create and reused by every later load.
        adSlot = new AdSlot.Builder()
                .setCodeId( mCodeID )
                .setUserID(mUserID)//user id
                .setExpressViewAcceptedSize(500,500)
                .setMediaExtra(mExtra)
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次的广告请求用途为预加载（当做缓存）还是实时加载
                .build();

        mIsLoaded = false;
        mVerified = false;
        // Success is reported only after the native loader and slot exist, so a load issued from
        // the "create" callback finds them ready.
        handleCreateResult(true);
    }

    private void loadOnMainThread() {
        // onRewardVideoAdLoad supplies the ad and resets the flags, then a cached callback marks
        // it ready and reports success; onError reports failure with the SDK's code and message.
        mTTAdNative.loadRewardVideoAd( adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                handleVideoAdLoadResult(false, code, message);
            }

            @Override
            public void onRewardVideoCached() {
                if ( !mIsLoaded ) {
                    mIsLoaded = true;
                    handleVideoAdLoadResult(true, 0, "");
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                if ( !mIsLoaded ) {
                    mIsLoaded = true;
                    handleVideoAdLoadResult(true, 0, "");
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    public void onAdShow() {}

                    public void onAdVideoBarClick() {}

                    // Both closing and a video error end playback and report the reward flag as it
                    // stands at that moment.
                    public void onAdClose() {
                        handleVideoAdShowResult();
                    }

                    public void onVideoComplete() {}

                    public void onVideoError() {
                        handleVideoAdShowResult();
                    }

                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        mVerified = rewardVerify;
                    }

                    public void onSkippedVideo() {}

                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {}
                });
                // A new ad object is not showable until a cached callback follows, and has no
                // reward verified yet, so readiness and the reward flag are cleared here.
                mIsLoaded = false;
                mVerified = false;
            }
        });
    }

    private void handleVideoAdLoadResult(boolean loaded, int errCode, String errMsg){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put( "errCode", errCode );
            jsonObject.put( "errMsg", errMsg );
            // The "loaded" key appears only on success, e.g.
            // {"errCode":0,"errMsg":"","loaded":true}; a failure carries only the code and
            // message.
            if ( loaded )
                jsonObject.put( "loaded", loaded );
        } catch(JSONException e) {
            e.printStackTrace();
        }

        ExportJavaFunction.CallBackToJS( this, "load", jsonObject );
    }

    private void handleVideoAdShowResult(){
        JSONObject jsonObject = new JSONObject();
        try{
            // isEnded carries this ad's reward verification result, not whether playback finished.
            jsonObject.put( "isEnded", mVerified);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        ExportJavaFunction.CallBackToJS( this, "show", jsonObject );
    }

    private void handleCreateResult( boolean result ) {
        // Unlike load and show, the create result is passed as a bare boolean rather than a JSON
        // object.
        ExportJavaFunction.CallBackToJS( this, "create", result );
    }
}
