/*
 * Shows the drawables in resId one at a time, centred. Each one fades in over frameTime/4, holds
 * for frameTime/2, then fades out over frameTime/4, and the fade-out's end swaps in the next logo.
 * The last logo gets a near-invisible end animation instead of a fade-out, and that end reports
 * onLogoEnd. When interruption is enabled, a click skips to the next logo. logoListener hears
 * onShow for each index, onInterrupt when a logo is skipped, and onLogoEnd once, as guarded by
 * splashEnd.
 */
package cn.weltalin.asxhl2007.uiframework.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.weltalin.asxhl2007.uiframework.layout.PerfectLayout;

/**
 * This UI achieves the series of logos show.
 */

public class LogoView extends PerfectLayout implements Animation.AnimationListener {

    private Context context;
    private int[] resId;
    private long frameTime;
    private boolean enabledInterrupt;
    private int backgroundColor;
    private LogoListener logoListener;
    private int centrex, centrey;

    private ImageView logo;

    private Animation ain, aout, aend, ahide;
    /**
     * Index into resId of the logo on screen. It can reach resId.length once clicks have skipped
     * past the last logo.
     */
    private int logoIndex;
    /**
     * Ensures onLogoEnd is sent only once, whether the end comes from a click or from aend, and
     * stops further clicks from doing anything.
     */
    private boolean splashEnd;

    public LogoView(Context context, int[] resId, long frameTime, boolean enabledInterrupt,
                    int backgroundColor, LogoListener logoListener) {
        super(context, ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth() > ((Activity) context).getWindowManager()
                .getDefaultDisplay().getHeight() ? 480 : 320, ((Activity) context)
                .getWindowManager().getDefaultDisplay().getWidth() > ((Activity) context)
                .getWindowManager().getDefaultDisplay().getHeight() ? 320 : 480, 20);

        setBackgroundColor(backgroundColor);
        this.context = context;
        this.resId = resId;
        this.frameTime = frameTime;
        this.enabledInterrupt = enabledInterrupt;
        this.backgroundColor = backgroundColor;
        this.logoListener = logoListener;
        logoIndex = 0;

        init();
    }

    /**
     * Sets the background color of this logo UI.
     *
     * @param color background color of this logo UI.
     */
    public void setBackground(int color) {
        this.backgroundColor = color;
        setBackgroundColor(backgroundColor);
    }

    private void init() {
        centrex = (int) (pWidth / 2.0f);
        centrey = (int) (pHeight / 2.0f);

        ain = new AlphaAnimation(0, 1);
        // With frameTime 2000, the fade-in takes 500 ms.
        ain.setDuration(frameTime / 4);
        ain.setAnimationListener(this);

        aout = new AlphaAnimation(1, 0);
        aout.setDuration(frameTime / 4);
        // The fade-out waits 1000 ms and then runs for 500 ms, so with ain a logo takes 2000 ms in
        // all.
        aout.setStartOffset(frameTime / 2);
        aout.setAnimationListener(this);

        // Fades only from 1 to 0.9999, so the last logo stays visible, but its end callback still
        // marks the finish.
        aend = new AlphaAnimation(1, .9999f);
        aend.setDuration(frameTime / 4);
        aend.setStartOffset(frameTime / 2);
        aend.setAnimationListener(this);

        // Started on the outgoing logo just before that logo is removed in the click handler.
        ahide = new AlphaAnimation(.5f, 0);
        ahide.setDuration(5);

        logo = new ImageView(context);
        // resId must hold at least one id, since the first logo is read straight away.
        Drawable bd = context.getResources().getDrawable(resId[0]);
        logo.setBackgroundDrawable(bd);
        addView(logo, centrex, centrey, bd.getIntrinsicWidth(), bd.getIntrinsicHeight(), Gravity.CENTER);

        if (logoListener != null) {
            logoListener.onShow(context, logoIndex);
        }

        logo.startAnimation(ain);

        // onInterrupt reports the index being left before logoIndex moves on. Skipping past the
        // last logo ends the splash straight away.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!splashEnd && enabledInterrupt) {
                    if (logoListener != null) {
                        logoListener.onInterrupt(context, logoIndex);
                    }
                    Drawable bd;
                    logoIndex++;
                    if (logoIndex < resId.length) {
                        bd = context.getResources().getDrawable(resId[logoIndex]);
                        logo.startAnimation(ahide);
                        removeView(logo);
                        logo = new ImageView(context);
                        logo.setBackgroundDrawable(bd);
                        addView(logo, centrex, centrey, bd.getIntrinsicWidth(), bd.getIntrinsicHeight(),
                                Gravity.CENTER);

                        if (logoListener != null) {
                            logoListener.onShow(context, logoIndex);
                        }

                        logo.startAnimation(ain);
                    } else {
                        if (!splashEnd) {
                            splashEnd = true;
                            if (logoListener != null) {
                                logoListener.onLogoEnd(context);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == ain) {
            // A single logo (length 1) goes straight from ain to aend.
            if (logoIndex == resId.length - 1) {
                logo.startAnimation(aend);
            } else {
                logo.startAnimation(aout);
            }
        } else if (animation == aout) {
            Drawable bd;
            // aout only runs when a later logo exists, so the index stays within resId here.
            logoIndex++;
            if (logoIndex < resId.length) {
                bd = context.getResources().getDrawable(resId[logoIndex]);

                removeView(logo);
                logo = new ImageView(context);
                logo.setBackgroundDrawable(bd);
                addView(logo, centrex, centrey, bd.getIntrinsicWidth(), bd.getIntrinsicHeight(),
                        Gravity.CENTER);

                if (logoListener != null) {
                    logoListener.onShow(context, logoIndex);
                }

                logo.startAnimation(ain);
            }
        } else if (animation == aend) {
            // Also reached after a click has already ended the splash, in which case splashEnd
            // stops a second onLogoEnd.
            if (!splashEnd) {
                splashEnd = true;
                if (logoListener != null) {
                    logoListener.onLogoEnd(context);
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
