// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

public class BlockPistonExtendEvent extends BlockPistonEvent {
	private static final HandlerList handlers = new HandlerList();
	private final int length;

	public BlockPistonExtendEvent(Block block, int length) {
		super(block);
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
