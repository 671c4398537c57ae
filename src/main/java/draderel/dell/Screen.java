package draderel.dell;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * The frame loop, the back buffer, loading progress, fades, softkeys and input. Everything is
 * drawn into a back buffer of srcWidth x srcHeight logical pixels, which onDraw stretches over the
 * whole surface. Key presses become bits of getKeysClicked(), one frame each; touches set
 * touchState and fire the touch buttons they hit.
 */
final class Screen
{
	static Screen screen;
	static Main theActivity;
	static final Random random = new Random();

	static int width, height, hMiddle, vMiddle;
	static int left, top, right, bottom;
	static int clipTop, clipBottom;
	static int marquee;

	/** Owned by Game.loadResources; Screen never writes them. */
	static int MACHINE_XPOS, MACHINE_YPOS, SCOREBOARD_XPOS, SCOREBOARD_YPOS;

	static boolean drawProgressBackgroundWithDialogBackground;
	static volatile boolean enableSuspend;
	static boolean useSmallButtons;

	/** 0 none, 1 pressed, 2 held or dragged, 3 released (until consumed or the next frame ends). */
	static volatile int touchState;
	static volatile int touchCurrentX, touchCurrentY;

	static Graphics backBufferGraphics;
	/** The canvas under backBufferGraphics, for clipping with save and restore. */
	static Canvas backBufferCanvas;
	static SpriteResource arrows;
	static volatile Entity rootEntity;

	static final int SOFTKEY_HEIGHT = 50;
	private static final int SOFTKEY_ANIMATION_FRAMES = 4;
	private static final int FADE_STEP = 51;
	private static final int PROGRESS_BUDGET = 1000;

	/** getKeysClicked bits besides the digits (1 << (keyCode + 13)). */
	static final int KEY_SOFT_LEFT = 0x2, KEY_SOFT_RIGHT = 0x4;
	static final int KEY_UP = 0x8, KEY_DOWN = 0x10, KEY_LEFT = 0x20, KEY_RIGHT = 0x40;
	static final int KEY_FIRE = 0x100, KEY_PAUSE = 0x400;

	int srcWidth, srcHeight;
	int screenWidth, screenHeight;

	private static Bitmap backBuffer;
	private static final Paint blitPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private static final Rect surfaceRect = new Rect();

	private static final Object inputLock = new Object();
	private static int pendingClicks, keysClicked;
	private static boolean releaseSeen;
	private static final ArrayList<TouchButtons> touchButtons = new ArrayList<TouchButtons>();

	private static final int[] softkeyLabels = { -1, -1 };
	private static int softkeyAnimation;

	private static volatile int fadeAlpha, fadeStep;
	private static int progress, progressBudget;

	/**
	 * Runs once per process on the UI thread, before the game thread exists.
	 */
	static void createInstance(Main activity)
	{
		screen = new Screen();
		screen.srcWidth = 480;
		screen.srcHeight = 800;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screen.screenWidth = dm.widthPixels;
		screen.screenHeight = dm.heightPixels;
		width = screen.srcWidth;
		height = screen.srcHeight;
		hMiddle = width >> 1;
		vMiddle = height >> 1;
		right = width;
		bottom = height;
		clipBottom = height;
		// Five 55 pixel buttons and six 13 pixel gaps need 353 pixels.
		useSmallButtons = width < 353;
	}

	static void init(Main activity)
	{
		backBuffer = Bitmap.createBitmap(screen.srcWidth, screen.srcHeight, Bitmap.Config.ARGB_8888);
		backBufferCanvas = new Canvas(backBuffer);
		backBufferGraphics = new Graphics(backBufferCanvas);
	}

	static void loadResources(int budget) throws IOException
	{
		arrows = Storage.loadPackage("/screen", null, false, budget).getSpriteData(1);
	}

	/**
	 * The blocking frame loop: updates and paints e every frameMillis until e has one of the
	 * exitFlags set. Dialogs run it nested inside an update. The last argument is not used.
	 */
	static int show(Entity e, int frameMillis, int exitFlags, int unused)
	{
		Entity previous = rootEntity;
		rootEntity = e;
		do
		{
			long start = System.currentTimeMillis();
			synchronized (inputLock)
			{
				keysClicked = pendingClicks;
				pendingClicks = 0;
				releaseSeen = touchState == 3;
			}
			marquee++;
			if (softkeyAnimation > 0)
				softkeyAnimation--;
			if (fadeStep < 0)
			{
				fadeAlpha = Math.max(0, fadeAlpha + fadeStep);
				if (fadeAlpha == 0)
					fadeStep = 0;
			}

			e.update();
			e.paint(backBufferGraphics);
			Main.gameThread.requestRepaint(screen);

			synchronized (inputLock)
			{
				// A release seen by this frame's update is dropped; a newer one waits for the next.
				if (releaseSeen && touchState == 3)
					touchState = 0;
			}
			long rest = frameMillis - (System.currentTimeMillis() - start);
			if (rest > 0)
			{
				try
				{
					Thread.sleep(rest);
				}
				catch (InterruptedException ex)
				{
				}
			}
		}
		while (!e.is(exitFlags));
		rootEntity = previous;
		// The key that closed this loop is not handled again by the loop around it.
		keysClicked = 0;
		return 0;
	}

