// Stand-in for the Douyin open SDK's authorization model: the sign-in response (type 2).
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static class Response extends BaseResp {
        public boolean isSuccess() {
            return errorCode == 0;
        }

        @Override
        public int getType() {
            return 2;
        }
    }
}
