// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.HandlerList;

public class BlockFormEvent extends BlockGrowEvent {
	private static final HandlerList handlers = new HandlerList();

	public BlockFormEvent(Block block, BlockState newState) {
		super(block, newState);
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
