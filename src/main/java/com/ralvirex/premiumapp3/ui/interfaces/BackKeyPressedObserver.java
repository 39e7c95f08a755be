/*
 * Registers a fragment as a back-key listener with the presentation controller of its host
 * activity when constructed, and removes it again in cleanup. The host activity must implement
 * PresentationInterface, or the cast fails.
 */
package com.ralvirex.premiumapp3.ui.interfaces;

import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment;

public class BackKeyPressedObserver
{
    public BackKeyPressedObserver(BaseFragment baseFragment)
    {
        PresentationController pc = ((PresentationInterface) baseFragment.getActivity()).getPresentationController();

        pc.addBackKeyPressedListener(baseFragment);
    }

    public void cleanup(BaseFragment baseFragment)
    {
        PresentationController pc = ((PresentationInterface) baseFragment.getActivity()).getPresentationController();

        pc.removeBackKeyPressedListener(baseFragment);
    }
}
