// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockIgniteEvent extends BlockEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final IgniteCause cause;
	private final Player player;
	private boolean cancel;

	public BlockIgniteEvent(Block theBlock, IgniteCause cause, Player thePlayer) {
		super(theBlock);
		this.cause = cause;
		player = thePlayer;
	}

	public IgniteCause getCause() {
		return cause;
	}

	public Player getPlayer() {
		return player;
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

	public enum IgniteCause {
		/**
		 * Only these four causes exist in this stub; Bukkit's IgniteCause also has LAVA, so
		 * values() and ordinals differ.
		 */
		FLINT_AND_STEEL, SPREAD, LIGHTNING, FIREBALL
	}
}
