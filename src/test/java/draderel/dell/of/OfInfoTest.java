/*
 * Checks OfInfo against the game-centre stubs, which record each submitted Score and unlocked
 * Achievement id in static collections. MODES gives, for each mode, its leaderboard, two score
 * thresholds and three achievements, and drives one loop of checks per mode.
 */
package draderel.dell.of;

import static org.junit.Assert.assertEquals;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Score;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfInfoTest {
	// mode, leaderboard, lower and upper threshold, achievements of the lower, the upper and the hard tier
	static final Object[][] MODES = {
		{ OfInfo.Mode.Classic, OfInfo.LeadboardID_CLASSIC, 400000, 600000, OfInfo.AchievementID_1, OfInfo.AchievementID_2, OfInfo.AchievementID_3 },
		{ OfInfo.Mode.Cork, OfInfo.LeadboardID_CORK, 200000, 400000, OfInfo.AchievementID_4, OfInfo.AchievementID_5, OfInfo.AchievementID_6 },
		{ OfInfo.Mode.Master, OfInfo.LeadboardID_MASTER, 100000, 300000, OfInfo.AchievementID_7, OfInfo.AchievementID_8, OfInfo.AchievementID_9 },
		{ OfInfo.Mode.Simon, OfInfo.LeadboardID_SIMON, 100000, 300000, OfInfo.AchievementID_10, OfInfo.AchievementID_11, OfInfo.AchievementID_12 },
	};

	/**
	 * The collections are static and outlive a test method, so they are cleared here. Because of
	 * this, index 0 at the later get(0) is that test's first score.
	 */
	@Before
	public void clear() {
		Score.submitted.clear();
		Achievement.unlocked.clear();
	}

	/**
	 * Only the unlocks are cleared, so the returned list holds just this call's ids, in unlock
	 * order. Submitted scores keep adding up across calls.
	 */
	static List<String> gameOver(OfInfo.Mode mode, int difficulty, int score) {
		Achievement.unlocked.clear();
		OfInfo.gameOver(mode, difficulty, score);
		return Arrays.asList(Achievement.unlocked.toArray(new String[0]));
	}

	@Test
	public void gameOverSubmitsToTheModesLeaderboardAndUnlocksByTier() {
		for (Object[] m : MODES) {
			OfInfo.Mode mode = (OfInfo.Mode) m[0];
			int low = (Integer) m[2], high = (Integer) m[3];
			// difficulties 0 and 1: two tiers, both in one call
			assertEquals(Collections.emptyList(), gameOver(mode, 0, low - 1));
			// For Classic, difficulty 0 with 399999 unlocks nothing, and difficulty 1 with 400000
			// unlocks only AchievementID_1.
			assertEquals(Arrays.asList(m[4]), gameOver(mode, 1, low));
			// 600000 at difficulty 0 unlocks both the lower and the upper achievement in one call,
			// lower first.
			assertEquals(Arrays.asList(m[4], m[5]), gameOver(mode, 0, high));
			// difficulty 2: the hard tier alone
			assertEquals(Collections.emptyList(), gameOver(mode, 2, high - 1));
			assertEquals(Arrays.asList(m[6]), gameOver(mode, 2, high));
			Score last = Score.submitted.get(Score.submitted.size() - 1);
			// The last score is the 600000 sent at difficulty 2. Its display text is the number
			// followed by 分.
			assertEquals(m[1] + " " + high + " " + high + "分", last.leaderboardID + " " + last.score + " " + last.displayText);
		}
		// Every gameOver call submits one score, even one that unlocks nothing, so there are five
		// per mode, twenty in all.
		assertEquals(5 * MODES.length, Score.submitted.size());
	}

	@Test
	public void scoreAndAchievementReachTheGameCentreAlone() {
		// updatScore submits a Score without display text, which is why the expected text ends in
		// null.
		OfInfo.updatScore(OfInfo.LeadboardID_CORK, 1234);
		OfInfo.unlockAchievements(OfInfo.AchievementID_7);
		Score s = Score.submitted.get(0);
		assertEquals(OfInfo.LeadboardID_CORK + " 1234 null", s.leaderboardID + " " + s.score + " " + s.displayText);
		assertEquals(Arrays.asList(OfInfo.AchievementID_7), Arrays.asList(Achievement.unlocked.toArray()));
	}
}
