package com.ralvirex.premiumapp3.ui.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.Settings;
import com.squareup.otto.Subscribe;

/**
 * First-run screen while the settings (stage 1) and their images (stage 2) download. It shows the
 * image progress and, once everything is loaded, leaves the back stack and asks for a new UI
 * state, which is the only way out of the bootstrap state.
 */
@InjectLayout(R.layout.splash_screen)
public class SplashScreenFragment extends BaseFragment {
    private static final String FRAGMENT_TAG = "SplashScreenFragment";
    /**
     * Wait before asking again once the service has given up on the preferences.
     */
    private static final int RETRY_DELAY_MS = 5000;

    @BindView(R.id.prgBootstrap)
    public ProgressBar mProgressBar;
    @BindView(R.id.txtBootstrapStatus)
    public TextView mTxtStatus;

    private boolean mResumedBefore = false;

    public static void show(PresentationController pc) {
        pc.showFragment(new SplashScreenFragment());
    }

    public static boolean isOnBackStack(PresentationController pc) {
        return pc.isInFragementBackstack(FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // The entry is named, so isOnBackStack can find it.
        return fragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        // Nothing to pop: as the only entry, Back closes the app.
        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    /**
     * The activity asks for the preferences on a cold start but not while bootstrapping, and every
     * pause stops the service's downloads, so each later resume asks again.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateProgress();
        if (Settings.getInstance().getPreferenceState() == Settings.PreferencesState.PREFERENCES_ALL_LOADED) {
            leave();
        } else if (mResumedBefore) {
            ServiceAPI.sendAppPreferencesRequest();
        }
        mResumedBefore = true;
    }

    /**
     * The service posts this before Prefs advances the stage, so the event that completes the
     * bootstrap is one past stage 1 with every download done. Events replayed by the producer
     * while registering (before resume) only update the progress.
     */
    @Subscribe
    public void handlePreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED event) {
        Debug.info();
        mTxtStatus.setText(null);
        updateProgress();
        if (event.isEventValid() && isResumed()
                && Settings.getInstance().getPreferenceState() != Settings.PreferencesState.PREFERENCES_STAGE_1_BOOTSTRAP
                && event.getDownloadProgress() == event.getTotalDownloadItems()) {
            leave();
        }
    }

    @Subscribe
    public void handleDownloadProgress(EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS event) {
        updateProgress();
    }

    @Subscribe
    public void handleUnableToDownload(EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD event) {
        Debug.info();
        mTxtStatus.setText(R.string.splash_screen_unable_to_download);
        ServiceAPI.sendAppPreferencesRequestDelayed(RETRY_DELAY_MS);
    }

    private void updateProgress() {
        DownloadQueue queue = DownloadQueue.getInstance();
        mProgressBar.setMax(queue.getTotalDownloadItems());
        mProgressBar.setProgress(queue.getDownloadProgress());
    }

    /**
     * The main screen does not clear the back stack, so the splash removes itself first.
     */
    private void leave() {
        Debug.info();
        mPresentationController.popBackStackDownTo(FRAGMENT_TAG);
        ServiceAPI.sendUIStateRequest();
    }
}
