/*
 * Static bridge between a LayaAir game's JavaScript layer and Android services, holding one shared
 * Context in mContext that nearly every method needs, so setContext must run first. Calls from JS
 * come in through these public static methods, and results go back by
 * ExportJavaFunction.CallBackToJS under the method's own name, never as return values. Login,
 * payment, sharing, push, analytics and customer-service work is passed on to manager singletons
 * and vendor SDKs. Image helpers decode, scale, encode and store bitmaps in the cache directory or
 * the shared Pictures collection. Saving to the album is split across a permission request, with
 * the pending path kept in imageToSave between the steps.
 */
package muse;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import welbedex.tuimotuimo.com.application.CustomApplication;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.tapsdk.moment.TapMoment;
import com.tds.common.utils.TapGameUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Built once, from the first Context given to setContext, and kept for the life of the
     * process.
     */
    private static GameRecorder gameRecorder;

    /**
     * Shared by almost every method and cast to Activity in many of them, so it must hold the game
     * Activity, not only an application context.
     */
    private static Context mContext;
    /**
     * Path waiting to be saved while the storage permission is checked or requested;
     * saveImageToDCIM reads it later.
     */
    private static String imageToSave;

    /**
     * Request code passed to ActivityCompat.requestPermissions when asking for write access to
     * storage.
     */
    public static final int PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE = 300;

    /**
     * A second call swaps the stored Context but keeps the first GameRecorder, which still holds
     * the Context it was built with.
     */
    public static void setContext(Context context) {
        mContext = context;
        if (gameRecorder == null) {
            gameRecorder = new GameRecorder(context);
        }
    }

    public static GameRecorder getGameRecorder() {
        return gameRecorder;
    }

    /**
     * gameRecorder is null until setContext has run, so recording before that throws a
     * NullPointerException.
     */
    public static void startRecord() {
        gameRecorder.start();
    }

    public static void stopRecord() {
        gameRecorder.stop();
    }

    /**
     * Unknown styles fall through the switch and do nothing, with no callback. The WeChat login
     * runs on the calling thread, while the TapTap one is posted to the UI thread.
     */
    public static void nativeLogin(String style) {
        switch (style) {
            case "nativewechat":
                WXApiManager.getInstance().login();
                break;
            // The TapTap login is posted with runOnUiThread because it is given the Activity and
            // must run there.
            case "taptap":
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TapTapApiManager.getInstance().login((Activity)mContext);
                    }
                });
                break;
        }
    }

    /**
     * Only "taptap" is handled; any other style is ignored.
     */
    public static void nativeLogout(String style) {
        switch (style) {
            case "taptap":
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TapTapApiManager.getInstance().logout();
                    }
                });
                break;
        }
    }

    public static void aliPay(String orderInfo) {
        AliPayManager.getInstance().payV2(orderInfo);
    }

    public static void wechatPay(String prepayid,String noncestr,String timestamp,String sign) {
        WXApiManager.getInstance().doPay(prepayid,noncestr,timestamp,sign);
    }

    /**
     * The same ByteApiManager share call backs both this method and douyinShareImage; only the
     * last argument, "video" or "image", differs.
     */
    public static void shareVideo(String videoPath, String appName, String extra, String appCallback)
    {
        ByteApiManager.getInstance().share(videoPath, appName, extra, appCallback,"video");
    }

    public static void douyinShareImage(String imagePath, String appName, String extra, String appCallback) {
        ByteApiManager.getInstance().share(imagePath, appName, extra, appCallback,"image");
    }

    public static void taptapShareImage(String imagePath, String text) {
        // TapMoment.publish takes an array of media paths, so the single path is wrapped in a
        // one-element array.
        String[] mediaUri = {imagePath};
        TapMoment.publish(TapMoment.ORIENTATION_PORTRAIT, mediaUri, text);
    }

    /**
     * Clearing mContext after finish() means every later call that reads it fails until setContext
     * is called again.
     */
    public static void exitApp() {
        ((Activity)mContext).finish();
        mContext = null;
    }

    /**
     * These IDs are matched only in getPattern to pick a vibration pattern.
     */
    public static final int VIBRATION_PEEK  = 1519;
    public static final int VIBRATION_NOPE  = 1521;
    public static final int VIBRATION_POP   = 1529;

    /**
     * Vibrates for 30 ms, against 500 ms in vibrateLong, through the single-duration
     * Vibrator.vibrate call.
     */
    public static void vibrateShort() {
        Log.d("", "vibrate short");
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
    }

    public static void vibrateLong() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    /**
     * Sends back the empty string when the clipboard is empty, its first item is missing, or that
     * item has no text.
     */
    public static void getClipboardData() {
        String text = "";
        ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            // Only the first clip item is read, even when the clip holds more than one.
            ClipData.Item item = clip.getItemAt(0);
            if (item != null) {
                CharSequence charSequence = item.getText();
                if (charSequence != null) {
                    text = charSequence.toString();
                }
            }
        }
        ExportJavaFunction.CallBackToJS(Utils.class, "getClipboardData", text);
    }

    public static void setClipboardData(String data) {
        ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, data));
    }

    /**
     * The scheme URL is sent to JS once and then cleared, so a second call sends null unless a new
     * launch URL has been stored.
     */
    public static void getLaunchOptions() {
        ExportJavaFunction.CallBackToJS(Utils.class, "getLaunchOptions", MobApiManager.getInstance().schemeUrl);
        MobApiManager.getInstance().schemeUrl = null;
    }

    /**
     * JSON failure is only printed and sends no callback, so JS then gets no answer at all.
     */
    public static void getDeviceInfo() {
        try {
            JSONObject object = new JSONObject();
            // wxInstalled is always reported as 0 here, whatever is installed.
            object.put("wxInstalled", 0);
            object.put("localmodel", Build.BRAND);
            object.put("devicename", Build.MODEL);
            // Used when the package lookup throws, so JS always gets some version string.
            String versionName = "1.0";
            try {
                versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),PackageManager.GET_SIGNATURES).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            object.put("appSDKVersion", versionName);
            ExportJavaFunction.CallBackToJS(Utils.class, "getDeviceInfo", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK setup held back until the user accepts the privacy terms; it ends by sending the
     * TalkingData device ID to JS.
     */
    public static void agreePrivacyInfo() {
        CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", false);
        WXApiManager.getInstance().registerApp((Activity)mContext);
        TTAdManagerHolder.getInstance().init(mContext);
        TTAdManagerHolder.getInstance().initSDK(CustomApplication.getInstance());
        TDGAManager.init(mContext);
        ByteApiManager.getInstance().init((Activity)mContext);
        ExportJavaFunction.CallBackToJS(Utils.class, "agreePrivacyInfo", TalkingDataSDK.getDeviceId(mContext));
    }

    /**
     * Only failure is reported, with false; a chooser that opens sends no callback.
     */
    public static void sendEmail(String receiver, String subject, String text){
        try {
            String emailTo = "mailto:" + receiver;
            Uri uri = Uri.parse(emailTo);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra(Intent.EXTRA_SUBJECT, subject);
            it.putExtra(Intent.EXTRA_TEXT, text);
            mContext.startActivity(Intent.createChooser(it,"请选择邮件类应用"));
        } catch (Exception e){
            // Any exception, such as no app able to handle the mailto intent, ends up here.
            ExportJavaFunction.CallBackToJS(Utils.class, "sendEmail", false);
        }
    }

    /**
     * Only key is placed into the deep-link URL; a missing or too-old QQ client makes
     * startActivity throw, which is ignored with no callback.
     */
    public static void joinQQGroup(String group, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
        }
    }

    /**
     * MATCH_UNINSTALLED_PACKAGES also counts packages that were uninstalled but kept their data,
     * so those report true.
     */
    public static void checkAppExist(String appPkg) {
        try {
            mContext.getPackageManager().getApplicationInfo(appPkg, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            ExportJavaFunction.CallBackToJS(Utils.class, "checkAppExist", true);
        } catch (PackageManager.NameNotFoundException e) {
            ExportJavaFunction.CallBackToJS(Utils.class, "checkAppExist", false);
        }
    }

    /**
     * Reports false only when no known store is installed; a store that opens sends no callback.
     */
    public static void goToDownloadApp(String appPkg) {
        ArrayList<String> installMarkets = getInstallAppMarkets();
        if (installMarkets.size() == 0) {
            ExportJavaFunction.CallBackToJS(Utils.class, "goToDownloadApp", false);
        } else {
            // The first match follows the order getInstalledPackages returns, not the order of the
            // market list.
            String marketPkg = installMarkets.get(0);
            launchAppDetail(appPkg, marketPkg);
        }
    }

    /**
     * 跳转到应用商店中的应用详情页
     *
     * @param appPkg    要跳转的应用包名
     * @param marketPkg 应用商店包名
     */
    private static void launchAppDetail(String appPkg, String marketPkg) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(marketPkg);
            // NEW_TASK lets startActivity work even when the stored Context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已安装的、可以跳转的应用商店
     */
    private static ArrayList<String> getInstallAppMarkets() {
        // Package names of the app stores accepted as launch targets; any installed package on
        // this list may be chosen.
        ArrayList<String> APP_MARKETS = new ArrayList<String>() {{
           add("com.taptap"); // taptap
           add("com.android.vending"); // gp
           add("com.tencent.android.qqdownloader"); // 应用宝
           add("com.qihoo.appstore"); // 360手机助手
           add("com.xiaomi.market"); // 小米
           add("com.huawei.appmarket"); // 华为
           add("com.wandoujia.phoenix2"); // 豌豆荚
           add("com.baidu.appsearch"); // 百度
           add("com.taobao.appcenter"); // 淘宝助手
           add("com.hiapk.marketpho");
           add("cn.goapk.market");
        }};
        ArrayList<String> pkgs = new ArrayList<>();
        PackageManager manager = mContext.getPackageManager();
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo info = installedPackages.get(i);
                String packageName = info.packageName;
                // A linear indexOf over the list; an installed package is added at most once
                // because each appears once in the installed list.
                if (APP_MARKETS.indexOf(packageName) >= 0) {
                    pkgs.add(packageName);
                }
            }
        }
        return pkgs;
    }


    /**
     * Falls back to systemShare with the same arguments when WeChat is missing. If no cover bitmap
     * can be loaded, nothing is sent and no callback follows.
     */
    public static void wxShareMiniProgramCard(int type, String path, String title, String cover) {
        if (WXApiManager.getInstance().isWXAppInstalled()) {
            byte[] thumb = {};
            Bitmap bitmap = null;
            // Any cover starting with "http" (https included) is downloaded over HttpURLConnection
            // on the calling thread; anything else is read as a local file path.
            if (cover.startsWith("http")) {
                try {
                    URL url = new URL(cover);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                    if (bitmap != null) {
                        thumb = bmpToByteArray(bitmap, false, Bitmap.CompressFormat.JPEG);
                    }
                } catch (IOException e) {
                    System.out.println(e);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(cover);
                if (bitmap != null) {
                    thumb = bmpToByteArray(bitmap, false, Bitmap.CompressFormat.JPEG);
                }
            }
            // Sharing waits on a decoded cover; thumb stays empty only when encoding gives no
            // bytes.
            if (bitmap != null) {
                WXApiManager.getInstance().sendMiniProgramWebpageUrl("https://www.game-studio.example", "YOUR_MINI_PROGRAM_ID", path, title, title, thumb, true, type, 0);
            }
        } else {
            // The system share sheet here is sent the mini-program path and title together with
            // the cover image.
            systemShare(path, title, cover);
        }
    }

    public static void systemShare(String path,String title,String cover) {
        Intent imageIntent = new Intent(Intent.ACTION_SEND);
        imageIntent.setType("image/*");
        // Everything after the last dot counts as the extension, compared case by case; "a/b.png"
        // gives PNG, while "b.PNG" or "b.jpg" gives JPEG.
        String extension = cover.substring(cover.lastIndexOf(".") + 1);
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        if (!"png".equals(extension)) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }

        try {
            // The cover is read the same way as in wxShareMiniProgramCard, then written as a new
            // MediaStore image through bmpToUri.
            if (cover.startsWith("http")) {
                URL picture = new URL(cover);
                HttpURLConnection picConn = (HttpURLConnection)picture.openConnection();
                InputStream picIn = picConn.getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(picIn);
                picIn.close();
                picConn.disconnect();
                Uri uri = bmpToUri(bmp, extension, compressFormat);
                imageIntent.putExtra(Intent.EXTRA_STREAM,uri);
            } else {
                Bitmap bmp = BitmapFactory.decodeFile(cover);
                Uri uri = bmpToUri(bmp, extension, compressFormat);
                imageIntent.putExtra(Intent.EXTRA_STREAM,uri);
            }
        } catch (IOException e) {
            System.out.println(e);
        }

        // The chooser opens even after an IOException, only then with no EXTRA_STREAM attached.
        Intent shareIntent = Intent.createChooser(imageIntent, title);
        mContext.startActivity(shareIntent);
    }

    /**
     * Decodes a Base64 image, scales it to width by height and writes it as PNG to one fixed cache
     * file, sending back its absolute path or "" on any failure.
     */
    public static void tempSaveImage(String target, int width, int height) {
        try{
            byte[] arr = Base64.decode(target, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length);
            // false turns off bilinear filtering, so scaling picks nearest pixels; a null bitmap
            // from bad data throws here and is reported as "".
            Bitmap finalImage = Bitmap.createScaledBitmap(bitmap, width, height, false);
            // Every call writes to the same temp.png, so a new image replaces the path handed out
            // before.
            File imageFile = new File(getDiskCacheDir(),"/temp.png");
            if (!imageFile.exists()){
                imageFile.createNewFile();
            }

            // saveBitmap recycles finalImage because autoRecycle is true.
            if (saveBitmap(finalImage, imageFile, Bitmap.CompressFormat.PNG, true)) {
                ExportJavaFunction.CallBackToJS(Utils.class, "tempSaveImage", imageFile.getAbsolutePath());
            } else {
                ExportJavaFunction.CallBackToJS(Utils.class, "tempSaveImage", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExportJavaFunction.CallBackToJS(Utils.class, "tempSaveImage", "");
        }
    }

    /**
     * Re-encodes as PNG whatever the source format was. Base64.DEFAULT inserts line breaks every
     * 76 characters. A path that does not decode to an image reports an empty string.
     */
    public static void readImageFile(String path) {
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) {
            ExportJavaFunction.CallBackToJS(Utils.class, "readImageFile", "");
            return;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        // Recycled right after compress, since only the encoded bytes are needed from here on.
        image.recycle();
        byte[] bytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String base64String = Base64.encodeToString(bytes, Base64.DEFAULT);
        ExportJavaFunction.CallBackToJS(Utils.class, "readImageFile", base64String);
    }

    /**
     * The URL is opened by whatever app handles ACTION_VIEW for it; with no such app,
     * startActivity throws to the caller.
     */
    public static void openURL(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mContext.startActivity(intent);
    }

    /**
     * The save finishes now if write access is held; otherwise it goes on only once
     * handlePermissionGranted(true) is called after the user's answer.
     */
    public static void saveImageToPhotosAlbum(String path) {
        // Stored before the permission check because the save can happen later, outside this call.
        imageToSave = path;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // checkSelfPermission may itself call handlePermissionGranted(false) when asking
                // is not allowed, which sends false to JS.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE)) {
                    saveImageToDCIM();
                }
            }
        });
    }

    /**
     * A refusal shows the settings alert and sends false under saveImageToPhotosAlbum, the name JS
     * waits on.
     */
    public static void handlePermissionGranted(boolean granted) {
        if (granted) {
            saveImageToDCIM();
        } else {
            goToPermission();
            ExportJavaFunction.CallBackToJS(Utils.class, "saveImageToPhotosAlbum", false);
        }
    }

    /**
     * The scene ID goes in the extras map under "scene_id" for TapMoment.directlyOpen.
     */
    public static void openTapTapMomentWithScene(String sceneID) {
        Map<String, String> extras = new HashMap<>();
        extras.put("scene_id", sceneID);
        TapMoment.directlyOpen(TapMoment.ORIENTATION_PORTRAIT, "tap://moment/scene/", extras);
    }

    public static void openTapTapMoment() {
        TapMoment.open(TapMoment.ORIENTATION_PORTRAIT);
    }

    /**
     * TapGameUtil returns false when the review cannot open in the TapTap app, and the app's web
     * page opens through openURL instead.
     */
    public static void requestReview(String appID) {
        // app用户评价
        boolean ret = TapGameUtil.openReviewInTapTap((Activity)mContext, appID);
        if(!ret) {
            //无法在TapTap中打开评价时，跳转到网页
            openURL("https://www.taptap.com/app/"+appID);
        }
    }

    /**
     * Sends the privacy consent result to MobApiManager first, then runs the notification
     * permission check on the UI thread.
     */
    public static void uploadPrivacyPermissionStatus() {
        MobApiManager.getInstance().submitPolicyGrantResult();
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationUtil.checkPermission(mContext);
            }
        });
    }

    /**
     * The ID comes back through the MobPush callback, not from this call.
     */
    public static void getRegistrationID() {
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String s) {
                ExportJavaFunction.CallBackToJS(Utils.class, "getRegistrationID", s);
            }
        });
    }

    /**
     * Maps a vibration ID to a timing array; for example VIBRATION_NOPE gives five 100 values and
     * VIBRATION_PEEK gives {100}.
     */
    public static long[] getPattern(int vibrationID) {
        long[] pattern;
        switch (vibrationID) {
            case VIBRATION_PEEK:
                pattern = new long[]{100};
                break;
            case VIBRATION_NOPE:
                pattern = new long[]{100, 100, 100, 100, 100};
                break;
            case VIBRATION_POP:
                pattern = new long[]{200};
                break;
            // Any ID not listed, 0 included, gets the three-value pattern {200, 100, 200}.
            default:
                pattern = new long[]{200, 100, 200};
        }
        return pattern;
    }

    /**
     * Returns true only when compress succeeds; null and zero-width or zero-height bitmaps are
     * skipped and give false.
     */
    private static boolean saveBitmap(Bitmap bm, File file, Bitmap.CompressFormat format, boolean autoRecycle) {
        boolean ret = false;
        if (bm != null && bm.getWidth() != 0 && bm.getHeight() != 0) {
            BufferedOutputStream os = null;
            try {
                os = new BufferedOutputStream(new FileOutputStream(file));
                ret = bm.compress(format, 100, os);
                // The bitmap is recycled only after compress has written it, and only when the
                // caller gives up ownership.
                if (autoRecycle && !bm.isRecycled()) {
                    bm.recycle();
                }
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Uses the external cache when storage is mounted or built in (not removable); otherwise the
     * internal cache directory.
     */
    private static String getDiskCacheDir() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? mContext.getExternalCacheDir().getPath() : mContext.getCacheDir().getPath();
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle, Bitmap.CompressFormat format) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 80 is used for JPEG; Bitmap.compress ignores quality for lossless PNG.
        bmp.compress(format, 80, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The same name is both the service window title and the ConsultSource title, with no source
     * URI or custom field.
     */
    public static void openCustomerService() {
        String sessionName = "派对制造客服";
        ConsultSource source = new ConsultSource(null, sessionName, null);
        Unicorn.openServiceActivity(mContext, sessionName, source);
    }

    /**
     * Fields are read in order, and any missing key or wrong type throws at that read.
     * userInfo.data is then never set and only userId is sent. avatar keeps whatever was read
     * before the failure. The index values 0..6 order the custom rows, and -1 marks standard rows
     * that get no index.
     */
    public static void loginQY(String openID, String value) {
        // Starts empty so the success callback still has a value if parsing fails before the
        // avatar is read.
        String avatar = "";
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = openID;
        try {
            JSONObject obj = new JSONObject(value);
            String nickName = obj.getString("nickName");
            String shortID = obj.getString("shortID");
            avatar = obj.getString("avatar");
            String version = obj.getString("version");
            String sdkVersion = obj.getString("sdkVersion");
            String loginType = obj.getString("loginType");
            String phoneNumber = obj.getString("phoneNumber");
            int level = obj.getInt("level");
            int age = obj.getInt("age");
            String system = obj.getString("system");

            // Standard rows come first with index -1, then the custom rows with indexes 0 to 6 and
            // display labels.
            JSONArray array = new JSONArray();
            JSONObject item = userInfoDataItem("real_name", nickName, -1, null);
            array.put(item);
            item = userInfoDataItem("avatar", avatar, -1, null);
            array.put(item);
            item = userInfoDataItem("mobile_phone", phoneNumber, -1, null);
            array.put(item);
            item = userInfoDataItem("shortID", shortID, 0, "游戏ID(推磨号)");
            array.put(item);
            item = userInfoDataItem("loginType", loginType, 1, "当前账号类型");
            array.put(item);
            item = userInfoDataItem("level", level, 2, "玩家等级");
            array.put(item);
            item = userInfoDataItem("age", age, 3, "年龄");
            array.put(item);
            item = userInfoDataItem("version", version, 4, "游戏版本号");
            array.put(item);
            item = userInfoDataItem("sdkVersion", sdkVersion, 5, "SDK版本");
            array.put(item);
            item = userInfoDataItem("system", system, 6, "设备与系统");
            array.put(item);

            userInfo.data = array.toString();
        } catch (JSONException e) {
            Log.d("Error", e.toString());
        }
        // Copied into an effectively final local so the anonymous callback may capture it.
        final String finalAvatar = avatar;
        Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The avatar is applied to the UI customization only after the user info is
                // accepted; failures leave it unchanged.
                CustomApplication.QYOptions.uiCustomization.rightAvatar = finalAvatar;
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * Clears both the logged-in user and the avatar set by loginQY.
     */
    public static void logoutQY() {
        Unicorn.setUserInfo(null);
        CustomApplication.QYOptions.uiCustomization.rightAvatar = null;
    }

    /**
     * Builds one row for the user-info array; for example ("real_name", "Ann", -1, null) gives
     * only key and value, while ("level", 5, 2, "label") also gets index and label.
     */
    private static JSONObject userInfoDataItem(String key, Object value, int index, String label) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("key", key);
        item.put("value", value);
        // Negative indexes mark rows that are left without one.
        if (index >= 0) {
            item.put("index", index);
        }
        // TextUtils.isEmpty covers both null and "", so neither adds a label.
        if (!TextUtils.isEmpty(label)) {
            item.put("label", label);
        }
        return item;
    }

    /**
     * Each call inserts a new MediaStore row. The bitmap is recycled here, so callers must not
     * reuse it. If the bitmap can't be written, the row is deleted and null is returned.
     */
    private static Uri bmpToUri(final Bitmap bitmap, String extension, Bitmap.CompressFormat format) {
        ContentValues contentValues = new ContentValues();
        // Every inserted image gets the same fixed title.
        contentValues.put(MediaStore.Images.Media.TITLE, "title");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
        // The row is inserted before any data is written, which is why the catch block below
        // deletes it.
        Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try (OutputStream imageOut = mContext.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(format, 100, imageOut);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            mContext.getContentResolver().delete(uri, null, null);
            uri = null;
        }

        return uri;
    }

    /**
     * Returns true only when the permission is already held. A false result means either a request
     * went out or asking is not allowed and refusal was handled at once.
     */
    private static boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            // When asking again is not allowed, refusal is handled now instead of showing the
            // system dialog.
            if (!CustomApplication.getInstance().canRequestPermission(new String[]{permission})) {
                handlePermissionGranted(false);
                return false;
            }
            // The user's answer arrives later, not from this call.
            ActivityCompat.requestPermissions((Activity)mContext, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Shows an alert explaining that storage access is needed to save the screenshot.
     */
    private static void goToPermission() {
        CustomApplication.getInstance().showPermissionAlert((Activity)mContext, "派对制造需要访问您的存储空间，才可以保存全景截图");
    }

    /**
     * Saves the image at imageToSave as a PNG under Pictures/SXPD, through MediaStore on Android
     * 10 and up and as a plain file before that.
     */
    private static void saveImageToDCIM() {
        Bitmap localBitmap = BitmapFactory.decodeFile(imageToSave);
        // 首先保存图片
        Long tsLong = System.currentTimeMillis();
        // Names are accurate to the second, so two saves within one second get the same file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String fileName = String.format("Screenshot_%s.png", sdf.format(new Date(tsLong)));
        // From Android 10 on, scoped storage means shared Pictures are written through MediaStore
        // with RELATIVE_PATH instead of a file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "SXPD");
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, tsLong / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, tsLong / 1000);
            // Expiry is one day past the insert time in seconds; for tsLong 1,700,000,000,000 ms
            // it gives 1,700,086,400.
            values.put(MediaStore.Images.ImageColumns.DATE_EXPIRES, (tsLong + 86400 * 1000) / 1000);
            // IS_PENDING = 1 hides the row from other apps until the data is fully written.
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
            ContentResolver resolver = mContext.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            try {
                // First, write the actual data for our screenshot
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (!localBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        throw new IOException("Failed to compress");
                    }
                }

                // Everything went well above, publish it!
                values.clear();
                // Clearing IS_PENDING and DATE_EXPIRES publishes the image and keeps it from being
                // removed as an expired pending item.
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                values.putNull(MediaStore.Images.ImageColumns.DATE_EXPIRES);
                resolver.update(uri, values, null, null);

                // On this path JS gets the content URI string of the new image.
                ExportJavaFunction.CallBackToJS(Utils.class, "saveImageToPhotosAlbum", uri.toString());

            } catch (Exception e) {
                // Don't leave an orphan entry in the MediaStore
                resolver.delete(uri, null, null);
                ExportJavaFunction.CallBackToJS(Utils.class, "saveImageToPhotosAlbum", "");
                Log.d("Exception", e.toString());
            }
        } else {
            // Before Android 10 the file is written directly into the public Pictures directory,
            // which needs the storage permission checked earlier.
            String sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "SXPD";

            File localFile = new File(sdCardPath);
            if (!localFile.exists()) {
                localFile.mkdirs();
            }
            localFile = new File(sdCardPath + File.separator + fileName);
            try (FileOutputStream localFileOutputStream = new FileOutputStream(localFile)) {
                localBitmap.compress(Bitmap.CompressFormat.PNG, 100, localFileOutputStream);
                localBitmap.recycle();
                localFileOutputStream.flush();
                localFileOutputStream.close();
                // Here JS gets the folder path, not the path of the file just written.
                ExportJavaFunction.CallBackToJS(Utils.class, "saveImageToPhotosAlbum", sdCardPath);
            } catch (Exception e) {
                localFile.delete();
                ExportJavaFunction.CallBackToJS(Utils.class, "saveImageToPhotosAlbum", "");
            }

            // The media scan broadcast lets the gallery index the new file; it is sent after the
            // write whether that write worked or not.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            localIntent.setData(Uri.fromFile(localFile));
            mContext.sendBroadcast(localIntent);
        }
    }
}
