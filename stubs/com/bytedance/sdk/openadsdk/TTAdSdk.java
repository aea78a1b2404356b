// Stand-in for the Pangle ad SDK entry point: init always succeeds and hands out one ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager sManager = new TTAdManager();
    private static boolean sInitSuccess;

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        sInitSuccess = true;
        if (callback != null) {
            callback.success();
        }
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
