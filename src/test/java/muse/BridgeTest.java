package muse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import layaair.game.browser.ExportJavaFunction;
import welbedex.tuimotuimo.com.MainActivity;

/**
 * Starts the app as Android does (CustomApplication from the manifest, then MainActivity) and plays
 * the engine's and the user's part: JS calls are made on the bridge, answers read from the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTest {

    protected Application app;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Each test is a new process: the bridge's static state starts empty, and so do the TapTap, ad and
        // Douyin stand-ins' and the pay answers. Unicorn and MobSDK are set up again by the new Application;
        // only the user Unicorn was given stays from earlier tests.
        PayTask.setResultStatus(null);
        WXAPIFactory.setPayErrCode(-2);
        for (Class<?> type : new Class<?>[]{Utils.class, AliPayManager.class, ByteApiManager.class, MobApiManager.class,
                TapTapApiManager.class, TTAdManagerHolder.class, WXApiManager.class, TDGAManager.class, ConchExt.class,
                TapBootstrap.class, TTAdSdk.class, DouYinOpenApiFactory.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? false : null);
                }
            }
        }
        ExportJavaFunction.calls.clear();
        app = RuntimeEnvironment.getApplication();
        activity = launch(null);
    }

    protected MainActivity launch(String url) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setData(url == null ? null : Uri.parse(url));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Every line JS received so far, after the main looper has run. */
    protected List<String> calls() {
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(ExportJavaFunction.calls);
    }

    protected String last() {
        List<String> calls = calls();
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** Waits for work on other threads (the pay thread, a socket) until JS has received `count` lines. */
    protected List<String> awaitCalls(int count) throws InterruptedException {
        for (int i = 0; i < 500 && calls().size() < count; i++) {
            Thread.sleep(10);
        }
        return calls();
    }

    /** The user answers the pending permission request, through the system's dialog; returns its request code. */
    protected int answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        ShadowActivity.IntentForResult dialog;
        do {
            dialog = shadowOf(activity).getNextStartedActivityForResult();
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.intent.getAction()));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return request.requestCode;
    }

    /** The next activity started; the app's own ones are started as Android would. */
    protected Intent nextStarted() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null && intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        }
        return intent;
    }

    protected String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
