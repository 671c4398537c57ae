package draderel.dell;

import java.io.IOException;

/**
 * Menus and questions. A Dialog is an entity that Screen.show runs: it paints the background
 * entity (Main.menuBg when there is none), a panel with the title and the items, and the
 * softkeys. A tap on a button, or the fire key on the one selected with up and down, swings the
 * mallet and then chooses the button; the Back softkey leaves with -1. A drag or up and down
 * scroll items that do not fit. The static methods build the game's menus from these.
 */
final class Dialog extends Entity
{
	static Entity background;

	static final int MARGIN = 10;
	static final int[] YES_NO = { Text.STR_YES, Text.STR_NO };
	static final int[] ON_OFF = { Text.STR_ON, Text.STR_OFF };
	static final int[] PAUSE_MENU = { Text.STR_CONTINUE, Text.STR_OPTIONS, Text.STR_MAIN_MENU };
	/** Option 0 (sound) and option 2 (vibration), in this order. */
	static final int[] OPTIONS_MENU = { Text.STR_SOUND, Text.STR_VIBRATION };

	private static final int[] MAIN_MENU = { Text.STR_PLAY, Text.STR_HELP, Text.STR_HIGHSCORE, Text.STR_ABOUT,
			Text.STR_OPTIONS, Text.STR_EXIT };
	/** In Game.currentGameMode order. */
	private static final int[] MODES = { Text.STR_NORMAL_WHACAMOLE, Text.STR_CORK_WHACAMOLE,
			Text.STR_SIMON_SAYS_WHACAMOLE, Text.STR_MASTERMIND_WHACAMOLE };
	private static final int[] DIFFICULTIES = { Text.STR_EASY, Text.STR_NORMAL, Text.STR_HARD };
	/** Title and body pairs, the game modes in game mode order. */
	private static final int[] HELP = {
			Text.STR_HELP_MOLES_TITLE, Text.STR_HELP_MOLES,
			Text.STR_HELP_POWEUPS_TITLE, Text.STR_HELP_POWEUPS,
			Text.STR_HELP_POWER_TIME_TITLE, Text.STR_HELP_POWER_TIME,
			Text.STR_HELP_POWER_POWERMALLET_TITLE, Text.STR_HELP_POWER_POWERMALLET,
			Text.STR_HELP_GAME_MODES_TITLE, Text.STR_HELP_GAME_MODES,
			Text.STR_HELP_NORMAL_MODE_TITLE, Text.STR_HELP_NORMAL_MODE,
			Text.STR_HELP_CORKMODE_TITLE, Text.STR_HELP_CORKMODE,
			Text.STR_HELP_WHAC_A_TUNE_TITLE, Text.STR_HELP_WHAC_A_TUNE,
			Text.STR_HELP_MASTERMIND_MODE_TITLE, Text.STR_HELP_MASTERMIND_MODE };

	static final int PANEL_COLOR = 0xD8FFF5DC;
	/** The first item starts here; the title is centred above it. */
	private static final int AREA_TOP = 120;
	private static final int TITLE_Y = 60;
	private static final int GAP = 15;
	private static final int TEXT_WIDTH = 400;

	private static SpriteResource mallet;
	private static int malletFrame, malletX, malletY;

	private DialogItem[] items;
	private int[] itemY;
	private int title, softkeyLeft, softkeyRight;
	private int selected, pressed, chosen, result;
	private int scroll, maxScroll;
	private int dragY, dragStartY;

	/**
	 * Loads the mallet and the menu sounds.
	 */
	static void loadResources(int progress) throws IOException
	{
		int part = progress / 2;
		mallet = Storage.loadPackage("/dialog", null, false, part).getSpriteData(1);
		Sound.loadSound(Game.MUSIC_MENU, R.raw.mus11_viva_pinada, 1);
		Sound.loadSound(Game.SFX_MENU_BEEP, R.raw.sound1, 3);
		Screen.advanceProgress(progress - part);
	}

	/* ---- the menus ---- */

	/**
	 * Asks textId and returns the id of the choice tapped. There is no Back: one must be chosen.
	 * The flags are not used.
	 */
	static int choice(int textId, int[] choices, Object[] variables, int flags)
	{
		Text question = new Text(textId);
		question.setVariables(variables);
		DialogItem[] p = new DialogItem[choices.length + 1];
		p[0] = new DialogItem(0, 0, 2 * GAP, 0).initStringItem(-1, question, Text.getStringFormat(textId), DialogItem.STATIC);
		for (int i = 0; i < choices.length; i++)
			p[i + 1] = button(choices[i], new Text(choices[i]));
		return run(p, Text.NA_STR_NULL, Text.NA_STR_NULL);
	}

