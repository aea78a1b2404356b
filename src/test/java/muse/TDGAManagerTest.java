/*
 * Tests how TDGAManager reports to the TalkingData stub by comparing the stub's log after consent.
 * init() agrees to privacy and saves the log length, so reports() returns only the lines this test
 * writes. A profile JSON becomes a TalkingDataProfile, with type 1 as REGISTERED, gender 1 as MALE
 * and level as property1.
 */
package muse;

import static org.junit.Assert.*;

import org.junit.Test;

public class TDGAManagerTest extends BridgeTest {

    private static final String P = "{\"nickName\":\"n\",\"type\":1,\"level\":3,\"age\":20,\"gender\":1}";
    private static final String PROFILE = "TalkingDataProfile{name=n, type=REGISTERED, age=20, gender=MALE, property1=3}";
    private int start;

    private String reports() {
        return log("TalkingDataSDK").substring(start);
    }

    private void init() {
        Utils.agreePrivacyInfo();
        start = log("TalkingDataSDK").length();
    }

    @Test
    public void reportsToTalkingData() {
        init();
        TDGAManager.onRegister("u1", P);
        TDGAManager.onLogin("u2", P);
        TDGAManager.onProfileUpdate(P.replace("\"n\"", "\"m\""));
        TDGAManager.onChargeRequest("o1", 6, "CNY");
        TDGAManager.onChargeSuccess("alipay");
        TDGAManager.onChargeRequest("o2", 1, "CNY");
        TDGAManager.onChargeCancel();
        TDGAManager.onEvent("e1");
        TDGAManager.onEventWithData("e2", "{\"k\":1}");
        TDGAManager.onLevelPass("l1");
        TDGAManager.onGuideFinished("g1");
        // The expected order shows three things: onRegister also logs a login for the same user, a
        // pay success uses the order from the last onChargeRequest and the last logged-in user,
        // and an event without data carries value 0.0.
        assertEquals("onRegister userId=u1 profile=" + PROFILE + " invitationCode=null\n"
                + "onLogin userId=u1 profile=" + PROFILE + "\n"
                + "onLogin userId=u2 profile=" + PROFILE + "\n"
                + "onProfileUpdate profile=" + PROFILE.replace("=n,", "=m,") + "\n"
                + "onOrderPaySucc order=TalkingDataOrder{orderId=o1, amount=6, currencyType=CNY} paymentType=alipay userId=u2\n"
                + "onCancelOrder order=TalkingDataOrder{orderId=o2, amount=1, currencyType=CNY}\n"
                + "onEvent eventId=e1 value=0.0 data=null\n"
                + "onEvent eventId=e2 value=0.0 data={k=1}\n"
                + "onLevelPass userId=u2 levelId=l1\n"
                + "onGuideFinished userId=u2 guideId=g1\n", reports());
    }

    @Test
    public void dropsWhatCannotBeReported() {
        init();
        // A profile update before any login is dropped, while a profile JSON that cannot be read
        // still logs a login with empty fields.
        TDGAManager.onProfileUpdate(P);
        TDGAManager.onLogin("u", "bad");
        TDGAManager.onChargeRequest("o", 1, "CNY");
        // The second success and the cancel after the paid order log nothing, so each order is
        // reported once; event data that cannot be read is dropped.
        TDGAManager.onChargeSuccess("wx");
        TDGAManager.onChargeSuccess("wx");
        TDGAManager.onChargeCancel();
        TDGAManager.onEventWithData("e", "bad");
        assertEquals("onLogin userId=u profile=TalkingDataProfile{name=null, type=null, age=0, gender=null, property1=null}\n"
                + "onOrderPaySucc order=TalkingDataOrder{orderId=o, amount=1, currencyType=CNY} paymentType=wx userId=u\n", reports());
    }
}
