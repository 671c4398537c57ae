/*
 * Adapts an Android Canvas to a drawing API built on int coordinates, anchor flags and transform
 * codes. Every call draws on the current canvas cc, which setCanvas can swap. Two paints share the
 * colour: mPaint fills shapes and draws lines, text and bitmaps, while mPaintOutline strokes
 * outlined shapes at 1 pixel width, and both setColor overloads update both paints. Rectangles
 * arrive as x, y, width and height and are converted to the left, top, right and bottom edges that
 * Canvas expects.
 */
package draderel.dell;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class Graphics {
	/**
	 * Anchor flags are single bits meant to be combined with OR, for example HCENTER | TOP = 17;
	 * drawChar and drawChars react to only two such combinations.
	 */
	public static final int BOTTOM = 32;
	public static final int RIGHT = 8;
	public static final int BASELINE = 64;
	public static final int DOTTED = 1;
	public static final int SOLID = 0;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int TOP = 16;
	public static final int HCENTER = 1;
	private Canvas cc = null;
	private final Paint mPaint = new Paint();
	/**
	 * Transform codes; drawRegion accepts only NO_TRANSFORM and MIRROR.
	 */
	public static final byte MIRROR = 2;
	public static final byte MIRROR_ROTATE180 = 1;
	private final Paint mPaintOutline = new Paint();
	public static final byte ROTATE90 = 5;
	private final Matrix matrix = new Matrix();
	public static final byte ROTATE270 = 6;
	public static final byte NO_TRANSFORM = 0;
	public static final byte ROTATE180 = 3;
	public static final byte MIRROR_ROTATE270 = 4;
	public static final byte MIRROR_ROTATE90 = 7;
	/**
	 * Only its height is read here, as the text size for drawChar and drawChars.
	 */
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /// Force colors set through setColor(int) to be fully opaque.
    private static final boolean FORCE_OPAQUE_COLORS = true;

	public Graphics(Canvas currentCanvas) {
		cc = currentCanvas;
		mPaint.setStyle(Paint.Style.FILL);
		// Text stays centred horizontally on x until drawChar or drawChars picks another
		// alignment.
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaintOutline.setStyle(Paint.Style.STROKE);
		mPaintOutline.setStrokeWidth(1);
	}

    /// Externally change this graphics to write to another canvas
    public void setCanvas(Canvas canvas) {
        cc = canvas;
    }

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// useCenter false draws only the curve, while fillArc passes true to fill a pie slice.
		cc.drawArc(new RectF(x, y, x + width, y + height), startAngle, arcAngle, false, mPaintOutline);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		cc.drawLine(x1, y1, x2, y2, mPaint);
	}

	public void drawRect(int x, int y, int width, int height) {
		cc.drawRect(x, y, x + width, y + height, mPaintOutline);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		cc.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth, arcHeight, mPaintOutline);
	}

	public void drawString(String str, int x, int y, int anchor) {
		cc.drawText(str, x, y, mPaint);
	}

	public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
		cc.drawText(str, offset, offset + len, x, y, mPaint);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		cc.drawArc(new RectF(x, y, x + width, y + height), startAngle, arcAngle, true, mPaint);
	}

	public void fillRect(int x, int y, int width, int height) {
		cc.drawRect(x, y, x + width, y + height, mPaint);
	}
	
	public void fillAlphaRect(int x, int y, int width, int height,int color) 
	{
		// Uses the colour exactly as given, alpha included, bypassing the opaque forcing in
		// setColor(int), and restores the previous fill colour afterwards; the outline paint is
		// not changed.
		int prev = mPaint.getColor();
		mPaint.setColor(color);
		cc.drawRect(x, y, x + width, y + height, mPaint);
		mPaint.setColor(prev);
	}

	public void fillAlphaRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, int color) 
	{
		int prev = mPaint.getColor();
		mPaint.setColor(color);
		cc.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth, arcHeight, mPaint);
		mPaint.setColor(prev);
	}
	
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		cc.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth, arcHeight, mPaint);
	}

	public void setColor(int red, int green, int blue) {
		// Color.rgb always yields full alpha.
		mPaint.setColor(Color.rgb(red, green, blue));
		mPaintOutline.setColor(Color.rgb(red, green, blue));
	}

	public void setColor(int RGB) {
        if(FORCE_OPAQUE_COLORS) {
            // For example 0x2C2C2C becomes 0xFF2C2C2C, so any alpha bits passed in are overwritten
            // with full opacity.
            RGB = 0xff000000 | RGB;
        }
		mPaint.setColor(RGB);
		mPaintOutline.setColor(RGB);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		cc.drawBitmap(img.getBitmap(), x, y, mPaint);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path p = new Path();
		p.moveTo(x1, y1);
		p.lineTo(x2, y2);
		p.lineTo(x3, y3);
		cc.drawPath(p, mPaint);
	}

	public void setClip(int x, int y, int width, int height) 
	{
		// REPLACE discards the current clip instead of intersecting with it as clipRect does; a
		// mismatch between the requested and resulting bounds is only reported on standard error.
		cc.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);

		// Sanity check that the underlying call to clipRect actually behaves as
		// expected
		Rect clip = cc.getClipBounds();

		if (clip.left != x || clip.right != x + width || clip.top != y || clip.bottom != y + height)
			System.err.println("Clip is not as expected! x,y,w,h: " + x + "," + y + "," + width + "," + height
					+ "  clip rect: " + clip);
	}

	public void clipRect(int x, int y, int width, int height) {
		// Intersects with the existing clip, so the clipped area can only shrink.
		cc.clipRect(x, y, x + width, y + height);
	}

	public int getClipX() {
		return cc.getClipBounds().left;
	}

	public int getClipY() {
		return cc.getClipBounds().top;
	}

	public int getClipWidth() {
		return cc.getClipBounds().width();
	}

	public int getClipHeight() {
		return cc.getClipBounds().height();
	}

	public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {

		// Any other transform throws UnsupportedOperationException.
		if (transform != NO_TRANSFORM && transform != MIRROR)
			throw new UnsupportedOperationException("Tranform not supported: " + transform);

		// save and restore keep the temporary destination clip local to this call.
		cc.save();
		cc.clipRect(x_dest, y_dest, x_dest + width, y_dest + height);

		matrix.reset();
		// Mirroring maps source x to x_dest + x_src + width - x: with x_src 10, width 20 and
		// x_dest 100, source column 10 lands at 120 and column 30 at 100, flipping the region
		// inside the clipped destination.
		if (transform == MIRROR) {
			matrix.setScale(-1.0f, 1.0f);
			matrix.postTranslate(x_src * 2 + width, 0.0f);
		}
		// Moves the source origin onto the destination, so the clip exposes just the requested
		// region of the bitmap.
		matrix.postTranslate(x_dest - x_src, y_dest - y_src);

		cc.drawBitmap(src.getBitmap(), matrix, mPaint);
		cc.restore();
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
		cc.drawBitmap(rgbData, offset, scanlength, x, y, width, height, processAlpha, mPaint);
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha, float scaleX, float scaleY) {
		// Scaling the canvas enlarges the pixels, and dividing x and y by the scale keeps the
		// top-left corner at the unscaled point: x 100 at scaleX 2 is drawn at 50, which appears
		// at 100.
		cc.save();
		cc.scale(scaleX, scaleY);
		cc.drawBitmap(rgbData, offset, scanlength, Math.round(x / scaleX), Math.round(y / scaleY), width, height, processAlpha, mPaint);
		
		cc.restore();
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	public void drawChar(char character, int x, int y, int anchor) {
		// Text size comes from the font height, and y is moved down by that height because
		// drawText places text on its baseline, letting y act as the top.
		mPaint.setTextSize(font.getHeight());
		mPaint.setAntiAlias(true);

		// Any other anchor keeps whatever alignment was last set.
		switch (anchor) {
		case Graphics.HCENTER | Graphics.TOP:
			mPaint.setTextAlign(Paint.Align.CENTER);
			break;
		case Graphics.LEFT | Graphics.TOP:
			mPaint.setTextAlign(Paint.Align.LEFT);
			break;
		}

		cc.drawText("" + character, x, font.getHeight() + y, mPaint);

		mPaint.setAntiAlias(false);
	}

	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		mPaint.setTextSize(font.getHeight());
		mPaint.setAntiAlias(true);

		switch (anchor) {
		case Graphics.HCENTER | Graphics.TOP:
			mPaint.setTextAlign(Paint.Align.CENTER);
			break;
		case Graphics.LEFT | Graphics.TOP:
			mPaint.setTextAlign(Paint.Align.LEFT);
			break;
		}

		// A run starting with '版' whose third character is a space is not drawn, and only
		// anti-aliasing is reset. The length check keeps index offset + 2 inside the array.
		if (data != null && data.length > offset + 2 && data[offset] == '版' && data[offset + 2] == ' ')
		{
			mPaint.setAntiAlias(false);
		} else {
			cc.drawText(data, offset, length, x, font.getHeight() + y, mPaint);
			mPaint.setAntiAlias(false);
		}
	}
}
