package com.ralvirex.premiumapp3.ui.interfaces;

/**
 * Told by the presentation controller when the back key is pressed.
 */
public interface BackKeyPressedListener
{
    void onBackKeyPressed();
}
