// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit;

public enum GameMode {
	SURVIVAL(0),
	CREATIVE(1),
	ADVENTURE(2);

	private final int value;

	private GameMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static GameMode getByValue(int value) {
		for (GameMode m : values()) {
			if (m.value == value) {
				return m;
			}
		}
		return null;
	}
}
