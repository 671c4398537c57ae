/*
 * Runs the game on its own thread behind a SurfaceView. The activity builds it, the surface's
 * first creation starts it, and runGameLoop then loads resources, asks about sound and cycles
 * between the main menu and game sessions until the menu returns anything but play. Drawing goes
 * through requestRepaint, which hands a locked canvas to a Screen. Key and touch events are passed
 * to the shared Screen.screen, with touches rescaled to source coordinates. The activity is
 * finished when the loop ends, whether normally or by exception.
 */
package draderel.dell;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class GameThread extends Thread implements SurfaceHolder.Callback, View.OnKeyListener, View.OnTouchListener
{
    private SurfaceView surfaceView = null;
    private Main mainActivity = null;
    
    /**
     * Guards start(): a Thread may be started only once, so surfaceCreated calls that follow a
     * view recreation leave the running thread alone.
     */
    private boolean threadStarted = false;

	public static boolean LANGUAGE_SELECTION 	= true;
    
	public GameThread(Main activity)
	{
        Debug.println("GameThread.GameThread()");
        recreateView(activity);
	}

    /**
     * Builds a fresh SurfaceView for the given activity and makes it the content view, wiring this
     * object in as surface callback and as key and touch listener. Main calls it again when the
     * thread already exists, so a new activity gets a view driven by the same thread.
     */
    void recreateView(Main activity) 
    {
        mainActivity = activity;
        surfaceView = new SurfaceView(activity);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setFocusable(true);
        surfaceView.setFocusableInTouchMode(true);
        surfaceView.setOnKeyListener(this);
        surfaceView.setOnTouchListener(this);
        activity.setContentView(surfaceView);
    }

    void requestRepaint(Screen screen)
    {
        Debug.println("GameThread.requestRepaint() START");
        // Retries until a canvas is available: lockCanvas can return null while the surface is not
        // ready, so the loop sleeps 250 ms and tries again, and an interrupt just triggers another
        // try.
        for(Canvas c = null; ;) {
            try {
                if(c == null) {
                    c = surfaceView.getHolder().lockCanvas();
                }
                if(c != null) {
                    screen.onDraw(c);
                    break;
                }
                Thread.sleep(250); // 0.25 s
            } catch(InterruptedException ex) {
            } finally {
                // The finally block posts the canvas even when onDraw throws, so the surface is
                // not left locked.
                if(c != null) {
                    surfaceView.getHolder().unlockCanvasAndPost(c);
                }
            }
        }
        Debug.println("GameThread.requestRepaint() END");
    }
    
    @Override
    public void run() 
    {
        Debug.println("GameThread.run()");
        runGameLoop();
        Debug.println("GameThread.run() DONE");
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
    {
		Debug.println("GameThread.surfaceChanged()");
		
        // Screen keeps the source resolution rather than the surface size; onTouch scales incoming
        // coordinates down to match.
        Screen.width = Screen.screen.srcWidth;
        Screen.height = Screen.screen.srcHeight;
    }

    public void surfaceCreated(SurfaceHolder holder) 
    {
        Main.logMessage("surface Created()");
        Debug.println("GameThread.surfaceCreated()");
        if(!threadStarted) {
            threadStarted = true;
            start();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Main.logMessage("surface Destroyed()");
        Debug.println("GameThread.surfaceDestroyed()");
    }
    
	public void runGameLoop()
	{
		Debug.println("ScreenThread.run()");
		
		try
		{
			{
                Screen.drawProgressBackgroundWithDialogBackground=false;
                boolean hasFadedIn = false;
                
                Screen.init(mainActivity);
                
                // first loading step: screen resources and storage
                int advanceProgress = Screen.initProgress() / 3;
                // Both calls receive the same third of the first progress budget; for a budget of
                // 300 each gets 100.
                Screen.loadResources(advanceProgress);
                Storage.init(advanceProgress);
                // Index 0 starts at 1 and is switched to 0 only if the player answers yes to the
                // sound prompt below.
                Storage.optionSelections[0] = 1;
                Screen.endProgress(true);
                
                // second loading step: text and dialog resources
                advanceProgress = Screen.initProgress();
                // Splits the second budget in three, with the remainder going to Dialog: for a
                // budget of 100, Text.loadResources and loadText get 33 each and
                // Dialog.loadResources gets 100 - 33 - 33 = 34.
                int advanceProgressPart = advanceProgress / 3;
                Text.loadResources(advanceProgressPart);
                advanceProgress -= advanceProgressPart;
                Text.loadText(6, advanceProgressPart);
                Dialog.loadResources(advanceProgress - advanceProgressPart);
                Screen.endProgress(true);
                
                Screen.drawProgressBackgroundWithDialogBackground=true;
                LANGUAGE_SELECTION = false;
                Screen.enableSuspend=true;
                
                if(!hasFadedIn)
                {
					Screen.fadeIn();
                }
				
                if(Dialog.choice(Text.STR_ENABLE_SOUND, Dialog.YES_NO, null, 4096) == Text.STR_YES)
                {
                	Storage.optionSelections[0] = 0;
                }
                
				boolean fromGamePause = false;
				
				do 
				{
					// Only the result Text.STR_PLAY starts a game. Any other result syncs storage and
					// leaves the loop.
					int dialogResult = fromGamePause ? Text.STR_PLAY : Dialog.showMainMenu();
									
					// show the loading screen and load game or resume the game from abandoned state
					if(dialogResult == Text.STR_PLAY || fromGamePause)
					{
						Sound.fadeMusic();
						// Each session reloads game resources behind a fresh progress bar before
						// the scene is set up, and the code after startGame handles game over.
						Game.loadResources(Screen.initProgress());
						Screen.endProgress(true);
						
						Screen.initScene(Game.game, 3);
						
						Game.addGameTouchButtons();
						
						Game.startGame();
						
						// game over
						Screen.fadeOut(false);
						Dialog.background = null;
						Screen.fadeIn();
					
						// Clears both softkey labels and removes the game touch buttons, so the
						// menu shown on the next pass does not inherit game controls.
						Screen.setSoftkeyLabel(0, Text.NA_STR_NULL);
						Screen.setSoftkeyLabel(1, Text.NA_STR_NULL);
					
						Screen.removeTouchButtons(TouchButtons.BUTTON_TYPE_GAME,0);
					}
					else
					{
						Screen.fadeOut(false);
						// Storage.synchronizeData runs only on this exit path, after the fade-out
						// and before the loop is left.
						Storage.synchronizeData(0);
						break;
					}
					
					fromGamePause = false;
				} 
				while(true);
			}
			
		}
		catch(Exception exception)
		{
			// Any exception in loading, menus or play ends the loop; its text is shown through
			// Screen.showError before the finally block closes the activity.
			exception.printStackTrace();
			
			Screen.showError(exception.toString());
		}
		finally
		{
			Debug.println("ScreenThread.run() Exiting application...");
			// Runs on every exit path, so the activity finishes whether the menu was left or an
			// exception occurred.
			mainActivity.exitApplication();
		}
	}

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // In the Android API, the device's back button is reported separately
        // We remove handling it here so it defaults to the normal application behaviour.
        boolean processed = false;
        if(Screen.screen != null && keyCode != KeyEvent.KEYCODE_BACK)
            processed = Screen.screen.onKeyEvent(keyCode, event);
        return processed;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e)
    {
        boolean processed = false;
        // Example: with srcWidth 480 and a 960-pixel-wide surface, a touch at x 600 is moved to
        // 300 before Screen sees it.
        if(Screen.screen != null)
        {
            // Convert Android coordinates to screen coordinates
            e.setLocation(e.getX() * Screen.screen.srcWidth / Screen.screen.screenWidth, 
                    e.getY() * Screen.screen.srcHeight / Screen.screen.screenHeight);
            processed = Screen.screen.onTouchEvent(e);
        }
        return processed;
    }

}
