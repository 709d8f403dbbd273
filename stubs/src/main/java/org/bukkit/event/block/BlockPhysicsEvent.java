// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockPhysicsEvent extends BlockEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final int changed;
	private boolean cancel;

	public BlockPhysicsEvent(Block block, int changed) {
		super(block);
		this.changed = changed;
	}

	public int getChangedTypeId() {
		return changed;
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
