/*
 * Shows a message panel laid out inside the fragment's own view, driven by events on the app's
 * MainThreadBus. The fragment subscribes in onCreate and unsubscribes in onDestroy. On
 * EVENT_UI_SHOW_DIALOG it fills in title, icon, message, subtext, an optional input field and up
 * to three buttons, then plays the in-animation. EVENT_UI_HIDE_DIALOG hides the keyboard and plays
 * the away-animation. Button taps, the keyboard's Done action and the back key all call listeners
 * copied from the latest show event. Those listeners stay in fields until the next show event
 * replaces them.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_DIALOG;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomEditText;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

/**
 * getAnnotation reads this layout id to choose what onCreateView inflates.
 */
@InjectLayout(value = R.layout.custom_dialog_layout)
public class CustomDialogFragment extends DialogFragment implements View.OnKeyListener
{
	@BindView(R.id.background)
	public View mBackground;
	@BindView(R.id.snackbarViewGroup)
	public ViewGroup mDialogViewGroup;
	@BindView(R.id.bttButton1)
	public CustomButton mBttButton1;
	@BindView(R.id.bttButton2)
	public CustomButton mBttButton2;
	@BindView(R.id.bttButton3)
	public CustomButton mBttButton3;
	@BindView(R.id.textTitle)
	public TextView     mTxtTitleMessageTextView;
	@BindView(R.id.textMain)
	public TextView     mTxtMainMessageTextView;
	@BindView(R.id.textMainIcon)
	public TextView     mDialogIcon;
	@BindView(R.id.textSub)
	public TextView     mTxtSubTextMessageTextView;
	@BindView(R.id.txtInput)
	public CustomEditText  mTxtInput;

	/**
	 * Taken from the static ApplicationInstance field when the fragment instance is built.
	 */
	private MainThreadBus                            mBus = ApplicationInstance.mBus;
	private DIALOG_PURPOSE                           mDialogPurpose = DIALOG_PURPOSE.ERROR;
	/**
	 * Read at click time by onAction1SubmitHandler. It is set to null when button 1 gets a plain
	 * click listener instead.
	 */
	private EVENT_UI_SHOW_DIALOG.OnSubmitListener    mAction1SubmitListener;
	private EVENT_UI_SHOW_DIALOG.OnSubmitListener    mAction2SubmitListener;
	private EVENT_UI_SHOW_DIALOG.OnSubmitListener    mBackKeyListener;
	/**
	 * The listener fired by the input's Done action. If both submit listeners are present, the
	 * second one wins, because it is assigned last in setupAttributes.
	 */
	private EVENT_UI_SHOW_DIALOG.OnSubmitListener    mDoneListener;
	private Handler                                  mHandler                = new Handler();
	/**
	 * In milliseconds, shared by the in and away animations.
	 */
	private static final int                         DIALOG_ANIMATION_DURATION = 300;
	private View mParentView;




	/**
	 * Takes element 0 of the runtime class's declared annotations and casts it. This works only
	 * while InjectLayout is the first declared annotation on that exact class; a subclass without
	 * it would fail the cast or index an empty array.
	 */
	public int getAnnotation()
	{
		return ((InjectLayout) this.getClass().getDeclaredAnnotations()[0]).value();
	}

	/**
	 * Fills the BindView fields and hooks the OnEditorAction method on this fragment. It returns
	 * the same root so the caller can chain.
	 */
	public View bindButterKnife(View i_RootView)
	{
		ButterKnife.bind(this, i_RootView);
		return i_RootView;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {     
        Debug.info();
		super.onCreate(savedInstanceState);

		// Subscribed from onCreate, before any view exists. The show and hide handlers dereference
		// bound views, so they assume onCreateView has already run.
		mBus.registerNow(this);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		Debug.info();
        // Inflated with a null parent, so layout params on the layout's root tag are not applied.
        // The view starts invisible and becomes visible only when a show event arrives.
        mParentView = bindButterKnife(inflater.inflate(getAnnotation(), null));
        mParentView.setVisibility(View.INVISIBLE);
        return mParentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		Debug.info();      
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		Debug.info();   
		super.onStart();
	}

	@Override
	public void onStop()
	{
		Debug.info();
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		Debug.info();
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity)
	{
		Debug.info();
		super.onAttach(activity);
	}

	@Override
	public void onDetach()
	{
		Debug.info(); 
		super.onDetach();
	}

	@Override
	public void onDestroy()
	{
		Debug.info();
		mBus.unregister(this);
		super.onDestroy();
	}

	@Override
    public Dialog onCreateDialog( Bundle saveInstantState )
    {
        return new AlertDialog.Builder( getActivity() )
				.setPositiveButton("help", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				}).create()
		;
    }


