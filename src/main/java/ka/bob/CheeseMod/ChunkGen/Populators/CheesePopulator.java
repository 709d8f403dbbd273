/*
 * Block populator that decorates a chunk in four passes: an optional mob spawner on grass, torches
 * on stone, grass or sand, glowstone or sponge on the bed of water, and an optional sign post.
 * Each pass scans layers from a fixed top height downward and makes a few random column picks per
 * layer. The passes share the x, y, z and count variables, so each pass resets them before it
 * starts. Column picks come from nextInt(15), giving 0..14 on both axes.
 */
package ka.bob.CheeseMod.ChunkGen.Populators;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.Sign;
import org.bukkit.entity.EntityType;
import org.bukkit.generator.BlockPopulator;

public class CheesePopulator extends BlockPopulator {

	public void populate(World world, Random random, Chunk chunk) { 

		//Variables
		short y = 126;
		int x = 0;
		int z = 0;
		short count = 0; 
		//mob spawner
		if (random.nextInt(4) == 0) { // 25% chance of spawner 
			// Scans layers 126 down to 51 and makes two picks per layer until one spawner is
			// placed.
			for (; y > 50; y--) {
				for (;count < 2; count++) {
					//Random location
					x = random.nextInt(15);
					z = random.nextInt(15);
					//Check for Valid Surface
					if (chunk.getBlock(x,y,z).getType() == Material.GRASS && chunk.getBlock(x, y + 1, z).getType() == Material.AIR) {
						//Place spawner
						chunk.getBlock(x, y + 1, z).setType(Material.MOB_SPAWNER);
						//Set its type
						BlockState b = world.getBlockAt(chunk.getBlock(x, y + 1, z).getLocation()).getState();
						//Random mob spawn; 0 keeps the default type
						int m = random.nextInt(4);
						if (m == 1)
							((CreatureSpawner) b).setSpawnedType(EntityType.SHEEP);
						if (m == 2)
							((CreatureSpawner) b).setSpawnedType(EntityType.COW);
						if (m == 3)
							((CreatureSpawner) b).setSpawnedType(EntityType.CHICKEN);
						//Cancel all loops
						count = 5;
						y = 0;
					}
				}
				// Gives the next layer two fresh picks.
				count = 0;
			}  
		}
		//Surface Torches
		y = 127;
		x = 0;
		z = 0;
		count = 0;
		// Layers 127 down to 6, four picks each, with no early exit, so one chunk can receive many
		// torches.
		for (; y > 5; y--) {
			for (;count < 4; count++) {
				//Random location
				x = random.nextInt(15);
				z = random.nextInt(15);
				//Check for Valid Surface
				if (chunk.getBlock(x,y,z).getType() == Material.STONE || chunk.getBlock(x,y,z).getType() == Material.GRASS || chunk.getBlock(x,y,z).getType() == Material.SAND) {
					//Place torch
					if (chunk.getBlock(x, y + 1, z).getType() == Material.AIR) {
						chunk.getBlock(x, y + 1, z).setType(Material.TORCH);
					} else if (chunk.getBlock(x + 1, y, z).getType() == Material.AIR && random.nextInt(2) == 0) {
						chunk.getBlock(x + 1, y, z).setType(Material.TORCH);
					} else if (chunk.getBlock(x, y, z).getRelative(-1, 0, 0).getType() == Material.AIR) {
						chunk.getBlock(x, y, z).getRelative(-1, 0, 0).setType(Material.TORCH);
					} else if (chunk.getBlock(x, y, z + 1).getType() == Material.AIR) {
						chunk.getBlock(x, y, z + 1).setType(Material.TORCH);
					} else if (chunk.getBlock(x, y, z).getRelative(0, 0, -1).getType() == Material.AIR) {
						chunk.getBlock(x, y, z).getRelative(0, 0, -1).setType(Material.TORCH);
					}
				}
			}
			count = 0;
		}  
		//Glowstone and sponge under water
		y = 100;
		x = 0;
		z = 0;
		count = 0;
		// Layers 100 down to 41, two picks each; a pick qualifies when dirt, stone, sand or gravel
		// has water directly above and water or ice two blocks above.
		for (; y > 40; y--) {
			for (;count < 2; count++) {
				//Random location
				x = random.nextInt(15);
				z = random.nextInt(15);
				if ((chunk.getBlock(x,y,z).getType() == Material.DIRT || chunk.getBlock(x,y,z).getType() == Material.STONE || chunk.getBlock(x,y,z).getType() == Material.SAND || chunk.getBlock(x,y,z).getType() == Material.GRAVEL)
						&& (chunk.getBlock(x,y + 1,z).getType() == Material.WATER || chunk.getBlock(x,y + 1,z).getType() == Material.STATIONARY_WATER)
						&& (chunk.getBlock(x,y + 2,z).getType() == Material.WATER || chunk.getBlock(x,y + 2,z).getType() == Material.STATIONARY_WATER || chunk.getBlock(x,y + 2,z).getType() == Material.ICE)) {
					// Half of qualifying picks turn the floor block into glowstone; of the rest,
					// half place a sponge in the water cell above unless the biome is taiga, about
					// 1 in 4 overall.
					if (random.nextInt(2) == 0) {
						chunk.getBlock(x,y,z).setType(Material.GLOWSTONE);
					} else if (random.nextInt(2) == 0 && chunk.getBlock(x,y,z).getBiome() != Biome.TAIGA) {
						chunk.getBlock(x,y + 1,z).setType(Material.SPONGE);
					}									
				}
			}
			count = 0;
		}  
		//Sign Blocks
		y = 127;
		x = 0;
		z = 0;
		count = 0;
		// Only one chunk in ten gets this pass; it makes one pick per layer from 127 down to 6 and
		// never stops early, so several signs can appear.
		if (random.nextInt(10) == 0) { //10% Chance
			for (; y > 5; y--) {
				for (;count == 0; count++) {
					//Random location
					x = random.nextInt(15);
					z = random.nextInt(15);
					//Check for Valid Surface
					if ((chunk.getBlock(x,y,z).getType() == Material.STONE || chunk.getBlock(x,y,z).getType() == Material.GRASS || chunk.getBlock(x,y,z).getType() == Material.SAND) && chunk.getBlock(x, y + 1, z).getType() == Material.AIR) {
						//Place Sign
						
						chunk.getBlock(x, y + 1, z).setType(Material.SIGN_POST);
						
						// The state is read after the block becomes a sign post, so the Sign cast
						// holds; update() writes both text lines back to the block.
						BlockState b = world.getBlockAt(chunk.getBlock(x, y + 1, z).getLocation()).getState();
						((Sign) b).setLine(0, "ExampleUser");
						((Sign) b).setLine(1, "Was Here!");
						b.update();
						
						// Sets one of 16 data values at random on the sign post, after the text
						// update.
						chunk.getBlock(x, y + 1, z).setData(Byte.parseByte("" + random.nextInt(16)));
					}
				}
				count = 0;
			}  
		}
	} 

}
