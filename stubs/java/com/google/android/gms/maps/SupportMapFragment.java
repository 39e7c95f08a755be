// Stand-in for the Google Maps SDK: a support-library Fragment whose view is a plain box showing its GoogleMap; dragging it pans the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();
    private final List<OnMapReadyCallback> mWaiting = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MapBox mMapBox;

    public SupportMapFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapBox = new MapBox(inflater.getContext(), mMap);
        mMapBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMap.attach(mMapBox);
        handOutMap();
        return mMapBox;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMap.attach(null);
        mMapBox = null;
    }

    /** onMapReady is posted to the main thread once the fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        mWaiting.add(callback);
        if (mMapBox != null) {
            handOutMap();
        }
    }

    private void handOutMap() {
        for (final OnMapReadyCallback callback : mWaiting) {
            mHandler.post(() -> callback.onMapReady(mMap));
        }
        mWaiting.clear();
    }

    /** The map's view: draws the map and turns one-finger drags into camera moves. */
    private static final class MapBox extends FrameLayout {

        private final GoogleMap mMap;
        private float mLastX;
        private float mLastY;
        private boolean mDragging;

        MapBox(Context context, GoogleMap map) {
            super(context);
            mMap = map;
            setWillNotDraw(false);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (getWidth() > 0 && getHeight() > 0) {
                mMap.laidOut();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mMap.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only one-finger drags pan the map, and every event is consumed. Pinch and
                    // double-tap zoom and the marker taps that the SDK handles do nothing here.
                    if (event.getPointerCount() == 1 && mMap.getUiSettings().isScrollGesturesEnabled()) {
                        mMap.gestureDrag(event.getX() - mLastX, event.getY() - mLastY, !mDragging);
                        mDragging = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        mMap.gestureEnded();
                    }
                    mDragging = false;
                    break;
                default:
                    break;
            }
            mLastX = event.getX();
            mLastY = event.getY();
            return true;
        }
    }
}
