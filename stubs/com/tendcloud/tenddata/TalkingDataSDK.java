// Stand-in for the TalkingData analytics SDK: logs each report with its fields; one device id per install.
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class TalkingDataSDK {
    private static final String TAG = "TalkingDataSDK";
    private static final String PREFS = "TalkingDataSDK";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * Only writes its arguments to the log. The TalkingData SDK starts collecting and sending
     * reports here; this stub starts nothing, and each report method below likewise only logs one
     * line.
     */
    public static void init(Context context, String appId, String channel, String custom) {
        Log.i(TAG, "init appId=" + appId + " channel=" + channel + " custom=" + custom);
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        Log.i(TAG, "setReportUncaughtExceptions enabled=" + enabled);
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static void onRegister(String userId, TalkingDataProfile profile, String invitationCode) {
        Log.i(TAG, "onRegister userId=" + userId + " profile=" + profile + " invitationCode=" + invitationCode);
    }

    public static void onLogin(String userId, TalkingDataProfile profile) {
        Log.i(TAG, "onLogin userId=" + userId + " profile=" + profile);
    }

    public static void onProfileUpdate(TalkingDataProfile profile) {
        Log.i(TAG, "onProfileUpdate profile=" + profile);
    }

    public static void onOrderPaySucc(TalkingDataOrder order, String paymentType, String userId) {
        Log.i(TAG, "onOrderPaySucc order=" + order + " paymentType=" + paymentType + " userId=" + userId);
    }

    public static void onCancelOrder(TalkingDataOrder order) {
        Log.i(TAG, "onCancelOrder order=" + order);
    }

    public static void onEvent(Context context, String eventId, double value, Map<String, Object> data) {
        Log.i(TAG, "onEvent eventId=" + eventId + " value=" + value + " data=" + data);
    }

    public static void onLevelPass(String userId, String levelId) {
        Log.i(TAG, "onLevelPass userId=" + userId + " levelId=" + levelId);
    }

    public static void onGuideFinished(String userId, String guideId) {
        Log.i(TAG, "onGuideFinished userId=" + userId + " guideId=" + guideId);
    }
}
