// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event;

public abstract class Event {
	public Event() {
	}

	// Async events are delivered on the calling thread in this stand-in.
	public Event(boolean isAsync) {
	}
}
