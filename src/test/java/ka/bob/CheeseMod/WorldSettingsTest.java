/*
 * Checks how a world listed in CheeseProperties.worldsList is set up when a player first enters it
 * with /realm. When it has no world.properties, a template is picked from its name and written
 * out. Settings in the file are applied to the created Bukkit world, and unloading removes the
 * world. An unsectioned file is rewritten into [world], [general] and [mob] sections with its
 * values kept. Whitelist and rank rules decide who may visit and who may edit.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import ka.bob.CheeseMod.ChunkGen.CheeseVoidChunkGen;

import org.bukkit.Difficulty;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WorldSettingsTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void newWorldGetsTheTemplateItsNamePicks() throws Exception {
		Host.server();
		// A listed world without world.properties gets the survival template, nether from the suffix.
		CheeseProperties.worldsList.add("w11_survival_nether");
		Host.run("join Ada", "Ada: /realm w11_survival_nether");
		CheeseWorld cw = CheeseMod.getCheeseWorld("w11_survival_nether");
		assertEquals("w11_survival_nether", Host.player("Ada").getWorld().getName());
		assertEquals(World.Environment.NETHER, cw.w.getEnvironment());
		// These values come from the template alone, since no file existed for this world.
		assertEquals(1, cw.itemSet);
		assertTrue(cw.survival && cw.forceMode && !cw.list);
		assertEquals(0, cw.spawnRadius);
		assertEquals(2, cw.voidSafety);
		assertEquals(100, cw.tpGroup);
		// The generated file starts with [general] and itemSet=1, and it has a [world] section
		// naming the nether and a [mob] section. The file text is the failure message.
		String f = Host.read("w11_survival_nether/world.properties");
		assertTrue(f.startsWith("[general]\nitemSet=1\n"), f);
		assertTrue(f.contains("\n[world]\nenvironment=nether\n") && f.contains("\n[mob]\n"), f);
	}

	@Test
	void worldIsCreatedWithItsSettingsAndUnloaded() throws Exception {
		Host.server();
		Host.write("w11_void/world.properties", "[world]\nworldType=void\nenvironment=end\ntimeFreeze=night\nkeepSpawnInMemory=off\n"
				+ "preciseRespawn=on\n[general]\npvp=off\ndifficulty=peaceful\nactivateGroup=veteran\nkeepItemsOnDeath=on\n"
				+ "naturalRegeneration=off\n[mob]\nmonsterSpawnRate=7\nanimalSpawnRate=-3\n");
		CheeseProperties.worldsList.add("w11_void");
		Host.run("join Ned", "join Ada");
		// Below activateGroup nothing is loaded.
		assertTrue(Host.run("Ned: /realm w11_void").contains("You do not have permission to activate 'w11_void'"));
		assertNull(Host.server().getWorld("w11_void"));
		Host.run("Ada: /realm w11_void");
		CheeseWorld cw = CheeseMod.getCheeseWorld("w11_void");
		CraftWorld w = (CraftWorld) Host.server().getWorld("w11_void");
		assertEquals(w, cw.w);
		assertTrue(w.getGenerator() instanceof CheeseVoidChunkGen);
		assertEquals(World.Environment.THE_END, w.getEnvironment());
		// The void generator leaves air where a normal world would have ground.
		assertEquals(0, w.getBlockTypeIdAt(5, 63, 5));
		assertEquals(Difficulty.PEACEFUL, w.getDifficulty());
		assertFalse(w.getPVP() || w.getKeepSpawnInMemory());
		// The keepItemsOnDeath and naturalRegeneration switches become the game rules
		// keepInventory and naturalRegeneration.
		assertEquals("true", w.getGameRuleValue("keepInventory"));
		assertEquals("false", w.getGameRuleValue("naturalRegeneration"));
		assertEquals("false", w.getGameRuleValue("doDaylightCycle"));
		// timeFreeze=night sets the time to 12700 and turns doDaylightCycle off.
		assertEquals(12700, w.getTime());
		assertEquals(7, w.getTicksPerMonsterSpawns());
		// animalSpawnRate=-3 results in 400 ticks per animal spawn, not -3.
		assertEquals(400, w.getTicksPerAnimalSpawns());
		assertEquals(64, w.getSpawnLocation().getBlockY());
		// Both the world's spawn and Ada's arrival are at block y 64 in an otherwise empty void
		// world.
		assertEquals(64, Host.player("Ada").getLocation().getBlockY());
		// Unloading unregisters the world first.
		Host.run("Ada: /realm world");
		cw.unloadWorld(false);
		// After unloading, neither the plug-in's lookup nor the server may still return the world.
		assertNull(CheeseMod.getCheeseWorld("w11_void"));
		assertNull(Host.server().getWorld("w11_void"));
	}

	@Test
	void oldFileIsRewrittenIntoSectionsWithItsValues() throws Exception {
		Host.server();
		// The old layout has flat keys with no sections, including entryMessage, which is shown to
		// the first visitor.
		Host.write("w11_old/world.properties", "pvp=off\ndifficulty=hard\ntimeFreeze=night\ncanPlace=1,4\ncantBreak=2\nmonsterSpawnRate=0\n"
				+ "tpGroup=off\neditGroup=normal\nentryMessage=[red]Old world\ncmdMobs=off\nplayerHead=5\nspawnMonster=off\n");
		CheeseProperties.worldsList.add("w11_old");
		// The entry message reaches Ned with its [red] tag gone from the text.
		assertTrue(Host.run("join Ned", "Ned: /realm w11_old").contains("[to Ned] Old world"));
		String f = Host.read("w11_old/world.properties");
		assertTrue(f.startsWith("[world]\n"), f);
		// The slice assumes [general] comes before [mob] in the rewritten file.
		String general = f.substring(f.indexOf("[general]"), f.indexOf("[mob]"));
		// Checking "1,4\n" and "2\n" up to the line end catches a list written twice into one
		// value.
		for (String kept : new String[] {"pvp=off", "difficulty=hard", "canPlace=1,4\n", "cantBreak=2\n", "tpGroup=off",
				"editGroup=normal", "playerHead=5"}) {
			assertTrue(general.contains(kept), kept + " in " + general);
		}
		// timeFreeze=night is stored as the number 12700, and monsterSpawnRate=0 is stored as
		// "default".
		assertTrue(f.contains("timeFreeze=12700") && f.contains("monsterSpawnRate=default"), f);
		assertTrue(f.contains("cmdMobs=off") && f.contains("spawnMonster=off"), f);
		// Read back from the new file: the same values, the lists once.
		CheeseWorld cw = new CheeseWorld(Host.server().getWorld("w11_old"));
		assertEquals("[1, 4]", cw.canPlace.toString());
		assertEquals("[2]", cw.cantBreak.toString());
		assertFalse(cw.cmdMobs || cw.spawnMonster);
		assertEquals(5, cw.playerHead);
		// tpGroup=off is kept as text in the file but reads as 100.
		assertEquals(100, cw.tpGroup);
		assertEquals(Long.valueOf(12700), cw.timeFreeze);
		// Reading an already sectioned file leaves it byte for byte unchanged.
		assertEquals(f, Host.read("w11_old/world.properties"));
	}

	@Test
	void visitAndEditFollowRankAndWhitelist() throws Exception {
		Host.server();
		Host.write("w11_white/world.properties", "[general]\nwhitelist=visit\neditGroup=noob\n");
		// The list spells "Ned" in one file and "ned" in the other. Ned is accepted in both, so
		// names match regardless of case.
		Host.write("w11_white/whitelist.txt", "Ned\nnia\n");
		Host.write("w11_edit/world.properties", "[general]\nwhitelist=edit\neditGroup=normal\n");
		Host.write("w11_edit/whitelist.txt", "ned\nnia\n");
		CheeseProperties.worldsList.add("w11_white");
		CheeseProperties.worldsList.add("w11_edit");
		Host.run("join Ned", "join Vic", "join Nia");
		// whitelist=visit: only listed names get in, whatever their rank.
		assertTrue(Host.run("Vic: /realm w11_white").contains("You do not have permission to visit world 'w11_white'"));
		// A refused visitor stays in the default world.
		assertEquals("world", Host.player("Vic").getWorld().getName());
		Host.run("Ned: /realm w11_white", "Ned place 3 64 3 stone");
		// Block id 1 is stone, so Ned, being listed, could both enter and build.
		assertEquals(1, Host.server().getWorld("w11_white").getBlockTypeIdAt(3, 64, 3));
		// whitelist=edit: anyone visits; editing needs the list and editGroup.
		Host.run("Vic: /realm w11_edit", "Ned: /realm w11_edit", "Nia: /realm w11_edit");
		assertEquals("w11_edit", Host.player("Vic").getWorld().getName());
		assertTrue(Host.run("Vic place 3 64 3 stone").contains("You don't have permission to edit this world."));
		// Nia is listed but her block stays air, while Ned's is placed. Editing therefore also
		// needs editGroup=normal, which Ned meets and Nia does not.
		Host.run("Nia place 3 64 4 stone", "Ned place 3 64 5 stone");
		World w = Host.server().getWorld("w11_edit");
		assertEquals(0, w.getBlockTypeIdAt(3, 64, 3));
		assertEquals(0, w.getBlockTypeIdAt(3, 64, 4));
		assertEquals(1, w.getBlockTypeIdAt(3, 64, 5));
	}
}
