/*
 * Runs a timed splash sequence on one absolute-positioned layout: a title image with a logo and a
 * row of stars, then a yes/no question about sound, then a logo screen, then three columns of
 * icons scrolling down in a SurfaceView drawn by its own thread, and finally the callback's
 * onAnimationEnd. Each stage starts the next through postDelayed or a button click (initView,
 * soundAsk2, showCMLogo, showLB3). The stages share the fields soundActive, container,
 * animationEnd and allEnd. The sound choice goes to the callback and, when on, a sound is loaded
 * and played through MediaPlayer, which is released before the end callback. allEnd lets the end
 * sequence run at most once, whether a timer or a tap reaches it.
 */
package cn.weltalin.asxhl2007.uiframework.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weltalin.asxhl2007.uiframework.R;
import cn.weltalin.asxhl2007.uiframework.layout.PerfectLayout;
import cn.weltalin.asxhl2007.uiframework.media.MediaPlayer;

import java.util.Random;

/**
 * 得逞开机动画主界面类
 * 不透明背景, 自动适应屏幕横向或者纵向
 */
public class CMFrameAnimationView extends PerfectLayout {
	/**
	 * Must be an Activity: the constructor and several stages cast it to read the display size.
	 */
	private Context context;
	private Resources res;

	/**
	 * Drawable id of the title image; it is decoded once, only to read its aspect ratio.
	 */
	private int resTitle;
	/**
	 * Drawable ids used, together with logo_cmb, as the three icon kinds in every animation stage.
	 */
	private int leftId;
	private int rightId;
	/**
	 * Number of star images drawn after the logo; zero draws none and just centres the logo.
	 */
	private int starRating;

	/**
	 * May be null; each call on it is guarded.
	 */
	private CMACallback cmaCallback;
	/**
	 * Set true only when the user chooses sound on; it gates loading and playing the sound.
	 */
	private boolean soundActive;

	/**
	 * Built by initAnim, one per column, with 28 frames each.
	 */
	private AnimationDrawable adLeft;
	private AnimationDrawable adMid;
	private AnimationDrawable adRight;
	/**
	 * Frame sequences of drawable ids; initAnim and showLB2 each rebuild them.
	 */
	private int[] framesL;
	private int[] framesM;
	private int[] framesR;

	private int itemWidth = 80;
	private int itemHeight = 80;

	/**
	 * Content panel shown from showCMLogo on; later stages empty it and add their own views.
	 */
	private PerfectLayout container;

	/**
	 * Set when the final timer fires; a tap ends the splash only after this.
	 */
	private boolean animationEnd;
	/**
	 * Guards the end sequence (release sound, call onAnimationEnd) so it runs once.
	 */
	private boolean allEnd;

