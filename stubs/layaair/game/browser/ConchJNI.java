// Stand-in for the LayaAir engine's script runner: prints and keeps the script in the engine stand-in's list.
package layaair.game.browser;

public class ConchJNI {

    public static void RunJS(String script) {
        ExportJavaFunction.received("RunJS " + script);
    }
}
