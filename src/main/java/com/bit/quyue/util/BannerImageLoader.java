/*
 * Plugs Glide into the banner library's ImageLoader: each banner item's path object is loaded into
 * its ImageView with Glide's default options.
 */
package com.bit.quyue.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        Glide.with(context).load(path).into(imageView);
    }
}
