// Stand-in for the HBRecorder screen recorder (a device): records nothing, only opens and closes the output.
package com.hbisoft.hbrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HBRecorder {
    public static final int ERROR_NO_CONSENT = 1;
    public static final int ERROR_OUTPUT = 3;

    private final Context context;
    private final HBRecorderListener listener;
    private Uri outputUri;
    private String outputPath;
    private String fileName;
    private String filePath;
    private OutputStream output;

    public HBRecorder(Context context, HBRecorderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // Capture settings: accepted, nothing is encoded.
    public void isAudioEnabled(boolean enabled) {
    }

    public void setVideoEncoder(String encoder) {
    }

    public void recordHDVideo(boolean hd) {
    }

    public void setOutputUri(Uri uri) {
        outputUri = uri;
    }

    public void setOutputPath(String dir) {
        outputPath = dir;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public boolean wasUriSet() {
        return outputUri != null;
    }

    /** The file being (or last) written; null when the output is a Uri. */
    public String getFilePath() {
        return filePath;
    }

    public boolean isBusyRecording() {
        return output != null;
    }

    /** data is the screen-capture consent result; without it nothing starts. */
    public void startScreenRecording(Intent data, int resultCode, Activity activity) {
        if (data == null) {
            listener.HBRecorderOnError(ERROR_NO_CONSENT, "no screen capture consent");
            return;
        }
        try {
            if (outputUri != null) {
                filePath = null;
                output = context.getContentResolver().openOutputStream(outputUri);
                if (output == null) {
                    throw new IOException("no stream for " + outputUri);
                }
            } else {
                String name = fileName != null ? fileName : String.valueOf(System.currentTimeMillis());
                filePath = outputPath + name + ".mp4";
                output = new FileOutputStream(filePath);
            }
        } catch (IOException e) {
            output = null;
            listener.HBRecorderOnError(ERROR_OUTPUT, e.getMessage());
            return;
        }
        // HBRecorderOnStart is called at once on the calling thread, while HBRecorder reports the
        // start later, after its recording service has started.
        listener.HBRecorderOnStart();
    }

    public void stopScreenRecording() {
        if (output == null) {
            return;
        }
        try {
            output.close();
        } catch (IOException e) {
            listener.HBRecorderOnError(ERROR_OUTPUT, e.getMessage());
        } finally {
            output = null;
        }
        listener.HBRecorderOnComplete();
    }
}
