/*
 * Covers the /item command family on the shared server: giving stacks within rank limits, copy,
 * give, clear, repair and enchant on the held item, name and lore for staff, and claiming a
 * vanilla player save into another world. Players join through join, which moves them to x 3100 so
 * drops from these tests can be picked out by that x. Later steps of each test build on the
 * inventories left by earlier ones, so counts accumulate, and all players leave after each test.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ItemTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	static Player join(String name) {
		Host.run("join " + name);
		Player p = Host.player(name);
		// The drop filter in the first test matches this exact x, so moving players changes where
		// overflow lands.
		p.teleport(new Location(Host.server().getWorld("world"), 3100, 64, 0));
		return p;
	}

	@Test
	void itemGivesStacksWithinTheRankLimits() {
		Player vic = join("Vic"), ned = join("Ned");
		join("Moe");
		assertTrue(Host.run("Vic: /item stone 100").contains("Vic used \"/item stone 100 Vic\""));
		// 100 stone splits into a full stack of 64 in slot 0 and the other 36 in the next slot.
		assertEquals(64, vic.getInventory().getItem(0).getAmount());
		assertEquals(100, Host.count(vic, Material.STONE));
		assertTrue(Host.run("Vic: /item 35-14 10 Ned").contains("[to Ned] You were given an item."));
		// The data after the dash in 35-14 shows up as durability 14 on Ned's first slot.
		assertEquals(14, ned.getInventory().getItem(0).getDurability());
		// At most 512 below mod, 1152 for mods; what does not fit is dropped at the target's feet.
		Host.run("Vic: /item stone 2000");
		// Vic held 100 and the 2000 request is cut to 512: 100 + 512 = 612.
		assertEquals(612, Host.count(vic, Material.STONE));
		Host.run("Moe: /item stone 2000 Ned", "Moe: /item stone 2000 Ned");
		// Two mod requests of 1152 make 2304 stone, but slot 0 holds the wool, so 35 slots take 35
		// × 64 = 2240 and the last 64 fall as one dropped item at x 3100.
		assertEquals(35 * 64, Host.count(ned, Material.STONE));
		List<Entity> dropped = Host.server().getWorld("world").getEntities().stream().filter(e -> e.getType() == EntityType.DROPPED_ITEM && e.getLocation().getX() == 3100).collect(Collectors.toList());
		assertEquals(1, dropped.size());
		// Removing the drop keeps it out of later entity checks on the shared world.
		dropped.get(0).remove();
		// Forbidden items pass for mods only; normal players need a creative world.
		assertTrue(Host.run("Vic: /item tnt").contains("[to Vic] Error: Either the item id or player name is invalid."));
		Host.run("Moe: /item tnt");
		assertEquals(1, Host.count(Host.player("Moe"), Material.TNT));
		assertTrue(Host.run("Ned: /item stone").contains("[to Ned] Error: /item cannot be used in this world."));
		assertTrue(Host.run("Vic: /item stnoe").contains("[to Vic] Error: The item id is invalid."));
		assertTrue(Host.run("Vic: /item stone 5 Nobody").contains("[to Vic] Player 'Nobody' not found."));
		// A line with no player prefix runs from the console, which has no inventory, so the
		// target must be named.
		assertTrue(Host.run("/item stone").contains("Error: You must define a player"));
		assertTrue(Host.run("/item").contains("Error: Wrong arguments for /item."));
	}

	@Test
	void copyGiveClearRepairAndEnchantWorkOnTheHeldItem() {
		Player moe = join("Moe"), vic = join("Vic");
		moe.setItemInHand(new ItemStack(Material.DIAMOND_SWORD, 1, (short) 100));
		moe.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET, 1, (short) 50));
		// Repair brings the sword's durability of 100 back to 0; repair armor does the same for
		// the worn helmet.
		assertTrue(Host.run("Moe: /item repair").contains("[to Moe] You spend hours repairing the damage to your Diamond Sword"));
		assertEquals(0, moe.getItemInHand().getDurability());
		assertTrue(Host.run("Moe: /item repair armor").contains("[to Moe] Magical fairies appear and repair your armor"));
		assertEquals(0, moe.getInventory().getHelmet().getDurability());
		Host.run("Moe: /item enchant");
		assertEquals(5, (int) moe.getItemInHand().getEnchantments().get(Enchantment.DAMAGE_ALL));
		// Below mod, "enchant" is taken for an item name.
		assertTrue(Host.run("Vic: /item enchant").contains("[to Vic] Error: The item id is invalid."));
		// copy 2 puts two copies in Vic's inventory and give then moves Moe's own sword, three in
		// all; the third, in slot 2, still carries the enchantment.
		assertTrue(Host.run("Moe: /item copy 2 Vic").contains("Moe used \"/item copy 2 Vic\" on a Diamond Sword"));
		assertTrue(Host.run("Moe: /item give Vic").contains("[to Moe] Item sent to Vic"));
		assertEquals(3, Host.count(vic, Material.DIAMOND_SWORD));
		assertTrue(vic.getInventory().getItem(2).getEnchantments().containsKey(Enchantment.DAMAGE_ALL));
		// After give Moe's hand is empty, and give and copy word that error differently.
		assertTrue(Host.run("Moe: /item give Vic").contains("[to Moe] Error: You don't have an item in your hand."));
		assertTrue(Host.run("Moe: /item copy").contains("[to Moe] Error: You must have an item in your hand."));
		assertFalse(Host.run("Moe: /item repair armor").contains("internal error"));
		moe.setItemInHand(new ItemStack(Material.APPLE, 5));
		assertTrue(Host.run("Moe: /item give Nobody").contains("Error: Invalid target player 'Nobody'"));
		assertTrue(Host.run("Moe: /item give").contains("Error: Must include target player."));
		// Every empty slot of Vic's 36 is filled so give finds no room, and the apples stay in
		// Moe's hand, all 5.
		for (int i = 0; i < 36; i++) {
			if (vic.getInventory().getItem(i) == null) {
				vic.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
			}
		}
		assertTrue(Host.run("Moe: /item give Vic").contains("[to Moe] Sorry, Vic does not have any room in their inventory"));
		assertEquals(5, moe.getItemInHand().getAmount());
		// clear with a name removes only that material; clear alone then removes everything left.
		Host.run("Vic: /item clear stone");
		assertEquals(0, Host.count(vic, Material.STONE));
		assertEquals(3, Host.count(vic, Material.DIAMOND_SWORD));
		Host.run("Vic: /item clear");
		assertEquals(0, Host.count(vic, Material.DIAMOND_SWORD));
	}

	@Test
	void nameAndLoreEditTheHeldItemForStaff() {
		Player moe = join("Moe"), ned = join("Ned");
		moe.setItemInHand(new ItemStack(Material.DIAMOND_SWORD, 1));
		assertTrue(Host.run("Moe: /item name [red]Big Blade").contains("[to Moe] Name set to Big Blade"));
		// The reply is read through Host.run, which strips colours, while the stored name keeps
		// the code for red.
		assertEquals("\u00a7cBig Blade", ((CraftMetaItem) moe.getItemInHand().getItemMeta()).getDisplayName());
		// A | splits lore into lines, and add appends one more.
		assertTrue(Host.run("Moe: /item lore set first|second line").contains("[to Moe] Lore set"));
		Host.run("Moe: /item lore add third");
		assertEquals(Arrays.asList("first", "second line", "third"), moe.getItemInHand().getItemMeta().getLore());
		// An unknown lore word leaves the three lines as they were.
		assertTrue(Host.run("Moe: /item lore bogus").contains("Error: Must do /item lore set, /item lore add or /item lore remove."));
		assertEquals(3, moe.getItemInHand().getItemMeta().getLore().size());
		assertTrue(Host.run("Moe: /item lore remove").contains("[to Moe] Lore removed"));
		// remove drops all lore, so the meta reports none at all rather than an empty list.
		assertNull(moe.getItemInHand().getItemMeta().getLore());
		assertTrue(Host.run("Moe: /item name").contains("[to Moe] Name removed"));
		assertFalse(((CraftMetaItem) moe.getItemInHand().getItemMeta()).hasDisplayName());
		// Not staff: nothing happens and nothing is said.
		ned.setItemInHand(new ItemStack(Material.STICK, 1));
		assertFalse(Host.run("Ned: /item name Foo").contains("[to Ned]"));
		assertFalse(((CraftMetaItem) ned.getItemInHand().getItemMeta()).hasDisplayName());
	}

	@Test
	void claimImportsAVanillaSaveFileOnce() throws Exception {
		File props = new File("mobs_claim/world.properties");
		props.getParentFile().mkdirs();
		// The claim world is built from the main world's properties with useDat turned on and
		// itemSet set to 5.
		Files.write(props.toPath(), new String(Files.readAllBytes(new File("world/world.properties").toPath()), "UTF-8").replace("useDat=off", "useDat=on").replace("itemSet=0", "itemSet=5").getBytes("UTF-8"));
		// Constructing the CheeseWorld loads and registers it, so getWorld finds it on the next
		// line.
		new CheeseWorld("mobs_claim");
		World w = Host.server().getWorld("mobs_claim");
		Player ned = join("Ned");
		ned.setItemInHand(new ItemStack(Material.DIAMOND_SWORD, 1, (short) 30));
		ned.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET, 1));
		ned.getEnderChest().addItem(new ItemStack(Material.GOLD_INGOT, 7));
		// These 40 points are written into the save along with the items, so the claim hands them
		// back.
		ned.giveExp(40);
		// The vanilla file of the main world, moved to where the claim looks for it.
		ned.saveData();
		File save = new File("mobs_claim/players/Ned.dat");
		save.getParentFile().mkdirs();
		assertTrue(new File("world/players/Ned.dat").renameTo(save));
		ned.getInventory().clear();
		ned.getInventory().setHelmet(null);
		ned.getEnderChest().clear();
		// Ned is still in the main world, where the claim is refused.
		assertTrue(Host.run("Ned: /item claim").contains("[to Ned] You cannot use /item claim in this world."));
		ned.teleport(new Location(w, 20, 64, 20));
		ned.setItemInHand(new ItemStack(Material.STONE, 1));
		// A single item in hand is enough to block the claim.
		assertTrue(Host.run("Ned: /item claim").contains("please empty your inventory (armor and enderchest too)"));
		ned.getInventory().clear();
		assertTrue(Host.run("Ned: /item claim").contains("[to Ned] Save file loaded"));
		assertEquals(30, ned.getInventory().getItem(0).getDurability());
		assertEquals(Material.IRON_HELMET, ned.getInventory().getHelmet().getType());
		assertEquals(7, ned.getEnderChest().getItem(0).getAmount());
		// The 40 points of the file come on top of the 40 the player has.
		assertEquals(80, ned.getTotalExperience());
		// A successful claim also moves the player to the world's spawn.
		assertEquals(w.getSpawnLocation(), ned.getLocation());
		// The save file is used up, so a second claim finds nothing.
		assertFalse(save.exists());
		assertTrue(Host.run("Ned: /item claim").contains("[to Ned] You don't have any items to claim in this world."));
	}
}
