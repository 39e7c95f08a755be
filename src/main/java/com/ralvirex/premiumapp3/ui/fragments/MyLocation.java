/*
 * Shows a single my-location button in the base fragment container. A click asks the shared
 * PresentationController to set the current location, and EVENT_MAP_MOVE_MANUAL bus events recolor
 * the button to show whether manual map movement is on. The static show method creates a new
 * instance and hands it to showBaseFragment, and getFragmentTransaction adds it under
 * FRAGMENT_TAG.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MANUAL;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.squareup.otto.Subscribe;

/**
 * Fragment holding the button that moves the map to the user's current location
 */
@InjectLayout(R.layout.my_location)
public class MyLocation extends BaseFragment {
    /**
     * The same value is passed to showBaseFragment, used as the tag in the add transaction and
     * returned by getFragmentTag.
     */
    public static final String FRAGMENT_TAG = "MyLocation";
    private static final String SCREEN_NAME = PresentationController.ScreenSets.CURRENT_LOCATION_SCREEN.toString();


    @BindView(R.id.bttMyLocation)
    public CustomButton bttMyLocation;

    /**
     * Fragment's event handler
     *
     * @param v button
     */
    @OnClick(R.id.bttMyLocation)
    public void onClickHandler(View v) {
        // Only the my-location button is routed to this handler, so the switch has a single case.
        switch (v.getId()) {
            case R.id.bttMyLocation:
                Debug.info();
                mPresentationController.setMyLocation();
                break;
        }
    }

    /**
     * Getting of fragment transaction
     *
     * @param fm fragment manager
     * @return fragment transaction
     */
    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        // The fragment is added rather than replaced and no back-stack entry is recorded, so other
        // fragments already in fragment_container_base stay in place.
        return fm.beginTransaction()
                .add(R.id.fragment_container_base, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {
        return null;
    }

    /**
     * Show my location fragment
     */
    public static void show(PresentationController presentationController) {
        presentationController.showBaseFragment(new MyLocation(), MyLocation.FRAGMENT_TAG);
    }

    /**
     * @return fragment tag.
     */
    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    /**
     * True selects the pan-mode color and false the my-location color. Only the text color
     * changes; what the button does on click stays the same.
     */
    public void toggleCurrentLocationPickupAddress(boolean isManualMapMovementEnabled) {


        if (isManualMapMovementEnabled) {
            bttMyLocation.setTextColor(getResources().getColor(R.color.main_screen_icon_pan_mode));
        } else {
            bttMyLocation.setTextColor(getResources().getColor(R.color.main_screen_icon_my_location));
        }

    }

    /**
     * Receives EVENT_MAP_MOVE_MANUAL from the Otto bus, logs its flag and passes it unchanged to
     * the color toggle.
     */
    @Subscribe
    public void onMapMoveStatusChange(EVENT_MAP_MOVE_MANUAL event) {
        Debug.info("map_move_manual = " + event.getMapMoveManualEnabled());
        toggleCurrentLocationPickupAddress(event.getMapMoveManualEnabled());
    }
}
