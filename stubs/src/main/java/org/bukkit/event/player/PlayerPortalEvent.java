// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.TravelAgent;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerPortalEvent extends PlayerTeleportEvent {
	private static final HandlerList handlers = new HandlerList();
	private TravelAgent travelAgent;
	private boolean useTravelAgent = true;

	public PlayerPortalEvent(Player player, Location from, Location to, TravelAgent pta, TeleportCause cause) {
		super(player, from, to, cause);
		travelAgent = pta;
	}

	public TravelAgent getPortalTravelAgent() {
		return travelAgent;
	}

	public void setPortalTravelAgent(TravelAgent travelAgent) {
		this.travelAgent = travelAgent;
	}

	public void useTravelAgent(boolean useTravelAgent) {
		this.useTravelAgent = useTravelAgent;
	}

	public boolean getUseTravelAgent() {
		return useTravelAgent;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
