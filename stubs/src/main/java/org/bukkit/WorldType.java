// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit;

public enum WorldType {
	NORMAL("DEFAULT"),
	FLAT("FLAT"),
	VERSION_1_1("DEFAULT_1_1"),
	LARGE_BIOMES("LARGEBIOMES");

	private final String name;

	private WorldType(String name) {
		this.name = name;
	}

	public static WorldType getByName(String name) {
		if (name == null) {
			return null;
		}
		for (WorldType t : values()) {
			if (t.name.equalsIgnoreCase(name)) {
				return t;
			}
		}
		return null;
	}
}
