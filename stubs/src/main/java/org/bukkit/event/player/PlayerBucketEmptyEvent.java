// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerBucketEmptyEvent extends PlayerBucketEvent {
	private static final HandlerList handlers = new HandlerList();

	public PlayerBucketEmptyEvent(Player who, Block blockClicked, Material bucket, ItemStack itemInHand) {
		super(who, blockClicked, bucket, itemInHand);
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
