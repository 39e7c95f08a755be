/*
 * Base activity that inflates the layout named by the subclass's InjectLayout annotation, binds
 * its views and ties the activity lifecycle to the shared event bus and background services. The
 * activity registers with the bus in onStart and unregisters in onStop, so events arrive only
 * between those calls. onResume marks services running and initialises location, while onPause
 * sends them a shutdown signal. Views are unbound once, in onPause when finishing or otherwise in
 * onDestroy.
 */
package com.ralvirex.premiumapp3.ui.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.services.BusinessLogic;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.ui.interfaces.PresentationInterface;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Responsible for the following:
 * - class injected annotations
 * - extending the android activity
 * - registering with the event bus
 * - an interface to everything below through a presentation controller
 * - a place to override the overloadable android events such as back pressed/on pause
 *   these will be redirected accordingly.
 *
 */

public class BaseActivity extends AppCompatActivity implements PresentationInterface{

    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int INVALID_GOOGLE_PLAY_RESULT =  9000;
    protected MainThreadBus mBus = ApplicationInstance.mBus;

    protected BusinessLogic.UI_STATE mUIState;
    protected Unbinder mUnbinder;
    protected PresentationController mPresentationController;
    /**
     * Set once views are unbound, so onDestroy does not unbind a second time; onStart clears it
     * again.
     */
    private boolean mClosedDown = false;
    boolean mIsRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstance){

        // The controller exists before the layout is inflated, so it is available to anything that
        // runs during view binding.
        mPresentationController = new PresentationController(this);
        super.onCreate(savedInstance);
        // The layout id comes from the subclass annotation, so every subclass must declare
        // InjectLayout.
        setContentView(getAnnotation());
        mUnbinder = ButterKnife.bind(this);

    }

    @Override
    public void checkGooglePlayAvailability(){

    	final int playstatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		// The map flag is set whatever the status; the dialog is shown only when one is returned.
		Dialog errdlg = GoogleApiAvailability.getInstance().getErrorDialog(this, playstatus, INVALID_GOOGLE_PLAY_RESULT);

		//if it's ok then use gmaps - if not don't
		PresentationController.setCanUseMap((playstatus == ConnectionResult.SUCCESS));

	    if (errdlg != null) {
	    	errdlg.show();
	    }
	}

    @Override
    public PresentationController getPresentationController() {
        return mPresentationController;
    }

    @Override
    public void lateCloseDown() {
        finish();
    }
    public int getAnnotation() {

        // Reads only the first annotation declared directly on the subclass. With none, the index
        // throws; if that annotation is of another type, the cast fails.
        return ((InjectLayout)getClass().getDeclaredAnnotations()[0]).value();
    }

    @Override
    protected void onResume(){
        Debug.info();
        super.onResume();

        //Mark the services as running.
        ServiceAPI.setRunning(true);

        LocationClient.initialise();

    }

    @Override
    protected void onStart(){
        Debug.info();
        this.mClosedDown = false;
        super.onStart();

        mBus.registerNow(this);

    }

    @Override
    protected void onStop(){
        Debug.info();
        super.onStop();

        mBus.unregisterNow(this);

    }

    private void performCloseDown() {
        mClosedDown = true;
        Debug.info("we are now shutting down....");
        mUnbinder.unbind();
    }

    @Override
    protected void onPause(){
        Debug.info();
        super.onPause();

        //Signal the services to shut down.
        ServiceAPI.sendShutdownSignal();

        // When the activity is finishing, views are unbound here rather than waiting for
        // onDestroy.
        if (isFinishing()) {
            performCloseDown();
        }

    }

    @Override
    protected void onDestroy() {
        Debug.info();
        // Covers a destroy that followed no finishing pause, so unbinding still happens exactly
        // once.
        if (!mClosedDown) performCloseDown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        Debug.info();
        //A result of 1 means the activity should close.
        if (mPresentationController.onBackPressed(mUIState) == 1) {
            finish();
        }
    }

    @Override
    public AppCompatActivity getActivityContext() {
        // Exposes this activity to callers that only hold the presentation interface.
        return this;
    }
}
