/*
 * The constructor filters the review's image entries once into images, and that list fixes the
 * card count for the adapter's lifetime. Each bind writes the same review texts onto the card,
 * then picks the image for its position. Urls are handed to Glide. Local paths are decoded in
 * place with power-of-two subsampling. The ViewHolder looks up its views once per inflated card.
 */
package app.vege.research.core.module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.logic.entity.record.Review;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cards of a review for the DiscreteScrollView popup: one card per image, each with the review's
 * texts (formation, description, position, state). Images are local file paths (drafts) or urls.
 * Empty and "null" entries are skipped; a review without images still gets one card with the
 * placeholder image.
 */
public class ReviewDetailAdapter extends RecyclerView.Adapter<ReviewDetailAdapter.ViewHolder> {
    /**
     * Longest side, in pixels, that a decoded local image may keep.
     */
    private static final int MAX_IMAGE_SIZE = 800;
    private final Context context;
    private final Review review;
    /**
     * Filled only in the constructor, so getItemCount stays stable between binds.
     */
    private final List<String> images = new ArrayList<>();

    public ReviewDetailAdapter(Context context, Review review) {
        this.context = context;
        this.review = review;
        // A null list leaves images empty, which gives the single placeholder card.
        if (review.getImg_urls() != null) {
            for (String url : review.getImg_urls()) {
                if (url != null && !url.trim().isEmpty() && !url.trim().equals("null")) {
                    images.add(url.trim());
                }
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_review_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String result = review.getReview_result();
        // A null or empty result or description shows a fixed fallback label instead.
        holder.tvResult.setText(result != null && result.length() > 0 ? result : "未知群系");
        holder.tvDesc.setText(review.getDesc() != null && review.getDesc().length() > 0 ? review.getDesc() : "无描述信息");
        // Longitude comes first, with six decimals and a full-width comma; Locale.US keeps the
        // decimal mark a dot.
        holder.tvPosition.setText(String.format(Locale.US, "%.6f，%.6f", review.getGps_lng(), review.getGps_lat()));
        holder.tvState.setText(stateText(review.getReview_state()));
        // Reads like "2/5"; with no images the only card reads "1/1".
        holder.tvIndex.setText((position + 1) + "/" + getItemCount());
        // Returning here matters because images.get(position) would fail on the empty list.
        if (images.isEmpty()) {
            holder.ivImage.setImageResource(R.mipmap.img_not_found);
            return;
        }
        String image = images.get(position);
        // Only these two prefixes go through Glide; anything else is treated as a local file path.
        if (image.startsWith("http://") || image.startsWith("https://")) {
            Glide.with(context).load(image).into(holder.ivImage);
        } else {
            Bitmap bitmap = decodeFile(image);
            if (bitmap != null) {
                holder.ivImage.setImageBitmap(bitmap);
            } else {
                // Missing or undecodable file: the placeholder is shown instead.
                holder.ivImage.setImageResource(R.mipmap.img_not_found);
            }
        }
    }

    @Override
    public int getItemCount() {
        return images.isEmpty() ? 1 : images.size();
    }

    // Same texts as the review sheet of the map screen; -1 is a local draft.
    private static String stateText(int state) {
        // Any other state, including -1, gets the not-uploaded label.
        switch (state) {
            case 0:
                return "未审核";
            case 1:
                return "已初审";
            case 2:
                return "已终审";
            default:
                return "未上传";
        }
    }

    // Decodes a local image scaled down by a power of two so its longer side is at most MAX_IMAGE_SIZE.
    private static Bitmap decodeFile(String path) {
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // E.g. 3000x2000: 3000, then 1500, then 750, which is at most 800, so sample is 4 and the
        // result is about 750x500.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The second pass decodes the pixels; null when the file is not a decodable image.
        return BitmapFactory.decodeFile(path, options);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvIndex;
        final TextView tvResult;
        final TextView tvDesc;
        final TextView tvPosition;
        final TextView tvState;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_review_image);
            tvIndex = itemView.findViewById(R.id.tv_review_index);
            tvResult = itemView.findViewById(R.id.tv_review_result);
            tvDesc = itemView.findViewById(R.id.tv_review_desc);
            tvPosition = itemView.findViewById(R.id.tv_review_position);
            tvState = itemView.findViewById(R.id.tv_review_state);
        }
    }
}
