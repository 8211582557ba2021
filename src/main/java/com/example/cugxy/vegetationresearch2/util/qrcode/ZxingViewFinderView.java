/*
 * Draws a custom scanning overlay on top of the ZXing embedded scanner's ViewfinderView. It paints
 * a dimmed mask around the framing rectangle, a thin border, L-shaped corners, a laser line or a
 * bouncing laser image, a hint text and the candidate result points. The constructor reads colors,
 * sizes and text from styled attributes once. While no result bitmap is set, onDraw refreshes the
 * frame size, calls the helpers in order and schedules the next redraw 80 ms later, which animates
 * the laser and the points. The helpers share the inherited paint, and most of them set its color
 * before drawing.
 */
package com.example.cugxy.vegetationresearch2.util.qrcode;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.example.cugxy.vegetationresearch2.R;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;
import res.attrs.scanner.viewfinder.ViewFinderStyleable;

import java.util.ArrayList;
import java.util.List;

public class ZxingViewFinderView extends ViewfinderView {
    // 默认扫描框宽度和颜色
    private int borderColor;
    private float borderWidth;
    // 默认拐角宽度和颜色
    private int cornerColor;
    private float cornerWidth;
    private float cornerLength;
    // 默认激光线垂直移动
    private int laserDirection = 1;
    // 默认激光图片id
    private int laserImageId;
    /**
     * Top of the laser image in canvas pixels. It starts at 0, so the first image draw clamps it
     * to frame.top.
     */
    private int laserY;
    /**
     * Decoded on the first image draw and then reused; it stays null while laserImageId is 0.
     */
    private Bitmap laserBitmap;
    // 默认绘制文字
    private String hintText;
    private int hintTextColor;
    private float hintTextSize;
    private float hintMargin;
    private boolean hintBelowFrame;

