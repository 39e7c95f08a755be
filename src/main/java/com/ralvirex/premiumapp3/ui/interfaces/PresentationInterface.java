/*
 * Contract a host activity implements so fragments can reach its presentation controller, its
 * activity context, a Google Play availability check and a late close-down step.
 */
package com.ralvirex.premiumapp3.ui.interfaces;

import android.support.v7.app.AppCompatActivity;

import com.ralvirex.premiumapp3.ui.PresentationController;

public interface PresentationInterface
{
    PresentationController getPresentationController();

    void checkGooglePlayAvailability();

    AppCompatActivity getActivityContext();

    void lateCloseDown();
}
