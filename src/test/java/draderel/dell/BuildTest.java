/*
 * Checks that the app's R and the library's R give the same ids for a shared drawable and raw
 * sound, and that btn_yes resolves to the expected Chinese text.
 */
package draderel.dell;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void resourceIdsMatchTheCommittedTable() {
        assertEquals(cn.weltalin.asxhl2007.uiframework.R.drawable.star, R.drawable.star);
        assertEquals(cn.weltalin.asxhl2007.uiframework.R.raw.sound1, R.raw.sound1);
        assertEquals("是", RuntimeEnvironment.getApplication().getString(R.string.btn_yes));
    }
}
