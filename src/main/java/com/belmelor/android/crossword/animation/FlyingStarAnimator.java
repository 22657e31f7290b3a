/*
 * Shows a star flying from a source view to a target view and then shrinking away. The chained
 * setters store a weakly held container, the source and target views, an optional Y offset and an
 * optional listener. start() puts an ImageView star into the container, sized like the target. It
 * then moves the star from near the source's centre to the target's on-screen position, and after
 * that scales it down to nothing. When the sequence ends, the listener hears about it and the star
 * is removed and dropped. setContainer, setSourceView and setTargetView must all run before
 * start(), because start() reads all three.
 */
package com.belmelor.android.crossword.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.orium.english.crosswords.R;

import java.lang.ref.WeakReference;

/**
 * Shows a star image "flying" from the source view to the target view and then shrinking away.
 */
public class FlyingStarAnimator {

    /**
     * Durations are in milliseconds: 300 for the flight and 100 for the shrink, so a full run
     * takes about 400 ms.
     */
    private int moveDuration = 300;
    private int fadeDuration = 100;

	/**
	 * The container is held weakly so the animator does not keep it alive. If it has been
	 * collected, addStarView returns false and start() does nothing.
	 */
	private WeakReference<ViewGroup> groupRef;

    private Context context;
    private View sourceView;
    private View targetView;
    private ImageView starView;
	
	private int[]				targetLocation;

	/**
	 * Subtracted from the source's on-screen Y before the start point is worked out. For example,
	 * a source at y=500 with offset 80 is treated as if it were at y=420.
	 */
	private int yOffset;
	private int					starResId;
    /**
     * Gets the start, end and cancel events of the whole move-then-shrink sequence; repeat events
     * are not passed on.
     */
    private Animator.AnimatorListener animationListener;

    public FlyingStarAnimator(Context context, int starResId) {
        this.context = context;
		this.starResId = starResId;
    }

	public FlyingStarAnimator setContainer(ViewGroup aViewGroup) {
		groupRef = new WeakReference<ViewGroup>(aViewGroup);
		return this;
	}
	
	public FlyingStarAnimator setSourceView(View srcView) {
		sourceView = srcView;
		return this;
	}

	/**
	 * The view must not be null, because its screen location is read at once.
	 */
	public FlyingStarAnimator setTargetView(View dstView) {
        targetView = dstView;
		targetLocation = new int[2];
        targetView.getLocationOnScreen(targetLocation);

		return this;
	}

	/**
	 * Creates the star only when none exists, and adds it only when it has no parent. A View can
	 * have just one parent, and addView on a view that already has one throws. The result tells
	 * start() whether the container was still alive.
	 */
	private boolean addStarView() {
		ViewGroup container = groupRef.get();
		if(container != null) {
			if(starView == null) {
				 starView = new ImageView(context);
				 starView.setImageResource(R.drawable.ic_star_wrapper);
			}

			int[] loc = new int[2];

			sourceView.getLocationOnScreen(loc);

			// The star takes the target's width and height, so it ends over the target with the
			// same footprint.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(targetView.getWidth(),
					targetView.getHeight());

			if (starView.getParent() == null) {
				container.addView(starView, lp);
			}
		}
		
		return container != null;
	}
	
	/**
	 * Does nothing when the container has been garbage-collected.
	 */
	public void start() {
		if(addStarView()) {
			AnimatorSet animator = buildAnimatorSet();

			animator.start();
		}
	}

	private AnimatorSet buildAnimatorSet() {
    	int[] loc = new int[2];
		int[] locTarget = new int[2];

        sourceView.getLocationOnScreen(loc);

		targetView.getLocationOnScreen(locTarget);

		loc[1] -= yOffset;

		// X starts at the source's left edge plus half its width, minus (star width − 2), and ends
		// at the target's left edge. For example, a source at x=100 that is 60 wide, with a
		// 40-wide star, gives 100 + 30 − 38 = 92.
		Animator animX = ObjectAnimator.ofFloat(starView, View.X, loc[0] + sourceView.getWidth() / 2 - (starView.getWidth() - 2), locTarget[0]);

		animX.setInterpolator(new TimeInterpolator() {
			@Override
			public float getInterpolation(float v) {
				// Ease-out curve 1 − (v − 1)²: at v = 0.5 it returns 0.75. X therefore covers
				// three quarters of its distance in half the time while Y moves linearly, which
				// bends the path.
				return (float) (-Math.pow(v - 1, 2) + 1);
			}
		});

		// Same start rule as X, but vertical and using the Y already reduced by yOffset.
		Animator animY = ObjectAnimator.ofFloat(starView, View.Y, loc[1] + sourceView.getHeight() / 2 - (starView.getHeight() - 2), locTarget[1]);

		animY.setInterpolator(new LinearInterpolator());

		AnimatorSet moveAnimator = new AnimatorSet();

        moveAnimator.playTogether(animX, animY);

        // When the source's on-screen point, after the offset, is (0,0), the move takes zero time
        // and the star appears on the target straight away.
        if(loc[0] == 0 && loc[1] == 0) {
			moveAnimator.setDuration(0);
		} else {
			moveAnimator.setDuration(moveDuration);
		}
		
		AnimatorSet fadeAnimator = new AnimatorSet();
		// Scales both axes from 1 to 0 about the view's pivot, which by default is its centre, so
		// the star shrinks into its middle.
		ObjectAnimator oaFadeYOut = ObjectAnimator.ofFloat(starView, View.SCALE_Y, 1, 0);
        ObjectAnimator oaFadeXOut = ObjectAnimator.ofFloat(starView, View.SCALE_X, 1, 0);

		fadeAnimator.setDuration(fadeDuration);
		fadeAnimator.playTogether(oaFadeXOut, oaFadeYOut);

		AnimatorSet animatorSet = new AnimatorSet();

		// Move first, then shrink. With a zero-length move only the 100 ms shrink is visible.
		animatorSet.playSequentially(moveAnimator, fadeAnimator);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
                if(animationListener != null) {
                    animationListener.onAnimationStart(animation);
                }
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {			
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
                // The listener is told before reset() runs, so it still sees the star attached.
                // Android calls onAnimationEnd after onAnimationCancel too, so a cancelled run is
                // also cleaned up here.
                if(animationListener != null) {
                    animationListener.onAnimationEnd(animation);
                }
				
				reset();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
                if(animationListener != null) {
                    animationListener.onAnimationCancel(animation);
                }
			}
		});

		animatorSet.start();

		// hack
		return moveAnimator;
	}
	
	/**
	 * Detaches the star from whatever parent holds it and drops the reference, so the next start()
	 * builds a fresh ImageView.
	 */
	private void reset() {
		if(starView != null && starView.getParent() != null) {
			((ViewGroup)starView.getParent()).removeView(starView);
		}

		starView = null;
	}

    public FlyingStarAnimator setAnimationListener(Animator.AnimatorListener animationListener) {
        this.animationListener = animationListener;

        return this;
    }

    public FlyingStarAnimator setYOffset(int yOffset) {
        this.yOffset = yOffset;

        return this;
    }
}
