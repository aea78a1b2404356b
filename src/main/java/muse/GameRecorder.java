/*
 * Records the game screen to an MP4 under DCIM/shareData and reports start and stop to the script
 * side. start checks write-storage permission and then launches the system screen-capture prompt.
 * The activity result must be passed to handleRecordResult, which sets the output target and
 * starts HBRecorder. HBRecorder's callbacks then report the start, and on completion they publish
 * the file to the gallery and report its path. On Android 10 and above the output is a MediaStore
 * row kept in mUri and contentValues, which updateGalleryUri reuses, so setOutputPath must run
 * before completion.
 */
package muse;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import welbedex.tuimotuimo.com.application.CustomApplication;

import com.hbisoft.hbrecorder.HBRecorder;
import com.hbisoft.hbrecorder.HBRecorderListener;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRecorder implements HBRecorderListener {

    /**
     * Request codes for the screen-capture prompt and the storage permission prompt.
     */
    public static final int SCREEN_RECORD_REQUEST_CODE = 100;
    public static final int MULTIPLE_PERMISSIONS = 101;

    private Context mContext;
    /**
     * Only write access to external storage is checked before recording.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set by setOutputPath on Android 10 and above, then reused by updateGalleryUri to change the
     * same MediaStore row.
     */
    private ContentValues contentValues;
    private ContentResolver resolver;
    private Uri mUri;

    //The HBRecorder that handles the screen recording. This is a wrapper class to MediaRecorder.
    private HBRecorder hbRecorder;

    /**
     * The context must be an Activity, since getActivity casts it for every prompt and UI-thread
     * hop. Recording is set up without audio, with H264 and in HD.
     */
    public GameRecorder(Context context){
        mContext = context;
        hbRecorder = new HBRecorder(mContext, this);
        //回调onStart和onComplete中可以处理一些业务逻辑
        hbRecorder.isAudioEnabled(false);
        hbRecorder.setVideoEncoder("H264");
        //设置录制高清视频
        hbRecorder.recordHDVideo(true);
    }

    public void start(){
        Activity currentActivity = getActivity();
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Screen capture needs Lollipop or above; older devices get an immediate start
                // report showing the current, non-recording state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //Check for permissions
                    if (checkPermissions()) {
                        //Start screen recording
                        startRecord();
                    }
                } else {
                    handleStartResult();
                }
            }
        });
    }
    
    public void stop(){
        Activity currentActivity = getActivity();
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stopping when nothing is recording answers at once with an empty path; otherwise
                // the path arrives later through HBRecorderOnComplete.
                if (!hbRecorder.isBusyRecording()) {
                    handleStopResult("");
                } else {
                    //Stop screen recording
                    hbRecorder.stopScreenRecording();
                }
            }
        });
    }

    /**
     * Handles the screen-capture prompt result. requestCode is not checked, so only results for
     * SCREEN_RECORD_REQUEST_CODE should be passed in. A declined prompt reports the current
     * recording state instead of starting.
     */
    public void handleRecordResult(int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            // The output target has to be set before startScreenRecording so the recorder knows
            // where to write.
            setOutputPath();
            hbRecorder.startScreenRecording(data, resultCode, getActivity());
        } else {
            handleStartResult();
        }

    }
    
    // 录屏通知接口 开始
    @Override
    public void HBRecorderOnStart() {
        // 开始录屏
        handleStartResult();
    }

    // 录屏通知接口 结束
    @Override
    public void HBRecorderOnComplete() {
        //Update gallery depending on SDK Level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // wasUriSet is true when the Android 10+ MediaStore output was used; otherwise the
            // file is on a plain path and needs a media scan.
            if(hbRecorder.wasUriSet()){
                updateGalleryUri();
            }else{
                refreshGalleryFile();
            }
        }else{
            // Below Lollipop no file is published, and an empty path is reported.
            handleStopResult("");
        }
    }
    
    // 录屏通知接口 错误
    @Override
    public void HBRecorderOnError(int errorCode, String reason) {
        // Errors skip the callback bridge and call the global script function directly; error code
        // 38 becomes the script "LP_recordError(38)".
        ConchJNI.RunJS(String.format("%s(%d)", "LP_recordError", errorCode));
    }

    // 权限申请
    public void handlePermissionGranted(boolean granted)
    {
        // Same resume pattern as the permission check: a grant goes straight to the capture
        // prompt, and a denial shows the settings alert and reports the start state.
        if(granted){
            startRecord();
        }
        else{
            goToPermission();
            handleStartResult();
        }
    }

    //Refresh/Scan gallery
    private void refreshGalleryFile() {
        // Scans the written file so it appears in the gallery. The path is reported only once the
        // scan completes, by converting the returned URI back to a path; a null URI reports null.
        MediaScannerConnection.scanFile(mContext, new String[]{hbRecorder.getFilePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {
                        handleStopResult(convertUriToPath(uri));
                    }
                });
    }

    //Set the output after permissions are granted
    private void setOutputPath() {
        String filename = generateFileName();
        // Android 10 and above inserts a MediaStore row under DCIM/shareData and records into its
        // URI. Older versions write straight to the public DCIM folder, which createFolder makes
        // sure exists first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Set output to Uri (Android 10+ only)
            resolver = getActivity().getContentResolver();
            contentValues = new ContentValues();
            contentValues.put(MediaStore.Video.Media.TITLE, filename);
            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "shareData");
            mUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            hbRecorder.setFileName(filename);
            hbRecorder.setOutputUri(mUri);
        } else {
            createFolder();
            hbRecorder.setOutputPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    + File.separator + "shareData" + File.separator);
        }
    }

    //Generate a timestamp to be used as a file name
    private String generateFileName() {
        // Fields run from year down to second, joined by hyphens, so names sort by time; two
        // recordings started in the same second get the same name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate).replace(" ", "");
    }

    //Create Folder
    //Only call this on Android 9 and lower (getExternalStoragePublicDirectory was deprecated in API 29)
    private void createFolder() {
        // Creates DCIM/shareData and any missing parents; an existing folder is left alone, and a
        // failed mkdirs just skips the log.
        File f1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)   + File.separator + "shareData");
        if (!f1.exists()) {
            if (f1.mkdirs()) {
                Log.i("Folder ","created");
            }
        }
    }

    //Update gallery UI
    private void updateGalleryUri(){
        // Reuses the values from setOutputPath and sets IS_PENDING to 0 so the finished video
        // becomes visible to other apps, then reports its path.
        contentValues.clear();
        contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
        mContext.getContentResolver().update(mUri, contentValues, null, null);
        handleStopResult(convertUriToPath(mUri));
    }

    //Start record screen
    private void startRecord(){
        // The prompt's result returns through the activity's onActivityResult with
        // SCREEN_RECORD_REQUEST_CODE and has to be forwarded to handleRecordResult.
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent permissionIntent = null;
        if (mediaProjectionManager != null) {
            permissionIntent = mediaProjectionManager.createScreenCaptureIntent();
        }
        getActivity().startActivityForResult(permissionIntent, SCREEN_RECORD_REQUEST_CODE);
    }

    //Check for required permissions
    private boolean checkPermissions() {
        // Collects only the permissions not yet granted; an empty list means all are held and true
        // is returned.
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(getActivity(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            String[] strings = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
            // If the application reports that no request can be made, denial is handled at once;
            // otherwise the system prompt is raised. Both paths return false.
            if(!CustomApplication.getInstance().canRequestPermission(strings))
            {
                handlePermissionGranted(false);
                return false;
            }
            ActivityCompat.requestPermissions(getActivity(), strings, MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    private Activity getActivity(){
        return (Activity)mContext;
    }

    // 跳转Setting界面申请权限
    private void goToPermission()
    {
        CustomApplication.getInstance().showPermissionAlert(getActivity(), "派对制造需要访问您的存储空间，才可以录制和保存视频");
    }

    // 开始结果
    private void handleStartResult(){
        JSONObject json = new JSONObject();
        try {
            // isRecording reflects HBRecorder's state at the moment of the call: true when called
            // from HBRecorderOnStart, false after a declined prompt or a denial.
            json.put("isRecording", hbRecorder.isBusyRecording());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ExportJavaFunction.CallBackToJS(Utils.class, "startRecord", json);
    }

    // 停止结果
    private void handleStopResult(String path){
        JSONObject json = new JSONObject();
        try {
            json.put("videoPath", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ExportJavaFunction.CallBackToJS(Utils.class, "stopRecord", json);
    }

    /**
     * Schemeless and file URIs give their path. Content URIs are looked up in the _data column,
     * first on the URI itself and then as an image id in MediaStore images. http URIs return their
     * text. A null URI or any other scheme gives null.
     */
    private String convertUriToPath(Uri uri){
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            final String column = "_data";
            final String[] projection = {column};
            // path could be null
            String path = "";
            try {
                cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
            if (TextUtils.isEmpty(path)) {
                // try to retrieve the image from the media store first
                // this will only work for images selected from gallery
                try {
                    // The id is the last path segment, taken after the colon when one is present,
                    // so "image:42" gives "42" and "42" stays "42".
                    cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media._ID + "= ?", new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(uri.getLastPathSegment()) && uri.getLastPathSegment().contains(":") ? uri.getLastPathSegment().split(":")[1] : uri.getLastPathSegment()}, null);
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                } catch (Exception e) {

                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
                
            }
            return path;
        } else if ("http".equals(scheme)) {
            return uri.toString();
        }
        return null;
    }
}
