/*
 * Checks what the app sets up at start: the Application class, the Unicorn config, the game
 * recorder and TapBootstrap. One test uses an Application subclass that saves a recent
 * storage-request time before the normal start, which makes an album save fail at once without
 * asking for permission. Another test checks that starting the engine sets its started flag.
 */
package muse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.tapsdk.bootstrap.TapBootstrap;

import org.junit.Test;
import org.robolectric.annotation.Config;

import welbedex.tuimotuimo.com.application.CustomApplication;

public class AppStartTest extends BridgeTest {

    @Test
    public void appStartsAndHandsTheActivityToTheBridge() {
        assertTrue(app instanceof CustomApplication);
        assertNotNull(CustomApplication.QYOptions.uiCustomization);
        assertTrue(log("Unicorn").contains("config"));
        assertNotNull(Utils.getGameRecorder());
        assertTrue(TapBootstrap.isInitialized());
    }

    /** The app as it starts with a storage request saved from within the hour. */
    public static class AskedForStorageLately extends CustomApplication {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the saved time is already in the preferences when
            // super.onCreate runs.
            getSharedPreferences("shared", MODE_PRIVATE).edit().putLong("storageRequestTS", System.currentTimeMillis()).commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = AskedForStorageLately.class)
    public void savedRequestTimeRefusesAlbumAtOnce() {
        Utils.saveImageToPhotosAlbum("p");
        assertEquals("CallBackToJS Utils.saveImageToPhotosAlbum false", last());
        // No permission request was made, so the refusal came from the saved time alone.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void engineStarts() {
        ConchExt.startEngine(1f, 1f);
        assertTrue(ConchExt.hasStarted);
    }
}
