// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3;

import org.bukkit.Location;
import org.bukkit.TravelAgent;

// Portal travel without portal building: the destination is used as it is.
public class CraftTravelAgent implements TravelAgent {
	private int searchRadius = 128;

	public CraftTravelAgent() {
	}

	public TravelAgent setSearchRadius(int radius) {
		searchRadius = radius;
		return this;
	}

	public int getSearchRadius() {
		return searchRadius;
	}

	public Location findOrCreate(Location location) {
		return location;
	}
}