	/**
	 * Returns Text.STR_PLAY, with Game.currentGameMode and Game.difficulty set, to start a game,
	 * or Text.STR_EXIT to quit. Help, high scores, about and options run inside it.
	 */
	static int showMainMenu()
	{
		while (true)
		{
			playMenuMusic();
			int id = menu(Text.STR_TITLE, MAIN_MENU, Text.NA_STR_NULL);
			if (id == Text.STR_PLAY)
			{
				int mode = menu(Text.STR_PLAY, MODES, Text.NA_STR_BUTTON_BACK);
				int difficulty = mode < 0 ? -1 : menu(mode, DIFFICULTIES, Text.NA_STR_BUTTON_BACK);
				if (difficulty >= 0)
				{
					Game.currentGameMode = mode - Text.STR_NORMAL_WHACAMOLE;
					Game.difficulty = difficulty - Text.STR_EASY;
					return Text.STR_PLAY;
				}
			}
			else if (id == Text.STR_HELP)
			{
				DialogItem[] p = new DialogItem[HELP.length];
				for (int i = 0; i < p.length; i += 2)
				{
					p[i] = textItem(HELP[i], Text.TEXT_TITLE, 4);
					p[i + 1] = textItem(HELP[i + 1], Text.TEXT_NORMAL, GAP);
				}
				run(p, Text.STR_HOW_TO_PLAY_GAME_TITLE, Text.NA_STR_BUTTON_BACK);
			}
			else if (id == Text.STR_HIGHSCORE)
			{
				int mode = menu(Text.STR_HIGHSCORE, MODES, Text.NA_STR_BUTTON_BACK);
				if (mode >= 0)
				{
					Game.whatHighscoreToShow = mode - Text.STR_NORMAL_WHACAMOLE;
					Entity last = background;
					Game.showHighscores(last, Graphics.HCENTER, Game.whatHighscoreToShow);
					background = last;
				}
			}
			else if (id == Text.STR_ABOUT)
			{
				run(new DialogItem[] { textItem(Text.STR_ABOUT_TXT, Text.TEXT_NORMAL, 0) }, Text.STR_ABOUT,
						Text.NA_STR_BUTTON_BACK);
			}
			else if (id == Text.STR_OPTIONS)
			{
				showOptions(true);
			}
			else if (id == Text.STR_EXIT && choice(Text.STR_EXIT_SURE, YES_NO, null, 0) == Text.STR_YES)
			{
				return Text.STR_EXIT;
			}
		}
	}

	/**
	 * Runs over the dimmed game until Continue or Back; Main menu ends the game.
	 */
	static void showPauseMenu()
	{
		Entity last = background;
		background = Screen.rootEntity;
		while (true)
		{
			int id = menu(Text.NA_STR_NULL, PAUSE_MENU, Text.NA_STR_BUTTON_BACK);
			if (id == Text.STR_OPTIONS)
			{
				showOptions(false);
				continue;
			}
			if (id == Text.STR_MAIN_MENU)
			{
				Game.game.set(1, true);
				Sound.stopAll();
			}
			break;
		}
		background = last;
	}

	/**
	 * Sound and vibration; from the main menu also the reset. A tap on an option steps its value.
	 * The options are saved on leaving. There is no language item: the text package holds one
	 * language (file 6, which GameThread always loads), and no volume item: Sound plays at full
	 * volume.
	 */
	private static void showOptions(boolean mainMenu)
	{
		while (true)
		{
			DialogItem[] p = new DialogItem[mainMenu ? 3 : 2];
			p[0] = button(Text.STR_SOUND, optionText(Text.STR_SOUND, new Text(ON_OFF[Storage.optionSelections[0]])));
			p[1] = button(Text.STR_VIBRATION, optionText(Text.STR_VIBRATION, new Text(ON_OFF[Storage.optionSelections[2]])));
			if (mainMenu)
				p[p.length - 1] = button(Text.STR_RESET_APP, new Text(Text.STR_RESET_APP));

			int id = run(p, Text.STR_OPTIONS, Text.NA_STR_BUTTON_BACK);
			if (id < 0)
				break;
			if (id == Text.STR_SOUND)
			{
				Storage.optionSelections[0] ^= 1;
				soundChanged(mainMenu);
			}
			else if (id == Text.STR_VIBRATION)
			{
				Storage.optionSelections[2] ^= 1;
			}
			else if (id == Text.STR_RESET_APP && choice(Text.STR_RESET_APP_SURE, YES_NO, null, 0) == Text.STR_YES)
			{
				System.arraycopy(Storage.optionDefaults, 0, Storage.optionSelections, 0, Storage.optionSelections.length);
				Game.resetHighScores(false);
				Game.saveHighScores();
				soundChanged(mainMenu);
			}
		}
		Storage.synchronizeData(0);
	}

