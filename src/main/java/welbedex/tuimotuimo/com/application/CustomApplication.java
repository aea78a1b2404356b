/*
 * Application subclass that keeps a static handle to itself and restores permission-request
 * timestamps from the "shared" preferences at startup. It then configures the Unicorn
 * customer-service SDK and MobSDK. canRequestPermission throttles silent permission requests to
 * once per hour per permission group, saving timestamps both in fields and in preferences.
 * showPermissionAlert offers a dialog that leads to the app's settings page. initNotificationData
 * runs in onCreate before any throttle check, so the fields already hold the persisted times.
 */
package welbedex.tuimotuimo.com.application;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.mob.MobSDK;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

public class CustomApplication extends Application{
    /**
     * Set in onCreate; getInstance returns null until the application object has been created.
     */
    private static CustomApplication instance;

    public static CustomApplication getInstance() {
        return instance;
    }

    /**
     * Static so other code can reach the same YSFOptions object that was passed to Unicorn.config.
     */
    public static YSFOptions QYOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Loaded first so the throttle fields reflect timestamps saved by earlier runs.
        initNotificationData();
        Unicorn.config(this,"YOUR_QIYU_APP_KEY", options(),new GlideImageLoader(this));
        MobSDK.init(this);
    }

    // 静默请求权限排除1小时内重复
    public boolean isNotificationTip;
    public long storageRequestTS;
    public long readPhoneRequestTS;

    /**
     * Returns false if any requested storage or phone-state permission was asked within the last
     * hour; otherwise it stamps every listed group with the current time, in memory and in
     * preferences, and returns true. For example, storage asked 30 minutes ago gives 1800000 <
     * 3600000, so it returns false.
     */
    public  boolean canRequestPermission(String[] permissions) {
        long lastRequestTime = 0;
        for (String permission : permissions) {
            if (permission == Manifest.permission.READ_EXTERNAL_STORAGE || permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                lastRequestTime = storageRequestTS;
            } else if (permission == Manifest.permission.READ_PHONE_STATE) {
                lastRequestTime = readPhoneRequestTS;
            }
            // A timestamp of 0 means never requested, so that group cannot block.
            if (lastRequestTime > 0 && System.currentTimeMillis() - lastRequestTime < 3600000) {
                return false;
            }
        }
        SharedPreferences sharedPreferences = getSharedPreferences("shared",MODE_PRIVATE);

        //实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Timestamps are written only after every permission has passed the check, so a refused
        // call leaves the stored state unchanged.
        for (String permission : permissions) {
            long thisTime = System.currentTimeMillis();
            String key = "";
            if (permission == Manifest.permission.READ_EXTERNAL_STORAGE || permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                storageRequestTS = thisTime;
                key = "storageRequestTS";
            } else if (permission == Manifest.permission.READ_PHONE_STATE) {
                readPhoneRequestTS = thisTime;
                key = "readPhoneRequestTS";
            }
            editor.putLong(key, thisTime);
        }
        // apply writes in the background, but the fields already hold the new values for this
        // process.
        editor.apply();
        return true;
    }

    /**
     * The positive button opens the system app-details settings screen so the user can grant the
     * permission by hand; the negative button only dismisses the dialog.
     */
    public  void showPermissionAlert(final Activity activity,String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle("权限未开启");
        builder.setMessage(message);
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package name is fixed in the URI, so it must match the installed application
                // id.
                Uri uri = Uri.parse("package:welbedex.tuimotuimo.com");
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        //参数都设置完成了，创建并显示出来
        builder.show();
    }
    private YSFOptions options() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        UICustomization customization =  new UICustomization();
        options.uiCustomization = customization;
        // Stored before returning, so QYOptions is already set when Unicorn.config receives these
        // options.
        QYOptions = options;
        return options;
    }

    private void initNotificationData() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared",MODE_PRIVATE);
        // Defaults apply when nothing is stored: the tip is enabled and both timestamps are 0
        // (never requested).
        isNotificationTip = sharedPreferences.getBoolean("isNotificationTip",true);
        storageRequestTS = sharedPreferences.getLong("storageRequestTS",0);
        readPhoneRequestTS = sharedPreferences.getLong("readPhoneRequestTS",0);
    }
}