    /**
     * 重写构造函数，获取属性定义的值
     *
     * @param context
     *            上下文
     * @param attrs
     *            属性集合
     */
    public ZxingViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        // Values below are read by their position in this attribute array, so each index must
        // match the order of ViewFinderStyleable.ZxingViewFinderView.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ViewFinderStyleable.ZxingViewFinderView);
        borderColor = typedArray.getColor(1, resources.getColor(R.color.colorAccent));
        // When an attribute is missing, getDimension returns the default unconverted, so 0.5, 1.5,
        // 24, 14 and 40 below are raw pixels, not dp or sp.
        borderWidth = typedArray.getDimension(5, 0.5f);
        cornerColor = typedArray.getColor(2, resources.getColor(R.color.colorPrimaryDark));
        cornerWidth = typedArray.getDimension(4, 1.5f);
        cornerLength = typedArray.getDimension(3, 24);
        laserImageId = typedArray.getResourceId(6, 0);
        hintText = typedArray.getString(7);
        hintTextSize = typedArray.getDimension(11, 14);
        hintTextColor = typedArray.getColor(8, resources.getColor(R.color.colorAccent));
        hintMargin = typedArray.getDimension(10, 40);
        hintBelowFrame = typedArray.getBoolean(9, true);
        // 回收内存
        typedArray.recycle();
    }

    /**
     * 描边
     */
    private void drawBorder(Canvas canvas, Rect frame) {
        // A zero or negative width turns the border off. When it is drawn, each strip lies inside
        // the frame edges.
        if (borderWidth <= 0) {
            return;
        }
        paint.setColor(borderColor);
        // 上边框
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + borderWidth, paint);
        // 左边框
        canvas.drawRect(frame.left, frame.top, frame.left + borderWidth, frame.bottom, paint);
        // 右边框
        canvas.drawRect(frame.right - borderWidth, frame.top, frame.right, frame.bottom, paint);
        // 下边框
        canvas.drawRect(frame.left, frame.bottom - borderWidth, frame.right, frame.bottom, paint);
    }

    /**
     * 绘制文字
     */
    private void drawHintText(Canvas canvas, Rect frame, int width) {
        if (TextUtils.isEmpty(hintText)) {
            // The fallback is stored in the field, so it is set once and reused on later frames.
            hintText = "提示";
        }
        paint.setColor(hintTextColor);
        paint.setTextSize(hintTextSize);
        float textWidth = paint.measureText(hintText);
        // Centres the text across the whole canvas width, not across the frame.
        float textX = (width - textWidth) / 2;
        // 文字在扫描框下方或上方
        float textY = hintBelowFrame ? frame.bottom + hintMargin : frame.top - hintMargin;
        // The y value is the text baseline. With frame.bottom 800 and hintMargin 40 the baseline
        // sits at 840; when the text goes above the frame, it ends hintMargin above the frame's
        // top.
        canvas.drawText(hintText, textX, textY, paint);
    }

    /**
     * 绘制框外背景
     *
     * @param canvas
     *            绘图
     * @param frame
     *            扫描区域
     * @param width
     *            画布宽
     * @param height
     *            画布高
     */
    private void drawMask(Canvas canvas, Rect frame, int width, int height) {
        // 扫描框位图存在与否，使用不同颜色
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // 上
        canvas.drawRect(0, 0, width, frame.top, paint);
        // 左
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        // 右
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        // 下
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    /**
     * 绘制缩放到扫描框后的扫描结果点
     *
     * @param canvas
     *            绘图
     * @param frame
     *            扫描区域
     * @param previewFrame
     *            预览区域
     */
    private void drawResultPoints(Canvas canvas, Rect frame, Rect previewFrame) {
        // 缩放比例
        float scaleX = frame.width() / (float) previewFrame.width();
        // Together with scaleX this maps preview coordinates onto the frame. With a 600 px wide
        // frame and a 1200 px wide preview, scaleX is 0.5, so a point at x 400 is drawn at
        // frame.left + 200.
        float scaleY = frame.height() / (float) previewFrame.height();
        // 被打上点集合
        List<ResultPoint> currentPossible = possibleResultPoints;
        // 上一次打上点集合
        List<ResultPoint> currentLast = lastPossibleResultPoints;
        int frameLeft = frame.left;
        int frameTop = frame.top;
        // An empty batch clears the old points, so faded dots vanish one frame after new points
        // stop arriving.
        if (currentPossible.isEmpty()) {
            lastPossibleResultPoints = null;
        } else {
            // Swaps in a fresh list for new points and keeps this batch as the previous one. Each
            // point is therefore drawn once large at alpha 160, then once small at alpha 80 on the
            // next draw.
            this.possibleResultPoints = new ArrayList<>(5);
            lastPossibleResultPoints = currentPossible;
            paint.setColor(resultPointColor);
            paint.setAlpha(160);
            for (ResultPoint point : currentPossible) {
                canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 6.0f, paint);
            }
        }
        if (currentLast != null) {
            paint.setColor(resultPointColor);
            paint.setAlpha(80);
            for (ResultPoint point : currentLast) {
                canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 3.0f, paint);
            }
        }
    }

    /**
     * 绘制拐角
     *
     * @param canvas
     *            绘图
     * @param frame
     *            扫描区域
     */
    private void drawCorners(Canvas canvas, Rect frame) {
        if (cornerWidth <= 0 || cornerLength <= 0) {
            return;
        }
        // 绘制角的时候，我们要在原来框的基础上加上角的宽度
        paint.setColor(cornerColor);
        // 左上角
        canvas.drawRect(frame.left - cornerWidth, frame.top - cornerWidth, frame.left + cornerLength, frame.top, paint);
        // Each corner is an L made of two rectangles placed cornerWidth outside the frame, so the
        // corners surround the border rather than cover it.
        canvas.drawRect(frame.left - cornerWidth, frame.top - cornerWidth, frame.left, frame.top + cornerLength, paint);
        // 左下角
        canvas.drawRect(frame.left - cornerWidth, frame.bottom + cornerWidth - cornerLength, frame.left, frame.bottom + cornerWidth, paint);
        canvas.drawRect(frame.left - cornerWidth, frame.bottom, frame.left - cornerWidth + cornerLength, frame.bottom + cornerWidth, paint);
        // 右上角
        canvas.drawRect(frame.right + cornerWidth - cornerLength, frame.top - cornerWidth, frame.right + cornerWidth, frame.top, paint);
        canvas.drawRect(frame.right, frame.top - cornerWidth, frame.right + cornerWidth, frame.top - cornerWidth + cornerLength, paint);
        // 右下角
        canvas.drawRect(frame.right + cornerWidth - cornerLength, frame.bottom, frame.right + cornerWidth, frame.bottom + cornerWidth, paint);
        canvas.drawRect(frame.right, frame.bottom + cornerWidth - cornerLength, frame.right + cornerWidth, frame.bottom + cornerWidth, paint);
    }

    /**
     * 绘制扫描线
     *
     * @param canvas
     *            绘图
     * @param frame
     *            扫描区域
     */
    private void drawLaser(Canvas canvas, Rect frame) {
        // 绘制扫描线，如果有图片，那么绘制图片
        if (laserImageId == 0) {
            // Without an image the line stays at the vertical middle and only blinks. Its alpha
            // steps through SCANNER_ALPHA and wraps back to the start by the modulo.
            paint.setColor(laserColor);
            paint.setAlpha(ViewfinderView.SCANNER_ALPHA[scannerAlpha]);
            scannerAlpha = (scannerAlpha + 1) % ViewfinderView.SCANNER_ALPHA.length;
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
        } else {
            // If decoding fails the bitmap stays null, so decoding is retried on every draw and no
            // laser is shown.
            if (laserBitmap == null) {
                laserBitmap = BitmapFactory.decodeResource(getResources(), laserImageId);
            }
            if (laserBitmap != null) {
                int laserHeight = laserBitmap.getHeight();
                if (laserY < frame.top) {
                    laserY = frame.top;
                    laserDirection = 1;
                }
                // Clamps so the whole image stays inside the frame. With frame.top 200,
                // frame.bottom 800 and a 20 px image, laserY bounces between 200 and 780 in steps
                // of 10.
                if (laserY > frame.bottom - laserHeight) {
                    laserY = frame.bottom - laserHeight;
                    laserDirection = -1;
                }
                Rect laserRect = new Rect(frame.left, laserY, frame.right, laserY + laserHeight);
                canvas.drawBitmap(laserBitmap, null, laserRect, paint);
                // 每帧移动10像素
                laserY = laserY + laserDirection * 10;
            }
        }
    }

    // 画扫描框及其周围内容
    @Override
    public void onDraw(Canvas canvas) {
        // 刷新相机预览中扫描框
        refreshSizes();
        // refreshSizes can leave either rectangle null before the camera preview is ready. Nothing
        // is drawn then, and this path schedules no redraw.
        if (framingRect == null || previewFramingRect == null) {
            // 扫描框尺寸未正常读取，则直接返回
            return;
        }
        // 扫描框
        Rect frame = framingRect;
        // 相机预览区域
        Rect previewFrame = previewFramingRect;
        // 得到画布的宽高
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // 绘制框外
        drawMask(canvas, frame, width, height);
        // Once a result bitmap is set, it replaces the border, laser, text and points, and no
        // further redraw is scheduled. Otherwise the frame grown by 6 px on each side is redrawn
        // every 80 ms, which is enough for the 6 px result dots at its edge.
        if (resultBitmap != null) {
            // 绘制扫描框内位图
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            // 绘制边框
            drawBorder(canvas, frame);
            // 绘制边角
            drawCorners(canvas, frame);
            // 绘制激光线
            drawLaser(canvas, frame);
            // 绘制文字
            drawHintText(canvas, frame, width);
            // 绘制扫描结果点
            drawResultPoints(canvas, frame, previewFrame);
            // 延迟重绘扫描框附近区域
            postInvalidateDelayed(80L, frame.left - 6, frame.top - 6, frame.right + 6, frame.bottom + 6);
        }
    }
}
