// Stand-in for MobPush: no pushes arrive here; hands out one registration id per install.
package com.mob.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.UUID;

public class MobPush {
    private static final String PREFS = "MobSDK";
    private static final String KEY_REG_ID = "registrationId";

    public static void setAppForegroundHiddenNotification(boolean hidden) {
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
    }

    // Made on first use and saved in MobSDK's context, so it stays the same for the install.
    public static synchronized void getRegistrationId(MobPushCallback<String> callback) {
        SharedPreferences prefs = MobSDK.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REG_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, id).apply();
        }
        callback.onCallback(id);
    }
}
