// Stand-in for the LayaAir engine's JS side: prints and keeps, in order, every answer JS would receive.
package layaair.game.browser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExportJavaFunction {

    /** Every line JS received, oldest first. */
    public static final List<String> calls = new ArrayList<>();

    public static void CallBackToJS(Object target, String method, Object value) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        String json = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
        received("CallBackToJS " + type.getSimpleName() + "." + method + " " + json);
    }

    static synchronized void received(String line) {
        System.out.println(line);
        calls.add(line);
    }
}
