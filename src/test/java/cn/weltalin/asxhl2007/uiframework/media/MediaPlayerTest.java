/*
 * Tests the per-context MediaPlayer wrapper under Robolectric: one test checks the sound pool's
 * per-sound volumes and looping, the other checks music start, looping, fade-out and release.
 * Sound playbacks are read from the shadow of the wrapper's private SoundPool. Music players are
 * counted through a shadow create listener and awaited by polling, because the wrapper starts
 * music asynchronously.
 */
package cn.weltalin.asxhl2007.uiframework.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import draderel.dell.R;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void onePlayerPerContextPlaysSoundsWithTheirBalanceAndVolume() {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Setting the stream to half its maximum makes the expected volumes depend on a known
		// stream fraction rather than on the emulator's default.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		float stream = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		MediaPlayer player = MediaPlayer.getInstance(context);
		assertSame(player, MediaPlayer.getInstance(context));
		player.initSoundPool(new int[] { R.raw.sound1, R.raw.sfx24_pickup }, 2);
		// A sound volume of 80 scales every playback by 0.8 times the stream fraction.
		player.setSoundVolume(80);
		// The balance values mirror each other: 0.25 leaves the left side at full volume and the
		// right at a third, and 0.75 does the opposite, as the asserts below expect.
		player.playSound(R.raw.sfx24_pickup, 0.25f, 0);
		player.playSound(R.raw.sound1, 0.75f, 1);

		// The pool is read from the private field "sp" so that its shadow can report each
		// playback.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(player, "sp"));
		ShadowSoundPool.Playback left = pool.getResourcePlaybacks(R.raw.sfx24_pickup).get(0);
		ShadowSoundPool.Playback right = pool.getResourcePlaybacks(R.raw.sound1).get(0);
		assertEquals(0.8f * stream, left.leftVolume, 1e-4);
		assertEquals(0.8f * stream / 3, left.rightVolume, 1e-4);
		assertEquals(0.8f * stream / 3, right.leftVolume, 1e-4);
		assertEquals(0.8f * stream, right.rightVolume, 1e-4);
		assertEquals(1, right.loop);

		// Release drops the context's instance, so the next getInstance builds a new one; the
		// second release frees that new one too.
		MediaPlayer.release(context);
		assertNotSame(player, MediaPlayer.getInstance(context));
		MediaPlayer.release(context);
	}

	@Test
	public void playMusicFadesOutTheOldMusicAndReleaseStopsIt() throws InterruptedException {
		List<android.media.MediaPlayer> players = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			players.add(mp);
			if (players.size() == 3) // the first of two quick calls is slow to make its player
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
		});
		// Each resource URI gets 60-second media info so that the shadow players can prepare and
		// start it.
		for (int id : new int[] { R.raw.mus11_viva_pinada, R.raw.mus12_good, R.raw.mus13_bad })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://draderel.dell/" + id),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer player = MediaPlayer.getInstance(context);
		player.setMusicVolume(60);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		// The expected music volume is the music volume of 60, taken as 0.6, times the stream
		// fraction.
		float music = 0.6f * am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The first flag asks for looping, which the asserts check on the created player.
		player.PlayMusic(R.raw.mus11_viva_pinada, true, false);
		waitFor(() -> players.size() == 1 && state(players.get(0)) == State.STARTED);
		android.media.MediaPlayer old = players.get(0);
		assertTrue(old.isLooping());
		assertEquals(music, shadowOf(old).getLeftVolume(), 1e-4);

		// With the last flag set, the old music fades out; without it, the music is only stopped.
		player.PlayMusic(R.raw.mus12_good, false, true);
		waitFor(() -> players.size() == 2 && state(players.get(1)) == State.STARTED);
		waitFor(() -> state(old) == State.END);
		// faded in ten steps down to a tenth of the music volume, then stopped; the new music plays at the music volume
		assertEquals(music / 10, shadowOf(old).getLeftVolume(), 1e-4);
		assertEquals(R.raw.mus12_good, shadowOf(players.get(1)).getSourceResId());
		assertFalse(players.get(1).isLooping());
		assertEquals(music, shadowOf(players.get(1)).getLeftVolume(), 1e-4);

		// two quick calls: each stops the player the one before made, and one music plays
		player.PlayMusic(R.raw.mus13_bad, false, false);
		player.PlayMusic(R.raw.mus13_bad, false, false);
		// Of the four players, only the one made by the last call may still play: the earlier
		// music and the slow third player must both have ended.
		waitFor(() -> players.size() == 4 && state(players.get(3)) == State.STARTED);
		assertEquals(State.END, state(players.get(1)));
		assertEquals(State.END, state(players.get(2)));

		MediaPlayer.release(context);
		// Release must also end the music that is playing.
		assertEquals(State.END, state(players.get(3)));
	}

	private static State state(android.media.MediaPlayer mp) {
		return shadowOf(mp).getState();
	}

	/** Waits, at most 10 s, for the player's own threads. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		// Asserting after the loop makes a timeout fail the test instead of letting it go on with
		// stale state.
		assertTrue(done.getAsBoolean());
	}
}
