/*
 * Activity that receives Douyin open-SDK callbacks. onCreate passes its launch intent to the SDK,
 * which calls back onResp or onErrorIntent. Both paths finish the activity.
 */
package welbedex.tuimotuimo.com.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import muse.ByteApiManager;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        douYinOpenApi.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 4 responses pass their error code to ByteApiManager's share-result handler; type 2
        // responses are cast to an authorization response.
        if(resp.getType() == 4){
            ByteApiManager.getInstance().handleShareResult(resp.errorCode);
        } else  if (resp.getType() == 2) {
            Authorization.Response authorResponse = (Authorization.Response) resp;
            authorResponse.isSuccess();
        }

        // Finishing on every response keeps this relay activity off the back stack.
        finish();

    }

    @Override
    public void onErrorIntent(Intent intent) {
        // a callback when DouYinOpenSDKApi handleIntent error
        finish();
    }
}
