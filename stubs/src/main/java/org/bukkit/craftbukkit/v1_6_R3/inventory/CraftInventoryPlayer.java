// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

// 36 main slots (0-8 the hot bar) plus 4 armour slots reachable as slots 36-39
// (boots, leggings, chestplate, helmet), like player.dat slots 100-103.
public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
	private final ItemStack[] armor = new ItemStack[4];
	private int heldSlot;

	public CraftInventoryPlayer(InventoryHolder owner) {
		super(owner, InventoryType.PLAYER, 36);
	}

	@Override
	public ItemStack getItem(int index) {
		return index >= items.length ? armor[index - items.length] : items[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		if (index >= items.length) {
			armor[index - items.length] = copyOf(item);
		} else {
			items[index] = copyOf(item);
		}
	}

	@Override
	public ItemStack[] getArmorContents() {
		ItemStack[] out = new ItemStack[4];
		for (int i = 0; i < 4; i++) {
			out[i] = armor[i] == null ? new ItemStack(Material.AIR, 0) : armor[i];
		}
		return out;
	}

	@Override
	public void setArmorContents(ItemStack[] stacks) {
		if (stacks == null) {
			stacks = new ItemStack[4];
		}
		if (stacks.length > 4) {
			throw new IllegalArgumentException("Invalid armor contents; expected 4 or less");
		}
		for (int i = 0; i < 4; i++) {
			armor[i] = i < stacks.length ? copyOf(stacks[i]) : null;
		}
	}

	@Override
	public ItemStack getHelmet() {
		return armor[3];
	}

	@Override
	public ItemStack getChestplate() {
		return armor[2];
	}

	@Override
	public ItemStack getLeggings() {
		return armor[1];
	}

	@Override
	public ItemStack getBoots() {
		return armor[0];
	}

	@Override
	public void setHelmet(ItemStack helmet) {
		armor[3] = copyOf(helmet);
	}

	@Override
	public void setChestplate(ItemStack chestplate) {
		armor[2] = copyOf(chestplate);
	}

	@Override
	public void setLeggings(ItemStack leggings) {
		armor[1] = copyOf(leggings);
	}

	@Override
	public void setBoots(ItemStack boots) {
		armor[0] = copyOf(boots);
	}

	// An empty hand gives an AIR stack of 0, never null.
	@Override
	public ItemStack getItemInHand() {
		ItemStack s = items[heldSlot];
		return s == null ? new ItemStack(Material.AIR, 0) : s;
	}

	@Override
	public void setItemInHand(ItemStack stack) {
		items[heldSlot] = copyOf(stack);
	}

	@Override
	public int getHeldItemSlot() {
		return heldSlot;
	}

	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8) {
			throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		}
		heldSlot = slot;
	}

	// The 4 armour slots themselves (boots, leggings, chestplate, helmet; null when empty).
	public ItemStack[] getArmorSlots() {
		return armor;
	}
}
