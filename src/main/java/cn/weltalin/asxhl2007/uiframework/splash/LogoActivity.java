package cn.weltalin.asxhl2007.uiframework.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * This Activity achieves the intro logo show.
 */

public class LogoActivity extends Activity {

    /**
     * This field is static so getLogoView can reach the latest view. It is null until the first
     * onCreate, and again once the splash has finished.
     */
    private static LogoView logoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Orientation is forced only when the landscape overload of showLogo was used; otherwise
        // the system orientation applies.
        if (LogoInfo.forceLP) {
            if (LogoInfo.landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // All parameters are read from LogoInfo, so showLogo must run before this activity is
        // created.
        logoView = new LogoView(this, LogoInfo.resId, LogoInfo.frameTime, LogoInfo.enabledInterrupt,
                                LogoInfo.backgroundColor, LogoInfo.logoListener);

        setContentView(logoView);

    }

    /**
     * Start to show a series of intro logo with transparent animation.
     *
     * @param context the Context this LogoActivity is running at.
     * @param resId page resource id of drawable.
     * @param frameTime the time in millis to show a logo.
     * @param enabledInterrupt true to enable the interruption to abort showing
     *            logos.
     * @param backgroundColor background color of logos.
     * @param logoListener the callback objects to listen for logos.
     */
    public static void showLogo(Context context, int[] resId, long frameTime, boolean enabledInterrupt,
                                int backgroundColor, LogoListener logoListener) {
        // The Intent carries no extras. Parameters pass through static LogoInfo fields, so a later
        // call overwrites an earlier one.
        LogoInfo.context = context;
        LogoInfo.resId = resId;
        LogoInfo.frameTime = frameTime;
        LogoInfo.enabledInterrupt = enabledInterrupt;
        LogoInfo.backgroundColor = backgroundColor;
        LogoInfo.logoListener = logoListener;
        // use system orientation.
        LogoInfo.forceLP = false;

        Intent i = new Intent();
        i.setClass(context, LogoActivity.class);
        context.startActivity(i);
    }

    /**
     * Start to show a series of intro logo with transparent animation.
     *
     * @param context the Context this LogoActivity is running at.
     * @param resId page resource id of drawable.
     * @param frameTime the time in millis to show a logo.
     * @param enabledInterrupt true to enable the interruption to abort showing
     *            logos.
     * @param backgroundColor background color of logos.
     * @param logoListener the callback objects to listen for logos.
     * @param landscape true to show logos in LANDSCAPE, otherwise PORTRAIT.
     */
    public static void showLogo(Context context, int[] resId, long frameTime, boolean enabledInterrupt,
                                int backgroundColor, LogoListener logoListener, boolean landscape) {
        LogoInfo.context = context;
        LogoInfo.resId = resId;
        LogoInfo.frameTime = frameTime;
        LogoInfo.enabledInterrupt = enabledInterrupt;
        LogoInfo.backgroundColor = backgroundColor;
        LogoInfo.logoListener = logoListener;
        // landscape is set only here. The other overload leaves the last value in place but clears
        // forceLP, so that value is ignored.
        LogoInfo.landscape = landscape;
        LogoInfo.forceLP = true;

        Intent i = new Intent();
        i.setClass(context, LogoActivity.class);
        context.startActivity(i);
    }

    public static LogoView getLogoView() {
        return logoView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // forbid the BACK key.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished splash lets go of its view, the caller's context and the listener; a
        // recreated one still needs them.
        if (isFinishing()) {
            logoView = null;
            LogoInfo.release();
        }
    }

    /**
     * Static holder used between showLogo and onCreate. release() clears only the reference
     * fields.
     */
    private static class LogoInfo {

        static Context context;
        static int[] resId;
        static long frameTime;
        static boolean enabledInterrupt;
        static int backgroundColor;
        static LogoListener logoListener;
        static boolean landscape;
        static boolean forceLP;

        public static void release() {
            context = null;
            resId = null;
            logoListener = null;
        }

    }
}
