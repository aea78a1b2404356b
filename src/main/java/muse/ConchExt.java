/*
 * Only records that an engine start was requested; the touch ratios are ignored.
 */
package muse;

public class ConchExt {
    public static boolean hasStarted = false;
    public static void startEngine(float touchXRatio, float touchYRatio) {
        hasStarted = true;
    }
}
