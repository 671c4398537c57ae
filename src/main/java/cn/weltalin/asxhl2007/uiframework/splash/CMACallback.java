package cn.weltalin.asxhl2007.uiframework.splash;

import android.content.Context;

/**
 * Callbacks of the intro animation views (CMFrameAnimationView and its variants).
 */
public interface CMACallback {

	/** The animation has ended, on its timer or on a tap; called once. */
	void onAnimationEnd(Context context);

	/** The answer to the sound question: true for yes (sound on). */
	void onSoundActive(Context context, boolean active);
}
