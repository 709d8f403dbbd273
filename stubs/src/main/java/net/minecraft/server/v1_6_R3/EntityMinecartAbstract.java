// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

public abstract class EntityMinecartAbstract extends Entity {

	// The furnace cart's fuel in ticks; only reached by reflection.
	@SuppressWarnings("unused")
	private int e;

	public EntityMinecartAbstract(World world) {
		super(world);
	}
}
