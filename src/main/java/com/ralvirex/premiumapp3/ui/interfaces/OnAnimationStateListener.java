package com.ralvirex.premiumapp3.ui.interfaces;

/**
 * Told when a view's start (show) and end (hide) animations have finished.
 */
public interface OnAnimationStateListener
{
    void startAnimationFinished();

    void endAnimationFinished();
}
