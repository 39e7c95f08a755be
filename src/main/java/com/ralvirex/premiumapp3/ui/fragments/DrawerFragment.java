/*
 * Side navigation drawer: it loads a screen-sized background image and a 64 dp logo from URLs held
 * in Settings, shows a version label, and handles the sign-out and call-us buttons. It registers
 * on the event bus with background events enabled and reloads its images when preference download
 * events arrive. It dismisses the progress waiting screen when saving a card either succeeds or
 * fails. The three transaction and tag overrides return null, so the drawer supplies no
 * transaction or tag of its own.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOAD_STATE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_JUDOPAY_CREDIT_CARD_RESPONSE;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.controls.CustomRelativeLayout;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.navigation_drawer_layout)
public class DrawerFragment extends com.ralvirex.premiumapp3.ui.fragments.BaseFragment {

    @BindView(R.id.cityImage)
    public ImageView imgCityImage;

    @BindView(R.id.imgLeftLogo)
    public ImageView imgLeftLogo;

    @BindView(R.id.navigationBackground)
    public CustomRelativeLayout vNavigationBackground;

    @BindString(R.string.side_menu_header_software_version)
    public String mSoftwareVersionString;

    @BindView(R.id.side_menu_software_version)
    public TextView mSoftwareVersionTextView;

    /**
     * Both buttons are wired here by the view binding. Sign-out runs in a fixed order: the
     * fragment stack is cleared through the presentation controller, the drawer is locked closed
     * after a 250 ms delay, and only then is the user profile logged out.
     */
    @OnClick({R.id.btnSignOut, R.id.btnCallUs})
    public void onClickHandler(View aView) {
        switch (aView.getId()) {
            case R.id.btnCallUs:
                mPresentationController.callTelephoneNumber(getContext());
                break;
            case R.id.btnSignOut:
                mPresentationController.popAllFragments();
                mPresentationController.drawerLockClosedDelayed(250);
                UserProfile.performLogout();
                break;

        }
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager aFragmentManager) {
        return null;
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager aFragmentManager) {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return null;
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Debug.info();
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs, which is where the bus registration happens.
        setBusRegisterBackgroundEvents(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        Debug.info();
        super.onStart();
    }

    @Override
    public void onResume() {
        Debug.info();
        super.onResume();
        // The custom background layout is forced to redraw on every resume, not only when
        // preferences change.
        vNavigationBackground.forceUIUpdate();
    }

    @Override
    public void onPause() {
        Debug.info();
        super.onPause();
    }

    @Override
    public void onStop() {
        Debug.info();
        super.onStop();
    }

    /**
     * Both images depend on preferences, so they are requested only when Settings reports every
     * preference loaded; in any other state only the version label is written. The background is
     * requested at the full size of the default display, e.g. 1080 x 1920 on such a screen, and
     * the logo as a 64 dp square converted to pixels.
     */
    private void updateUI() {
        DisplayMetrics aMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(aMetrics);

        if (com.ralvirex.premiumapp3.utils.Settings.getInstance().getPreferenceState() == com.ralvirex.premiumapp3.utils.Settings.PreferencesState.PREFERENCES_ALL_LOADED) {
            Utility.LoadImageFromWeb(getContext(), com.ralvirex.premiumapp3.utils.Settings.getInstance().getPrimaryBGImage(), 0, aMetrics.widthPixels, aMetrics.heightPixels, imgCityImage, Utility.Gravity.BOTTOMCENTRE);
            // partly transparent background image (alpha 100 of 255)
            imgCityImage.setAlpha(100);
            // get logo from web
            Utility.LoadImageFromWeb(getContext(), com.ralvirex.premiumapp3.utils.Settings.getInstance().getTranslatedSettings().getLeftLogo(), 0, (int) Utility.getDPToPixels(64), (int) Utility.getDPToPixels(64), imgLeftLogo, Utility.Gravity.CENTRE);
        }

        // The label is the bound resource prefix followed by a space and a fixed version literal.
        mSoftwareVersionTextView.setText(mSoftwareVersionString + " 31.13.13.156");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the drawer as soon as its view hierarchy exists; later refreshes come from
        // handlePreferencesDownloaded.
        updateUI();
    }

    @Subscribe
    public void handlePreferencesDownloadState(EVENT_APP_PREFERENCES_DOWNLOAD_STATE event) {
        Debug.info();
        // load the background image once preferences are ready; the producer answers as soon as
        // onCreate registers, before the views are bound
        if (event.getPreferencesDownloadState() == Prefs.PREFERENCE_DOWNLOAD_STATE.READY && imgCityImage != null) {
            // Only the background image is reloaded here; the logo and the alpha setting are left
            // to updateUI. Any state other than READY is ignored.
            DisplayMetrics aMetrics = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(aMetrics);
            // load image into background
            Utility.LoadImageFromWeb(getContext(), com.ralvirex.premiumapp3.utils.Settings.getInstance().getPrimaryBGImage(), 0, aMetrics.widthPixels, aMetrics.heightPixels, imgCityImage, Utility.Gravity.BOTTOMCENTRE);
        }
    }

    @Subscribe
    public void handlePreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED event) {
        Debug.info();
        // refresh image drawable.
        if (isResumed()) {
            updateUI();
            vNavigationBackground.forceUIUpdate();
        }
    }

    @Subscribe
    public void handleSaveJudoPayCreditCard(EVENT_SAVE_JUDOPAY_CREDIT_CARD_RESPONSE aEvent) {
        Debug.info();
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleSaveJudoPayCreditCard(EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR aEvent) {
        Debug.info();
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }
}
