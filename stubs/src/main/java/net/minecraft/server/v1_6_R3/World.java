// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_6_R3.block.TileState;

public abstract class World {

	public final CraftWorld craftWorld;

	public World(CraftWorld craftWorld) {
		this.craftWorld = craftWorld;
	}

	// Like the real one, a tile is only kept where the block is of a tile type; the world gets a copy of its state.
	public void setTileEntity(int x, int y, int z, TileEntity te) {
		if (te == null || !TileState.isTile(craftWorld.getBlockTypeIdAt(x, y, z))) {
			return;
		}
		te.world = craftWorld;
		te.x = x;
		te.y = y;
		te.z = z;
		craftWorld.setTile(x, y, z, te.state.copy());
	}
}
