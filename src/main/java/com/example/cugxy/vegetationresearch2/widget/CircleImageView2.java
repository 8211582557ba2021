/*
 * Draws the view's drawable as a circle centred in the padded area, then strokes a ring around it.
 * onDraw turns the drawable into a bitmap through getBitmap and scales it with a shader matrix so
 * that its shorter side spans the inner circle's diameter, centring it on the view. setSexColor
 * changes only the ring paint and asks for a redraw. The paints and the matrix are reused across
 * draws, while a new shader is built on each one.
 */
package com.example.cugxy.vegetationresearch2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Round image with a coloured ring, used for the record markers on the map. The image is scaled to
 * cover the inner circle (centre crop); the ring colour follows the record's state (setSexColor).
 * Without an image the inner circle is filled light grey.
 */
public class CircleImageView2 extends ImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final float ringWidth;

    public CircleImageView2(Context context) {
        this(context, null);
    }

    public CircleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring is 3dp converted to pixels: at density 2 it is 6px, and that amount is taken
        // off the outer radius to give the image circle.
        ringWidth = 3 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(Color.WHITE);
        emptyPaint.setColor(Color.LTGRAY);
    }

    /**
     * @param colorRes a colour resource id (R.color.*) for the ring
     */
    public void setSexColor(int colorRes) {
        ringPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A view with no room after padding draws nothing, so the radius and scale below are never
        // computed from an empty area.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float outer = Math.min(width, height) / 2f;
        float inner = outer - ringWidth;
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The scale makes the shorter bitmap side equal the inner diameter. With a 200x100
            // bitmap and an inner radius of 45, the scale is 90/100 = 0.9, giving 180x90. The
            // longer side then overflows and is clipped by the circle.
            float scale = 2 * inner / Math.min(bitmap.getWidth(), bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            // Centres the scaled bitmap on (cx, cy). Continuing the example with cx = 50, the
            // bitmap is shifted to x = 50 - 180/2 = -40.
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, inner, bitmapPaint);
        } else {
            canvas.drawCircle(cx, cy, inner, emptyPaint);
        }
        // A stroke is centred on its path, so the ring is drawn at half a ring width inside the
        // outer radius. Its outer edge then meets the outer radius exactly, and it covers the band
        // outside the inner circle.
        canvas.drawCircle(cx, cy, outer - ringWidth / 2f, ringPaint);
    }

    private static Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Any other drawable is rendered into a new ARGB bitmap at its intrinsic size. A drawable
        // without an intrinsic size gives null and shows as the grey circle.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
