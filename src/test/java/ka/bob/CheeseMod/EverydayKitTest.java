/*
 * Exercises /kit against two kit sets: the default set from plugins/cheesemod/kit/default.txt in
 * "world", and set 3, written by the test itself for the world everyday_kit. That world's
 * world.properties selects the set with cmdKit=3. Results are checked both from the reply text and
 * by counting stacks in the player's inventory with count. Inventories are emptied and players
 * logged out after each test, so counts start from zero.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * /kit: the default kit set in "world", kit3.txt in the world everyday_kit (cmdKit=3).
 */
class EverydayKitTest {
	@AfterEach
	void leave() {
		// Nia is joined only in the first test, so the null check skips names that never logged
		// in.
		for (String name : new String[] {"Ned", "Nia"}) {
			if (Host.player(name) != null) {
				Host.player(name).getInventory().clear();
			}
		}
		Host.quitAll();
	}

	/**
	 * Sums the amounts of every stack matching both item id and damage value. For example, stacks
	 * of 64 and 5 cobblestone (id 4, data 0) give 69.
	 */
	static int count(String name, int id, int data) {
		int n = 0;
		for (ItemStack i : Host.player(name).getInventory().getContents()) {
			if (i != null && i.getTypeId() == id && i.getDurability() == data) {
				n += i.getAmount();
			}
		}
		return n;
	}

	@Test
	void kitListsGivesAndShowsTheDefaultKits() {
		Host.run("join Ned", "join Nia");
		Host.player("Ned").getInventory().clear();
		assertTrue(new File("plugins/cheesemod/kit/default.txt").isFile());
		assertTrue(Host.run("Ned: /kit").contains("[to Ned] Kits: dirt, cobble, sand, log, "));
		// Kit names match regardless of case: "Cobble" gives the cobble kit of 64 cobblestone.
		assertTrue(Host.run("Ned: /kit Cobble").contains("[to Ned] You have been given the cobble kit."));
		assertEquals(64, count("Ned", 4, 0));
		// From a player, a second argument shows the kit contents instead of giving it. From the
		// console, the second argument names the receiver, and both sides get a message.
		assertTrue(Host.run("Ned: /kit cobble x").contains("[to Ned] The cobble kit contains 64 Cobblestone"));
		String out = Host.run("/kit torch Ned");
		assertTrue(out.contains("[to Ned] You have been given the torch kit.") && out.contains("You have given the torch kit to Ned."));
		assertEquals(16, count("Ned", 50, 0));
		assertTrue(Host.run("Ned: /kit nope").contains("[to Ned] Error: Kit 'nope' not found."));
		// An unknown kit fails the same way whether it is given or shown.
		assertTrue(Host.run("Ned: /kit nope x").contains("[to Ned] Error: Kit 'nope' not found."));
		assertTrue(Host.run("Ned: /kit a b c d").contains("[to Ned] Error: Wrong arguments for /kit."));
		assertTrue(Host.run("/kit dirt zz").contains("Error: Player 'zz' does not exist."));
		assertTrue(Host.run("/kit").contains("Error: You must define a player."));
		// Noobs get nothing, silently.
		assertFalse(Host.run("Nia: /kit dirt").contains("[to Nia]"));
		assertEquals(0, count("Nia", 3, 0));
	}

	@Test
	void kitFileOfTheWorldsKitSet() throws Exception {
		Host.server();
		new File("plugins/cheesemod/kit").mkdirs();
		// Each line is name=entries, with entries joined by "--" and each holding an item and an
		// amount after "_". The name "wool-14" carries a data value and yields red wool (35:14),
		// as counted below.
		Files.write(new File("plugins/cheesemod/kit/kit3.txt").toPath(), "tools=1_2--wool-14_3--nothing_5\nspare=1_2--wool-14_3--nothing_5\nall=5_0\n".getBytes("UTF-8"));
		new File("everyday_kit").mkdirs();
		Files.write(new File("everyday_kit/world.properties").toPath(), "[general]\ncmdKit=3\n".getBytes("UTF-8"));
		CheeseWorld cw = CheeseMod.getCheeseWorld("everyday_kit");
		// Reuses the world if it is already registered; otherwise it is built here after its
		// properties file has been written.
		World w = (cw != null ? cw : new CheeseWorld("everyday_kit")).w;
		Host.run("join Ned");
		Host.player("Ned").teleport(new Location(w, 0.5, 64, 0.5));
		Host.player("Ned").getInventory().clear();
		// One name a spec: spare repeats tools and is not listed.
		assertTrue(Host.run("Ned: /kit").contains("[to Ned] Kits: tools, all."));
		Host.run("Ned: /kit tools");
		assertEquals(2, count("Ned", 1, 0));
		assertEquals(3, count("Ned", 35, 14));
		// Entries of item 0 or amount 0 are left out.
		assertTrue(Host.run("Ned: /kit tools x").contains("[to Ned] The tools kit contains 2 Stone, 3 Red Wool\n"));
		assertTrue(Host.run("Ned: /kit all").contains("You have been given the all kit."));
		assertEquals(0, count("Ned", 5, 0));
		assertTrue(Host.run("Ned: /kit cobble").contains("[to Ned] Error: Kit 'cobble' not found."));
		// A kit id with no kit file loaded.
		cw = CheeseMod.getCheeseWorld("everyday_kit");
		// Points the world at a set with no file. The finally block restores 3 so later commands
		// still find set 3.
		cw.cmdKit = 7;
		try {
			assertTrue(Host.run("Ned: /kit tools x").contains("[to Ned] Error: Kit 'tools' not found."));
		} finally {
			cw.cmdKit = 3;
		}
		// A world with cmdKit 0 has no kits.
		Host.player("Ned").teleport(Host.cheeseWorld("everyday_survival").w.getSpawnLocation());
		assertTrue(Host.run("Ned: /kit").contains("[to Ned] Error: Kits are disabled in world 'everyday_survival'"));
	}
}
