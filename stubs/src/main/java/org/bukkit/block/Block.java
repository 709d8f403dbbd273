// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;

public interface Block extends Metadatable {
	World getWorld();

	Chunk getChunk();

	int getX();

	int getY();

	int getZ();

	Location getLocation();

	Location getLocation(Location loc);

	Block getRelative(int modX, int modY, int modZ);

	Material getType();

	int getTypeId();

	byte getData();

	void setType(Material type);

	boolean setTypeId(int type);

	boolean setTypeId(int type, boolean applyPhysics);

	boolean setTypeIdAndData(int type, byte data, boolean applyPhysics);

	void setData(byte data);

	void setData(byte data, boolean applyPhysics);

	BlockState getState();

	Biome getBiome();

	void setBiome(Biome bio);

	boolean isLiquid();

	boolean isBlockPowered();

	boolean isBlockIndirectlyPowered();

	int getBlockPower();

	byte getLightLevel();

	byte getLightFromBlocks();

	boolean breakNaturally();
}
