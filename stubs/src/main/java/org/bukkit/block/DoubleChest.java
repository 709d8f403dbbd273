// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

// The holder of a large chest's inventory: the two chests it joins.
public class DoubleChest implements InventoryHolder {
	private final Inventory inventory;
	private final InventoryHolder left;
	private final InventoryHolder right;

	public DoubleChest(Inventory inventory, InventoryHolder left, InventoryHolder right) {
		this.inventory = inventory;
		this.left = left;
		this.right = right;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public InventoryHolder getLeftSide() {
		return left;
	}

	public InventoryHolder getRightSide() {
		return right;
	}
}
