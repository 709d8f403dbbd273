// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

// Slots: 0-2 potions, 3 ingredient.
public class CraftInventoryBrewer extends CraftInventory implements BrewerInventory {
	public CraftInventoryBrewer(InventoryHolder holder) {
		super(holder, InventoryType.BREWING, 4);
	}

	public CraftInventoryBrewer(InventoryHolder holder, ItemStack[] items) {
		super(holder, InventoryType.BREWING, items);
	}
}
