// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class ExplosionPrimeEvent extends EntityEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private float radius;
	/**
	 * This is final with no setter here, whereas Bukkit's ExplosionPrimeEvent also offers setFire.
	 */
	private final boolean fire;
	private boolean cancel;

	public ExplosionPrimeEvent(Entity what, float radius, boolean fire) {
		super(what);
		this.radius = radius;
		this.fire = fire;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public boolean getFire() {
		return fire;
	}

	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
