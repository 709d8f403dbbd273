package ka.bob.CheeseMod.ChunkGen;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;

/**
 * Makes chunks of air only. Players spawn at 0,64,0, since there is no ground to search.
 */
public class CheeseVoidChunkGen extends ChunkGenerator {

	@Override
	public byte[] generate(World world, Random random, int x, int z) {
		return new byte[32768];
	}

	@Override
	public boolean canSpawn(World world, int x, int z) {
		return true;
	}

	@Override
	public Location getFixedSpawnLocation(World world, Random random) {
		return new Location(world, 0, 64, 0);
	}
}
