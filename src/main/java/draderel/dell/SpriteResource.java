package draderel.dell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The frames and animation data of one sprite from a package. Frames are 1-based; frame 0 draws
 * nothing. The file holds: u16 frameCount; reference points; u16 sequence count and per sequence
 * u16 ticksPerFrame, u16 length and that many u16 frame numbers; then per frame the content
 * rectangle (4 x s16), its reference points and a u32 length followed by a PNG. Reference points
 * are a u16 count and that many s16 pairs.
 */
final class SpriteResource
{
	int frameCount;
	/** {0, 0, widest frame, highest frame} */
	short[] box = new short[4];
	short[][] refPoints;
	int[][] frameSequences;
	int[] ticksPerFrame;

	private Image[] frames;
	private short[][] rects;
	private short[][][] frameRefPoints;

	SpriteResource(InputStream is) throws IOException
	{
		frameCount = Storage.readUnsignedShort(is);
		refPoints = readPoints(is);
		int sequences = Storage.readUnsignedShort(is);
		frameSequences = new int[sequences][];
		ticksPerFrame = new int[sequences];
		for (int i = 0; i < sequences; i++)
		{
			ticksPerFrame[i] = Storage.readUnsignedShort(is);
			frameSequences[i] = new int[Storage.readUnsignedShort(is)];
			for (int k = 0; k < frameSequences[i].length; k++)
				frameSequences[i][k] = Storage.readUnsignedShort(is);
		}
		frames = new Image[frameCount];
		rects = new short[frameCount][];
		frameRefPoints = new short[frameCount][][];
		for (int f = 0; f < frameCount; f++)
		{
			rects[f] = readShorts(is, 4);
			frameRefPoints[f] = readPoints(is);
			byte[] png = new byte[Storage.readInteger(is)];
			Storage.readFully(is, png);
			Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
			frames[f] = new Image(bitmap);
			box[2] = (short) Math.max(box[2], bitmap.getWidth());
			box[3] = (short) Math.max(box[3], bitmap.getHeight());
		}
	}

	private static short[][] readPoints(InputStream is) throws IOException
	{
		short[][] points = new short[Storage.readUnsignedShort(is)][];
		for (int i = 0; i < points.length; i++)
			points[i] = readShorts(is, 2);
		return points;
	}

	private static short[] readShorts(InputStream is, int n) throws IOException
	{
		short[] v = new short[n];
		for (int i = 0; i < n; i++)
			v[i] = (short) Storage.readUnsignedShort(is);
		return v;
	}

	int getFrameWidth(int frame)
	{
		return frames[frame - 1].getBitmap().getWidth();
	}

	int getFrameHeight(int frame)
	{
		return frames[frame - 1].getBitmap().getHeight();
	}

	/**
	 * {x, y, w, h} of the drawn content inside the frame.
	 */
	short[] getImageBoundingRect(int frame)
	{
		return rects[frame - 1];
	}

	/**
	 * The drawn content is the collision area.
	 */
	short[] getCollisionRect(int frame)
	{
		return rects[frame - 1];
	}

	short[][] getFrameRefPoints(int frame)
	{
		return frameRefPoints[frame - 1];
	}

	/**
	 * The live array that paint draws from: element 0 is frame 1.
	 */
	Image[] getFrames()
	{
		return frames;
	}

	/**
	 * ARGB pixels of a region of a frame, into a new array when buf is null.
	 */
	int[] getPixels(int frame, int x, int y, int w, int h, int[] buf, int offset, int scan)
	{
		if (buf == null)
			buf = new int[offset + scan * h];
		frames[frame - 1].getBitmap().getPixels(buf, offset, scan, x, y, w, h);
		return buf;
	}

	/**
	 * Re-encodes every frame in the given config; a frame the config cannot hold stays as it is.
	 */
	void convertToConfig(Bitmap.Config config)
	{
		for (int i = 0; i < frames.length; i++)
		{
			Bitmap converted = frames[i].getBitmap().copy(config, false);
			if (converted != null)
				frames[i] = new Image(converted);
		}
	}

	/**
	 * (x, y) is the top-left of the frame; transform is 0 or Graphics.MIRROR.
	 */
	void paint(Graphics g, int x, int y, int frame, int transform)
	{
		if (frame == 0)
			return;
		Image image = frames[frame - 1];
		g.drawRegion(image, 0, 0, image.getBitmap().getWidth(), image.getBitmap().getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
