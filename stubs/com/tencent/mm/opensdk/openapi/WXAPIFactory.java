// Stand-in for the WeChat SDK's API factory: makes the API object; tests set the pay answer here.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    // -2 = user cancelled: a payment stays unpaid unless a test sets another answer.
    private static volatile int payErrCode = -2;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context);
    }

    public static void setPayErrCode(int errCode) {
        payErrCode = errCode;
    }

    static int getPayErrCode() {
        return payErrCode;
    }
}
