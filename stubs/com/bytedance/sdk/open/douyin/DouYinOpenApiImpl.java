// Stand-in for the Douyin app's side of a share: opens the media, answers to the app's DouYinEntryActivity.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class DouYinOpenApiImpl implements DouYinOpenApi {
    private static final String TAG = "DouYinOpenApi";
    public static final String EXTRA_TYPE = "douyin_resp_type";
    public static final String EXTRA_ERROR_CODE = "douyin_resp_error_code";
    public static final int ERROR_MEDIA = -1;

    private final Activity activity;
    private final String clientKey;

    DouYinOpenApiImpl(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    @Override
    public boolean isShareSupportFileProvider() {
        // Always true in this stub, whereas the real SDK checks whether the installed Douyin app
        // supports file-provider shares.
        return true;
    }

    @Override
    public boolean share(Share.Request request) {
        List<String> paths = null;
        if (request.mMediaContent != null) {
            Object media = request.mMediaContent.mMediaObject;
            if (media instanceof VideoObject) {
                paths = ((VideoObject) media).mVideoPaths;
            } else if (media instanceof ImageObject) {
                paths = ((ImageObject) media).mImagePaths;
            }
        }
        MicroAppInfo app = request.mMicroAppInfo;
        Log.i(TAG, "share clientKey=" + clientKey + " paths=" + paths + " hashtags=" + request.mHashTagList
                + " microApp=" + app);

        String error = openAll(paths);
        Log.i(TAG, "share media " + (error == null ? "opened" : error));
        Intent answer = new Intent();
        answer.setClassName(activity.getPackageName(), activity.getPackageName() + ".douyinapi.DouYinEntryActivity");
        answer.putExtra(EXTRA_TYPE, 4);
        answer.putExtra(EXTRA_ERROR_CODE, error == null ? 0 : ERROR_MEDIA);
        try {
            activity.startActivity(answer);
        } catch (ActivityNotFoundException e) {
            Log.i(TAG, "share: no DouYinEntryActivity in " + activity.getPackageName());
            return false;
        }
        return true;
    }

    // Opens and closes every path; returns null when all opened, else what went wrong.
    private String openAll(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return "no media to share";
        }
        for (String path : paths) {
            if (path == null) {
                return "media path is null";
            }
            try (InputStream in = path.startsWith("content://")
                    ? activity.getContentResolver().openInputStream(Uri.parse(path))
                    : new FileInputStream(path)) {
                if (in == null) {
                    return "cannot open " + path;
                }
            } catch (Exception e) {
                return "cannot open " + path + ": " + e.getMessage();
            }
        }
        return null;
    }

    @Override
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
        BaseResp resp;
        if (type == 4) {
            resp = new Share.Response();
        } else {
            if (handler != null) {
                handler.onErrorIntent(intent);
            }
            return false;
        }
        resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        if (handler != null) {
            handler.onResp(resp);
        }
        return true;
    }
}
