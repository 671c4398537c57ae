/*
 * Checks that starting the application under Robolectric creates MyApplication and leaves
 * VersionInfo with the MM store and the matching text table entries 25 and 6.
 */
package draderel.dell.of;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
	@Test
	public void startTakesTheStoreFromTheShippedSettings() {
		// Robolectric has run MyApplication.onCreate; the settings ship appstore=mm.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals(VersionInfo.AppStore.MM, VersionInfo.appstore);
		assertTrue(VersionInfo.txtData[25].contains("MM版本"));
		assertEquals("示例游戏中心", VersionInfo.txtData[6]);
	}
}
