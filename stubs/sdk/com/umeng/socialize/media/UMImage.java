// Stand-in for Umeng's share SDK: an image to share, given by its URL. Holds it only; nothing is fetched.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
