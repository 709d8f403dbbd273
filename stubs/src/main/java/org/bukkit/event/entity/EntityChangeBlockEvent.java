// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Block block;
	private final Material to;
	private final byte data;
	private boolean cancel;

	public EntityChangeBlockEvent(Entity what, Block block, Material to, byte data) {
		super(what);
		this.block = block;
		this.to = to;
		this.data = data;
	}

	public Block getBlock() {
		return block;
	}

	public Material getTo() {
		return to;
	}

	public byte getData() {
		return data;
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
