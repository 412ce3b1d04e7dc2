/*
 * A horizontal seek bar drawn by hand. onDraw paints a background bar and a progress bar of height
 * mH at mY, inset by half the slider bitmap's width, with the slider centred on the end of the
 * progress. Touch moves and releases set the progress from x, cap it at the track length and
 * notify the listener through onProcessChanging or onProcessChangeStop. Setters only store values;
 * the view redraws after each handled touch event or whenever it is otherwise invalidated.
 */
package com.dorrobex.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomSeekBar extends View {
    /**
     * mX is the track's start inset, mY and mH are the bar's top and height, and mW is the view
     * width recorded at the last draw.
     */
    private float mX, mY, mW, mH;
    private float mCurrentW;//当前进度默认为0
    private int mBackgroundColor; // 背景颜色
    private ProcessChangedListener mListener;
    private int mProcessColor;  //进度颜色
    private Bitmap mSlider;

    private boolean mIsTouch = false;
    private boolean mTouchEnable = true;
    private Paint mPaint = new Paint();

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public double getCurrentPercent() {

        // Fraction of the track length. For example, width 300, slider 20 and mCurrentW 140 give
        // 140 / 280 = 0.5. Without a slider the track is the whole width.
        return mCurrentW / (getWidth() - getSliderWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mW = getWidth();
        mPaint.setColor(mBackgroundColor);
        mX = 0;
        if (mSlider != null) {
            // Using half the slider width as the inset lets the bitmap's centre reach each end of
            // the track while the bitmap stays inside the view.
            mX = mSlider.getWidth() / 2;
        }
        canvas.drawRect(mX, mY, mW - mX, mY + mH, mPaint);
        mPaint.setColor(mProcessColor);
        canvas.drawRect(mX, mY, mX + mCurrentW, mY + mH, mPaint);

        if (mSlider != null)
            canvas.drawBitmap(mSlider, mCurrentW - mSlider.getWidth() / 2 + mX, mY + mH / 2 - mSlider.getHeight() / 2, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is disabled, events are still consumed but nothing changes.
        if(!mTouchEnable){
            return true;
        }
        mIsTouch = true;
        float curX = event.getX();

        // Clamps x to [mX, mW], where mX is the track inset and mW the width from the last draw.
        if (curX < mX)
            curX = mX;
        if (curX > mW)
            curX = mW;
        switch (event.getAction()) {
            // DOWN only marks the touch; progress moves on the first MOVE or on UP.
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // Progress is measured from the track's start, so the slider's middle follows x.
                mCurrentW = curX - mX;

                // Caps progress at the track length. For example, width 300 and slider 20 give mX
                // 10, so x 295 yields 285, which is capped to 280.
                if (mCurrentW >= getWidth() - getSliderWidth())
                    mCurrentW = getWidth() - getSliderWidth();
                if (mListener != null) {
                    mListener.onProcessChanging(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                mCurrentW = curX - mX;
                if (mCurrentW >= getWidth() - getSliderWidth())
                    mCurrentW = getWidth() - getSliderWidth();
                if (mListener != null)
                    mListener.onProcessChangeStop(this);
                // getTouch reports true from the first event of a gesture until UP or CANCEL.
                mIsTouch = false;

                break;
        }

        invalidate();
        return true;
    }

    public void setCustomY(float y) {
        this.mY = y;
    }

    /**
     * Returns the track length as of the last draw; before the first onDraw this uses mW as
     * stored, which is 0 unless setW set it.
     */
    public float getW() {
        if (mSlider != null)
            return mW - mSlider.getWidth();
        return mW;
    }

    public void setW(float w) {
        this.mW = w;
    }

    public float getCurrentW() {
        return mCurrentW;
    }

    /**
     * This does not redraw; the new position shows at the next draw.
     */
    public void setCurrentW(float currentW) {
        this.mCurrentW = currentW;
    }

    public float getH() {
        return mH;
    }

    public void setH(float h) {
        this.mH = h;
    }

    public void setCustomBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setProcessColor(int color) {
        this.mProcessColor = color;

    }

    public Bitmap getSlider() {
        return mSlider;
    }

    public void setSlider(Bitmap slider) {
        mSlider = slider;
    }

    private int getSliderWidth() {
        return mSlider == null ? 0 : mSlider.getWidth();
    }

    public boolean getTouch() {
        return mIsTouch;
    }

    public void setProcessChangedListener(ProcessChangedListener listener) {
        mListener = listener;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.mTouchEnable = touchEnable;
    }

    public boolean isTouchEnable() {
        return mTouchEnable;
    }
}
