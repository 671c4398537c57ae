/*
 * Shows a splash sequence laid out on a fixed design grid. The constructor builds the title, a
 * square logo and a row of stars, and after 1000 ms adds a sound prompt with yes and no buttons.
 * Either choice calls showCMLogo, which replaces everything with the logo group inside container
 * and, if sound was accepted, loads a sound into the per-context MediaPlayer. After 2000 ms showLB
 * plays that sound and starts three one-shot frame animations. After 4000 ms more it releases the
 * player and calls onAnimationEnd, with animationEnd and allEnd shared by that timer and the click
 * listener.
 */
package cn.weltalin.asxhl2007.uiframework.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltalin.asxhl2007.uiframework.R;
import cn.weltalin.asxhl2007.uiframework.layout.PerfectLayout;
import cn.weltalin.asxhl2007.uiframework.media.MediaPlayer;

/**
 * <pre>
 * 启动画面动画视图
 * 1、显示标题图片、方形CMB Logo(56*56)及星级Logo(28*28)
 * 2、询问是否开启声音
 * 3、显示CM Logo组，2000ms后播放三个Logo的闪烁动画
 * 4、4000ms后动画结束，释放声音资源并回调
 * </pre>
 *
 */

public class CMFrameAnimationView2 extends PerfectLayout {

	private int itemWidth = 80;//方形CMB Logo的宽度
	/**
	 * Field initializers run in order, so this copies the 80 already stored in itemWidth.
	 */
	private int itemHeight = itemWidth;//方形CMB Logo的高度
	private AnimationDrawable adLeft;
	private AnimationDrawable adMid;
	private AnimationDrawable adRight;
	private int[] framesL;
	private int[] framesM;
	private int[] framesR;
	private Resources res;
	private boolean soundActive;//是否有音
	private int resTitle;//标题Logo资源
	private int leftId;//左边Logo资源
	private int rightId;//右边Logo资源
	private int starRating;//星级
	private PerfectLayout container;//容器View
	/**
	 * Set only by the 4000 ms timer in showLB.
	 */
	private boolean animationEnd;//动画是否已播放完毕
	/**
	 * Guards the release and the onAnimationEnd callback so that they run at most once.
	 */
	private boolean allEnd;//所有效果与资源是否清理完毕
	private Context context;
	private CMACallback cmaCallback;
	
