/*
 * Horizontal picker that draws seven filled color dots in one row and a ring around the selected
 * one. A tap picks the dot under the finger, recolors the ring, redraws and reports the color
 * through ChoiceCallBack. onLayout fixes the row's vertical center and the dot spacing. onDraw
 * moves the shared x cursor from dot to dot, and onTouchEvent maps the tap's x back to a dot
 * index. The color order in setPaintColor and in onTouchEvent must stay the same, or the reported
 * color will not match the dot that was tapped.
 */
package com.bit.quyue.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 涂鸦色彩选择盘
 *
 */
public class ColorChoice extends View {

    private Context mContext;

    // 实心圆半径和空心圆半径
    private int mSRadius;
    private int mHRadius;

    // 实心圆画笔和空心圆画笔
    private Paint mSolidPaint;
    /**
     * The ring paint's color follows the last tapped color set in onTouchEvent; it starts white to
     * match the default choice 0.
     */
    private Paint mPaint;

    // 实心圆圆点之间在绘图中的x距离
    private int mBSpace;

    // 选中位置
    private int mChoice = 0;

    // 开始绘图位置的x和y
    private int x;
    /**
     * x is a drawing cursor shared by onDraw, DrawSolid and DrawHollow and rewritten every frame,
     * so it holds no lasting state; y is set in onLayout to half the view height.
     */
    private int y;

    private float mTime;

    // 回调接口
    public interface ChoiceCallBack {
        void setColor(int color);
    }

    /**
     * Must be set through setBack before the first tap, since onTouchEvent calls it without a null
     * check.
     */
    private ChoiceCallBack mBack;

    public void setBack(ChoiceCallBack mBack) {
        this.mBack = mBack;
    }

    public ColorChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
        invalidate();
    }

    /**
     * 控件初始化。 初始化两个半径的具体大小，并给画笔分别赋值。
     */
    private void init() {
        // With a density of 2, 12dp becomes 24px and 14dp becomes 28px; the ring radius is 2dp
        // larger, so the ring still shows around the filled dot painted over it.
        mSRadius = dip2px(mContext, 12f);
        mHRadius = dip2px(mContext, 14f);
        mSolidPaint = new Paint();
        mSolidPaint.setStyle(Paint.Style.FILL);
        mSolidPaint.setAntiAlias(true);
        mSolidPaint.setColor(Color.WHITE);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 起始x为三个半径，圆心间距为四个半径
        x = mSRadius * 2 + mSRadius;
        mBSpace = mSRadius * 4;
        // y must be known before onDraw, so the dots sit on the vertical center line of the view.
        y = getHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 每次绘制都从第一个圆点的位置开始
        x = mSRadius * 2 + mSRadius;
        // 循环绘制7个圆点，其中第mChoice个为选中状态（选中状态画实心圆的同时还画空心圆）
        for (int i = 0; i < 7; i++) {
            if (i != 0) {
                x += mBSpace;
            }
            if (i == mChoice) {
                // The ring is drawn before the filled dot, so the dot covers the ring's inner part
                // and only an outline remains around the selected color.
                DrawHollow(canvas); // 调用画空心圆点
            }
            // The solid paint is shared, so its color is reset before each dot is drawn.
            setPaintColor(i);
            DrawSolid(canvas); // 调用画实心圆点
        }
    }

    /**
     * 绘制实心圆点
     *
     * @param canvas
     */
    private void DrawSolid(Canvas canvas) {
        // 将绘图x位置，绘图y位置，圆的半径，将画笔传入即可,以下同理
        canvas.drawCircle(x, y, mSRadius, mSolidPaint);
    }

    /**
     * 绘制空心圆点
     *
     * @param canvas
     */
    private void DrawHollow(Canvas canvas) {
        canvas.drawCircle(x, y, mHRadius, mPaint);
    }

    /**
     * 给画笔赋色不同颜色
     *
     * @param i
     */
    private void setPaintColor(int i) {

        if (i == 0) {
            mSolidPaint.setColor(Color.WHITE);
        } else if (i == 1) {
            mSolidPaint.setColor(Color.RED);
        } else if (i == 2) {
            mSolidPaint.setColor(Color.YELLOW);
        } else if (i == 3) {
            mSolidPaint.setColor(Color.GRAY);
        } else if (i == 4) {
            mSolidPaint.setColor(Color.BLUE);
        } else if (i == 5) {
            mSolidPaint.setColor(Color.GREEN);
        } else if (i == 6) {
            mSolidPaint.setColor(Color.MAGENTA);
        }
    }

    // 将dp值转换为px值
    private int dip2px(Context context, float dpValue) {
        // applyDimension multiplies by the display density, and the int cast drops the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release counts; down and move events are consumed without effect.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // With mSRadius at 24px, dot i is centered at 72 + 96i. A release at x = 150 falls
            // between 120 and 216 and selects dot 1, red. A release exactly on a boundary such as
            // 120 matches no range and changes nothing.
            x = mSRadius * 2 + mSRadius;
            // 根据手指触摸位置判断触摸点落在哪个色彩圈范围内，第一个圈的范围为半径*1到5，其余圆点依次后移四个半径
            if (event.getX() > (mSRadius) && event.getX() < (5 * mSRadius)) {
                mChoice = 0;
                mPaint.setColor(Color.WHITE);
                mBack.setColor(Color.WHITE);
                invalidate(); // 重新绘制一遍
            } else if (event.getX() > (5 * mSRadius)
                    && event.getX() < (9 * mSRadius)) {
                mChoice = 1;
                mPaint.setColor(Color.RED);
                mBack.setColor(Color.RED);
                invalidate();
            } else if (event.getX() > (9 * mSRadius)
                    && event.getX() < (13 * mSRadius)) {
                mChoice = 2;
                mPaint.setColor(Color.YELLOW);
                mBack.setColor(Color.YELLOW);
                invalidate();
            } else if (event.getX() > (13 * mSRadius)
                    && event.getX() < (17 * mSRadius)) {
                mChoice = 3;
                mPaint.setColor(Color.GRAY);
                mBack.setColor(Color.GRAY);
                invalidate();
            } else if (event.getX() > (17 * mSRadius)
                    && event.getX() < (21 * mSRadius)) {
                mChoice = 4;
                mPaint.setColor(Color.BLUE);
                mBack.setColor(Color.BLUE);
                invalidate();
            } else if (event.getX() > (21 * mSRadius)
                    && event.getX() < (25 * mSRadius)) {
                mChoice = 5;
                mPaint.setColor(Color.GREEN);
                mBack.setColor(Color.GREEN);
                invalidate();
            } else if (event.getX() > (25 * mSRadius)
                    && event.getX() < (29 * mSRadius)) {
                mChoice = 6;
                mPaint.setColor(Color.MAGENTA);
                mBack.setColor(Color.MAGENTA);
                invalidate();
            }
        }
        // Returning true for every event keeps the gesture coming to this view, so ACTION_UP
        // arrives.
        return true;
    }

    /**
     * 动画方案
     */
    private void startAnimation() {
        mTime = 0;
        MoveAnimation anim = new MoveAnimation();
        anim.setDuration(1000);
    }

    private class MoveAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
        }

    }
}
