package draderel.dell;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * Sounds by id. Type 1 (jingles, music) plays through a MediaPlayer, one at a time; type 3
 * (effects) through a SoundPool. Nothing plays while option 0 (sound) is off. The second argument
 * of play is a priority in bits 8-11, handed to the SoundPool. All members may be called from any
 * thread.
 */
final class Sound
{
	private static final int MAX_STREAMS = 4;

	private static final HashMap<Integer, MediaPlayer> music = new HashMap<Integer, MediaPlayer>();
	/** id -> {SoundPool sample id, length in ms} */
	private static final HashMap<Integer, int[]> effects = new HashMap<Integer, int[]>();
	private static SoundPool pool;
	private static MediaPlayer currentMusic;
	private static final int[] streams = new int[MAX_STREAMS];
	private static int nextStream;
	private static long effectsEnd;

	/**
	 * Loading an id that is already loaded keeps the loaded sound.
	 */
	static synchronized void loadSound(int id, int resId, int type)
	{
		if (isLoaded(id))
			return;
		if (type == 1)
		{
			MediaPlayer player = MediaPlayer.create(Screen.theActivity, resId);
			if (player != null)
				music.put(id, player);
		}
		else
		{
			if (pool == null)
				pool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
			effects.put(id, new int[] { pool.load(Screen.theActivity, resId, 1), getDuration(resId) });
		}
	}

	private static int getDuration(int resId)
	{
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			AssetFileDescriptor fd = Screen.theActivity.getResources().openRawResourceFd(resId);
			retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			int length = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			retriever.release();
			return length;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	static synchronized boolean isLoaded(int id)
	{
		return music.containsKey(id) || effects.containsKey(id);
	}

	/**
	 * Starting music stops the music that plays. An id never loaded plays nothing.
	 */
	static synchronized void play(int id, int priority)
	{
		if (!Storage.isOptionOn(0))
			return;
		MediaPlayer player = music.get(id);
		if (player != null)
		{
			stopMusic();
			player.setVolume(1f, 1f);
			player.start();
			currentMusic = player;
		}
		int[] effect = effects.get(id);
		if (effect != null)
		{
			streams[nextStream] = pool.play(effect[0], 1f, 1f, priority >> 8, 0, 1f);
			nextStream = (nextStream + 1) % MAX_STREAMS;
			effectsEnd = Math.max(effectsEnd, SystemClock.uptimeMillis() + effect[1]);
		}
	}

	static void playSfx(int id, int priority)
	{
		play(id, priority);
	}

	static synchronized boolean isMusicPlaying()
	{
		return currentMusic != null && currentMusic.isPlaying();
	}

	static synchronized boolean isSoundPlaying()
	{
		return SystemClock.uptimeMillis() < effectsEnd;
	}

	/**
	 * Lowers the music's volume over about 300 ms, then stops it.
	 */
	static void fadeMusic()
	{
		for (int step = 9; step > 0 && isMusicPlaying(); step--)
		{
			synchronized (Sound.class)
			{
				if (currentMusic != null)
					currentMusic.setVolume(step / 10f, step / 10f);
			}
			SystemClock.sleep(30);
		}
		synchronized (Sound.class)
		{
			stopMusic();
		}
	}

	static synchronized void stopAll()
	{
		stopMusic();
		for (int i = 0; i < MAX_STREAMS; i++)
		{
			if (streams[i] != 0)
				pool.stop(streams[i]);
			streams[i] = 0;
		}
		effectsEnd = 0;
	}

	private static void stopMusic()
	{
		if (currentMusic != null && currentMusic.isPlaying())
		{
			currentMusic.pause();
			currentMusic.seekTo(0);
		}
		currentMusic = null;
	}
}
