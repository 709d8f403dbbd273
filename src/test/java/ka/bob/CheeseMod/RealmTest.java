/*
 * Exercises the /realm command across several extra worlds. It covers listing and tab completion
 * by rank, saving and restoring location, state and inventory per world, refusals, template rules,
 * importing a vanilla player file, and a bed record that names an unloaded world. The worlds are
 * written and listed once for the class and unlisted and unloaded after all tests, so a world
 * activated in one test stays loaded for the next. Most tests send their player back to world and
 * clear what they changed, because the same names and files are reused.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * /realm with the worlds realm_*: realm_creative and realm_survival get their world.properties from the
 * template their name picks; the others are written here. Rea and Rix are guests.
 */
class RealmTest {
	/**
	 * The seven names added to the server's world list; realm_creative and realm_survival have no
	 * file written here.
	 */
	static final String[] REALMS = {"realm_creative", "realm_survival", "realm_locked", "realm_vip", "realm_vault", "realm_deep_nether", "realm_open_nether"};

	@BeforeAll
	static void worlds() throws Exception {
		Host.server();
		// realm_deep_nether gets only the section header, leaving all its settings unset.
		Host.write("realm_locked/world.properties", "[general]\nactivateGroup=admin\n");
		Host.write("realm_vip/world.properties", "[general]\nvisitGroup=veteran\n");
		Host.write("realm_vault/world.properties", "[general]\nitemSet=3\nuseDat=on\n");
		Host.write("realm_deep_nether/world.properties", "[general]\n");
		Host.write("realm_open_nether/world.properties", "[general]\nlist=on\n");
		// Listed as the plug-in lists the world folders it finds at enable.
		CheeseProperties.worldsList.addAll(Arrays.asList(REALMS));
	}

	@AfterAll
	static void unlist() {
		CheeseProperties.worldsList.removeAll(Arrays.asList(REALMS));
		// Only worlds that were loaded have a CheeseWorld, so the null check skips the ones no
		// test visited.
		for (String name : REALMS) {
			if (CheeseMod.getCheeseWorld(name) != null) {
				CheeseMod.getCheeseWorld(name).unloadWorld(false);
			}
		}
	}

	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void listsVisitableWorldsAndCompletesTheirNames() {
		String rea = Host.run("join Rea", "join Ada", "Rea: /realm");
		// The list is alphabetical and reflects the guest's own rights; the second argument makes
		// the full output the failure message.
		assertTrue(rea.contains("[to Rea]  Available worlds: realm_creative, realm_open_nether, realm_survival, realm_vault, "), rea);
		assertTrue(rea.contains(", world"), rea);
		// Not loaded and needs admin to activate; visit needs veteran; nether worlds need list=on.
		assertFalse(rea.contains("realm_locked") || rea.contains("realm_vip") || rea.contains("realm_deep_nether"), rea);
		String ada = Host.run("Ada: /realm");
		assertTrue(ada.contains("realm_creative, realm_locked, realm_open_nether, realm_survival, realm_vault, realm_vip"), ada);
		// Completion of the first argument offers the same worlds as the list, matched by prefix
		// without regard to case, as REALM_L shows.
		assertEquals(Arrays.asList("realm_creative", "realm_open_nether", "realm_survival", "realm_vault"), Host.server().tabComplete(Host.player("Rea"), "realm realm_"));
		assertEquals(Arrays.asList("realm_locked"), Host.server().tabComplete(Host.player("Ada"), "realm REALM_L"));
		// Past the first argument completion is left to the server: online player names.
		assertEquals(Arrays.asList("Rea"), Host.server().tabComplete(Host.player("Ada"), "realm world Re"));
	}

