/*
 * Gives the Freshchat SDK an image loader whose get always returns null and whose fetch and load
 * do nothing, so no bitmap is produced or set on any view passed in.
 */
package com.Qualabex.tawladelegate.Services;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.freshchat.consumer.sdk.FreshchatImageLoader;
import com.freshchat.consumer.sdk.FreshchatImageLoaderRequest;

public class CustomImageLoader implements FreshchatImageLoader {
    @Override
    public Bitmap get(FreshchatImageLoaderRequest freshchatImageLoaderRequest) {
        return null;
    }

    @Override
    public void fetch(FreshchatImageLoaderRequest freshchatImageLoaderRequest) {

    }

    @Override
    public void load(FreshchatImageLoaderRequest freshchatImageLoaderRequest, ImageView imageView) {

    }
}
