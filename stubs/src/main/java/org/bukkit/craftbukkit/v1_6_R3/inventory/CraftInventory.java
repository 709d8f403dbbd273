// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

// Array-backed inventory. Getters hand out the stored stacks themselves (edits reach the
// inventory, like CraftBukkit's mirrors); setters store copies. Empty slots are null.
public class CraftInventory implements Inventory {
	protected final InventoryHolder holder;
	protected final InventoryType type;
	protected final ItemStack[] items;

	public CraftInventory(InventoryHolder holder, InventoryType type, int size) {
		this(holder, type, new ItemStack[size]);
	}

	// Uses the given array as the slots (a live view, e.g. of a tile's items).
	public CraftInventory(InventoryHolder holder, InventoryType type, ItemStack[] items) {
		this.holder = holder;
		this.type = type;
		this.items = items;
	}

	// The slot array itself.
	public ItemStack[] getSlots() {
		return items;
	}

	@Override
	public int getSize() {
		return items.length;
	}

	@Override
	public ItemStack getItem(int index) {
		return items[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = copyOf(item);
	}

	protected static ItemStack copyOf(ItemStack item) {
		return item == null || item.getTypeId() == 0 ? null : item.clone();
	}

	protected static int maxStack(ItemStack item) {
		int max = item.getMaxStackSize();
		return max <= 0 ? 64 : Math.min(max, 64);
	}

	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		if (add == null) {
			throw new IllegalArgumentException("Items cannot be null");
		}
		HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < add.length; i++) {
			ItemStack item = add[i];
			if (item == null) {
				throw new IllegalArgumentException("Item cannot be null");
			}
			if (item.getTypeId() == 0 || item.getAmount() <= 0) {
				continue;
			}
			int left = item.getAmount();
			int max = maxStack(item);
			int size = getSize();
			for (int slot = 0; slot < size && left > 0; slot++) {
				ItemStack s = getItem(slot);
				if (s != null && s.getAmount() < max && s.isSimilar(item)) {
					int moved = Math.min(max - s.getAmount(), left);
					s.setAmount(s.getAmount() + moved);
					left -= moved;
				}
			}
			for (int slot = 0; slot < size && left > 0; slot++) {
				if (getItem(slot) == null) {
					ItemStack s = item.clone();
					s.setAmount(Math.min(max, left));
					setItem(slot, s);
					left -= s.getAmount();
				}
			}
			if (left > 0) {
				item.setAmount(left);
				leftover.put(i, item);
			}
		}
		return leftover;
	}

	@Override
	public ItemStack[] getContents() {
		ItemStack[] out = new ItemStack[getSize()];
		for (int i = 0; i < out.length; i++) {
			out[i] = getItem(i);
		}
		return out;
	}

	@Override
	public void setContents(ItemStack[] contents) {
		if (contents.length > getSize()) {
			throw new IllegalArgumentException("Invalid inventory size; expected " + getSize() + " or less");
		}
		for (int i = 0; i < getSize(); i++) {
			setItem(i, i < contents.length ? contents[i] : null);
		}
	}

	@Override
	public void remove(Material material) {
		if (material == null) {
			throw new IllegalArgumentException("Material cannot be null");
		}
		for (int i = 0; i < getSize(); i++) {
			ItemStack s = getItem(i);
			if (s != null && s.getTypeId() == material.getId()) {
				setItem(i, null);
			}
		}
	}

	@Override
	public void clear() {
		for (int i = 0; i < getSize(); i++) {
			setItem(i, null);
		}
	}

	public int firstEmpty() {
		for (int i = 0; i < getSize(); i++) {
			if (getItem(i) == null) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public InventoryType getType() {
		return type;
	}

	@Override
	public InventoryHolder getHolder() {
		return holder;
	}

	/**
	 * Hands back a plain forward-only Iterator, while Bukkit's Inventory.iterator() gives a
	 * ListIterator over the slots.
	 */
	@Override
	public Iterator<ItemStack> iterator() {
		return new Iterator<ItemStack>() {
			private int next;

			@Override
			public boolean hasNext() {
				return next < getSize();
			}

			@Override
			public ItemStack next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				return getItem(next++);
			}
		};
	}
}
