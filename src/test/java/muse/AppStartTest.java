package muse;

import static org.junit.Assert.*;

import com.tapsdk.bootstrap.TapBootstrap;

import org.junit.Test;

import welbedex.tuimotuimo.com.application.CustomApplication;

public class AppStartTest extends BridgeTest {

    @Test
    public void appStartsAndHandsTheActivityToTheBridge() {
        assertTrue(app instanceof CustomApplication);
        assertNotNull(CustomApplication.QYOptions.uiCustomization);
        assertTrue(log("Unicorn").contains("config"));
        assertNotNull(Utils.getGameRecorder());
        assertTrue(TapBootstrap.isInitialized());
        assertNull(MobApiManager.getInstance().schemeUrl);
    }

    @Test
    public void engineStarts() {
        ConchExt.startEngine(1f, 1f);
        assertTrue(ConchExt.hasStarted);
    }
}