	static void initScene(Entity e, int unused)
	{
		rootEntity = e;
	}

	/**
	 * Runs on the game thread inside GameThread.requestRepaint, with the locked surface canvas.
	 */
	void onDraw(Canvas c)
	{
		screenWidth = c.getWidth();
		screenHeight = c.getHeight();
		surfaceRect.set(0, 0, screenWidth, screenHeight);
		c.drawBitmap(backBuffer, null, surfaceRect, blitPaint);
		if (fadeAlpha > 0)
			c.drawColor(fadeAlpha << 24);
	}

	/* ---- loading progress ---- */

	static int initProgress() throws IOException
	{
		progress = 0;
		progressBudget = PROGRESS_BUDGET;
		paintProgress();
		return progressBudget;
	}

	/**
	 * Returns the amount advanced, which stops at the phase budget.
	 */
	static int advanceProgress(int amount) throws IOException
	{
		amount = Math.max(0, Math.min(amount, progressBudget - progress));
		progress += amount;
		paintProgress();
		return amount;
	}

	static void endProgress(boolean unused) throws IOException
	{
		progress = progressBudget;
		paintProgress();
	}

	private static void paintProgress()
	{
		Graphics g = backBufferGraphics;
		int barWidth = width - 120;
		int y = vMiddle + 40;
		if (drawProgressBackgroundWithDialogBackground)
		{
			g.drawImage(Main.menuBg, 0, 0, 0);
			g.fillAlphaRoundRect(40, vMiddle - 80, width - 80, 200, 20, 20, Dialog.PANEL_COLOR);
			Text.drawText(g, Text.STR_PLEASEWAIT, hMiddle, vMiddle - 40, true, barWidth);
		}
		else
		{
			g.setColor(0x2C2C2C);
			g.fillRect(0, 0, width, height);
		}
		g.setColor(0x5A3A1A);
		g.fillRect(60, y, barWidth, 24);
		g.setColor(0xFFD84A);
		g.fillRect(62, y + 2, (barWidth - 4) * progress / progressBudget, 20);
		Main.gameThread.requestRepaint(screen);
	}

	/* ---- fades ---- */

	/**
	 * Starts from black; the following frames of show fade the scene in.
	 */
	static void fadeIn()
	{
		fadeAlpha = 255;
		fadeStep = -FADE_STEP;
	}

	/**
	 * Blocks until the last frame is black; it stays black until fadeIn.
	 */
	static void fadeOut(boolean unused)
	{
		fadeStep = FADE_STEP;
		while (fadeAlpha < 255)
		{
			fadeAlpha = Math.min(255, fadeAlpha + FADE_STEP);
			Main.gameThread.requestRepaint(screen);
			try
			{
				Thread.sleep(40);
			}
			catch (InterruptedException ex)
			{
			}
		}
		fadeStep = 0;
	}

	static boolean isFading()
	{
		return fadeStep != 0;
	}

	/* ---- softkeys ---- */

	/**
	 * index 0 is the left softkey, 1 the right. A new label slides in and gets the touch area of
	 * its half of the bottom bar; -1 removes both.
	 */
	static void setSoftkeyLabel(int index, int textId)
	{
		if (softkeyLabels[index] == textId)
			return;
		softkeyLabels[index] = textId;
		softkeyAnimation = SOFTKEY_ANIMATION_FRAMES;
		byte type = (byte) (TouchButtons.BUTTON_TYPE_LEFT_SOFT + index);
		removeTouchButtons(type, 0);
		if (textId != -1)
			addTouchButton(index * hMiddle, height - SOFTKEY_HEIGHT, hMiddle, SOFTKEY_HEIGHT,
					index == 0 ? KeyEvent.KEYCODE_SOFT_LEFT : KeyEvent.KEYCODE_SOFT_RIGHT, type);
	}

	static boolean isSoftkeyAnimationDone()
	{
		return softkeyAnimation == 0;
	}

