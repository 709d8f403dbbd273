// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.entity;

public interface Ocelot extends Animals, Tameable {
	Type getCatType();

	boolean isSitting();

	void setSitting(boolean sitting);

	public enum Type {
		WILD_OCELOT, BLACK_CAT, RED_CAT, SIAMESE_CAT
	}
}
