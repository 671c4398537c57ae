/*
 * Hosts the game as a full-screen Android activity and acts as the platform bridge for the rest of
 * the code. onCreate loads two background bitmaps into static fields. It then either creates the
 * Screen instance and the GameThread or, when a thread already exists in the process, hands the
 * new activity to that thread through recreateView. Lifecycle callbacks forward pause and resume
 * to Screen.screen, and onDestroy stops sound and ends the process. Other methods give the game
 * preferences, the version name, vibration, asset streams and an error dialog.
 */
package draderel.dell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public final class Main extends Activity
{
	static final int TEMPORARY_DEFAULT_COLOR = 0x00AAAAAA;
	static final int TEMPORARY_ERROR_FIXER   = 1;
    static final int TEMPORARY_ERROR_FIXER_2 = 0x777777;

    /**
     * Static, so the decoded bitmaps outlive a single activity instance; onCreate reloads each one
     * only when it is missing or recycled.
     */
    public static Image menuBg, gameBg;
	static SpriteResource progressBarImage;
	private Vibrator vibrator;
    /**
     * Static, so a recreated activity reuses the running thread instead of starting a second one.
     */
    static GameThread gameThread;
    private static final int DIALOG_ERROR = 1;
    private String errorMessage;

	/**
	 * GameThread calls this when its loop ends.
	 */
	public void exitApplication()
	{
        // This calls onPause then onStop then onDestroy. After onDestroy, the
        // runtime is allowed to kill the process at any time.
        finish();
	}
	
	@Override
	protected void onDestroy()
	{
        logMessage("Main.onDestroy()");
        Debug.println("Main.onDestroy()");
		super.onDestroy();
        Sound.stopAll();
        // Terminating the process also ends the game thread and clears the static state, so the
        // next launch starts from scratch.
        System.exit(0);
	}

	@Override
    protected void onPause()
    {
        logMessage("Main.onPause()");
        Debug.println("Main.onPause()");
        super.onPause();
        // The null check covers lifecycle calls that arrive before a screen has been set.
        if (Screen.screen != null)
        	Screen.screen.hideNotify();
    }

	@Override
    protected void onResume()
    {
        logMessage("Main.onResume()");
        Debug.println("Main.onResume()");
        super.onResume();
        if (Screen.screen != null)
        	Screen.screen.showNotify();
    }

	@Override
	protected void onRestart() 
	{
        logMessage("Main.onRestart()");
        Debug.println("Main.onRestart()");
        super.onRestart();
	}

	@Override
	protected void onStart() 
	{
        logMessage("Main.onStart()");
        Debug.println("Main.onStart()");
		super.onStart();
	}
	
	@Override
    protected void onStop()
    {
        logMessage("Main.onStop()");
		super.onStop();
        Debug.println("Main.onStop()");
    }
	
	public static void logMessage(String msg)
	{
		
	}
	
	public static String getLogMessages()
	{
		return null;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        // Set first, so Screen code running later can reach this activity.
        Screen.theActivity = this;
        
        logMessage("Main.onCreate()");

        Debug.println("Main.onCreate()");
        super.onCreate(savedInstanceState);
        
		if(menuBg == null || menuBg.getBitmap().isRecycled())
		{
			Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_top);
	        menuBg = new Image(bg);
		}
		
		if(gameBg == null || gameBg.getBitmap().isRecycled())
		{
			Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.machine);
			gameBg = new Image(bg);
		}
		
		// Fullscreen
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before any content is set; setContentView happens
		// later inside GameThread.recreateView, so this order is required.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		if(gameThread == null)
		{
	        // Screen must exist before GameThread is built, because the thread's surfaceChanged
	        // callback reads Screen.screen without a null check.
	        Screen.createInstance(this);
	        gameThread = new GameThread(this);
		}
        else
        {
            logMessage("GT alrdy started");
            Debug.println("Gamethread already created!");
            gameThread.recreateView(this);
        }
    }
	
	public String getAppProperty(String key)
	{
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		
		// Reads the activity's private preferences; a missing key yields "1".
		return pref.getString(key, "1");
	}
	
	public String getVersionName()
    {
        String res = null;
        
        try
        {
        	// Returns null when the package lookup fails.
        	PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            
        	res = pInfo.versionName;
        	
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        
        return res;
    }

	public boolean platformRequest(String link)
	{
        throw new UnsupportedOperationException();
	}

	public boolean vibrate(int duration)
	{
		// The vibrator service is fetched on first use and cached; the method returns true in
		// every case.
		if(vibrator == null)
			vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		
		vibrator.vibrate(duration);
		
		return true;
	}
	
	public InputStream getResourceAsStream(String res) throws IOException
	{
		// AssetManager paths are relative, so a leading slash is dropped: "/splash" opens the
		// asset "splash".
		if(res.startsWith("/"))    
			res = res.substring(1);
	
		return getAssets().open(res);    
	}

	@Override
    protected android.app.Dialog onCreateDialog(int id)
    {
        android.app.Dialog dialog = null;
            // Built once for DIALOG_ERROR with an empty message; both buttons only dismiss the
            // dialog.
            if(id == DIALOG_ERROR) {
                dialog = new AlertDialog.Builder(this)
                    .setTitle("Oh Noes") // TODO: LOC
                    .setMessage("").
                    setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton) {}
                    }).setNegativeButton("Meh", new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int whichButton) {}
                    }).create();
            }

        return dialog;
    }
    @Override
    protected void onPrepareDialog(int id, android.app.Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        if(id == DIALOG_ERROR) {
            ((AlertDialog) dialog).setMessage(errorMessage);
        }
    }

    public void showErrorDialog(String errorMessage)
    {
        this.errorMessage = errorMessage;
        // showDialog must run on the UI thread, so the call is posted there, which lets the game
        // thread report errors.
        runOnUiThread(new Runnable() 
        {
            public void run() 
            {
				showDialog(DIALOG_ERROR);
			}
		});
	}
}
