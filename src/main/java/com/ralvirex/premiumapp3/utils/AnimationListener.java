/*
 * Adapts the framework's Animator.AnimatorListener to a plain class whose four empty hooks
 * subclasses override as needed. A single inner listener, returned by getAnimationListener,
 * forwards each callback to those hooks, so one instance attached to several animators receives
 * the events of all of them.
 */
package com.ralvirex.premiumapp3.utils;

import android.animation.Animator;

public class AnimationListener
{
    private Animator.AnimatorListener mAnimationListener = new Animator.AnimatorListener()
    {
        public void onAnimationStart(Animator animator)
        {
            AnimationListener.this.onAnimationStart(animator);
        }

        public void onAnimationEnd(Animator animator)
        {
            AnimationListener.this.onAnimationEnd(animator);
        }

        public void onAnimationCancel(Animator animator)
        {
            AnimationListener.this.onAnimationCancel(animator);
        }

        public void onAnimationRepeat(Animator animator)
        {
            AnimationListener.this.onAnimationRepeat(animator);
        }
    };

    public void onAnimationStart(Animator animator)
    {

    }

    public void onAnimationCancel(Animator animator)
    {

    }

    public void onAnimationRepeat(Animator animator)
    {

    }

    public void onAnimationEnd(Animator animator)
    {

    }

    public Animator.AnimatorListener getAnimationListener()
    {
        return mAnimationListener;
    }
}
