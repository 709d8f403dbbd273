// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;

public class WorldServer extends World {

	public WorldServer(CraftWorld craftWorld) {
		super(craftWorld);
	}
}
