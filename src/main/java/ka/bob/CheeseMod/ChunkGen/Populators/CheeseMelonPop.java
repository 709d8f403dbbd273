/*
 * Block populator that, for about one chunk in thirty, picks a random column in the chunk and
 * makes 64 tries nearby to place a melon block. A try places a melon only in an air cell that sits
 * on a block of type id 2 and lies in one of five biomes checked by biomeCheck.
 */
package ka.bob.CheeseMod.ChunkGen.Populators;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.generator.BlockPopulator;

public class CheeseMelonPop extends BlockPopulator {


    public void populate(World world, Random random, Chunk chunk) {

	int centerX = random.nextInt(16);
	int centerZ = random.nextInt(16);

	// nextInt(30) gives 0..29, so this branch runs with a 1-in-30 chance per chunk.
	if (random.nextInt(30) == 1) {

	    for (int l = 0; l < 64; l++) {

		// Chunk coordinates are converted to block coordinates
		int i1 = chunk.getX() * 16 + centerX + random.nextInt(8) - random.nextInt(8);
		// Height ranges from -3 to 252: 0..249 plus 0..3 minus 0..3.
		int j1 = random.nextInt(250) + random.nextInt(4) - random.nextInt(4);
		// Each horizontal offset ranges from -7 to +7 around the centre column, so a try can land
		// in a neighbouring chunk.
		int k1 = chunk.getZ() * 16 + centerZ + random.nextInt(8) - random.nextInt(8);

		if (world.getBlockTypeIdAt(i1, j1, k1) == 0 && world.getBlockTypeIdAt(i1, j1 - 1, k1) == 2 && biomeCheck(world.getBlockAt(i1, j1, k1))) {

		    world.getBlockAt(i1, j1, k1).setTypeId(Material.MELON_BLOCK.getId());

		}
	    }
	}            
    }

    /**
     * Returns true only for jungle, jungle hills, ocean, river and forest biomes.
     */
    public boolean biomeCheck(Block b) {

	Biome biome = b.getBiome();

	if (biome == Biome.JUNGLE || biome == Biome.JUNGLE_HILLS || biome == Biome.OCEAN || biome == Biome.RIVER || biome == Biome.FOREST)
	    return true;
	else
	    return false;	    
    }
}
