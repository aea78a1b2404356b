// Stand-in for the Douyin open SDK's factory: keeps the config and makes an api for an activity.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static DouYinOpenConfig config;

    public static boolean init(DouYinOpenConfig douYinOpenConfig) {
        config = douYinOpenConfig;
        return douYinOpenConfig != null;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApiImpl(activity, config == null ? null : config.clientKey);
    }
}
