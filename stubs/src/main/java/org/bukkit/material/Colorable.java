// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.material;

import org.bukkit.DyeColor;

public interface Colorable {
	void setColor(DyeColor color);
}
