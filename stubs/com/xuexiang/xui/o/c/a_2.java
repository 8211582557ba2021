// Stand-in for XUI's ImageLoader (obfuscated com.xuexiang.xui.o.c.a_2 = widget.imageview.ImageLoader): hands image loads on to Glide.
package com.xuexiang.xui.o.c;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    /** ImageLoader.get(). */
    public static a_2 a() {
        return INSTANCE;
    }

    /** loadImage(ImageView, Object path, Drawable placeholder, DiskCacheStrategyEnum). */
    public void a(ImageView imageView, Object path, Drawable placeholder, DiskCacheStrategyEnum strategy) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy((strategy != null ? strategy : DiskCacheStrategyEnum.AUTOMATIC).toGlide());
        Glide.with(imageView.getContext()).load(path).apply(options).into(imageView);
    }
}
