// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.inventory;

public interface BrewerInventory extends Inventory {
}
