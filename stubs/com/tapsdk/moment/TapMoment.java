// Stand-in for TapTap Moment: logs what the moment screen would show, with its arguments.
package com.tapsdk.moment;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

/**
 * Only logs here, unlike TapTap Moment, which opens its moment screens.
 */
public class TapMoment {

    private static final String TAG = "TapMoment";

    public static final int ORIENTATION_PORTRAIT = 1;

    public static void publish(int orientation, String[] mediaPaths, String text) {
        Log.i(TAG, "publish orientation=" + orientation + " media=" + Arrays.toString(mediaPaths)
                + " text=" + text);
    }

    public static void directlyOpen(int orientation, String page, Map<String, String> extras) {
        Log.i(TAG, "directlyOpen orientation=" + orientation + " page=" + page + " extras=" + extras);
    }

    public static void open(int orientation) {
        Log.i(TAG, "open orientation=" + orientation);
    }
}
