// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

public interface Plugin {
	String getName();

	boolean isEnabled();

	Server getServer();

	File getDataFolder();

	PluginDescriptionFile getDescription();

	void onLoad();

	void onEnable();

	void onDisable();
}
