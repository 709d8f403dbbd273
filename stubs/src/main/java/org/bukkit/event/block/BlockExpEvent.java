// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

public class BlockExpEvent extends BlockEvent {
	private static final HandlerList handlers = new HandlerList();
	private final int exp;

	public BlockExpEvent(Block block, int exp) {
		super(block);
		this.exp = exp;
	}

	public int getExpToDrop() {
		return exp;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