	private static void soundChanged(boolean mainMenu)
	{
		if (!Storage.isOptionOn(0))
			Sound.stopAll();
		else if (mainMenu)
			playMenuMusic();
	}

	private static void playMenuMusic()
	{
		if (!Sound.isMusicPlaying())
			Sound.play(Game.MUSIC_MENU, 0);
	}

	/**
	 * "label value" as one Text.
	 */
	private static Text optionText(int label, Text value)
	{
		Text t = new Text();
		t.copy(label, 0, false);
		t.convertString(" ", t.getLength(), false);
		t.copy(value, t.getLength(), false);
		return t;
	}

	private static DialogItem button(int id, Text text)
	{
		return new DialogItem(0, 0, GAP, 0).initStringItem(id, text, Text.TEXT_TITLE, 0);
	}

	private static DialogItem textItem(int id, int format, int marginBottom)
	{
		return new DialogItem(0, 0, marginBottom, 0).initStringItem(-1, new Text(id), format, DialogItem.STATIC);
	}

	private static int menu(int title, int[] ids, int back)
	{
		DialogItem[] p = new DialogItem[ids.length];
		for (int i = 0; i < ids.length; i++)
			p[i] = button(ids[i], new Text(ids[i]));
		return run(p, title, back);
	}

	private static int run(DialogItem[] p, int title, int back)
	{
		Dialog d = new Dialog();
		d.initDialog(p, title, Text.NA_STR_NULL, back, -1, 0, 0);
		int id = d.showDialog(40, true, 0);
		d.finishDialog(true);
		return id;
	}

	/* ---- one dialog ---- */

	/**
	 * items may hold null slots, which are skipped. title, left and right are Text ids (-1 none);
	 * selected is the item selected for the keys (-1 none), scroll the first pixel row shown. The
	 * flags are not used.
	 */
	void initDialog(DialogItem[] items, int title, int left, int right, int selected, int flags, int scroll)
	{
		this.items = items;
		this.title = title;
		softkeyLeft = left;
		softkeyRight = right;
		this.selected = selected;
		itemY = new int[items.length];
		int y = 0;
		for (int i = 0; i < items.length; i++)
		{
			itemY[i] = y;
			if (items[i] != null)
				y += items[i].layout(TEXT_WIDTH);
		}
		maxScroll = Math.max(0, y - (getAreaBottom() - AREA_TOP));
		scrollTo(scroll);
	}

	/**
	 * Runs the dialog until a button is chosen (its id is returned) or it is left with a
	 * softkey (-1). The last two arguments are not used.
	 */
	int showDialog(int frameMillis, boolean unused, int unusedToo)
	{
		set(1, false);
		result = -1;
		chosen = -1;
		pressed = -1;
		dragY = -1;
		Screen.show(this, frameMillis, 1, 0);
		return result;
	}

	/**
	 * Takes the dialog's softkeys away; the flag is not used.
	 */
	void finishDialog(boolean unused)
	{
		Screen.setSoftkeyLabel(0, Text.NA_STR_NULL);
		Screen.setSoftkeyLabel(1, Text.NA_STR_NULL);
	}

	private static int getAreaBottom()
	{
		return Screen.height - Screen.SOFTKEY_HEIGHT - 20;
	}

	private void scrollTo(int y)
	{
		scroll = Math.max(0, Math.min(y, maxScroll));
	}

	/**
	 * The screen y of a button's top.
	 */
	private int getButtonY(int i)
	{
		return AREA_TOP + itemY[i] + items[i].marginTop - scroll;
	}

	private int getButtonAt(int x, int y)
	{
		if (y < AREA_TOP || y >= getAreaBottom() || Math.abs(x - Screen.hMiddle) >= DialogItem.BUTTON_WIDTH / 2)
			return -1;
		for (int i = 0; i < items.length; i++)
		{
			if (items[i] != null && items[i].isButton() && y >= getButtonY(i)
					&& y < getButtonY(i) + DialogItem.getButtonHeight())
				return i;
		}
		return -1;
	}

