/*
 * Shows a sequence of splash frames, each faded in and out by a dark overlay, and then signals
 * that it is done. update advances a small state machine once per tick and pauses while Screen is
 * fading. paintOverlay draws the current frame under an overlay whose alpha follows
 * splashTransitionCnt. loadResources must run first, because both of the other methods read
 * splash.
 */
package draderel.dell;

import java.io.IOException;

final class Intro extends Entity
{
	private static final int SPLASH_TRANSITION_SPEED_UP	= 16;
	private static final int SPLASH_TRANSITION_SPEED_DOWN     = 8;
	private static final int SPLASH_TRANSITION_UPPER_LIMIT    = 255;
    private static final int SPLASH_TRANSITION_LOWER_LIMIT    = 0;
    private static final int SPLASH_SHOW_TIME                 = 50;
	
	/**
	 * Frames are numbered from 1; a value above frameCount means every frame has been shown.
	 */
	private int splashCurrent                       = 1;
	private int splashCnt                           = SPLASH_SHOW_TIME;
	private int splashTransitionCnt                 = 0;
	private int splashTransitionDir                 = 0;
    
	private SpriteResource splash                     = null;
	
	Intro()
	{			
	}
	
	void loadResources(int advanceProgress) throws IOException
	{
		splash = Storage.loadPackage("/splash", null, false, advanceProgress).getSpriteData(1);
		
		System.gc();
	}
	
	void paintOverlay(Graphics g)
	{
        //Fill the whole screen with dark color
    	g.setColor(0x2C2C2C);
    	g.fillRect(0, 0, Screen.width, Screen.height);
	    	
	   	if(splashCurrent <= splash.frameCount)
	   	{
	   		int w = splash.getFrameWidth(splashCurrent);
	   		int h = splash.getFrameHeight(splashCurrent);
	   		
	   		int x = Screen.hMiddle - (w >> 1);
	   		int y = Screen.vMiddle - (h >> 1);
	   		   
	   		splash.paint(g, x, y, splashCurrent, 0);
	   		
	   		// A counter of 0 gives alpha 255 before getRestitutedValue, hiding the frame; a
	   		// counter of 255 gives alpha 0, revealing it.
	   		int drawAlpha = 255 - splashTransitionCnt;
	   		
	   		drawAlpha = getRestitutedValue(drawAlpha);
	   		
	   		int col = (drawAlpha<<24) | 0x2c2c2c;
	   		
			g.fillAlphaRect(x, y, w, h, col);   		
	   	}
	}

	void update()
	{
		if(Screen.isFading()) 
		{
			return;
		}
		
		// 128: all splash frames have been shown
		if(is(128))
		{
			Screen.setSoftkeyLabel(0, Text.NA_STR_NULL);
			
			if(Screen.isSoftkeyAnimationDone())
			{
				set(1, true);
			}
			
			return;
		}
		
		// While the 50-tick countdown is positive, the overlay counter climbs by 16 per tick and
		// reaches 255 after 16 ticks. Once the countdown hits 0 it falls by 8 per tick for about
		// 32 ticks, and the tick after it reaches 0 moves on to the next frame.
		splashCnt--;
		
		if(splashCnt <= 0)
		{
			
			// The countdown keeps going negative during fade-out, so this branch fires once per
			// frame.
			if(splashCnt == 0)
			{
				splashTransitionDir++;
				
				if(splashCurrent == splash.frameCount)
					Screen.setSoftkeyLabel(0, Text.NA_STR_NULL);
			}
			
			if(splashTransitionCnt <= 0)
			{
				// Past the last frame, flag 128 is set and later ticks stop at the check above.
				if(++splashCurrent > splash.frameCount)
					set(128, true);
				else
					splashCnt = SPLASH_SHOW_TIME;	
			}
			else
			{
				splashTransitionCnt -= SPLASH_TRANSITION_SPEED_DOWN;
				
				if(splashTransitionCnt < 0)
					splashTransitionCnt = 0;
			}
		}
		else
		{
			splashTransitionCnt += SPLASH_TRANSITION_SPEED_UP;
			
			if(splashTransitionCnt > SPLASH_TRANSITION_UPPER_LIMIT)
				splashTransitionCnt = SPLASH_TRANSITION_UPPER_LIMIT;
		}
	}
}
