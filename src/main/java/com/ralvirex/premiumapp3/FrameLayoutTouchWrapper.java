package com.ralvirex.premiumapp3;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps a map view so its fragment sees every touch through the OnTouchListener before the map
 * does. The listener's answer does not consume the touch. Multi-touch (pinch) reaches the map only
 * with zoom enabled; otherwise the fragment zooms the map itself.
 */
public class FrameLayoutTouchWrapper extends FrameLayout {

    private OnTouchListener mOnTouchListener;
    private boolean mEnableZoom = false;

    public FrameLayoutTouchWrapper(Context context) {
        super(context);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    public void setEnableZoom(boolean enableZoom) {
        mEnableZoom = enableZoom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(this, event);
        }
        if (!mEnableZoom && event.getPointerCount() > 1) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
