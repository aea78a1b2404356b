/*
 * Process-wide singleton that holds the context used by the ad code, starts the ad SDK once, and
 * runs the runtime check for phone-state and storage permissions before an ad is created. init
 * must be given an Activity before activity() or checkPermissions is used, since activity() casts
 * the stored context. checkPermissions keeps one pending callback; it answers at once when nothing
 * is missing or a request is not allowed, and otherwise waits until handlePermissionGranted is
 * called with the result of the AD_PERMISSIONS request.
 */
package muse;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import welbedex.tuimotuimo.com.application.CustomApplication;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 */
public class TTAdManagerHolder {

    private static TTAdManagerHolder instance;
    private Context mContext;
    private boolean mInited = false;
    public interface grantCallback{
        void onGranted( boolean granted );
    }
    /**
     * Only one pending callback is kept; a second checkPermissions before an answer replaces the
     * first, which is then never called.
     */
    private grantCallback mCallback;

    public static final int AD_PERMISSIONS = 102;
    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static synchronized TTAdManagerHolder getInstance() {
        if (null == instance) {
            instance = new TTAdManagerHolder();
        }
        return instance;
    }

    public TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
    public Context context() { return mContext; }
    /**
     * Throws ClassCastException if init was given a context that is not an Activity.
     */
    public Activity activity() { return (Activity)mContext; }
    /**
     * Reads the SDK's own success state rather than mInited, which turns true as soon as
     * initialization starts.
     */
    public boolean isInited() { return TTAdSdk.isInitSuccess(); }

    public void init(final Context context) {
        mContext = context;
    }

    public void initSDK(final Context context) {
        // The flag is set before the asynchronous init finishes and is never cleared, so a failed
        // init is not retried by another call.
        if ( mInited )
            return;

        mInited = true;

        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId( "YOUR_PANGLE_APP_ID" )
                .useTextureView( true ) //使用TextureView控件播放视频
                .allowShowNotify( true ) //是否允许sdk展示通知栏提示
                .debug( true ) //可以通过日志排查问题
                .directDownloadNetworkType( TTAdConstant.NETWORK_STATE_WIFI,
                        TTAdConstant.NETWORK_STATE_3G ) //允许直接下载的网络状态集合
                .supportMultiProcess( false )//是否支持多进程，true支持
                .needClearTaskReset()
                .build(),
                new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        System.out.println("ad init success");
                    }

                    @Override
                    public void fail(int code, String msg) {
                        System.out.println("ad init failed");
                    }
                });
    }

    public void handlePermissionGranted( boolean granted ) {
        if ( mCallback != null ) {
            mCallback.onGranted( granted );
            // Cleared after the answer so a repeated result is ignored.
            mCallback = null;

            if ( !granted ) {
                // A denial also shows an alert through the application object.
                CustomApplication.getInstance().showPermissionAlert((Activity)mContext, "派对制造需要访问您的存储空间和电话状态，才可以观看视频广告");
            }
        }
    }

    public void checkPermissions( grantCallback callback ) {
        mCallback = callback;

        List<String> mPermissionList = new ArrayList<String>();
        for (String permission : permissions) {
            // Only permissions not yet granted are collected; if phone state is granted and
            // storage is not, only storage is requested.
            if (ContextCompat.checkSelfPermission(activity(), permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        if (!mPermissionList.isEmpty()) {//存在未授予的权限
            String[] requestPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            // When the application says a request may not be made, the callback gets false at once
            // and the alert is shown.
            if ( !CustomApplication.getInstance().canRequestPermission( requestPermissions ) ) {
                handlePermissionGranted( false );
            }
            else
                ActivityCompat.requestPermissions(activity(), requestPermissions, AD_PERMISSIONS);
        } else {
            // All permissions are already granted, so the callback is answered on the calling
            // thread without a request.
            mCallback.onGranted(true);
            mCallback = null;
        }
    }
}
