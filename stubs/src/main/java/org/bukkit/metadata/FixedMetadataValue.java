// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue extends LazyMetadataValue {
	public FixedMetadataValue(Plugin owningPlugin, final Object value) {
		super(owningPlugin, () -> value);
	}
}
