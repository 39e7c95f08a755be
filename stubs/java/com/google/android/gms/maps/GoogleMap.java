// Stand-in for the Google Maps SDK: a map without tiles that keeps camera, padding, markers, lines and shapes, draws them on its view and fires the camera and load callbacks.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    /** Replaced by the move-started and idle listeners in the SDK; called here when a move ends. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final int LAND_COLOUR = 0xffe8e6e1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<PolygonOptions> mPolygons = new ArrayList<>();
    private final List<CircleOptions> mCircles = new ArrayList<>();
    private final int[] mPadding = new int[4];
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private View mView;
    private boolean mLoaded;
    private OnMapLoadedCallback mMapLoadedCallback;
    private OnCameraIdleListener mCameraIdleListener;
    private OnCameraMoveStartedListener mCameraMoveStartedListener;
    private OnCameraChangeListener mCameraChangeListener;

    GoogleMap() {
    }

    //region camera

    public float getMaxZoomLevel() {
        // Fixed at 21 for every position, and setCamera clamps zoom to 2..21. The SDK's limits
        // vary with map type and location.
        return MAX_ZOOM;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        move(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        move(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        move(update, callback);
    }

    /** Moves at once; the duration is not played out. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        move(update, callback);
    }

    private void move(CameraUpdate update, final CancelableCallback callback) {
        CameraPosition next = update.mMove.apply(this);
        if (mCameraMoveStartedListener != null) {
            mCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        setCamera(next);
        if (callback != null) {
            // onFinish is posted even though no animation ran. onCancel is never called, since a
            // move cannot be interrupted here.
            mHandler.post(callback::onFinish);
        }
        cameraIdle();
    }

    private void setCamera(CameraPosition next) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        mCamera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        redraw();
    }

    private void cameraIdle() {
        mHandler.post(() -> {
            if (mCameraChangeListener != null) {
                mCameraChangeListener.onCameraChange(mCamera);
            }
            if (mCameraIdleListener != null) {
                mCameraIdleListener.onCameraIdle();
            }
        });
    }

    /** A drag on the map's view: the first step reports a gesture move, then the camera follows the finger. */
    void gestureDrag(float dx, float dy, boolean first) {
        if (first && mCameraMoveStartedListener != null) {
            mCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
        Projection projection = getProjection();
        PointF centre = projection.toScreen(mCamera.target);
        setCamera(new CameraPosition(projection.fromScreen(centre.x - dx, centre.y - dy), mCamera.zoom, mCamera.tilt, mCamera.bearing));
    }

    void gestureEnded() {
        cameraIdle();
    }

    public Projection getProjection() {
        return new Projection(mCamera, getViewWidth(), getViewHeight(), mPadding, getDensity());
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        redraw();
    }

    //endregion

    //region listeners and settings

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mCameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mCameraMoveStartedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    /** Called once, when the map's view has first been laid out (at once if that has happened). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mMapLoadedCallback = callback;
        if (mLoaded) {
            fireMapLoaded();
        }
    }

    private void fireMapLoaded() {
        final OnMapLoadedCallback callback = mMapLoadedCallback;
        mMapLoadedCallback = null;
        if (callback != null) {
            mHandler.post(callback::onMapLoaded);
        }
    }

    //endregion

    //region contents

    public Marker addMarker(MarkerOptions options) {
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, this::redraw, () -> {
            mMarkers.remove(marker[0]);
            redraw();
        });
        mMarkers.add(marker[0]);
        redraw();
        return marker[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline[] polyline = new Polyline[1];
        polyline[0] = new Polyline(options, this::redraw, () -> {
            mPolylines.remove(polyline[0]);
            redraw();
        });
        mPolylines.add(polyline[0]);
        redraw();
        return polyline[0];
    }

    /**
     * Returns nothing and keeps the options, so a polygon or circle can only be removed through
     * clear(). The SDK returns a Polygon or Circle handle.
     */
    public void addPolygon(PolygonOptions options) {
        mPolygons.add(options);
        redraw();
    }

    public void addCircle(CircleOptions options) {
        mCircles.add(options);
        redraw();
    }

    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
        mPolygons.clear();
        mCircles.clear();
        redraw();
    }

    //endregion

    //region view

    /** A picture of the map as it is drawn now, at the view's size (1x1 before layout). */
    public void snapshot(SnapshotReadyCallback callback) {
        snapshot(callback, null);
    }

    /** Draws into bitmap when it is mutable and of the view's size, otherwise into a new one. */
    public void snapshot(final SnapshotReadyCallback callback, Bitmap bitmap) {
        int width = Math.max(1, getViewWidth());
        int height = Math.max(1, getViewHeight());
        final Bitmap picture = bitmap != null && bitmap.isMutable() && !bitmap.isRecycled()
                && bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(picture));
        mHandler.post(() -> callback.onSnapshotReady(picture));
    }

    void attach(View view) {
        mView = view;
    }

    /**
     * Counts the map as loaded on its first non-empty layout, as there are no tiles. The SDK waits
     * until the map has finished rendering.
     */
    void laidOut() {
        if (!mLoaded) {
            mLoaded = true;
            fireMapLoaded();
        }
    }

    int getViewWidth() {
        return mView == null ? 0 : mView.getWidth();
    }

    int getViewHeight() {
        return mView == null ? 0 : mView.getHeight();
    }

    int[] getPadding() {
        return mPadding.clone();
    }

    float getDensity() {
        return mView == null ? 1f : mView.getResources().getDisplayMetrics().density;
    }

    private void redraw() {
        if (mView != null) {
            mView.invalidate();
        }
    }

    /** Plain land colour, then shapes, lines and markers where the projection puts them. */
    void draw(Canvas canvas) {
        canvas.drawColor(LAND_COLOUR);
        // Tilt and bearing are not drawn, because Projection uses only target, zoom, padding and
        // density. The SDK tilts and rotates the map.
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Polygons and circles are drawn whatever their options say about visibility or z-index,
        // which the SDK honours.
        for (PolygonOptions polygon : mPolygons) {
            Path path = path(projection, polygon.getPoints());
            path.close();
            fillAndStroke(canvas, paint, path, polygon.getFillColor(), polygon.getStrokeColor(), polygon.getStrokeWidth());
        }
        for (CircleOptions circle : mCircles) {
            PointF centre = projection.toScreen(circle.getCenter());
            Path path = new Path();
            float radius = (float) (circle.getRadius() * projection.pixelsPerMetre(circle.getCenter().latitude));
            path.addCircle(centre.x, centre.y, radius, Path.Direction.CW);
            fillAndStroke(canvas, paint, path, circle.getFillColor(), circle.getStrokeColor(), circle.getStrokeWidth());
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : mPolylines) {
            if (polyline.isVisible()) {
                paint.setColor(polyline.getColor());
                paint.setStrokeWidth(polyline.getWidth());
                canvas.drawPath(path(projection, polyline.getPoints()), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : mMarkers) {
            PointF at = projection.toScreen(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon == null) {
                // A marker without an icon becomes an 8 dp red dot rather than the SDK's default
                // pin.
                paint.setColor(0xffea4335);
                canvas.drawCircle(at.x, at.y, 8 * getDensity(), paint);
            } else {
                float left = at.x - marker.getAnchorU() * icon.getWidth(), top = at.y - marker.getAnchorV() * icon.getHeight();
                canvas.drawBitmap(icon, null, new RectF(left, top, left + icon.getWidth(), top + icon.getHeight()), paint);
            }
        }
    }

    private static Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF point = projection.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        return path;
    }

    private static void fillAndStroke(Canvas canvas, Paint paint, Path path, int fill, int stroke, float strokeWidth) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(stroke);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }

    //endregion
}
