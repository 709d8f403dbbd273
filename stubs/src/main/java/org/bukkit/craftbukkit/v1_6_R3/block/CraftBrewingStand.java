// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.block;

import org.bukkit.block.Block;
import org.bukkit.block.BrewingStand;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftInventoryBrewer;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BrewerInventory;

// BrewingStand snapshot; its inventory is the live inventory of the block's tile.
public class CraftBrewingStand extends CraftBlockState implements BrewingStand {
	private final TileState tile;

	public CraftBrewingStand(Block block) {
		super(block);
		tile = currentTile();
	}

	public BrewerInventory getInventory() {
		return (CraftInventoryBrewer) inventory(tile, InventoryType.BREWING);
	}

	@Override
	protected void writeTile(TileState current) {
		if (current != tile) {
			world.setTile(getX(), getY(), getZ(), tile);
		}
	}
}
