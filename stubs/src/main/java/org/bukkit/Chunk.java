// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit;

import org.bukkit.block.Block;

public interface Chunk {
	int getX();

	int getZ();

	World getWorld();

	Block getBlock(int x, int y, int z);
}
