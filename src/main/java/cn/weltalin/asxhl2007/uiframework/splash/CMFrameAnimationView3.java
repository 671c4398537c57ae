/*
 * Runs a timed intro: a title image, a logo with a row of starRating stars, then a yes/no sound
 * prompt after one second, then an animated logo sequence. Each stage is started by the one before
 * it. The prompt buttons call showCMLogo, which after 2000 ms calls showLB, whose timers switch to
 * fixed images at 3000 ms and finish at 4000 ms. The soundActive, animationEnd and allEnd flags
 * carry state between these stages. When the sequence ends, the MediaPlayer is released and
 * cmaCallback.onAnimationEnd is called once.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltalin.asxhl2007.uiframework.R;
import cn.weltalin.asxhl2007.uiframework.layout.PerfectLayout;
import cn.weltalin.asxhl2007.uiframework.media.MediaPlayer;

/**
 * This UI achieves the CM intro animation.
 */

public class CMFrameAnimationView3 extends PerfectLayout {

    private PerfectLayout container;
    private Context context;
    private Resources res;
    private CMACallback cmaCallback;
    private int resTitle;
    private int leftId;
    private int rightId;
    private int starRating;
    /**
     * Set to true only by the 4000 ms timer in showLB; the view's click listener does nothing
     * until it is set.
     */
    private boolean animationEnd;
    /**
     * Guards the end: whichever of the click listener or the 4000 ms timer gets here first
     * releases the MediaPlayer and calls onAnimationEnd, and the other then skips it.
     */
    private boolean allEnd;
    /**
     * Set to true only by the yes button, so answering no leaves sound off and showCMLogo and
     * showLB skip every MediaPlayer call.
     */
    private boolean soundActive;

    /**
     * Drawable id lists built by initAnim, one per logo slot; each list has 20 entries.
     */
    private int[] framesL, framesM, framesR;
    private AnimationDrawable adLeft, adMid, adRight;

    private int itemWidth = 80, itemHeight = 80;

