/*
 * Checks what the plug-in does when players join, are refused, quit or are kicked, mostly by
 * searching the text output of Host.run scripts. Tests that change the properties file or
 * CheeseProperties statics restore them in finally blocks, because the server and those statics
 * are shared across test classes. leave fires a kick event directly, so the leave message can be
 * read without removing the player.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Minecart;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlayerJoinTest {
	/**
	 * The plug-in's properties file, which the MOTD test rewrites and then restores byte for byte.
	 */
	static final File PROPS = new File("plugins/cheesemod/cheesemod.properties");

	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void joinColoursNamesListsPlayersAndSendsTheMotdOfTheRank() throws Exception {
		Host.server();
		// The file bytes and the list limit are kept, so finally can put both back even when an
		// assertion fails.
		byte[] old = Files.readAllBytes(PROPS.toPath());
		int limit = CheeseProperties.playerListLimit;
		try {
			Files.write(PROPS.toPath(), "motd=[red]Hi all\nnoobMotd=Read the rules\nnormalMotd=Have fun\n".getBytes("UTF-8"));
			CheeseProperties.playerListLimit = 2;
			String out = Host.run("join Ada", "join Nia");
			// With a limit of 2 and two players, the list is shown in full. It is followed by the
			// general MOTD, with its colour tag gone, and then the MOTD for the noob rank only.
			assertTrue(out.contains("[to Nia] Players (2) - Ada, Nia\n[to Nia] Hi all\n[to Nia] Read the rules\n"));
			assertFalse(out.contains("[to Nia] Have fun"));
			assertTrue(out.contains("[to Ada] Have fun"));
			assertEquals(ChatColor.LIGHT_PURPLE + "Nia", Host.player("Nia").getDisplayName());
			// The player list name uses the same colour and ends with a white reset.
			assertEquals(ChatColor.LIGHT_PURPLE + "Nia" + ChatColor.WHITE, Host.player("Nia").getPlayerListName());
			// One player over the limit is counted as "1 more", not left out.
			assertTrue(Host.run("join Ned").contains("[to Ned] Players (3) - Ada, Nia and 1 more."));
		} finally {
			Files.write(PROPS.toPath(), old);
			CheeseProperties.playerListLimit = limit;
		}
	}

	@Test
	void newcomersAreGuestsInGuestModeAndRefusedWithoutIt() {
		String out = Host.run("join Gus");
		assertTrue(out.contains("[to Gus] Welcome to CheeseMod!"));
		// Guests are stored under their lower-cased name.
		assertTrue(CheeseMod.guestList.contains("gus"));
		Host.run("quit Gus");
		CheeseProperties.guestMode = false;
		try {
			out = Host.run("join Gil");
			// Without guest mode, an unknown name is kicked before the join completes, so no
			// player object remains.
			assertTrue(out.contains("Gil kicked, not whitelisted.\nGil left the game.\nGil lost connection: You are not whitelisted."));
			assertNull(Host.player("Gil"));
			// Staff come in even then.
			Host.run("join Moe");
			assertNotNull(Host.player("Moe"));
		} finally {
			CheeseProperties.guestMode = true;
		}
	}

	@Test
	void preLoginLoadsTheLastWorldAndRefusesTheFirstTry() throws Exception {
		Host.server();
		// The per-player log names the world the player was last in, and listing that world lets
		// the plug-in load it.
		Files.write(new File("pl/pia.log").toPath(), "world:pl_load\n".getBytes("UTF-8"));
		CheeseProperties.worldsList.add("pl_load");
		// The first join is turned away while the world loads; one tick finishes the load, and the
		// second try gets in.
		assertTrue(Host.run("join Pia").contains("Disconnecting Pia: The world you are logging into is currently loading"));
		Host.run("tick");
		assertNotNull(Host.server().getWorld("pl_load"));
		assertTrue(Host.run("join Pia").contains("Pia joined the game."));
	}

	@Test
	void leavingSavesTheVehicleAndJoiningRestoresItButGuestsLoseTheirs() {
		// A tick first runs what earlier joins left pending.
		Host.run("tick", "join Ned", "join Gus", "tick");
		World w = Host.server().getWorld("world");
		// The cart is at (6100.5, 64, 3.5), and the saved record checked below starts with its
		// type, a number, the world and the coordinates.
		Minecart cart = w.spawn(new Location(w, 6100.5, 64, 3.5), Minecart.class);
		cart.setPassenger(Host.player("Ned"));
		Boat boat = w.spawn(new Location(w, 6110, 64, 3), Boat.class);
		boat.setPassenger(Host.player("Gus"));
		String out = Host.run("quit Ned", "quit Gus");
		assertTrue(out.contains("[to Gus] Ned left the game."));
		// Quitting removes both vehicles from the world, but only the non-guest's vehicle is saved
		// to the player property.
		assertTrue(cart.isDead());
		assertTrue(boat.isDead());
		assertTrue(CheeseMod.getPlProperty("Ned", "vehicle").startsWith("MINECART|0|world,6100.5,64"));
		// The restore happens on the tick after the join, and the property is then emptied so it
		// is not applied twice.
		Host.run("join Ned", "tick");
		assertTrue(Host.player("Ned").getVehicle() instanceof Minecart);
		assertEquals(6100.5, Host.player("Ned").getLocation().getX());
		assertEquals("", CheeseMod.getPlProperty("Ned", "vehicle"));
		// Someone on the secret log leaves unannounced, once.
		Host.player("Ned").leaveVehicle();
		CheeseMod.secretLog.add("ned");
		assertFalse(Host.run("quit Ned").contains("Ned left the game."));
	}

	@Test
	void kickReasonsChooseTheLeaveMessageAndGuestsAreWiped() {
		Host.run("join Ned", "join Gus");
		// Each reason maps to its own wording. The inactivity kick also blanks the player list
		// name, and "Server closed" gives no leave message at all.
		assertEquals("Ned was kicked.", leave("Ned", "Kicked by Ada"));
		assertEquals("Ned was kicked for inactivity.", leave("Ned", "You were inactive for 60 minutes."));
		assertEquals("", Host.player("Ned").getPlayerListName());
		assertEquals("Ned was kicked for spamming.", leave("Ned", "Please don't spam"));
		assertEquals("Ned left the game.", leave("Ned", "You are not whitelisted."));
		assertNull(leave("Ned", "Server closed"));
		CraftPlayer gus = Host.player("Gus");
		gus.getInventory().addItem(new ItemStack(Material.DIAMOND, 3));
		// A real kick of a guest removes the player and empties the inventory that the test still
		// holds.
		gus.kickPlayer("Kicked by Ada");
		assertNull(Host.player("Gus"));
		assertNull(gus.getInventory().getItem(0));
	}

	/**
	 * Builds a kick event with the given reason and the leave message "left", and calls it
	 * straight through the plugin manager, so the player stays online. Returns the leave message
	 * the handlers settled on, with colour codes removed, or null if they cleared it.
	 */
	static String leave(String name, String reason) {
		PlayerKickEvent e = new PlayerKickEvent(Host.player(name), reason, "left");
		Host.server().getPluginManager().callEvent(e);
		return e.getLeaveMessage() == null ? null : ChatColor.stripColor(e.getLeaveMessage());
	}
}
