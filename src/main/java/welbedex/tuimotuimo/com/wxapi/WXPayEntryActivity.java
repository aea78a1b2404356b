/*
 * Receives WeChat's payment answers. onCreate passes the launching intent to the shared API's
 * handleIntent with this activity as the handler. onResp forwards errCode for every kind of
 * response to WXApiManager.handlePayResponse and then finishes. onReq does nothing.
 */
package welbedex.tuimotuimo.com.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import muse.WXApiManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXApiManager.getInstance().getAPI().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        WXApiManager.getInstance().handlePayResponse(resp.errCode);
        finish();
    }
}
