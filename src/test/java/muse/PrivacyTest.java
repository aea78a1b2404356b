/*
 * Tests the privacy consent and permission-status bridge calls. Agreeing sets up WeChat, the ad
 * SDK and TalkingData and answers with a device id. Uploading the status informs MobSDK and may
 * show a notification tip. tipAfterStatus sets whether notifications are enabled, uploads the
 * status and returns the latest alert, which is null when no tip was shown.
 */
package muse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import welbedex.tuimotuimo.com.application.CustomApplication;

public class PrivacyTest extends BridgeTest {

    @Test
    public void privacyConsentSetsUpSdksAndReportsDeviceId() {
        Utils.agreePrivacyInfo();
        String answer = last();
        // The device id must be a single quoted run of word characters.
        assertTrue(answer, answer.matches("CallBackToJS Utils\\.agreePrivacyInfo \"\\w+\""));
        assertNotNull(WXApiManager.getInstance().getAPI());
        assertTrue(TTAdManagerHolder.getInstance().isInited());
        assertTrue(log("TalkingDataSDK").contains("init"));
    }

    private AlertDialog tipAfterStatus(boolean enabled) {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(enabled);
        Utils.uploadPrivacyPermissionStatus();
        calls();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void statusUploadTellsMobAndShowsNotificationTip() {
        AlertDialog tip = tipAfterStatus(false);
        assertTrue(log("MobSDK").contains("granted=true"));
        assertTrue(tip.isShowing());
        assertEquals("开启通知，才可以及时收到派对制造的消息", shadowOf(tip).getMessage().toString());
    }

    @Test
    public void notificationTipRules() throws Exception {
        // No tip is shown when notifications are already on, nor when isNotificationTip is off,
        // even with notifications disabled.
        assertNull(tipAfterStatus(true));
        CustomApplication.getInstance().isNotificationTip = false;
        assertNull(tipAfterStatus(false));

        CustomApplication.getInstance().isNotificationTip = true;
        AlertDialog tip = tipAfterStatus(false);
        // The positive button must open the notification settings page for this app's package.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        calls();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The neutral button turns the tip off both in memory and in the isNotificationTip
        // preference, so it stays off later.
        tipAfterStatus(false).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        calls();
        assertFalse(CustomApplication.getInstance().isNotificationTip);
        assertFalse(app.getSharedPreferences("shared", Context.MODE_PRIVATE).getBoolean("isNotificationTip", true));
    }
}