	public CMFrameAnimationView2(Context context, int resTitle, int leftId, int rightId, int starRating, CMACallback cmaCallback) {
		// The grid follows the display's shape: an 800×480 landscape display gives 480×320, and
		// anything not wider than tall gives 320×480.
		super(context, 
			  ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() >
			  ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 480 : 320, //横屏按480*320，竖屏按320*480的标准尺寸布局
			  ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() >
			  ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 320 : 480,
			  20);
		this.context = context;
		this.res = context.getResources();
		this.cmaCallback = cmaCallback;
		this.resTitle = resTitle;
		this.leftId = leftId;
		this.rightId = rightId;
		this.starRating = starRating;
		
		setBackgroundColor(Color.GRAY);
		// Built once here with the same grid and kept until showCMLogo adds it, after everything
		// else has been removed.
		container = new PerfectLayout(context, 
									  ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() >
									  ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 480 : 320, //横屏按480*320，竖屏按320*480的标准尺寸布局
									  ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() >
									  ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 320 : 480, 
									  18);
		init();
		//动画播放完毕后，点击任意处结束
		setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View view) {
				// All three conditions must hold, so taps before the timer in showLB has run do
				// nothing.
				if (animationEnd && !allEnd) {
					allEnd = true;
					MediaPlayer.release(context);//释放播放资源
					
					if (cmaCallback != null) {
						cmaCallback.onAnimationEnd(context);
					}
				}				
			}
		});
	}
	
	private void init() {
		initView();	
	}
	
	private void initView() {
		
		//BlackBg黑色背景
		ImageView blackbg = new ImageView(context);
		blackbg.setBackgroundColor(Color.BLACK);
		// A 240×320 black panel centred on the grid.
		addView(blackbg, pWidth / 2, pHeight / 2, 240, 320, Gravity.CENTER);
		
		// The bitmap is decoded only to read its size. A 424×100 image gives a title height of 212
		// / 424 × 100 = 50.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resTitle);
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		//标题Logo，宽212，高按原图比例
		ImageView title = new ImageView(context);
		title.setBackgroundResource(resTitle);
		addView(title, pWidth / 2, pHeight / 2 - 72, 212, 212 / w * h, Gravity.CENTER);
		
		//CMB Logo与星级整体水平居中
		int logoWidth = 56;
		int starWidth = 28;
		// Centres the logo plus stars as one row. With pWidth 320 and starRating 3: x = (320 − 56
		// − 84) / 2 = 90, the logo centre is 118, and the star centres are 160, 188 and 216.
		int x = (pWidth - logoWidth - starRating * starWidth) / 2;
		ImageView cmLogo = new ImageView(context);
		cmLogo.setBackgroundResource(R.drawable.logo_cmb);
		addView(cmLogo, x + logoWidth / 2, pHeight / 2 + 48, logoWidth, logoWidth, Gravity.CENTER);
		//星级Logo
		x += starWidth / 2 + logoWidth;//第一个星的中点
		for (int i = 0; i < starRating; i++) {
			ImageView star = new ImageView(context);
			star.setBackgroundResource(R.drawable.star);
			addView(star, x, pHeight / 2 + 48, starWidth, starWidth, Gravity.CENTER);
			x += starWidth;
		}
		
		// Posting on the title view delays the sound question by 1000 ms after the first screen is
		// built.
		title.postDelayed(new Runnable() {
			@Override
			public void run() {
				soundAsk2();
			}
		}, 1000);
	}
	
	//显示声音询问图片，按左半边开启声音、右半边关闭声音，之后显示CM Logo
	private void soundAsk() {
		
		// A touch-based alternative to soundAsk2's buttons, using one image split into halves.
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.sound_ask);
		
		iv.setClickable(true);
		iv.setOnTouchListener(new OnTouchListener() {
			private float screenCentreX = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() / 2.0f;
			private float touchDX;
			private float touchDY;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				float x = event.getX();
				float y = event.getY();
				Log.i("UIF", "=====onTouch (" + x + ", " + y + ")");
				
				// ACTION_DOWN records where the press began. On ACTION_UP, sound turns on only if
				// both the press and the release fall left of screenCentreX, and off if both fall
				// right. A press that crosses the centre reports nothing and leaves soundActive
				// unchanged. In every case showCMLogo then runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchDX = x;
					touchDY = y;
				} else if (event.getAction() == MotionEvent.ACTION_UP){
					Log.i("UIF", "=====onTouch: ACTION_UP");
					if (touchDX < screenCentreX && x < screenCentreX) {
						Log.i("UIF", "sound: ===ON");
						if (cmaCallback != null) {
							cmaCallback.onSoundActive(context, true);
						}
						
						soundActive = true;
					} else if (touchDX > screenCentreX && x > screenCentreX) {
						Log.i("UIF", "sound: ===OFF");
						if (cmaCallback != null) {
							cmaCallback.onSoundActive(context, false);
						}
					}
					
					showCMLogo();
				}
				
				return false;//继续回调
			}
		});
		
		//显示在底部
		addView(iv, pWidth / 2, pHeight - 45, 240, 90, Gravity.CENTER);
		
	}
	
	private void soundAsk2() {
		
		//提示
		TextView tv = new TextView(context);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setText(R.string.soundask_txt);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		addView(tv, pWidth / 2, pHeight - 64, 320, 48, Gravity.CENTER);
		//YES
		Button yes = new Button(context);		
		yes.setText(R.string.btn_yes);
		// YES is anchored to the bottom-left corner of the grid and NO to the bottom-right.
		addView(yes, 0, pHeight, 96, 48, Gravity.LEFT | Gravity.BOTTOM);
		//NO
		Button no = new Button(context);
		no.setText(R.string.btn_no);
		addView(no, pWidth, pHeight, 96, 48, Gravity.RIGHT | Gravity.BOTTOM);
		
		//监听
		OnClickListener clickListener = new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only YES sets soundActive, which later decides whether showCMLogo and showLB
				// touch the MediaPlayer at all.
				if (v == yes) {
					if (cmaCallback != null) {
						cmaCallback.onSoundActive(context, true);
					}
					
					soundActive = true;
					showCMLogo();					
				} else if (v == no) {
					if (cmaCallback != null) {
						cmaCallback.onSoundActive(context, false);
					}
					
					showCMLogo();
				}
			}
		};
		
		yes.setOnClickListener(clickListener);
		no.setOnClickListener(clickListener);
	}
	
	//在容器中显示CM Logo组
	private void showCMLogo() {
		
		// Starts loading the sound here, 2000 ms before showLB plays it. playSound requires the id
		// to be in the pool loaded by this call.
		if (soundActive) {
			MediaPlayer.getInstance(context).initSoundPool(new int[]{R.raw.sound1}, 1);//初始化声音资源
		}
		
		// Drops the title, logos, prompt and buttons; from here on, content goes inside the
		// 240×320 container.
		removeAllViews();//清除所有显示模块
		addView(container, pWidth / 2, pHeight / 2, 240, 320, Gravity.CENTER);
		// 240 / 176 ≈ 1.364, so a 50-unit logo becomes about 68.2 units square.
		float scale = (float)240 / 176;//缩放比
		container.setBackgroundResource(R.drawable.bg);
		
		//CM打头Logo
		ImageView cmlogo = new ImageView(context);
		cmlogo.setBackgroundResource(R.drawable.logo_cmb);
		container.addView(cmlogo, 48, 160, 50 * scale, 50 * scale, Gravity.CENTER);
		
		//logo0
		ImageView cmtxt1 = new ImageView(context);
		cmtxt1.setBackgroundResource(R.drawable.logo0);
		// The two text images sit either side of x = 120: logo0 at about 120 − 33.4 = 86.6 and
		// logo1 at about 120 + 32.7 = 152.7.
		container.addView(cmtxt1, 120 - 49 * scale / 2, 142, 49 * scale, 29 * scale);//图片宽高
		
		//logo1
		ImageView cmtxt2 = new ImageView(context);
		cmtxt2.setBackgroundResource(R.drawable.logo1);
		container.addView(cmtxt2, 120 + 48 * scale / 2, 142, 48 * scale, 29 * scale);//图片宽高
		
		//2秒后播放Logo闪烁动画
		postDelayed(new Runnable() {
			@Override
			public void run() {
				showLB();
			}
		}, 2000);
	}
	
	//Logo闪烁
	private void showLB() {
		
		// Plays at offset 0.5, so both channels get equal gain, with no repeats.
		if (soundActive) {
			MediaPlayer.getInstance(context).playSound(R.raw.sound1, 0.5f, 0);		
		}
		
		// The static logos are replaced by three animated ones at x = 48, 120 and 192. The left
		// one takes the same place the static CMB logo had.
		container.removeAllViews();
		
		float scale = (float)240 / 176;
		float itemWidth = 50 * scale;

		// Builds fresh drawables on each call, with new random frame times.
		initAnim();
		
		ImageView lb1 = new ImageView(context);
		ImageView lb2 = new ImageView(context);
		ImageView lb3 = new ImageView(context);
		
		lb1.setBackgroundDrawable(adLeft);
		lb2.setBackgroundDrawable(adMid);
		lb3.setBackgroundDrawable(adRight);
		
		container.addView(lb1, 48, 160, itemWidth, itemWidth, Gravity.CENTER);
		container.addView(lb2, 120, 160, itemWidth, itemWidth, Gravity.CENTER);
		container.addView(lb3, 192, 160, itemWidth, itemWidth, Gravity.CENTER);
		
		// These are the same adLeft, adMid and adRight just set as backgrounds; they are read back
		// so that each can be started.
		AnimationDrawable lba1 = (AnimationDrawable)lb1.getBackground();
		AnimationDrawable lba2 = (AnimationDrawable)lb2.getBackground();
		AnimationDrawable lba3 = (AnimationDrawable)lb3.getBackground();
		lba1.start();
		lba2.start();
		lba3.start();
		
		//4秒后动画结束
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only this timer sets animationEnd, 4000 ms after the animations start.
				animationEnd = true;//先标识动画播放完毕
				
				//用户点击也可能已经结束，所以需要加上这个判断
				if (!allEnd) {
					allEnd = true;
					MediaPlayer.release(context);//播放结束，释放播放资源
					
					if (cmaCallback != null) {
						cmaCallback.onAnimationEnd(context);
					}
				}
			}
		}, 4000);
	}
	
	private void initAnim() {//三个Logo的逐帧动画，每帧时长随机
		
		// Each of the three arrays holds 29 ids, mixing the CMB logo with leftId and rightId in a
		// different order per position.
		framesL = new int[]{	R.drawable.logo_cmb, leftId, 
				R.drawable.logo_cmb, rightId, 
				leftId, R.drawable.logo_cmb, 
				rightId, leftId, 
				R.drawable.logo_cmb, rightId, 
				R.drawable.logo_cmb, rightId, 
				leftId, R.drawable.logo_cmb, 
				rightId, leftId, 
				R.drawable.logo_cmb, rightId, 
				leftId, rightId, 
				leftId, R.drawable.logo_cmb, 
				rightId, leftId, 
				R.drawable.logo_cmb, rightId, 
				leftId, R.drawable.logo_cmb, 
				leftId};
		
		framesM = new int[]{	R.drawable.logo0, R.drawable.logo_cmb, 
					 	rightId, leftId, 
					 	R.drawable.logo_cmb, rightId,
					 	leftId, R.drawable.logo_cmb, 
					 	rightId, leftId,
					 	rightId, leftId, 
					 	R.drawable.logo_cmb, rightId,
					 	leftId, R.drawable.logo_cmb, 
					 	rightId, leftId,
					 	R.drawable.logo_cmb, leftId, 
					 	R.drawable.logo_cmb, rightId, 
					 	leftId, R.drawable.logo_cmb, 
					 	rightId, leftId, 
					 	R.drawable.logo_cmb, rightId, 
					 	R.drawable.logo_cmb};
		
		framesR = new int[]{	R.drawable.logo1, rightId, 
					 	leftId, R.drawable.logo_cmb, 
					 	rightId, leftId,
					 	R.drawable.logo_cmb, rightId, 
					 	leftId, R.drawable.logo_cmb,
					 	leftId, R.drawable.logo_cmb, 
					 	rightId, leftId,
					 	R.drawable.logo_cmb, rightId, 
					 	leftId, R.drawable.logo_cmb,
					 	rightId, R.drawable.logo_cmb, 
					 	rightId, leftId, 
					 	R.drawable.logo_cmb, rightId, 
					 	leftId, R.drawable.logo_cmb, 
					 	rightId, leftId, 
					 	rightId};
		
		adLeft = new AnimationDrawable();
		adMid = new AnimationDrawable();
		adRight = new AnimationDrawable();
		
		//第一帧跳过，每帧显示50~99ms
		for (int i = 1; i <framesL.length; i++) {
			adLeft.addFrame(res.getDrawable(framesL[i]),  (int)(Math.random() * 50) + 50);
			adMid.addFrame(res.getDrawable(framesM[i]),  (int)(Math.random() * 50) + 50);
			adRight.addFrame(res.getDrawable(framesR[i]),  (int)(Math.random() * 50) + 50);
		}
		
		// One-shot drawables stop on their last frame: leftId on the left, the CMB logo in the
		// middle and rightId on the right.
		adLeft.setOneShot(true);
		adMid.setOneShot(true);
		adRight.setOneShot(true);
		
	}

}