	/**
	 * Selects the next button up or down and scrolls it into view; without buttons it scrolls.
	 */
	private void select(int direction)
	{
		int i = selected;
		do
		{
			i += direction;
		}
		while (i >= 0 && i < items.length && (items[i] == null || !items[i].isButton()));
		if (i >= 0 && i < items.length)
		{
			selected = i;
			int y = getButtonY(i);
			if (y < AREA_TOP)
				scrollTo(scroll - AREA_TOP + y);
			else if (y + DialogItem.getButtonHeight() > getAreaBottom())
				scrollTo(scroll + y + DialogItem.getButtonHeight() - getAreaBottom());
		}
		else if (selected < 0)
		{
			scrollTo(scroll + direction * 40);
		}
	}

	private void choose(int i, int x, int y)
	{
		selected = i;
		chosen = i;
		startMalletAnimation(x, y);
		Sound.playSfx(Game.SFX_MENU_BEEP, 0);
	}

	@Override
	void update()
	{
		Screen.setSoftkeyLabel(0, softkeyLeft);
		Screen.setSoftkeyLabel(1, softkeyRight);
		updateMalletAnimation();
		if (chosen >= 0)
		{
			// The choice takes effect when the mallet has hit.
			if (isMalletAnimationDone())
			{
				result = items[chosen].id;
				set(1, true);
			}
			return;
		}

		int keys = Screen.getKeysClicked();
		if (((keys & Screen.KEY_SOFT_LEFT) != 0 && softkeyLeft != Text.NA_STR_NULL)
				|| ((keys & Screen.KEY_SOFT_RIGHT) != 0 && softkeyRight != Text.NA_STR_NULL))
		{
			set(1, true);
			return;
		}
		if ((keys & Screen.KEY_UP) != 0)
			select(-1);
		if ((keys & Screen.KEY_DOWN) != 0)
			select(1);
		if ((keys & Screen.KEY_FIRE) != 0 && selected >= 0)
		{
			choose(selected, Screen.hMiddle, getButtonY(selected) + DialogItem.getButtonHeight() / 2);
			return;
		}

		// Pressing highlights and drags scroll; a release that has not dragged taps.
		pressed = -1;
		int state = Screen.touchState;
		int x = Screen.touchCurrentX, y = Screen.touchCurrentY;
		if (state == 1 || state == 2)
		{
			if (dragY < 0)
				dragStartY = dragY = y;
			scrollTo(scroll + dragY - y);
			dragY = y;
			pressed = getButtonAt(x, y);
		}
		else
		{
			if (state != 0)
			{
				int i = getButtonAt(x, y);
				if (i >= 0 && (dragY < 0 || Math.abs(y - dragStartY) < 20))
					choose(i, x, y);
				Screen.touchConsumed();
			}
			dragY = -1;
		}
	}

	@Override
	public void paint(Graphics g)
	{
		if (background != null)
			background.paint(g);
		else
			g.drawImage(Main.menuBg, 0, 0, 0);
		int areaBottom = getAreaBottom();
		g.fillAlphaRoundRect(20, 20, Screen.width - 40, areaBottom - 10, 20, 20, PANEL_COLOR);
		if (title >= 0)
			Text.drawText(g, title, Screen.hMiddle, TITLE_Y - Text.getPixelHeight(title) / 2, true, Screen.width);

		// Items are clipped to the area between the title and the softkeys.
		int clipTop = Screen.clipTop, clipBottom = Screen.clipBottom;
		Screen.clipTop = AREA_TOP;
		Screen.clipBottom = areaBottom;
		Screen.backBufferCanvas.save();
		Screen.backBufferCanvas.clipRect(0, AREA_TOP, Screen.width, areaBottom);
		for (int i = 0; i < items.length; i++)
		{
			if (items[i] != null)
				items[i].paint(g, AREA_TOP + itemY[i] - scroll, i == pressed || i == selected);
		}
		Screen.backBufferCanvas.restore();
		Screen.clipTop = clipTop;
		Screen.clipBottom = clipBottom;

		Screen.drawSoftkeyLabels(g);
		paintMallet(g);
	}

	/* ---- the mallet that a tap swings: one frame of the /dialog sprite per update ---- */

	static void startMalletAnimation(int x, int y)
	{
		malletX = x;
		malletY = y;
		malletFrame = 1;
	}

	static void updateMalletAnimation()
	{
		if (malletFrame > 0 && ++malletFrame > mallet.frameCount)
			malletFrame = 0;
	}

	static boolean isMalletAnimationDone()
	{
		return malletFrame == 0;
	}

	static void resetMalletAnimation()
	{
		malletFrame = 0;
	}

	/**
	 * Centred on the tap, over everything else.
	 */
	static void paintMallet(Graphics g)
	{
		if (malletFrame > 0)
			mallet.paint(g, malletX - mallet.getFrameWidth(malletFrame) / 2,
					malletY - mallet.getFrameHeight(malletFrame) / 2, malletFrame, 0);
	}
}
