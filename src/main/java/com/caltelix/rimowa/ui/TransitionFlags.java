package com.caltelix.rimowa.ui;

/**
 * Flags shared by the screen changes started from the display page.
 */
class TransitionFlags {

	/**
	 * Whether the next screen change is animated.
	 */
	static boolean animateTransition;
}
