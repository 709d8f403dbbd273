// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event;

// Each event class that owns one holds it in a static field; the host's plugin manager keys its handlers by it.
public class HandlerList {
	public HandlerList() {
	}
}
