/*
 * Tests screen recording through Utils.startRecord and stopRecord. consent() starts a recording,
 * grants the storage permission if needed, then answers the screen-capture request with the given
 * result and data. A granted capture answers isRecording true, and stopping gives an mp4 path
 * once. A cancelled capture or a refused permission answers false.
 */
package muse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class RecordTest extends BridgeTest {

    private static final String START = "CallBackToJS Utils.startRecord ";

    private void consent(int result, Intent data) {
        Utils.startRecord();
        // The permission is answered only when not yet granted, so a second consent() in the same
        // test skips this step.
        if (app.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            assertEquals(GameRecorder.MULTIPLE_PERMISSIONS, answerPermissions(true));
        }
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameRecorder.SCREEN_RECORD_REQUEST_CODE, asked.requestCode);
        shadowOf(activity).receiveResult(asked.intent, result, data);
    }

    @Test
    public void recordsTheScreen() {
        consent(Activity.RESULT_OK, new Intent());
        assertEquals(START + "{\"isRecording\":true}", last());
        Utils.stopRecord();
        // The path must lie under DCIM and shareData and end in .mp4; a second stop answers with
        // an empty path.
        assertTrue(last(), last().matches("CallBackToJS Utils.stopRecord \\{\"videoPath\":\".+DCIM.+shareData.+\\.mp4\"}"));
        Utils.stopRecord();
        assertEquals("CallBackToJS Utils.stopRecord {\"videoPath\":\"\"}", last());
    }

    @Test
    public void refusedConsentDoesNotRecord() {
        consent(Activity.RESULT_CANCELED, null);
        assertEquals(START + "{\"isRecording\":false}", last());
        // RESULT_OK with null data does not count as consent; the expected output is a RunJS error
        // call with code 1.
        consent(Activity.RESULT_OK, null);
        assertEquals("RunJS LP_recordError(1)", last());
    }

    @Test
    public void refusedPermissionShowsAlert() {
        Utils.startRecord();
        answerPermissions(false);
        assertEquals(START + "{\"isRecording\":false}", last());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After the refusal, no capture request may have been started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