    private void animateAway()
    {
        Debug.info();
        
        // Animates only while the fragment is visible and not hidden; otherwise the hide request
        // plays no animation.
        if ( isVisible() && isHidden()==false )
        {
            AnimationBuilder anim = new AnimationBuilder();
            anim.with( mParentView ) .animateAway( DIALOG_ANIMATION_DURATION, mDialogViewGroup, null ).perform();
        }
    }

	private void animateIn(EVENT_UI_SHOW_DIALOG i_object)
	{
        Debug.info();
		// Content is set before the animation starts, so the panel enters already showing the new
		// texts and buttons.
		setupAttributes(i_object);

		// Moves the panel up by its last measured height, so it begins just off the top. For
		// example, a height of 400 gives Y of -400. Before the first layout getHeight is 0, so the
		// first show starts from Y of 0.
		mDialogViewGroup.setY(-mDialogViewGroup.getHeight());

		AnimationBuilder anim = new AnimationBuilder();
        anim.with( mParentView ) .animateIn( DIALOG_ANIMATION_DURATION, mDialogViewGroup, null ).perform();
	}

	public void setupAttributes(EVENT_UI_SHOW_DIALOG i_object)
	{
		Context context = ApplicationInstance.getContext();

		// Every show resets all three buttons to hidden with no listener, so nothing carries over
		// from an earlier event. mBackKeyListener and mDoneListener are also reset for each event.
		mDoneListener = null;
		mDialogIcon.setText(context.getString(i_object.getIconResource()));
		mTxtMainMessageTextView.setVisibility(View.GONE);

		mBttButton1.setVisibility(View.GONE);
		mBttButton1.setOnClickListener(null);

		mBttButton2.setVisibility(View.GONE);
		mBttButton2.setOnClickListener(null);

		mBttButton3.setVisibility(View.GONE);
		mBttButton3.setOnClickListener(null);


		mDialogPurpose = i_object.getPurpose();

		if (mTxtTitleMessageTextView != null)
		{
			mTxtTitleMessageTextView.setVisibility(View.VISIBLE);

			if (i_object.getTitleEnabledStatus())
			{
				mTxtTitleMessageTextView.setText("Example Cabs");
			}
			else
			{
				mTxtTitleMessageTextView.setVisibility(View.GONE);
			}
		}

		// The hint text also acts as the switch for the input field. A null or empty hint hides
		// the field and sends focus to the panel.
		if (i_object.getInputHintText() != null && !i_object.getInputHintText().equals(""))
		{
			int inputType = i_object.getInputType();

			if ( i_object.isPasswordInput() )
			{
				// Adds the password variation bits to the event's type. For example,
				// TYPE_CLASS_TEXT (1) ORed with TYPE_TEXT_VARIATION_PASSWORD (0x80) gives 0x81.
				inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			mTxtInput.setInputType(inputType);

			mTxtInput.setHint( i_object.getInputHintText() );
			mTxtInput.setVisibility(View.VISIBLE);
			Utility.showKeyboard( mTxtInput );

			// getActivity returns null when the fragment is not attached, so the colour is set
			// only while it is added.
			if ( isAdded()?true:false )
			{
				mTxtInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.black) );
			}


			// Clears text typed during an earlier show.
			mTxtInput.setText("");
		}
		else
		{
			mTxtInput.setVisibility(View.GONE);
			mDialogViewGroup.requestFocus();
		}


		if( mTxtMainMessageTextView != null )
		{
			mTxtMainMessageTextView.setVisibility(View.VISIBLE);
			mTxtMainMessageTextView.setText(i_object.getMainMessage());
		}


		if ( mTxtSubTextMessageTextView != null && i_object.getSubText() != null && !i_object.getSubText().equals("") )
		{
			mTxtSubTextMessageTextView.setVisibility(View.VISIBLE);
			mTxtSubTextMessageTextView.setText(i_object.getSubText());
		}
		else
		{
			mTxtSubTextMessageTextView.setVisibility(View.GONE);
		}



		// A plain click listener takes priority over a submit listener. Only the submit path also
		// makes the Done action trigger action 1.
		if ( mBttButton1 != null && i_object.getOnClickListenerAction1() !=null )
		{
			mBttButton1.setVisibility(View.VISIBLE);
			mBttButton1.setOnClickListener(i_object.getOnClickListenerAction1());
			mAction1SubmitListener = null;
			mBttButton1.setText(i_object.getTextAction1());
		}
		else if ( i_object.getOnSubmitListener1() != null )
		{
			mBttButton1.setVisibility(View.VISIBLE);
			mBttButton1.setOnClickListener(onAction1SubmitHandler);
			mAction1SubmitListener = i_object.getOnSubmitListener1();
			mBttButton1.setText(i_object.getTextAction1());
			mDoneListener = i_object.getOnSubmitListener1();
		}

