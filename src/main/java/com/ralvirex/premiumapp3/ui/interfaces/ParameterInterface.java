package com.ralvirex.premiumapp3.ui.interfaces;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * How the presentation controller shows and removes a fragment: the fragment builds the
 * transactions itself.
 */
public interface ParameterInterface
{
    FragmentTransaction getFragmentTransaction(FragmentManager manager);

    /**
     * May return null when the fragment needs no removal transaction.
     */
    FragmentTransaction getFragmentRemovalTransaction(FragmentManager manager);
}
