/*
 * Exercises the /biome command through the Host harness. Players join and are placed with Host.at,
 * and commands run as "Name: /command" strings whose returned output is searched. Biomes or block
 * type ids are then read back from the world. Each test works in its own x range, and quitAll
 * after each test removes the players it joined.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.World;
import org.bukkit.block.Biome;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * /biome in world "world", x 2340..2390.
 */
class BiomeTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void biomesAreCheckedListedAndSetPerColumnOrSquare() {
		Host.run("join Ada", "join Ned");
		Host.at("Ada", 2340.5, 64, 0.5, 0, 0);
		Host.at("Ned", 2340.5, 64, 0.5, 0, 0);
		assertTrue(Host.run("Ned: /biome").contains("[to Ned] Biome: PLAINS Temp: 0.8 Humidity: 0.4"));
		String list = Host.run("Ned: /biome list");
		assertTrue(list.contains("Biomes: Swampland, Forest, Taiga, Desert, Plains, Nether, End, Ocean,") && list.contains(", Jungle Hills\n"));
		// Ned's set leaves the column PLAINS while Ada's identical command changes it, so the two
		// players differ in what /biome set allows them.
		Host.run("Ned: /biome set desert");
		assertEquals(Biome.PLAINS, Host.block(2340, 0, 0).getBiome());
		assertTrue(Host.run("Ada: /biome set desert").contains("Ada changed biome from PLAINS to desert at world (2340, 64, 0)"));
		assertEquals(Biome.DESERT, Host.block(2340, 0, 0).getBiome());
		// Range r covers (2r-1)² columns; "from to r" takes only the columns of "from".
		assertTrue(Host.run("Ada: /biome set taiga 3").contains("from ALL to TAIGA for 25 blocks"));
		// Range 3 around x 2340, z 0 covers x 2338..2342 and z -2..2, so (2342, -2) is inside and
		// x 2343 is just outside.
		assertEquals(Biome.TAIGA, Host.block(2342, 0, -2).getBiome());
		assertEquals(Biome.PLAINS, Host.block(2343, 0, 0).getBiome());
		Host.run("Ada: /biome set nether 2");
		// Nether was set with range 2 on the 3 by 3 square x 2339..2341, z -1..1, so only those 9
		// columns match "hell" although range 3 spans 25.
		assertTrue(Host.run("Ada: /biome set hell ocean 3").contains("from HELL to OCEAN for 9 blocks"));
		// (2342, 0) lies outside the nether square, so it keeps the TAIGA from the range 3 set.
		assertEquals(Biome.TAIGA, Host.block(2342, 0, 0).getBiome());
		assertEquals(Biome.OCEAN, Host.block(2341, 0, 1).getBiome());
		assertTrue(Host.run("Ada: /biome set nowhere").contains("Error: Biome 'nowhere' does not exist"));
		assertTrue(Host.run("Ada: /biome set x desert 3").contains("Biome 'x' is not a valid biome."));
		// Without a player name the command comes from the console and is refused.
		assertTrue(Host.run("/biome").contains("Only players and command blocks can use the biome command"));
	}

	@Test
	void freezeSnowsAndIcesTheTopOfColdColumns() {
		World w = Host.server().getWorld("world");
		Host.run("join Ada", "join Moe", "join Ned");
		Host.at("Ada", 2370.5, 64, 0.5, 0, 0);
		Host.run("Ada: /biome set iceplains 3");
		// Water (id 9) one block below the surface, inside the ice plains square, so freeze has
		// water to turn into 79.
		w.getBlockAt(2371, 63, 1).setTypeId(9);
		Host.at("Moe", 2370.5, 64, 0.5, 0, 0);
		assertTrue(Host.run("Moe: /biome freeze 3").contains("Moe did /biome freeze affecting 25 blocks"));
		// The air on top of the column becomes 78 and the water below becomes 79.
		assertEquals(78, w.getBlockAt(2370, 64, 0).getTypeId());
		assertEquals(79, w.getBlockAt(2371, 63, 1).getTypeId());
		// Plains are too warm for freeze; freeze2 ignores the temperature.
		Host.at("Moe", 2380.5, 64, 40.5, 0, 0);
		Host.at("Ned", 2380.5, 64, 40.5, 0, 0);
		Host.run("Ned: /biome freeze2 2");
		// Ned's freeze2 leaves the air untouched, so Ned is refused here as with /biome set.
		assertEquals(0, w.getBlockAt(2380, 64, 40).getTypeId());
		assertTrue(Host.run("Moe: /biome freeze 2").contains("[to Moe] 0 blocks affected."));
		assertTrue(Host.run("Moe: /biome freeze2 2").contains("Moe did /biome freeze2 affecting 9 blocks"));
		assertEquals(78, w.getBlockAt(2381, 64, 41).getTypeId());
	}
}
