// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.World;

public abstract class ChunkGenerator {
	// Layout of the result: index (x * 16 + z) * 128 + y, 128 blocks high.
	public byte[] generate(World world, Random random, int x, int z) {
		throw new UnsupportedOperationException("Custom generator is missing required method generate()");
	}

	public boolean canSpawn(World world, int x, int z) {
		return true;
	}

	public List<BlockPopulator> getDefaultPopulators(World world) {
		return new ArrayList<BlockPopulator>();
	}

	public Location getFixedSpawnLocation(World world, Random random) {
		return null;
	}
}
