// Stand-in for the game-centre SDK's leaderboard: only its id.
package com.openfeint.api.resource;

public class Leaderboard {
	public final String resourceID;

	public Leaderboard(String resourceID) {
		this.resourceID = resourceID;
	}
}
