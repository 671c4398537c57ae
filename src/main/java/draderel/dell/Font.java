package draderel.dell;

import android.graphics.Paint;

import java.util.HashMap;

/**
 * A font as the phone engine knows it (MIDP face, style and size numbers). Graphics draws text
 * with the default typeface at a text size of getHeight(), so the widths are measured the same way;
 * face and style are not applied.
 */
public final class Font
{
	public static final int FACE_SYSTEM = 0, FACE_MONOSPACE = 32, FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0, STYLE_BOLD = 1, STYLE_ITALIC = 2, STYLE_UNDERLINED = 4;
	public static final int SIZE_MEDIUM = 0, SIZE_SMALL = 8, SIZE_LARGE = 16;

	private static final HashMap<Integer, Font> fonts = new HashMap<Integer, Font>();

	private final int height;
	private final Paint paint = new Paint();

	private Font(int size)
	{
		height = size == SIZE_SMALL ? 16 : (size == SIZE_LARGE ? 24 : 20);
		paint.setTextSize(height);
		paint.setAntiAlias(true);
	}

	public static Font getFont(int face, int style, int size)
	{
		synchronized (fonts)
		{
			Integer key = (face << 16) | (style << 8) | size;
			Font f = fonts.get(key);
			if (f == null)
			{
				f = new Font(size);
				fonts.put(key, f);
			}
			return f;
		}
	}

	public int getHeight()
	{
		return height;
	}

	public int charWidth(char ch)
	{
		return charsWidth(new char[] { ch }, 0, 1);
	}

	public synchronized int charsWidth(char[] ch, int offset, int length)
	{
		return (int) Math.ceil(paint.measureText(ch, offset, length));
	}
}
