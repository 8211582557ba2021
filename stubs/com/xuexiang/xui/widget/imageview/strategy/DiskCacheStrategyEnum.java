// Stand-in for XUI's com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum (Glide disk-cache choices).
package com.xuexiang.xui.widget.imageview.strategy;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum DiskCacheStrategyEnum {
    NONE(DiskCacheStrategy.NONE),
    RESOURCE(DiskCacheStrategy.RESOURCE),
    AUTOMATIC(DiskCacheStrategy.AUTOMATIC);

    private final DiskCacheStrategy glideStrategy;

    DiskCacheStrategyEnum(DiskCacheStrategy glideStrategy) {
        this.glideStrategy = glideStrategy;
    }

    public DiskCacheStrategy toGlide() {
        return glideStrategy;
    }
}
