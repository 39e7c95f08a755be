/*
 * Draws a screen-coloured overlay with a transparent circular hole at its centre and animates the
 * hole's radius. All drawing happens on an offscreen bitmap: a circle painted with the CLEAR
 * transfer mode wipes those pixels to transparent, and the bitmap is then copied to the view's
 * canvas. The first draw creates that bitmap and starts a short animation that shrinks the hole
 * from half the width to the circle size. startAnimation and playEndAnimation post self-repeating
 * runnables that shrink or grow the radius in fixed steps and notify the listener when they
 * finish.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.OnAnimationStateListener;

public class SeeThroughView extends View {

    /**
     * Shared by all instances; with CLEAR mode the transparent paint's colour has no effect,
     * because drawn pixels become fully transparent.
     */
    private static Paint mOpaquePaint = new Paint();
    private static Paint mTransparentPaint = new Paint();

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private int mLastValue;
    private int mCavasWidth, mCanvasHeight, mMaxTunnel, mTunnel;
    private static final int START_ANIMATOR_SPEED = 5;
    private static final int START_ANIMATOR_DECREMENT = 25;
    private static final int END_ANIMATOR_SPEED = 20;
    private static final int END_ANIMATOR_INCREMENT = 25;
    private static final int CIRCLE_SIZE = 400;
    private int mBackgroundColour = PresentationController.getColour(R.color.edit_address_screen_background);

    private OnAnimationStateListener mAnimationFinishedListener;

    static {
        mOpaquePaint.setColor(PresentationController.getColour(R.color.edit_address_screen_background));
        mTransparentPaint.setColor(PresentationController.getColour(R.color.edit_address_screen_circle));
        mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public SeeThroughView(final Context context) {
        this(context, null);
    }

    public SeeThroughView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeeThroughView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return SeeThroughView.class.getName();
    }

    /**
     * Shrinks the radius by 25 every 5 ms until it is at most 400. Starting from 540, for example,
     * it goes 515, 490, 465, 440, 415, 390 and then reports completion, so the final radius can
     * end below the circle size.
     */
    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            if (mTunnel > CIRCLE_SIZE) {
                mTunnel -= START_ANIMATOR_DECREMENT;
                postDelayed(this, START_ANIMATOR_SPEED);
            } else {
                startAnimationFinished();
            }
            invalidate();
        }
    };

    /**
     * Grows the radius by 25 every 20 ms until it reaches the full view width; on a
     * 1080-pixel-wide view, starting from 400 takes 28 steps and ends at 1100.
     */
    private Runnable endAnimator = new Runnable() {
        @Override
        public void run() {
            if (mTunnel < mMaxTunnel) {
                mTunnel += END_ANIMATOR_INCREMENT;
                postDelayed(this, END_ANIMATOR_SPEED);
            } else {
                endAnimationFinished();
            }
            invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {

        // The bitmap and its canvas are created on the first draw, and again whenever the canvas
        // size changes.
        if (mBitmap == null || mBitmap.getWidth() != canvas.getWidth()
                || mBitmap.getHeight() != canvas.getHeight()) {
            // A new bitmap is filled with the background colour, which discards any hole already
            // drawn. The canvas and centre are rebuilt here only if a canvas already existed,
            // because the first-draw branch below handles the initial case.
            mBitmap = Bitmap
                    .createBitmap(canvas.getWidth(), canvas.getHeight(),
                            Bitmap.Config.ARGB_8888);
            mBitmap.eraseColor(mBackgroundColour);
            if (mCanvas != null) {
                mCanvas = new Canvas(mBitmap);
                mCanvasHeight = canvas.getHeight() / 2;
                mCavasWidth = canvas.getWidth() / 2;
                mMaxTunnel = canvas.getWidth();
            }
        }
        if (mCanvas == null) {
            mCanvas = new Canvas(mBitmap);

            mCanvasHeight = canvas.getHeight() / 2;
            mCavasWidth = canvas.getWidth() / 2;

            mMaxTunnel = canvas.getWidth();
            // The hole starts with a radius of half the width, so on a square view it touches the
            // edges.
            mTunnel = mCavasWidth;
            // "mTunnel" is resolved to setMTunnel and getMTunnel by reflection: the animation runs
            // from half width to 400 over 300 ms.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "mTunnel", mTunnel, CIRCLE_SIZE);
            animator.setDuration(300);
            animator.start();
        }

        // A radius smaller than last frame cannot be drawn over the old hole, so the bitmap is
        // refilled first; a growing hole covers the previous one and needs no erase.
        if (mLastValue > mTunnel) {
            mBitmap.eraseColor(mBackgroundColour);
        }

        mCanvas.drawCircle(mCavasWidth, mCanvasHeight, mTunnel, mTransparentPaint);

        mLastValue = mTunnel;

        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    /**
     * Invalidating on each set makes every animator frame redraw.
     */
    public void setMTunnel(int mTunnel) {
        this.mTunnel = mTunnel;
        invalidate();
    }

    public int getMTunnel() {
        return mTunnel;
    }

    /**
     * Expects a listener to have been set before the start animation completes.
     */
    private void startAnimationFinished() {
        mAnimationFinishedListener.startAnimationFinished();
    }

    private void endAnimationFinished() {
        mAnimationFinishedListener.endAnimationFinished();
    }

    public void setOnAnimationFinishedListener(
            OnAnimationStateListener animaionListener) {
        this.mAnimationFinishedListener = animaionListener;
    }

    /**
     * Posting runs the first step on the UI thread after the current work, and each step then
     * reschedules itself.
     */
    public void startAnimation() {
        post(animator);
    }

    public void playEndAnimation() {
        post(endAnimator);
    }

}
