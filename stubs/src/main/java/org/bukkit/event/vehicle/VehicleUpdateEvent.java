// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Vehicle;
import org.bukkit.event.HandlerList;

public class VehicleUpdateEvent extends VehicleEvent {
	private static final HandlerList handlers = new HandlerList();

	public VehicleUpdateEvent(Vehicle vehicle) {
		super(vehicle);
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
