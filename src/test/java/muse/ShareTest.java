/*
 * Tests the sharing bridge calls: Douyin video and image shares, TapTap moments and reviews,
 * WeChat mini-program cards and the system share sheet. file() writes a small JPEG into the
 * external cache under any name and returns its path, so a file's name and extension never tell
 * its content. Several cases check a fallback: a web page when TapTap is missing, the system
 * chooser when WeChat is missing, and JPEG output when the .png extension is not lowercase.
 */
package muse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode is needed so that Bitmap.compress writes real JPEG bytes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends BridgeTest {
    private static final String CB = "CallBackToJS Utils.";

    private String file(String name) throws Exception {
        File f = new File(activity.getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 4 by 4 bitmap compressed to JPEG at quality 90, whatever name the file is given.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    @Test
    public void douyinShare() throws Exception {
        Utils.agreePrivacyInfo();
        Utils.shareVideo(file("v.mp4"), "#party", "title", "q=1");
        // Once storage is granted, the Douyin stub must receive the file as a content URI of the
        // app's DouyinFileProvider.
        assertEquals(ByteApiManager.PERMISSION_REQ_ID_READ_EXTERNAL_STORAGE, answerPermissions(true));
        assertTrue(log("DouYinOpenApi").contains("paths=[content://welbedex.tuimotuimo.com.DouyinFileProvider/"));
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".douyinapi.DouYinEntryActivity"));
        assertEquals(CB + "shareVideo {\"errCode\":0}", last());
        // A missing image cannot be opened, so the share answers with a nonzero errCode.
        Utils.douyinShareImage(activity.getExternalCacheDir() + "/none.png", "#party", "title", "q=1");
        nextStarted();
        assertTrue(last().matches("CallBackToJS Utils.douyinShareImage \\{\"errCode\":-?[1-9]\\d*}"));
    }

    @Test
    public void douyinShareRefusedThenThrottled() throws Exception {
        Utils.agreePrivacyInfo();
        Utils.shareVideo(file("v.mp4"), "#party", "title", "q=1");
        // The permission asked for is kept so that the end of the test can show no new request was
        // made.
        Object asked = shadowOf(activity).getLastRequestedPermission();
        answerPermissions(false);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // A refused storage permission shows an alert and answers -1, and the image share that
        // follows also answers -1 without asking again.
        assertEquals(CB + "shareVideo {\"errCode\":-1}", last());
        Utils.douyinShareImage(file("i.png"), "#party", "title", "q=1");
        assertEquals(CB + "douyinShareImage {\"errCode\":-1}", last());
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void tapMoment() {
        Utils.taptapShareImage("/img.png", "hello");
        Utils.openTapTapMoment();
        Utils.openTapTapMomentWithScene("s7");
        String log = log("TapMoment");
        // Both calls use orientation 1, and the scene call opens directly with the scene id.
        assertTrue(log.contains("publish orientation=1 media=[/img.png] text=hello"));
        assertTrue(log.contains("\nopen orientation=1"));
        assertTrue(log.contains("directlyOpen") && log.contains("scene_id=s7"));
    }

    @Test
    public void reviewInTapTapElseWeb() throws Exception {
        // Without the TapTap app, the review opens the app's taptap.com page for id 42; once
        // TapTap is installed, the intent targets the TapTap package.
        Utils.requestReview("42");
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.taptap.com/app/42", web.getDataString());
        install("com.taptap");
        Utils.requestReview("42");
        assertEquals("com.taptap", nextStarted().getPackage());
    }

    @Test
    public void wechatCardElseSystemShare() throws Exception {
        Utils.agreePrivacyInfo();
        String cover = file("c.jpg");
        // Without WeChat the card goes to the system chooser and with WeChat to WXEntryActivity,
        // while a cover file that does not exist starts nothing.
        Utils.wxShareMiniProgramCard(0, "/p", "t", cover);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        install("com.tencent.mm");
        Utils.wxShareMiniProgramCard(0, "/p", "t", cover);
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        Utils.wxShareMiniProgramCard(0, "/p", "t", cover + ".missing");
        assertNull(nextStarted());
    }

    @Test
    public void systemSharePngOnlyForLowercasePng() throws Exception {
        ByteArrayOutputStream[] rows = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
        // Two MediaStore rows, 1 and 2, are set up to capture the bytes each share writes, in that
        // order.
        String media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/";
        for (int i = 0; i < 2; i++) {
            shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(media + (i + 1)), rows[i]);
        }
        Utils.systemShare("/p", "t", file("c.png"));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream must be MediaStore row 1.
        assertEquals(media + 1, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        Utils.systemShare("/p", "t", file("c.PNG"));
        // The lowercase .png share is written as PNG, whose first byte is 0x89, while the .PNG
        // share is written as JPEG, whose first byte is 0xFF.
        assertEquals((byte) 0x89, rows[0].toByteArray()[0]);
        assertEquals((byte) 0xFF, rows[1].toByteArray()[0]);
    }
}