    /**
     * Creates a screen to show the whole CM animation.
     *
     * @param context the Context this layout is measured with.
     * @param resTitle the drawable id of the title image.
     * @param leftId the drawable id of the left logo of CMB.
     * @param rightId the drawable id of the right logo of CMB.
     * @param starRating the rating value of CMB.
     * @param cmaCallback the CMACallback for intro animation call backs.
     */
    public CMFrameAnimationView3(Context context, int resTitle, int leftId, int rightId, int starRating,
                                 CMACallback cmaCallback) {
        // Chooses a 480x320 design size when the display is wider than it is tall and 320x480
        // otherwise, so a landscape screen gets the landscape size.
        super(context, ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth() > ((Activity) context).getWindowManager()
                .getDefaultDisplay().getHeight() ? 480 : 320, ((Activity) context)
                .getWindowManager().getDefaultDisplay().getWidth() > ((Activity) context)
                .getWindowManager().getDefaultDisplay().getHeight() ? 320 : 480, 20);

        this.context = context;
        res = context.getResources();
        this.cmaCallback = cmaCallback;

        this.resTitle = resTitle;
        this.leftId = leftId;
        this.rightId = rightId;
        this.starRating = starRating;

        setBackgroundColor(Color.GRAY);

        // Holds the logo stage from showCMLogo on. It is built here with the same orientation
        // rule, but it is only added to this view once showCMLogo runs.
        container = new PerfectLayout(context, ((Activity) context)
                .getWindowManager().getDefaultDisplay().getWidth() > ((Activity) context)
                .getWindowManager().getDefaultDisplay().getHeight() ? 480 : 320,
                ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() > ((Activity) context)
                        .getWindowManager().getDefaultDisplay().getHeight() ? 320 : 480, 18);

        init();

        // Tapping can end the intro only after the logo sequence is over (animationEnd) and before
        // it has already ended (allEnd).
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animationEnd && !allEnd) {
                    allEnd = true;
                    MediaPlayer.release(CMFrameAnimationView3.this.context);
                    if (CMFrameAnimationView3.this.cmaCallback != null) {
                        CMFrameAnimationView3.this.cmaCallback.onAnimationEnd(CMFrameAnimationView3.this.context);
                    }
                }
            }
        });

    }

    private void init() {
        initView();

    }

    private void initView() {

        ImageView blackbg = new ImageView(context);
        blackbg.setBackgroundColor(Color.BLACK);
        // A black 240x320 area centred on the gray background, the same box the container later
        // fills.
        addView(blackbg, pWidth / 2.0f, pHeight / 2.0f, 240, 320, Gravity.CENTER);

        // The bitmap is decoded only to read its pixel size; the title itself is drawn from the
        // resource id below.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resTitle);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        ImageView title = new ImageView(context);
        title.setBackgroundResource(resTitle);
        // The title is 212 wide and its height keeps the bitmap's aspect ratio: a 424x200 bitmap
        // gives 212 / 424 * 200 = 100. It is centred 72 above the middle.
        addView(title, pWidth / 2.0f, pHeight / 2.0f - 40 - 32, 212, 212 / w * h, Gravity.CENTER);

        int logoWidth = 56, starWidth = 28, x;
        // Centres the row of one 56-wide logo and starRating 28-wide stars. For example, with
        // pWidth 320 and 3 stars, x = (320 - 56 - 84) / 2 = 90, so the logo is centred at 118.
        x = (int) ((pWidth - logoWidth - starRating * starWidth) / 2.0f);
        ImageView cmLogo = new ImageView(context);
        cmLogo.setBackgroundResource(R.drawable.logo_cmb);
        addView(cmLogo, x + logoWidth / 2, pHeight / 2.0f + 40 + 8, logoWidth, logoWidth, Gravity.CENTER);

        // Moves x from the logo's left edge to the first star's centre: 90 + 14 + 56 = 160, and
        // the next stars go at 188 and 216.
        x += starWidth / 2 + logoWidth;
        for (int i = 0; i < starRating; i++) {
            ImageView star = new ImageView(context);

            star.setBackgroundResource(R.drawable.star);
            addView(star, x, pHeight / 2.0f + 40 + 8, starWidth, starWidth, Gravity.CENTER);

            x += starWidth;
        }

        // The sound prompt appears one second after the title is shown.
        title.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundAsk2();
            }
        }, 1000);

    }

    private void soundAsk() {
        ImageView iv = new ImageView(context);
        iv.setBackgroundResource(R.drawable.sound_ask);
        iv.setClickable(true);
        iv.setOnTouchListener(new OnTouchListener() {

            private float touchDX, touchDY;
            // the middle value of the two sound_ask icon. portrait.
            private float screenCentreX = ((Activity) context).getWindowManager()
                    .getDefaultDisplay().getHeight() / 2.0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                Log.i("UIF", "=====onTouch (" + x + ", " + y + ")");

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDX = x;
                    touchDY = y;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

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

                return false;
            }
        });
        addView(iv, pWidth / 2.0f, pHeight - 45, 240, 90, Gravity.CENTER);
    }

    private void soundAsk2() {
        TextView tv = new TextView(context);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setText(R.string.soundask_txt);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        tv.setGravity(Gravity.CENTER);
        addView(tv, pWidth / 2.0f, pHeight - 64, 320, 48, Gravity.CENTER);

        final Button yes = new Button(context);
        yes.setText(R.string.btn_yes);
        addView(yes, 0, pHeight, 96, 48, Gravity.LEFT | Gravity.BOTTOM);

        final Button no = new Button(context);
        no.setText(R.string.btn_no);
        addView(no, pWidth, pHeight, 96, 48, Gravity.RIGHT | Gravity.BOTTOM);

        // One listener serves both buttons. Each calls onSoundActive with its answer and then
        // moves on to showCMLogo, but only yes sets soundActive.
        OnClickListener ocl = new OnClickListener() {
            @Override
            public void onClick(View v) {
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

        yes.setOnClickListener(ocl);
        no.setOnClickListener(ocl);

    }

    private void showCMLogo() {

        // The sound is loaded here, two seconds before showLB plays it, and only when the user
        // chose sound.
        if (soundActive) {
            MediaPlayer.getInstance(context).initSoundPool(new int[] {
                R.raw.sound1
            }, 1);
        }

        // Clears the title, stars, prompt text and both buttons before the logo stage is built.
        removeAllViews();

        // The container is added before fg, so the anim_fg image is drawn on top of everything
        // placed in the container.
        addView(container, pWidth / 2.0f, pHeight / 2.0f, 240, 320, Gravity.CENTER);

        ImageView fg = new ImageView(context);
        fg.setBackgroundResource(R.drawable.anim_fg);
        addView(fg, pWidth / 2.0f, pHeight / 2.0f, 240, 320, Gravity.CENTER);

        // Item sizes are 50 * scale, about 68.2 units inside the 240x320 container.
        final float scale = 1.3636364f;
        container.setBackgroundResource(R.drawable.bg);

        ImageView cmlogo = new ImageView(context);
        cmlogo.setBackgroundResource(R.drawable.logo_cmb);
        // Put at (48, 160), the same spot where showLB later places the left animated slot, with
        // logo0 and logo1 placed beside it at y 142.
        container.addView(cmlogo, 48, 160, 50 * scale, 50 * scale, Gravity.CENTER);

        ImageView cmtxt1 = new ImageView(context);
        cmtxt1.setBackgroundResource(R.drawable.logo0);
        container.addView(cmtxt1, 120 - 49 * scale / 2, 142, 49 * scale, 29 * scale);

        ImageView cmtxt2 = new ImageView(context);
        cmtxt2.setBackgroundResource(R.drawable.logo1);
        container.addView(cmtxt2, 120 + 48 * scale / 2, 142, 48 * scale, 29 * scale);

        // The static logo is shown for two seconds before the animated sequence starts.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showLB();
            }
        }, 2000);
    }

    private void showLB() {
        if (soundActive) {
            // Plays the sound loaded in showCMLogo, so it relies on that initSoundPool call having
            // run first.
            MediaPlayer.getInstance(context).playSound(R.raw.sound1, .5f, 0);
        }

        // Removes the three static images so the animated slots replace them.
        container.removeAllViews();

        final float scale = 1.3636364f;
        final float itemWidth = 50 * scale;
        // Must run before the setBackgroundDrawable calls below, because it creates adLeft, adMid
        // and adRight, which are otherwise still null.
        initAnim();

        final ImageView lb1 = new ImageView(context);
        final ImageView lb2 = new ImageView(context);
        final ImageView lb3 = new ImageView(context);
        lb1.setBackgroundDrawable(adLeft);
        lb2.setBackgroundDrawable(adMid);
        lb3.setBackgroundDrawable(adRight);
        container.addView(lb1, 48, 160, itemWidth, itemWidth, Gravity.CENTER);
        container.addView(lb2, 120, 160, itemWidth, itemWidth, Gravity.CENTER);
        container.addView(lb3, 192, 160, itemWidth, itemWidth, Gravity.CENTER);
        // These are the same AnimationDrawables set just above, read back so they can be started
        // and later stopped from the timer.
        final AnimationDrawable lba1 = (AnimationDrawable) lb1.getBackground();
        final AnimationDrawable lba2 = (AnimationDrawable) lb2.getBackground();
        final AnimationDrawable lba3 = (AnimationDrawable) lb3.getBackground();
        lba1.start();
        lba2.start();
        lba3.start();

        // Each view gets its own Animation instance loaded from the same resource, so the three
        // run side by side with separate timing state.
        Animation a1 = AnimationUtils.loadAnimation(context, R.anim.cmanimation);
        Animation a2 = AnimationUtils.loadAnimation(context, R.anim.cmanimation);
        Animation a3 = AnimationUtils.loadAnimation(context, R.anim.cmanimation);
        lb1.startAnimation(a1);
        lb2.startAnimation(a2);
        lb3.startAnimation(a3);

        // The frame animations last 19 * 200 = 3800 ms, so at 3000 ms they are stopped after about
        // 15 frames. Each slot then gets its fixed image: leftId, logo_cmb, rightId.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                lba1.stop();
                lba2.stop();
                lba3.stop();
                lb1.clearAnimation();
                lb2.clearAnimation();
                lb3.clearAnimation();
                lb1.setBackgroundResource(leftId);
                lb2.setBackgroundResource(R.drawable.logo_cmb);
                lb3.setBackgroundResource(rightId);
            }
        }, 3000);

        // One second after the fixed images appear, the intro is marked done. It ends here unless
        // a click already did so.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animationEnd = true;

                if (!allEnd) {
                    allEnd = true;
                    MediaPlayer.release(context);
                    if (cmaCallback != null) {
                        cmaCallback.onAnimationEnd(context);
                    }
                }
            }
        }, 4000);

    }

    private void initAnim() {

        // Index 0 of each list is the image showCMLogo already showed in that slot (logo_cmb,
        // logo0, logo1).
        framesL = new int[] {
                R.drawable.logo_cmb, leftId, R.drawable.logo_cmb, rightId, leftId, R.drawable.logo_cmb, rightId, leftId,
                R.drawable.logo_cmb, rightId, R.drawable.logo_cmb, rightId, leftId, R.drawable.logo_cmb, rightId, leftId,
                R.drawable.logo_cmb, rightId, leftId, leftId
        };

        framesM = new int[] {
                R.drawable.logo0, R.drawable.logo_cmb, rightId, leftId, R.drawable.logo_cmb, rightId, leftId,
                R.drawable.logo_cmb, rightId, leftId, rightId, leftId, R.drawable.logo_cmb, rightId, leftId,
                R.drawable.logo_cmb, rightId, leftId, R.drawable.logo_cmb, R.drawable.logo_cmb
        };

        framesR = new int[] {
                R.drawable.logo1, rightId, leftId, R.drawable.logo_cmb, rightId, leftId, R.drawable.logo_cmb, rightId,
                leftId, R.drawable.logo_cmb, leftId, R.drawable.logo_cmb, rightId, leftId, R.drawable.logo_cmb, rightId,
                leftId, R.drawable.logo_cmb, rightId, rightId
        };

        adLeft = new AnimationDrawable();
        adMid = new AnimationDrawable();
        adRight = new AnimationDrawable();
        // Starts at 1 so the already shown first image is not repeated. The bound comes from
        // framesL, so framesM and framesR must be at least as long.
        for (int i = 1; i < framesL.length; i++) {
            adLeft.addFrame(res.getDrawable(framesL[i]), 200);
            adMid.addFrame(res.getDrawable(framesM[i]), 200);
            adRight.addFrame(res.getDrawable(framesR[i]), 200);
        }

        // One-shot drawables stop on their last frame instead of looping if they are not stopped
        // first.
        adLeft.setOneShot(true);
        adMid.setOneShot(true);
        adRight.setOneShot(true);
    }

}
