/*
 * Builds and runs view animations in a fluent style. with() binds the root screen view and creates
 * default top and bottom listeners. A direction method such as animateIn, animateAway, fadeIn or
 * animateToRight then stores the animation types and a runnable, and optional calls such as
 * withAlpha, splitScreen and the listener adders adjust that setup. perform() posts the runnable
 * to the root view's message queue, and the runnable ends in performAnimation, which starts
 * ObjectAnimators. In split-screen mode the root view is copied into two bitmaps shown in image
 * halves that slide while the root view is hidden, and the default listeners recycle those bitmaps
 * and restore visibility once both halves finish.
 */
package com.ralvirex.premiumapp3.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import com.ralvirex.premiumapp3.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder
{
    /**
     * Movement kinds handled by performAnimation; each _WITH_ALPHA value adds a fade to the
     * movement of the same name, and withAlpha swaps plain values for these.
     */
    public enum ANIMATION_TYPE
    {
        ENTER_FROM_TOP,
        ENTER_FROM_TOP_WITH_ALPHA,
        EXIT_VIA_TOP,
        EXIT_VIA_TOP_WITH_ALPHA,
        ENTER_FROM_BOTTOM,
        ENTER_FROM_BOTTOM_WITH_ALPHA,
        EXIT_VIA_BOTTOM,
        EXIT_VIA_BOTTOM_WITH_ALPHA,

        FADE_IN_ALPHA,
        FADE_OUT_ALPHA,

        ENTER_FROM_RIGHT,
        ENTER_FROM_RIGHT_WITH_ALPHA,
        EXIT_VIA_RIGHT,
        EXIT_VIA_RIGHT_WITH_ALPHA
    };
    /**
     * Holds the two halves of the split root view; bm1 is recycled when the top animation ends and
     * bm2 when the bottom one ends.
     */
    private GraphicsUtility.BitmapContainer mBitmapContainer = null;

    private View mMainScreenView;
    /**
     * Image views that show the split bitmaps; they are set by the ImageView overloads of
     * animateIn and animateAway and hidden with GONE when their animation ends.
     */
    private ImageView mTopImageView = null;
    private ImageView mBottomImageView = null;

    /**
     * Deferred work set by the last direction method called; each direction method replaces it, so
     * only the most recent one runs on perform().
     */
    private Runnable mAnimateRunnable = null;
    /**
     * When set by splitScreen, the ImageView overloads split the root view into bitmaps, and both
     * default listeners hide the root view as their animation starts.
     */
    private boolean mSplitScreenAnimation = false;
    private int mAnimationDuration;

    /**
     * Must run before perform(), since the posted work posts to this root view and hands the
     * default listeners created here to performAnimation; the runnables read those fields when
     * they run, not when they are built.
     */
    public AnimationBuilder with(final View mainScreenView)
    {
        this.mMainScreenView = mainScreenView;
        // Default top listener, passed by every direction method for the top or single view; it
        // wraps the caller's top listeners with the builder's own visibility and bitmap handling.
        this.mTopViewDefaultAnimationListener = new AnimationListener()
        {
            public void onAnimationStart(Animator animator)
            {
                if (mSplitScreenAnimation)
                {
                    // Hides the real screen so only the sliding image halves are seen during a
                    // split animation.
                    mMainScreenView.setVisibility(View.INVISIBLE);
                }
                for (int i = 0; i < mTopViewAnimationListeners.size(); i++)
                {
                    mTopViewAnimationListeners.get(i).onAnimationStart(animator);
                }
            }

            public void onAnimationEnd(Animator animator)
            {
                // The top bitmap is recycled before the caller listeners run, so they must not
                // draw it.
                if (mBitmapContainer != null)
                {
                    if (mBitmapContainer.bm1 != null)
                    {
                        mBitmapContainer.bm1.recycle();
                    }
                }
                for (int i = 0; i < mTopViewAnimationListeners.size(); i++)
                {
                    mTopViewAnimationListeners.get(i).onAnimationEnd(animator);
                }
                // The root view is shown again only for a non-exit top type, and only once the
                // bottom half has also finished; whichever half ends last makes it visible.
                if (!mAnimateTopType.toString().contains("EXIT") && mBottomAnimationCompleted)
                {
                    mMainScreenView.setVisibility(View.VISIBLE);
                }
                if (null != mTopImageView)
                {
                    mTopImageView.setVisibility(View.GONE);
                }
                // Set after the check so the bottom listener, if it ends later, sees this half as
                // done.
                mTopAnimationCompleted = true;
            }
        };

        this.mBottomViewDefaultAnimationListener = new AnimationListener()
        {
            public void onAnimationStart(Animator animator)
            {
                if (mSplitScreenAnimation)
                {
                    mMainScreenView.setVisibility(View.INVISIBLE);
                }

                for (int i = 0; i < mBottomViewAnimationListeners.size(); i++)
                {
                    mBottomViewAnimationListeners.get(i).onAnimationStart(animator);
                }
            }

            public void onAnimationEnd(Animator animator)
            {
                if (mBitmapContainer != null)
                {
                    if (mBitmapContainer.bm2 != null)
                    {
                        mBitmapContainer.bm2.recycle();
                    }
                }
                for (int i = 0; i < mBottomViewAnimationListeners.size(); i++)
                {
                    mBottomViewAnimationListeners.get(i).onAnimationEnd(animator);
                }
                // Mirrors the top check; it also reads the top type, which the builder methods set
                // together with the bottom type.
                if (!mAnimateTopType.toString().contains("EXIT") && mTopAnimationCompleted)
                {
                    mMainScreenView.setVisibility(View.VISIBLE);
                }
                if (null != mBottomImageView)
                {
                    mBottomImageView.setVisibility(View.GONE);
                }
                mBottomAnimationCompleted = true;
            }
        };

        return this;
    }

    public AnimationBuilder rotate()
    {
        return this;
    }

    /**
     * Upgrades the stored types to their fading forms, so it has effect only after a direction
     * method has set them and before perform runs; e.g. after animateIn the types become
     * ENTER_FROM_TOP_WITH_ALPHA and ENTER_FROM_BOTTOM_WITH_ALPHA. Fade types are left as they are,
     * and the right-hand types are looked for in the top slot, where animateToRight and
     * animateFromRight store them.
     */
    public AnimationBuilder withAlpha()
    {
        if (mAnimateTopType == ANIMATION_TYPE.ENTER_FROM_TOP)
        {
            mAnimateTopType = ANIMATION_TYPE.ENTER_FROM_TOP_WITH_ALPHA;
        }
        if (mAnimateTopType == ANIMATION_TYPE.EXIT_VIA_TOP)
        {
            mAnimateTopType = ANIMATION_TYPE.EXIT_VIA_TOP_WITH_ALPHA;
        }
        if (mAnimateBottomType == ANIMATION_TYPE.ENTER_FROM_BOTTOM)
        {
            mAnimateBottomType = ANIMATION_TYPE.ENTER_FROM_BOTTOM_WITH_ALPHA;
        }
        if (mAnimateBottomType == ANIMATION_TYPE.EXIT_VIA_BOTTOM)
        {
            mAnimateBottomType = ANIMATION_TYPE.EXIT_VIA_BOTTOM_WITH_ALPHA;
        }
        if (mAnimateTopType == ANIMATION_TYPE.ENTER_FROM_RIGHT)
        {
            mAnimateTopType = ANIMATION_TYPE.ENTER_FROM_RIGHT_WITH_ALPHA;
        }
        if (mAnimateTopType == ANIMATION_TYPE.EXIT_VIA_RIGHT)
        {
            mAnimateTopType = ANIMATION_TYPE.EXIT_VIA_RIGHT_WITH_ALPHA;
        }
        return this;
    }

    /**
     * Only the ImageView overloads of animateIn and animateAway act on this flag, and they read it
     * when the stored work runs; in that case both image views must be non-null, since their
     * bitmaps are assigned without a check.
     */
    public AnimationBuilder splitScreen()
    {
        mSplitScreenAnimation = true;
        return this;
    }


    /**
     * Types chosen by the direction methods; the default end listeners read the top type to decide
     * whether an animation is an exit.
     */
    ANIMATION_TYPE mAnimateTopType = null;
    ANIMATION_TYPE mAnimateBottomType = null;

    /**
     * Caller listeners, notified after the builder's own start handling and in the middle of its
     * end handling.
     */
    List<AnimationListener> mTopViewAnimationListeners = new ArrayList<>();
    List<AnimationListener> mBottomViewAnimationListeners = new ArrayList<>();

    /**
     * The away and in adders for one half add to the same list, so the method name does not limit
     * which animation calls the listener.
     */
    public AnimationBuilder animateAwayBottomListener(AnimationListener al)
    {
        mBottomViewAnimationListeners.add(al);
        return this;
    }

    public AnimationBuilder animateAwayTopListener(AnimationListener al)
    {
        mTopViewAnimationListeners.add(al);
        return this;
    }

    public AnimationBuilder animateInTopListener(AnimationListener al)
    {
        mTopViewAnimationListeners.add(al);
        return this;
    }

    public AnimationBuilder animateInBottomListener(AnimationListener al)
    {
        mBottomViewAnimationListeners.add(al);
        return this;
    }

    AnimationListener mTopViewDefaultAnimationListener = null;
    AnimationListener mBottomViewDefaultAnimationListener = null;

    /**
     * Start false and are only ever set to true; each end listener checks the other half's flag to
     * tell whether both halves are done.
     */
    boolean mTopAnimationCompleted = false;
    boolean mBottomAnimationCompleted = false;

    /**
     * Starts one ObjectAnimator on the view's position or alpha for the given number of
     * milliseconds, attaching the wrapped listener only when al is non-null; the positional cases
     * first make the view VISIBLE. The listener gets events only from the movement animator, not
     * from the extra fade that a _WITH_ALPHA case starts.
     */
    public void performAnimation(ANIMATION_TYPE animationType, final View view, int animationDuration, final AnimationListener al)
    {
        Debug.info("animationType: " + animationType.toString());

        // The *_WITH_ALPHA cases start a fade and then fall through to the matching movement
        switch (animationType)
        {
            case FADE_IN_ALPHA:
            {
                Debug.info("fade in....");
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
                animator.setDuration(animationDuration);
                if (null != al)
                {
                    animator.addListener(al.getAnimationListener());
                }
                animator.start();

            }
            break;

            case FADE_OUT_ALPHA:
            {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
                animator.setDuration(animationDuration);
                if (null != al)
                {
                    animator.addListener(al.getAnimationListener());
                }
                animator.start();
            }
            break;

            case EXIT_VIA_TOP_WITH_ALPHA:
            {
                // This fade has no listener and the same duration, so it runs alongside the
                // movement started by the case below.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
                animator.setDuration(animationDuration);
                animator.start();
            }
            case EXIT_VIA_TOP:
            {
                view.setVisibility(View.VISIBLE);
                final float heightY = view.getY();
                final float from = view.getY();
                final float hgt = view.getHeight();
                final float y = view.getTranslationY();
                Debug.info("start y to " + view.getY() + " to y - height " + (view.getY() - view.getHeight()));
                // Slides the view up by its own height from where it is, e.g. Y 100 and height 200
                // run from 100 to -100.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.Y, view.getY(), view.getY() - view.getHeight());
                animator.setDuration(animationDuration);
                if (null != al)
                {
                    animator.addListener(al.getAnimationListener());
                }
                animator.start();
            }
            break;

            case ENTER_FROM_TOP_WITH_ALPHA:
            {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
                animator.setDuration(animationDuration);
                animator.start();
            }
            case ENTER_FROM_TOP:
            {
                view.setVisibility(View.VISIBLE);
                float to = view.getY();

                Debug.info("start y = ( y - height ) " + (view.getY() - view.getHeight()) + " to " + view.getY());
                // A view lying wholly above the screen is brought in to the top edge instead
                if (to + view.getHeight() <= 0f)
                {
                    to = 0f;
                }
                // E.g. Y -300 and height 200 give to + height = -100, so to becomes 0 and the view
                // slides from -200 to 0; otherwise it slides from one height above its current Y
                // down to that Y.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.Y, to - view.getHeight(), to);
                animator.setDuration(animationDuration);
                if (null != al)
                {
                    animator.addListener(al.getAnimationListener());
                }
                animator.start();
            }
            break;


            case EXIT_VIA_BOTTOM_WITH_ALPHA:
            {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
                animator.setDuration(animationDuration);
                animator.start();
            }
            case EXIT_VIA_BOTTOM:
            {
                view.setVisibility(View.VISIBLE);
                Debug.info("from = " + view.getY() + " to = " + (view.getY() + view.getHeight()));
                // Slides down by its own height, e.g. Y 400 and height 200 run from 400 to 600.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.Y, view.getY(), view.getY() + view.getHeight());
                animator.setDuration(animationDuration);
                if (null != al)
                {
                    animator.addListener(al.getAnimationListener());
                }
                animator.start();
            }
            break;

            case ENTER_FROM_BOTTOM_WITH_ALPHA:
            {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
                animator.setDuration(animationDuration);
                animator.start();
            }
            case ENTER_FROM_BOTTOM:
            {
                view.setVisibility(View.VISIBLE);
                // Clearing the translation first makes getY the laid-out position, so the view
                // starts one height below its place and ends exactly on it.
                view.setTranslationY(0);

                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.Y, view.getY() + view.getHeight(), view.getY());
                animator.setDuration(animationDuration);
                if (null != al)
                {
                    animator.addListener(al.getAnimationListener());
                }

                animator.start();
            }
            break;

            case ENTER_FROM_RIGHT_WITH_ALPHA:
            {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
                animator.setDuration(animationDuration);
                animator.start();
            }
            case ENTER_FROM_RIGHT:
            {
                view.setVisibility(View.VISIBLE);
                view.setTranslationY(0);

                // Slides from one width to the right of the current X to absolute X 0, e.g. X 0
                // and width 300 run from 300 to 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.X, view.getX() + view.getWidth(), 0);
                animator.setDuration(animationDuration);
                if (null != al)
                {
                    animator.addListener(al.getAnimationListener());
                }

                animator.start();
            }
            break;

            case EXIT_VIA_RIGHT_WITH_ALPHA:
            {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
                animator.setDuration(animationDuration);
                animator.start();
            }
            case EXIT_VIA_RIGHT:
            {
                view.setVisibility(View.VISIBLE);
                view.setTranslationY(0);

                // Runs from absolute X 0 to an X equal to the view's width, so the view always
                // starts at the left edge and moves one width to the right.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.X, 0, view.getWidth());
                animator.setDuration(animationDuration);
                if (null != al)
                {
                    animator.addListener(al.getAnimationListener());
                }

                animator.start();
            }
            break;
        }
    }

    /**
     * Like fadeOut, animateToRight and animateFromRight, this stores a single top type and a
     * runnable; once perform posts it, the runnable posts once more to the root view and then
     * animates the view with the top default listener, and a null view skips the animation.
     */
    public AnimationBuilder fadeIn(final int animationDuration, final View view)
    {
        mAnimateTopType = ANIMATION_TYPE.FADE_IN_ALPHA;

        mAnimateRunnable = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    public void run()
                    {
                        if (null != view)
                        {
                            performAnimation(mAnimateTopType, view, animationDuration, mTopViewDefaultAnimationListener);
                        }
                    }
                });
            }
        };

        return this;
    }

    public AnimationBuilder fadeOut(final int animationDuration, final View view)
    {
        mAnimateTopType = ANIMATION_TYPE.FADE_OUT_ALPHA;

        mAnimateRunnable = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    public void run()
                    {
                        if (null != view)
                        {
                            performAnimation(mAnimateTopType, view, animationDuration, mTopViewDefaultAnimationListener);
                        }
                    }
                });
            }
        };

        return this;
    }

    /**
     * Because this stores EXIT_VIA_RIGHT in the top slot, a later withAlpha turns it into
     * EXIT_VIA_RIGHT_WITH_ALPHA.
     */
    public AnimationBuilder animateToRight(final int animationDuration, final View view)
    {
        mAnimateTopType = ANIMATION_TYPE.EXIT_VIA_RIGHT;

        mAnimateRunnable = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    public void run()
                    {
                        if (null != view)
                        {
                            performAnimation(mAnimateTopType, view, animationDuration, mTopViewDefaultAnimationListener);
                        }
                    }
                });
            }
        };

        return this;
    }


    public AnimationBuilder animateFromRight(final int animationDuration, final View view)
    {
        mAnimateTopType = ANIMATION_TYPE.ENTER_FROM_RIGHT;

        mAnimateRunnable = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    public void run()
                    {
                        if (null != view)
                        {
                            performAnimation(mAnimateTopType, view, animationDuration, mTopViewDefaultAnimationListener);
                        }
                    }
                });
            }
        };
        return this;
    }

    /**
     * Delegates with no bottom view; since topView is typed View, the View overload below is
     * chosen, not the ImageView one.
     */
    public AnimationBuilder animateAway(final int animationDuration, final View topView)
    {
        return animateAway(animationDuration, topView, null);
    }

    /**
     * Posts twice before animating and gives each view half the duration by integer division, e.g.
     * 301 ms becomes 150 ms; top and bottom start in the same pass, so they run side by side.
     */
    public AnimationBuilder animateAway(final int animationDuration, final View topView, final View bottomView)
    {
        mAnimateTopType = ANIMATION_TYPE.EXIT_VIA_TOP;
        mAnimateBottomType = ANIMATION_TYPE.EXIT_VIA_BOTTOM;

        mAnimateRunnable = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    public void run()
                    {
                        mMainScreenView.post(new Runnable()
                        {
                            public void run()
                            {
                                if (null != topView)
                                {
                                    performAnimation(mAnimateTopType, topView, animationDuration / 2, mTopViewDefaultAnimationListener);
                                }
                                if (null != bottomView)
                                {
                                    performAnimation(mAnimateBottomType, bottomView, animationDuration / 2, mBottomViewDefaultAnimationListener);
                                }
                            }
                        });
                    }
                });
            }
        };
        return this;
    }


    /**
     * Split-screen exit: in split mode the root view is copied into two bitmaps shown in the image
     * halves, and this happens one queue pass before both halves start sliding apart at the full
     * duration.
     */
    public AnimationBuilder animateAway(final int animationDuration, final ImageView topView, final ImageView bottomView)
    {
        mAnimateTopType = ANIMATION_TYPE.EXIT_VIA_TOP;
        mAnimateBottomType = ANIMATION_TYPE.EXIT_VIA_BOTTOM;

        mAnimateRunnable = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    public void run()
                    {
                        if (mSplitScreenAnimation)
                        {
                            mBitmapContainer = GraphicsUtility.splitBitmap(mMainScreenView);
                            mTopImageView.setImageBitmap(mBitmapContainer.bm1);
                            mBottomImageView.setImageBitmap(mBitmapContainer.bm2);
                        }

                        mMainScreenView.post(new Runnable()
                        {
                            public void run()
                            {
                                if (null != topView)
                                {
                                    performAnimation(mAnimateTopType, topView, animationDuration, mTopViewDefaultAnimationListener);
                                }
                                if (null != bottomView)
                                {
                                    performAnimation(mAnimateBottomType, bottomView, animationDuration, mBottomViewDefaultAnimationListener);
                                }
                            }
                        });
                    }
                });
            }
        };
        // Needed by the posted work and by the default end listeners, which hide these views; they
        // are read when the work runs, so assigning them after the runnable is built is enough.
        mTopImageView = topView;
        mBottomImageView = bottomView;

        return this;
    }

    /**
     * Delegates with no bottom view; the View overload is chosen here for the same reason as in
     * animateAway.
     */
    public AnimationBuilder animateIn(final int animationDuration, final View topView)
    {
        return animateIn(animationDuration, topView, null);
    }

    /**
     * Unlike animateAway, this posts only once and gives each view the full duration.
     */
    public AnimationBuilder animateIn(final int animationDuration, final View topView, final View bottomView)
    {
        mAnimateTopType = ANIMATION_TYPE.ENTER_FROM_TOP;
        mAnimateBottomType = ANIMATION_TYPE.ENTER_FROM_BOTTOM;

        mAnimateRunnable = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    public void run()
                    {
                        if (null != topView)
                        {
                            performAnimation(mAnimateTopType, topView, animationDuration, mTopViewDefaultAnimationListener);
                        }
                        if (null != bottomView)
                        {
                            performAnimation(mAnimateBottomType, bottomView, animationDuration, mBottomViewDefaultAnimationListener);
                        }
                    }
                });
            }
        };

        return this;
    }

    /**
     * Split-screen entry: the bitmaps are split directly in the runnable that perform posts, then
     * one more post starts both halves. When both have ended, the end listeners have recycled the
     * bitmaps, hidden the image views and shown the root view, since ENTER types are not exits.
     */
    public AnimationBuilder animateIn(final int animationDuration, final ImageView topView, final ImageView bottomView)
    {
        mAnimateTopType = ANIMATION_TYPE.ENTER_FROM_TOP;
        mAnimateBottomType = ANIMATION_TYPE.ENTER_FROM_BOTTOM;

        mAnimateRunnable = new Runnable()
        {
            public void run()
            {
                Debug.infoHighRes();
                if (mSplitScreenAnimation)
                {
                    mBitmapContainer = GraphicsUtility.splitBitmap(mMainScreenView);
                    mTopImageView.setImageBitmap(mBitmapContainer.bm1);
                    mBottomImageView.setImageBitmap(mBitmapContainer.bm2);
                }

                mMainScreenView.post(new Runnable()
                {
                    public void run()
                    {
                        if (null != topView)
                        {
                            performAnimation(mAnimateTopType, topView, animationDuration, mTopViewDefaultAnimationListener);
                        }
                        if (null != bottomView)
                        {
                            performAnimation(mAnimateBottomType, bottomView, animationDuration, mBottomViewDefaultAnimationListener);
                        }
                    }
                });
            }
        };
        mTopImageView = topView;
        mBottomImageView = bottomView;

        return this;
    }

    /**
     * Posts the stored runnable to the root view's queue, so the work runs later on the UI thread;
     * with() and one direction method must come first, and each further call posts the same
     * runnable again.
     */
    public void perform()
    {
        mMainScreenView.post(mAnimateRunnable);
    }
}
