/*
 * Shares a local video or image to Douyin with one hashtag and a micro-app card, then reports the
 * outcome to the script side. share stores the request in the singleton's fields and checks
 * read-storage permission on the UI thread. If the permission is held, it builds and sends the
 * request at once; otherwise the permission result must come back through handlePermissionGranted,
 * which resumes from the stored fields. handleShareResult picks its callback from the stored
 * shareType, so shareType is set before any result can be reported. init must run first to store
 * the Activity and configure the Douyin factory.
 */
package muse;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import welbedex.tuimotuimo.com.application.CustomApplication;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.io.File;
import java.util.ArrayList;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class ByteApiManager
{
    /**
     * Request code used when raising the storage permission prompt.
     */
    public static final int PERMISSION_REQ_ID_READ_EXTERNAL_STORAGE = 200;

    private static ByteApiManager instance = null;

    public static synchronized ByteApiManager getInstance(){
        if (instance == null) {
            instance = new ByteApiManager();
        }
        return instance;
    }

    private Context mContext;

    /**
     * These fields carry the pending share from share to handleShare, because a permission prompt
     * can split the two across separate calls; each new share overwrites them.
     */
    private String shareType;
    private String sharePath;
    private String shareHashtag;
    private String shareTitle;
    private String shareQuery;

    public void init(Activity context){
        mContext = context;

        // Configures the factory once; every create call in share and handleShare depends on this
        // having run.
        DouYinOpenApiFactory.init(new DouYinOpenConfig("YOUR_DOUYIN_CLIENT_KEY"));
    }

    public void share(final String path, final String hashtag, final String title, final String query, final String type){

        Activity currentActivity = (Activity) mContext;
        // All share work, including any permission prompt, runs on the UI thread, whatever thread
        // share was called from.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create((Activity) mContext);
                shareType = type;
                // On Android 7 and above the file goes out as a content URI. A Douyin client
                // without FileProvider support therefore ends the share with -1, to this type's
                // callback, before the other fields are stored.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !douYinOpenApi.isShareSupportFileProvider()){
                    handleShareResult(-1);
                    return;
                }
                sharePath = path;
                shareHashtag = hashtag;
                shareTitle = title;
                shareQuery = query;
                // false means a prompt was raised or the request was refused; in those cases
                // handleShare runs later from handlePermissionGranted(true), or not at all.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_REQ_ID_READ_EXTERNAL_STORAGE)) {
                    handleShare();
                }
            }
        });
    }

    // 动态路径权限申请
    public void handlePermissionGranted(boolean granted)
    {
        if(granted){
            handleShare();
        }
        else{
            // On denial the settings alert is shown and the script side receives -1 for the stored
            // share type.
            goToPermission();
            handleShareResult(-1);
        }
    }
    
    // 分享结果
    public void handleShareResult(int errorCode){
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any type other than exactly "video", including null, is reported to douyinShareImage.
        String callbackName = "video".equals(shareType) ? "shareVideo" : "douyinShareImage";
        ExportJavaFunction.CallBackToJS(Utils.class, callbackName, json);
    }

    // 执行分享
    private void handleShare(){
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create((Activity) mContext);

        Share.Request req = new Share.Request();
        ArrayList<String> paths = new ArrayList<>();
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && !sharePath.startsWith("content://"))// 判断Android版本
        {
            String vidUrl = getFileUri();
            paths.add(vidUrl);
        } else {
            paths.add(sharePath);
        }
        MediaContent mediaContent = new MediaContent();
        // Only "video" builds a VideoObject; any other type is sent as an image share with this
        // single path.
        if("video".equals(shareType)) {
            VideoObject video = new VideoObject();
            video.mVideoPaths = paths;
            mediaContent.mMediaObject = video;
        }
        else {
            ImageObject image = new ImageObject();
            image.mImagePaths = paths;
            mediaContent.mMediaObject = image;
        }
        req.mMediaContent = mediaContent;
        ArrayList<String> hashtagList = new ArrayList<>();
        // The list always holds exactly one hashtag, even when shareHashtag is null.
        hashtagList.add(shareHashtag);
        req.mHashTagList = hashtagList;
        MicroAppInfo info = new MicroAppInfo();
        info.setAppTitle(shareTitle);
        info.setAppId("YOUR_MICRO_APP_ID");
        info.setAppUrl(shareQuery);
        req.mMicroAppInfo = info;
        douYinOpenApi.share(req);
    }

    /**
     * Maps sharePath through the app's FileProvider authority and grants the Douyin package read
     * access to the resulting URI so that app can open the file. The file must sit in a directory
     * the provider exposes, or getUriForFile throws IllegalArgumentException.
     */
    private String getFileUri() {
        File videoFile = new File(sharePath);
        Uri vidUri = FileProvider.getUriForFile(mContext, "welbedex.tuimotuimo.com.DouyinFileProvider", videoFile);
        mContext.grantUriPermission("com.ss.android.ugc.aweme", vidUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return vidUri.toString();
    }

    // 动态路径权限申请
    private boolean checkSelfPermission(String permission, int requestCode) {
        // Returns true only when the permission is already held. Otherwise, if the application
        // reports that no request can be made, denial is handled at once through
        // handlePermissionGranted(false); if not, the system prompt is raised. Both of these paths
        // return false so the caller waits.
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {

            String[] permissions = {permission};
            if (!CustomApplication.getInstance().canRequestPermission(permissions)) {
                handlePermissionGranted(false);
                return false;
            }
            ActivityCompat.requestPermissions((Activity) mContext, permissions, requestCode);
            return false;
        }
        return true;
    }

    // 跳转Setting界面申请权限
    private void goToPermission()
    {
        CustomApplication.getInstance().showPermissionAlert((Activity) mContext, "派对制造需要访问您的存储空间，才可以分享视频");
    }

}
