// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

// A large chest: the left chest's slots, then the right one's; its holder is a DoubleChest.
public class CraftInventoryDoubleChest extends CraftInventory {
	private final Inventory left;
	private final Inventory right;
	private final DoubleChest doubleChest;

	public CraftInventoryDoubleChest(Chest left, Chest right) {
		super(null, InventoryType.CHEST, new ItemStack[0]);
		this.left = left.getBlockInventory();
		this.right = right.getBlockInventory();
		doubleChest = new DoubleChest(this, left, right);
	}

	@Override
	public InventoryHolder getHolder() {
		return doubleChest;
	}

	@Override
	public int getSize() {
		return left.getSize() + right.getSize();
	}

	@Override
	public ItemStack getItem(int index) {
		return index < left.getSize() ? left.getItem(index) : right.getItem(index - left.getSize());
	}

	@Override
	public void setItem(int index, ItemStack item) {
		if (index < left.getSize()) {
			left.setItem(index, item);
		} else {
			right.setItem(index - left.getSize(), item);
		}
	}
}
