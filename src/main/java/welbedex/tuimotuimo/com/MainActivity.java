/*
 * Hosts the game and, on create, sets the Utils context to this activity, starts the AliPay and
 * TapTap managers, sets up the Mob environment and keeps the launch URL. System answers come back
 * here and are sent on by request code. Each permission result is reduced to one boolean and
 * passed to Utils, ByteApiManager, the game recorder or TTAdManagerHolder. A screen-capture result
 * is passed only to the game recorder.
 */
package welbedex.tuimotuimo.com;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import muse.AliPayManager;
import muse.ByteApiManager;
import muse.GameRecorder;
import muse.MobApiManager;
import muse.TTAdManagerHolder;
import muse.TapTapApiManager;
import muse.Utils;

/**
 * Hosts the game and hands the bridge its activity, then routes the permission and screen-capture
 * answers to the manager that asked, by request code.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setContext(this);
        AliPayManager.getInstance().init(this);
        TapTapApiManager.getInstance().init(this);
        MobApiManager.getInstance().initEnv();
        // The launch URL, reported once by Utils.getLaunchOptions.
        Uri data = getIntent().getData();
        MobApiManager.getInstance().schemeUrl = data == null ? null : data.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was cancelled.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // A request code that matches none of the cases is ignored, and no manager is told.
        switch (requestCode) {
            case Utils.PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE:
                Utils.handlePermissionGranted(granted);
                break;
            case ByteApiManager.PERMISSION_REQ_ID_READ_EXTERNAL_STORAGE:
                ByteApiManager.getInstance().handlePermissionGranted(granted);
                break;
            case GameRecorder.MULTIPLE_PERMISSIONS:
                Utils.getGameRecorder().handlePermissionGranted(granted);
                break;
            case TTAdManagerHolder.AD_PERMISSIONS:
                TTAdManagerHolder.getInstance().handlePermissionGranted(granted);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other activity result is dropped after the framework call.
        if (requestCode == GameRecorder.SCREEN_RECORD_REQUEST_CODE) {
            Utils.getGameRecorder().handleRecordResult(requestCode, resultCode, data);
        }
    }
}
