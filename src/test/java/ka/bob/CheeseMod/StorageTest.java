/*
 * Checks that data survives storage round trips: a chest's contents through /shape copy, paste and
 * undo, and a player's inventory, ender chest, book meta, enchantments, experience and effects
 * through save files read when moving between realms. The second test registers world w11_dat by
 * hand, saves Vic's data, and copies that file into the new world before entering it.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Chest;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftMetaBook;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StorageTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void blockSnapshotsKeepTileEntitiesThroughPasteAndUndo() {
		// The copied box has corners (7000,64,7000), where Moe stands, and (7002,65,7001), holding
		// the chest at (7001,64,7000) and stone at (7002,64,7001).
		Host.run("join Moe", "Moe: /tp 7000 64 7000", "Moe place 7001 64 7000 chest", "Moe place 7002 64 7001 stone");
		World w = Host.server().getWorld("world");
		((Chest) w.getBlockAt(7001, 64, 7000).getState()).getBlockInventory().addItem(new ItemStack(Material.DIAMOND, 5),
				new ItemStack(Material.WOOL, 2, (short) 14));
		assertTrue(Host.run("Moe: /shape block 1", "Moe: /tp 7002 65 7001", "Moe: /shape block 2", "Moe: /shape copy")
				.contains("Copy complete"));
		// Pasted with the offset from the copy's origin to the player's block: (+98, -1, +99).
		Host.run("Moe: /tp 7100 64 7100", "Moe: /shape paste", "tick 3");
		// With that offset the chest lands at (7099,63,7099) and the stone at (7100,63,7100).
		assertEquals(Material.CHEST, w.getBlockAt(7099, 63, 7099).getType());
		assertEquals(1, w.getBlockTypeIdAt(7100, 63, 7100));
		ItemStack[] c = ((Chest) w.getBlockAt(7099, 63, 7099).getState()).getBlockInventory().getContents();
		// Slot 0 keeps 5 diamonds and slot 1 two wool with data 14.
		assertEquals("264x5 35:14x2", c[0].getTypeId() + "x" + c[0].getAmount() + " " + c[1].getTypeId() + ":" + c[1].getDurability() + "x" + c[1].getAmount());
		// The undo of the paste lists the chest at its own place, so both blocks go back to grass.
		assertTrue(Host.run("Moe: /shape undo", "tick 3").contains("Moe undid /shape paste"));
		assertEquals(2, w.getBlockTypeIdAt(7099, 63, 7099));
		assertEquals(2, w.getBlockTypeIdAt(7100, 63, 7100));
		// The source chest stays in place at (7001,64,7000).
		assertEquals(Material.CHEST, w.getBlockAt(7001, 64, 7000).getType());
		Host.player("Moe").teleport(w.getSpawnLocation());
	}

	@Test
	void playerFilesAreReadBackByRealmAndClaim() throws Exception {
		Host.server();
		// w11_dat gets useDat and item set 11 and is then added to the worlds list by hand.
		Host.write("w11_dat/world.properties", "[general]\nitemSet=11\nuseDat=on\ncreative=on\n");
		CheeseProperties.worldsList.add("w11_dat");
		Host.run("join Vic");
		CraftPlayer vic = Host.player("Vic");
		vic.getInventory().clear();
		vic.getEnderChest().clear();
		// One book goes into three places (inventory slot 3, ender slot 0 and the boots) so each
		// place is checked for its meta.
		ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
		CraftMetaBook bm = (CraftMetaBook) book.getItemMeta();
		bm.setTitle("Notes");
		bm.setAuthor("Ada");
		bm.setPages(Arrays.asList("one", "two"));
		book.setItemMeta(bm);
		ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
		sword.addEnchantment(Enchantment.DAMAGE_ALL, 4);
		vic.getInventory().setItem(3, book);
		vic.getInventory().setItem(0, sword);
		vic.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
		vic.getEnderChest().setItem(26, new ItemStack(Material.EMERALD, 7));
		vic.getEnderChest().setItem(0, book);
		vic.getInventory().setBoots(book);
		vic.setTotalExperience(1234);
		vic.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 1), true);
		// saveData writes world/players/Vic.dat, which is then copied into w11_dat.
		vic.saveData();
		// The same file as the world's vanilla save: it is claimed on entry, since the inventory swaps out empty.
		new File("w11_dat/players").mkdirs();
		Files.copy(new File("world/players/Vic.dat").toPath(), new File("w11_dat/players/Vic.dat").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Experience is zeroed, so 1234 after entering w11_dat can only come from the copied file.
		vic.setTotalExperience(0);
		assertTrue(Host.run("Vic: /realm w11_dat").contains("[to Vic] Save file loaded"));
		// Pass 0 checks after entering w11_dat, pass 1 after returning to world and a tick;
		// everything matches both times except experience, which is 0 on return, as Vic had when
		// leaving world.
		for (int pass = 0; pass < 2; pass++) {
			ItemStack[] inv = vic.getInventory().getContents();
			assertEquals(4, (int) inv[0].getEnchantments().get(Enchantment.DAMAGE_ALL));
			CraftMetaBook read = (CraftMetaBook) inv[3].getItemMeta();
			assertEquals("Ada", read.getAuthor());
			// The book's title must not turn into a display name.
			assertFalse(read.hasDisplayName());
			assertEquals("Notes " + Arrays.asList("one", "two"), read.getTitle() + " " + read.getPages());
			assertEquals(Material.IRON_HELMET, vic.getInventory().getHelmet().getType());
			assertEquals(7, vic.getEnderChest().getItem(26).getAmount());
			assertEquals("Ada Ada", ((CraftMetaBook) vic.getEnderChest().getItem(0).getItemMeta()).getAuthor() + " "
					+ ((CraftMetaBook) vic.getInventory().getBoots().getItemMeta()).getAuthor());
			assertEquals(pass == 0 ? 1234 : 0, vic.getTotalExperience());
			// Back in "world" the player's own file, moved to inv/0 on leaving, is applied whole.
			Host.run(pass == 0 ? "Vic: /realm world" : "tick");
		}
		// The copied file is gone, Speed is still on, and a later claim in w11_dat finds nothing.
		assertFalse(new File("w11_dat/players/Vic.dat").exists());
		assertTrue(vic.hasPotionEffect(PotionEffectType.SPEED));
		assertTrue(Host.run("Vic: /realm w11_dat", "Vic: /item claim").contains("You don't have any items to claim in this world."));
	}
}
