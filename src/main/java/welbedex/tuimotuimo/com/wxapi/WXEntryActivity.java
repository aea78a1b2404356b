package welbedex.tuimotuimo.com.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import muse.WXApiManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reports back to this activity through onResp.
        WXApiManager.getInstance().getAPI().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login answers go on to JS; a share answer just ends this activity.
        if (resp instanceof SendAuth.Resp) {
            WXApiManager.getInstance().handleLoginResponse(resp.errCode, (SendAuth.Resp) resp);
        }
        finish();
    }
}
