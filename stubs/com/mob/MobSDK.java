// Stand-in for the MobSDK core: keeps the app context and logs the privacy consent.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    private static final String TAG = "MobSDK";
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        Log.i(TAG, "submitPolicyGrantResult granted=" + granted);
    }
}
