// Stand-in for TapTap's game utils: opens the app's review page in an installed TapTap app.
package com.tds.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class TapGameUtil {

    private static final String TAPTAP_PACKAGE = "com.taptap";

    public static boolean openReviewInTapTap(Activity activity, String appId) {
        try {
            activity.getPackageManager().getPackageInfo(TAPTAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("taptap://taptap.com/app/review?app_id=" + Uri.encode(appId)));
        intent.setPackage(TAPTAP_PACKAGE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