	/**
	 * The layout's design size follows the display: wider than tall gives 480 by 320, otherwise
	 * 320 by 480. An 800 by 480 display makes the check true, so width 480 and height 320.
	 */
	public CMFrameAnimationView(Context context, int resTitle, int leftId, int rightId, int starRating, CMACallback cmaCallback) {
		super(context,
				((Activity)context).getWindowManager().getDefaultDisplay().getWidth() > ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 480 : 320,
				((Activity)context).getWindowManager().getDefaultDisplay().getWidth() > ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 320 : 480, 20);
		this.context = context;
		res = context.getResources();
		this.cmaCallback = cmaCallback;

		// 得逞Logo
		this.resTitle = resTitle;
		// 彩星的左顶点儿和右顶点儿
		this.leftId = leftId;
		this.rightId = rightId;
		// 星星个数
		this.starRating = starRating;

		// 整个窗口的背景
		this.setBackgroundColor(Color.GRAY);
		// 内容窗口
		container = new PerfectLayout(context,
				((Activity)context).getWindowManager().getDefaultDisplay().getWidth() > ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 480 : 320,
				((Activity)context).getWindowManager().getDefaultDisplay().getWidth() > ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 320 : 480, 18);

		// Builds the first stage and schedules the rest; the container made above is not shown
		// until showCMLogo.
		init();

		// A tap anywhere on the view only counts once animationEnd is set and the end sequence has
		// not yet run.
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if((CMFrameAnimationView.this.animationEnd) && (!CMFrameAnimationView.this.allEnd)) {
					CMFrameAnimationView.this.allEnd = true;
					MediaPlayer.release(CMFrameAnimationView.this.context);
					if(CMFrameAnimationView.this.cmaCallback != null) CMFrameAnimationView.this.cmaCallback.onAnimationEnd(CMFrameAnimationView.this.context);
				}
			}
		});
	}

	private void init() {
		initView();
	}

	private void initView() {
		// 黑色背景
		ImageView blackbg = new ImageView(context);
		blackbg.setBackgroundColor(Color.BLACK);
		// 240 by 320 black panel centred in the layout, behind the title and logo.
		this.addView(blackbg, pWidth/2.0f, pHeight/2.0f, 240, 320, Gravity.CENTER);

		// 获取颜色背景资源的宽高比
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resTitle);
		// Width and height of the title bitmap, used below to keep its aspect ratio.
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();

		// 彩色背景
		ImageView title = new ImageView(context);
		title.setBackgroundResource(resTitle);
		// Drawn 212 wide and 212/w*h high, so a 424 by 212 image gets height 106; it is centred 72
		// above the layout's middle.
		this.addView(title, pWidth/2.0f, pHeight/2.0f-72, 212, 212/w*h, Gravity.CENTER);

		// 计算得逞Logo、彩星、Logo的起始位置
		int logoWidth = 56;
		int starWidth = 28;
		// Left edge of a row made of the 56-wide logo and starRating 28-wide stars, centred; with
		// pWidth 320 and 3 stars, (320-56-84)/2 gives 90.
		int x = (int)((pWidth-logoWidth-starRating*starWidth)/2.0f);

		// 得逞Logo
		ImageView cmLogo = new ImageView(context);
		cmLogo.setBackgroundResource(R.drawable.logo_cmb);
		this.addView(cmLogo, logoWidth/2+x, pHeight/2.0f+48, logoWidth, logoWidth, Gravity.CENTER);
		// Moves x from the logo's left edge to the first star's centre, since, like the logo, each
		// star is given by its centre: 90+14+56 gives 160, so that star spans 146 to 174, right
		// after the logo's 90 to 146.
		x += starWidth/2+logoWidth;

		// 彩星
		for(int i=0; i<starRating; i++) {
			ImageView star = new ImageView(context);
			star.setBackgroundResource(R.drawable.star);
			this.addView(star, x, pHeight/2.0f+48, starWidth, starWidth, Gravity.CENTER);
			// Each next star centre is one star width further right.
			x += starWidth;
		}

		// 停留1秒, 进入到询问是否要开启声音
		title.postDelayed(new Runnable() {
			public void run() {
				soundAsk2();
			}
		}, 1000);
	}

	/**
	 * Touch-based form of the sound question: a press and release both left of the split line turn
	 * sound on, both right of it turn sound off.
	 */
	private void soundAsk() {
		// 显示询问图形
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.sound_ask);
		iv.setClickable(true);
		iv.setOnTouchListener(new OnTouchListener() {
			// 屏幕中心横坐标
			private float screenCentreX = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() / 2.0f;
			// Position of the press, kept until the release; the split line screenCentreX is half
			// the display height.
			private float touchDX;
			private float touchDY;
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				Log.i("UIF", "=====onTouch ("+x+", "+y+")");
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					touchDX = x;
					touchDY = y;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					// A press and release on different sides of the line take neither branch, so
					// soundActive stays false, yet the logo stage still starts.
					Log.i("UIF", "=====onTouch: ACTION_UP");
					// 如果起始及结束横坐标在左边, 则开启声音, 如果起始及结束横坐标在右边, 则关闭声音
					if((touchDX<screenCentreX) && (x<screenCentreX)) {
						Log.i("UIF", "sound: ===ON");
						if(cmaCallback != null) cmaCallback.onSoundActive(context, true);
						soundActive = true;
					}else if((touchDX>screenCentreX) && (x>screenCentreX)) {
						Log.i("UIF", "sound: ===OFF");
						if(cmaCallback != null) cmaCallback.onSoundActive(context, false);
					}
					// 显示CMLogo
					showCMLogo();
				}
				// Returning false leaves the event to the view's own handling instead of consuming
				// it here.
				return false;
			}
		});
		// The 240 by 90 question image is centred 45 above the bottom, so its lower edge meets the
		// layout's bottom.
		addView(iv, pWidth/2.0f, pHeight-45, 240, 90, Gravity.CENTER);
	}

	/**
	 * Text-and-buttons form of the sound question, reached one second after the title shows.
	 */
	private void soundAsk2() {
		// 显示询问文字
		TextView tv = new TextView(context);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setText(R.string.soundask_txt);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		this.addView(tv, pWidth/2.0f, pHeight-64, 320, 48, Gravity.CENTER);

		Button yes = new Button(context);
		yes.setText(R.string.btn_yes);
		// Yes sits in the bottom-left corner and No in the bottom-right, each 96 by 48, with the
		// prompt between them.
		this.addView(yes, 0, pHeight, 96, 48, Gravity.BOTTOM|Gravity.LEFT);
		Button no = new Button(context);
		no.setText(R.string.btn_no);
		this.addView(no, pWidth, pHeight, 96, 48, Gravity.BOTTOM|Gravity.RIGHT);

		View.OnClickListener ocl = new OnClickListener() {
			public void onClick(View v) {
				// One listener serves both buttons, telling them apart by identity; either answer
				// reports the choice and moves on to the logo.
				if(v == yes) {
					if(cmaCallback != null) cmaCallback.onSoundActive(context, true);
					soundActive = true;
					// 显示CMLogo
					showCMLogo();
				}else if(v == no) {
					if(cmaCallback != null) cmaCallback.onSoundActive(context, false);
					// 显示CMLogo
					showCMLogo();
				}
			}
		};
		yes.setOnClickListener(ocl);
		no.setOnClickListener(ocl);
	}

	/**
	 * 显示得逞logo
	 */
	private void showCMLogo() {
		// The sound is loaded here, two seconds before showLB3 plays it, and only when it was
		// chosen.
		if(soundActive) MediaPlayer.getInstance(context).initSoundPool(new int[]{R.raw.sound1}, 1);
		// 显示内容
		removeAllViews();
		// removeAllViews above also drops the Yes and No buttons, so the question cannot be
		// answered twice; the container then fills the centred 240 by 320 area.
		this.addView(container, pWidth/2.0f, pHeight/2.0f, 240, 320, Gravity.CENTER);
		// Converts from a 176-wide design to the 240-wide container: 240/176 is about 1.364, so
		// the 50-wide logo becomes about 68.
		float scale = 240.0f / 176;
		container.setBackgroundResource(R.drawable.bg);
		// Logo中彩色的左顶点
		ImageView cmlogo = new ImageView(context);
		cmlogo.setBackgroundResource(R.drawable.logo_cmb);
		this.container.addView(cmlogo, 48, 160, 50*scale, 50*scale, Gravity.CENTER);
		// "得"
		ImageView cmtxt1 = new ImageView(context);
		cmtxt1.setBackgroundResource(R.drawable.logo0);
		// x 120 is the middle of the 240-wide container; the two text images are offset from it by
		// half their scaled widths, one to each side.
		this.container.addView(cmtxt1, 120-49*scale/2, 142, 49*scale, 29*scale);
		// "逞"
		ImageView cmtxt2 = new ImageView(context);
		cmtxt2.setBackgroundResource(R.drawable.logo1);
		this.container.addView(cmtxt2, 120+48*scale/2, 142, 48*scale, 29*scale);

		// 显示得逞Logo2秒钟, 然后进入显示彩色返回动画
		postDelayed(new Runnable() {
			public void run() {
				showLB3();
			}
		}, 2000);

	}

	/**
	 * 彩色返回
	 */
	private void showLB() {
		if(soundActive) MediaPlayer.getInstance(context).playSound(R.raw.sound1, 0.5f, 0);

		// 清空之前的内容
		container.removeAllViews();

		float scale = 240.0f / 176;
		// Local size of about 68.2, shadowing the field of the same name.
		float itemWidth = 50*scale;

		// Must run before the ImageViews take their backgrounds, since it creates adLeft, adMid
		// and adRight.
		initAnim();

		// 动画图形
		ImageView lb1 = new ImageView(context);
		ImageView lb2 = new ImageView(context);
		ImageView lb3 = new ImageView(context);

		lb1.setBackgroundDrawable(adLeft);
		lb2.setBackgroundDrawable(adMid);
		lb3.setBackgroundDrawable(adRight);

		// Columns are centred at 48, 120 and 192 of the 240-wide container, 72 apart.
		container.addView(lb1, 48, 160, itemWidth, itemWidth, Gravity.CENTER);
		container.addView(lb2, 120, 160, itemWidth, itemWidth, Gravity.CENTER);
		container.addView(lb3, 192, 160, itemWidth, itemWidth, Gravity.CENTER);

		// Read back from the views, so start() runs on the drawables they display.
		AnimationDrawable lba1 = (AnimationDrawable)lb1.getBackground();
		AnimationDrawable lba2 = (AnimationDrawable)lb2.getBackground();
		AnimationDrawable lba3 = (AnimationDrawable)lb3.getBackground();

		lba1.start();
		lba2.start();
		lba3.start();

		// 一定时间之后回调结束
		postDelayed(new Runnable() {
			// After 4 s, set animationEnd and run the end sequence unless it already ran.
			public void run() {
				animationEnd = true;
				if(!allEnd) {
					allEnd = true;
					MediaPlayer.release(context);
					if(cmaCallback != null) cmaCallback.onAnimationEnd(context);
				}
			}
		}, 4000);
	}

	/**
	 * 初始化动画
	 */
	private void initAnim() {
		// 彩星各状态的组合
		// 左边一列的彩星的状态
		framesL = new int[] {R.drawable.logo_cmb,
				leftId, R.drawable.logo_cmb, rightId,
				leftId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				leftId
		};
		// 中间一列的彩星的状态
		framesM = new int[] {R.drawable.logo0,
				R.drawable.logo_cmb, rightId, leftId,
				R.drawable.logo_cmb, rightId, leftId,
				R.drawable.logo_cmb, rightId,
				leftId, rightId,
				leftId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb, rightId,
				leftId, R.drawable.logo_cmb,
				leftId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb, rightId,
				leftId, R.drawable.logo_cmb,
				rightId,
				R.drawable.logo_cmb
		};
		// 右边一列的彩星的状态
		framesR = new int[] {R.drawable.logo1,
				rightId, leftId, R.drawable.logo_cmb,
				rightId, leftId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				leftId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				rightId
		};

		// 左边一列的、中间一列的、右边一列的动画
		adLeft = new AnimationDrawable();
		adMid = new AnimationDrawable();
		adRight = new AnimationDrawable();

		// 进行动画处理
		for(int i=1; i<framesL.length; i++) {
			// Index 0 is skipped, so each column's first id never becomes a frame; with 29 ids per
			// array each animation gets 28 frames. Each frame lasts 50 to 99 ms, since
			// Math.random()*50 truncates to 0..49, so a column takes about 1.4 to 2.8 s. framesM
			// and framesR are read with framesL's index and must be at least as long.
			adLeft.addFrame(res.getDrawable(framesL[i]), (int)(Math.random()*50)+50);
			adMid.addFrame(res.getDrawable(framesM[i]), (int)(Math.random()*50)+50);
			adRight.addFrame(res.getDrawable(framesR[i]), (int)(Math.random()*50)+50);
		}

		// 动画不重复播放
		adLeft.setOneShot(true);
		// One-shot, so each column stops on its last frame: leftId, logo_cmb and rightId, three
		// different icons.
		adMid.setOneShot(true);
		adRight.setOneShot(true);
	}

	/**
	 * 纵向滚动彩色返回
	 */
	private void showLB2() {
		// 播放声音
		if(soundActive) MediaPlayer.getInstance(context).playSound(R.raw.sound1, 0.5f, 0);

		// 清空之前的内容
		container.removeAllViews();

		float scale = 240.0f / 176;
		float itemWidth = 50*scale;

		PerfectLayout layout = new PerfectLayout(context,
				((Activity)context).getWindowManager().getDefaultDisplay().getWidth() > ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 480 : 320,
				((Activity)context).getWindowManager().getDefaultDisplay().getWidth() > ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 320 : 480, 18);
		PerfectLayout layout1 = new PerfectLayout(context,
				((Activity)context).getWindowManager().getDefaultDisplay().getWidth() > ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 480 : 320,
				((Activity)context).getWindowManager().getDefaultDisplay().getWidth() > ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 320 : 480, 18);
		PerfectLayout layout2 = new PerfectLayout(context,
				((Activity)context).getWindowManager().getDefaultDisplay().getWidth() > ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 480 : 320,
				((Activity)context).getWindowManager().getDefaultDisplay().getWidth() > ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() ? 320 : 480, 18);

		// Three vertical strips, one per column, each holding a cell for every id of framesL.
		LinearLayout ll1 = new LinearLayout(context);
		ll1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout ll2 = new LinearLayout(context);
		ll2.setOrientation(LinearLayout.VERTICAL);
		LinearLayout ll3 = new LinearLayout(context);
		ll3.setOrientation(LinearLayout.VERTICAL);

		// 展开数组
		framesL = new int[] {R.drawable.logo_cmb,
				leftId, R.drawable.logo_cmb, rightId,
				leftId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				leftId
		};
		framesM = new int[] {R.drawable.logo0,
				R.drawable.logo_cmb, rightId, leftId,
				R.drawable.logo_cmb, rightId, leftId,
				R.drawable.logo_cmb, rightId,
				leftId, rightId,
				leftId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb, rightId,
				leftId, R.drawable.logo_cmb,
				leftId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb, rightId,
				leftId, R.drawable.logo_cmb,
				rightId,
				R.drawable.logo_cmb
		};
		framesR = new int[] {R.drawable.logo1,
				rightId, leftId, R.drawable.logo_cmb,
				rightId, leftId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				leftId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				R.drawable.logo_cmb,
				rightId, leftId,
				rightId
		};
		ImageView iv1;
		AbsoluteLayout al1;
		ImageView iv2;
		AbsoluteLayout al2;
		ImageView iv3;
		AbsoluteLayout al3;
		// Each pass adds one 50 by 50 cell to each strip, wrapping the ImageView in its own
		// AbsoluteLayout at 0,0; all three strips take their ids from framesL.
		for(int i=0; i<framesL.length; i++) {
			iv1 = new ImageView(context);
			iv1.setBackgroundResource(framesL[i]);
			al1 = new AbsoluteLayout(context);
			iv1.setLayoutParams(new AbsoluteLayout.LayoutParams(50, 50, 0, 0));
			al1.addView(iv1);
			ll1.addView(al1);
			
			iv2 = new ImageView(context);
			iv2.setBackgroundResource(framesL[i]);
			al2 = new AbsoluteLayout(context);
			iv2.setLayoutParams(new AbsoluteLayout.LayoutParams(50, 50, 0, 0));
			al2.addView(iv2);
			ll2.addView(al2);
			
			iv3 = new ImageView(context);
			iv3.setBackgroundResource(framesL[i]);
			al3 = new AbsoluteLayout(context);
			iv3.setLayoutParams(new AbsoluteLayout.LayoutParams(50, 50, 0, 0));
			al3.addView(iv3);
			ll3.addView(al3);
		}
		// Each strip goes inside an outer vertical layout; the outer one is placed in the
		// container while the inner strip is the one animated.
		LinearLayout lll = new LinearLayout(context);
		lll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout llm = new LinearLayout(context);
		llm.setOrientation(LinearLayout.VERTICAL);
		LinearLayout llr = new LinearLayout(context);
		llr.setOrientation(LinearLayout.VERTICAL);
		lll.addView(ll1);
		llm.addView(ll2);
		llr.addView(ll3);
		
		// Loaded three times so each strip runs its own Animation object.
		Animation a1 = AnimationUtils.loadAnimation(context, R.anim.cmanimation);
		Animation a2 = AnimationUtils.loadAnimation(context, R.anim.cmanimation);
		Animation a3 = AnimationUtils.loadAnimation(context, R.anim.cmanimation);
		
		// Outer layouts are 50 by 100, centred at 80, 160 and 240, 80 apart.
		container.addView(lll, 80, 160, 50, 100, Gravity.CENTER);
		container.addView(llm, 160, 160, 50, 100, Gravity.CENTER);
		container.addView(llr, 240, 160, 50, 100, Gravity.CENTER);
		
		ll1.startAnimation(a1);
		ll2.startAnimation(a2);
		ll3.startAnimation(a3);

		// 一定时间之后回调结束
		postDelayed(new Runnable() {
			public void run() {
				animationEnd = true;
				if(!allEnd) {
					allEnd = true;
					MediaPlayer.release(context);
					if(cmaCallback != null) cmaCallback.onAnimationEnd(context);
				}
			}
		}, 4500);
	}

	/**
	 * 竖向未对齐的动画仿真
	 */
	private void showLB3() {
		// The stage that showCMLogo schedules; the sound loaded there is played here when on.
		if(soundActive) MediaPlayer.getInstance(context).playSound(R.raw.sound1, 0.5f, 0);

		// 清空之前的内容
		container.removeAllViews();

		container.setBackgroundResource(R.drawable.bg);
		
		// The drawing surface covers the container's full 240 by 320, matching the size of
		// LBView's buffer.
		container.addView(new LBView(context), 0, 0, 240f, 320f);

		// 一定时间之后回调结束
		postDelayed(new Runnable() {
			// After 4.5 s the same end sequence runs; the LBView thread keeps drawing until its
			// surface is destroyed.
			public void run() {
				animationEnd = true;
				if(!allEnd) {
					allEnd = true;
					MediaPlayer.release(context);
					if(cmaCallback != null) cmaCallback.onAnimationEnd(context);
				}
			}
		}, 4500);
	}

	/**
	 * 动画仿真层
	 */
	class LBView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
		private SurfaceHolder holder;
		private Context context;
		/**
		 * Volatile because the UI thread writes it in the surface callbacks while the drawing
		 * thread reads it.
		 */
		private volatile boolean run = true;
		private Thread thread;

		private Bitmap bg;
		private Rect bgSrcRect;
		private Rect bgDstRect;
		/**
		 * Horizontal band from y 80 to 232 of the buffer, where the icons show.
		 */
		private Rect clipRect;

		/**
		 * Index 0 is logo_cmb, 1 is leftId, 2 is rightId; the column arrays hold these indices.
		 */
		private Bitmap[] icons;

		private Random rnd = new Random(System.currentTimeMillis());

		/**	暂存 */
		private Bitmap buffer;
		/**
		 * Offscreen 240 by 320 bitmap and its canvas; each frame is built here and then scaled
		 * onto the surface.
		 */
		private Canvas bufferCanvas;

		/** 一个图标的宽高 */
		private int iconWidth = 50;
		/**
		 * Vertical step between icons: 50 plus a 14 gap. It is also the height of each icon's box,
		 * so icons are drawn 50 wide and 64 high.
		 */
		private int iconOffset = iconWidth+14;

		/** 图标间隔 */
		private int space = 16;

		/** 三列图标序列, 每列32个 */
		private int[] l, m, r;

		/**
		 * Left edges of the columns: xm=(240-50)/2 is 95, xl=95-50-16 is 29 and xr=95+50+16 is
		 * 161.
		 */
		private int xl, xm, xr;
		/**
		 * Bottom edge of each column's strip in buffer coordinates; it grows each frame, moving
		 * the strip down.
		 */
		private int yl, ym, yr;

		private Rect lockRect;

		/**
		 * 构造函数
		 */
		public LBView(Context context) {
			super(context);
			this.setBackgroundColor(Color.TRANSPARENT);
			this.holder = getHolder();
			holder.addCallback(this);

			// 初始化界面元素边界
			bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg);
			// The source is the whole bitmap and the target the whole buffer, so bg is scaled to
			// 240 by 320.
			bgSrcRect = new Rect(0, 0, bg.getWidth(), bg.getHeight());
			bgDstRect = new Rect(0, 0, 240, 320);
			clipRect = new Rect(0, 80, 240, 232);
			icons = new Bitmap[3];
			icons[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_cmb);
			icons[1] = BitmapFactory.decodeResource(context.getResources(), leftId);
			icons[2] = BitmapFactory.decodeResource(context.getResources(), rightId);
			// 创建缓存对象
			buffer = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);

			// 计算x坐标
			xm = (240-iconWidth)/2;
			xl = xm-iconWidth-space;
			xr = xm+iconWidth+space;
			// 最初y坐标
			yl = 320;
			// Every strip starts with its bottom at 320, the buffer's bottom edge, so icon 0 is
			// drawn at 256 to 320 and icon 31 reaches up to y -1728.
			ym = 320;
			yr = 320;

			// 随机生成3列图标序列
			l = new int[32];
			m = new int[32];
			r = new int[32];
			// 随机产生除最后一个外的图标
			for(int i=0; i<31; i++) {
				// Any of the three indices, repeats allowed.
				l[i] = rnd.nextInt(3);
				m[i] = rnd.nextInt(3);
				r[i] = rnd.nextInt(3);
			}
			// 最后一个图标均必须不同
			l[31] = 0;
			// Index 31 is the top of each strip and so the last icon to scroll into view.
			m[31] = 1;
			r[31] = 2;
		}

		/**
		 * 线程主要执行方法
		 */
		public void run() {
			// Each pass draws one frame into buffer, copies it to the surface, then sleeps so a frame
			// takes about 50 ms.
			while(run) {
				long time = System.currentTimeMillis();

				// 锁定
				Canvas canvas = holder.lockCanvas();
				Paint paint = new Paint();

				// 填充到缓存
				bufferCanvas.drawBitmap(bg, bgSrcRect, bgDstRect, paint);
				// The clip is added to bufferCanvas and never restored. Because it is the same rect
				// each frame, from the second frame on the background is also only repainted
				// inside it.
				bufferCanvas.clipRect(clipRect);
				// 绘制三列图标数组
				paintIcon(bufferCanvas, paint, l, xl, yl);
				// Each column moves down by 8 to 15 px per frame, chosen anew each frame, so the
				// columns drift apart.
				yl += rnd.nextInt(8)+8;
				paintIcon(bufferCanvas, paint, m, xm, ym);
				ym += rnd.nextInt(8)+8;
				paintIcon(bufferCanvas, paint, r, xr, yr);
				yr += rnd.nextInt(8)+8;

				// 填充到实际画布
				// A surface that is already gone gives no canvas, and the frame is not shown.
				if (canvas != null) {
					// The fixed 240 by 320 buffer is scaled to the surface size, so the drawing
					// code works only in buffer coordinates.
					canvas.drawBitmap(buffer, new Rect(0, 0, 240, 320),
						new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
					holder.unlockCanvasAndPost(canvas);
				}

				// 暂停一段时间, 计算线程开销
				long sleepTime = 50-(System.currentTimeMillis()-time);
				// The sleep pads the frame to 50 ms: a 12 ms frame sleeps 38, while a frame of 50
				// ms or more still sleeps 5.
				if(sleepTime <= 0) sleepTime = 5;
				try {
					Thread.sleep(sleepTime);
				}catch(InterruptedException e) {
					Log.i("CMFrameAnimationView", e.getMessage());
				}
			}
		}

		/**
		 * 绘制图标数组
		 */
		private void paintIcon(Canvas canvas, Paint paint, int[] indexArr, int x, int offsetY) {
			// Draws one column bottom-up: offsetY is the strip's bottom, and the box moves up one
			// step before each draw, so icon i spans offsetY-64(i+1) to offsetY-64i.
			Rect srcRect = new Rect();
			Rect dstRect = new Rect(x, offsetY, iconWidth+x, iconOffset+offsetY);
			for(int i=0; i<indexArr.length; i++) {
				srcRect.set(0, 0, icons[indexArr[i]].getWidth(), icons[indexArr[i]].getHeight());
				dstRect.offset(0, -iconOffset);
				canvas.drawBitmap(icons[indexArr[i]], srcRect, dstRect, paint);
			}
		}

		// ===================================================
		//   Callback方法
		// ===================================================
		public void surfaceCreated(SurfaceHolder holder) {
			// Reset so that a surface created again after being destroyed restarts drawing on a
			// new thread.
			run = true;
			thread = new Thread(this);
			thread.start();
		}

		/**
		 * Size changes need nothing here, since each frame scales the buffer to the canvas's
		 * current size.
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// The loop stops after its current frame, once it next checks run. Waiting for it keeps
			// a new surface from getting a second thread while this one still runs.
			run = false;
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag instead of dropping it.
				Thread.currentThread().interrupt();
			}
		}
	}
}
