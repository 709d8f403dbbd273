// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.block;

import org.bukkit.block.Block;
import org.bukkit.block.Dispenser;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

// Dispenser snapshot; its inventory is the live inventory of the block's tile.
public class CraftDispenser extends CraftBlockState implements Dispenser {
	private final TileState tile;

	public CraftDispenser(Block block) {
		super(block);
		tile = currentTile();
	}

	public Inventory getInventory() {
		return inventory(tile, InventoryType.DISPENSER);
	}

	@Override
	protected void writeTile(TileState current) {
		if (current != tile) {
			world.setTile(getX(), getY(), getZ(), tile);
		}
	}
}
