// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public abstract class MetadataValueAdapter implements MetadataValue {
	private final Plugin owningPlugin;

	protected MetadataValueAdapter(Plugin owningPlugin) {
		if (owningPlugin == null) {
			throw new IllegalArgumentException("Plugin cannot be null");
		}
		this.owningPlugin = owningPlugin;
	}

	public Plugin getOwningPlugin() {
		return owningPlugin;
	}

	public int asInt() {
		Object v = value();
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return v == null ? 0 : Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public byte asByte() {
		Object v = value();
		if (v instanceof Number) {
			return ((Number) v).byteValue();
		}
		try {
			return v == null ? 0 : Byte.parseByte(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A null value gives "null" here, where Bukkit returns an empty string.
	 */
	public String asString() {
		return String.valueOf(value());
	}
}
