/*
 * Shows a snackbar-style panel driven by bus events. A show event resets and fills the text and up
 * to two action buttons, then slides the group in. When the slide-in finishes, a removal is
 * scheduled after a delay derived from the event's Snackbar length. If a panel is already visible,
 * it is animated away first and the show is retried from that animation's end. A hide event
 * animates the panel away. The layout id comes from the class's InjectLayout annotation, read by
 * reflection.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_SNACKBAR;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_SNACKBAR;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.squareup.otto.Subscribe;

import java.lang.annotation.Annotation;

/**
 * The layout id read by getAnnotation and inflated in onCreateView.
 */
@InjectLayout(R.layout.snackbar_layout)
public class CustomSnackBarFragment extends DialogFragment {
    /**
     * Zero means no removal is scheduled; the panel stays until hidden or replaced.
     */
    private static final int SNACK_VISUALISATION_INDEFINATE = 0; // not dismissed automatically
    private static final int SNACK_VISUALISATION_LONG = 10000; // 10 sec
    private static final int SNACK_VISUALISATION_SHORT = 5000; // 5 sec
    private static final int ANIMATION_SNACKBAR_DURATION = 500; // ms
    @BindView(R.id.textField)
    public TextView txtTextView;
    @BindView(R.id.bttButton1)
    public CustomButton bttButton1;
    @BindView(R.id.bttButton2)
    public CustomButton bttButton2;
    @BindView(R.id.snackbarViewGroup)
    public ViewGroup mSnackbarViewGroup;
    private MainThreadBus mBus = ApplicationInstance.mBus;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Kept as a field so that removeCallbacks can cancel exactly this pending removal; it does
     * nothing if the fragment is no longer visible.
     */
    private Runnable animateAwayRunnable = new Runnable() {
        @Override
        public void run() {
            if (isVisible()) { animateAway(); }
        }
    };

    /**
     * Takes the first declared annotation and casts it to InjectLayout. The access throws if the
     * class declares no annotation.
     */
    public int getAnnotation() {
        Annotation[] annotations = this.getClass().getDeclaredAnnotations();
        return ((InjectLayout) annotations[0]).value();
    }

    /**
     * Returns its argument so that it can wrap the inflate call directly.
     */
    public View bindButterKnife(View view) {
        ButterKnife.bind(this, view);
        return view;
    }

    private void animateAway() {
        Debug.info();
        new AnimationBuilder()
            .with(mSnackbarViewGroup)
            .animateAway(
                    ANIMATION_SNACKBAR_DURATION,
                    null,
                    mSnackbarViewGroup
            ).perform();
    }

    private void animateIn(final long displayTime, final EVENT_UI_SHOW_SNACKBAR snackbar) {
        Debug.info();
        // An existing panel is animated away first; the listener then hides the group and calls
        // animateIn again with the same arguments.
        if (isVisible()) {
            // Kill the current one...
            new AnimationBuilder()
                .with(mSnackbarViewGroup)
                .animateAway(
                        ANIMATION_SNACKBAR_DURATION,
                        null,
                        mSnackbarViewGroup
                )
                .animateInBottomListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Debug.info();
                        // Create the new one...
                        mSnackbarViewGroup.setVisibility(View.INVISIBLE);
                        animateIn(displayTime, snackbar);
                    }
                }).perform();

            return;
        }

        // Content is set before the slide-in starts.
        setupAttributes(snackbar);

        new AnimationBuilder()
            .with(mSnackbarViewGroup)
            .animateIn(
                    ANIMATION_SNACKBAR_DURATION,
                    null,
                    mSnackbarViewGroup
            ).animateInBottomListener(
                new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        Debug.info();
                        // The group is made visible only when the animation begins, so it does not
                        // flash at its final position first.
                        mSnackbarViewGroup.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Debug.info();
                        // LENGTH_SHORT maps to 5000, so removal is posted 5 s after the slide-in
                        // ends; LENGTH_INDEFINITE maps to 0, so nothing is posted.
                        if (displayTime > 0) {
                            mHandler.postDelayed(animateAwayRunnable, displayTime);
                        }
                    }
                }
            ).perform();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Debug.info();
        super.onCreate(savedInstanceState);
        mBus.registerNow(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Debug.info();
        // Inflated with no parent, using the layout id from the class annotation.
        return bindButterKnife(inflater.inflate(getAnnotation(), null));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds an AlertDialog whose "help" button click does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("help", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) { }
        });
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        Debug.info();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Debug.info();
        mBus.unregister(this);
        super.onDestroy();
    }

    public void setupAttributes(EVENT_UI_SHOW_SNACKBAR message) {
        // Every view is first hidden and its listeners cleared, so text and buttons from a
        // previous event do not carry over.
        txtTextView.setVisibility(View.GONE);
        bttButton1.setVisibility(View.GONE);
        bttButton1.setOnClickListener(null);

        bttButton2.setVisibility(View.GONE);
        bttButton2.setOnClickListener(null);

        if (txtTextView != null) {
            txtTextView.setVisibility(View.VISIBLE);
            txtTextView.setText(message.getPresentationMessage());
            txtTextView.setTextColor(message.getMainMessageTextColour());
        }

        // A button appears only when the event supplies a click listener for it.
        if (bttButton1 != null && message.getOnClickListenerAction1() != null) {
            bttButton1.setVisibility(View.VISIBLE);
            bttButton1.setOnClickListener(message.getOnClickListenerAction1());
            bttButton1.setTextColor(message.getAction1TextColour());
            bttButton1.setText(message.getTextAction1());
        }

        if (bttButton2 != null && message.getOnClickListenerAction2() != null) {
            bttButton2.setVisibility(View.VISIBLE);
            bttButton2.setOnClickListener(message.getOnClickListenerAction2());
            bttButton2.setTextColor(message.getAction2TextColour());
            bttButton2.setText(message.getTextAction2());
        }
    }

    private long getSnackbarTimeDuration(EVENT_UI_SHOW_SNACKBAR snackbar) {
        long displayLengthMs;

        // LENGTH_LONG, and any value other than INDEFINITE or SHORT, falls to the default of 10000
        // ms.
        switch (snackbar.getDisplayTime()) {
            case Snackbar.LENGTH_INDEFINITE:
                displayLengthMs = SNACK_VISUALISATION_INDEFINATE;
                break;
            case Snackbar.LENGTH_SHORT:
                displayLengthMs = SNACK_VISUALISATION_SHORT;
                break;
            default:
                displayLengthMs = SNACK_VISUALISATION_LONG;
                break;
        }

        return displayLengthMs;
    }

    /**
     * Shows the snackbar described by the event, replacing any snackbar currently shown.
     * @param message The attributes needed to show snackbar.
     */
    @Subscribe
    public void handleUIShowSnackBar(EVENT_UI_SHOW_SNACKBAR message) {
        Debug.info();
        // Cancels the previous snackbar's pending removal so that it cannot cut the new one short.
        mHandler.removeCallbacks(animateAwayRunnable);
        animateIn(getSnackbarTimeDuration(message), message);
    }

    @Subscribe
    public void handleUIHideSnackBar(EVENT_UI_HIDE_SNACKBAR message) {
        Debug.info();
        // Does not cancel a pending delayed removal; that runnable skips its animation if the
        // fragment is not visible.
        animateAway();
    }
}
