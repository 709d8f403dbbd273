/*
 * Checks /giveaway for item set 0 in Host's world. An admin (Ada) creates a giveaway from the
 * chest she looks at, each player claims its items once, and a command block claims for a named
 * player. The state must also survive a reload from files under plugins/cheesemod/giveaway. join
 * and chest place the chest three blocks ahead of the player, and each test uses its own x so the
 * chests do not collide. Teardown deletes giveaway 0 from the console so the next test can create
 * one again.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.craftbukkit.v1_6_R3.command.CraftBlockCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ka.bob.CheeseMod.Command.CheeseCommGiveaway;

class GiveawayTest {
	@AfterEach
	void leave() {
		Host.run("/giveaway delete 0");
		Host.quitAll();
	}

	// The player stands at x and looks along +z at eye height.
	static Player join(String name, int x) {
		Host.run("join " + name);
		Player p = Host.player(name);
		// Standing at y 64 puts the eyes in block y 65, the level of the chest.
		p.teleport(new Location(Host.world(), x + 0.5, 64, 0.5));
		return p;
	}

	// A chest three blocks in front of a player at x, with the given stacks.
	static void chest(int x, ItemStack... items) {
		Block b = Host.world().getBlockAt(x, 65, 3);
		b.setType(Material.CHEST);
		((Chest) b.getState()).getBlockInventory().addItem(items);
	}

	@Test
	void createClaimCheckAndDelete() {
		join("Ada", 3150);
		Player ned = join("Ned", 3150), vic = join("Vic", 3150);
		// The two stone stacks, 64 and 5, are reported together as 69 Stone, and Ned receives 69.
		chest(3150, new ItemStack(Material.STONE, 64), new ItemStack(Material.DIRT, 10), new ItemStack(Material.STONE, 5));
		assertTrue(Host.run("Ada: /giveaway create").contains("[to Ada] Giveaway created in item set 0"));
		assertTrue(new File("plugins/cheesemod/giveaway/0.dat").isFile());
		assertTrue(Host.run("Ada: /giveaway create").contains("[to Ada] Error: A giveaway currently exists for item set 0"));
		assertTrue(Host.run("Ned: /giveaway").contains("[to Ned] Giveaway claimed!"));
		assertEquals(69, Host.count(ned, Material.STONE));
		assertEquals(10, Host.count(ned, Material.DIRT));
		assertTrue(Host.run("Ned: /giveaway claim").contains("[to Ned] Error: You have already claimed this giveaway."));
		// A command block claims for the one player it names.
		Host.server().dispatchCommand(new CraftBlockCommandSender(Host.world().getBlockAt(3150, 64, 9)), "giveaway claim Vic");
		assertEquals(69, Host.count(vic, Material.STONE));
		assertTrue(Host.run("/giveaway claim").contains("Error: Only players can claim giveaway items."));
		String items = Host.run("Ned: /giveaway check items");
		assertTrue(items.contains("[to Ned] Items in Giveaway 0: ") && items.contains("69 Stone") && items.contains("10 Dirt"));
		// The giveaways and who claimed them are read again from their files at enable.
		CheeseCommGiveaway.giveaways.clear();
		CheeseCommGiveaway.entries.clear();
		CheeseCommGiveaway.loadGiveaways();
		assertTrue(Host.run("/giveaway check 0").contains("The current giveaway for item set 0 contains 3 item(s) and 2 people have claimed it so far."));
		assertTrue(Host.run("Vic: /giveaway").contains("already claimed"));
		assertTrue(Host.run("Ned: /giveaway delete").contains("[to Ned] Error: You do not have permission to delete giveaways"));
		// Deleting removes both 0.dat and 0.txt, so later checks and claims report that there is
		// no giveaway.
		assertTrue(Host.run("Ada: /giveaway delete").contains("Giveaway deleted for item set 0"));
		assertFalse(new File("plugins/cheesemod/giveaway/0.dat").exists() || new File("plugins/cheesemod/giveaway/0.txt").exists());
		assertTrue(Host.run("/giveaway check 0").contains("Error: No giveaway for item set 0"));
		assertTrue(Host.run("Ned: /giveaway").contains("[to Ned] Error: There is no giveaway for the world you are in."));
	}

	@Test
	void createNeedsAnAdminAndAFilledChestAndClaimNeedsRoom() {
		Player ada = join("Ada", 3160), ned = join("Ned", 3160);
		join("Moe", 3160);
		assertTrue(Host.run("Moe: /giveaway create").contains("[to Moe] Error: You do not have permission to create giveaways"));
		assertTrue(Host.run("/giveaway create").contains("Error: Only players can create giveaways"));
		// The chest is placed only after this attempt, so the first failure is about no chest in
		// sight and the second about its empty contents.
		assertTrue(Host.run("Ada: /giveaway create").contains("[to Ada] Error: You must be looking directly at a nearby chest."));
		chest(3160);
		assertTrue(Host.run("Ada: /giveaway create").contains("[to Ada] Error: No chest contents found."));
		((Chest) Host.world().getBlockAt(3160, 65, 3).getState()).getBlockInventory().addItem(new ItemStack(Material.APPLE, 3), new ItemStack(Material.BREAD, 2));
		// Yaw 180 turns Ada to face -z, away from the chest, so the look check fails again; the
		// default yaw of 0 lets the create succeed.
		ada.teleport(new Location(Host.world(), 3160.5, 64, 0.5, 180, 0));
		assertTrue(Host.run("Ada: /giveaway create").contains("looking directly at a nearby chest"));
		ada.teleport(new Location(Host.world(), 3160.5, 64, 0.5));
		Host.run("Ada: /giveaway create");
		// Fills slots 0 to 34 of the 36 main slots, leaving one free slot, one too few for the two
		// stacks (3 apples, 2 bread); emptying slot 0 then makes room.
		for (int i = 0; i < 35; i++) {
			ned.getInventory().setItem(i, new ItemStack(Material.STONE, 1));
		}
		assertTrue(Host.run("Ned: /giveaway").contains("[to Ned] Error: Your inventory does not have enough space.  The giveaway contains 2 item(s)"));
		ned.getInventory().setItem(0, null);
		assertTrue(Host.run("Ned: /giveaway").contains("[to Ned] Giveaway claimed!"));
		assertEquals(3, Host.count(ned, Material.APPLE));
		// From the console, check needs an explicit item set number.
		assertTrue(Host.run("/giveaway check").contains("Error: You must define an item set to check the giveaway of"));
	}
}
