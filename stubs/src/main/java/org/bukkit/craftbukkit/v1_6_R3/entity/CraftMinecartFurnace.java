// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.entity;

import net.minecraft.server.v1_6_R3.EntityMinecartFurnace;

import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.bukkit.entity.PoweredMinecart;

// Furnace minecart; its handle keeps the fuel (EntityMinecartAbstract's field e).
public class CraftMinecartFurnace extends CraftThings.CraftMinecart implements PoweredMinecart {
	@Override
	public EntityMinecartFurnace getHandle() {
		return (EntityMinecartFurnace) super.getHandle();
	}

	@Override
	protected EntityMinecartFurnace makeHandle() {
		return new EntityMinecartFurnace(((CraftWorld) getWorld()).getHandle());
	}
}
