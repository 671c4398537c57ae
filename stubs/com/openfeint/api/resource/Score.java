// Stand-in for the game-centre SDK's score: submitTo keeps each submitted score in `submitted`, in order,
// so that a run can show what reached the game centre.
package com.openfeint.api.resource;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Score {
	public static final List<Score> submitted = new ArrayList<Score>();

	public final long score;
	public final String displayText;
	public String leaderboardID;

	public Score(long score) {
		this(score, null);
	}

	public Score(long score, String displayText) {
		this.score = score;
		this.displayText = displayText;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		leaderboardID = leaderboard.resourceID;
		synchronized (submitted) {
			submitted.add(this);
		}
		Log.i("OpenFeint", "score " + score + " (" + displayText + ") to leaderboard " + leaderboardID);
		if (cb != null)
			cb.onSuccess(false);
	}

	public static abstract class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);
	}
}
