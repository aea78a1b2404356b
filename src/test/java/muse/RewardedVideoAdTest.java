/*
 * Tests the create, load and show bridge calls of RewardedVideoAd against the stubbed ad SDK.
 * create() agrees to privacy, creates the ad, answers the ad permission request and expects create
 * to report that answer. Each show must follow its own load. Reflection on private fields is used
 * to fire a close directly and to mark the SDK as not initialised.
 */
package muse;

import static org.junit.Assert.*;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class RewardedVideoAdTest extends BridgeTest {

    private static final String AD = "CallBackToJS RewardedVideoAd.";
    private final RewardedVideoAd ad = new RewardedVideoAd();

    private void create(String unit, boolean allow) {
        Utils.agreePrivacyInfo();
        ad.create("u1", unit, "");
        assertEquals(TTAdManagerHolder.AD_PERMISSIONS, answerPermissions(allow));
        assertEquals(AD + "create " + allow, last());
    }

    @Test
    public void playsAnAd() {
        create("unit-1", true);
        ad.load();
        assertEquals(AD + "load {\"errCode\":0,\"errMsg\":\"\",\"loaded\":true}", last());
        ad.show();
        assertEquals(AD + "show {\"isEnded\":true}", last());
    }

    @Test
    public void closeWithoutRewardAfterARewardedShow() throws Exception {
        // After a full play, a new load whose listener reports a close without a reward must give
        // isEnded false.
        playsAnAd();
        ad.load();
        // Reads the private loaded ad and then its listener, so that onAdClose can be called
        // directly.
        Field video = RewardedVideoAd.class.getDeclaredField("mttRewardVideoAd");
        video.setAccessible(true);
        Field listener = TTRewardVideoAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((TTRewardVideoAd.RewardAdInteractionListener) listener.get(video.get(ad))).onAdClose();
        assertEquals(AD + "show {\"isEnded\":false}", last());
    }

    @Test
    public void showsOncePerLoad() {
        create("unit-1", true);
        int n = calls().size();
        // A show without a load adds no call, and after one load two shows add only one, so each
        // load serves a single show.
        ad.show();
        assertEquals(n, calls().size());
        ad.load();
        ad.show();
        ad.show();
        assertEquals(n + 2, calls().size());
    }

    @Test
    public void emptyUnitFailsToLoad() {
        // An empty unit id must load with a negative errCode and no loaded field.
        create("", true);
        ad.load();
        assertTrue(last(), last().startsWith(AD + "load {\"errCode\":-"));
        assertFalse(last().contains("loaded"));
    }

    @Test
    public void createFailsWithoutSdkOrPermission() throws Exception {
        Field ready = TTAdSdk.class.getDeclaredField("sInitSuccess");
        ready.setAccessible(true);
        // Clearing the SDK's static init flag makes create answer false; the later create with a
        // refused permission must show an alert.
        ready.set(null, false);
        ad.create("u1", "unit-1", "");
        assertEquals(AD + "create false", last());
        create("unit-1", false);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
