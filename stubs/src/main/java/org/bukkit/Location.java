// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit;

import org.bukkit.block.Block;

public class Location implements Cloneable {
	private World world;
	private double x;
	private double y;
	private double z;
	private float yaw;
	private float pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0f, 0f);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public Block getBlock() {
		return world.getBlockAt(this);
	}

	public Chunk getChunk() {
		return world.getChunkAt(this);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	@Override
	public Location clone() {
		try {
			return (Location) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Location)) {
			return false;
		}
		Location l = (Location) o;
		// Worlds match here only when they are the same object, whereas Bukkit compares them with
		// World.equals.
		return world == l.world && Double.doubleToLongBits(x) == Double.doubleToLongBits(l.x)
				&& Double.doubleToLongBits(y) == Double.doubleToLongBits(l.y)
				&& Double.doubleToLongBits(z) == Double.doubleToLongBits(l.z)
				&& Float.floatToIntBits(yaw) == Float.floatToIntBits(l.yaw)
				&& Float.floatToIntBits(pitch) == Float.floatToIntBits(l.pitch);
	}

	@Override
	public int hashCode() {
		int h = world == null ? 0 : world.hashCode();
		h = 31 * h + Double.hashCode(x);
		h = 31 * h + Double.hashCode(y);
		h = 31 * h + Double.hashCode(z);
		h = 31 * h + Float.floatToIntBits(yaw);
		h = 31 * h + Float.floatToIntBits(pitch);
		return h;
	}

	@Override
	public String toString() {
		return "Location{world=" + world + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
	}
}
