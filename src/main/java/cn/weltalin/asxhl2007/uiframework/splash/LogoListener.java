package cn.weltalin.asxhl2007.uiframework.splash;

import android.content.Context;

/**
 * Callbacks of the logo splash shown by LogoActivity/LogoView.
 */
public interface LogoListener {

    /** A logo starts to show; index counts from 0. */
    void onShow(Context context, int index);

    /** The last logo has ended; called once. */
    void onLogoEnd(Context context);

    /** A tap skipped the logo at currentIndex. */
    void onInterrupt(Context context, int currentIndex);
}
