/*
 * Checks that GameInfo writes each value to gameinfo.data in the app's files directory, that
 * StatisticsHelper.load reads back a GameInfo with the stored values and with defaults for keys it
 * lacks, and that delete removes the file, so a later load throws FileNotFoundException.
 */
package cn.weltalin.asxhl2007.uiframework.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameInfoTest {
	@Test
	public void valuesAreSavedAndReadBackUntilDeleted() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GameInfo info = GameInfo.getInstance(context);
		info.putValue("best", 1200);
		info.putValue("name", "ANN");
		// The file has to exist right after putValue, with no separate save call.
		File file = new File(context.getFilesDir(), "gameinfo.data");
		assertTrue(file.exists());

		GameInfo later = (GameInfo) StatisticsHelper.load(context, "gameinfo.data");
		assertEquals(1200, later.getData("best"));
		assertEquals("ANN", later.getData("name", "none"));
		// A key that was never stored gives back the default it was asked with.
		assertEquals("none", later.getData("level", "none"));

		StatisticsHelper.delete(context, "gameinfo.data");
		assertFalse(file.exists());
		try {
			StatisticsHelper.load(context, "gameinfo.data");
			throw new AssertionError("loaded a deleted file");
		} catch (FileNotFoundException expected) {
		}
	}
}