	@Test
	void switchingKeepsEachWorldsPlaceStateAndInventory() {
		Host.run("join Rea");
		CraftPlayer p = Host.player("Rea");
		// Place, items, health, food, level, mode and an effect are all set before leaving, so
		// each can be checked on return.
		p.teleport(new Location(p.getWorld(), 700.5, 64, 700.5, 90, 0));
		p.getInventory().addItem(new ItemStack(Material.STONE, 10));
		p.setHealth(15);
		p.setFoodLevel(12);
		p.setLevel(3);
		p.setGameMode(GameMode.CREATIVE);
		p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 6000, 1), true);
		String out = Host.run("Rea: /realm realm_creative");
		assertTrue(out.contains("[to Rea] Preparing realm_creative, please wait."), out);
		assertTrue(out.contains("Rea did /realm realm_creative from world"), out);
		// The creative template: item set 2, so the inventory of set 0 is put away.
		assertEquals("2", CheeseMod.getProperty("itemSet", new File("realm_creative/world.properties")));
		assertEquals("realm_creative", p.getWorld().getName());
		assertEquals(0, Host.count(p, Material.STONE));
		assertFalse(p.hasPotionEffect(PotionEffectType.SPEED));
		// Leaving world stores the set-0 inventory as a text file and a data file named after the
		// player.
		assertTrue(new File("inv/0/Rea.txt").isFile() && new File("inv/0/Rea.dat").isFile());
		// The saved record begins with world, x, y, z, yaw, health and food, in that order.
		assertTrue(CheeseMod.getProperty("Rea", new File("world/playerlocs.txt")).startsWith("world,700.5,64.0,700.5,90.0,15.0,12,"));
		p.getInventory().addItem(new ItemStack(Material.DIRT, 5));
		p.setHealth(9);
		Host.run("Rea: /realm world");
		Location l = p.getLocation();
		assertEquals("world", l.getWorld().getName());
		// Returning restores everything saved on leaving, and the dirt gained in realm_creative
		// stays behind with that world's item set.
		assertEquals(700.5, l.getX());
		assertEquals(700.5, l.getZ());
		assertEquals(15, p.getHealth());
		assertEquals(12, p.getFoodLevel());
		assertEquals(3, p.getLevel());
		assertEquals(GameMode.CREATIVE, p.getGameMode());
		assertEquals(10, Host.count(p, Material.STONE));
		assertEquals(0, Host.count(p, Material.DIRT));
		assertTrue(p.hasPotionEffect(PotionEffectType.SPEED));
		// The creative world's own state comes back the same way: five dirt and health 9.
		Host.run("Rea: /realm realm_creative");
		assertEquals(5, Host.count(p, Material.DIRT));
		assertEquals(9, p.getHealth());
		Host.run("Rea: /realm world");
		// Cleared so later tests start with an empty inventory, no effect and survival mode.
		p.getInventory().clear();
		p.removePotionEffect(PotionEffectType.SPEED);
		p.setGameMode(GameMode.SURVIVAL);
	}

	@Test
	void refusalsAndWorldRules() {
		Host.run("join Rea", "join Ada");
		CraftPlayer p = Host.player("Rea");
		String out = Host.run("Rea: /realm realm_locked");
		assertTrue(out.contains("Error: You do not have permission to activate 'realm_locked'."), out);
		assertNull(Host.server().getWorld("realm_locked"));
		// Four failures run in one script, and the player is still in world afterwards.
		out = Host.run("Rea: /realm realm_vip", "Rea: /realm nowhere", "Rea: /realm world", "Rea: /realm a b c");
		assertTrue(out.contains("Error: You do not have permission to visit world 'realm_vip'"), out);
		assertTrue(out.contains("Error: World 'nowhere' not found."), out);
		assertTrue(out.contains("Error: You are already in that world."), out);
		assertTrue(out.contains("Error: Wrong arguments for /realm."), out);
		assertEquals("world", p.getWorld().getName());
		// Once an admin has activated it, a guest may visit it.
		Host.run("Ada: /realm realm_locked", "Ada: /realm world", "Rea: /realm realm_locked");
		// Once the admin's activation has loaded the world, only the visit rule applies, and the
		// guest passes it.
		assertEquals("realm_locked", p.getWorld().getName());
		// The survival template forces survival mode on arrival.
		p.setGameMode(GameMode.CREATIVE);
		Host.run("Rea: /realm realm_survival");
		assertEquals("realm_survival", p.getWorld().getName());
		assertEquals(GameMode.SURVIVAL, p.getGameMode());
		Host.run("Rea: /realm world");
		p.setGameMode(GameMode.SURVIVAL);
	}

	@Test
	void aVanillaSaveFileIsImportedOnceIntoAnEmptyInventory() throws Exception {
		Host.run("join Rix");
		CraftPlayer p = Host.player("Rix");
		p.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 7));
		p.giveExp(10);
		p.saveData();
		new File("realm_vault/players").mkdirs();
		// Copying the vanilla file the player just saved into the realm's players folder gives an
		// import of 7 gold and 10 experience.
		Files.copy(new File("world/players/Rix.dat").toPath(), new File("realm_vault/players/Rix.dat").toPath(), StandardCopyOption.REPLACE_EXISTING);
		p.getInventory().clear();
		// The single stone belongs to set 0, so the switch puts it away and leaves the set-3
		// inventory empty for the import.
		p.getInventory().addItem(new ItemStack(Material.STONE, 1));
		String out = Host.run("Rix: /realm realm_vault");
		assertTrue(out.contains("[to Rix] Save file loaded"), out);
		assertEquals(7, Host.count(p, Material.GOLD_INGOT));
		assertEquals(0, Host.count(p, Material.STONE));
		// The file's 10 points on top of the player's own 10.
		assertEquals(20, p.getTotalExperience());
		// The file is deleted once imported, so it is read only once.
		assertFalse(new File("realm_vault/players/Rix.dat").exists());
		Host.run("Rix: /realm world");
		assertEquals(1, Host.count(p, Material.STONE));
		assertEquals(0, Host.count(p, Material.GOLD_INGOT));
		// A save file met with a full inventory is left for /item claim.
		Files.copy(new File("world/players/Rix.dat").toPath(), new File("realm_vault/players/Rix.dat").toPath());
		// The set-3 inventory now holds the gold, so the fresh copy is not imported and stays on
		// disk.
		out = Host.run("Rix: /realm realm_vault");
		assertTrue(out.contains("You have a non-cheesemod save file for this world"), out);
		assertEquals(7, Host.count(p, Material.GOLD_INGOT));
		Host.run("Rix: /realm world");
		p.getInventory().clear();
		// The leftover file is deleted so that later runs start without it.
		new File("realm_vault/players/Rix.dat").delete();
	}

	@Test
	void aSavedBedInAWorldNotLoadedKeepsTheInventory() {
		Host.run("join Roy", "Roy: /realm realm_creative");
		CraftPlayer p = Host.player("Roy");
		p.getInventory().addItem(new ItemStack(Material.DIRT, 5));
		Host.run("Roy: /realm world");
		File locs = new File("realm_creative/playerlocs.txt");
		// The record is comma-separated, and index 14 is overwritten with a world that is listed
		// but never loaded here.
		String[] record = CheeseMod.getProperty("Roy", locs).split(",");
		record[14] = "realm_deep_nether";
		CheeseMod.setProperty("Roy", String.join(",", record), locs);
		Host.run("Roy: /realm realm_creative");
		// The dirt saved with the creative item set still comes back despite the bed world.
		assertEquals(5, Host.count(p, Material.DIRT));
		// The same in an 18-field record.
		Host.run("Roy: /realm world");
		record = CheeseMod.getProperty("Roy", locs).split(",");
		record[14] = "realm_deep_nether";
		// Arrays.copyOf cuts or pads the record to exactly 18 fields, so the same case is tried at
		// that record length.
		CheeseMod.setProperty("Roy", String.join(",", Arrays.copyOf(record, 18)), locs);
		Host.run("Roy: /realm realm_creative");
		assertEquals(5, Host.count(p, Material.DIRT));
	}
}
