/*
 * Gives child fragments a shared lifecycle. Arguments are kept in onCreate, the
 * PresentationController is fetched from the host activity in onActivityCreated, and the fragment
 * is registered on the application bus from onStart until onStop. The host activity must implement
 * PresentationInterface, and a subclass must call bindButterKnife before its view is destroyed,
 * because onDestroyView unbinds through mUnbinder.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.PresentationInterface;
import com.ralvirex.premiumapp3.utils.MainThreadBus;

public abstract class BaseChildFragment extends Fragment {

  /**
   * Application-wide bus shared by every fragment instance.
   */
  protected MainThreadBus mBus = ApplicationInstance.mBus;

  protected PresentationController mPresentationController = null;
  protected Bundle mParameters = null;
  protected Unbinder mUnbinder;

  protected PresentationController getPresentationController() {
    return mPresentationController;
  }

  protected Bundle getParameters() {
    // With no arguments, each call returns a new empty bundle that is not stored, so values put
    // into it are lost.
    if (mParameters != null)
      return mParameters;
    else //fail safe; created an empty bundle
      return new Bundle();
  }

  public BaseChildFragment() {
  }

  @Override
  public Context getContext() {
    // Returns the context from ApplicationInstance instead of the host activity.
    return ApplicationInstance.getContext();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    Debug.info();
    super.onCreate(savedInstanceState);
    mParameters = getArguments();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Debug.info();
  }

  public View bindButterKnife(View rootView) {
    mUnbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    Debug.info();
    mPresentationController = ((PresentationInterface) getActivity()).getPresentationController();
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onStart() {
    Debug.info();
    // Registration spans onStart to onStop, so @Subscribe handlers get events only while the
    // fragment is started.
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
    mBus.unregisterNow(this);
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    Debug.info();
    super.onDestroyView();
    mUnbinder.unbind();
  }
}
