// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final HumanEntity whoClicked;
	private final int slot;
	private final ItemStack cursor;
	private boolean shift;
	private int hotbarButton = -1;
	private boolean cancel;

	public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, int slot, ItemStack cursor) {
		super(inventory);
		this.whoClicked = whoClicked;
		this.slot = slot;
		this.cursor = cursor;
	}

	// A click on raw slot `slot`: the open inventory's slots first, then the player's (rows 9-35,
	// then the hotbar 0-8). A shift-click moves the clicked item to the other inventory; a number
	// key (hotbarButton 0-8) swaps the clicked slot with that hotbar slot.
	public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, int slot, ItemStack cursor, boolean shift, int hotbarButton) {
		this(whoClicked, inventory, slot, cursor);
		this.shift = shift;
		this.hotbarButton = hotbarButton;
	}

	public HumanEntity getWhoClicked() {
		return whoClicked;
	}

	public int getSlot() {
		return slot;
	}

	public int getRawSlot() {
		return slot;
	}

	public ItemStack getCursor() {
		return cursor;
	}

	public ItemStack getCurrentItem() {
		if (slot < inventory.getSize()) {
			return inventory.getItem(slot);
		}
		int s = slot - inventory.getSize();
		return whoClicked.getInventory().getItem(s < 27 ? s + 9 : s - 27);
	}

	public boolean isShiftClick() {
		return shift;
	}

	public int getHotbarButton() {
		return hotbarButton;
	}

	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
