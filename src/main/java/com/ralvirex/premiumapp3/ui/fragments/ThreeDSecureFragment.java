/*
 * Runs the 3-D Secure card check in a WebView for either a placed booking or a loyalty top-up,
 * chosen by the ThreeDSecureSource in the fragment arguments. The static show methods pack the
 * source and its payload into a Bundle. onCreate unpacks the matching payload, and onViewCreated
 * loads an information page taken from settings. Tapping Continue posts the PaReq and AcsUrl form
 * to the payload's post page, and the WebViewClient checks each finished URL for that source's
 * authorised or unauthorised marker. On a match the screen slides out, and when the animation ends
 * it pops itself by FRAGMENT_TAG and goes on with the success or failure outcome.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PLACE_BOOKING_AFTER_3D_SECURE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_THREE_D_SECURE_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreeDSecureContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@InjectLayout(R.layout.three_d_secure_screen)
public class ThreeDSecureFragment
        extends BaseFragment
{
    /**
     * Used as both the back-stack name and the fragment tag; every remotePopBackstack call in this
     * class passes it to remove this entry.
     */
    public static final String FRAGMENT_TAG = "ThreeDSecureFragment";
    public static final String PAYMENT_SOURCE_KEY = "PAYMENT_SOURCE";
    public static final String BOOKING_CONTENT_KEY = "BOOKING_CONTENT";
    public static final String TOP_UP_CONTENT_KEY = "TOP_UP_CONTENT";

    /**
     * Decides which argument payload onCreate reads and which pair of URL markers ends the flow.
     */
    public enum ThreeDSecureSource
    {
        BOOKING,
        TOP_UP
    }

    @BindView(R.id.rl3DSecureScreen)
    View mRootView;

    @BindView(R.id.wv3DSecurePage)
    WebView wv3DSecurePage;

    @BindView(R.id.bttContinue)
    CustomButton bttContinue;

    /**
     * Set once in onCreate and read by load3DSecurePage and by the WebViewClient.
     */
    private ThreeDSecureSource mSource;

    /**
     * Only the payload that matches mSource is filled; the other stays null.
     */
    private BookingContent mBooking;
    private ThreeDSecureContent mPaymentContent;

    @BindString(R.string.three_d_secure_title)
    String SCREEN_TITLE;

    /**
     * Bound to the same string resource as SCREEN_TITLE.
     */
    @BindString(R.string.three_d_secure_title)
    String DIALOGUE_TITLE;

    @BindString(R.string.three_d_secure_authorisation_failed_message)
    String AUTHORISATION_FAILED;

    @BindString(R.string.three_d_secure_dialogue_close)
    String DIALOGUE_CLOSE;

    public static final int ANIMATION_DURATION_MS = 300;

    /**
     * Substrings looked for in each finished page URL. The check is case-sensitive, and the
     * unauthorised marker is tested first, so a URL that holds both markers counts as a failure.
     */
    private static final String SAGE_PAY_UNAUTHORIZED_BOOKING = "termurl";
    private static final String SAGE_PAY_AUTHORIZED_BOOKING = "ViewBooking";

    /**
     * Top-up versions of the booking markers, checked in the same order.
     */
    private static final String SAGE_PAY_UNAUTHORIZED_LOYALTY = "SagePayUnauthorized";
    private static final String SAGE_PAY_AUTHORIZED_LOYALTY = "SagePayAuthorized";

    /**
     * Shows and hides the progress overlay around each page load, and ends the flow once a landing
     * URL is recognised.
     */
    private WebViewClient mClient = new WebViewClient()
    {
        @Override
        public void onPageStarted(WebView view,
                                  String url,
                                  Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);

            // Runs on every page start, including the information page and the posted form.
            mPresentationController.setProgressWaitingScreenStatus
                    (EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
        }

        @Override
        public void onPageFinished(WebView view,
                                   String url)
        {
            super.onPageFinished(view, url);

            // Dismissed before the URL check, so the overlay is cleared whether or not the URL
            // matches.
            mPresentationController.setProgressWaitingScreenStatus
                    (EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

            switch (mSource)
            {
                case BOOKING:

                    // Example: a finished URL ending in "/termurl" takes this failure branch. A
                    // URL with neither marker, such as the information page, leaves the screen as
                    // it is.
                    if (url.contains(SAGE_PAY_UNAUTHORIZED_BOOKING))
                    {
                        // setManualPopBackStack is called before each animated exit here, in the
                        // same order as in onBackKeyPressed.
                        mPresentationController.setManualPopBackStack();

                        animateAway(new AnimationListener()
                        {
                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                // The pop waits for the slide-out to end, so the fragment stays
                                // attached while it animates.
                                mPresentationController.remotePopBackstack(FRAGMENT_TAG);

                                // Builds the warning-dialog event from the failure title, message
                                // and close string resources.
                                EVENT_UI_SHOW_MESSAGE_DIALOG event =
                                        new EVENT_UI_SHOW_MESSAGE_DIALOG
                                                (R.string.three_d_secure_dialogue_title,
                                                 R.string.three_d_secure_authorisation_failed_message,
                                                 R.string.three_d_secure_dialogue_close,
                                                 CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                            }
                        });
                    }
                    else if (url.contains(SAGE_PAY_AUTHORIZED_BOOKING))
                    {
                        // Hidden first so the landing page is not seen while the screen slides
                        // away.
                        wv3DSecurePage.setVisibility(View.INVISIBLE);

                        mPresentationController.setManualPopBackStack();

                        animateAway(new AnimationListener()
                        {
                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                // The booking is recorded as in progress before the pop and before
                                // the refresh request for its id.
                                LocationClient.getInstance().setInProgressBooking(mBooking);

                                mPresentationController.remotePopBackstack(FRAGMENT_TAG);

                                ServiceAPI.sendRefreshBooking(mBooking.getBookingId());

                                @SuppressWarnings("unused") EVENT_PLACE_BOOKING_AFTER_3D_SECURE event
                                        = new EVENT_PLACE_BOOKING_AFTER_3D_SECURE(mBooking);
                            }
                        });
                    }

                    break;

                case TOP_UP:

                    // Same failure handling as the booking branch, keyed on the top-up marker.
                    if (url.contains(SAGE_PAY_UNAUTHORIZED_LOYALTY))
                    {
                        mPresentationController.setManualPopBackStack();

                        animateAway(new AnimationListener()
                        {
                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                mPresentationController.remotePopBackstack(FRAGMENT_TAG);

                                @SuppressWarnings("unused") EVENT_UI_SHOW_MESSAGE_DIALOG event =
                                        new EVENT_UI_SHOW_MESSAGE_DIALOG
                                                (R.string.three_d_secure_dialogue_title,
                                                 R.string.three_d_secure_authorisation_failed_message,
                                                 R.string.three_d_secure_dialogue_close,
                                                 CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                            }
                        });
                    }

                    else if (url.contains(SAGE_PAY_AUTHORIZED_LOYALTY))
                    {
                        wv3DSecurePage.setVisibility(View.INVISIBLE);

                        mPresentationController.setManualPopBackStack();

                        animateAway(new AnimationListener()
                        {
                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                mPresentationController.remotePopBackstack(FRAGMENT_TAG);

                                // The success event is built only after the fragment has been
                                // popped.
                                @SuppressWarnings("unused") EVENT_TOP_UP_THREE_D_SECURE_SUCCESS
                                        event = new EVENT_TOP_UP_THREE_D_SECURE_SUCCESS();
                            }
                        });
                    }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Cast back from the Serializable stored by show or showFromTopUp. A null source loads
        // neither payload.
        mSource = ((ThreeDSecureSource) getArguments().getSerializable(PAYMENT_SOURCE_KEY));

        if (mSource != null)
        {
            switch (mSource)
            {
                case BOOKING:
                    mBooking = getArguments().getParcelable(BOOKING_CONTENT_KEY);
                    break;

                case TOP_UP:
                    mPaymentContent = getArguments().getParcelable(TOP_UP_CONTENT_KEY);
                    break;
            }
        }
    }

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager)
    {
        // Replaces the container's content and records the step under FRAGMENT_TAG, which is the
        // entry remotePopBackstack later targets.
        FragmentTransaction fragmentTransaction
                = fragmentManager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);

        return fragmentTransaction;
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager)
    {
        // Pops at once and returns null, so the caller gets no transaction to commit.
        fragmentManager.popBackStack();

        return null;
    }

    @OnClick(R.id.bttContinue)
    public void onContinue_Click(View v)
    {
        // The form is posted only on this tap; onViewCreated loads just the information page.
        load3DSecurePage();
    }

    /**
     * For showing from a placed booking
     */
    public static void show(PresentationController presentationController, BookingContent booking)
    {
        Bundle bundle = new Bundle();

        // The enum is passed as a Serializable, and onCreate uses it to pick BOOKING_CONTENT_KEY.
        bundle.putSerializable(PAYMENT_SOURCE_KEY, ThreeDSecureSource.BOOKING);

        bundle.putParcelable(BOOKING_CONTENT_KEY, booking);

        ThreeDSecureFragment threeDSecureFragment = new ThreeDSecureFragment();

        threeDSecureFragment.setArguments(bundle);

        presentationController.showFragment(threeDSecureFragment);
    }

    /**
     * For when a loyalty account top up is carried out
     * Once success is achieved we pop the stack and post the top up success event
     */
    public static void showFromTopUp(PresentationController presentationController, ThreeDSecureContent threeDSecureContent)
    {
        Bundle bundle = new Bundle();

        // Marks the TOP_UP source, so onCreate reads TOP_UP_CONTENT_KEY instead of a booking.
        bundle.putSerializable(PAYMENT_SOURCE_KEY, ThreeDSecureSource.TOP_UP);

        bundle.putParcelable(TOP_UP_CONTENT_KEY, threeDSecureContent);

        ThreeDSecureFragment threeDSecureFragment = new ThreeDSecureFragment();

        threeDSecureFragment.setArguments(bundle);

        presentationController.showFragment(threeDSecureFragment);
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        EVENT_SET_ACTION_BAR_TITLE event = new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);

        // The client is set before the first loadUrl, so the information page's start and finish
        // also drive the progress overlay.
        wv3DSecurePage.setWebViewClient(mClient);

        // JavaScript is turned on for every page this WebView loads, including the pages reached
        // after the form post.
        wv3DSecurePage.getSettings().setJavaScriptEnabled(true);

        // Zoom support and overview mode let a wide page fit the screen and still be zoomed.
        wv3DSecurePage.getSettings().setBuiltInZoomControls(true);
        wv3DSecurePage.getSettings().setSupportZoom(true);
        wv3DSecurePage.getSettings().setLoadWithOverviewMode(true);

        // Read from the translated settings each time the view is created.
        String sagePayInfoUrl = Settings.getInstance().getTranslatedSettings().getSagePreAuthMessageURL();

        wv3DSecurePage.loadUrl(sagePayInfoUrl);

        // The slide-in starts after loading begins, so the page loads while the screen animates.
        animateIn();
    }

    /**
     * Posts a form body to the post page. Backslashes are stripped from all three values. Spaces
     * in PaReq become '+'; PaReq and AcsUrl are then URL-encoded as form values.
     */
    private void load3DSecurePage()
    {
        // Hidden so the form cannot be posted a second time from this screen.
        bttContinue.setVisibility(View.GONE);

        // These empty defaults remain if mSource matches neither case.
        String PaReq = "";
        String ACSUrl = "";
        String postUrl = "";

        switch (mSource)
        {
            case BOOKING:

                PaReq = mBooking.getThreeDSecureResult().getPaReq().replace("\\", "").replace(" ", "+");
                ACSUrl = mBooking.getThreeDSecureResult().getAcsUrl().replace("\\", "");
                postUrl = mBooking.getThreeDSecureResult().getThreeDSecurePostPage().replace("\\", "");

                break;

            case TOP_UP:

                PaReq = mPaymentContent.paReq.replace("\\", "").replace(" ", "+");
                ACSUrl = mPaymentContent.acsUrl.replace("\\", "");
                postUrl = mPaymentContent.threeDSecurePostPage.replace("\\", "");

                // A null or empty email leaves the post page unchanged; otherwise the email is
                // added as a path segment. For example, post page "p" and email "e" give "p/e".
                if (mPaymentContent.loyaltyEmail != null && !mPaymentContent.loyaltyEmail.equals(""))
                {
                    postUrl += "/" + mPaymentContent.loyaltyEmail;
                }

                break;
        }

        try
        {
            // Example: PaReq "ab c" and AcsUrl "acs\/path" give "PaReq=ab%2Bc&AcsUrl=acs%2Fpath".
            String postData = String.format("PaReq=%s&AcsUrl=%s",
                                            URLEncoder.encode(PaReq, "UTF-8"),
                                            URLEncoder.encode(ACSUrl, "UTF-8"));
            // postUrl takes the form body as bytes, encoded here as UTF-8.
            byte[] postParams = postData.getBytes("UTF-8");

            // The WebView sends the body as a POST, and the pages that follow reach onPageFinished
            // for the marker checks.
            wv3DSecurePage.postUrl(postUrl, postParams);
        }
        catch (UnsupportedEncodingException e)
        {

        }
    }

    private void animateIn()
    {
        Debug.info();

        // Made invisible first so the view is not seen in its final place before the slide-in
        // starts.
        mRootView.setVisibility(View.INVISIBLE);

        new AnimationBuilder()
                .with(mRootView)
                .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .perform();
    }

    /**
     * Slides the root view out to the right with a fade and calls the listener when the animation
     * ends; every caller pops the fragment there.
     */
    private void animateAway(AnimationListener animationListener)
    {
        new AnimationBuilder()
                .with(mRootView)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(animationListener)
                .perform();
    }

    /**
     * Plain exit used by the back key: it only pops the fragment, with no event or dialog.
     */
    private void animateAway()
    {
        animateAway(new AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                mPresentationController.remotePopBackstack(FRAGMENT_TAG);
            }
        });
    }

    @Override
    public void onBackKeyPressed()
    {
        // A back press does nothing unless the fragment is visible.
        if (isVisible())
        {
            mPresentationController.setManualPopBackStack();

            animateAway();
        }
    }

    @Override
    public Object getBusContext()
    {
        // The fragment itself serves as the bus context.
        return this;
    }
}