	/**
	 * Each label is a small button in its bottom corner. The negative ids are shapes: pause two
	 * bars, back a left arrow, cancel a cross-like square, accept a circle.
	 */
	static void drawSoftkeyLabels(Graphics g)
	{
		for (int i = 0; i < 2; i++)
		{
			int id = softkeyLabels[i];
			if (id == -1)
				continue;
			int w = 110, h = 40;
			int x = i == 0 ? 10 : width - w - 10;
			int y = height - h - 5 + softkeyAnimation * 12;
			int cx = x + w / 2, cy = y + h / 2;
			g.setColor(0xFFF5DC);
			g.fillRoundRect(x, y, w, h, 12, 12);
			g.setColor(0x5A3A1A);
			g.drawRoundRect(x, y, w, h, 12, 12);
			switch (id)
			{
			case Text.NA_STR_BUTTON_PAUSE:
				g.fillRect(cx - 10, cy - 12, 7, 24);
				g.fillRect(cx + 3, cy - 12, 7, 24);
				break;
			case Text.NA_STR_BUTTON_BACK:
				g.fillTriangle(cx - 14, cy, cx + 6, cy - 12, cx + 6, cy + 12);
				g.fillRect(cx + 6, cy - 4, 10, 8);
				break;
			case Text.NA_STR_BUTTON_CANCEL:
				g.setColor(0xC02020);
				g.fillRect(cx - 10, cy - 10, 20, 20);
				break;
			case Text.NA_STR_BUTTON_ACCEPT:
				g.setColor(0x208020);
				g.fillArc(cx - 12, cy - 12, 24, 24, 0, 360);
				break;
			default:
				if (id >= 0)
					Text.drawText(g, id, cx, cy - Text.getPixelHeight(id) / 2, true, w);
			}
		}
	}

	/* ---- keys and touch ---- */

	/**
	 * The bits of the keys clicked this frame. Reading does not clear them.
	 */
	static int getKeysClicked()
	{
		return keysClicked;
	}

	/**
	 * Maps a key code, or the action of a touch button, to its getKeysClicked bit; 0 if unused.
	 */
	private static int keyBit(int keyCode)
	{
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			return 1 << (keyCode + 13);
		switch (keyCode)
		{
		case -7:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return KEY_FIRE;
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return KEY_SOFT_LEFT | (softkeyLabels[0] == Text.NA_STR_BUTTON_PAUSE ? KEY_PAUSE : 0);
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return KEY_SOFT_RIGHT | (softkeyLabels[1] == Text.NA_STR_BUTTON_PAUSE ? KEY_PAUSE : 0);
		case KeyEvent.KEYCODE_MENU:
			return KEY_PAUSE;
		case KeyEvent.KEYCODE_DPAD_UP:
			return KEY_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return KEY_DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return KEY_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return KEY_RIGHT;
		}
		return 0;
	}

	boolean onKeyEvent(int keyCode, KeyEvent e)
	{
		int bit = keyBit(keyCode);
		if (bit != 0 && e.getAction() == KeyEvent.ACTION_DOWN && e.getRepeatCount() == 0)
		{
			synchronized (inputLock)
			{
				pendingClicks |= bit;
			}
		}
		return bit != 0;
	}

	/**
	 * The coordinates are logical already (GameThread scales them). A press fires the action of
	 * the touch button hit, the last added one winning where buttons overlap.
	 */
	boolean onTouchEvent(MotionEvent e)
	{
		int x = (int) e.getX(), y = (int) e.getY();
		synchronized (inputLock)
		{
			touchCurrentX = x;
			touchCurrentY = y;
			switch (e.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				touchState = 1;
				synchronized (touchButtons)
				{
					for (int i = touchButtons.size() - 1; i >= 0; i--)
					{
						TouchButtons b = touchButtons.get(i);
						int[] r = b.getTouchButtonRect();
						if (x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3])
						{
							pendingClicks |= keyBit(b.getTouchButtonsAction());
							break;
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				touchState = 2;
				break;
			case MotionEvent.ACTION_UP:
				touchState = 3;
				break;
			case MotionEvent.ACTION_CANCEL:
				touchState = 0;
				break;
			}
		}
		return true;
	}

	static void touchConsumed()
	{
		touchState = 0;
	}

	static void addTouchButton(int x, int y, int w, int h, int action, byte type)
	{
		synchronized (touchButtons)
		{
			touchButtons.add(new TouchButtons(x, y, w, h, action, type));
		}
	}

	/**
	 * Removes every button of the type; the second argument is not used.
	 */
	static void removeTouchButtons(byte type, int unused)
	{
		synchronized (touchButtons)
		{
			for (int i = touchButtons.size() - 1; i >= 0; i--)
			{
				if (touchButtons.get(i).getTouchButtonType() == type)
					touchButtons.remove(i);
			}
		}
	}

	/* ---- activity state ---- */

	/**
	 * Asks the running root entity to pause (flag 0x80000) and drops pending input.
	 */
	void hideNotify()
	{
		Entity root = rootEntity;
		if (enableSuspend && root != null)
			root.set(0x80000, true);
		clearInput();
	}

	void showNotify()
	{
		clearInput();
	}

	private static void clearInput()
	{
		synchronized (inputLock)
		{
			pendingClicks = 0;
			touchState = 0;
		}
	}

	static void vibrate(int ms)
	{
		if (Storage.isOptionOn(2))
			theActivity.vibrate(ms);
	}

	static void showError(String msg)
	{
		theActivity.showErrorDialog(msg);
	}

	/**
	 * True if the box (x, y, width, height offsets from x, y) overlaps the screen.
	 */
	static boolean isOnScreenPixel(int x, int y, short[] box)
	{
		x += box[0];
		y += box[1];
		return x < width && y < height && x + box[2] > 0 && y + box[3] > 0;
	}
}
