/*
 * Shows one placeholder's ad images inside a frame layout, switching between two image views in a
 * flipper with either a slide or a fade. A small spinner is shown until an ad is drawn, and a
 * transparent full-size button over the images passes taps to the placeholder's adPressed. Each
 * time the window becomes visible, the view resets to the spinner and tells the placeholder
 * through visibilityChanged, which loads ads or moves to the next one. The placeholder then calls
 * updateAd on the UI thread with the ad to show.
 */
package com.melvafen.client.android;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import java.util.Random;

class MMPlaceHolderView extends FrameLayout {

	private ViewFlipper flipper;
	private ProgressBar progressBar;
	private ImageView image1;
	private ImageView image2;
	private ImageButton button;

	/**
	 * True until the first ad is drawn after the window last became visible, so that first ad
	 * always fades in instead of sliding.
	 */
	boolean isFirst = true;

	MMPlaceHolder parentPlaceHolder;

	MMPlaceHolderView(Context context, MMPlaceHolder parentPlaceHolder) {
		super(context);
		this.parentPlaceHolder = parentPlaceHolder;

		flipper = new ViewFlipper(context);
		flipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(flipper);

		// image2 is added first, so it is the flipper's starting view; the first updateAd fills
		// image1 and calls showPrevious, which wraps round to image1.
		image2 = new ImageView(context);
		image2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		flipper.addView(image2);

		image1 = new ImageView(context);
		image1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		flipper.addView(image1);

		// The button is added after the flipper, so it is drawn above the images and gets their
		// taps; it stays invisible until an ad can be clicked.
		button = new ImageButton(context);
		button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setVisibility(View.INVISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				parentPlaceHolder.adPressed();
			}
		});
		addView(button);

		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(progressBar);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		showMessage("OnWindowVisibilityChanged called");
		super.onWindowVisibilityChanged(visibility);
		// Only becoming visible resets to the spinner; hiding just reports false, which stops the
		// placeholder's rotation from showing more ads.
		if (visibility == View.VISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
			flipper.setVisibility(View.INVISIBLE);
			isFirst = true;
		}
		parentPlaceHolder.visibilityChanged(visibility == View.VISIBLE);
	}

	void updateAd(MMAd ad, int multiMatch) {
		showMessage("UpdateAd called");
		// Undoes the GONE that showAd sets when ads should appear only once loaded.
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		flipper.setVisibility(View.VISIBLE);
		// The new bitmap goes into whichever image is hidden, then the flipper moves to it, so the
		// old image animates out while the new one animates in.
		if (flipper.getCurrentView() == image1) {
			image2.setImageBitmap(ad.getBitmap());
			// A slide is picked only when several ads rotate, it is not the first ad, and a random
			// coin toss is true; otherwise it fades.
			if (multiMatch > 1 && new Random().nextBoolean() && !isFirst) {
				flipper.setInAnimation(inFromRightAnimation());
				flipper.setOutAnimation(outToLeftAnimation());
			} else {
				flipper.setInAnimation(fadeFromAnimation());
				flipper.setOutAnimation(fadeToAnimation());
			}
			flipper.showNext();
		} else {
			image1.setImageBitmap(ad.getBitmap());
			if (multiMatch > 1 && new Random().nextBoolean() && !isFirst) {
				flipper.setInAnimation(inFromLeftAnimation());
				flipper.setOutAnimation(outToRightAnimation());
			} else {
				flipper.setInAnimation(fadeFromAnimation());
				flipper.setOutAnimation(fadeToAnimation());
			}
			flipper.showPrevious();
		}
		button.setVisibility(View.INVISIBLE);
		isFirst = false;
		// The button is shown only for ads whose action is click and whose interaction URL is
		// non-empty.
		if ("click".equals(ad.getActionName()) 
				&& ad.getInteractionUrl() != null
				&& ad.getInteractionUrl().length() > 0)
			button.setVisibility(View.VISIBLE);
	}

	private Animation inFromRightAnimation() {
		return fromToAnimation(+1.0f, 0.0f);
	}

	private Animation outToLeftAnimation() {
		return fromToAnimation(0.0f, -1.0f);
	}

	private Animation inFromLeftAnimation() {
		return fromToAnimation(-1.0f, 0.0f);
	}

	private Animation outToRightAnimation() {
		return fromToAnimation(0.0f, +1.0f);
	}

	/**
	 * Offsets are fractions of the parent's width, so from +1.0 to 0.0 starts one full width to
	 * the right and ends in place; Y never moves, over 500 ms, speeding up.
	 */
	private Animation fromToAnimation(float from, float to) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, from,
				Animation.RELATIVE_TO_PARENT, to, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	private Animation fadeToAnimation() {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		return animation;
	}

	private Animation fadeFromAnimation() {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		return animation;
	}

	private void showMessage(String str) {
		try {
			if (parentPlaceHolder.getParentPage().getParentApp().isDebugMode() 
					&& str != null)
				Log.d("MMPlaceHolder", str);
		} catch (Exception e) {

		}
	}
}
