/*
 * Binds a list of image URL strings to banner items: each item's ImageView is loaded through the
 * XUI ImageLoader with a gray placeholder, or shows only the placeholder when the string is empty.
 * Taps are forwarded with the item's bound position to an optional banner click listener.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.example.cugxy.vegetationresearch2.R;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.banner.recycler.BannerLayout;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;

import java.util.List;

/**
 * 图片的适配器
 *
 */
public class BannerImageAdapter extends BaseRecyclerAdapter<String> {

    /**
     * True selects DiskCacheStrategyEnum.RESOURCE for each load and false selects NONE, so with
     * false loaded images are not kept in the disk cache.
     */
    private boolean cacheEnabled = true; //是否开启缓存
    /**
     * A single drawable instance is shared by every item, both while an image loads and as the
     * final image for an empty URL.
     */
    private ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#555555"));
    private BannerLayout.OnBannerItemClickListener onItemClickListener;

    public BannerImageAdapter(List<String> data) {
        super(data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_recycler_view_banner_image_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, String item) {
        ImageView imageView = holder.findViewById(R.id.iv_item);
        Log.d("MapLayerActivity", "bindData: " + item);
        if (!TextUtils.isEmpty(item)) {
            ImageLoader.get().loadImage(imageView, item, placeholder, cacheEnabled ? DiskCacheStrategyEnum.RESOURCE : DiskCacheStrategyEnum.NONE);
        } else {
            imageView.setImageDrawable(placeholder);
        }
        // The listener field is read when the tap happens, not at bind time, so a listener
        // assigned after binding still receives clicks; the position is the one captured at this
        // bind.
        imageView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }
}
