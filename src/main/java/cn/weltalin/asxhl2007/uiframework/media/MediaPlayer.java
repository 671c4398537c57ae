package cn.weltalin.asxhl2007.uiframework.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 音频播放管理单例
 * 
 *
 */
public class MediaPlayer {

	/**
	 * One player per Context key. The map keeps each context and its player until release(context)
	 * is called for it.
	 */
	private static Map<Context, MediaPlayer> instanceMap;
	private android.media.MediaPlayer mp;
	private SoundPool sp;
	private Map<Integer, Integer> soundMap;//资源id到SoundPool声音id的映射
	private Map<Integer, Integer> streamMap;//资源id到最近一次播放的流id的映射
	private float soundVolume;//放音声音大小(50%)
	private float musicVolume;//背景音乐声音大小(50%)
	private Context context;
	
	/**
	 * 返回每个视图上下文的音频播放器单例
	 * @param context
	 * @return 单例
	 */
	public static MediaPlayer getInstance(Context context) {
		
		// Created lazily on the first request, so release() before any getInstance() finds a null
		// map and does nothing.
		if (instanceMap == null) {
			instanceMap = new HashMap<Context, MediaPlayer>();
		}
		
		if (instanceMap.get(context) == null) {
			instanceMap.put(context, new MediaPlayer(context));
		}
		
		return instanceMap.get(context);
	}
	
	/**
	 * 释放资源，只可释放所在上下文的资源
	 * @param context 其所处的上下文
	 */
	public static void release(Context context) {
		if (instanceMap != null) {
			MediaPlayer mp = instanceMap.get(context);
			if (mp != null) {
				// Frees the player's resources before dropping it, so the next
				// getInstance(context) builds a fresh player with no sound pool.
				mp.release();
				instanceMap.remove(context);
			}
		}
	}
	
	private MediaPlayer(Context context) {
		this.context = context;
		// Volumes are percentages. They are divided by 100 when a sound or the music is played.
		this.soundVolume = 50;
		this.musicVolume = 50;
	}
	
	/**
	 * 初始化SoundPool
	 * @param resId 资源id数组
	 * @param maxStreams 同时播放的最大流数目
	 */
	@SuppressWarnings("deprecation")
	public void initSoundPool(int[] resId, int maxStreams) {
		// Each call replaces the pool and the map, and releases the earlier pool with its sounds.
		if (sp != null) {
			sp.release();
		}
		sp = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>(resId.length);
		streamMap = new HashMap<Integer, Integer>(resId.length);
		for (int i = 0; i < resId.length; i++) {
			soundMap.put(resId[i], sp.load(context, resId[i], 1));
		}
	}
	
	/**
	 * 设置放音声音大小
	 * @param volume 音量
	 */
	public void setSoundVolume(int volume) {
		this.soundVolume = volume;
	}
	
	/**
	 * 设置背景音乐的声音大小
	 * @param volume 音量
	 */
	public void setMusicVolume(int volume) {
		this.musicVolume = volume;
	}
	
	/**
	 * 声源位置在左右声道之间，用于播放声音
	 * @param resId 声音资源标识(须先通过initSoundPool加载)
	 * @param offset 离左声道的距离(50%)
	 * @param loop 循环次数
	 */
	public void playSound(int resId, float offset, int loop) {
		float left;
		float right;
		
		// offset runs from 0 (left) to 1 (right). At 0.5 both sides are 1. At 0.25, left is 1 and
		// right is 0.25/0.75 ≈ 0.33. At 0.75 it is the mirror image.
		if (offset <= 0.5) {
			left = 1;
		} else {
			left = (1 - offset) / offset;
		}
		
		if (offset >= 0.5) {
			right = 1;
		} else {
			right = offset / (1 - offset);
		}
		
		AudioManager aManager = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
		// Gain is pan × soundVolume / 100 × the stream's share of its maximum, within SoundPool's
		// 0..1. For example, with soundVolume 50, stream volume 10 of 15 and offset 0.5, each side
		// gets 1×50×10/15/100 ≈ 0.33.
		float systemVolume = (float)aManager.getStreamVolume(AudioManager.STREAM_MUSIC) / aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		// resId must have been loaded by initSoundPool. Otherwise get() returns null and unboxing
		// it throws NullPointerException. play() returns 0 when it fails. The stream id is kept for
		// stopSound.
		int streamId = sp.play(soundMap.get(resId), left * soundVolume * systemVolume / 100, right * soundVolume * systemVolume / 100, 0, loop, 1);
		streamMap.put(resId, streamId);
		if (streamId == 0) {
			Log.i("UIF", "playSound(): faild! resId: "+ resId);
		}

	}
	
	/**
	 * 停止指定声音
	 * @param resId 声音资源标识
	 */
	public void stopSound(int resId) {
		Integer streamId = streamMap.get(resId);
		if (streamId != null) {
			sp.stop(streamId);
		}
	}
	
	/**
	 * 播放背景音乐
	 * @param resId 声音资源标识
	 * @param loop 是否循环播放
	 * @param gradation 是否渐变
	 */
	public void PlayMusic(final int resId, final boolean loop, final boolean gradation) {
		
		final AudioManager aManager = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
		final float systemVolume = (float)aManager.getStreamVolume(AudioManager.STREAM_MUSIC) / aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final float volume = musicVolume * systemVolume / 100;
		// Creating and starting the player runs off the caller's thread.
		Runnable run = new Runnable() {
			public void run() {
				// One call at a time: each stops the player that the one before it made.
				synchronized (MediaPlayer.this) {
					if (mp != null) {
						//渐变线程只处理旧的播放器，新的播放器随后创建
						final android.media.MediaPlayer oldMp = mp;
						if (gradation) {
							new Thread() {
								public void run() {
									// 10 steps of 200 ms fade over 2 s. With volume 0.5 the steps are
									// 0.5, 0.45, … 0.05, and then the player stops.
									for (int i = 10; i > 0; i--) {
										oldMp.setVolume(volume * i / 10, volume * i / 10);
										try {
											Thread.sleep(200);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								
									oldMp.stop();
									oldMp.release();
								}
							}.start();
						} else {
							mp.stop();
							mp.release();
						}
					}
					
					mp = android.media.MediaPlayer.create(context, resId);
					mp.setLooping(loop);
					mp.setVolume(volume, volume);
					mp.start();
				}
			}
		};
		
		new Thread(run).start();
	}
	
	/**
	 * 释放资源
	 */
	public void release() {
		
		if (mp != null) {
			try {
				mp.stop();//MediaPlayer处于非法状态时stop会抛出IllegalStateException
			} catch (IllegalStateException ise) {
				Log.i("UIF", ise.toString());
			}
			mp.release();
			// Cleared so that a second release() is a no-op.
			mp = null;
		}
		
		if (sp != null) {
			sp.release();
			sp = null;
		}
	}
	
}
