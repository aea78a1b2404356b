// Stand-in for Qiyu's image loader hook: the app loads images (e.g. avatars) for the SDK.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);
}
