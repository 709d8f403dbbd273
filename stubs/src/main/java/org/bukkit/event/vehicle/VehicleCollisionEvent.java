// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Vehicle;

public abstract class VehicleCollisionEvent extends VehicleEvent {
	public VehicleCollisionEvent(Vehicle vehicle) {
		super(vehicle);
	}
}
