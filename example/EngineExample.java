// Stand-in for the LayaAir engine's part: launches the app under Robolectric, makes the JS calls of a file
// and lets Android answer as it would. See the README's "Start".

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;
import muse.GameRecorder;
import welbedex.tuimotuimo.com.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // images decode as on a phone
public class EngineExample {

    /**
     * The same Application that MainActivity is built under, so package, permission and
     * started-activity shadows all refer to it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    // One object per class for the instance methods, as the game's PlatformClass keeps them.
    private final Map<Class<?>, Object> objects = new HashMap<>();
    // The last dialog answered, so that it is not printed again as started.
    private Intent answered;

    @Test
    public void run() throws Exception {
        // Sends every android.util.Log line to the console, between the JS> and Android> lines.
        ShadowLog.stream = System.out; // the app's and the stand-ins' log lines
        // "installed" is a comma-separated list. Its empty default splits into one empty string,
        // which the check skips, and -Dinstalled=a.b,c.d installs two packages for package-manager
        // lookups.
        for (String pkg : System.getProperty("installed", "").split(",")) {
            if (!pkg.isEmpty()) {
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }
        // Without a "url" property the launch intent has no data, so MainActivity stores a null
        // launch URL.
        String url = System.getProperty("url");
        Intent launch = new Intent(Intent.ACTION_MAIN).setData(url == null ? null : Uri.parse(url));
        // setup() runs create, start and resume, so the bridge has its context before the first
        // call.
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The "calls" file holds one call per line, and blank lines and lines starting with # are
        // skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("JS> " + line);
            try {
                // {cache} becomes the device's external cache path, so a call file can name files
                // the app can read.
                call(line.replace("{cache}", main.getExternalCacheDir().getPath()));
                // Each call is settled before the next line, so later calls see the answers to its
                // dialogs and callbacks.
                answer();
            } catch (Exception e) {
                // A failed call is printed, and the run goes on with the next line.
                System.out.println("JS! failed: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
        }
    }

    private void call(String line) throws Exception {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
        Class<?> type = Class.forName("muse." + name.substring(0, name.indexOf('.')));
        // getMethods includes inherited public methods, and the first one whose name, argument
        // count and argument types fit is called.
        for (Method method : type.getMethods()) {
            Object[] values = method.getName().equals(name.substring(name.indexOf('.') + 1))
                    && method.getParameterCount() == args.length() ? convert(method.getParameterTypes(), args) : null;
            if (values != null) {
                Object target = null;
                // An instance method runs on one object per class, made with the public
                // no-argument constructor on first use and kept for later lines.
                if (!Modifier.isStatic(method.getModifiers())) {
                    target = objects.get(type);
                    if (target == null) {
                        objects.put(type, target = type.getConstructor().newInstance());
                    }
                }
                // An exception inside the method arrives wrapped in InvocationTargetException, and
                // run prints its cause.
                method.invoke(target, values);
                return;
            }
        }
        throw new IllegalArgumentException("no such call: " + line);
    }

    // The arguments as the parameter types, or null when they don't fit (another overload).
    private static Object[] convert(Class<?>[] types, JSONArray args) throws Exception {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object arg = args.get(i);
            // A JSON null is accepted only for a String parameter, where it becomes a Java null.
            if (types[i] == String.class && (arg instanceof String || arg == org.json.JSONObject.NULL)) {
                values[i] = arg instanceof String ? arg : null;
            } else if (types[i] == JSONArray.class && arg instanceof JSONArray) {
                values[i] = arg;
            } else if (types[i] == int.class && arg instanceof Number) {
                // getInt drops the fraction, so 2.7 becomes 2.
                values[i] = args.getInt(i);
            } else if (types[i] == float.class && arg instanceof Number) {
                // Read as a double, then narrowed to float.
                values[i] = (float) args.getDouble(i);
            } else if (types[i] == boolean.class && arg instanceof Boolean) {
                values[i] = arg;
            } else {
                // One mismatch rejects this method, and call moves on to the next one.
                return null;
            }
        }
        return values;
    }

    // Runs the main looper, answers the permission dialogs (allowed) and the capture consent (RESULT_OK),
    // and starts the app's own activities, until nothing has happened for half a second.
    private void answer() throws Exception {
        // -1 never equals a list size, so the first pass always restarts the quiet time.
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        // The loop ends only after 500 ms in which no dialog was answered, no activity was started
        // and no new line reached JS.
        while (System.currentTimeMillis() - quietSince < 500) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean acted = false;
            // One dialog is popped per pass, so several pending dialogs are answered over
            // successive passes.
            ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
            boolean dialog = asked != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction());
            // The capture consent gets RESULT_OK with an empty Intent, and only permission dialogs
            // get the names and results extras.
            if (dialog || asked != null && asked.requestCode == GameRecorder.SCREEN_RECORD_REQUEST_CODE) {
                Intent answer = new Intent();
                if (dialog) {
                    // The user allows what the manifest asks for, so a whole group at once.
                    String[] names = shadowOf(main).getLastRequestedPermission().requestedPermissions;
                    // Every permission the manifest lists is granted, not only the names asked
                    // for.
                    shadowOf(app).grantPermissions(app.getPackageManager()
                            .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
                    int[] results = new int[names.length];
                    Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    answer.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                }
                System.out.println("Android> allowed " + asked.intent);
                answered = asked.intent;
                shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, answer);
                acted = true;
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            // filterEquals compares action, data, type, component, package and categories but
            // ignores extras, and only the last answered dialog is compared.
            if (started != null && !started.filterEquals(answered)) {
                System.out.println("Android> started " + started);
                // Only this app's activities other than MainActivity are built here. Building
                // MainActivity again would run its onCreate and reset the bridge's context.
                if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())
                        && !started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                    Robolectric.buildActivity(type, started).setup();
                }
                acted = true;
            }
            // A new JS line counts as activity too, so callbacks from other threads keep the loop
            // waiting.
            if (acted || ExportJavaFunction.calls.size() != seen) {
                seen = ExportJavaFunction.calls.size();
                quietSince = System.currentTimeMillis();
            }
            // The pause gives worker threads time to post results between passes.
            Thread.sleep(20);
        }
    }
}
