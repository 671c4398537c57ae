package draderel.dell;

/**
 * The base of everything Screen shows: a position, flag bits, and a per-frame update and paint.
 * Flag 1 ends Screen.show; 0x80000 is the pause request that Screen sets. World units are pixels.
 */
class Entity
{
	int posX, posY;
	private volatile int flags;

	synchronized void set(int mask, boolean on)
	{
		flags = on ? (flags | mask) : (flags & ~mask);
	}

	boolean is(int mask)
	{
		return (flags & mask) != 0;
	}

	/** Clears all flags and the position. */
	void reset()
	{
		flags = 0;
		posX = posY = 0;
	}

	void update()
	{
	}

	/** Paints the entity at its position, then its overlay. */
	public void paint(Graphics g)
	{
		paint(g, posX, posY);
		paintOverlay(g);
	}

	void paint(Graphics g, int x, int y)
	{
	}

	void paintOverlay(Graphics g)
	{
	}

	/** pRect gets {left, top, right, bottom} of the entity placed at (x, y), in world units. */
	void getCollisionBoundaries(int x, int y, int[] pRect)
	{
		pRect[0] = x;
		pRect[1] = y;
		pRect[2] = x + scaleFromPixel(getPixelWidth());
		pRect[3] = y + scaleFromPixel(getPixelHeight());
	}

	int getPixelWidth()
	{
		return 0;
	}

	int getPixelHeight()
	{
		return 0;
	}

	int scaleFromPixel(int px)
	{
		return px;
	}

	/** An alpha value kept within 0..255. */
	int getRestitutedValue(int v)
	{
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	/** Sine of an angle in degrees, with 8 fraction bits (256 = 1.0). */
	static int sin(int deg)
	{
		return (int) Math.round(Math.sin(Math.toRadians((deg % 360 + 360) % 360)) * 256);
	}

	static int cos(int deg)
	{
		return sin(deg + 90);
	}
}
