/*
 * Builds the About screen, which shows the app logo, the title, the business address, contact
 * buttons and a coverage map. onViewCreated fills the views from the Settings singleton and hides
 * each contact button whose setting is empty. It then adds an AboutMapFragment as a child and
 * sends it the footer height as map padding, both through the arguments and again once layout has
 * run. The screen slides in on creation. On Back, onBackKeyPressed sets the controller's
 * manual-pop flag before the slide-out, and the slide-out's end listener checks that flag before
 * asking the controller to pop this fragment's back stack entry.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomTypefaceSpan;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;

@InjectLayout(R.layout.about_screen)
public class AboutFragment extends BaseFragment
{
    /**
     * Used both as the back stack name and as the fragment tag, so replace, pop and lookup all
     * match on the same simple class name.
     */
    private final String    FRAGMENT_TAG = AboutFragment.class.getSimpleName();
    /**
     * Shared by the slide-in and the slide-out, so both take the same time.
     */
    private final int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.about_screen) RelativeLayout mRootView;
    @BindView(R.id.rlFooter) View mFooter;
    @BindView(R.id.bttWebsite) CustomTextView mBttWebsite;
    @BindView(R.id.bttFacebook) CustomTextView mBttFacebook;
    @BindView(R.id.bttTwitter) CustomTextView mBttTwitter;
    @BindView(R.id.bttPhone) CustomButton mBttPhone;
    @BindView(R.id.bttEmail) CustomButton mBttEmail;

    @BindView(R.id.imgLogo) ImageView mImgLogo;
    @BindView(R.id.txtAppTitle) TextView mTxtAppTitle;
    @BindView(R.id.txtAddress) TextView mTxtAddress;

    /**
     * Filled from resources by the binding class, so it is set before onActivityCreated reads it.
     */
    @BindString(R.string.about_screen_title)    String SCREEN_TITLE;

    /************************************************************************************************************
     * Overridden Lifecycle Methods
     ************************************************************************************************************/
    @Override public void onViewCreated(View inflatedView, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(inflatedView, savedInstanceState);

        // Each flag is true only for a non-empty setting, and it later decides whether the
        // matching button is VISIBLE or GONE; onClick reads the same setting, so a shown button
        // always has a value to act on.
        boolean showPhone = !Utility.StringIsNullOrEmpty(Settings.getInstance().getTaxiServiceTelephoneNumber());
        boolean showEmail = !Utility.StringIsNullOrEmpty(Settings.getInstance().getTranslatedSettings().getEmail());
        boolean showWeb = !Utility.StringIsNullOrEmpty(Settings.getInstance().getTranslatedSettings().getWebsite());
        boolean showFacebook = !Utility.StringIsNullOrEmpty(Settings.getInstance().getTranslatedSettings().getFacebook());
        boolean showTwitter = !Utility.StringIsNullOrEmpty(Settings.getInstance().getTranslatedSettings().getTwitter());

        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/fontawesome_webfont.ttf");

        SpannableStringBuilder str = new SpannableStringBuilder(getString(R.string.facebook));
        // Only the first character gets the icon typeface and brand colour, and the rest of the
        // string keeps the view's own font. EXCLUSIVE_INCLUSIVE means text inserted at index 1
        // would take on the span.
        str.setSpan(new CustomTypefaceSpan(typeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.facebook_blue)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mBttFacebook.setText(str);

        str = new SpannableStringBuilder(getString(R.string.twitter));
        str.setSpan(new CustomTypefaceSpan(typeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.twitter_blue)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mBttTwitter.setText(str);

        str = new SpannableStringBuilder(getString(R.string.website));
        str.setSpan(new CustomTypefaceSpan(typeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mBttWebsite.setText(str);

        // The logo is bounded to the logo size minus its padding, for example 120px - 16px =
        // 104px, and that value is passed as both the maximum width and the maximum height.
        int maxSize = getResources().getDimensionPixelSize(R.dimen.about_screen_logo_size) -
                getResources().getDimensionPixelSize(R.dimen.about_screen_logo_padding);
        Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getTranslatedSettings().getLeftLogo(), 0, maxSize, maxSize, mImgLogo, Utility.Gravity.CENTRE, true);

        mTxtAppTitle.setText(Settings.getInstance().getAppTitle());

        String address = Settings.getInstance().getBusinessAddress();

        if (address != null && address.length() > 0)
        {
            // Each comma, with an optional following space, becomes a line break. For "10 High St,
            // Town, AB1" this gives "10 High St\nTown\nAB1". The first comma's index in the
            // original (10) also ends the first line in the new string, because nothing before it
            // changed, so the bold span covers exactly "10 High St".
            str = new SpannableStringBuilder(address.replaceAll(", ?", "\n"));
            int index = address.indexOf(",");
            // With no comma, or a comma at index 0, the whole address is bold. With no comma the
            // replacement changed nothing, so address.length() still fits the builder.
            str.setSpan(new StyleSpan(Typeface.BOLD), 0, index > 0 ? index : address.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            mTxtAddress.setText(str);
        }

        final AboutMapFragment mapFragment = new AboutMapFragment();
        Bundle bundle = new Bundle();
        // The footer may not be measured yet at this point, so this is only a first value. The
        // global layout listener below sends the real measured height once layout has run.
        bundle.putInt(AboutMapFragment.PADDING_PARAMETER, mFooter.getMeasuredHeightAndState());
        mapFragment.setArguments(bundle);

        // The map lives as a child fragment inside R.id.about_map, so its lifecycle follows this
        // fragment.
        getChildFragmentManager().beginTransaction().add(R.id.about_map, mapFragment).commit();

        mFooter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself at once, so the padding is pushed only after the
                // first layout pass and not after every later one.
                mFooter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = mFooter.getHeight();
                // setMapPadding stores the value and applies it straight away only if the map is
                // already ready; otherwise onMapReady uses the stored value.
                mapFragment.setMapPadding(mFooter.getMeasuredHeight());
            }
        });

        // A GONE button takes no space, so the footer height measured later reflects only the
        // buttons that are shown.
        if (mBttPhone != null)
            mBttPhone.setVisibility(showPhone ? View.VISIBLE : View.GONE);

        if (mBttEmail != null)
            mBttEmail.setVisibility(showEmail ? View.VISIBLE : View.GONE);

        if (mBttWebsite != null)
            mBttWebsite.setVisibility(showWeb ? View.VISIBLE : View.GONE);

        if (mBttFacebook != null)
            mBttFacebook.setVisibility(showFacebook ? View.VISIBLE : View.GONE);

        if (mBttTwitter != null)
            mBttTwitter.setVisibility(showTwitter ? View.VISIBLE : View.GONE);

        // Runs after all content is set, so the screen animates in already filled.
        animateIn();
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Builds the title event with the string-resource title bound into SCREEN_TITLE.
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
    }

    @Override public Object getBusContext()
    {
        return this;
    }

    @Override public FragmentTransaction getFragmentTransaction(FragmentManager childFragmentManager)
    {
        // Replaces whatever is in fragment_container and records a back stack entry named
        // FRAGMENT_TAG. That entry is what the pop in getFragmentRemovalTransaction, and the
        // controller pop after the slide-out, undo.
        return childFragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override public FragmentTransaction getFragmentRemovalTransaction(FragmentManager childFragmentManager)
    {
        // no removal transaction, the back stack is just popped
        childFragmentManager.popBackStack();
        // Pops the back stack itself and returns null rather than a transaction, so the caller
        // gets nothing to commit.
        return null;
    }

    @Override public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    /************************************************************************************************************
     * OnClick Methods
     ************************************************************************************************************/
    @OnClick({R.id.bttEmail, R.id.bttPhone, R.id.bttWebsite, R.id.bttFacebook, R.id.bttTwitter})
    public void onClick(View view)
    {
        // Each case acts on the same setting that decided the button's visibility in
        // onViewCreated.
        switch (view.getId())
        {
            case R.id.bttEmail:
                Utility.sendEmail(getActivity(), Settings.getInstance().getTranslatedSettings().getEmail());
                break;
            case R.id.bttFacebook:
                Utility.openWebPage(getActivity(), Settings.getInstance().getTranslatedSettings().getFacebook());
                break;
            case R.id.bttPhone:
                Utility.makeCall(getActivity(), Settings.getInstance().getTaxiServiceTelephoneNumber());
                break;
            case R.id.bttTwitter:
                Utility.openWebPage(getActivity(), Settings.getInstance().getTranslatedSettings().getTwitter());
                break;
            case R.id.bttWebsite:
                Utility.openWebPage(getActivity(), Settings.getInstance().getTranslatedSettings().getWebsite());
                break;
        }
    }

    /************************************************************************************************************
     * Animation Methods
     ************************************************************************************************************/

    private void animateIn()
    {
        Debug.info();

        // The root is made invisible before the builder runs, so the animation, not the layout
        // pass, decides when the screen appears.
        if (mRootView != null)
            mRootView.setVisibility(View.INVISIBLE);

        new AnimationBuilder()
                .with(mRootView)
                .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .perform();
    }

    /**
     * Same duration and alpha as animateIn, but sliding to the right. The listener is passed
     * through so the caller decides what happens when the animation ends.
     */
    private void animateAway(View view, AnimationListener listener)
    {
        Debug.info();

        new AnimationBuilder()
                .with(view)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(listener)
                .perform();
    }

    private void animateAway(View view)
    {
        animateAway(view, new AnimationListener()
        {
            @Override public void onAnimationEnd(Animator animation)
            {
                Debug.info();

                // The pop happens only when onBackKeyPressed has set the manual-pop flag, so the
                // fragment leaves the back stack after the slide-out has finished and not before
                // it.
                if (mPresentationController.isManualPopBackStack())
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
            }
        });
    }

    /************************************************************************************************************
     * Public Methods
     ************************************************************************************************************/

    /**
     * Display this Fragment
     */
    public static void show(PresentationController presentationController)
    {
        presentationController.showFragment(new AboutFragment());
    }

    /**
     * This fragment needs to know when the Back key is pressed
     */
    @Override public void onBackKeyPressed()
    {
        // A Back press while this fragment is not visible does nothing, which avoids animating or
        // popping a screen the user cannot see.
        if (isVisible())
        {
            // The flag is set before the animation starts, because the end listener in
            // animateAway(View) reads it.
            mPresentationController.setManualPopBackStack();

            animateAway(mRootView);
        }
    }
}
