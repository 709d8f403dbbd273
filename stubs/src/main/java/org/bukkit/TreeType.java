// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit;

public enum TreeType {
	TREE,
	BIG_TREE,
	REDWOOD,
	TALL_REDWOOD,
	BIRCH,
	JUNGLE,
	SMALL_JUNGLE,
	JUNGLE_BUSH,
	RED_MUSHROOM,
	BROWN_MUSHROOM,
	SWAMP
}
