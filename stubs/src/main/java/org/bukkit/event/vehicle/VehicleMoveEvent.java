// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.vehicle;

import org.bukkit.Location;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.HandlerList;

public class VehicleMoveEvent extends VehicleEvent {
	private static final HandlerList handlers = new HandlerList();
	private final Location from;
	private final Location to;

	public VehicleMoveEvent(Vehicle vehicle, Location from, Location to) {
		super(vehicle);
		this.from = from;
		this.to = to;
	}

	public Location getFrom() {
		return from;
	}

	public Location getTo() {
		return to;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
