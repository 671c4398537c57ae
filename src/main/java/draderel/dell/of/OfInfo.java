/*
 * Static helpers that report games to OpenFeint. gameOver submits the score to the mode's
 * leaderboard and unlocks achievements by mode, difficulty and score, through submitScore and
 * UnlockAchievement. updatScore and unlockAchievements do the same for a leaderboard or
 * achievement the caller chooses. Every call passes a null callback, so no result comes back.
 */
package draderel.dell.of;

import android.util.Log;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

public class OfInfo {

	public static final String AppName = "街机打地鼠";
	public static final String Product_Key = "YOUR_PRODUCT_KEY";
	public static final String Product_Secret = "YOUR_PRODUCT_SECRET";
	public static final String Client_Application_ID = "YOUR_CLIENT_APPLICATION_ID";

	public enum Mode {
		Classic, Cork, Master, Simon,
	}

	public static final String LeadboardID_CLASSIC = "916947972";
	public static final String LeadboardID_CORK = "916947982";
	public static final String LeadboardID_SIMON = "916947992";
	public static final String LeadboardID_MASTER = "916948002";

	public static final String AchievementID_1 = "1073546412";
	public static final String AchievementID_2 = "1073546422";
	public static final String AchievementID_3 = "1073546432";
	public static final String AchievementID_4 = "1073546442";
	public static final String AchievementID_5 = "1073546452";
	public static final String AchievementID_6 = "1073546462";
	public static final String AchievementID_7 = "1073546472";
	public static final String AchievementID_8 = "1073546482";
	public static final String AchievementID_9 = "1073546492";
	public static final String AchievementID_10 = "1073546502";
	public static final String AchievementID_11 = "1073546512";
	public static final String AchievementID_12 = "1073546522";

	/**
	 * Submits a bare score with no description.
	 */
	public static void updatScore(String leadboardID, int score) {

		Score s = new Score(score);
		Leaderboard lb = new Leaderboard(leadboardID);
		s.submitTo(lb, null);

	}

	public static void unlockAchievements(String achievementsID) {
		Achievement a = new Achievement(achievementsID);
		a.unlock(null);
	}

	/**
	 * Difficulty 2 has one achievement at the higher threshold, while any other difficulty has two
	 * tiers that can both unlock in one call. Example: Classic at 500000 unlocks AchievementID_1
	 * on difficulty 0 and nothing on difficulty 2; Cork at 400000 on difficulty 1 unlocks 4 and 5.
	 */
	public static void gameOver(Mode mode, int difficulty, int score) {

		Log.i("Openfeint", "======updateScore: " + mode.toString());

		switch (mode) {
		case Classic:
			// The description is the score followed by a fixed suffix, so it is never empty here.
			submitScore(LeadboardID_CLASSIC, score, "" + score + "分");
			if (difficulty != 2) {
				if (score >= 400000) {
					UnlockAchievement(AchievementID_1);
				}
				if (score >= 600000) {
					UnlockAchievement(AchievementID_2);
				}
			} else {
				if (score >= 600000) {
					UnlockAchievement(AchievementID_3);
				}
			}
			break;
		case Cork:
			submitScore(LeadboardID_CORK, score, "" + score + "分");
			if (difficulty != 2) {
				if (score >= 200000) {
					UnlockAchievement(AchievementID_4);
				}
				if (score >= 400000) {
					UnlockAchievement(AchievementID_5);
				}
			} else {
				if (score >= 400000) {
					UnlockAchievement(AchievementID_6);
				}
			}
			break;

		// Master and Simon share the thresholds 100000 and 300000 but use their own leaderboards
		// and achievements.
		case Master:
			submitScore(LeadboardID_MASTER, score, "" + score + "分");
			if (difficulty != 2) {
				if (score >= 100000) {
					UnlockAchievement(AchievementID_7);
				}
				if (score >= 300000) {
					UnlockAchievement(AchievementID_8);
				}
			} else {
				if (score >= 300000) {
					UnlockAchievement(AchievementID_9);
				}
			}
			break;
		case Simon:
			submitScore(LeadboardID_SIMON, score, "" + score + "分");
			if (difficulty != 2) {
				if (score >= 100000) {
					UnlockAchievement(AchievementID_10);
				}
				if (score >= 300000) {
					UnlockAchievement(AchievementID_11);
				}
			} else {
				if (score >= 300000) {
					UnlockAchievement(AchievementID_12);
				}
			}
			break;
		}

	}

	private static void submitScore(String LeaderboardID, int nScore,
			String Desc) {

		// An empty description is sent as null.
		Score score = new Score(nScore, Desc.length() > 0 ? Desc : null);
		Leaderboard lb = new Leaderboard(LeaderboardID);
		score.submitTo(lb, null);

	}

	private static void UnlockAchievement(String AchievementID) {
		Achievement a = new Achievement(AchievementID);
		a.unlock(null);
	}

}
