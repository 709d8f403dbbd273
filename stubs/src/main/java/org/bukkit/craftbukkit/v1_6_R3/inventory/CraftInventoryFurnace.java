// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

// Slots: 0 smelting, 1 fuel, 2 result.
public class CraftInventoryFurnace extends CraftInventory implements FurnaceInventory {
	public CraftInventoryFurnace(InventoryHolder holder) {
		super(holder, InventoryType.FURNACE, 3);
	}

	public CraftInventoryFurnace(InventoryHolder holder, ItemStack[] items) {
		super(holder, InventoryType.FURNACE, items);
	}
}
