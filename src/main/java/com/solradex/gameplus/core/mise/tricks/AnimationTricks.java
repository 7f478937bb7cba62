/*
 * Builds ready-to-run Android view animations: a vertical scale between two heights, an alpha fade
 * in or out, and a one-axis slide. Each factory creates a fresh Animation, sets its duration (and,
 * for scale and fade, the listener) and returns it unstarted, so the caller must attach and start
 * it on a view.
 */
package com.solradex.gameplus.core.mise.tricks;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationTricks {

	/**
	 * Height change Animation
	 */
	public static Animation createHeightChangeAnimation (int oldHeight, int newHeight, int duration, Animation.AnimationListener listener) {
		// Ratio of the heights, e.g. old 200 and new 100 gives 0.5, so the view is drawn at half
		// height; an oldHeight of 0 yields Infinity or NaN rather than an exception.
		float scale = (float) newHeight / ((float)oldHeight);
		// This constructor pivots at (0,0), so the view grows or shrinks from its top edge while
		// the width stays at 1.0.
		Animation changeHeightAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, scale);
		changeHeightAnimation.setDuration(duration);
		changeHeightAnimation.setAnimationListener(listener);
		
		return changeHeightAnimation;		
	}
	
	/**
	 * Fade in or out animation
	 */
	public static Animation createFadeAnimation (boolean isFadingOut, int duration, Animation.AnimationListener listener) {
		float from = isFadingOut?1.0f:0.0f;
		float to = isFadingOut?0.0f:1.0f;
		AlphaAnimation fadeInOutAnimation = new AlphaAnimation(from, to);
		fadeInOutAnimation.setDuration(duration);
		fadeInOutAnimation.setAnimationListener(listener);

		return fadeInOutAnimation;		
	}
	
	/**
	 * 滑动动画 
	 */
	public static Animation createSlideAnimation (
			boolean intParent,
			boolean isHorizonal, 
			boolean isLeftOrUp,
			boolean isDisappearOrInvisible,
			int duration) {
		TranslateAnimation slideAnimation = null;
	    
		int unit = intParent?Animation.RELATIVE_TO_PARENT:Animation.RELATIVE_TO_SELF;

	    // Offsets are fractions of the parent or the view's own size: appearing starts one full
	    // size away (-1 when isLeftOrUp, else 1) and ends at 0, while disappearing starts at 0 and
	    // ends at 1 when isLeftOrUp, else -1.
	    float oX = (isDisappearOrInvisible?0.0f:(isLeftOrUp?-1.0f:1.0f));
	    float dX = (isDisappearOrInvisible?(isLeftOrUp?1.0f:-1.0f):0.0f);
		// Only the chosen axis moves; the other axis stays at 0 from start to end.
		if (isHorizonal) {
			slideAnimation = new TranslateAnimation(
					unit,
					oX,
					unit,
					dX,
					unit,
					0.0f,
					unit,
					0.0f);
		}else {
			slideAnimation = new TranslateAnimation(
					unit,
					0.0f,
					unit,
					0.0f,
					unit,
					oX,
					unit,
					dX);
		}
		slideAnimation.setDuration(duration);
		
	    return slideAnimation;		
	}
	
}
