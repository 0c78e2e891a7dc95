// Stand-in for the Sina Weibo SDK (not served): a web page card in a Weibo post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String actionUrl;
    public String title;
    public String description;
    public String defaultText;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
