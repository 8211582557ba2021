/*
 * Draws a fixed 60×60 marker icon: a translucent filled disc with an opaque stroked ring on top,
 * returned as a new ARGB_8888 bitmap.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircleIconFactory {

    public static Bitmap createCircleBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(60, 60,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 绘制底部半透明圆
        Paint paintBackground = new Paint();
        paintBackground.setColor(Color.parseColor("#88646CEC")); // 半透明蓝紫色
        canvas.drawCircle(30, 30, 27, paintBackground);

        // 绘制紫色圆环
        RectF oval = new RectF();
        // The ring's centre line follows this oval's radius of 27, and with stroke width 6 the
        // ring covers radii 24 to 30, reaching the bitmap edge.
        oval.left = 3;
        oval.top = 3;
        oval.right = 57;
        oval.bottom = 57;

        Paint paintRing = new Paint();
        paintRing.setAntiAlias(true);
        paintRing.setColor(Color.parseColor("#FF7B81E8")); // 紫色
        paintRing.setStyle(Paint.Style.STROKE); // 只绘制圆环
        paintRing.setStrokeWidth(6);
        canvas.drawArc(oval, 0, 360, false, paintRing); // 绘制圆环

        return bitmap;
    }
}
