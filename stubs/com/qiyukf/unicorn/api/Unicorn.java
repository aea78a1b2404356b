// Stand-in for the Qiyu customer-service SDK: keeps options and user, logs each session and loads the avatar.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.qiyukf.nimlib.sdk.RequestCallback;

public class Unicorn {
    private static final String TAG = "Unicorn";
    // Answered to setUserInfo when the info or its userId is missing.
    public static final int CODE_MISSING_USER_ID = 414;
    private static final int AVATAR_DP = 40;

    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;

    public static void config(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader loader) {
        options = ysfOptions;
        imageLoader = loader;
        Log.i(TAG, "config appKey=" + appKey);
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        if (info == null || TextUtils.isEmpty(info.userId)) {
            if (callback != null) {
                callback.onFailed(CODE_MISSING_USER_ID);
            }
            return;
        }
        userInfo = info;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        YSFUserInfo user = userInfo;
        // No activity is started, unlike Qiyu, which opens its customer-service chat screen here.
        // The call only logs and, when both an avatar and a loader are set, loads the avatar on a
        // background thread.
        Log.i(TAG, "openServiceActivity title=" + title
                + " sourceTitle=" + (source == null ? null : source.title)
                + " userId=" + (user == null ? null : user.userId)
                + " data=" + (user == null ? null : user.data));

        final String avatar = options == null || options.uiCustomization == null ? null : options.uiCustomization.rightAvatar;
        final UnicornImageLoader loader = imageLoader;
        if (TextUtils.isEmpty(avatar) || loader == null) {
            return;
        }
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        final int size = Math.round(AVATAR_DP * density);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = loader.loadImageSync(avatar, size, size);
                    Log.i(TAG, "avatar uri=" + avatar + " loaded=" + (bitmap != null)
                            + (bitmap == null ? "" : " size=" + bitmap.getWidth() + "x" + bitmap.getHeight()));
                } catch (RuntimeException e) {
                    Log.i(TAG, "avatar uri=" + avatar + " loaded=false error=" + e);
                }
            }
        }, "Unicorn-avatar").start();
    }
}
