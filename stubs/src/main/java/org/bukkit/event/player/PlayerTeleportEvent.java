// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerTeleportEvent extends PlayerMoveEvent {
	private static final HandlerList handlers = new HandlerList();
	private final TeleportCause cause;

	public PlayerTeleportEvent(Player player, Location from, Location to) {
		this(player, from, to, TeleportCause.UNKNOWN);
	}

	public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
		super(player, from, to);
		this.cause = cause;
	}

	public TeleportCause getCause() {
		return cause;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	public enum TeleportCause {
		/**
		 * Bukkit also has ENDER_PEARL, which this stub lacks.
		 */
		COMMAND, PLUGIN, NETHER_PORTAL, END_PORTAL, UNKNOWN
	}
}
