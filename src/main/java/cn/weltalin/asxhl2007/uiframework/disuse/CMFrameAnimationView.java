/*
 * Plays a timed splash sequence and reports the user's sound choice and the end of the sequence
 * through an optional CMACallback. The constructor shows a title image with a logo and a row of
 * stars, and one second later a sound prompt with yes and no buttons is added. Either button
 * reports its choice and clears the screen for a logo page, which after two seconds is replaced by
 * three one-shot frame animations built by initAnim. Three seconds after those start, animationEnd
 * is set and onAnimationEnd is called; allEnd, set before every call, keeps that call to at most
 * one.
 */
package cn.weltalin.asxhl2007.uiframework.disuse;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltalin.asxhl2007.uiframework.R;
import cn.weltalin.asxhl2007.uiframework.layout.PerfectLayout;
import cn.weltalin.asxhl2007.uiframework.splash.CMACallback;

public class CMFrameAnimationView extends PerfectLayout {

	private Context context;
	private Resources res;
	private int[] framesL, framesM, framesR;
	private int leftId, rightId, resTitle, starRating;
	private AnimationDrawable adLeft, adMid, adRight;
	private boolean animationEnd,allEnd;
	private CMACallback cmaCallback;
	
	public CMFrameAnimationView(Context context, int resTitle, int leftId, 
			int rightId, int starRating, CMACallback cmaCallback) {
		
		// Landscape gives a 480 by 320 design size, portrait 320 by 480; a non-Activity context
		// makes the cast fail.
		super(context, ((Activity) context).getWindowManager().getDefaultDisplay()
					  .getWidth()>((Activity) context).getWindowManager()
					  .getDefaultDisplay().getHeight()?480:320, ((Activity) context)
					  .getWindowManager().getDefaultDisplay().getWidth()>((Activity) context)
					  .getWindowManager().getDefaultDisplay().getHeight()?320:480, 20);
		
		this.context = context;
		this.res = context.getResources();
		this.cmaCallback = cmaCallback;
		this.resTitle = resTitle;
		this.leftId = leftId;
		this.rightId = rightId;
		this.starRating = starRating;
		
		setBackgroundColor(Color.GRAY);
		
		init();
		// A tap only acts after the animation timer has set animationEnd and before allEnd is set,
		// so a tap cannot end the splash early.
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(animationEnd && !allEnd){
					allEnd = true;
					if(null!=cmaCallback)
						cmaCallback.onAnimationEnd(context);
				}
			}
		});
	}
	
	private void init(){

		initView();
		
	}

	private void initView() {
		ImageView title = new ImageView(context);
		title.setBackgroundResource(resTitle);
		addView(title, pWidth/2.0f, pHeight/2.0f, 240, 320, Gravity.CENTER);
		
		// px is the left edge of the centred logo-plus-stars row: with pWidth 320 and starRating
		// 3, px = (320-64-96)/2 = 80, the logo is centred at 112 and the stars at 160, 192 and
		// 224.
		int logoWidth = 64, starWidth  = 32, px = (int)((pWidth-logoWidth-starRating*starWidth)/2.0f);
		ImageView cmLogo = new ImageView(context);
		cmLogo.setBackgroundResource(R.drawable.logo2);
		addView(cmLogo, px+logoWidth/2, pHeight/2.0f+64, logoWidth, logoWidth, Gravity.CENTER);
		px += starWidth/2+logoWidth;
		for(int i=0; i<starRating; i++){
			ImageView star = new ImageView(context);
			star.setBackgroundResource(R.drawable.star);
			addView(star, px, pHeight/2.0f+64, starWidth, starWidth, Gravity.CENTER);
			px += starWidth;
		}
		
		// The prompt is added on top of the title screen one second later, on the UI thread,
		// without clearing it.
		title.postDelayed(new Runnable() {
			public void run() {
				soundAsk2();
			}}, 1000);
	}
	
	private void soundAsk2() {

		TextView tv = new TextView(context);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setText(R.string.soundask_txt);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		addView(tv, pWidth/2.0f, pHeight-64, 320, 48, Gravity.CENTER);
		
		final Button yes = new Button(context), no = new Button(context);
		yes.setText(R.string.btn_yes);
		addView(yes, 0.0f, pHeight, 96, 48, Gravity.BOTTOM|Gravity.LEFT);
		no.setText(R.string.btn_no);
		addView(no, pWidth, pHeight, 96, 48, Gravity.BOTTOM|Gravity.RIGHT);

		// One listener serves both buttons by comparing the clicked view; each branch clears the
		// prompt through showCMLogo, so a second tap has nothing to hit.
		OnClickListener ocl = new OnClickListener() {
			public void onClick(View v) {
				if (v == yes) {
					if(null!=cmaCallback)
						cmaCallback.onSoundActive(context, true);
					showCMLogo();
				}else if (v == no) {
					if(null!=cmaCallback)
						cmaCallback.onSoundActive(context, false);
					showCMLogo();
				}
			}
		};
		yes.setOnClickListener(ocl);
		no.setOnClickListener(ocl);
	}
	
	private void showCMLogo() {
		removeAllViews();

		// With this scale, 50*scale is about 68.2 and 49*scale about 66.8.
		float scale = 1.3636364f;
		
		// py is the top of a 320-tall band centred vertically: 80 when pHeight is 480, 0 when it
		// is 320.
		float px = pWidth/2.0f, py = (pHeight-320)/2.0f;
		
		ImageView bg = new ImageView(context);
		bg.setBackgroundResource(R.drawable.bg);
		addView(bg, px, pHeight/2.0f, 240, 320, Gravity.CENTER);
		
		ImageView cmlogo = new ImageView(context);
		cmlogo.setBackgroundResource(R.drawable.logo2);
		addView(cmlogo, px-72, pHeight/2.0f, 50*scale, 50*scale, Gravity.CENTER);
		
		ImageView cmtxt1 = new ImageView(context);
		cmtxt1.setBackgroundResource(R.drawable.logo0);
		addView(cmtxt1, px-49*scale/2, 118+24+py, 49*scale, 29*scale);
		
		ImageView cmtxt2 = new ImageView(context);
		cmtxt2.setBackgroundResource(R.drawable.logo1);
		addView(cmtxt2, px+49*scale/2, 118+24+py, 48*scale, 29*scale);
		
		postDelayed(new Runnable() {
			public void run() {
				showLB();
			}
		}, 2000);
	}

	private void showLB() {
		removeAllViews();

		float scale = 1.3636364f, itemWidth = 50*scale;
		// initAnim must run first so the three AnimationDrawable fields are set before they become
		// backgrounds.
		initAnim();
		
		ImageView bg = new ImageView(context);
		bg.setBackgroundResource(R.drawable.bg);
		addView(bg, pWidth/2.0f, pHeight/2.0f, 240, 320, Gravity.CENTER);
		
		ImageView lb1 = new ImageView(context);
		ImageView lb2 = new ImageView(context);
		ImageView lb3 = new ImageView(context);
		lb1.setBackgroundDrawable(adLeft);
		lb2.setBackgroundDrawable(adMid);
		lb3.setBackgroundDrawable(adRight);
		addView(lb1, pWidth/2.0f-72, pHeight/2.0f, itemWidth, itemWidth, Gravity.CENTER);
		addView(lb2, pWidth/2.0f-0, pHeight/2.0f, itemWidth, itemWidth, Gravity.CENTER);
		addView(lb3, pWidth/2.0f+72, pHeight/2.0f, itemWidth, itemWidth, Gravity.CENTER);
		
		AnimationDrawable lba1 = (AnimationDrawable) lb1.getBackground();
		AnimationDrawable lba2 = (AnimationDrawable) lb2.getBackground();
		AnimationDrawable lba3 = (AnimationDrawable) lb3.getBackground();

		lba1.start();
		lba2.start();
		lba3.start();
		
		// Three seconds after the strips start, mark the end and fire the callback unless allEnd
		// is already set.
		postDelayed(new Runnable() {
			public void run() {
				animationEnd = true;
				if(!allEnd){
					allEnd = true;
					if(null!=cmaCallback)
						cmaCallback.onAnimationEnd(context);
				}
			}}, 3000);
	}



	private void initAnim() {
		framesL = new int[] { R.drawable.logo2, R.drawable.logo52, R.drawable.logo5,
				R.drawable.logo2, R.drawable.logo5, R.drawable.logo51,
				R.drawable.logo52, R.drawable.logo2, leftId, R.drawable.logo5,
				R.drawable.logo51, R.drawable.logo52, R.drawable.logo5, rightId,
				R.drawable.logo5, R.drawable.logo51, leftId };
		framesM = new int[] { R.drawable.logo0, R.drawable.logo52, R.drawable.logo5,
				leftId, R.drawable.logo5, R.drawable.logo51, R.drawable.logo52,
				R.drawable.logo2, R.drawable.logo2, R.drawable.logo5,
				R.drawable.logo51, R.drawable.logo52, R.drawable.logo5, rightId,
				R.drawable.logo5, R.drawable.logo51, R.drawable.logo2 };
		framesR = new int[] { R.drawable.logo1, R.drawable.logo52, R.drawable.logo5,
				leftId, R.drawable.logo5, R.drawable.logo51, R.drawable.logo52,
				R.drawable.logo2, rightId, R.drawable.logo5, R.drawable.logo51,
				R.drawable.logo52, R.drawable.logo5, R.drawable.logo2,
				R.drawable.logo5, R.drawable.logo51, rightId };

		adLeft = new AnimationDrawable();
		adMid = new AnimationDrawable();
		adRight = new AnimationDrawable();

		// Each table holds 17 ids but the loop starts at index 1, so 16 frames are added; each
		// frame lasts 100 to 199 ms, drawn separately per strip so the strips drift apart, and one
		// strip runs 1.6 to about 3.2 s.
		for (int i = 1; i < framesL.length; i++) {
			adLeft.addFrame(res.getDrawable(framesL[i]), (int)(Math.random()*100)+100);
			adMid.addFrame(res.getDrawable(framesM[i]), (int)(Math.random()*100)+100);
			adRight.addFrame(res.getDrawable(framesR[i]), (int)(Math.random()*100)+100);
		}

		// One-shot strips stop on their last frames: leftId, logo2 and rightId.
		adLeft.setOneShot(true);
		adMid.setOneShot(true);
		adRight.setOneShot(true);
	}
	
}
