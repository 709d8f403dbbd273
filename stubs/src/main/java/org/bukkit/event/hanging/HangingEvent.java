// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.hanging;

import org.bukkit.entity.Hanging;
import org.bukkit.event.Event;

public abstract class HangingEvent extends Event {
	protected Hanging hanging;

	public HangingEvent(Hanging painting) {
		hanging = painting;
	}

	public Hanging getEntity() {
		return hanging;
	}
}
