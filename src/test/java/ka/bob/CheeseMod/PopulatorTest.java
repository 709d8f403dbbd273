/*
 * Runs the plug-in's world populators in two ways: through chunk creation in worlds configured by
 * a world.properties file, or by calling populate directly. The direct calls pass a Random whose
 * nextInt answers are fixed, which puts each feature at a known block so that single coordinates
 * can be checked.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Random;

import ka.bob.CheeseMod.ChunkGen.Populators.CheeseMelonPop;
import ka.bob.CheeseMod.ChunkGen.Populators.CheesePopulator;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.bukkit.generator.BlockPopulator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PopulatorTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void alchemyTurnsBuiltBlocksOfANewChunkIntoItsBlock() throws Exception {
		Host.server();
		Host.write("w11_alch/world.properties", "[world]\nalchemyWorld=goldblock\n");
		CheeseProperties.worldsList.add("w11_alch");
		// The chunk is made by the teleport; the planks are placed before the two ticks pass.
		Host.run("join Ada", "Ada: /realm w11_alch", "Ada: /tp 7200 64 7200", "Ada place 7201 64 7201 wood", "Ada place 7202 64 7201 stone");
		World w = Host.server().getWorld("w11_alch");
		// Right after placing, the block still holds the placed wood's id.
		assertEquals(5, w.getBlockTypeIdAt(7201, 64, 7201));
		Host.run("tick 3");
		// After three ticks, the wood has turned into the alchemy block, while the stone beside it
		// and the ground below keep their ids.
		assertEquals(41, w.getBlockTypeIdAt(7201, 64, 7201));
		assertEquals(1, w.getBlockTypeIdAt(7202, 64, 7201));
		assertEquals(2, w.getBlockTypeIdAt(7201, 63, 7201));
	}

	@Test
	void melonsGrowOnGrassInTheirBiomesWhereWildMelonsIsOn() throws Exception {
		Host.server();
		Host.write("w11_melon/world.properties", "[world]\nwildMelons=on\n");
		CheeseProperties.worldsList.add("w11_melon");
		Host.run("join Ada", "Ada: /realm w11_melon");
		CraftWorld w = (CraftWorld) Host.server().getWorld("w11_melon");
		BlockPopulator pop = null;
		// Keeps the last CheeseMelonPop found; the size check at the end shows it is the only
		// populator.
		for (BlockPopulator p : w.getPopulators()) {
			pop = p instanceof CheeseMelonPop ? p : pop;
		}
		for (BlockPopulator p : Host.server().getWorld("world").getPopulators()) {
			assertFalse(p instanceof CheeseMelonPop);
		}
		// A patch in every chunk, every try at the centre (8, 64, 8).
		Random patch = new Random() {
			@Override
			public int nextInt(int n) {
				// nextInt(30) = 1 gives one patch, nextInt(250) = 64 the height and nextInt(16) =
				// 8 each offset, so every placement lands at local (8, 64, 8).
				return n == 30 ? 1 : n == 250 ? 64 : n == 16 ? 8 : 0;
			}
		};
		w.setBiome(7208, 7208, Biome.FOREST);
		// 7208 = 450 × 16 + 8, so the forest column set here is exactly the chunk centre.
		pop.populate(w, patch, w.getBlockAt(7208, 64, 7208).getChunk());
		assertEquals(103, w.getBlockTypeIdAt(7208, 64, 7208));
		// Plains get none, nor does a column without grass.
		pop.populate(w, patch, w.getBlockAt(7224, 64, 7224).getChunk());
		// 7224 = 451 × 16 + 8 is also a centre, but its biome was left unchanged.
		assertEquals(0, w.getBlockTypeIdAt(7224, 64, 7224));
		w.setBiome(7240, 7240, Biome.JUNGLE);
		// The jungle biome is allowed, but the block under the centre is replaced, so there is no
		// grass to grow on.
		w.getBlockAt(7240, 63, 7240).setTypeId(3);
		pop.populate(w, patch, w.getBlockAt(7240, 64, 7240).getChunk());
		assertEquals(0, w.getBlockTypeIdAt(7240, 64, 7240));
		assertEquals(1, w.getPopulators().size());
	}

	@Test
	void populatorSignsKeepTheirLines() {
		// No spawner; torches at column (3, 3), then the sign branch at column (7, 7).
		Random r = new Random() {
			boolean signs;

			@Override
			public int nextInt(int n) {
				signs |= n == 10;
				// The flag turns on once nextInt(10) has been asked, so nextInt(15) answers 3
				// before that and 7 after. nextInt(4) gives 1, and every other call gives 0.
				return n == 15 ? (signs ? 7 : 3) : n == 4 ? 1 : 0;
			}
		};
		// The chunk starts at 7296 = 456 × 16, so local (7, 7) is block (7303, 7303).
		new CheesePopulator().populate(Host.world(), r, Host.block(7296, 64, 7296).getChunk());
		assertEquals(Material.SIGN_POST, Host.block(7303, 64, 7303).getType());
		assertEquals("ExampleUser Was Here!", ((Sign) Host.block(7303, 64, 7303).getState()).getLine(0) + " "
				+ ((Sign) Host.block(7303, 64, 7303).getState()).getLine(1));
	}
}
