/*
 * Doodle surface that records each finger stroke twice: once in view coordinates to draw on
 * screen, and once scaled into the coordinates of a target bitmap canvas. setCanvas must run first
 * to set the scale factors mCx and mCy and the bitmap stroke width. Touches extend the newest path
 * in both lists. Withdraw and Cancel trim both lists together, and drawPic finally paints the
 * scaled list onto the bitmap canvas.
 */
package com.bit.quyue.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦
 *
 */
public class GraffitiView extends View {

    // 画笔
    private Paint mPaint;
    // 上次触点经过位置横纵坐标
    private float mStartX;
    private float mStartY;
    // 本次触点经过位置横纵坐标
    private float mEndX;
    private float mEndY;
    // 路径集合，每画一笔累加一条路径
    private List<DrawPath> mDrawPaths = new ArrayList<DrawPath>();
    // 路径实体
    private Path mPath;

    // 下面两个对应的是照片上的正确路径和画笔
    private Paint mPPaint;
    private Path mPPath;
    /**
     * Kept in step with mDrawPaths: each ACTION_DOWN adds one entry to both lists and undo removes
     * one from both, so index i in each list is the same stroke.
     */
    private List<DrawPath> mPDrawPaths = new ArrayList<DrawPath>();

    // 默认颜色
    private int mColor = Color.WHITE;

    // 是否可以在触屏条件下画画
    private boolean mCanClick = true;


    // 用于画清晰度匹配
    private Canvas mBitmapCanvas;
    /**
     * Ratios of bitmap size to display size, set in setCanvas and zero until then.
     */
    private float mCx, mCy;

    /**
     * 简单对象
     *
     */
    class DrawPath {
        /**
         * Each stroke keeps a reference to the paint that was current when the stroke began.
         */
        Path path;// 路径
        Paint paint;// 画笔
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // 初始化，即初始化画笔颜色等
    private void init() {
        // init builds fresh Paint objects instead of recoloring the old ones, so strokes already
        // stored keep their own color when setPaintColor calls init again.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(20);
        mPaint.setStyle(Paint.Style.STROKE);
        mPPaint = new Paint();
        mPPaint.setAntiAlias(true);
        mPPaint.setColor(mColor);
        // Before setCanvas, mCx is 0, so this width is only final once setCanvas resets it or init
        // runs again afterward.
        mPPaint.setStrokeWidth(20 * mCx);
        mPPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawPaths != null && !mDrawPaths.isEmpty()) {
            for (DrawPath drawPath : mDrawPaths) {
                if (drawPath.path != null) {
                    canvas.drawPath(drawPath.path, drawPath.paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When drawing is off, returning false leaves the touch unhandled so other views may
        // receive it.
        if (mCanClick) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    // 起始位置
                    mStartX = event.getX();
                    mStartY = event.getY();
                    mPath = new Path();
                    // 设定路径起点为按下位置
                    mPath.moveTo(mStartX, mStartY);
                    // 路径容器中加入路径
                    DrawPath drawPath = new DrawPath();
                    drawPath.paint = mPaint;
                    drawPath.path = mPath;
                    mDrawPaths.add(drawPath);

                    mPPath = new Path();
                    // Example: a 1080x1920 bitmap on a 540x960 display gives mCx = mCy = 2, so a
                    // press at (100, 50) starts the bitmap path at (200, 100), drawn 40 wide
                    // instead of 20.
                    mPPath.moveTo(mStartX * mCx, mStartY * mCy);
                    DrawPath pdrawPath = new DrawPath();
                    pdrawPath.paint = mPPaint;
                    pdrawPath.path = mPPath;
                    mPDrawPaths.add(pdrawPath);

                    break;
                // Nothing is needed on release, because the path is already in both lists from
                // ACTION_DOWN.
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    mEndX = event.getX();
                    mEndY = event.getY();
                    // 绘图模式为二次贝塞尔对应二次贝塞尔的画，二次贝塞尔取值起点以及作为引导点的点同时也为下次起点，故大部分路径重叠，但连成的线非常平滑
                    mPath.quadTo(mStartX, mStartY, mEndX, mEndY);// 二次贝塞尔取值，绘图平滑
                    mPPath.quadTo(mStartX * mCx, mStartY * mCy, mEndX * mCx, mEndY * mCy);
                    // Only the on-screen paths are shown here; drawPic uses the scaled ones.
                    invalidate();
                    // The end point becomes the start and control point of the next segment.
                    mStartX = mEndX;
                    mStartY = mEndY;
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 在外界可以选择颜色进行涂色的条件下改变涂鸦画笔颜色
     *
     * @param color 外界传入的颜色目标值
     */
    public void setPaintColor(int color) {
        mColor = color;
        init();
    }

    public void setCanClick(boolean canClick) {
        mCanClick = canClick;
    }

    public void setCanvas(Canvas c) {
        mBitmapCanvas = c;
        int picWidth = mBitmapCanvas.getWidth();
        int picHeight = mBitmapCanvas.getHeight();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The ratios use the whole display size, not this view's own size.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        mCx = picWidth * 1f / (screenWidth * 1f);
        mCy = picHeight * 1f / (screenHeight * 1f);
        mPPaint.setStrokeWidth(20 * mCx);
    }

    /**
     * 每点撤回按钮则移除集合中的最后一条路径，即上次绘制的路径
     */
    public void Withdraw() {
        if (mDrawPaths != null) {
            if (mDrawPaths.size() < 1) {
                return;
            }
            mDrawPaths.remove(mDrawPaths.size() - 1);
            // Both lists always have the same size, so the size check on mDrawPaths also covers
            // mPDrawPaths.
            mPDrawPaths.remove(mPDrawPaths.size() - 1);
            invalidate(); // 刷新
        }
    }

    /**
     * 将当前容器内所有路径清空，及清空之前的path，一般绑定取消按钮
     */
    public void Cancel() {
        if (mDrawPaths != null) {
            mDrawPaths.clear();
            mPDrawPaths.clear();
            invalidate();
        }
    }

    /**
     * 在照片真正最终图层画正确的图像
     */
    public void drawPic() {
        // Nothing is drawn when there are no strokes; otherwise strokes are painted in the order
        // they were drawn, so later ones cover earlier ones.
        if (mPDrawPaths != null && !mPDrawPaths.isEmpty()) {
            for (DrawPath drawPath : mPDrawPaths) {
                if (drawPath.path != null) {
                    mBitmapCanvas.drawPath(drawPath.path, drawPath.paint);
                }
            }
        }
    }
}
