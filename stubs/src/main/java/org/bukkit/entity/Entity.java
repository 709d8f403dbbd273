// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable {
	Location getLocation();

	World getWorld();

	EntityDamageEvent getLastDamageCause();

	boolean teleport(Location location);

	Vector getVelocity();

	void setVelocity(Vector velocity);

	EntityType getType();

	void remove();

	boolean isDead();

	boolean isValid();

	Entity getVehicle();

	boolean isInsideVehicle();

	Entity getPassenger();

	boolean setPassenger(Entity passenger);

	boolean eject();

	List<Entity> getNearbyEntities(double x, double y, double z);

	int getFireTicks();

	void setFireTicks(int ticks);

	void setFallDistance(float distance);

	int getEntityId();

	UUID getUniqueId();

	void playEffect(EntityEffect type);

	Server getServer();
}
