// Stand-in for Umeng share's UMImage: the image of a share (a URL, a drawable id or a bitmap). The share
// stand-in sends nothing, so it only holds what it was made from.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
