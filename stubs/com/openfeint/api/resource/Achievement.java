// Stand-in for the game-centre SDK's achievement: unlock keeps the id in `unlocked`, so that a run can show
// what reached the game centre.
package com.openfeint.api.resource;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class Achievement {
	public static final Set<String> unlocked = new LinkedHashSet<String>();

	public final String resourceID;

	public Achievement(String resourceID) {
		this.resourceID = resourceID;
	}

	public void unlock(UnlockCB cb) {
		synchronized (unlocked) {
			unlocked.add(resourceID);
		}
		Log.i("OpenFeint", "achievement " + resourceID + " unlocked");
		if (cb != null)
			cb.onSuccess(true);
	}

	public static abstract class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);
	}
}
