/*
 * Shows a small map for the About screen, centred on the configured default location, with the
 * stored operator coverage drawn over it. onCreate reads the bottom padding from the arguments,
 * and onCreateView asks for the map with this fragment as callback. onMapReady then draws the
 * agent region as a polygon and each coverage element as a circle, limits the gestures, adds a
 * marker and keeps the map. Padding can be updated later through setMapPadding: before the map is
 * ready it is only stored for onMapReady, and afterwards it is also applied to the map directly.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.feed.AgentCoverage;
import com.ralvirex.premiumapp3.feed.CabXCoverageElement;
import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;
import com.ralvirex.premiumapp3.utils.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.List;

public class AboutMapFragment extends MapViewBaseFragment implements OnMapReadyCallback
{
    /**
     * Arguments key under which the parent passes the bottom map padding in pixels.
     */
    public static final String PADDING_PARAMETER = "PADDING";

    private GoogleMap   mMap;
    private View        mContentView;
    /**
     * Bottom padding in pixels. It starts from the arguments and is replaced by setMapPadding, so
     * onMapReady uses whichever value came last.
     */
    private int         mPadding;
    private LatLng      defaultLocation = null;
    private CabXCoverageElement mCoverage = null;

    /************************************************************************************************************
     * Overridden Lifecycle Methods
     ************************************************************************************************************/
    @Override public void onMapReady(GoogleMap googleMap)
    {
        // A null stored coverage gives a null list, which skips all polygon and circle drawing
        // below; the camera, gesture settings and marker are still applied.
        GetCabXOperatorCoverage coverage = Prefs.getInstance(getContext()).loadCabXOperatorCoverage();
        List<CabXCoverageElement> list = coverage == null ? null : coverage.payload.content;

        defaultLocation = Settings.getInstance().getDefaultLocation();

        // The camera moves before any shapes are added, at zoom level 16 around the default
        // location.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 16));

        if (list != null && list.size() > 0)
        {
            AgentCoverage agentCoverage = Settings.getInstance().getTranslatedSettings().getAgentCoverage();

            // The polygon is drawn only when the agent region has at least one coordinate.
            if (agentCoverage != null && agentCoverage.getRegion() != null && agentCoverage.getRegion().getCoordinates() != null && agentCoverage.getRegion().getCoordinates().size() > 0)
            {
                // work out a new polygon for the overall coverage
                PolygonOptions rectOptions = new PolygonOptions();
                rectOptions.fillColor(ContextCompat.getColor(getContext(), R.color.blue_transparent_90));
                rectOptions.strokeColor(ContextCompat.getColor(getContext(), R.color.blue_transparent_20));
                // The polygon and the circles use the same fill, stroke colour and stroke width,
                // so they read as one coverage area.
                rectOptions.strokeWidth(2);
                rectOptions.addAll(agentCoverage.getRegion().toLatLngList());

                googleMap.addPolygon(rectOptions);
            }

            // draw each stored coverage element as a circle
            for (CabXCoverageElement coverageElement : coverage.payload.content)
            {
                // skip this element when an agent coverage is set
                if (agentCoverage != null && coverageElement.getId() == Integer.valueOf("76095"))
                    continue;

                CircleOptions circleOptions = new CircleOptions();

                circleOptions.center(new LatLng(coverageElement.getCentre().latitude, coverageElement.getCentre().longitude));
                // The circle radius is capped by the agent radius when an agent coverage exists.
                // For example, an element radius of 5000 with an agent radius of 3000 draws 3000,
                // while 2000 draws 2000. Without an agent coverage, the element radius is used as
                // it is.
                circleOptions.radius(agentCoverage == null || coverageElement.getRadius() <= agentCoverage.getRadius() ? coverageElement.getRadius() : agentCoverage.getRadius());
                circleOptions.fillColor(ContextCompat.getColor(getContext(), R.color.blue_transparent_90));
                circleOptions.strokeColor(ContextCompat.getColor(getContext(), R.color.blue_transparent_20));
                circleOptions.strokeWidth(2);
                googleMap.addCircle(circleOptions);
            }
        }

        // All gestures are switched off first and then zoom and scroll are switched back on.
        // Reversing these steps would leave zoom and scroll disabled too.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Only the bottom edge is padded, matching the footer height the parent passes in.
        googleMap.setPadding(0, 0, 0, mPadding);

        MarkerOptions markerOption = new MarkerOptions();

        markerOption.position(defaultLocation);
        googleMap.addMarker(markerOption);

        // The map is stored last, so setMapPadding calls made before this point only update
        // mPadding.
        mMap = googleMap;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Requires arguments to be set before the fragment is created; if the key is absent,
        // Bundle.getInt returns 0, meaning no padding.
        mPadding = getArguments().getInt(PADDING_PARAMETER);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContentView = super.onCreateView(inflater, container, savedInstanceState);

        // Registers this fragment as the map callback. onMapReady runs later, after mPadding was
        // read in onCreate.
        getMapAsync(this);

        ButterKnife.bind(this, mContentView);

        return mContentView;
    }

    @Override public Object getBusContext()
    {
        return this;
    }

    /************************************************************************************************************
     * Public Methods
     ************************************************************************************************************/
    public void setMapPadding(int padding)
    {
        // The value is stored even when the map is not ready, so onMapReady applies it later.
        mPadding = padding;

        if (mMap != null)
            mMap.setPadding(0, 0, 0, padding);
    }
}
