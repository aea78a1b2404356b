/*
 * Exercises the device calls of the Utils bridge: vibration, clipboard, launch options, device
 * info, the intents for mail, a QQ group, the market and URLs, app presence, and image encoding
 * and saving. Results are checked in one of three ways: as callback lines in
 * ExportJavaFunction.calls, as activities started on the application, or through the MediaStore.
 * Permission prompts are answered through BridgeTest.answerPermissions.
 */
package muse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Base64;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceTest extends BridgeTest {
    /**
     * The prefix of every callback line these calls send to JS.
     */
    private static final String CB = "CallBackToJS Utils.";

    /**
     * Encodes a blank w×h ARGB image as PNG, so its size can be checked after decoding.
     */
    private byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Always writes the same cache file, in.png, and overwrites it on each call.
     */
    private String pngFile(int w, int h) throws Exception {
        File f = new File(app.getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(png(w, h));
        }
        return f.getPath();
    }

    /**
     * Parses the JSON after the method name. The search starts at index 13, past "CallBackToJS ",
     * so it finds the space that ends "Utils.x". For example, a line ending in `tempSaveImage
     * "/p"` yields the string /p.
     */
    private Object value(String line) throws Exception {
        return new JSONTokener(line.substring(line.indexOf(' ', 13) + 1)).nextValue();
    }

    @Test
    public void exitFinishesActivity() {
        Utils.exitApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vibratesAndPatterns() {
        Vibrator v = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        Utils.vibrateShort();
        // The shadow vibrator records the last duration: 30 ms for the short one and 500 ms for
        // the long one.
        assertEquals(30, shadowOf(v).getMilliseconds());
        Utils.vibrateLong();
        assertEquals(500, shadowOf(v).getMilliseconds());
        assertArrayEquals(new long[]{100}, Utils.getPattern(Utils.VIBRATION_PEEK));
        assertArrayEquals(new long[]{100, 100, 100, 100, 100}, Utils.getPattern(Utils.VIBRATION_NOPE));
        assertArrayEquals(new long[]{200}, Utils.getPattern(Utils.VIBRATION_POP));
        assertArrayEquals(new long[]{200, 100, 200}, Utils.getPattern(7));
    }

    @Test
    public void clipboard() {
        Utils.getClipboardData();
        Utils.setClipboardData("hi");
        Utils.getClipboardData();
        // The read before any set yields an empty string, not null.
        assertEquals(Arrays.asList(CB + "getClipboardData \"\"", CB + "getClipboardData \"hi\""), calls());
    }

    @Test
    public void launchOptionsConsumedOnce() {
        // This builds a second MainActivity whose onCreate stores the new URL. The first read
        // returns it with its slashes escaped by JSON, and the second read returns null.
        launch("party://open?room=7");
        Utils.getLaunchOptions();
        Utils.getLaunchOptions();
        assertEquals(Arrays.asList(CB + "getLaunchOptions \"party:\\/\\/open?room=7\"", CB + "getLaunchOptions null"), calls());
    }

    @Test
    public void deviceInfo() throws Exception {
        Utils.getDeviceInfo();
        JSONObject o = (JSONObject) value(last());
        // WeChat is not installed in this test, so the flag is 0.
        assertEquals(0, o.getInt("wxInstalled"));
        assertEquals(Build.BRAND, o.getString("localmodel"));
        assertEquals(Build.MODEL, o.getString("devicename"));
        assertEquals("1.0", o.getString("appSDKVersion"));
    }

    @Test
    public void email() throws Exception {
        Utils.sendEmail("a@b.c", "S", "T");
        // The mail intent arrives wrapped in a chooser under EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@b.c", mail.getDataString());
        assertEquals("S", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("T", mail.getStringExtra(Intent.EXTRA_TEXT));
        // A successful send makes no callback.
        assertTrue(calls().isEmpty());
    }

    @Test
    public void qqGroup() throws Exception {
        Utils.joinQQGroup("g", "KEY9");
        String data = nextStarted().getDataString();
        assertTrue(data.startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // The key is URL-encoded inside the url parameter, so "&k=KEY9" appears as "%26k%3DKEY9".
        assertTrue(data.endsWith("%26k%3DKEY9"));
    }

    @Test
    public void noAppToOpen() throws Exception {
        // With activity checks on, starting an intent that nothing resolves fails, so neither call
        // starts anything. Only sendEmail reports false, and joinQQGroup reports nothing.
        shadowOf(app).checkActivities(true);
        Utils.joinQQGroup("g", "k");
        Utils.sendEmail("a@b.c", "S", "T");
        assertNull(nextStarted());
        assertEquals(Arrays.asList(CB + "sendEmail false"), calls());
    }

    @Test
    public void appExists() {
        install("com.tencent.mobileqq");
        Utils.checkAppExist("com.tencent.mobileqq");
        Utils.checkAppExist("no.such.app");
        assertEquals(Arrays.asList(CB + "checkAppExist true", CB + "checkAppExist false"), calls());
    }

    @Test
    public void downloadApp() throws Exception {
        install("com.tencent.mobileqq");
        Utils.goToDownloadApp("x.y");
        // With only QQ installed there is no market app, so the call reports false and starts
        // nothing.
        assertEquals(CB + "goToDownloadApp false", last());
        assertNull(nextStarted());
        install("com.xiaomi.market");
        Utils.goToDownloadApp("x.y");
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=x.y", i.getDataString());
        assertEquals("com.xiaomi.market", i.getPackage());
        // After the market is installed, the call opens its details page inside that package and
        // adds no callback, so the single line is still the earlier false.
        assertEquals(1, calls().size());
    }

    @Test
    public void tempImage() throws Exception {
        // The 8×6 PNG is scaled to 4×3 and saved, and the callback carries the file path.
        Utils.tempSaveImage(Base64.encodeToString(png(8, 6), Base64.DEFAULT), 4, 3);
        Bitmap b = BitmapFactory.decodeFile((String) value(last()));
        assertEquals(4, b.getWidth());
        assertEquals(3, b.getHeight());
        // Bytes that do not decode as an image give an empty string.
        Utils.tempSaveImage(Base64.encodeToString("no image".getBytes(), Base64.DEFAULT), 4, 3);
        assertEquals(CB + "tempSaveImage \"\"", last());
    }

    @Test
    public void readImage() throws Exception {
        Utils.readImageFile(pngFile(5, 7));
        byte[] bytes = Base64.decode((String) value(last()), Base64.DEFAULT);
        // Bytes 1 to 3 of the PNG signature spell "PNG", which shows the raw file was sent and not
        // a re-encoding.
        assertEquals("PNG", new String(bytes, 1, 3));
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(5, b.getWidth());
        assertEquals(7, b.getHeight());
        // A missing file also gives an empty string.
        Utils.readImageFile(app.getCacheDir() + "/none.png");
        assertEquals(CB + "readImageFile \"\"", last());
    }

    @Test
    public void openUrl() throws Exception {
        Utils.openURL("https://x.example/a");
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://x.example/a", i.getDataString());
    }

    @Test
    public void saveToAlbum() throws Exception {
        Utils.saveImageToPhotosAlbum(pngFile(5, 7));
        // The returned request code shows the prompt came from the write-storage request.
        assertEquals(Utils.PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE, answerPermissions(true));
        Uri uri = Uri.parse((String) value(last()));
        assertEquals("content", uri.getScheme());
        Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.IS_PENDING}, null, null, null);
        assertTrue(c.moveToFirst());
        // The image lands in Pictures/SXPD with IS_PENDING 0, that is, fully written and visible.
        assertEquals("Pictures/SXPD", c.getString(0));
        assertEquals(0, c.getInt(1));
        c.close();
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(7, BitmapFactory.decodeStream(in).getHeight());
        }
    }

    @Test
    public void albumRefusedThenThrottled() {
        Utils.saveImageToPhotosAlbum("p");
        // A denial reports false and shows an alert dialog.
        answerPermissions(false);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Reset, so the next check sees only a dialog shown by the second call.
        ShadowAlertDialog.reset();
        Object request = shadowOf(activity).getLastRequestedPermission();
        Utils.saveImageToPhotosAlbum("p");
        // The second call makes no new permission request, the same object is still the last one,
        // yet it still shows the dialog and reports false.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Arrays.asList(CB + "saveImageToPhotosAlbum false", CB + "saveImageToPhotosAlbum false"), calls());
    }

    @Test
    public void registrationId() {
        Utils.getRegistrationID();
        // Any non-empty run of word characters is accepted as an id.
        assertTrue(last().matches(CB + "getRegistrationID \"\\w+\""));
    }
}
