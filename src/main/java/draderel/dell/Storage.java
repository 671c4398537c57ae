package draderel.dell;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An instance is a loaded asset package; the record store, the options and the binary helpers
 * are static. A package starts with a u16 entry count and that many 6-byte entries (size as an
 * unsigned triplet, type, two unused bytes); the files follow in entry order. Type 1 is a sprite,
 * type 2 one scoreboard bit frame, type 9 a language file. All numbers are little-endian.
 */
final class Storage
{
	/** Record slot of the options; 3 to 6 hold the high-score tables. */
	private static final int OPTIONS_SLOT = 1;

	/** 0 sound, 1 volume, 2 vibration, 3 language (-1 until Text picks one). On/off: 0 on, 1 off. */
	static int[] optionDefaults = { 0, 0, 0, -1 };
	static int[] optionSelections = optionDefaults.clone();

	private final byte[] data;
	private final int[] offsets;

	private Storage(byte[] toc, byte[] data)
	{
		this.data = data;
		offsets = new int[toc.length / 6 + 1];
		for (int i = 1; i < offsets.length; i++)
			offsets[i] = offsets[i - 1] + parseUnsignedTriplet(toc, (i - 1) * 6);
	}

	/**
	 * Reads the whole package from the assets and advances the progress by the full budget. The
	 * second and third arguments are not used.
	 */
	static Storage loadPackage(String name, Object unused, boolean unusedFlag, int progress) throws IOException
	{
		InputStream is = Screen.theActivity.getResourceAsStream(name);
		Storage pak;
		try
		{
			pak = new Storage(readPackageToc(is), readAll(is));
		}
		finally
		{
			is.close();
		}
		Screen.advanceProgress(progress);
		return pak;
	}

	/**
	 * Sprite id k is file k - 1 of the package.
	 */
	SpriteResource getSpriteData(int id) throws IOException
	{
		return new SpriteResource(new ByteArrayInputStream(data, offsets[id - 1], offsets[id] - offsets[id - 1]));
	}

	/**
	 * A stream at the first byte of file index (0-based) of the package; the caller closes it. The
	 * flag is not used.
	 */
	static InputStream getPackageFileStream(String name, int index, boolean unusedFlag) throws IOException
	{
		InputStream is = Screen.theActivity.getResourceAsStream(name);
		byte[] toc = readPackageToc(is);
		for (int i = 0; i < index; i++)
			skip(is, parseUnsignedTriplet(toc, i * 6));
		return is;
	}

	/**
	 * Returns the entries only, 6 bytes each, and leaves the stream at the first file.
	 */
	static byte[] readPackageToc(InputStream is) throws IOException
	{
		byte[] toc = new byte[readUnsignedShort(is) * 6];
		readFully(is, toc);
		return toc;
	}

	static int parseUnsignedTriplet(byte[] b, int off)
	{
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16;
	}

	static byte[][][] getScoreboardBitData(String name) throws IOException
	{
		return getScoreboardBitData(name, 0, -1);
	}

	/**
	 * Frames from (inclusive) to to (exclusive) of a bit-data package, each file holding width and
	 * height bytes and the LSB-first mask. A negative to reads to the end. Every call returns new
	 * arrays: [f][0] the mask, [f][1] {width, height, animation counter 0, frame count}.
	 */
	static byte[][][] getScoreboardBitData(String name, int from, int to) throws IOException
	{
		InputStream is = Screen.theActivity.getResourceAsStream(name);
		try
		{
			byte[] toc = readPackageToc(is);
			if (to < 0)
				to = toc.length / 6;
			for (int i = 0; i < from; i++)
				skip(is, parseUnsignedTriplet(toc, i * 6));
			byte[][][] frames = new byte[to - from][][];
			for (int f = 0; f < frames.length; f++)
			{
				int w = readByte(is);
				int h = readByte(is);
				byte[] bits = new byte[(w * h + 7) >> 3];
				readFully(is, bits);
				frames[f] = new byte[][] { bits, { (byte) w, (byte) h, 0, (byte) frames.length } };
			}
			return frames;
		}
		finally
		{
			is.close();
		}
	}

	/**
	 * Loads the saved options; slots without a record keep the defaults.
	 */
	static void init(int progress) throws IOException
	{
		optionSelections = optionDefaults.clone();
		byte[] saved = loadData(OPTIONS_SLOT);
		if (saved != null && saved.length == optionSelections.length)
		{
			for (int i = 0; i < saved.length; i++)
				optionSelections[i] = saved[i];
		}
		Screen.advanceProgress(progress);
	}

	/**
	 * Records are written at once by saveData, so only the options are left to write. The slot is
	 * not used.
	 */
	static void synchronizeData(int slot)
	{
		byte[] options = new byte[optionSelections.length];
		for (int i = 0; i < options.length; i++)
			options[i] = (byte) optionSelections[i];
		saveData(OPTIONS_SLOT, options, 0, options.length);
	}

	/**
	 * The record of a slot, kept as the file "rs<slot>" in the activity's private storage, or
	 * null when there is none or it cannot be read.
	 */
	static byte[] loadData(int slot)
	{
		try
		{
			InputStream is = Screen.theActivity.openFileInput("rs" + slot);
			try
			{
				return readAll(is);
			}
			finally
			{
				is.close();
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Writes the record of a slot; false when it could not be written.
	 */
	static boolean saveData(int slot, byte[] data, int off, int len)
	{
		try
		{
			OutputStream os = Screen.theActivity.openFileOutput("rs" + slot, Context.MODE_PRIVATE);
			try
			{
				os.write(data, off, len);
			}
			finally
			{
				os.close();
			}
			return true;
		}
		catch (IOException e)
		{
			Debug.println("Storage.saveData(" + slot + ") failed: " + e);
			return false;
		}
	}

	/**
	 * The best score of a mode, loading the tables first if they have not been.
	 */
	static int getHighscore(int mode)
	{
		if (Game.highscoreNames[mode][0] == null)
		{
			Game.resetHighScores(true);
			Game.saveHighScores();
		}
		return Game.highscoreValues[mode][0];
	}

	static boolean isOptionOn(int option)
	{
		return optionSelections[option] == 0;
	}

	static int readUnsignedShort(InputStream is) throws IOException
	{
		return readByte(is) | readByte(is) << 8;
	}

	static int readInteger(InputStream is) throws IOException
	{
		return readUnsignedShort(is) | readUnsignedShort(is) << 16;
	}

	static void writeShort(OutputStream os, int v) throws IOException
	{
		os.write(v);
		os.write(v >> 8);
	}

	static void writeInteger(OutputStream os, int v) throws IOException
	{
		writeShort(os, v);
		writeShort(os, v >> 16);
	}

	/**
	 * Skips exactly n bytes; n <= 0 skips nothing.
	 */
	static void skip(InputStream is, int n) throws IOException
	{
		while (n > 0)
		{
			long skipped = is.skip(n);
			if (skipped <= 0)
			{
				readByte(is);
				skipped = 1;
			}
			n -= skipped;
		}
	}

	static void readFully(InputStream is, byte[] b) throws IOException
	{
		for (int n = 0; n < b.length; )
		{
			int read = is.read(b, n, b.length - n);
			if (read < 0)
				throw new EOFException();
			n += read;
		}
	}

	private static int readByte(InputStream is) throws IOException
	{
		int b = is.read();
		if (b < 0)
			throw new EOFException();
		return b;
	}

	private static byte[] readAll(InputStream is) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) > 0; )
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}
}