		// Without the standard-colour flag, the plain action-2 listener goes on button 2; with it,
		// the listener goes on button 3. The submit path always uses button 2 and replaces
		// mDoneListener.
		if ( i_object.getOnClickListenerAction2() != null )
		{
			if (mBttButton2 != null && !i_object.getStandardColour() )
			{
				mBttButton2.setVisibility(View.VISIBLE);
				mBttButton2.setOnClickListener(i_object.getOnClickListenerAction2());
				mAction2SubmitListener = null;
				mBttButton2.setText(i_object.getTextAction2());
			}
			else if (mBttButton3 !=null )
			{
				mBttButton3.setVisibility(View.VISIBLE);
				mBttButton3.setOnClickListener(i_object.getOnClickListenerAction2());
				mBttButton3.setText(i_object.getTextAction2());
			}

		}
		else if (i_object.getOnSubmitListener2() != null)
		{
			mBttButton2.setVisibility(View.VISIBLE);
			mBttButton2.setOnClickListener(onAction2SubmitHandler);
			mAction2SubmitListener = i_object.getOnSubmitListener2();
			mBttButton2.setText(i_object.getTextAction2());
			mDoneListener = i_object.getOnSubmitListener2();
		}	

		// Replaced on every show, and may become null. With null, the back key is still consumed,
		// but no listener runs.
		mBackKeyListener = i_object.getBackKeyListener();
	}

	@Subscribe
	public void handleUIShowDialog( EVENT_UI_SHOW_DIALOG i_Event )
	{
		Debug.info();

		// The panel is made visible and given key listeners first. Focus then moves to the
		// background so the back key reaches onKey while the panel animates in.
		mBackground.setVisibility( View.VISIBLE);
        mParentView.setVisibility(View.VISIBLE);
		mBackground.setOnKeyListener(this);
		mTxtInput.setOnKeyListener(this);
		mBackground.requestFocus();

		animateIn(i_Event);      
	}

	@Subscribe
	public void handleUIHideDialog( EVENT_UI_HIDE_DIALOG i_Event )
	{
		Debug.info();
		// The keyboard is hidden and focus moved off the input before the background is made
		// invisible.
		Utility.hideKeyboard( mTxtInput );

		mBackground.requestFocus();
		mBackground.setVisibility( View.INVISIBLE);

        animateAway();
	}

	/**
	 * Consumes the back key only while the fragment is visible and not hidden. Both the press and
	 * the release are consumed, but the back listener runs only on the release.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean isCatch = false;
		
		if ( keyCode == KeyEvent.KEYCODE_BACK && isVisible() && !isHidden()  )
		{
			if ( mBackKeyListener != null )
			{
				isCatch = true;
				if ( event.getAction() == KeyEvent.ACTION_UP )
					mBackKeyListener.OnSubmit( null, "" );			
				
			}
			else
			{
				// With no back listener set, the back key is still consumed while the fragment is
				// shown.
				isCatch = true;
				new EVENT_UI_HIDE_DIALOG();
			}
		}
        
        return isCatch;
	}

	/**
	 * Stored as a field so one instance can be set on button 1 across shows. It passes the input's
	 * current text even when the field is hidden.
	 */
	private View.OnClickListener onAction1SubmitHandler = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if ( mAction1SubmitListener != null )
			{
				mAction1SubmitListener.OnSubmit( v, mTxtInput.getText().toString() );
					
			}			
		}		
	};

	/**
	 * Same pattern as onAction1SubmitHandler, but for button 2 and mAction2SubmitListener.
	 */
	private View.OnClickListener onAction2SubmitHandler = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if ( mAction2SubmitListener != null )
			{
				mAction2SubmitListener.OnSubmit( v, mTxtInput.getText().toString() );				
			}
		}	
	};	

	@OnEditorAction(R.id.txtInput)
	public boolean onEditorAction( TextView v, int action, KeyEvent event )
	{	
		// Only the Done action is acted on.
		if ( action == EditorInfo.IME_ACTION_DONE && mDoneListener != null )
		{
			mDoneListener.OnSubmit( v, v.getText().toString() );	
		}
		// Returning false lets TextView run its default Done handling after the listener.
		return false;
	}
	
	@Subscribe
	public void handlePreferencesAvailable(EVENT_APP_PREFERENCES_DOWNLOADED i_object )
	{
		// Skips the event until the views are bound, since the bus registration happens before
		// onCreateView.
		if ( mDialogViewGroup != null )
		{
			mBttButton1.handlePreferencesDownloaded( i_object );
			mBttButton2.handlePreferencesDownloaded(i_object);
			mBttButton3.handlePreferencesDownloaded(i_object);
		}

	}
	
	/**
	 * Each show event's value is stored in mDialogPurpose, replacing the ERROR default.
	 */
	public static enum DIALOG_PURPOSE
	{
		ERROR,
		WARNING,
		QUESTION,
		INFORMATION
	}


}
