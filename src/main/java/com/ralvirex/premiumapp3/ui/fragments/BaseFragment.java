/*
 * Abstract base for the app's fragments: it inflates the layout named by the subclass's
 * InjectLayout annotation, binds views through ButterKnife, and creates a back-key observer in
 * onCreateView that is cleaned up in onDestroyView. Bus registration follows one of two windows
 * chosen by a flag: onStart to onStop by default, or onCreate to onDestroy when the flag is set.
 * The register and unregister stay paired only if the flag is set before onCreate runs. The
 * presentation controller is taken from the host activity in onActivityCreated, and
 * performAnimation offers slide and fade animations on a view's Y position and alpha.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.BackKeyPressedListener;
import com.ralvirex.premiumapp3.ui.interfaces.BackKeyPressedObserver;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.ui.interfaces.ParameterInterface;
import com.ralvirex.premiumapp3.ui.interfaces.PresentationInterface;
import com.ralvirex.premiumapp3.utils.MainThreadBus;

import java.lang.annotation.Annotation;

public abstract class BaseFragment extends Fragment implements ParameterInterface, BackKeyPressedListener, Handler.Callback {

	//a convenience enum that uniquely defines how the fragment was started/restarted.
	protected enum STARTED_VIA
	{
		STARTED_VIA_BACKBUTTON,
		OTHER
	}

	//Enumeration of all the animations available
	protected enum ANIMATION_TYPE {
		ENTER_FROM_TOP,
		ENTER_FROM_TOP_WITH_ALPHA,
		EXIT_VIA_TOP,
		EXIT_VIA_TOP_WITH_ALPHA,
		ENTER_FROM_BOTTOM,
		ENTER_FROM_BOTTOM_WITH_ALPHA,
		EXIT_VIA_BOTTOM,
		EXIT_VIA_BOTTOM_WITH_ALPHA,
		FADE_IN_ALPHA,
		FADE_OUT_ALPHA
	};

	/**
	 * Shared application bus; each register call below must be matched by the unregister in the
	 * same lifecycle window.
	 */
	protected MainThreadBus mBus = ApplicationInstance.mBus;
	/**
	 * Stays null until onActivityCreated, so subclasses cannot use it in onCreate or onCreateView.
	 */
	protected PresentationController mPresentationController = null;

	/**
	 * Holds the fragment arguments captured in onCreate; it may be null when no arguments were
	 * set.
	 */
	protected Bundle mParameters;
	protected Unbinder mUnbinder;

	private BackKeyPressedObserver backKeyPressedObserver;

	/**
	 * The handler is built with this fragment as its callback, so messages sent through it reach
	 * handleMessage below on the looper of the thread that constructs the fragment.
	 */
	protected Handler mHandler = new Handler(this);

	protected PresentationController getPresentationController() {
		return mPresentationController;
	}

	/**
	 * When no arguments exist, each call returns a new empty Bundle, so values written into it are
	 * not kept between calls.
	 */
	protected Bundle getParameters()
	{
		// Ensure that we always have a bundle rather than returning a null. Derived
		// classes are likely to expect a bundle.
		return mParameters != null ? mParameters : new Bundle();
	}

	public abstract Object getBusContext();

	public abstract String getFragmentTag();

	public abstract FragmentTransaction getFragmentTransaction(FragmentManager manager);

	/**
	 * Returns the application-wide context rather than the host activity, whatever the attach
	 * state.
	 */
	public Context getContext() {
		return ApplicationInstance.getContext();
	}

	// FRAGMENT LIFECYCLE METHODS & CALLBACK HANDLERS
	// When set, the bus stays registered from onCreate to onDestroy instead of onStart to onStop
	private boolean mBusRegisterBackgroundEvents = false;

	//onCreate
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		Debug.info();
		super.onCreate(savedInstanceState);

		mParameters = getArguments();

		// Background mode registers here so events keep arriving while the fragment is stopped;
		// onDestroy holds the matching unregister.
		if(mBusRegisterBackgroundEvents)
			mBus.registerNow(this);
	}

	//onAttach
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Debug.info();
	}

	/**
	 * Reads the layout resource id from the subclass's InjectLayout annotation. It requires
	 * InjectLayout to be the first annotation declared directly on the concrete class, otherwise
	 * the array access or the cast throws.
	 */
	public int getAnnotation() {
		Class anno = this.getClass();
		Annotation annv[] = anno.getDeclaredAnnotations();
		InjectLayout r = (InjectLayout)annv[0];
		return r.value();
	}

	/**
	 * Keeps the unbinder so onDestroyView can release the bindings, and returns the same view so
	 * the call can be used inline.
	 */
	public View bindButterKnife(View view) {
		mUnbinder = ButterKnife.bind(this, view);
		return  view;
	}

	//onCreateView - loads the layout file to be associated with the controller derived from this one.
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Debug.info();
		// A new observer is made for each created view; onDestroyView passes this fragment back to
		// it for cleanup.
		backKeyPressedObserver = new BackKeyPressedObserver(this);
		// Inflated with no parent, so layout parameters from the container are not applied to the
		// root view.
		return bindButterKnife(inflater.inflate(getAnnotation(), null));
	}

	//onActivityCreated
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		Debug.info();
		// Requires the host activity to implement PresentationInterface; otherwise the cast throws
		// ClassCastException.
		mPresentationController = ((PresentationInterface) getActivity()).getPresentationController();

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Call before onCreate. Changing it later makes the unregister in onStop or onDestroy differ
	 * from the earlier register.
	 */
	public void setBusRegisterBackgroundEvents(boolean state) {
		mBusRegisterBackgroundEvents = state;
	}

	//onStart
	@Override
	public void onStart() {
		Debug.info();

		// Default mode: events are received only while the fragment is started.
		if(!mBusRegisterBackgroundEvents)
			mBus.registerNow(this);

		super.onStart();
	}

	@Override
	public void onResume() {
		Debug.info();
		super.onResume();
	}

	@Override
	public void onPause() {
		Debug.info();
		super.onPause();
	}

	@Override
	public void onStop() {
		Debug.info();

		if(!mBusRegisterBackgroundEvents)
			mBus.unregisterNow(this);

		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Debug.info();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		Debug.info();
		super.onDestroyView();
		// Unbinding nulls the bound view fields, so no code may touch them after this method.
		backKeyPressedObserver.cleanup(this);

		mUnbinder.unbind();
	}

	@Override
	public void onDestroy() {
		Debug.info();

		if(mBusRegisterBackgroundEvents)
			mBus.unregisterNow(this);

		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall through to its own handling; subclasses override
		// this to consume messages sent through mHandler.
		return false;
	}

	// Callback from when the user presses the Back Button
	@Override
	public void onBackKeyPressed() {
		// Only logs by default; subclasses override it to react to the back key.
		Debug.info();
	}

	/**
	 * Simple class to facilitate the setting up of various different types of animation on the different UI elements found
	 * on the various app screens.
	 *
	 */
	public class AnimationListener extends com.ralvirex.premiumapp3.utils.AnimationListener {

		// Adapter used to call all of the different types of Animate methods found on the AnimatorListener interface
		private Animator.AnimatorListener mAnimationListener = new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				AnimationListener.this.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				AnimationListener.this.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				AnimationListener.this.onAnimationCancel(animation);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				AnimationListener.this.onAnimationRepeat(animation);
			}
		};

		/**
		 * This adapter is what gets attached to an Animator, so overriding the methods below is
		 * enough to receive its callbacks.
		 */
		public Animator.AnimatorListener getAnimationListener() {
			return mAnimationListener;
		}

		public void onAnimationStart(Animator animation) {
		}

		public void onAnimationEnd(Animator animation) {
		}

		public void onAnimationCancel(Animator animation) {
		}

		// Do nothing by default
		public void onAnimationRepeat(Animator animation) {
		}

	}

	/**
	 * The WITH_ALPHA cases start a separate fade and then fall through to their plain slide case.
	 * The listener, when given, is attached only to the slide, not the fade. Those fades use fixed
	 * durations (300 ms, or 1000 ms for exit via top) and ignore the duration argument.
	 */
	public void performAnimation(ANIMATION_TYPE animationType, View view, int duration, AnimationListener listener) {

		final float alphaStart;
		final float alphaEnd;
		final float originY;
		final float endY;

		switch (animationType) {
			case ENTER_FROM_TOP_WITH_ALPHA:

				alphaStart = 0.0f;
				alphaEnd = 1.0f;
				ObjectAnimator alphaIn = ObjectAnimator.ofFloat(view, View.ALPHA, alphaStart, alphaEnd);
				alphaIn.setDuration(300);
				alphaIn.start();
				//NOTE: falling through

			case ENTER_FROM_TOP:

				if (view != null) {
					view.setVisibility(View.VISIBLE);
					Debug.info(" mSnackbarViewGroup getY = " + view.getY());
					Debug.info(" mSnackbarViewGroup getheight = " + view.getHeight());
					// Starts one view height above the current Y and ends at Y 0. For example, Y 0
					// and height 200 slides from -200 to 0.
					originY = view.getY() - view.getHeight();
					endY = 0;
					ObjectAnimator animate = ObjectAnimator.ofFloat(view, View.Y, originY, endY);
					animate.setDuration(duration);
					if (listener != null) {
						animate.addListener(listener.getAnimationListener());
					}
					animate.start();
				}

				break;

			case EXIT_VIA_TOP_WITH_ALPHA:

				alphaStart = 1.0f;
				alphaEnd = 0.0f;
				ObjectAnimator alphaOut = ObjectAnimator.ofFloat(view, View.ALPHA, alphaStart, alphaEnd);
				alphaOut.setDuration(1000);
				alphaOut.start();
				//NOTE: falling through

			case EXIT_VIA_TOP:

				if (view != null) {
					view.setVisibility(View.VISIBLE);
					originY = view.getY();
					// Slides up by the view's own height; Y 50 and height 200 moves from 50 to
					// -150.
					endY = originY - view.getHeight();
					ObjectAnimator animate = ObjectAnimator.ofFloat(view, View.Y, originY, endY);
					animate.setDuration(duration);
					if (listener != null) {
						animate.addListener(listener.getAnimationListener());
					}
					animate.start();
				}
				break;

			case ENTER_FROM_BOTTOM_WITH_ALPHA:

				alphaStart = 0.0f;
				alphaEnd = 1.0f;
				alphaIn = ObjectAnimator.ofFloat(view, View.ALPHA, alphaStart, alphaEnd);
				alphaIn.setDuration(300);
				alphaIn.start();
				//NOTE: falling through

			case ENTER_FROM_BOTTOM:

				if (view != null) {
					view.setVisibility(View.VISIBLE);
					// Starts one height below the current Y and returns to it; Y 400 and height
					// 100 moves from 500 to 400.
					originY = view.getY() + view.getHeight();
					endY = view.getY();
					ObjectAnimator animate = ObjectAnimator.ofFloat(view, View.Y, originY, endY);
					animate.setDuration(duration);
					if (listener != null) {
						animate.addListener(listener.getAnimationListener());
					}
					animate.start();
				}

				break;

			case EXIT_VIA_BOTTOM_WITH_ALPHA:

				alphaStart = 1.0f;
				alphaEnd = 0.0f;
				alphaOut = ObjectAnimator.ofFloat(view, View.ALPHA, alphaStart, alphaEnd);
				alphaOut.setDuration(300);
				alphaOut.start();
				//NOTE: falling through

			case EXIT_VIA_BOTTOM:

				if (view != null) {
					// Visibility is set even when exiting so the slide is seen; nothing here hides
					// the view when the slide ends.
					view.setVisibility(View.VISIBLE);
					originY = view.getY();
					endY = originY + view.getHeight();
					ObjectAnimator animate = ObjectAnimator.ofFloat(view, View.Y, originY, endY);
					animate.setDuration(duration);
					if (listener != null) {
						animate.addListener(listener.getAnimationListener());
					}
					animate.start();
				}
				break;

			// Pure fades use the duration argument and never attach the listener.
			case FADE_IN_ALPHA:
				Debug.info("fade in....");
				alphaStart = 0.0f;
				alphaEnd = 1.0f;
				alphaIn = ObjectAnimator.ofFloat(view, View.ALPHA, alphaStart, alphaEnd);
				alphaIn.setDuration(duration);
				alphaIn.start();
				break;

			case FADE_OUT_ALPHA:
				alphaStart = 1.0f;
				alphaEnd = 0.0f;
				alphaOut = ObjectAnimator.ofFloat(view, View.ALPHA, alphaStart, alphaEnd);
				alphaOut.setDuration(duration);
				alphaOut.start();
				break;
		}
	}
}
