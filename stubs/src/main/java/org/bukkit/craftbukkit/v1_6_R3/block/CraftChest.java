// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.block;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftInventoryDoubleChest;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

// Chest snapshot; its inventory is the live inventory of the block's tile.
public class CraftChest extends CraftBlockState implements Chest {
	private final TileState tile;

	public CraftChest(Block block) {
		super(block);
		tile = currentTile();
	}

	// With a chest beside it (checked -x, -z, +x, +z), the large chest's inventory; the chest
	// toward -x or -z is its left side.
	public Inventory getInventory() {
		int[][] sides = { { -1, 0 }, { 0, -1 }, { 1, 0 }, { 0, 1 } };
		for (int[] s : sides) {
			Block other = getBlock().getRelative(s[0], 0, s[1]);
			if (other.getTypeId() == getTypeId()) {
				Chest chest = (Chest) other.getState();
				return s[0] + s[1] < 0 ? new CraftInventoryDoubleChest(chest, this) : new CraftInventoryDoubleChest(this, chest);
			}
		}
		return getBlockInventory();
	}

	public Inventory getBlockInventory() {
		return inventory(tile, InventoryType.CHEST);
	}

	@Override
	protected void writeTile(TileState current) {
		if (current != tile) {
			world.setTile(getX(), getY(), getZ(), tile);
		}
	}
}
