// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData implements Cloneable {
	private final int type;
	private byte data;

	public MaterialData(int type, byte data) {
		this.type = type;
		this.data = data;
	}

	public byte getData() {
		return data;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MaterialData && ((MaterialData) o).type == type && ((MaterialData) o).data == data;
	}

	@Override
	public int hashCode() {
		return (type << 8) ^ data;
	}

	@Override
	public String toString() {
		// An unknown id prints as its number here; Bukkit prints null.
		Material m = Material.getMaterial(type);
		return (m == null ? String.valueOf(type) : m.name()) + "(" + data + ")";
	}
}
