// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

import org.bukkit.craftbukkit.v1_6_R3.entity.CraftEntity;

// The handle of a Bukkit entity: the world and Bukkit entity keep the state; dead marks it removed.
public class Entity {

	public World world;
	public boolean dead;
	public boolean fireProof;
	public double locX;
	public double locY;
	public double locZ;
	public float yaw;
	public float pitch;
	public CraftEntity bukkitEntity;

	public Entity(World world) {
		this.world = world;
	}

	public void setLocation(double x, double y, double z, float yaw, float pitch) {
		locX = x;
		locY = y;
		locZ = z;
		this.yaw = yaw;
		this.pitch = pitch;
		if (bukkitEntity != null) {
			bukkitEntity.setPosition(x, y, z, yaw, pitch);
		}
	}

	public CraftEntity getBukkitEntity() {
		return bukkitEntity;
	}
}
