/*
 * Drives the login and payment entry points of Utils against stubbed WeChat, TapTap and Alipay
 * SDKs and checks the strings recorded for the JavaScript bridge. Each WeChat case first calls
 * wechat(), which agrees to the privacy terms and installs the WeChat package, before any login or
 * pay call. The WeChat login test then replays the started WXEntryActivity intent to finish the
 * flow. The TapTap case checks that login answers with the current token and that logout clears
 * it.
 */
package muse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.alipay.sdk.app.PayTask;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import welbedex.tuimotuimo.com.wxapi.WXEntryActivity;

public class LoginPayTest extends BridgeTest {
    /**
     * Prefix of every expected login answer; the JSON payload follows the trailing space.
     */
    private static final String LOGIN = "CallBackToJS Utils.nativeLogin ";

    private void wechat() {
        // Consent comes before install; PrivacyTest shows that this consent is what sets up the
        // WeChat API in WXApiManager.
        Utils.agreePrivacyInfo();
        install("com.tencent.mm");
    }

    @Test
    public void wechatLogin() throws Exception {
        wechat();
        Utils.nativeLogin("nativewechat");
        Intent reply = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        // The first answer carries errCode 0 and a data string that itself holds escaped JSON
        // starting with a code field.
        assertTrue(last().startsWith(LOGIN + "{\"errCode\":0,\"data\":\"{\\\"code\\\":\\\""));
        // The call count is saved so that the end of the test can show the qq login adds exactly
        // one call, n + 1.
        int n = calls().size();
        // Building WXEntryActivity with the started intent replays the WeChat response, which must
        // produce a second errCode 0 answer with no data.
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        assertEquals(LOGIN + "{\"errCode\":0}", last());
        Utils.nativeLogin("qq");
        assertEquals(n + 1, calls().size());
    }

    @Test
    public void wechatLoginDataOnlyForMatchingSuccess() throws Exception {
        wechat();
        WXApiManager m = WXApiManager.getInstance();
        SendAuth.Resp[] got = new SendAuth.Resp[1];
        IWXAPIEventHandler keep = new IWXAPIEventHandler() {
            public void onReq(BaseReq r) {}
            public void onResp(BaseResp r) { got[0] = (SendAuth.Resp) r; }
        };
        Utils.nativeLogin("nativewechat");
        // The handler above decodes the started intent into a SendAuth.Resp, which is then passed
        // to handleLoginResponse with -4 instead of success; the expected answer has no data
        // field.
        m.getAPI().handleIntent(shadowOf(app).getNextStartedActivity(), keep);
        m.handleLoginResponse(-4, got[0]);
        assertEquals(LOGIN + "{\"errCode\":-4}", last());
    }

    @Test
    public void taptapLoginLogout() throws Exception {
        Utils.nativeLogin("taptap");
        String token = TapBootstrap.getCurrentToken().toJSON();
        // The token JSON is wrapped as a data string, and a second login without logout must give
        // the same text.
        String answer = LOGIN + new JSONObject().put("data", token);
        assertEquals(answer, last());
        Utils.nativeLogin("taptap");
        assertEquals(answer, last());
        Utils.nativeLogout("taptap");
        calls();
        assertNull(TapBootstrap.getCurrentToken());
        // A null token and a null error give an empty object, while a TapError gives only its
        // code, 7, as errCode.
        TapTapApiManager.getInstance().handleLoginResponse(null, null);
        assertEquals(LOGIN + "{}", last());
        TapTapApiManager.getInstance().handleLoginResponse(null, new TapError(7, "failed"));
        assertEquals(LOGIN + "{\"errCode\":7}", last());
    }

    @Test
    public void aliPay() throws Exception {
        // The stub's string status 9000 must come back as the number errCode 9000.
        PayTask.setResultStatus("9000");
        Utils.aliPay("order=1");
        assertEquals("CallBackToJS Utils.aliPay {\"errCode\":9000}", awaitCalls(1).get(0));
    }

    @Test
    public void wechatPay() throws Exception {
        wechat();
        // After WXPayEntryActivity starts, the pay answer carries the errCode 0 set on the
        // factory.
        WXAPIFactory.setPayErrCode(0);
        Utils.wechatPay("prepay", "nonce", "1", "sign");
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
        assertEquals("CallBackToJS Utils.wechatPay {\"errCode\":0}", last());
    }
}
