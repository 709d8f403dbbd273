// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.block;

import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftInventoryFurnace;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;

// Furnace snapshot; its inventory is the live inventory of the block's tile.
public class CraftFurnace extends CraftBlockState implements Furnace {
	private final TileState tile;

	public CraftFurnace(Block block) {
		super(block);
		tile = currentTile();
	}

	public FurnaceInventory getInventory() {
		return (CraftInventoryFurnace) inventory(tile, InventoryType.FURNACE);
	}

	@Override
	protected void writeTile(TileState current) {
		if (current != tile) {
			world.setTile(getX(), getY(), getZ(), tile);
		}
	}
}
