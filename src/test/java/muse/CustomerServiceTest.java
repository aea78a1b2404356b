/*
 * Tests the customer-service login. loginQY takes an id and a JSON user and sets the avatar in the
 * UI options. openCustomerService then logs the user id and the user data under the "Unicorn" tag,
 * and logoutQY clears both. The avatar image loads off the main thread, so avatarLog polls the log
 * until a "loaded=" line appears.
 */
package muse;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import welbedex.tuimotuimo.com.application.CustomApplication;

/**
 * Native graphics make the PNG written below a real image that the avatar loader can decode.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerServiceTest extends BridgeTest {

    private String user(String avatar) throws Exception {
        return new JSONObject().put("nickName", "Ann").put("shortID", "S42").put("avatar", avatar)
                .put("version", "2.1").put("sdkVersion", "9").put("loginType", "wx").put("phoneNumber", "138")
                .put("level", 5).put("age", 20).put("system", "A15").toString();
    }

    private String avatar() {
        return CustomApplication.QYOptions.uiCustomization.rightAvatar;
    }

    @Test
    public void loginThenServiceShowsUserAndLoadsAvatar() throws Exception {
        File png = new File(app.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 64×64 PNG in the cache dir is enough for the load to succeed and log
            // loaded=true.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Utils.loginQY("open1", user(png.getPath()));
        assertEquals(png.getPath(), avatar());
        Utils.openCustomerService();
        String log = log("Unicorn");
        assertTrue(log, log.contains("userId=open1 data=["));
        assertTrue(log, log.contains("{\"key\":\"shortID\",\"value\":\"S42\",\"index\":0,\"label\":\"游戏ID(推磨号)\"}"));
        assertTrue(log, log.contains("{\"key\":\"real_name\",\"value\":\"Ann\"}"));
        assertTrue(log, log.contains("{\"key\":\"level\",\"value\":5,\"index\":2,"));
        log = avatarLog();
        assertTrue(log, log.contains("avatar uri=" + png.getPath() + " loaded=true"));
    }

    @Test
    public void missingFieldKeepsIdAndEarlierAvatarLogoutClears() throws Exception {
        JSONObject json = new JSONObject(user("av.png"));
        // Without "version", the data list comes out null, yet the id and the avatar are still
        // taken.
        json.remove("version");
        Utils.loginQY("open2", json.toString());
        assertEquals("av.png", avatar());
        Utils.openCustomerService();
        assertTrue(log("Unicorn").contains("userId=open2 data=null\n"));
        // Waits for the pending avatar load to log its line before logout runs.
        avatarLog();
        Utils.logoutQY();
        assertNull(avatar());
        Utils.openCustomerService();
        assertTrue(log("Unicorn").contains("userId=null data=null\n"));
    }

    private String avatarLog() throws Exception {
        String log = log("Unicorn");
        // Polls for up to 1000 rounds of 10 ms, about ten seconds. calls() idles the main looper
        // on each round, so work posted back from the loader thread can run.
        for (int i = 0; i < 1000 && !log.contains("loaded="); i++) {
            calls();
            Thread.sleep(10);
            log = log("Unicorn");
        }
        return log;
    }
}
