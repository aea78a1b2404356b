/*
 * Shows a dialog that asks the player to turn on notifications, but only while notifications are
 * off for the app and the application's isNotificationTip flag is still true. The negative button
 * just closes the dialog. The neutral button clears the flag both in memory and in the "shared"
 * preferences, so the dialog is not shown again, now or after a restart. The positive button opens
 * the system's notification settings for this package.
 */
package muse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import welbedex.tuimotuimo.com.application.CustomApplication;

/**
 * Reminds the player to turn on notifications, until the player asks not to be reminded again.
 */
public class NotificationUtil {

    public static void checkPermission(final Context context) {
        final CustomApplication application = CustomApplication.getInstance();
        // Either condition alone is enough to skip the dialog, so an app that already has
        // notifications on never reads the flag.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled() || !application.isNotificationTip) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle("通知未开启");
        builder.setMessage("开启通知，才可以及时收到派对制造的消息");
        builder.setNegativeButton("取消", null);
        builder.setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saved under the key that initNotificationData reads.
                application.isNotificationTip = false;
                application.getSharedPreferences("shared", Context.MODE_PRIVATE).edit().putBoolean("isNotificationTip", false).apply();
            }
        });
        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The settings screen needs EXTRA_APP_PACKAGE to know which app's notification
                // page to open, and it gets the caller's own package name.
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                context.startActivity(intent);
            }
        });
        builder.show();
    }
}
