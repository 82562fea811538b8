/*
 * Stand-in for the chat SDK's image loader interface, which no served package provides.
 */
package com.freshchat.consumer.sdk;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface FreshchatImageLoader {
    Bitmap get(FreshchatImageLoaderRequest request);

    void fetch(FreshchatImageLoaderRequest request);

    void load(FreshchatImageLoaderRequest request, ImageView imageView);
}
