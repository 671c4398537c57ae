package draderel.dell;

/**
 * One row of a Dialog: a button, a text row (flag STATIC, not selectable) or an empty spacer. A
 * button returns its id when it is chosen.
 */
final class DialogItem
{
	/** initStringItem flag: a text row that cannot be chosen. */
	static final int STATIC = 1024;

	static final int BUTTON_WIDTH = 300;

	int id = -1;
	Text text;
	private int format;
	private int flags;
	int marginTop;
	private int marginBottom;
	private int height;

	DialogItem()
	{
	}

	/**
	 * Margins in pixels. Items are centred, so the left and right margins are not used.
	 */
	DialogItem(int top, int right, int bottom, int left)
	{
		marginTop = top;
		marginBottom = bottom;
	}

	DialogItem initStringItem(int id, Text text, int format, int flags)
	{
		this.id = id;
		this.text = text;
		this.format = format;
		this.flags = flags;
		return this;
	}

	DialogItem initSpacerItem(int height)
	{
		this.height = height;
		return this;
	}

	boolean isButton()
	{
		return text != null && (flags & STATIC) == 0;
	}

	/**
	 * Lays the text out and returns the full height with the margins.
	 */
	int layout(int wrapWidth)
	{
		if (isButton())
		{
			text.initDimensions(format, BUTTON_WIDTH - 10);
			height = getButtonHeight();
		}
		else if (text != null)
		{
			text.initDimensions(format, wrapWidth);
			height = text.getPixelHeight();
		}
		return marginTop + height + marginBottom;
	}

	/**
	 * Draws the item whose layout starts at y (margins included).
	 */
	void paint(Graphics g, int y, boolean highlighted)
	{
		y += marginTop;
		if (isButton())
			drawMenuButton(g, text, 0, (Screen.width - BUTTON_WIDTH) / 2, y, BUTTON_WIDTH, false, highlighted);
		else if (text != null)
			text.drawText(g, Screen.hMiddle, y, true, Screen.width);
	}

	static int getButtonHeight()
	{
		return Screen.useSmallButtons ? 41 : 55;
	}

	/**
	 * A rounded button of the given width, highlighted while pressed, with the text centred. The
	 * third and seventh arguments do not change the look.
	 */
	static void drawMenuButton(Graphics g, Text text, int unused, int x, int y, int width, boolean unusedFlag, boolean highlighted)
	{
		int h = getButtonHeight();
		g.setColor(highlighted ? 0xFF9933 : 0xFFD84A);
		g.fillRoundRect(x, y, width, h, 16, 16);
		g.setColor(0x5A3A1A);
		g.drawRoundRect(x, y, width, h, 16, 16);
		text.drawButtonText(g, x + width / 2, y + (h - text.getPixelHeight()) / 2, true, width);
	}
}
