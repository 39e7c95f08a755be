/*
 * Lets a RelativeLayout take its background from values in Settings named in its layout
 * attributes, and re-apply them on request. The constructors that take attributes call init, which
 * reads the MyCustomStyle styleable and, only when the enabling flag is set, stores the key and
 * mode flags and runs performUpdate at once. Later refreshes come from an Otto
 * preferences-downloaded event, which only enabled views act on, or from forceUIUpdate, which
 * always runs. performUpdate is the one place where the stored flags become a background.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.utils.Settings;
import com.squareup.otto.Subscribe;

public class CustomRelativeLayout extends RelativeLayout {
    private boolean mDynamicPreferencesEnabled = false;
    private String mDynamicPreferencesName = null;
    private String mDynamicPreferenceBackgroundColour = null;

    private boolean mDynamicPreferenceUseCurrentBackgroundDrawable = false;
    private boolean mDynamicPreferenceUseGradientFill = false;
    private boolean mDynamicPreferenceUseSecondaryGradientFill = false;


    /**
     * Builds the view without attributes, so init never runs, every dynamic flag keeps its default
     * and performUpdate would change nothing.
     */
    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    /**
     * With the current-drawable flag set, the existing background is kept and tinted with SRC_IN,
     * so the colour replaces its pixels while keeping their alpha shape; otherwise the background
     * becomes a plain colour.
     */
    private void setBackgroundColourAttribute(int colour) {
        if (mDynamicPreferenceUseCurrentBackgroundDrawable) {
            Drawable background = getBackground();
            background.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
            setBackground(background);
        } else {
            setBackgroundColor(colour);
        }
    }


    /**
     * The steps run in a fixed order and each later one overwrites the background: colour, then
     * primary gradient, then secondary gradient. With both gradient flags true, for example, the
     * secondary top-to-bottom gradient is the one left visible.
     */
    private void performUpdate() {
        long time = Debug.StopWatchStart();

        if (mDynamicPreferenceBackgroundColour != null) {
            int colour = Settings.getInstance().getDynamicIntValue(mDynamicPreferenceBackgroundColour);
            Debug.info("setting background colour = " + colour);

            setBackgroundColourAttribute(colour);
        }

        if (mDynamicPreferenceUseGradientFill) {
            int startColour = Settings.getInstance().getDynamicIntValue("primaryBGGradientStartColour");
            int endColour = Settings.getInstance().getDynamicIntValue("primaryBGGradientEndColour");
            Debug.info("Gradient Start Colour = " + startColour + " endcolour =" + endColour);

            GradientDrawable mThisGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColour, endColour});
            setBackground(mThisGradient);
        }
        if (mDynamicPreferenceUseSecondaryGradientFill) {
            int startColour = Settings.getInstance().getDynamicIntValue("secondaryBGGradientStartColour");
            int endColour = Settings.getInstance().getDynamicIntValue("secondaryBGGradientEndColour");
            Debug.info("Gradient Start Colour = " + startColour + " endcolour =" + endColour);

            GradientDrawable mThisGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColour, endColour});
            setBackground(mThisGradient);
        }

        Debug.StopWatchStop("update took :  ms", time);
    }

    private void init(AttributeSet attrs) {
        // Skipped in the layout editor and when inflated without attributes, which leaves the
        // feature disabled.
        if (attrs != null && !isInEditMode()) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyCustomStyle);

            // Index 1 gates the rest: when it is false nothing is stored and no update runs.
            boolean dynamicPreferencesEnabled = a.getBoolean(1, false);

            if (dynamicPreferencesEnabled) {
                mDynamicPreferencesEnabled = true;
                mDynamicPreferenceBackgroundColour = a.getString(0);
                mDynamicPreferenceUseCurrentBackgroundDrawable = a.getBoolean(8, false);
                mDynamicPreferencesName = a.getString(3);
                mDynamicPreferenceUseGradientFill = a.getBoolean(9, false);
                mDynamicPreferenceUseSecondaryGradientFill = a.getBoolean(10, false);

                performUpdate();
            }
            // Recycled once reading is done, as TypedArray requires.
            a.recycle();
        }
    }


    /**
     * Called through the Otto bus when this view is registered on it; disabled views ignore the
     * event.
     */
    @Subscribe
    public void handlePreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED event) {

        if (mDynamicPreferencesEnabled) {
            performUpdate();
            invalidate();
        }
    }

    /**
     * Refreshes whatever the enabled flag says, then invalidate requests a redraw.
     */
    public void forceUIUpdate() {
        Debug.info();
        performUpdate();
        invalidate();
    }


}
