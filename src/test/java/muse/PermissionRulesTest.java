/*
 * Checks CustomApplication.canRequestPermission, which allows one request per permission kind per
 * hour and stores each request time in the "shared" preferences. It also checks that bridge calls
 * needing a refused permission answer at once with an alert instead of asking again.
 */
package muse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import welbedex.tuimotuimo.com.application.CustomApplication;

public class PermissionRulesTest extends BridgeTest {

    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    @Test
    public void sameKindIsRefusedWithinTheHour() {
        CustomApplication c = (CustomApplication) app;
        // Write and read storage count as one kind, so read is refused after write is allowed; the
        // phone kind is separate and is allowed once.
        assertTrue(c.canRequestPermission(WRITE));
        assertFalse(c.canRequestPermission(READ));
        assertTrue(c.canRequestPermission(PHONE));
        assertFalse(c.canRequestPermission(PHONE));
        SharedPreferences prefs = app.getSharedPreferences("shared", Context.MODE_PRIVATE);
        assertTrue(c.storageRequestTS > 0);
        assertEquals(c.storageRequestTS, prefs.getLong("storageRequestTS", 0));
        assertEquals(c.readPhoneRequestTS, prefs.getLong("readPhoneRequestTS", 0));
        // Moving the storage time back 3600001 ms, one millisecond past an hour, makes storage
        // requestable again; that request restarts the hour, so write is then refused.
        c.storageRequestTS -= 3600001;
        assertTrue(c.canRequestPermission(READ));
        assertFalse(c.canRequestPermission(WRITE));
    }

    private void assertRefused(String answer, int alerts) {
        assertEquals(answer, last());
        assertEquals(alerts, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void refusalRunsEachDenialPathAtOnce() {
        // The storage request is used up first, so the record and ad calls below take the refusal
        // path.
        assertTrue(CustomApplication.getInstance().canRequestPermission(WRITE));
        Utils.agreePrivacyInfo();
        Utils.startRecord();
        assertRefused("CallBackToJS Utils.startRecord {\"isRecording\":false}", 1);
        new RewardedVideoAd().create("user", "unit", "extra");
        assertRefused("CallBackToJS RewardedVideoAd.create false", 2);
        // Neither refused call may have asked for a permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
