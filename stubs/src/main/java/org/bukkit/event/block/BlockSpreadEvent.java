// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.HandlerList;

public class BlockSpreadEvent extends BlockFormEvent {
	private static final HandlerList handlers = new HandlerList();
	private final Block source;

	public BlockSpreadEvent(Block block, Block source, BlockState newState) {
		super(block, newState);
		this.source = source;
	}

	public Block getSource() {
		return source;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
